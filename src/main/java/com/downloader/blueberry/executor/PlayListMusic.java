/*
 * Prepares a playlist track for playback through three steps: the lyric file, the album image and,
 * for BAIDU tracks, the stream path and duration. Only then is the listener told the track is
 * ready. Steps finish on network callbacks, and each one is tallied in mCounter either directly or
 * through checkCounter. checkCounter calls listener.onSuccess when the tally reaches mTotalStep.
 * Failures call listener.onFail, guarded by isFailed so it fires at most once. Which steps run and
 * how they are counted depends on the track's platform.
 */
package com.downloader.blueberry.executor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.downloader.blueberry.http.CustomHttpCallback;
import com.downloader.blueberry.http.HttpCallback;
import com.downloader.blueberry.http.HttpClient;
import com.downloader.blueberry.listener.PrepareMusicListener;
import com.downloader.blueberry.model.DownloadInfo;
import com.downloader.blueberry.model.Lrc;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.utils.FileUtils;
import com.downloader.blueberry.utils.UrlUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayListMusic {
    private Music mSong;
    private PrepareMusicListener listener;
    private boolean isFailed = false;//失败只回调一次onFail，防止多回调
    /**
     * Number of tallies needed before onSuccess: one each for the lyric, album and play-info
     * steps.
     */
    private int mTotalStep = 3;
    /**
     * Bumped directly where a step needs no network call, and through checkCounter otherwise;
     * direct bumps never call onSuccess themselves, so the last tally must go through
     * checkCounter.
     */
    protected int mCounter = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public PlayListMusic(Music music, PrepareMusicListener listener) {
        this.mSong = music;
        this.listener = listener;
    }

    public void execute() {
        getPlayInfo();
    }

    protected void getPlayInfo() {
        String lrcFileName = FileUtils.getLrcFileName(mSong.getArtist(), mSong.getTitle());
        File lrcFile = new File(FileUtils.getLrcDir() + lrcFileName);
        //歌词下载
        if (!lrcFile.exists()) {
            if (mSong.getPlayform() == Music.PLATFORM.XIMALAYA) {
                mCounter++;
            } else {
                downloadLrc(lrcFile.getPath());
            }
        } else {
            mCounter++;
        }

        //专辑图下载
        final String albumFileName = FileUtils.getAlbumFileName(mSong.getArtist(), mSong.getTitle());
        final File albumFile = new File(FileUtils.getAlbumDir(), albumFileName);
        //音乐信息下载
        if (mSong.getPlayform() == Music.PLATFORM.BAIDU) {
            HttpClient.getMusicDownloadInfo(mSong.getSong_id() + "", new HttpCallback<DownloadInfo>() {
                @Override
                public void onSuccess(DownloadInfo response) {
                    if (response != null && response.getSonginfo() != null) {
                        String picUrl = "";
                        if (response.getSonginfo().getPic_radio() != null) {
                            picUrl = response.getSonginfo().getPic_radio();
                        }
                        // The album step is counted here directly when the file already exists or
                        // no picture URL came back; otherwise downloadAlbum's callback counts it.
                        // If the response or its songinfo is null, this step is not counted at
                        // all.
                        if (!albumFile.exists() && !TextUtils.isEmpty(picUrl)) {
                            downloadAlbum(picUrl, albumFileName);
                        } else {
                            mCounter++;
                        }
                    }

                    if (response != null && response.getBitrate() != null) {
                        mSong.setPath(response.getBitrate().getFile_link());
                        // The duration is scaled by 1000, so 240 becomes 240000.
                        mSong.setDuration(response.getBitrate().getFile_duration() * 1000);
                        checkCounter();
                    } else {
                        // A missing bitrate goes to this callback's own onFail.
                        onFail(null);
                    }

                }

                @Override
                public void onFail(Exception e) {
                    if (!isFailed) {
                        isFailed = true;
                        listener.onFail();
                    }
                }
            });
        } else if (mSong.getPlayform() == Music.PLATFORM.QQ) {
            String picUrl = "http://y.gtimg.cn/music/photo_new/T002R300x300M000" + mSong.getAlbummid() + ".jpg";
            downloadAlbum(picUrl, albumFileName);
            // Trace for a QQ track with a cached lyric: the lyric step makes mCounter 1, this call
            // makes it 2, and the album callback makes it 3, which fires onSuccess.
            checkCounter();
        } else if (mSong.getPlayform() == Music.PLATFORM.KUGOU) {
            String coverPath = mSong.getCoverPath() == null ? "" : mSong.getCoverPath();
            // Fills the {size} placeholder, e.g. .../{size}/a.jpg becomes .../150/a.jpg; a null
            // cover path becomes an empty URL.
            String picUrl = coverPath.replace("{size}", "150");
            downloadAlbum(picUrl, albumFileName);
            checkCounter();
        } else if(mSong.getPlayform() == Music.PLATFORM.XIMALAYA){
            String picUrl = mSong.getCoverPath() == null ? "" : mSong.getCoverPath();
            downloadAlbum(picUrl, albumFileName);
            checkCounter();
        }
    }

    /**
     * Each branch counts the lyric step through checkCounter when its request ends; a platform
     * without a case here sends no request, so its lyric step is not counted.
     */
    private void downloadLrc(final String filePath) {
        switch (mSong.getPlayform()) {
            case BAIDU:
                HttpClient.getLrc(mSong.getSong_id() + "", new HttpCallback<Lrc>() {

                    @Override
                    public void onSuccess(Lrc response) {
                        if (response != null && !TextUtils.isEmpty(response.getLrcContent())) {
                            try {
                                FileUtils.saveLrcFile(filePath, response.getLrcContent());
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (!isFailed) {
                                    isFailed = true;
                                    listener.onFail();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (!isFailed) {
                            isFailed = true;
                            listener.onFail();
                        }
                    }

                    // Follows either outcome, so the lyric step is counted here alone.
                    @Override
                    public void onFinish() {
                        checkCounter();
                    }
                });
                break;
            case QQ:
                HttpClient.getLrcTencent(mSong.getSongmid() + "", new CustomHttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (response != null || !TextUtils.isEmpty(response)) {

                            try {
                                // The text under the lyric key is saved, and the finally block
                                // counts the step whether saving worked or not.
                                JSONObject json = new JSONObject(UrlUtil.jsonStringHandle(response));
                                FileUtils.saveLrcFile(filePath, json.getString("lyric"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (!isFailed) {
                                    isFailed = true;
                                    listener.onFail();
                                }
                            } finally {
                                checkCounter();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        checkCounter();
                        if (!isFailed) {
                            isFailed = true;
                            listener.onFail();
                        }
                    }
                });
                break;
            case KUGOU:
                HttpClient.getKuGouLrc(mSong.getHash() + "", new CustomHttpCallback() {
                    @Override
                    public void onSuccess(String jsonStr) throws JSONException {
                        try {
                            // Puts a line break before every opening bracket so each timestamp tag
                            // starts its own line, e.g. [00:01]a[00:02]b becomes a newline,
                            // [00:01]a, a newline, then [00:02]b.
                            FileUtils.saveLrcFile(filePath, jsonStr.replaceAll("\\[", "\n" + "["));
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!isFailed) {
                                isFailed = true;
                                listener.onFail();
                            }
                        } finally {
                            checkCounter();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (!isFailed) {
                            isFailed = true;
                            listener.onFail();
                        }
                        checkCounter();
                        e.printStackTrace();
                    }
                });
                break;
        }
    }

    /**
     * Both outcomes count the album step, and a failure also reports once through the listener; an
     * exception thrown while starting the request is only printed, so the step is not counted.
     */
    private void downloadAlbum(String picUrl, final String fileName) {
        try {
            HttpClient.downloadFile(picUrl, FileUtils.getAlbumDir(), fileName, new HttpCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    checkCounter();
                }

                @Override
                public void onFail(Exception e) {
                    checkCounter();
                    if (!isFailed) {
                        isFailed = true;
                        listener.onFail();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onSuccess fires only when the count lands exactly on mTotalStep. Increments past it never
     * fire it again. Lyric callbacks count from their own threads, hence the lock.
     */
    protected synchronized void checkCounter() {
        mCounter++;
        if (mCounter == mTotalStep) {
            listener.onSuccess(mSong);
        }
    }

}
