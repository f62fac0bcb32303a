/*
 * Serializable flat copy of a Music, built by castTo or toList. It keeps only the identifiers that
 * the track's platform uses: song_id for BAIDU, songmid and album_id for QQ, and those plus hash
 * for KUGOU. playform and type start as BAIDU and ONLINE, so an object keeps these values until a
 * branch of castTo copies the real ones.
 */
package com.downloader.blueberry.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicBySl implements Serializable {

    private String title;
    /*歌手*/
    private String author;
    private String song_id;
    private String songmid;
    private String hash;

    private String album_id;
    private String album_title;
    /**
     * If castTo gets a Music whose platform is none of BAIDU, QQ or KUGOU, no branch runs, and the
     * result keeps this BAIDU default with every string field null.
     */
    private Music.PLATFORM playform = Music.PLATFORM.BAIDU;
    private String path;
    private String coverPath;
    private Music.Type type = Music.Type.ONLINE;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSong_id() {
        return song_id;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public Music.PLATFORM getPlayform() {
        return playform;
    }

    public void setPlayform(Music.PLATFORM playform) {
        this.playform = playform;
    }

    /**
     * Always returns a new list, never null: null or empty input gives an empty list, and
     * otherwise one converted entry is added per input, in the same order.
     */
    public static List<MusicBySl> toList(List<Music> list) {
        List<MusicBySl> musicBySls = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return musicBySls;
        }
        for (Music music : list) {
            musicBySls.add(castTo(music));
        }
        return musicBySls;
    }

    /**
     * Chooses a branch by comparing the platform enum with ==; all three branches copy title,
     * artist, path, type and cover path. album_title is never copied, so it stays null.
     */
    public static MusicBySl castTo(Music music) {
        MusicBySl musicBySl = new MusicBySl();
        if (music.getPlayform() == Music.PLATFORM.BAIDU) {
            musicBySl.setTitle(music.getTitle());
            musicBySl.setAuthor(music.getArtist());
            // Concatenating with "" turns the id into text, so 123 becomes "123"; if getSong_id
            // returns a null object, the stored value is the four-letter text "null".
            musicBySl.setSong_id("" + music.getSong_id());
            musicBySl.setPlayform(music.getPlayform());
            musicBySl.setPath(music.getPath());
            musicBySl.setType(music.getType());
            musicBySl.setCoverPath(music.getCoverPath());
        } else if (music.getPlayform() == Music.PLATFORM.QQ) {
            musicBySl.setTitle(music.getTitle());
            musicBySl.setAuthor(music.getArtist());
            musicBySl.setSongmid("" + music.getSongmid());
            musicBySl.setPlayform(music.getPlayform());
            // For QQ and KUGOU, album_id receives the value of getAlbummid.
            musicBySl.setAlbum_id(music.getAlbummid());
            musicBySl.setPath(music.getPath());
            musicBySl.setType(music.getType());
            musicBySl.setCoverPath(music.getCoverPath());
        } else if (music.getPlayform() == Music.PLATFORM.KUGOU) {
            musicBySl.setTitle(music.getTitle());
            musicBySl.setAuthor(music.getArtist());
            musicBySl.setSongmid("" + music.getSongmid());
            musicBySl.setPlayform(music.getPlayform());
            musicBySl.setAlbum_id(music.getAlbummid());
            musicBySl.setPath(music.getPath());
            musicBySl.setCoverPath(music.getCoverPath());
            musicBySl.setType(music.getType());

            // Only the KUGOU branch copies hash; for the other platforms it stays null.
            musicBySl.setHash(music.getHash());

        }
        return musicBySl;
    }

    public String getSongmid() {
        return songmid;
    }

    public void setSongmid(String songmid) {
        this.songmid = songmid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public Music.Type getType() {
        return type;
    }

    public void setType(Music.Type type) {
        this.type = type;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
