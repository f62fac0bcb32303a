/*
 * Adapter for the list of downloaded songs, using BaseListAdapter's row layout with the title and
 * artist taken from Music. addAll replaces all rows at once and remove drops one by index, and
 * both refresh the list. setListener turns on the row's "more" button and passes the song at that
 * position to the caller's sub-item callback.
 */
package com.downloader.blueberry.adapter;

import android.content.Context;

import com.downloader.blueberry.R;
import com.downloader.blueberry.adapter.base.BaseListAdapter;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.utils.OnItemClickListener;

import java.util.List;

/**
 * Rows of downloaded songs. It keeps its own copy of the songs, so the caller removes a row here
 * and from its own list alike.
 */
public class MyDownAdapter extends BaseListAdapter<Music> {

    /**
     * Rows inflate from their parent list, so the context is not kept.
     */
    public MyDownAdapter(Context context) {
    }

    /**
     * The "more" button of a row calls onSubItemClick(music, position, R.id.iv_more).
     */
    public void setListener(final OnItemClickListener<Music> listener) {
        setOnMoreClickListener(new OnMoreClickListener() {
            @Override
            public void onMoreClick(int pos) {
                // The song is read at click time, so the index must still match the rows shown;
                // remove and addAll notify so the rows are rebound.
                listener.onSubItemClick(mData.get(pos), pos, R.id.iv_more);
            }
        });
    }

    /**
     * Replaces the rows with the given songs.
     */
    public void addAll(List<Music> list) {
        mData.clear();
        // An empty list clears every row.
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    @Override
    protected String getTitle(Music item) {
        return item.getTitle();
    }

    @Override
    protected String getArtist(Music item) {
        return item.getArtist();
    }
}
