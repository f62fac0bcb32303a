/*
 * Mirrors one song of the search answer and converts both ways with Music.
 * Music.castTo(TencentSearch) reads it, and getInstance rebuilds it from a saved song. Fields keep
 * the JSON member names so Gson fills them by name.
 */
package com.downloader.blueberry.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson target for one song of the QQ search answer (data.song.list).
 */
public class TencentSearch {

    private String songmid;
    private String songname;
    private String albummid;
    private List<Singer> singer;

    /**
     * Builds a search result back from a QQ song: mids, title and the artist as the only singer.
     */
    public static TencentSearch getInstance(Music music) {
        TencentSearch search = new TencentSearch();
        search.songmid = music.getSongmid();
        search.songname = music.getTitle();
        search.albummid = music.getAlbummid();
        // Only one singer can be rebuilt, because Music keeps a single artist string.
        Singer singer = new Singer();
        singer.name = music.getArtist();
        // A new list on every call, so no two instances share it.
        search.singer = new ArrayList<>();
        search.singer.add(singer);
        return search;
    }

    public String getSongmid() {
        return songmid;
    }

    public String getSongname() {
        return songname;
    }

    public String getAlbummid() {
        return albummid;
    }

    public List<Singer> getSinger() {
        return singer;
    }

    /**
     * Static nested, so both Gson and getInstance can create it without an outer instance.
     */
    public static class Singer {
        private String name;

        public String getName() {
            return name;
        }
    }
}
