/*
 * Exercises the song-list and recently-played rules of SongListUtils through its static calls
 * only. Each song is built with song(), and a list's contents and order are checked together as
 * one string from titles(). The first test covers creating lists, adding to them, and removing a
 * song from one list or from all of them. The second covers which plays the recently-played list
 * records, how it orders and merges them, and its size cap.
 */
package com.downloader.blueberry.utils;

import com.downloader.blueberry.model.Music;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubs.host.Host;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SongListUtilsTest {

    @After
    public void tearDown() {
        // Destroys the services Host started and empties AppCache's activity stack and music list,
        // so that state does not carry into the next test.
        Host.stop();
    }

    /**
     * Every song gets the same artist, so the songs here differ only by title, type, platform and
     * path, and the tests can vary those to see which ones SongListUtils ignores.
     */
    private static Music song(String title, Music.Type type, Music.PLATFORM platform, String path) {
        Music m = new Music();
        m.setTitle(title);
        m.setArtist("Blue River");
        m.setType(type);
        m.setPlayform(platform);
        m.setPath(path);
        return m;
    }

    /**
     * Each title is followed by ';', so one string checks both order and count: [Evening Rain,
     * Morning Light] gives "Evening Rain;Morning Light;", and an empty list gives "".
     */
    private static String titles(List<Music> list) {
        StringBuilder sb = new StringBuilder();
        for (Music m : list) {
            sb.append(m.getTitle()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void songListsAddNewestFirstAndASongLeavesEveryList() {
        SongListUtils.create("Road");
        SongListUtils.create("Home");
        // "Road" was created before "Home" but is listed after it, so the newest list comes first.
        assertEquals(Arrays.asList("Home", "Road"), SongListUtils.getSongList());
        assertTrue(SongListUtils.isExists("Road"));
        // Name lookup is case-sensitive: "road" does not match "Road".
        assertFalse(SongListUtils.isExists("road"));

        Music light = song("Morning Light", Music.Type.ONLINE, Music.PLATFORM.BAIDU, null);
        Music rain = song("Evening Rain", Music.Type.ONLINE, Music.PLATFORM.QQ, null);
        SongListUtils.addMusicToSongList("Road", light);
        SongListUtils.addMusicToSongList("Road", rain);
        SongListUtils.addMusicToSongList("Home", light);
        // Rain was added after light, so it leads the list.
        assertEquals("Evening Rain;Morning Light;", titles(SongListUtils.getMusicListBySongListName("Road")));

        // the same title and artist, found as a downloaded file
        SongListUtils.deleteMusicAllSongList(song("Morning Light", Music.Type.LOCAL, Music.PLATFORM.BAIDU, "/x.mp3"));
        // A LOCAL copy with a file path still matches the ONLINE entries, and it leaves both
        // lists.
        assertEquals("Evening Rain;", titles(SongListUtils.getMusicListBySongListName("Road")));
        assertEquals("", titles(SongListUtils.getMusicListBySongListName("Home")));

        // a song the list does not hold, from a list or an emptied list, removes nothing
        SongListUtils.removeMusicToSongList("Road", light);
        SongListUtils.removeMusicToSongList("Home", light);
        assertEquals("Evening Rain;", titles(SongListUtils.getMusicListBySongListName("Road")));
        assertEquals("", titles(SongListUtils.getMusicListBySongListName("Home")));

    }

    @Test
    public void recentlyPlayedKeepsOnlineSongsOnceNewestFirst() {
        SongListUtils.addMusicToNewlyPlayList(song("Morning Light", Music.Type.ONLINE, Music.PLATFORM.BAIDU, null));
        SongListUtils.addMusicToNewlyPlayList(song("Evening Rain", Music.Type.ONLINE, Music.PLATFORM.QQ, null));
        // played again from another service: equal by title and artist, so it moves to the front
        SongListUtils.addMusicToNewlyPlayList(song("Morning Light", Music.Type.ONLINE, Music.PLATFORM.KUGOU, "http://a.com/1.mp3"));
        SongListUtils.addMusicToNewlyPlayList(song("Local", Music.Type.LOCAL, Music.PLATFORM.BAIDU, "/l.mp3"));
        SongListUtils.addMusicToNewlyPlayList(song("Radio", Music.Type.ONLINE, Music.PLATFORM.XIMALAYA, null));
        List<Music> recent = SongListUtils.getNewlyPlayList();
        // Only the two ONLINE songs remain. The LOCAL song and the XIMALAYA one are never
        // recorded, and the replay of Morning Light leaves a single entry at the front.
        assertEquals("Morning Light;Evening Rain;", titles(recent));
        // The front entry carries the replay's platform, so the newer play's data takes the place
        // of the older entry's.
        assertEquals(Music.PLATFORM.KUGOU, recent.get(0).getPlayform());

        // 105 distinct new plays push the list past its cap.
        for (int i = 0; i < 105; i++) {
            SongListUtils.addMusicToNewlyPlayList(song("S" + i, Music.Type.ONLINE, Music.PLATFORM.BAIDU, null));
        }
        recent = SongListUtils.getNewlyPlayList();
        // The test only bounds the size; it does not fix it at exactly 100.
        assertTrue(recent.size() <= 100);
        assertEquals("S104", recent.get(0).getTitle());
        // Morning Light is now older than 105 newer plays, and at most 100 entries are kept, so
        // nothing played before the loop can remain.
        assertFalse(recent.contains(song("Morning Light", Music.Type.ONLINE, Music.PLATFORM.BAIDU, null)));
    }
}
