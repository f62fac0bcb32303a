/*
 * Downloads one KuGou search hit through DownloadMusic's helpers. The lyric and cover are fetched
 * only when no file of that name exists yet, and their failures are ignored. The audio request is
 * then started and success is reported at once, before the file arrives. Only a missing stream
 * address reports failure.
 */
package com.downloader.blueberry.executor;

import android.app.Activity;
import android.text.TextUtils;

import com.downloader.blueberry.http.CustomHttpCallback;
import com.downloader.blueberry.http.HttpClient;
import com.downloader.blueberry.model.KuGouSearch;
import com.downloader.blueberry.utils.FileUtils;

import java.io.File;

/**
 * Downloads a KuGou search result in this order: lyric, cover, then the audio from the play
 * info's stream address.
 */
public abstract class DownloadKuGouSearchedMusic extends DownloadMusic {

    private KuGouSearch mSong;

    public DownloadKuGouSearchedMusic(Activity activity, KuGouSearch song) {
        super(activity);
        mSong = song;
    }

    @Override
    protected void download() {
        String artist = mSong.getSingerName();
        String title = mSong.getSongName();

        //歌词下载
        String lrcFileName = FileUtils.getLrcFileName(artist, title);
        File lrcFile = new File(FileUtils.getLrcDir() + lrcFileName);
        // An existing lyric file is kept, so downloading the same song again requests no lyric.
        if (!lrcFile.exists()) {
            downloadLrc(lrcFile.getPath());
        }

        //专辑图下载
        String albumFileName = FileUtils.getAlbumFileName(artist, title);
        File albumFile = new File(FileUtils.getAlbumDir(), albumFileName);
        if (!albumFile.exists() && !TextUtils.isEmpty(mSong.getImgUrl())) {
            // The cover address holds a "{size}" mark; 150 picks the same size as playback.
            downloadAlbum(mSong.getImgUrl().replace("{size}", "150"), albumFileName);
        }

        // A hit without a stream address cannot be downloaded.
        if (!TextUtils.isEmpty(mSong.getUrl())) {
            downloadMusic(mSong.getUrl(), artist, title, null);
            // Reported as soon as the request is queued; a failed transfer is never reported here,
            // because downloadMusic gets a null OnError.
            onExecuteSuccess(null);
        } else {
            onExecuteFail(null);
        }
    }

    /**
     * The lyric answer is plain text; every "[" starts a new line, as PlayListMusic saves it.
     */
    private void downloadLrc(final String filePath) {
        HttpClient.getKuGouLrc(mSong.getHash(), new CustomHttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // Example: "[00:01]a[00:05]b" becomes "\n[00:01]a\n[00:05]b", with one time
                    // tag per line.
                    FileUtils.saveLrcFile(filePath, response.replaceAll("\\[", "\n" + "["));
                }
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }
}
