/*
 * Lists AppCache's music list in a MyDownAdapter and keeps the playing row checked. init fills the
 * list and marks the playing song. onMusicListUpdate and onItemPlay are public so that other code
 * can refresh the list when it or the playing song changes. A tap hands the same list to
 * PlayService and plays from the tapped position in LOOP mode.
 */
package com.downloader.blueberry.ffragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.adapter.MyDownAdapter;
import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.enums.PlayModeEnum;
import com.downloader.blueberry.utils.binding.Bind;

/**
 * The local songs tab: the songs of AppCache's music list with the playing one marked. A tap plays
 * the list from that song.
 */
public class MyMusicFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @Bind(R.id.lv_my_music)
    private ListView lvMyMusic;
    private MyDownAdapter adapter;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_my_music;
    }

    @Override
    protected void init() {
        // No "more" listener is set, so the rows show no "more" button.
        adapter = new MyDownAdapter(getActivity());
        adapter.addAll(AppCache.getMusicList());
        lvMyMusic.setAdapter(adapter);
        onItemPlay();
    }

    @Override
    protected void setListener() {
        lvMyMusic.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sets the list first, so the tapped position indexes the same list that the rows show.
        getPlayService().setMusicList(AppCache.getMusicList());
        getPlayService().play(position, PlayModeEnum.LOOP);
    }

    /**
     * Shows the music list again. Calls before the views exist do nothing.
     */
    public void onMusicListUpdate() {
        if (adapter != null) {
            adapter.addAll(AppCache.getMusicList());
            onItemPlay();
        }
    }

    /**
     * Marks the playing song and scrolls to it. Calls before the views exist, or while no song of
     * the list plays, do nothing.
     */
    public void onItemPlay() {
        // A null service is also skipped, because PlayService may not be available yet when this
        // runs.
        if (lvMyMusic == null || getPlayService() == null) {
            return;
        }
        // indexOf compares with equals and gives -1 when the playing song is not in the list, a
        // case the check below skips.
        int position = AppCache.getMusicList().indexOf(getPlayService().getPlayingMusic());
        if (position >= 0) {
            lvMyMusic.setItemChecked(position, true);
            lvMyMusic.setSelection(position);
        }
    }
}
