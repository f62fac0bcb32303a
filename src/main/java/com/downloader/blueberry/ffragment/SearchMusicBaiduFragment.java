/*
 * Shows one engine's song search results in a list that loads more pages as it is scrolled, and
 * lets the user play or download a result. searchMusic fetches the first page of 20 and replaces
 * the adapter's contents. onLoad appends later pages, using the adapter's page number and the
 * stored queryKey, so mAdapter and queryKey are the state shared between a new search and paging.
 * A tapped row turns every loaded song into a Music object on a background task and hands that
 * list to the play service, starting at the tapped row. init runs the first search from the
 * activity's "keyword" extra, and onHiddenChanged repeats the search whenever the fragment is
 * shown again.
 */
package com.downloader.blueberry.ffragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.adapter.OnMoreClickListener;
import com.downloader.blueberry.adapter.SearchMusicAdapter;
import com.downloader.blueberry.enums.LoadStateEnum;
import com.downloader.blueberry.enums.PlayModeEnum;
import com.downloader.blueberry.executor.DownloadSearchedMusic;
import com.downloader.blueberry.http.HttpCallback;
import com.downloader.blueberry.http.HttpClient;
import com.downloader.blueberry.listener.CheckNetListener;
import com.downloader.blueberry.model.DownloadInfo;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.model.SearchMusic;
import com.downloader.blueberry.utils.FileUtils;
import com.downloader.blueberry.utils.MusicUtils;
import com.downloader.blueberry.utils.NetworkUtils;
import com.downloader.blueberry.utils.ToastUtils;
import com.downloader.blueberry.utils.ViewUtils;
import com.downloader.blueberry.utils.binding.Bind;
import com.downloader.blueberry.utils.player.PlayerUtils;
import com.downloader.blueberry.widget.AutoLoadListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 *  百度音乐
 */
