/*
 * Keeps the app's small settings in the default SharedPreferences of the context handed to init,
 * which is held statically. Each getter and setter fetches those preferences again from that
 * context, so every call needs init to have run first. Typed pairs fix the keys for play mode, the
 * last play list, the last played song and the search keyword. getString, saveString and remove
 * reach any other key, as the search history does under its own key.
 */
package com.downloader.blueberry.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's shared preferences. MusicApplication calls init before anything reads them.
 */
public class Preferences {
    private static final String PLAY_MODE = "play_mode";
    private static final String LAST_MUSIC_LIST = "last_music_list";
    private static final String LAST_PLAY_MUSIC_ID = "last_play_music_id";
    private static final String SEARCH_KEYWORD = "search_keyword";

    /**
     * Null until init; whichever context was passed last is the one every call uses.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(sContext);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    /**
     * apply updates the in-memory values at once and writes the file in the background, so a read
     * right after already sees the new value.
     */
    public static void saveString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    /**
     * A PlayModeEnum value; LOOP when never saved.
     */
    public static int getPlayMode() {
        return getPreferences().getInt(PLAY_MODE, 0);
    }

    public static void savePlayMode(int mode) {
        getPreferences().edit().putInt(PLAY_MODE, mode).apply();
    }

    /**
     * The JSON of the last play list; "" when never saved.
     */
    public static String getLastMusicList() {
        return getString(LAST_MUSIC_LIST, "");
    }

    public static void setLastMusicList(String json) {
        saveString(LAST_MUSIC_LIST, json);
    }

    /**
     * Title plus artist of the last played song; "" when never saved.
     */
    public static String getLastPlayMusicId() {
        return getString(LAST_PLAY_MUSIC_ID, "");
    }

    public static void setLastPlayMusicId(String id) {
        saveString(LAST_PLAY_MUSIC_ID, id);
    }

    public static void setSearchKeyword(String keyword) {
        saveString(SEARCH_KEYWORD, keyword);
    }
}
