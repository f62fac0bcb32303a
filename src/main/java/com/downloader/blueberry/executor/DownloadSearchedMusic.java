/*
 * Downloads one Baidu search hit in two steps. First, getMusicDownloadInfo fetches the play info
 * by song id. Its callback then starts the audio download from the stream address, reports
 * success, and fetches the lyric and cover only when no file of that name exists. A missing answer
 * or stream address goes through the same onFail as a failed request, so onExecuteFail is called
 * in every failing case.
 */
package com.downloader.blueberry.executor;

import android.app.Activity;
import android.text.TextUtils;

import com.downloader.blueberry.http.HttpCallback;
import com.downloader.blueberry.http.HttpClient;
import com.downloader.blueberry.model.DownloadInfo;
import com.downloader.blueberry.model.Lrc;
import com.downloader.blueberry.model.SearchMusic;
import com.downloader.blueberry.utils.FileUtils;

import java.io.File;

/**
 * Downloads a Baidu search result: the play info first, then the audio from its stream address,
 * the lyric and the cover.
 */
public abstract class DownloadSearchedMusic extends DownloadMusic {

    private SearchMusic.Song mSong;

    public DownloadSearchedMusic(Activity activity, SearchMusic.Song song) {
        super(activity);
        mSong = song;
    }

    @Override
    protected void download() {
        final String artist = mSong.getArtistname();
        final String title = mSong.getSongname();

        HttpClient.getMusicDownloadInfo(mSong.getSongid(), new HttpCallback<DownloadInfo>() {
            @Override
            public void onSuccess(DownloadInfo response) {
                // Without a stream address there is nothing to download.
                if (response == null || response.getBitrate() == null) {
                    // Calls this callback's own onFail, so onExecuteFail receives a null exception
                    // and its handlers must accept null.
                    onFail(null);
                    return;
                }
                downloadMusic(response.getBitrate().getFile_link(), artist, title, null);
                // Success means the transfer was started, not finished; a failed audio transfer is
                // not reported, because no OnError is passed.
                onExecuteSuccess(null);

                //歌词下载
                String lrcFileName = FileUtils.getLrcFileName(artist, title);
                File lrcFile = new File(FileUtils.getLrcDir() + lrcFileName);
                if (!lrcFile.exists()) {
                    downloadLrc(lrcFile.getPath());
                }

                //专辑图下载
                String picUrl = response.getSonginfo() == null ? null : response.getSonginfo().getPic_radio();
                String albumFileName = FileUtils.getAlbumFileName(artist, title);
                File albumFile = new File(FileUtils.getAlbumDir(), albumFileName);
                if (!albumFile.exists() && !TextUtils.isEmpty(picUrl)) {
                    downloadAlbum(picUrl, albumFileName);
                }
            }

            @Override
            public void onFail(Exception e) {
                onExecuteFail(e);
            }
        });
    }

    /**
     * A missing or failed lyric is not reported.
     */
    private void downloadLrc(final String filePath) {
        // Asks by the same song id as the play info.
        HttpClient.getLrc(mSong.getSongid(), new HttpCallback<Lrc>() {
            @Override
            public void onSuccess(Lrc response) {
                if (response != null && !TextUtils.isEmpty(response.getLrcContent())) {
                    FileUtils.saveLrcFile(filePath, response.getLrcContent());
                }
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }
}