public class SearchMusicBaiduFragment extends BaseFragment implements AdapterView.OnItemClickListener, AutoLoadListView.OnLoadListener, OnMoreClickListener,
        View.OnClickListener {

    @Bind(R.id.lv_search_music_list)
    private AutoLoadListView lvSearchMusic;
    // loading
    @Bind(R.id.ll_loading)
    private LinearLayout llLoading;
    // place holder text
    @Bind(R.id.ll_load_fail)
    private LinearLayout llLoadFail;
    // ListView Head
    private View headView;

    /**
     * Holds every page loaded for the current keyword; onItemClick and onMoreClick index into its
     * data, and onLoad asks it for the next page number.
     */
    private SearchMusicAdapter mAdapter = new SearchMusicAdapter();
    /**
     * Replaced in init by the activity's "keyword" extra and by every searchMusic call; onLoad and
     * onHiddenChanged reuse whatever value was stored last.
     */
    private String queryKey = "陈奕迅";
    private Random random = new Random();

    /**
     * Created in init and shared by download's callbacks, which show it before the task and cancel
     * it on either outcome.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Request code for the system write-settings screen, matched again in onActivityResult.
     */
    private static final int REQUEST_WRITE_SETTINGS = 1;


    /**
     * The adapter and load listener are attached before searchMusic runs, so the first results
     * have a list to land in.
     */
    @Override
    protected void init() {
        lvSearchMusic.setAdapter(mAdapter);
        lvSearchMusic.setOnLoadListener(this);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading));

        ((TextView)llLoadFail.findViewById(R.id.tv_load_fail_text)).setText(R.string.search_empty);

        // 获取默认的搜索内容
        queryKey = getActivity().getIntent().getStringExtra("keyword");
        // 搜索
        searchMusic(queryKey);
    }

    @Override
    protected void setListener() {
        lvSearchMusic.setOnItemClickListener(this);
        mAdapter.setOnMoreClickListener(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_online_search_qq;
    }

    /**
     * Row positions count the header row when one is present, so with one header a tap on position
     * 3 maps to song index 2; position 0 is left as it is.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 判断是否有头，如果有头需要 -1
        if (position > 0 && lvSearchMusic.getHeaderViewsCount() == 1) {
            position = position - 1;
        }
        // Captured as a final copy so the network callback and the background task can read it.
        final int songPosition = position;
        // Playback starts only if the network check calls next(); otherwise nothing happens apart
        // from the analytics event below.
        NetworkUtils.checkWifiAndMobile(getActivity(), new CheckNetListener() {
            @Override
            public void next() {
                // Copied on the main thread, where pages are added, for the task to read.
                final List<SearchMusic.Song> songs = new ArrayList<>(mAdapter.getData());
                new AsyncTask<Void,Void,Void>(){

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The list stays disabled while the play list is being built, so a second
                        // tap cannot start another task before this one ends.
                        lvSearchMusic.setEnabled(false);
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        lvSearchMusic.setEnabled(true);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // 获取我们所需要的 music list
                        List<Music> musicList = new ArrayList<Music>();
                        for (int i = 0 ; i < songs.size() ; i++) {
                            SearchMusic.Song song = songs.get(i);
                            Music music = new Music();
                            music.setType(Music.Type.ONLINE);
                            music.setSong_id(Integer.parseInt(song.getSongid()));
                            music.setArtist(song.getArtistname());
                            music.setTitle(song.getSongname());
                            musicList.add(music);
                        }
                        // The whole loaded list replaces the service's list in the same order as
                        // the adapter, so songPosition selects the tapped song; play uses loop
                        // mode.
                        getPlayService().setMusicList(musicList);
                        getPlayService().play(songPosition, PlayModeEnum.LOOP);
                        return null;
                    }
                }.execute();
            }
        });
        // Recorded on every tap, whatever the network check decides.
        MobclickAgent.onEvent(getActivity(), "music_type_search");
    }


    @Override
    public void onMoreClick(int position) {
        // Unlike onItemClick, the position is used without any header offset.
        final SearchMusic.Song song = mAdapter.getData().get(position);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(song.getSongname());

        String path = FileUtils.getMusicDir() + FileUtils.getMp3FileName(song.getArtistname(), song.getSongname());
        File f = new File(path);

        // The dialog entries come from an array resource, and only index 0, download, has a
        // handler.
        dialog.setItems(R.array.search_music_dialog_only_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // 下载
                        PlayerUtils.download(getContext(),Music.castTo(song));
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * lvSearchMusic is checked for null throughout because this method can be called from the
     * parent fragment before init has bound the views.
     */
    public void searchMusic(String keyword) {
        queryKey = keyword;
        if (lvSearchMusic != null) {
            ViewUtils.changeViewState(lvSearchMusic, llLoading, llLoadFail, LoadStateEnum.LOADING);
        }
        HttpClient.searchMusic(1,20,keyword, new HttpCallback<SearchMusic>() {
            @Override
            public void onSuccess(SearchMusic response) {
                // A null at any level of the response chain shows the failure view; an empty song
                // list is not treated as a failure here.
                if (response == null || response.getResult() == null || response.getResult().getSongInfo() == null || response.getResult().getSongInfo().getSongList() == null) {
                    if (lvSearchMusic != null) {
                        ViewUtils.changeViewState(lvSearchMusic, llLoading, llLoadFail, LoadStateEnum.LOAD_FAIL);
                    }
                    return;
                }

                if (lvSearchMusic != null) {
                    ViewUtils.changeViewState(lvSearchMusic, llLoading, llLoadFail, LoadStateEnum.LOAD_SUCCESS);
                }

                List<SearchMusic.Song> songs = response.getResult().getSongInfo().getSongList();
                // Clearing first drops the previous keyword's results, so the list shows only this
                // page.
                mAdapter.clear();
                mAdapter.addPage(songs);
                if (lvSearchMusic != null) {
                    lvSearchMusic.requestFocus();
                    // Posted to the handler so the scroll back to the top runs after this
                    // callback, once the list has taken the new data.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            lvSearchMusic.setSelection(0);
                        }
                    });
                }
            }

            @Override
            public void onFail(Exception e) {
                if (lvSearchMusic != null) {
                    ViewUtils.changeViewState(lvSearchMusic, llLoading, llLoadFail, LoadStateEnum.LOAD_FAIL);
                }
            }
        });
    }

    /**
     * On API 23 and later, if the app may not write system settings, it opens the system
     * permission screen and returns; the ringtone is not set on that call. Otherwise it clears the
     * sound directory, looks up the song's file link and downloads it there, showing progress from
     * 0 to 100.
     */
    private void setRingtone(final SearchMusic.Song mSong) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getActivity())) {
                ToastUtils.show(R.string.toast_setRingtone_no_permission);
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
                return;
            }
        }

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.dialog_setRingtone_title);
        dialog.setProgress(0);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();

        // 删除之前下载过的铃声
        File soundDir = new File(FileUtils.getSoundDir());
        // Every existing file in the sound directory is deleted before the download, so only the
        // new ringtone is left in it.
        File[] files = soundDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].exists()) {
                files[i].delete();
            }
        }

        // 获取铃声下载地址
        HttpClient.getMusicDownloadInfo(mSong.getSongid(), new HttpCallback<DownloadInfo>() {
            @Override
            public void onSuccess(DownloadInfo response) {
                if (response == null || response.getBitrate() == null) {
                    // A null response or bitrate goes through the outer onFail, which only
                    // dismisses the dialog.
                    onFail(null);
                    return;
                }

                String songUrl = response.getBitrate().getFile_link();
                HttpClient.downloadFile(songUrl, FileUtils.getSoundDir(), "FreeMusic音乐铃声_" + mSong.getSongname(), new HttpCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        dialog.dismiss();
                        MusicUtils.setRinger(getActivity(), file);
                    }

                    @Override
                    public void onProgress(float progress) {
                        // Progress arrives as a fraction and is scaled to the dialog's 0–100
                        // range; for example, 0.375 becomes 37.
                        dialog.setProgress((int) (progress * 100));
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(R.string.toast_setRingtone_failed);
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs a DownloadSearchedMusic task, and its callbacks drive the shared progress dialog and
     * the result toast.
     */
    private void download(SearchMusic.Song song) {
        new DownloadSearchedMusic(getActivity(), song) {
            @Override
            public void onPrepare() {
                mProgressDialog.show();
            }

            @Override
            public void onExecuteSuccess(Void aVoid) {
                mProgressDialog.cancel();
                ToastUtils.show(getString(R.string.now_download, song.getSongname()));
            }

            @Override
            public void onExecuteFail(Exception e) {
                mProgressDialog.cancel();
                ToastUtils.show(R.string.unable_to_download);
            }
        }.execute();
    }

    /**
     * When the user returns from the settings screen, a toast appears only if the permission is
     * now granted; the ringtone is not set again automatically.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(getActivity())) {
                    ToastUtils.show(R.string.toast_setRingtone_set_permission);
                }
            }
        }
    }

    /**
     * Requests the adapter's next page for the stored queryKey, 20 songs at a time.
     */
    @Override
    public void onLoad() {
        HttpClient.searchMusic(mAdapter.getPageNo(), 20, queryKey, new HttpCallback<SearchMusic>() {
            @Override
            public void onSuccess(SearchMusic response) {
                // onLoadComplete runs first on both success and failure, so the list can ask for
                // more later. A missing or empty page leaves the adapter unchanged.
                lvSearchMusic.onLoadComplete();
                if (response == null || response.getResult() == null || response.getResult().getSongInfo() == null || response.getResult().getSongInfo().getSongList() == null || response.getResult().getSongInfo().getSongList().size() == 0) {
                    return ;
                }

                List<SearchMusic.Song> songs = response.getResult().getSongInfo().getSongList();

                mAdapter.addPage(songs);
            }

            @Override
            public void onFail(Exception e) {
                lvSearchMusic.onLoadComplete();
                ToastUtils.show(R.string.load_fail);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Each time the fragment becomes visible, the current keyword is searched again from page 1,
     * which drops any pages loaded before.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            searchMusic(queryKey);
        }
    }
}
