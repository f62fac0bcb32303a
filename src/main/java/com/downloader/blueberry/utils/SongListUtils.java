/*
 * Keeps user playlists and a recently played list as JSON strings in Preferences, through
 * GsonUtils. SONG_LIST holds the ordered playlist names. Each playlist's songs live under "song_"
 * plus its name, so create, rename and delete must keep the two in step. Every method reads the
 * JSON, changes the list in memory and writes the whole list back; nothing is cached between
 * calls. Playlist removal matches songs by title and artist, while the recently played list relies
 * on Music.equals.
 */
package com.downloader.blueberry.utils;

import com.downloader.blueberry.model.Music;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SongListUtils {
    /**
     * Preference key for the JSON array of playlist names, with the newest name first.
     */
    private static String SONG_LIST = "SONG_LIST";


    public static void create(String songListName) {
        String songListStr = Preferences.getString(SONG_LIST, "");
        List<String> list = new ArrayList<String>();
        if (StringUtils.isNotBlank(songListStr)) {
            list = GsonUtils.fromJson(songListStr,
                    new TypeToken<List<String>>() {
                    });
        }
        // New names go to the front. A duplicate name is added again, so callers can check
        // isExists first.
        list.add(0, songListName);
        Preferences.saveString(SONG_LIST, GsonUtils.toJson(list));
    }

    public static List<String> delete(String songListName) {
        String songListStr = Preferences.getString(SONG_LIST, "");
        List<String> list = new ArrayList<String>();
        if (StringUtils.isNotBlank(songListStr)) {
            list = GsonUtils.fromJson(songListStr,
                    new TypeToken<List<String>>() {
                    });
        }
        // Removes only the first equal name; an absent name leaves the list unchanged. The
        // playlist's song entry is dropped as well.
        list.remove(songListName);
        Preferences.saveString(SONG_LIST, GsonUtils.toJson(list));
        Preferences.remove("song_" + songListName);
        return list;
    }

    public static List<String> rename(String oldSongListName,
                                      String newSongListName) {
        String songListStr = Preferences.getString(SONG_LIST, "");
        List<String> list = new ArrayList<String>();
        if (StringUtils.isNotBlank(songListStr)) {
            list = GsonUtils.fromJson(songListStr,
                    new TypeToken<List<String>>() {
                    });
            // Only the first exact match is renamed. The song entry still moves to the new key
            // whether or not the old name was found.
            int index = getIndex(list, oldSongListName);
            if (index != -1) {
                list.set(index, newSongListName);
            }
        }
        Preferences.saveString(SONG_LIST, GsonUtils.toJson(list));


        Preferences.saveString("song_" + newSongListName, Preferences.getString("song_" + oldSongListName, ""));
        Preferences.remove("song_" + oldSongListName);
        return list;
    }


    public static void addMusicToSongList(String songListName, Music music) {
        String songLisMusicStr = Preferences.getString("song_" + songListName, "");
        List<Music> list = GsonUtils.fromJson(songLisMusicStr, new TypeToken<List<Music>>() {
        });

        // A null parse result starts a fresh list.
        if (list == null) {
            list = new ArrayList<>();
        }
        // Newest additions go to the front, with no duplicate check.
        list.add(0, music);
        Preferences.saveString("song_" + songListName, GsonUtils.toJson(list));
    }

    public static List<Music> removeMusicToSongList(String songListName, Music music) {
        String songLisMusicStr = Preferences.getString("song_" + songListName, "");
        List<Music> list = GsonUtils.fromJson(songLisMusicStr, new TypeToken<List<Music>>() {
        });

        if (list != null) {
            // Only the first song with the same artist and title is removed.
            int index = findMusicListIndex(list, music);
            if (index != -1) {
                list.remove(index);
            }
        }

        // When the parse gave null, that null is saved and returned as it is.
        Preferences.saveString("song_" + songListName, GsonUtils.toJson(list));
        return list;
    }

    public static List<Music> getMusicListBySongListName(String songListName) {
        String songLisMusicStr = Preferences.getString("song_" + songListName, "");
        List<Music> list = new ArrayList<>();
        // A blank stored value returns an empty list without parsing.
        if (StringUtils.isNotBlank(songLisMusicStr)) {
            list = GsonUtils.fromJson(songLisMusicStr,
                    new TypeToken<List<Music>>() {
                    });
        }

        return list;
    }

    public static List<String> getSongList() {
        String songListStr = Preferences.getString(SONG_LIST, "");
        List<String> list = new ArrayList<String>();
        if (StringUtils.isNotBlank(songListStr)) {
            list = GsonUtils.fromJson(songListStr,
                    new TypeToken<List<String>>() {
                    });
        }
        return list;
    }


    //判断歌单名是否存在
    public static boolean isExists(String songListName) {
        boolean result = false;
        String songListStr = Preferences.getString(SONG_LIST, "");
        List<String> list = new ArrayList<String>();
        if (StringUtils.isNotBlank(songListStr)) {
            list = GsonUtils.fromJson(songListStr,
                    new TypeToken<List<String>>() {
                    });
            if (list != null && !list.isEmpty()) {
                // indexOf uses equals, so the match is exact and case-sensitive.
                if (list.indexOf(songListName) != -1) {
                    result = true;
                }

            }
        }
        return result;
    }


    /**
     * Returns the first exact, case-sensitive match, or -1 when there is none.
     */
    public static int getIndex(List<String> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(name)) {
                return i;
            }
        }
        return -1;
    }


    public static int findMusicListIndex(List<Music> list, Music music) {
        for (int i = 0; i < list.size(); i++) {
            Music temp = list.get(i);
            // The match needs both artist and title equal. Fields are read from the stored entry,
            // so they must be non-null there.
            if (temp.getArtist().equals(music.getArtist()) && temp.getTitle().equals(music.getTitle())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 从所有歌单中删除该歌曲
     */
    public static void deleteMusicAllSongList(Music music) {
        // Ximalaya items are left in every playlist.
        if (music.getPlayform() == Music.PLATFORM.XIMALAYA) {
            return;
        }

        List<String> list = getSongList();

        for (String songListName : list) {
            List<Music> musicList = getMusicListBySongListName(songListName);
            // The loop walks a separately loaded copy, while each removal re-reads Preferences and
            // drops the first matching song. So every duplicate in a playlist is removed, one per
            // match, without modifying the list being iterated.
            for (Music temp : musicList) {
                if (temp.getTitle().equals(music.getTitle()) && temp.getArtist().equals(music.getArtist())) {
                    removeMusicToSongList(songListName, temp);
                }
            }
        }
    }


    public static void addMusicToNewlyPlayList(Music music) {
        // Ximalaya and local songs are never recorded as recently played.
        if (music.getPlayform() == Music.PLATFORM.XIMALAYA || music.getType() == Music.Type.LOCAL) {
            return;
        }

        String songLisMusicStr = Preferences.getString("newly_played_list", "");
        List<Music> list = GsonUtils.fromJson(songLisMusicStr, new TypeToken<List<Music>>() {
        });

        if (list == null) {
            list = new ArrayList<>();
        }


        // Uses Music.equals, so a song that is already listed moves to the front instead of
        // appearing twice.
        if (list.contains(music)) {
            list.remove(music);
        }


        list.add(0, music);

        // Keeps the 100 newest entries: with 101 items, indices 0 to 99 stay and the oldest is
        // dropped.
        if (list.size() > 100) {
            list = list.subList(0, 100);
        }


        Preferences.saveString("newly_played_list", GsonUtils.toJson(list));
    }


    public static List<Music> getNewlyPlayList() {
        String songLisMusicStr = Preferences.getString("newly_played_list", "");
        // Unlike getMusicListBySongListName, this has no empty-list fallback; the caller gets
        // whatever the parse yields.
        return GsonUtils.fromJson(songLisMusicStr, new TypeToken<List<Music>>() {
        });
    }
}
