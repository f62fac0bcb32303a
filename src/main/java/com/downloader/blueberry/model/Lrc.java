/*
 * One field holds the whole lyric text, and it is null when the answer lacks lrcContent.
 */
package com.downloader.blueberry.model;

/**
 * Gson target for the Baidu lyric answer.
 */
public class Lrc {

    private String lrcContent;

    public String getLrcContent() {
        return lrcContent;
    }
}
