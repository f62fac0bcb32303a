/*
 * Starts the downloads for a Tencent search result. It fetches the lyric text when no local lyric
 * file exists and starts the album-art download. It then picks a stream prefix and file suffix
 * from the chosen quality and starts the audio download. If that audio request errors, the OnError
 * callback retries with the C100 prefix and the .m4a suffix. onExecuteSuccess is called once the
 * requests have been started, not when they complete.
 */
package com.downloader.blueberry.executor;

import android.app.Activity;
import android.text.TextUtils;

import com.downloader.blueberry.http.CustomHttpCallback;
import com.downloader.blueberry.http.HttpClient;
import com.downloader.blueberry.model.TencentSearch;
import com.downloader.blueberry.utils.FileUtils;
import com.downloader.blueberry.utils.UrlUtil;
import com.loveplusplus.update.Constants;

import java.io.File;

import org.json.JSONObject;

public abstract class DownloadTencentSearchedMusic extends DownloadMusic {

    private TencentSearch mSong;
    private String suffix;
    private String quality = "";

    public static enum MusicQuality {NORMAL, HIGH, SQ}

    /**
     * The constructor always overwrites this, so the SQ value only stands until then.
     */
    private MusicQuality currentQuality = MusicQuality.SQ;

    public DownloadTencentSearchedMusic(Activity activity, TencentSearch song, MusicQuality mq) {
        super(activity);
        mSong = song;
        currentQuality = mq;
    }

    @Override
    protected void download() {
        // Only the first singer is used, so the song must carry at least one singer.
        final String artist = mSong.getSinger().get(0).getName();
        final String title = mSong.getSongname();
        String lrcFileName = FileUtils.getLrcFileName(artist, title);
        File lrcFile = new File(FileUtils.getLrcDir() + lrcFileName);
        //歌词下载
        if (!lrcFile.exists()) {
            downloadLrc(lrcFile.getPath());
        }

        //专辑图下载
        String albumFileName = FileUtils.getAlbumFileName(artist, title);
        File albumFile = new File(FileUtils.getAlbumDir(), albumFileName);

        // The image URL is the fixed prefix plus the album mid, e.g. a mid of abc gives
        // ...T002R300x300M000abc.jpg; no existence check on albumFile is made before requesting
        // it.
        String picUrl = "http://y.gtimg.cn/music/photo_new/T002R300x300M000" + mSong.getAlbummid() + ".jpg";
        downloadAlbum(picUrl, albumFileName);

        // For NORMAL and a song mid of 001, the URL path becomes C400001.m4a; SQ and HIGH give
        // .mp3 files with M800 and M500.
        switch (currentQuality) {
            case SQ:
                quality = "M800";
                suffix = ".mp3";
                break;
            case HIGH:
                quality = "M500";
                suffix = ".mp3";
                break;
            case NORMAL:
                quality = "C400";
                suffix = ".m4a";
                break;
            default:
                quality = "C100";
                suffix = ".m4a";
                break;
        }
        OnError onError = new OnError() {
            @Override
            public void error() {
                //保底使用C100音质
                downloadMusic("http://dl.stream.qqmusic.qq.com/C100" + mSong.getSongmid() + ".m4a?vkey=" + Constants.TENCENT_VKEY + "&guid=5150825362&fromtag=1", artist, title, null);
            }
        };
        downloadMusic("http://dl.stream.qqmusic.qq.com/" + quality + mSong.getSongmid() + suffix + "?vkey=" + Constants.TENCENT_VKEY + "&guid=5150825362&fromtag=1", artist, title, onError);
        onExecuteSuccess(null);

    }

    private void downloadLrc(final String filePath){
        HttpClient.getLrcTencent(mSong.getSongmid() + "", new CustomHttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (response != null || !TextUtils.isEmpty(response)) {
                    try {
                        // The response passes through jsonStringHandle before parsing; a parse
                        // error or a missing lyric key is caught and only printed, so no lyric
                        // file is written.
                        JSONObject json = new JSONObject(UrlUtil.jsonStringHandle(response));
                        FileUtils.saveLrcFile(filePath, json.getString("lyric"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

}
