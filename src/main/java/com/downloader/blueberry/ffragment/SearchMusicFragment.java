/*
 * Hosts three search-engine child fragments in a tabbed ViewPager and sends each keyword to all
 * three at once. search skips blank keywords and repeats of the last keyword. Keywords that do not
 * come from the history list are saved to a JSON list in preferences, newest first and capped at
 * ten. Tab titles depend on the application id, and selecting a page logs an analytics event for
 * its position and selects the matching tab.
 */
package com.downloader.blueberry.ffragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.downloader.blueberry.R;
import com.downloader.blueberry.adapter.FragmentPagerAdapter;
import com.downloader.blueberry.utils.GsonUtils;
import com.downloader.blueberry.utils.Preferences;
import com.downloader.blueberry.utils.StrUtils;
import com.downloader.blueberry.utils.binding.Bind;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 搜索列表Fragment
 */
public class SearchMusicFragment extends BaseFragment implements ViewPager.OnPageChangeListener
        ,View.OnClickListener{


    /**
     * 腾讯引擎
     */
    public final static int ENGINE_MODE_TENCENT = 0x01;

    /**
     * 百度引擎
     */
    public final static int ENGINE_MODE_BAIDU = 0x02;

    /**
     * 历史记录
     */
    public final static int ENGINE_MODE_HISTORY = 0x03;
    /**
     * 酷狗引擎
     */
    public final static int ENGINE_MODE_KUGOU = 0x04;


    // tab bar
    @Bind(R.id.fragment_search_tab)
    private TabLayout tabLayout;
    @Bind(R.id.viewpager)
    private ViewPager viewPager;

    // fragment collection
    private List<Fragment> fragments = new ArrayList<>();
    // fragment title
    private List<String> titles = new ArrayList<>();

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Created up front so search can reach all three children even before their pages have been
     * shown or their views bound.
     */
    private SearchMusicTencentFragment tencentFragment = new SearchMusicTencentFragment();
    private SearchMusicBaiduFragment baiduFragment = new SearchMusicBaiduFragment();
    private SearchMusicKuGouFragment kuGouFragment = new SearchMusicKuGouFragment();

    // 上一次搜索内容记录
    private String previousKeyword;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void init() {
        // The order here fixes page positions 0, 1 and 2, which must match the titles added below
        // and the events in onPageSelected.
        fragments.add(tencentFragment);
        fragments.add(baiduFragment);
        fragments.add(kuGouFragment);

        // One of two title sets is chosen by the application id taken from the package name; each
        // set has three titles, one per fragment.
        if (StrUtils.getApplicationId(getActivity().getPackageName()).equals("freemusic")) {
            titles.add("QQ");
            titles.add("SoundCloud");
            titles.add("Youtube");
        } else {
            titles.add("Engine A");
            titles.add("Engine B");
            titles.add("Engine S");
        }

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager());
        adapter.addAll(fragments);
        adapter.addTitles(titles);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void setListener() {
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_online_search_music;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            MobclickAgent.onEvent(getActivity(), "tab_qq");
        } else if (position == 1) {
            MobclickAgent.onEvent(getActivity(), "tab_baidu");
        } else if (position == 2) {
            MobclickAgent.onEvent(getActivity(), "tab_kugou");
        }
        // Keeps the selected tab in step with the page after a swipe.
        tabLayout.getTabAt(position).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * keyword must not be null, because equals is called on it before the blank check.
     */
    public void search(String keyword, boolean isHistory) {

        // 如果内容没有变化或内容为空，则不请求
        if (keyword.equals(previousKeyword) || StringUtils.isBlank(keyword)) {
            return;
        }
        // Recorded before the history update, so the same keyword typed twice in a row is neither
        // searched nor saved again.
        previousKeyword = keyword;

        // 不是历史记录点击，保存到历史记录 list
        if (isHistory == false) {
            List<String> historyList = new ArrayList<String>();
            String historyListStr = Preferences.getString("search_historylist", "");
            if (StringUtils.isNotBlank(historyListStr)) {
                historyList = GsonUtils.fromJson(historyListStr, new TypeToken<List<String>>(){});
            }

            // A full list of 10 loses its oldest entry at index 9 before the new keyword goes in
            // at index 0, so it stays at 10. An earlier copy of the same keyword is not removed.
            if (historyList != null && !historyList.isEmpty() && historyList.size() == 10) {
                historyList.remove(9);
            }
            historyList.add(0, keyword);
            Preferences.saveString("search_historylist", GsonUtils.toJson(historyList));
        }

        // All three engines search the same keyword at the same time, whichever tab is visible.
        tencentFragment.searchMusic(keyword);
        baiduFragment.searchMusic(keyword);
        kuGouFragment.searchMusic(keyword);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
