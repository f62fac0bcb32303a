/*
 * Static holder of the process-wide state shared by the screens and the play service. PlayService
 * sets the service reference itself, and it is null until then, so readers check for null.
 * MusicApplication's lifecycle callbacks feed the activity stack in creation order, with the
 * newest last. clearStack finishes the activities from newest to oldest.
 */
package com.downloader.blueberry.application;

import android.app.Activity;

import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.service.PlayService;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state: the running play service, the current song list and the stack of open
 * activities (kept by MusicApplication's lifecycle callbacks).
 */
public class AppCache {
    /**
     * volatile because SplashActivity polls it from a background thread.
     */
    private static volatile PlayService sPlayService;
    private static final List<Music> sMusicList = new ArrayList<>();
    private static final List<Activity> sActivityStack = new ArrayList<>();

    public static PlayService getPlayService() {
        return sPlayService;
    }

    public static void setPlayService(PlayService playService) {
        sPlayService = playService;
    }

    /**
     * The live list; callers change it in place.
     */
    public static List<Music> getMusicList() {
        return sMusicList;
    }

    /**
     * Finishes every open activity, the top one first.
     */
    public static void clearStack() {
        // The stack is copied and emptied first because each finish later leads to
        // removeFromStack; the loop walks the copy, not the list that is being changed.
        List<Activity> activities = new ArrayList<>(sActivityStack);
        sActivityStack.clear();
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
    }

    static void addToStack(Activity activity) {
        sActivityStack.add(activity);
    }

    static void removeFromStack(Activity activity) {
        sActivityStack.remove(activity);
    }

    static Activity getTopActivity() {
        // The newest activity still open, or null when none is.
        return sActivityStack.isEmpty() ? null : sActivityStack.get(sActivityStack.size() - 1);
    }
}
