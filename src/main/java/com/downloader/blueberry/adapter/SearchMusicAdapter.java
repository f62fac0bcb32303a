/*
 * Maps each SearchMusic.Song to a BaseListAdapter row, using its song name as the title and its
 * artist name as the artist line.
 */
package com.downloader.blueberry.adapter;

import com.downloader.blueberry.adapter.base.BaseListAdapter;
import com.downloader.blueberry.model.SearchMusic;

/**
 * Rows of the Baidu search results.
 */
public class SearchMusicAdapter extends BaseListAdapter<SearchMusic.Song> {

    @Override
    protected String getTitle(SearchMusic.Song item) {
        return item.getSongname();
    }

    @Override
    protected String getArtist(SearchMusic.Song item) {
        return item.getArtistname();
    }
}
