/*
 * Template for the download tasks. execute runs onPrepare and then the subclass's download.
 * download uses downloadMusic for the audio and downloadAlbum for the cover, and reports through
 * onExecuteSuccess or onExecuteFail from IExecutor. The held Activity sends the refresh broadcast
 * once an audio file is saved.
 */
package com.downloader.blueberry.executor;

import android.app.Activity;
import android.content.Intent;

import com.downloader.blueberry.http.HttpCallback;
import com.downloader.blueberry.http.HttpClient;
import com.downloader.blueberry.utils.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * Base of the download tasks. execute() calls onPrepare, then the subclass's download(), which
 * reports through onExecuteSuccess or onExecuteFail.
 */
public abstract class DownloadMusic implements IExecutor<Void> {

    /**
     * Used only to send the refresh broadcast when an audio file finishes.
     */
    private Activity mActivity;

    public DownloadMusic(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void execute() {
        // onPrepare always runs first, even when download fails at once.
        onPrepare();
        download();
    }

    protected abstract void download();

    /**
     * Saves the body of url into the music folder as "artist - title.mp3". A finished file sends
     * the "intent.refresh" broadcast that the download list listens for; a failure calls
     * onError.error() when one is given.
     */
    protected void downloadMusic(String url, String artist, String title, final OnError onError) {
        String fileName = FileUtils.getMp3FileName(artist, title);
        // The request runs asynchronously: this method returns before any bytes arrive, and
        // FileCallBack writes the body into the music folder under fileName.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(FileUtils.getMusicDir(), fileName) {

                    @Override
                    public void onResponse(File file, int id) {
                        mActivity.sendBroadcast(new Intent("intent.refresh"));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // With a null onError, a failed transfer goes unreported and leaves no
                        // broadcast.
                        if (onError != null) {
                            onError.error();
                        }
                    }
                });
    }

    /**
     * Saves the cover at picUrl into the album folder under fileName; a failure is not reported.
     */
    protected void downloadAlbum(String picUrl, String fileName) {
        HttpClient.downloadFile(picUrl, FileUtils.getAlbumDir(), fileName, new HttpCallback<File>() {
            @Override
            public void onSuccess(File file) {
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }

    /**
     * Called when the audio download fails, e.g. to try another address.
     */
    public interface OnError {
        void error();
    }
}
