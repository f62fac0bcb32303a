/*
 * Gson model of a JSON search reply nested as result, then song_info, then song_list. Each Song
 * maps the JSON keys title, author, pic_small and song_id onto fields with other names. castTo and
 * getInstance build a Song from a Music with identical code, filling only id, artist and title.
 */
package com.downloader.blueberry.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchMusic {

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        /**
         * The JSON key matches the field name here, and the annotation keeps the mapping fixed if
         * the field is renamed.
         */
        @SerializedName("song_info")
        private SongInfo song_info;

        public SongInfo getSongInfo() {
            return song_info;
        }

        public void setSongInfo(SongInfo songInfo) {
            this.song_info = songInfo;
        }
    }

    public static class SongInfo{

        @SerializedName("song_list")
        private List<Song> song_list;

        public List<Song> getSongList() {
            return song_list;
        }

        public void setSongList(List<Song> songList) {
            this.song_list = songList;
        }
    }

    public static class Song {
        /**
         * Gson reads the JSON key "title" into songname; without the annotation, it would look for
         * a key named "songname".
         */
        @SerializedName("title")
        private String songname;
        @SerializedName("author")
        private String artistname;
        /**
         * versions and album_title have no annotation, so Gson matches JSON keys with exactly
         * these names.
         */
        private String versions;
        private String album_title;
        @SerializedName("pic_small")
        private String songPic;

        /**
         * Song id, artist and title are copied, and the id goes through "" + concatenation, so a
         * null object id becomes the text "null"; versions, album_title and songPic stay null.
         */
        public static Song castTo(Music music) {

            Song song = new Song();
            song.setSongid("" + music.getSong_id());
            song.setArtistname(music.getArtist());
            song.setSongname(music.getTitle());
            return song;
        }

        public String getSongname() {
            return songname;
        }

        public void setSongname(String songname) {
            this.songname = songname;
        }

        public String getArtistname() {
            return artistname;
        }

        public String getVersions() {
            return versions;
        }

        public void setVersions(String versions) {
            this.versions = versions;
        }

        public String getAlbum_title() {
            return album_title;
        }

        public void setAlbum_title(String album_title) {
            this.album_title = album_title;
        }

        public void setArtistname(String artistname) {
            this.artistname = artistname;
        }

        /**
         * Declared after the methods; Gson maps fields regardless of where they sit in the class.
         */
        @SerializedName("song_id")
        private String songid;

        public String getSongid() {
            return songid;
        }

        public String getSongPic() {
            return songPic;
        }

        public void setSongPic(String songPic) {
            this.songPic = songPic;
        }

        public void setSongid(String songid) {
            this.songid = songid;
        }

        /**
         * Identical to castTo, so the two produce Songs with the same content.
         */
        public static Song getInstance(Music music) {

            Song song = new Song();
            song.setSongid("" + music.getSong_id());
            song.setArtistname(music.getArtist());
            song.setSongname(music.getTitle());
            return song;
        }
    }
}
