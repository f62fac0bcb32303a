package com.downloader.blueberry.model;

/**
 * Gson target for one song of the Baidu billboard (song_list).
 */
public class OnlineMusic {

    private String song_id;
    private String title;
    private String artist_name;
    private String album_title;
    private String pic_big;
    private String pic_small;
    private String lrclink;

    public String getSong_id() {
        return song_id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getPic_big() {
        return pic_big;
    }

    public String getPic_small() {
        return pic_small;
    }

    public String getLrclink() {
        return lrclink;
    }
}
