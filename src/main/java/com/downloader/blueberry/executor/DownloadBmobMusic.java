/*
 * Resolves local paths for a track's audio, lyric and album-art files from its artist and title,
 * and starts each download whose file is absent and whose link is present. The audio branch calls
 * onExecuteSuccess as soon as the download has been started. It calls onExecuteFail when the audio
 * file already exists or the link is missing. The lyric and album steps run after either outcome
 * and report nothing back.
 */
package com.downloader.blueberry.executor;

import android.app.Activity;
import android.text.TextUtils;

import com.downloader.blueberry.http.HttpCallback;
import com.downloader.blueberry.http.HttpClient;
import com.downloader.blueberry.model.BmobMusic;
import com.downloader.blueberry.utils.FileUtils;

import java.io.File;

public abstract class DownloadBmobMusic extends DownloadMusic {

    private BmobMusic music;

    public DownloadBmobMusic(Activity activity, BmobMusic music) {
        super(activity);
        this.music = music;
    }

    @Override
    protected void download() {
        String artist = music.getArtist_name();
        String title = music.getTitle();

        String musicFileName = FileUtils.getMp3FileName(artist, title);
        File musicFile = new File(FileUtils.getMusicDir() + musicFileName);

        // The null check on the link must come before getUrl() is called on it, and
        // TextUtils.isEmpty treats a null URL and an empty URL alike.
        if (!musicFile.exists() && music.getMusic_link() != null && !TextUtils.isEmpty(music.getMusic_link().getUrl())) { //文件不存在则下载
            downloadMusic(music.getMusic_link().getUrl(), artist, title, null);
            onExecuteSuccess(null);
        }else{
            onExecuteFail(null);
        }

        String lrcFileName = FileUtils.getLrcFileName(artist, title);
        File lrcFile = new File(FileUtils.getLrcDir() + lrcFileName);
        //歌词下载
        if (music.getLrc_link() != null && !TextUtils.isEmpty(music.getLrc_link().getUrl()) && !lrcFile.exists()) {
            downloadLrc(music.getLrc_link().getUrl(), lrcFileName);
        }

        //专辑图下载
        String albumFileName = FileUtils.getAlbumFileName(artist, title);
        File albumFile = new File(FileUtils.getAlbumDir(), albumFileName);
        if (music.getPic() != null && !albumFile.exists() && !TextUtils.isEmpty(music.getPic().getUrl())) {
            downloadAlbum(music.getPic().getUrl(), albumFileName);
        }
    }

    /**
     * Saves into the lyric directory; both callbacks are empty, so neither a finished nor a failed
     * lyric download is reported anywhere.
     */
    private void downloadLrc(String url, final String fileName) {
        HttpClient.downloadFile(url, FileUtils.getLrcDir(), fileName, new HttpCallback<File>() {

            @Override
            public void onSuccess(File file) {
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }
}
