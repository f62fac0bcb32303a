/*
 * Static helpers that turn a Music into a ringtone or a downloaded file, picking a route by its
 * platform constant. setRingtone first checks the write-settings permission on Android M and up;
 * if it is missing, it opens the system settings screen and downloads nothing. Otherwise it
 * empties the sound directory, shows a progress dialog, downloads the track there and hands the
 * file to MusicUtils.setRinger. The download overloads all reach the four-argument version, which
 * defaults to NORMAL quality where none is given and skips the work if the target file already
 * exists. Otherwise it runs a platform-specific executor and relays the outcome through
 * DownLoadFinish.
 */
package com.downloader.blueberry.utils.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.downloader.blueberry.R;
import com.downloader.blueberry.advart.AdvartUtil;
import com.downloader.blueberry.application.MusicApplication;
import com.downloader.blueberry.executor.DownloadKuGouSearchedMusic;
import com.downloader.blueberry.executor.DownloadSearchedMusic;
import com.downloader.blueberry.executor.DownloadTencentSearchedMusic;
import com.downloader.blueberry.http.HttpCallback;
import com.downloader.blueberry.http.HttpClient;
import com.downloader.blueberry.model.DownloadInfo;
import com.downloader.blueberry.model.KuGouSearch;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.model.SearchMusic;
import com.downloader.blueberry.model.TencentSearch;
import com.downloader.blueberry.utils.FileUtils;
import com.downloader.blueberry.utils.MusicUtils;
import com.downloader.blueberry.utils.ToastUtils;

import java.io.File;

public class PlayerUtils {


