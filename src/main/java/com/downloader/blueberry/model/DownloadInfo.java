/*
 * Two nested objects map the answer's songinfo and bitrate members; a getter returns null when its
 * member is missing from the JSON.
 */
package com.downloader.blueberry.model;

/**
 * Gson target for the Baidu play info answer: songinfo (cover) and bitrate (stream).
 */
public class DownloadInfo {

    private SongInfo songinfo;
    private Bitrate bitrate;

    public SongInfo getSonginfo() {
        return songinfo;
    }

    public Bitrate getBitrate() {
        return bitrate;
    }

    public static class SongInfo {
        private String pic_radio;

        public String getPic_radio() {
            return pic_radio;
        }
    }

    public static class Bitrate {
        private String file_link;
        // seconds
        private int file_duration;

        public String getFile_link() {
            return file_link;
        }

        /**
         * Seconds, unlike the milliseconds Music.duration holds, so moving it into a Music needs a
         * factor of 1000: 240 becomes 240000.
         */
        public int getFile_duration() {
            return file_duration;
        }
    }
}
