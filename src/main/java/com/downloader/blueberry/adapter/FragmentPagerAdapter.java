/*
 * Pager adapter that keeps its pages as a list of fragments and shows them through FragmentManager
 * transactions. instantiateItem adds a fragment to the container the first time and shows it after
 * that. destroyItem only hides it, so a fragment stays added once shown until remove or clear
 * takes it out. Titles sit in a separate list that does not notify the pager.
 */
package com.downloader.blueberry.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理Fragment的viewpager适配器
 */
public class FragmentPagerAdapter extends PagerAdapter {

    public List<Fragment> fragmentList = new ArrayList<>();

    private List<String> titles = new ArrayList<>();

    /**
     * Every transaction here goes through this manager; pages are added to the container by its
     * view id.
     */
    FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public void add(Fragment fragment) {
        fragmentList.add(fragment);
        notifyDataSetChanged();
    }

    public void addAll(List<Fragment> fragmentList) {
        this.fragmentList.addAll(fragmentList);
        notifyDataSetChanged();
    }

    public void addTitles(List<String> titles) {
        // Adding titles does not notify the pager, so they take effect on the next
        // notifyDataSetChanged.
        this.titles.addAll(titles);
    }

    public void addTitle(String title) {
        titles.add(title);
    }

    /**
     * 移除Fragment
     */
    public void remove(int position) {
        // Positions at or past the end are ignored; only a fragment that is already added needs a
        // remove transaction before it leaves the list.
        if (position < fragmentList.size()) {
            Fragment fragment = fragmentList.get(position);
            if (fragment.isAdded()) {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.remove(fragment);
                // commitAllowingStateLoss lets the commit run even after the host has saved its
                // state, but the change may then be lost on a state restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
            fragmentList.remove(position);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((Fragment) object).getView();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragmentList.get(position);
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // A fragment that destroyItem hid is still added, so bringing it back only needs show; its
        // view is kept, not recreated.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(container.getId(), fragment);
        } else {
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        return fragment;
    }


    /**
     * 销毁Fragment
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is the object the pager passes; its old position may no longer match the list.
        Fragment fragment = (Fragment) object;
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.hide(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void clear() {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        for (Fragment fragment : fragmentList) {
            if (fragment.isAdded()) {
                fragmentTransaction.remove(fragment);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
        fragmentList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every page makes each notifyDataSetChanged rebuild all pages, so add,
        // remove and clear appear on screen.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when there is one per fragment; for example, 3 fragments with 2
        // titles fall back to the superclass, which returns null.
        if (titles.size() > 0 && titles.size() == fragmentList.size()) {
            return titles.get(position);
        } else {
            return super.getPageTitle(position);
        }
    }
}
