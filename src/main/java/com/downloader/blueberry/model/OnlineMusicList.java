/*
 * song_list is null, not empty, when the answer lacks that member.
 */
package com.downloader.blueberry.model;

import java.util.List;

/**
 * Gson target for the Baidu billboard answer.
 */
public class OnlineMusicList {

    private List<OnlineMusic> song_list;

    public List<OnlineMusic> getSong_list() {
        return song_list;
    }
}
