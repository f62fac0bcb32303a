/*
 * Shows one Baidu billboard on BaseStaggeredFragment's list, PAGE_SIZE songs at a time.
 * onViewCreated calls init, which shows the refresh spinner and loads the first page. onPullDown
 * replaces the rows and resets mOffset to their count; onPullUp asks from mOffset and appends. A
 * tap turns every loaded song into an online Music, lets NetworkUtils check the connection, and
 * then plays the list from the tapped row. setListener needs mAdapter, which createAdapter sets.
 */
package com.downloader.blueberry.ffragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.adapter.base.BaseRecyclerAdapter;
import com.downloader.blueberry.adapter.base.BaseViewHolder;
import com.downloader.blueberry.enums.PlayModeEnum;
import com.downloader.blueberry.http.HttpCallback;
import com.downloader.blueberry.http.HttpClient;
import com.downloader.blueberry.listener.CheckNetListener;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.model.OnlineMusic;
import com.downloader.blueberry.model.OnlineMusicList;
import com.downloader.blueberry.utils.NetworkUtils;
import com.downloader.blueberry.utils.OnItemClickListener;
import com.downloader.blueberry.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The online tab of MusicActivity: songs of a Baidu billboard, a page at a time. Pulling down
 * reloads from the top, scrolling to the end loads the next page, and a tap plays the whole list
 * from that song.
 */
public class OnlineMusicFragment extends BaseStaggeredFragment implements OnItemClickListener<OnlineMusic> {

    /**
     * The billboard the home screen takes its tags from.
     */
    private static final String BILLBOARD_TYPE = "21";
    /**
     * Rows asked for per request, in both pull directions.
     */
    private static final int PAGE_SIZE = 20;

    private OnlineMusicAdapter mAdapter;
    /**
     * Offset of the next page: the number of songs loaded so far.
     */
    private int mOffset = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // BaseStaggeredFragment builds the view itself and skips these two calls.
        init();
        setListener();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_base_staggered;
    }

    @Override
    protected void init() {
        // Shows the spinner from code, because the first load is not started by a user's pull.
        swipeRefresh.setRefreshing(true);
        onPullDown();
    }

    @Override
    protected void setListener() {
        mAdapter.setListener(this);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        mAdapter = new OnlineMusicAdapter();
        return mAdapter;
    }

    @Override
    protected void onPullDown() {
        // Offset 0 always fetches the first page, whatever was loaded before.
        HttpClient.getSongListInfo(BILLBOARD_TYPE, PAGE_SIZE, 0, new HttpCallback<OnlineMusicList>() {
            @Override
            public void onSuccess(OnlineMusicList response) {
                // An empty answer is treated like a failed request: the spinner stops, a toast
                // shows and the old rows stay.
                if (response == null || response.getSong_list() == null) {
                    onFail(null);
                    return;
                }
                swipeRefresh.setRefreshing(false);
                // clear followed by addAll replaces the rows, so a refresh after paging drops the
                // later pages.
                mAdapter.clear();
                mAdapter.addAll(response.getSong_list());
                // Example: a first page of 20 songs sets mOffset to 20, so the next pull-up asks
                // from 20.
                mOffset = response.getSong_list().size();
                onRefreshFinish(true);
            }

            @Override
            public void onFail(Exception e) {
                swipeRefresh.setRefreshing(false);
                ToastUtils.show(R.string.load_fail);
            }
        });
    }

    @Override
    protected void onPullUp() {
        HttpClient.getSongListInfo(BILLBOARD_TYPE, PAGE_SIZE, mOffset, new HttpCallback<OnlineMusicList>() {
            @Override
            public void onSuccess(OnlineMusicList response) {
                if (response == null || response.getSong_list() == null || response.getSong_list().isEmpty()) {
                    // The end of the billboard: the footer says so, and a tap on it asks again.
                    loadMore.setVisibility(View.GONE);
                    noMoreData.setVisibility(View.VISIBLE);
                    return;
                }
                mAdapter.addAll(response.getSong_list());
                // Example: with 40 songs loaded and a page of 15 returned, mOffset becomes 55 and
                // the next request starts there.
                mOffset += response.getSong_list().size();
                onRefreshFinish(true);
            }

            @Override
            public void onFail(Exception e) {
                // mOffset is unchanged, so the next pull-up asks for the same page again.
                onRefreshFinish(false);
            }
        });
    }

    @Override
    public void onItemClick(OnlineMusic data, final int position) {
        final List<Music> musicList = new ArrayList<>();
        // Builds from all loaded songs, not just the tapped one, so position indexes musicList
        // exactly as it indexes the rows.
        for (OnlineMusic song : mAdapter.getSongs()) {
            Music music = new Music();
            music.setType(Music.Type.ONLINE);
            music.setPlayform(Music.PLATFORM.BAIDU);
            // song_id arrives as a string; parseLong throws NumberFormatException if it is not a
            // number.
            music.setSong_id(Long.parseLong(song.getSong_id()));
            music.setTitle(song.getTitle());
            music.setArtist(song.getArtist_name());
            music.setCoverPath(song.getPic_big());
            musicList.add(music);
        }
        // Playback starts only in next(), once the network check lets it go on; the list is built
        // beforehand, so it holds the rows as they were at tap time.
        NetworkUtils.checkWifiAndMobile(getActivity(), new CheckNetListener() {
            @Override
            public void next() {
                getPlayService().setMusicList(musicList);
                getPlayService().play(position, PlayModeEnum.LOOP);
            }
        });
    }

    @Override
    public void onSubItemClick(OnlineMusic data, int position, int resId) {
    }

    private static class OnlineMusicAdapter extends BaseRecyclerAdapter<OnlineMusic> {

        /**
         * Returns the adapter's own data list, so the tap handler reads the rows exactly as shown.
         */
        List<OnlineMusic> getSongs() {
            return data;
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_music, parent, false));
        }
    }

    private static class SongHolder extends BaseViewHolder<OnlineMusic> {
        private TextView tvTitle;
        private TextView tvArtist;

        SongHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvArtist = itemView.findViewById(R.id.tv_artist);
            // The shared row layout has a more button that this list does not use.
            itemView.findViewById(R.id.iv_more).setVisibility(View.GONE);
        }

        @Override
        public void setData(OnlineMusic data, int position) {
            tvTitle.setText(data.getTitle());
            tvArtist.setText(data.getArtist_name());
        }
    }
}
