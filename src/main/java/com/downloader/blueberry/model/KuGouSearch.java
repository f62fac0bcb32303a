/*
 * One flat class carries both the search hit and the play info, and it converts both ways with
 * Music. Music.castTo(KuGouSearch) reads the getters and getInstance writes the same five fields
 * back, so a song keeps its hash, names and addresses through the round trip.
 */
package com.downloader.blueberry.model;

/**
 * Gson target for both a KuGou search hit (only its hash is used) and the play info fetched for
 * that hash (names, stream address, cover address with a "{size}" mark).
 */
public class KuGouSearch {

    private String hash;
    private String songName;
    private String singerName;
    private String url;
    private String imgUrl;

    /**
     * Builds the play info back from a KuGou song: path is the stream, coverPath the cover.
     */
    public static KuGouSearch getInstance(Music music) {
        // Fields are set directly because the class has no setters.
        KuGouSearch search = new KuGouSearch();
        search.hash = music.getHash();
        search.songName = music.getTitle();
        search.singerName = music.getArtist();
        // path goes to url and coverPath to imgUrl, the reverse of Music.castTo.
        search.url = music.getPath();
        search.imgUrl = music.getCoverPath();
        return search;
    }

    public String getHash() {
        return hash;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
