/*
 * Fields keep the JSON member names so Gson maps them without annotations; song_id stays a String
 * here, unlike the Long in Music.
 */
package com.downloader.blueberry.model;

/**
 * Gson target for one song of the Baidu billboard (song_list).
 */
public class OnlineMusic {

    private String song_id;
    private String title;
    private String artist_name;
    private String pic_big;

    public String getSong_id() {
        return song_id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public String getPic_big() {
        return pic_big;
    }
}
