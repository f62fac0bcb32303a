/*
 * Holds a song in one shape for every source: only the id fields of its own platform are set and
 * the rest stay null. The castTo factories map each platform's result into it, and
 * MusicUtils.scanMusic builds LOCAL songs from the media store. Equality uses only title and
 * artist, so the same song from two platforms, or a local copy of an online song, counts as one
 * entry in lists and sets.
 */
package com.downloader.blueberry.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A song of the play list: an online search result (identified per platform by song_id, songmid
 * or hash) or a local file. Stored as JSON by Preferences and SongListUtils.
 */
public class Music implements Serializable {

    /**
     * ONLINE songs are prepared by PlayListMusic before they play; LOCAL songs play their path.
     */
    public enum Type {
        ONLINE,
        LOCAL
    }

    /**
     * The service a song comes from.
     */
    public enum PLATFORM {
        BAIDU,
        QQ,
        KUGOU,
        XIMALAYA
    }

    /**
     * Null until set; scanMusic and every castTo set it.
     */
    private Type type;
    // Baidu search results set no platform, so BAIDU is the default
    private PLATFORM playform = PLATFORM.BAIDU;
    // Baidu song id (media store id for local songs); boxed, so a missing id prints "null"
    private Long song_id;
    // QQ song and album mids
    private String songmid;
    private String albummid;
    // KuGou song hash
    private String hash;
    /**
     * Title and artist together are the identity used by equals and hashCode.
     */
    private String title;
    private String artist;
    // audio file path or stream address
    private String path;
    // cover file path or cover address
    private String coverPath;
    // name of the downloaded file
    private String fileName;
    // milliseconds
    private long duration;

    /**
     * A Baidu search result: id, title and artist. The song id must be a decimal number.
     */
    public static Music castTo(SearchMusic.Song song) {
        Music music = new Music();
        music.setType(Type.ONLINE);
        // Set explicitly even though it matches the field's default.
        music.setPlayform(PLATFORM.BAIDU);
        // Long.parseLong throws NumberFormatException for a null or non-numeric id such as "12ab";
        // "877578" gives 877578.
        music.setSong_id(Long.parseLong(song.getSongid()));
        music.setTitle(song.getSongname());
        music.setArtist(song.getArtistname());
        return music;
    }

    /**
     * A QQ search result; the artist is the first singer.
     */
    public static Music castTo(TencentSearch song) {
        Music music = new Music();
        music.setType(Type.ONLINE);
        music.setPlayform(PLATFORM.QQ);
        music.setSongmid(song.getSongmid());
        music.setAlbummid(song.getAlbummid());
        music.setTitle(song.getSongname());
        // get(0) throws on an empty or missing singer list; getInstance always builds a
        // one-element list.
        music.setArtist(song.getSinger().get(0).getName());
        return music;
    }

    /**
     * A KuGou play info: the stream address becomes the path and the cover address (with its
     * "{size}" mark) the cover path.
     */
    public static Music castTo(KuGouSearch song) {
        // Unlike the BAIDU and QQ factories, this one also fills path and coverPath, so a KUGOU
        // song carries its stream address from the start.
        Music music = new Music();
        music.setType(Type.ONLINE);
        music.setPlayform(PLATFORM.KUGOU);
        music.setHash(song.getHash());
        music.setTitle(song.getSongName());
        music.setArtist(song.getSingerName());
        music.setPath(song.getUrl());
        music.setCoverPath(song.getImgUrl());
        return music;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public PLATFORM getPlayform() {
        return playform;
    }

    public void setPlayform(PLATFORM playform) {
        this.playform = playform;
    }

    /**
     * Null for songs that never had an id set, such as QQ and KUGOU songs.
     */
    public Long getSong_id() {
        return song_id;
    }

    /**
     * Takes a long, so callers may pass either an int or a long id.
     */
    public void setSong_id(long song_id) {
        // The long is boxed into the Long field, so once set the id is never null again.
        this.song_id = song_id;
    }

    public String getSongmid() {
        return songmid;
    }

    public void setSongmid(String songmid) {
        this.songmid = songmid;
    }

    public String getAlbummid() {
        return albummid;
    }

    public void setAlbummid(String albummid) {
        this.albummid = albummid;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Milliseconds; the castTo factories leave it at 0.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Two songs are the same song when title and artist match.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, and it lets an instance of a subclass equal a Music.
        if (this == o) {
            return true;
        }
        if (!(o instanceof Music)) {
            return false;
        }
        Music music = (Music) o;
        // Objects.equals treats two nulls as equal, so two songs with neither title nor artist are
        // equal.
        return Objects.equals(title, music.title) && Objects.equals(artist, music.artist);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal songs always get equal hashes.
        return Objects.hash(title, artist);
    }
}
