/*
 * Runs PlayListMusic on online songs of three platforms and counts the listener's success and
 * failure callbacks. prepare() resets the counters, starts the task, then joins every new thread
 * named "Thread-" so that extra request threads finish before any assert. The tests then wait with
 * Host.waitFor for the callbacks or files and idle the main looper. They also read the task's
 * mCounter to check that each of its three steps answered once, whether the step fetched its data
 * or found it already on disk.
 */
package com.downloader.blueberry.executor;

import com.downloader.blueberry.listener.PrepareMusicListener;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import stubs.host.Host;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlayListMusicTest {
    /**
     * Written by the synchronized listener methods, reset by prepare(), and read by the waitFor
     * lambdas.
     */
    private int ok, fail;

    @Before
    public void setUp() {
        Host.music();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static Music song(Music.PLATFORM platform, String title, String artist) {
        Music m = new Music();
        m.setType(Music.Type.ONLINE);
        m.setPlayform(platform);
        m.setTitle(title);
        m.setArtist(artist);
        return m;
    }

    private static File lrc(Music m) {
        // The lyric path is built by appending the file name to the lyric dir string; the cover
        // uses the two-argument File constructor instead.
        return new File(FileUtils.getLrcDir() + FileUtils.getLrcFileName(m.getArtist(), m.getTitle()));
    }

    private static File cover(Music m) {
        return new File(FileUtils.getAlbumDir(), FileUtils.getAlbumFileName(m.getArtist(), m.getTitle()));
    }

    /** Starts one preparation; the QQ and KuGou lyric requests run on threads of their own, which
     * are let finish first so that they never count at the same moment as the main thread. */
    private PlayListMusic prepare(Music m) throws InterruptedException {
        ok = fail = 0;
        // Snapshot of the live threads; any thread not in it after execute() was started by the
        // task.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        PlayListMusic task = new PlayListMusic(m, new PrepareMusicListener() {
            public void onPrepare() { }
            public synchronized void onSuccess(Music music) { ok++; }
            public synchronized void onFail() { fail++; }
        });
        task.execute();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                // Waits up to 10 seconds for each thread; one still running after that is left
                // alone, and the asserts may then fail.
                t.join(10000);
            }
        }
        return task;
    }

    @Test
    public void eachPlatformIsReadyExactlyOnceFetchedOrOnDisk() throws Exception {
        Music baidu = song(Music.PLATFORM.BAIDU, "Morning Light", "Blue River");
        baidu.setSong_id(877578);
        Music qq = song(Music.PLATFORM.QQ, "Evening Rain", "Blue River");
        qq.setSongmid("002BlueRiver02");
        qq.setAlbummid("000AlbumDawn01");
        String hash = "A1B2C3D4E5F60718293A4B5C6D7E8F04";
        Music kugou = song(Music.PLATFORM.KUGOU, "Paper Boats", "Anna Stone");
        kugou.setHash(hash);
        kugou.setCoverPath("http://singerimg.kugou.com/uploadpic/softhead/{size}/" + hash + ".jpg");
        for (final Music m : new Music[]{baidu, qq, kugou}) {
            lrc(m).delete();
            cover(m).delete();
            // The first run finds no files, because they were deleted just above; the second run
            // finds the files the first one wrote.
            for (int run = 0; run < 2; run++) { // fetched, then lyric (and Baidu's cover) on disk
                PlayListMusic task = prepare(m);
                // Waits for a callback and for both files before the counters are read.
                assertTrue(Host.waitFor(() -> ok + fail > 0 && lrc(m).exists() && cover(m).exists()));
                Host.idle();
                assertEquals(m.getTitle(), 3, task.mCounter); // each step counted once
                // Each run has to end in exactly one success and no failure, whether its data was
                // fetched or read from disk.
                assertEquals(m.getTitle(), 1, ok);
                assertEquals(m.getTitle(), 0, fail);
                String lyric = new String(Files.readAllBytes(lrc(m).toPath()), StandardCharsets.UTF_8);
                // The lyric text must contain "title - artist", e.g. "Paper Boats - Anna Stone".
                assertTrue(lyric, lyric.contains(m.getTitle() + " - " + m.getArtist()));
            }
        }
        // The path contains the song id 877578 set above, both as a directory and as the file
        // name.
        assertEquals("http://yinyueshiting.baidu.com/data2/music/877578/877578.mp3", baidu.getPath());
        assertEquals(215000, baidu.getDuration());
    }

    @Test
    public void aFailingStandInIsReportedOnce() throws Exception {
        Music baidu = song(Music.PLATFORM.BAIDU, "Nothing", "Nobody");
        baidu.setSong_id(1);
        // A song id of 1 ends in a single failure callback and no success.
        prepare(baidu);
        assertTrue(Host.waitFor(() -> fail > 0));
        Host.idle();
        assertEquals(0, ok);
        assertEquals(1, fail);

        Music qq = song(Music.PLATFORM.QQ, "Nothing", "Nobody"); // neither lyric nor cover is known
        qq.setSongmid("009Unknown");
        qq.setAlbummid("009Unknown");
        final PlayListMusic task = prepare(qq);
        // every step answered once: the lyric and the cover failed, the info needs no request
        assertTrue(Host.waitFor(() -> task.mCounter >= 3 && ok > 0));
        Host.idle();
        // After the idle, exactly three step counts and one failure remain, and no cover file
        // exists for the unknown album.
        assertEquals(3, task.mCounter);
        assertEquals(1, fail);
        assertFalse(cover(qq).exists());
    }
}
