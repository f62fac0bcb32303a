/*
 * Base for paged song lists in a ListView. Subclasses supply only getTitle and getArtist, and
 * getView fills a recycled item_search_music row with them. addPage appends each loaded page and
 * advances pageNo, so callers ask for getPageNo next; clear starts over at page 1. The "more"
 * button appears only when a listener is set, and it reports the row's data index.
 */
package com.downloader.blueberry.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.adapter.OnMoreClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter of song rows: a title, an artist and a "more" button. The data comes a page at
 * a time; getPageNo is the number of the next page to ask for.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Protected so that subclasses can read and change rows; after a change they call
     * notifyDataSetChanged themselves.
     */
    protected List<T> mData = new ArrayList<>();

    /**
     * Number of the next page, starting at 1. addPage increments it and clear resets it.
     */
    private int pageNo = 1;

    private OnMoreClickListener mOnMoreClickListener;

    public List<T> getData() {
        return mData;
    }

    public void clear() {
        pageNo = 1;
        mData.clear();
        notifyDataSetChanged();
    }

    public void addPage(List<? extends T> list) {
        mData.addAll(list);
        // For example, after two addPage calls pageNo is 3, the next page to fetch. An empty page
        // advances it as well.
        pageNo++;
        notifyDataSetChanged();
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * Without a listener the rows show no "more" button.
     */
    public void setOnMoreClickListener(OnMoreClickListener listener) {
        mOnMoreClickListener = listener;
        // The refresh makes rows already on screen show or hide the button.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old listener and visibility, so both branches below set them
        // every time.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_music, parent, false);
        }
        T item = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(getTitle(item));
        ((TextView) convertView.findViewById(R.id.tv_artist)).setText(getArtist(item));
        ImageView ivMore = convertView.findViewById(R.id.iv_more);
        if (mOnMoreClickListener == null) {
            ivMore.setVisibility(View.GONE);
        } else {
            ivMore.setVisibility(View.VISIBLE);
            // The position is the data index, without the list's header rows.
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnMoreClickListener.onMoreClick(position);
                }
            });
        }
        return convertView;
    }

    protected abstract String getTitle(T item);

    protected abstract String getArtist(T item);
}
