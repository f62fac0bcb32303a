/*
 * Looks up a lyric for an artist and title in two chained requests: a search whose first hit
 * supplies a song id, then a lyric fetch for that id. The text is saved under the lyric directory
 * and its path is passed to onExecuteSuccess. An empty search, an empty lyric or a request error
 * ends in onExecuteFail.
 */
package com.downloader.blueberry.executor;

import android.text.TextUtils;

import com.downloader.blueberry.http.HttpCallback;
import com.downloader.blueberry.http.HttpClient;
import com.downloader.blueberry.model.Lrc;
import com.downloader.blueberry.model.SearchMusic;
import com.downloader.blueberry.utils.FileUtils;

public abstract class SearchLrc implements IExecutor<String> {
    private String artist;//曲目搜索的艺术家
    private String title;//曲目搜索的名称

    public SearchLrc(String artist, String title) {
        this.artist = artist;
        this.title = title;
    }

    @Override
    public void execute() {
        onPrepare();
        searchLrc();
    }

    private void searchLrc() {
        // The query is the title, a hyphen, then the artist, e.g. title Hello and artist Adele
        // give Hello-Adele.
        HttpClient.searchMusic(1, 1, title + "-" + artist, new HttpCallback<SearchMusic>() {
            @Override
            public void onSuccess(SearchMusic response) {
                if (response == null || response.getResult().getSongInfo().getSongList() == null
                        || response.getResult().getSongInfo().getSongList().isEmpty()) {
                    // Routes an empty result into this callback's own onFail, so it reaches
                    // onExecuteFail with a null exception.
                    onFail(null);
                    return;
                }

                downloadLrc(response.getResult().getSongInfo().getSongList().get(0).getSongid());
            }

            @Override
            public void onFail(Exception e) {
                onExecuteFail(e);
            }
        });
    }

    private void downloadLrc(String songId) {
        HttpClient.getLrc(songId, new HttpCallback<Lrc>() {

            @Override
            public void onSuccess(Lrc response) {
                if (response == null || TextUtils.isEmpty(response.getLrcContent())) {
                    onFail(null);
                    return;
                }
                String filePath = FileUtils.getLrcDir() + FileUtils.getLrcFileName(artist, title);
                FileUtils.saveLrcFile(filePath, response.getLrcContent());
                onExecuteSuccess(filePath);
            }

            @Override
            public void onFail(Exception e) {
                onExecuteFail(e);
            }
        });
    }

}
