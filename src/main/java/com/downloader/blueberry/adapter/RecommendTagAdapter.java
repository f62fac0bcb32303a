/*
 * RecyclerView adapter that shows each OnlineMusic title as a tag and reports taps by position. It
 * keeps a reference to the caller's list rather than a copy, so the item count and the titles
 * follow whatever that list holds at the next bind. Taps go to the optional OnItemClickListener,
 * which the owner sets after construction.
 */
package com.downloader.blueberry.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.model.OnlineMusic;

import java.util.List;

/**
 * Recommended tags of the home screen: one chip per song title. It shows the very list it is
 * given, so the owner refills that list and calls notifyDataSetChanged.
 */
public class RecommendTagAdapter extends RecyclerView.Adapter<RecommendTagAdapter.TagHolder> {

    private List<OnlineMusic> mMusicList;
    private OnItemClickListener mItemClickListener;

    public RecommendTagAdapter(List<OnlineMusic> musicList) {
        mMusicList = musicList;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(TagHolder holder, final int position) {
        holder.tvTag.setText(mMusicList.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored.
                if (mItemClickListener != null) {
                    // The position comes from the last bind, so it matches the list only while
                    // every change to the list is followed by a notify.
                    mItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMusicList.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        TextView tvTag;

        TagHolder(View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.tv_tag);
        }
    }

    /**
     * Receives the index, within the adapter's list, of the tapped tag.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
