/*
 * Shows song search results for the keyword passed in the launching intent's "keyword" extra,
 * fetched 20 at a time. init starts searchMusic for page one, and onLoad fetches later pages as
 * the list scrolls. Network callbacks never touch views: they send message codes or runnables to
 * mHandler, which switches the loading, failure and empty views and fills the adapter. Tapping a
 * row converts every listed result into a playlist, hands it to the play service and plays from
 * that row in loop mode. The more button opens a dialog whose single handled entry downloads the
 * song.
 */
package com.downloader.blueberry.ffragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.adapter.OnMoreClickListener;
import com.downloader.blueberry.adapter.SearchKuGouAdapter;
import com.downloader.blueberry.enums.LoadStateEnum;
import com.downloader.blueberry.enums.PlayModeEnum;
import com.downloader.blueberry.http.HttpCallback;
import com.downloader.blueberry.http.HttpClient;
import com.downloader.blueberry.listener.CheckNetListener;
import com.downloader.blueberry.model.KuGouSearch;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.utils.FileUtils;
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

public class SearchMusicKuGouFragment extends BaseFragment implements AdapterView.OnItemClickListener, AutoLoadListView.OnLoadListener, OnMoreClickListener, View.OnClickListener {

    /**
     * Request code for the system write-settings screen, checked again in onActivityResult.
     */
    private static final int REQUEST_WRITE_SETTINGS = 1;
    @Bind(R.id.lv_search_music_list)
    private AutoLoadListView lvSearchMusic;
    @Bind(R.id.ll_load_fail)
    private LinearLayout mLoadFailed;
    @Bind(R.id.ll_loading)
    private LinearLayout mLoading;
    private ProgressDialog mProgressDialog;

    private SearchKuGouAdapter mAdapter = new SearchKuGouAdapter();
    /**
     * Newest page from onLoad, kept here between the network callback and message code 1, which
     * appends it; the callback must assign it before sending the message.
     */
    private List<KuGouSearch> mList;


    /**
     * Keyword of the current search, reused by onLoad for later pages and by the empty-result text
     * in message code 5.
     */
    private String queryKey = "";

    /**
     * Callbacks report results here as message codes so list and view updates run on this
     * handler's looper. Codes: 1 appends the page held in mList, 2 is a failed page load, 3 is a
     * first search with results, 4 is a failed first search, 5 is an empty first search. A search
     * can arrive before this page's views are bound; the view states are then left alone.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (lvSearchMusic == null) {
                return;
            }
            switch (msg.what) {

                case 1:
                    lvSearchMusic.onLoadComplete();
                    mAdapter.addPage(mList);
                    break;
                case 2:
                    lvSearchMusic.onLoadComplete();
                    ToastUtils.show(R.string.load_fail);
                    break;
                case 3:
                    ViewUtils.changeViewState(lvSearchMusic, mLoading, mLoadFailed, LoadStateEnum.LOAD_SUCCESS);
                    break;
                case 4:
                    ViewUtils.changeViewState(lvSearchMusic, mLoading, mLoadFailed, LoadStateEnum.LOAD_FAIL);
                    break;
                case 5:
                    // The empty text is built from the load_empty format string with queryKey, so
                    // it names the keyword that found nothing.
                    TextView textView = mLoadFailed.findViewById(R.id.tv_load_fail_text);
                    textView.setText(SearchMusicKuGouFragment.this.getString(R.string.load_empty, queryKey));
                    ViewUtils.changeViewState(lvSearchMusic, mLoading, mLoadFailed, LoadStateEnum.LOAD_EMPTY);
                    break;

            }
        }

    };

    @Override
    protected void init() {
        // This empty header shifts every list position by one against the adapter, which
        // onItemClick undoes.
        lvSearchMusic.addHeaderView(new ViewStub(getActivity()));
        lvSearchMusic.setAdapter(mAdapter);
        lvSearchMusic.setOnLoadListener(this);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading));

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
        // Undo the header offset: with one header, tapping the first song gives position 1 and
        // index 0; position 0 is the header itself and stays 0.
        int index;
        if (position > 0 && lvSearchMusic.getHeaderViewsCount() == 1) {
            index = position - 1;
        } else {
            index = position;
        }
        final int musicIndex = index;
        // The playlist work is placed in the listener's next() callback, so it runs only when the
        // network check calls it.
        NetworkUtils.checkWifiAndMobile(getActivity(), new CheckNetListener() {
            @Override
            public void next() {
                // Copied on the main thread, where pages are added, for the task to read.
                final List<KuGouSearch> songs = new ArrayList<>(mAdapter.getData());
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The list stays disabled while the playlist is built, so another tap
                        // cannot start a second task over it; onPostExecute enables it again.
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
                            musicList.add(Music.castTo(songs.get(i)));
                        }
                        // With no play service the list is still converted, but nothing is played.
                        if (getPlayService() != null) {
                            getPlayService().setMusicList(musicList);
                            // musicIndex points into the copied list, which keeps the adapter's
                            // order, so the tapped song plays first.
                            getPlayService().play(musicIndex, PlayModeEnum.LOOP);
                        }
                        return null;
                    }
                }.execute();
            }
        });
        // Recorded on every tap, whether or not the network check goes on to play.
        MobclickAgent.onEvent(getActivity(), "music_type_search");
    }


    @Override
    public void onMoreClick(int position) {

        // The position comes straight from the adapter, so no header offset applies here.
        final KuGouSearch kuGouSearch = (KuGouSearch) mAdapter.getItem(position);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(kuGouSearch.getSongName());

        String path = FileUtils.getMusicDir() + FileUtils.getMp3FileName(
                kuGouSearch.getSingerName(), kuGouSearch.getSongName());
        File file = new File(path);
        dialog.setItems(R.array.search_music_dialog_only_download, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    // Entry 0 downloads the song; any other entry does nothing.
                    case 0:
                        PlayerUtils.download(getActivity(), Music.castTo(kuGouSearch));
                        break;

                }
            }
        });
        dialog.show();
    }

    public void searchMusic(final String keyword) {
        queryKey = keyword;

        // Always asks for page 1 with 20 results; later pages come from onLoad.
        HttpClient.searchKuGouMusic(1, 20, keyword, new HttpCallback<List<KuGouSearch>>() {
            @Override
            public void onSuccess(final List<KuGouSearch> response) {
                // A null or empty result shows the empty view, and the adapter keeps what it had.
                if (response == null || response.isEmpty()) {

                    mHandler.sendEmptyMessage(5);
                    return;
                }
                // The state message is queued before the runnable on the same handler, so the list
                // is made visible first and then refilled.
                mHandler.sendEmptyMessage(3);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes a new search replace the old results instead of
                        // appending to them.
                        mAdapter.clear();
                        mAdapter.addPage(response);
                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                mHandler.sendEmptyMessage(4);
            }
        });
    }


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

    @Override
    public void onLoad() {

        // The adapter's page number decides which page is requested next, with the same 20-item
        // size and the stored keyword.
        HttpClient.searchKuGouMusic(mAdapter.getPageNo(), 20, queryKey, new HttpCallback<List<KuGouSearch>>() {
            @Override
            public void onSuccess(final List<KuGouSearch> songList) {
                mList = songList;
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onFail(Exception e) {
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Empties the adapter only; the loading, failure and empty views keep their current state.
     */
    public void clear() {
        mAdapter.clear();
    }

}