    /**
     * On the permission branch, context is cast to Activity for startActivityForResult, so callers
     * must pass an Activity there; the method then returns without setting anything, and the
     * caller must call it again once permission is granted.
     */
    public static void setRingtone(final Context context, final Music music) {
        // Settings.System.canWrite exists only from API 23, so older devices go straight to the
        // download branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            ToastUtils.show(R.string.toast_setRingtone_no_permission);
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
        } else {
            // The dialog cannot be cancelled by the user, so it stays open until one of the HTTP
            // callbacks below dismisses it.
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setTitle(R.string.dialog_setRingtone_title);
            dialog.setProgress(0);
            // A max of 100 matches onProgress, which scales a 0..1 fraction by 100, so a progress
            // of 0.37 shows as 37.
            dialog.setMax(100);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_style));
            dialog.show();

            // Every file already in the sound directory is deleted before the new download, so the
            // directory holds only the latest ringtone file.
            File soundDir = new File(FileUtils.getSoundDir());
            File[] oldSoundFiles = soundDir.listFiles();
            int oldSoundFileslen = oldSoundFiles.length;
            for (int i = 0; i < oldSoundFileslen; i++) {
                if (oldSoundFiles[i].exists()) {
                    oldSoundFiles[i].delete();
                }
            }

            // BAIDU tracks need two requests: the song id, turned into a string, is first resolved
            // to a DownloadInfo whose bitrate holds the actual file link.
            if (music.getPlayform() == Music.PLATFORM.BAIDU) {
            HttpClient.getMusicDownloadInfo(music.getSong_id() + "", new HttpCallback<DownloadInfo>() {
                @Override
                public void onSuccess(DownloadInfo response) {
                    // A null response or a missing bitrate is sent to this callback's own onFail,
                    // which only closes the dialog and shows no failure toast.
                    if (response != null && response.getBitrate() != null) {
                        String url = response.getBitrate().getFile_link();
                        // The file is saved in the sound directory under a fixed prefix followed
                        // by the track title.
                        HttpClient.downloadFile(url, FileUtils.getSoundDir(),
                                "FreeMusic\u97f3\u4e50\u94c3\u58f0_" + music.getTitle(),
                                new HttpCallback<File>() {
                                    @Override
                                    public void onSuccess(File response) {
                                        dialog.dismiss();
                                        // The dialog is closed before setRinger runs, so whatever
                                        // setRinger shows is not covered by it.
                                        MusicUtils.setRinger(context, response);
                                    }

                                    @Override
                                    public void onProgress(float progress) {
                                        dialog.setProgress((int) (progress * 100));
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        ToastUtils.show(R.string.toast_setRingtone_failed);
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        onFail(null);
                    }
                }

                // A failed info lookup only closes the dialog; only a failed file download shows
                // the failure toast.
                @Override
                public void onFail(Exception e) {
                    dialog.dismiss();
                }
            });
        }else if (music.getPlayform() == Music.PLATFORM.QQ){
                // QQ tracks skip the lookup: the download URL is built directly from the song mid,
                // with an .m4a extension.
                HttpClient.downloadFile("http://dl.stream.qqmusic.qq.com/C100"+music.getSongmid()+".m4a?vkey=YOUR_VKEY&guid=YOUR_GUID&fromtag=1",
                        FileUtils.getSoundDir(),
                        "FreeMusic\u97f3\u4e50\u94c3\u58f0_" + music.getTitle(),
                        new HttpCallback<File>() {
                            @Override
                            public void onSuccess(File response) {
                                dialog.dismiss();
                                MusicUtils.setRinger(context, response);
                            }

                            @Override
                            public void onProgress(float progress) {
                                dialog.setProgress((int) (progress * 100));
                            }

                            @Override
                            public void onFail(Exception e) {
                                ToastUtils.show(R.string.toast_setRingtone_failed);
                                dialog.dismiss();
                            }
                        });
            }else if (music.getPlayform() == Music.PLATFORM.KUGOU){
                // KUGOU tracks are downloaded straight from the URL stored in the music's path.
                HttpClient.downloadFile(music.getPath(),
                        FileUtils.getSoundDir(),
                        "FreeMusic\u97f3\u4e50\u94c3\u58f0_" + music.getTitle(),
                        new HttpCallback<File>() {
                            @Override
                            public void onSuccess(File response) {
                                dialog.dismiss();
                                MusicUtils.setRinger(context, response);
                            }

                            @Override
                            public void onProgress(float progress) {
                                dialog.setProgress((int) (progress * 100));
                            }

                            @Override
                            public void onFail(Exception e) {
                                ToastUtils.show(R.string.toast_setRingtone_failed);
                                dialog.dismiss();
                            }
                        });
            }
        }
    }
    /**
     * Request code for the write-settings screen, used to match the result in the Activity's
     * onActivityResult.
     */
    private static final int REQUEST_WRITE_SETTINGS = 1;


    /**
     * Shorthand that uses NORMAL quality and the default callback.
     */
    public static void download(Context context, Music music) {
        download(context,music, DownloadTencentSearchedMusic.MusicQuality.NORMAL);
    }

    /**
     * In the default callback, only exits shows anything, the saved path. Success and fail stay
     * empty because the executor callbacks in the four-argument version already show their own
     * toasts.
     */
    public static void download(final Context context, final Music music, DownloadTencentSearchedMusic.MusicQuality mq) {
        download(context,music, new DownLoadFinish() {
            @Override
            public void success(String path) {
            }

            @Override
            public void fail() {
            }

            @Override
            public void exits(String path) {
                ToastUtils.show(context.getString(R.string.downloaded_path_tip) + path);
            }

        },mq);
    }

    /**
     * Keeps the caller's callback and uses NORMAL quality.
     */
    public static void download(final Context context, final Music music, final DownLoadFinish downLoadFinish) {
        download(context, music, downLoadFinish, DownloadTencentSearchedMusic.MusicQuality.NORMAL);
    }
        public static void download(final Context context, final Music music, final DownLoadFinish downLoadFinish, DownloadTencentSearchedMusic.MusicQuality mq) {
        // A null music only shows a failure toast; no DownLoadFinish method is called in that
        // case.
        if (music == null) {
            ToastUtils.show(context.getString(R.string.dialog_download_failed));
        } else {
            // The expected path is the music directory plus an mp3 name built from artist and
            // title. It decides whether to skip the download, and it is the path reported to
            // success.
            final String path = FileUtils.getMusicDir() + FileUtils.getMp3FileName(music.getArtist(), music.getTitle());
            File downloadFile = new File(path);
            if (downloadFile.exists()) {
                // The file is already there, so exits is called and no executor runs.
                downLoadFinish.exits(path);
            } else {
                if (music.getPlayform() == Music.PLATFORM.BAIDU) {
                    // Wraps the music as a SearchMusic.Song. The quality mq is not passed to this
                    // executor; only the QQ branch uses it.
                    new DownloadSearchedMusic((Activity) context, SearchMusic.Song.getInstance(music)) {

                        @Override
                        public void onPrepare() {
                        }

                        @Override
                        public void onExecuteSuccess(Void aVoid) {
                            ToastUtils.show(context.getString(R.string.now_download, music.getTitle()));
                                // After the toast, an ad is loaded through AdvartUtil, keyed by
                                // the simple class name of the current activity, and then success
                                // receives the expected path.
                                AdvartUtil.getInstance(MusicApplication.getCurrentActivity().getClass().getSimpleName()).loadAD();
                            downLoadFinish.success(path);
                        }

                        @Override
                        public void onExecuteFail(Exception e) {
                            ToastUtils.show(R.string.unable_to_download);
                            downLoadFinish.fail();

                        }
                    }.execute();
                } else if (music.getPlayform() == Music.PLATFORM.QQ) {
                    // Only this executor gets the requested quality mq, along with the music
                    // wrapped as a TencentSearch.
                    new DownloadTencentSearchedMusic((Activity) context, TencentSearch.getInstance(music), mq) {

                        @Override
                        public void onPrepare() {
                        }

                        @Override
                        public void onExecuteSuccess(Void aVoid) {
                            ToastUtils.show(context.getString(R.string.now_download, music.getTitle()));
                                AdvartUtil.getInstance(MusicApplication.getCurrentActivity().getClass().getSimpleName()).loadAD();
                            downLoadFinish.success(path);
                        }

                        @Override
                        public void onExecuteFail(Exception e) {
                            ToastUtils.show(R.string.unable_to_download);
                            downLoadFinish.fail();

                        }
                    }.execute();
                } else if (music.getPlayform() == Music.PLATFORM.KUGOU) {
                    // Wraps the music as a KuGouSearch; like the BAIDU branch, it ignores mq.
                    new DownloadKuGouSearchedMusic((Activity) context, KuGouSearch.getInstance(music)) {

                        @Override
                        public void onPrepare() {
                        }

                        @Override
                        public void onExecuteSuccess(Void aVoid) {
                            ToastUtils.show(context.getString(R.string.now_download, music.getTitle()));
                                AdvartUtil.getInstance(MusicApplication.getCurrentActivity().getClass().getSimpleName()).loadAD();
                            downLoadFinish.success(path);

                        }

                        @Override
                        public void onExecuteFail(Exception e) {
                            ToastUtils.show(R.string.unable_to_download);
                            downLoadFinish.fail();

                        }
                    }.execute();
                }

            }
        }
    }

    /**
     * Results of the four-argument download: success and fail come from the executor callbacks,
     * and exits means the target file already existed. Both path methods get the location computed
     * from artist and title.
     */
    public interface DownLoadFinish {
        void success(String path);

        void fail();

        void exits(String path);
    }


    public void addToSongList(Context mActivity,final Music music){
    }


    /**
     * Downloads the picture URL into the album directory under the given name; both callbacks are
     * empty, so the result is never reported.
     */
    private void downloadAlbum(final String picurl, String musicname) {
        HttpClient.downloadFile(picurl,
                FileUtils.getAlbumDir(),
                musicname,
                new HttpCallback<File>() {
                    @Override
                    public void onSuccess(File response) {
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }


}
