/*
 * Maps each KuGouSearch result to a BaseListAdapter row, with the song name as the title and the
 * singer name as the artist line.
 */
package com.downloader.blueberry.adapter;

import com.downloader.blueberry.adapter.base.BaseListAdapter;
import com.downloader.blueberry.model.KuGouSearch;

/**
 * Rows of the KuGou search results.
 */
public class SearchKuGouAdapter extends BaseListAdapter<KuGouSearch> {

    @Override
    protected String getTitle(KuGouSearch item) {
        return item.getSongName();
    }

    @Override
    protected String getArtist(KuGouSearch item) {
        return item.getSingerName();
    }
}
