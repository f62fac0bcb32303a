/*
 * Maps each TencentSearch result to a BaseListAdapter row; the artist line shows only the first
 * entry of the result's singer list.
 */
package com.downloader.blueberry.adapter;

import com.downloader.blueberry.adapter.base.BaseListAdapter;
import com.downloader.blueberry.model.TencentSearch;

/**
 * Rows of the Tencent search results.
 */
public class SearchTencentMusicAdapter extends BaseListAdapter<TencentSearch> {

    @Override
    protected String getTitle(TencentSearch item) {
        return item.getSongname();
    }

    @Override
    protected String getArtist(TencentSearch item) {
        // Shows the first singer, the one the fragment plays and downloads under.
        return item.getSinger().get(0).getName();
    }
}
