package com.downloader.blueberry.utils;

import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.model.MusicBySl;

import org.junit.Test;

import static org.junit.Assert.*;

/** The small parsing and conversion rules the requests and song lists rest on. */
public class UtilRulesTest {

    @Test
    public void jsonStringHandleCutsTheCallbackWrapper() {
        assertEquals("{\"a\":{\"b\":1}}", UrlUtil.jsonStringHandle("MusicJsonCallback({\"a\":{\"b\":1}});\n"));
        assertEquals("{\"a\":1}", UrlUtil.jsonStringHandle("{\"a\":1}"));
        assertEquals("", UrlUtil.jsonStringHandle(""));
        assertNull(UrlUtil.jsonStringHandle(null));
    }

    @Test
    public void timeToMillisecondReadsMinutesAndSeconds() {
        assertEquals(205000, TimeUtils.timeToMillisecond("03:25"));
        assertEquals(62000, TimeUtils.timeToMillisecond("1:02:03"));
        assertEquals(0, TimeUtils.timeToMillisecond("325"));
        assertEquals(0, TimeUtils.timeToMillisecond("ab:cd"));
    }

    private static Music music(Music.PLATFORM platform) {
        Music m = new Music();
        m.setPlayform(platform);
        m.setType(Music.Type.LOCAL);
        m.setTitle("Morning Light");
        m.setArtist("Blue River");
        m.setSongmid("001BlueRiver01");
        m.setAlbummid("000AlbumDawn01");
        m.setHash("A1B2");
        m.setPath("/p.mp3");
        return m;
    }

    @Test
    public void musicBySlCopiesEachPlatformsOwnIds() {
        Music baidu = music(Music.PLATFORM.BAIDU);
        assertEquals("null", MusicBySl.castTo(baidu).getSong_id());
        baidu.setSong_id(877578);
        MusicBySl b = MusicBySl.castTo(baidu);
        assertEquals("877578", b.getSong_id());
        assertEquals("Blue River", b.getAuthor());
        assertNull(b.getSongmid());
        assertEquals(Music.Type.LOCAL, b.getType());

        MusicBySl q = MusicBySl.castTo(music(Music.PLATFORM.QQ));
        assertEquals("001BlueRiver01", q.getSongmid());
        assertEquals("000AlbumDawn01", q.getAlbum_id());
        assertNull(q.getHash());
        assertEquals(Music.PLATFORM.QQ, q.getPlayform());

        MusicBySl k = MusicBySl.castTo(music(Music.PLATFORM.KUGOU));
        assertEquals("A1B2", k.getHash());
        assertEquals("/p.mp3", k.getPath());

        MusicBySl x = MusicBySl.castTo(music(Music.PLATFORM.XIMALAYA));
        assertNull(x.getTitle());
        assertEquals(Music.PLATFORM.BAIDU, x.getPlayform());
        assertEquals(Music.Type.ONLINE, x.getType());
    }
}
