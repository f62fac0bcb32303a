/*
 * Shows two swipeable tabs, the local music list and the download list, each a child fragment held
 * by a pager adapter. The argument flag read in onCreate decides whether init opens on the
 * download tab. Play and list-update events are forwarded only to the music tab.
 */
package com.downloader.blueberry.ffragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.downloader.blueberry.R;
import com.downloader.blueberry.adapter.FragmentPagerAdapter;
import com.downloader.blueberry.utils.binding.Bind;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @Bind(R.id.tab)
    private TabLayout tab;
    @Bind(R.id.vp)
    private ViewPager vp;
    private FragmentPagerAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Set from the "download_tab" argument; stays false when the fragment has no arguments.
     */
    private boolean isDownloadTab = false;

    private MyMusicFragment myMusicFragment;
    private MyDownloadFragment myDownloadFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isDownloadTab = args.getBoolean("download_tab");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init() {
        vp.addOnPageChangeListener(this);
        // Titles and fragments are added in the same order, so index 0 is the music tab and index
        // 1 the download tab.
        titles.add(getResources().getString(R.string.my_music));
        titles.add(getResources().getString(R.string.my_down));
        fragments.add(myMusicFragment = new MyMusicFragment());
        fragments.add(myDownloadFragment = new MyDownloadFragment());

        tab.setTabMode(TabLayout.MODE_FIXED);
        adapter = new FragmentPagerAdapter(getChildFragmentManager());
        adapter.addAll(fragments);
        adapter.addTitles(titles);
        vp.setAdapter(adapter);
        tab.setupWithViewPager(vp);
        tab.setTabsFromPagerAdapter(adapter);
        // Forwards the play event to the music tab right after it is created.
        onItemPlay();
        if (isDownloadTab) {
            // Page 1 is the download tab, per the order above.
            vp.setCurrentItem(1);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_local_music_parent;
    }

    public void onMusicListUpdate() {
        // Both forwarders do nothing until init has created the music fragment.
        if (myMusicFragment != null) {
            myMusicFragment.onMusicListUpdate();
        }
    }

    public void onItemPlay() {
        if (myMusicFragment != null) {
            myMusicFragment.onItemPlay();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Logs an analytics event for the chosen tab, then keeps the tab strip's selection matched
        // to the page.
        if (position == 0) {
            MobclickAgent.onEvent(getActivity(), "tab_local");
        } else if (position == 1) {
            MobclickAgent.onEvent(getActivity(), "tab_download");
        }
        tab.getTabAt(position).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
