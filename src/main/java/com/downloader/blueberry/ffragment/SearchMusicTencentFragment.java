/*
 * Shows song search results for the keyword passed in the launching intent, fetched 20 per
 * request. Each response string goes through UrlUtil.jsonStringHandle and is then read as JSON:
 * the array at data.song.list is turned by Gson into TencentSearch items. View and adapter changes
 * are posted to mHandler. A row tap builds a playlist of streamable Music entries from every
 * listed result and plays from the tapped row. The more button offers downloads in three
 * qualities. setRingtone downloads a song into the sound directory and sets it as the ringer,
 * first asking for the write-settings permission where the platform requires it.
 */
package com.downloader.blueberry.ffragment;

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
import com.downloader.blueberry.adapter.SearchTencentMusicAdapter;
import com.downloader.blueberry.dialog.CustomAlertDialog;
import com.downloader.blueberry.enums.LoadStateEnum;
import com.downloader.blueberry.enums.PlayModeEnum;
import com.downloader.blueberry.executor.DownloadTencentSearchedMusic;
import com.downloader.blueberry.http.CustomHttpCallback;
import com.downloader.blueberry.http.HttpCallback;
import com.downloader.blueberry.http.HttpClient;
import com.downloader.blueberry.listener.CheckNetListener;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.model.TencentSearch;
import com.downloader.blueberry.utils.FileUtils;
import com.downloader.blueberry.utils.GsonUtils;
import com.downloader.blueberry.utils.MusicUtils;
import com.downloader.blueberry.utils.NetworkUtils;
import com.downloader.blueberry.utils.Preferences;
import com.downloader.blueberry.utils.ToastUtils;
import com.downloader.blueberry.utils.UrlUtil;
import com.downloader.blueberry.utils.ViewUtils;
import com.downloader.blueberry.utils.binding.Bind;
import com.downloader.blueberry.utils.player.PlayerUtils;
import com.downloader.blueberry.widget.AutoLoadListView;
import com.google.gson.reflect.TypeToken;
import com.loveplusplus.update.Constants;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMusicTencentFragment extends BaseFragment implements AdapterView.OnItemClickListener, AutoLoadListView.OnLoadListener, OnMoreClickListener {

    /**
     * Request code for the write-settings screen opened by setRingtone and checked in
     * onActivityResult.
     */
    private static final int REQUEST_WRITE_SETTINGS = 1;
    @Bind(R.id.lv_search_music_list)
    private AutoLoadListView lvSearchMusic;
    @Bind(R.id.ll_load_fail)
    private LinearLayout llLoadFail;
    @Bind(R.id.ll_loading)
    private LinearLayout llLoading;
    private ProgressDialog mProgressDialog;

    private SearchTencentMusicAdapter mAdapter = new SearchTencentMusicAdapter();

    private Random random = new Random();


    private String queryKey = "";
    private View headView;

    @Override
    protected void init() {
        lvSearchMusic.setAdapter(mAdapter);
        lvSearchMusic.setOnLoadListener(this);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading));

        // The failure view is labelled once with the search-empty text, because empty results and
        // failed searches both show that same view.
        TextView textView = llLoadFail.findViewById(R.id.tv_load_fail_text);
        textView.setText(R.string.search_empty);

        queryKey = getActivity().getIntent().getStringExtra("keyword");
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // init adds no header here, so the header count is normally 0 and the index equals the
        // position: tapping the third row gives position 2 and plays index 2.
        int index;
        if (position > 0 && lvSearchMusic.getHeaderViewsCount() == 1) {
            index = position - 1;
        } else {
            index = position;
        }
        final int musicIndex = index;
        NetworkUtils.checkWifiAndMobile(getActivity(), new CheckNetListener() {
            @Override
            public void next() {
                // Copied on the main thread, where pages are added, for the task to read.
                final List<TencentSearch> songs = new ArrayList<>(mAdapter.getData());
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The list is disabled while the playlist is built and enabled again in
                        // onPostExecute, so taps cannot start overlapping tasks.
                        lvSearchMusic.setEnabled(false);
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        lvSearchMusic.setEnabled(true);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {

                        List<Music> musicList = new ArrayList<>();
                        for (int i = 0; i < songs.size(); i++) {
                            // Each result becomes an online Music entry keyed by its songmid. Its
                            // stream path is built from the songmid and the vkey constant, so it
                            // plays without a separate lookup.
                            TencentSearch song = songs.get(i);
                            Music music = new Music();
                            music.setPlayform(Music.PLATFORM.QQ);
                            music.setType(Music.Type.ONLINE);
                            music.setSongmid(song.getSongmid());
                            // Only the first singer is used as the artist, and the list must hold
                            // at least one, or get(0) throws.
                            music.setArtist(song.getSinger().get(0).getName());
                            music.setTitle(song.getSongname());
                            music.setAlbummid(song.getAlbummid());
                            music.setPath("http://dl.stream.qqmusic.qq.com/C100" + song.getSongmid() + ".m4a?vkey=" + Constants.TENCENT_VKEY + "&guid=5150825362&fromtag=1");
                            musicList.add(music);
                        }
                        // The whole copied result list becomes the playlist, and playback starts
                        // at musicIndex in loop mode.
                        getPlayService().setMusicList(musicList);
                        getPlayService().play(musicIndex, PlayModeEnum.LOOP);
                        return null;
                    }
                }.execute();
            }
        });
        MobclickAgent.onEvent(getActivity(), "music_type_search");
    }


    //点击下载动作
    @Override
    public void onMoreClick(int position) {

        // The position is used as given by the adapter, without any header offset.
        final TencentSearch song = mAdapter.getData().get(position);
        String path = FileUtils.getMusicDir() + FileUtils.getMp3FileName(
                song.getSinger().get(0).getName(), song.getSongname());
        File file = new File(path);

        // Dialog entries 0, 1 and 2 download in NORMAL, HIGH and SQ quality; any other entry does
        // nothing.
        CustomAlertDialog.show(getActivity(), song.getSongname(), R.array.search_music_dialog, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        PlayerUtils.download(getContext(), Music.castTo(song), DownloadTencentSearchedMusic.MusicQuality.NORMAL);
                        break;
                    case 1:
                        PlayerUtils.download(getContext(), Music.castTo(song), DownloadTencentSearchedMusic.MusicQuality.HIGH);
                        break;
                    case 2:
                        PlayerUtils.download(getContext(), Music.castTo(song), DownloadTencentSearchedMusic.MusicQuality.SQ);
                        break;

                }
            }
        });
    }


    //加载列表
    public void searchMusic(final String keyword) {
        queryKey = keyword;

        // Always asks for page 1 with 20 results; onLoad asks for the pages after it.
        HttpClient.searchTencentMusic(1, 20, keyword, new CustomHttpCallback() {
            @Override
            public void onSuccess(String jsonStr) throws JSONException {
                // new JSONObject and getJSONObject throw JSONException on malformed text or a
                // missing data, song or list key. onSuccess declares that exception, so none of
                // the steps below it run.
                final List<TencentSearch> songs = GsonUtils.fromJson(new JSONObject(UrlUtil.jsonStringHandle(jsonStr)).getJSONObject("data").getJSONObject("song").getJSONArray("list").toString(), new TypeToken<List<TencentSearch>>() {
                });
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty list shows the failure view, which init labelled as an
                        // empty search.
                        if (songs == null || songs.size() == 0) {
                            ViewUtils.changeViewState(lvSearchMusic, llLoading, llLoadFail, LoadStateEnum.LOAD_FAIL);
                        } else {
                            ViewUtils.changeViewState(lvSearchMusic, llLoading, llLoadFail, LoadStateEnum.LOAD_SUCCESS);
                            // Replace rather than append, refresh, then scroll back to the top so
                            // a new search starts at its first result.
                            mAdapter.clear();
                            mAdapter.addPage(songs);
                            mAdapter.notifyDataSetChanged();
                            lvSearchMusic.requestFocus();
                            lvSearchMusic.setSelection(0);

                        }

                    }
                });
                // The keyword is saved only after the response parses, and it runs on the
                // callback's thread rather than through the handler.
                Preferences.setSearchKeyword(keyword);

            }

            // A failed first search shows the failure view.
            @Override
            public void onFail(Exception e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.changeViewState(lvSearchMusic, llLoading, llLoadFail, LoadStateEnum.LOAD_FAIL);
                    }
                });
            }
        });
    }


    /**
     * On API 23 and above, without write-settings permission, this only opens the system screen
     * and returns; it has to be called again once the permission is granted. Otherwise it
     * downloads the song and sets it as the ringer.
     */
    private void setRingtone(TencentSearch mSong) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getActivity())) {
                ToastUtils.show(R.string.toast_setRingtone_no_permission);
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
            } else {
                final ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setTitle(R.string.dialog_setRingtone_title);
                dialog.setProgress(0);
                dialog.setMax(100);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.show();

                File musicFileDir = new File(FileUtils.getSoundDir());
                // Every file already in the sound directory is deleted first, so after the
                // download only the new ringtone file is there.
                File[] files = musicFileDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].exists()) {
                        files[i].delete();
                    }
                }

                // The file goes into the sound directory under a fixed prefix followed by the song
                // name.
                HttpClient.downloadFile("http://dl.stream.qqmusic.qq.com/C100" + mSong.getSongmid() + ".m4a?vkey=YOUR_VKEY&guid=5150825362&fromtag=1", FileUtils.getSoundDir(), "FreeMusic音乐铃声_" + mSong.getSongname(), new HttpCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        dialog.dismiss();
                        // The downloaded file is set as the ringer only after the progress dialog
                        // is dismissed.
                        MusicUtils.setRinger(getActivity(), file);
                    }

                    @Override
                    public void onProgress(float progress) {
                        // Progress is scaled by 100 to fit the dialog's maximum of 100, so 0.42
                        // shows as 42.
                        dialog.setProgress((int) (progress * 100));
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(R.string.toast_setRingtone_failed);
                        dialog.dismiss();
                    }
                });
            }
        } else {
            // Below API 23 there is no write-settings check, and the same clear-and-download steps
            // run directly.
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setTitle(R.string.dialog_setRingtone_title);
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();

            File musicFileDir = new File(FileUtils.getSoundDir());
            File[] files = musicFileDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].exists()) {
                    files[i].delete();
                }
            }

            HttpClient.downloadFile("http://dl.stream.qqmusic.qq.com/C100" + mSong.getSongmid() + ".m4a?vkey=YOUR_VKEY&guid=5150825362&fromtag=1", FileUtils.getSoundDir(), "FreeMusic音乐铃声_" + mSong.getSongname(), new HttpCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    dialog.dismiss();
                    MusicUtils.setRinger(getActivity(), file);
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


    private void share(TencentSearch song) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A toast appears only when the write-settings screen returns with the permission now
        // granted on API 23 and above; earlier versions show nothing.
        if (requestCode == REQUEST_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(getActivity())) {
                    ToastUtils.show(R.string.toast_setRingtone_set_permission);
                }
            }
        }

    }

    @Override
    public void onLoad() {

        // The adapter's page number picks the next page, with the same 20-item size and the
        // keyword from the last search.
        HttpClient.searchTencentMusic(mAdapter.getPageNo(), 20, queryKey, new CustomHttpCallback() {
            @Override
            public void onSuccess(String jsonStr) throws JSONException {
                // The end of loading is posted before parsing, so the list leaves its loading
                // state even when parsing throws.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        lvSearchMusic.onLoadComplete();
                    }
                });
                final List<TencentSearch> songs = GsonUtils.fromJson(new JSONObject(UrlUtil.jsonStringHandle(jsonStr)).getJSONObject("data").getJSONObject("song").getJSONArray("list").toString(), new TypeToken<List<TencentSearch>>() {
                });
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The parsed page is appended after the existing results and the list is
                        // refreshed.
                        mAdapter.addPage(songs);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                // A failed page ends the loading state and shows a load-failure toast, and the
                // results already shown stay in place.
                lvSearchMusic.onLoadComplete();
                ToastUtils.show(R.string.load_fail);
            }
        });

    }
}
