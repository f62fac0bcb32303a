/*
 * Application that sets up app-wide state before any screen runs: it publishes itself as CONTEXT,
 * initialises Preferences and registers lifecycle callbacks. The callbacks push each created
 * activity onto AppCache's stack and remove it on destroy. They also keep sCurrentActivity on the
 * last created or resumed activity, falling back to the top of the stack when that activity goes
 * away. The first-launch and lock flags are plain instance fields that other code sets.
 */
package com.downloader.blueberry.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.downloader.blueberry.utils.Preferences;

/**
 * The app's Application. It publishes the application context, sets up the preferences and keeps
 * track of the open activities for AppCache and getCurrentActivity().
 */
public class MusicApplication extends Application {
    /**
     * Set in onCreate and null before it.
     */
    public static Context CONTEXT;

    /**
     * The last resumed activity, or the top of the stack once that one is destroyed. Background
     * threads read it, so it is volatile.
     */
    private static volatile Activity sCurrentActivity;

    /**
     * "1" on the very first launch, "0" later; the home screens set it from preferences.
     */
    private String isFirstStartUp = "1";

    /**
     * Set while the screen is locked with music playing (see LockScreenService).
     */
    private boolean isLock = false;

    @Override
    public void onCreate() {
        super.onCreate();
        CONTEXT = this;
        // Activities are created after Application.onCreate, so Preferences is ready before any
        // screen reads settings.
        Preferences.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppCache.addToStack(activity);
                // Set on create as well, so a newly created activity counts as current before it
                // resumes.
                sCurrentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppCache.removeFromStack(activity);
                // Only destroying the current activity triggers the fallback; destroying one in
                // the background leaves it unchanged.
                if (sCurrentActivity == activity) {
                    // Removal runs first, so the fallback is the newest activity still open; for
                    // example, with A under B, destroying B makes A current.
                    sCurrentActivity = AppCache.getTopActivity();
                }
            }
        });
    }

    /**
     * The resumed activity, or the top open one; null when no activity is open.
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    public String getIsFirstStartUp() {
        return isFirstStartUp;
    }

    public void setIsFirstStartUp(String isFirstStartUp) {
        this.isFirstStartUp = isFirstStartUp;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }
}
