package com.downloader.blueberry.http;

import com.downloader.blueberry.model.KuGouSearch;
import com.downloader.blueberry.model.OnlineMusic;
import com.downloader.blueberry.model.OnlineMusicList;
import com.downloader.blueberry.model.SearchMusic;
import com.downloader.blueberry.utils.UrlUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubs.host.Host;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private final List<Object> answers = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        Host.music();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private <T> HttpCallback<T> record() {
        return new HttpCallback<T>() {
            public void onSuccess(T data) { answers.add(data); }
            public void onFail(Exception e) { answers.add("fail"); }
        };
    }

    /** Records the lyric calls, reading the lyric out of the answer as PlayListMusic does. */
    private final CustomHttpCallback lyric = new CustomHttpCallback() {
        public void onSuccess(String body) throws JSONException {
            answers.add(new JSONObject(UrlUtil.jsonStringHandle(body)).getString("lyric").split("\n")[0]);
        }
        public void onFinish() { answers.add("finish"); }
        public void onFail(Exception e) { answers.add("fail"); }
    };

    @Test
    @SuppressWarnings("unchecked")
    public void kuGouSearchAnswersOnceWithEveryHitsPlayInfo() {
        HttpClient.searchKuGouMusic(1, 20, "blue", this.<List<KuGouSearch>>record());
        assertTrue(Host.waitFor(() -> !answers.isEmpty()));
        Host.idle();
        assertEquals(1, answers.size());
        List<String> hashes = new ArrayList<>();
        for (KuGouSearch hit : (List<KuGouSearch>) answers.get(0)) {
            hashes.add(hit.getHash());
            assertEquals("http://fs.open.kugou.com/" + hit.getHash() + ".mp3", hit.getUrl());
            assertEquals("http://singerimg.kugou.com/uploadpic/softhead/{size}/" + hit.getHash() + ".jpg", hit.getImgUrl());
        }
        String h = "A1B2C3D4E5F60718293A4B5C6D7E8F0";
        assertEquals(new HashSet<>(Arrays.asList(h + 1, h + 2, h + 3)), new HashSet<>(hashes));

        answers.clear();
        HttpClient.searchKuGouMusic(1, 20, "zzz", this.<List<KuGouSearch>>record());
        assertTrue(Host.waitFor(() -> !answers.isEmpty()));
        assertEquals(Collections.emptyList(), answers.get(0));
    }

    @Test
    public void baiduAnswersParseIntoTheModels() {
        HttpClient.searchMusic(1, 20, "river", this.<SearchMusic>record());
        HttpClient.getSongListInfo("21", 2, 1, this.<OnlineMusicList>record());
        assertTrue(Host.waitFor(() -> answers.size() == 2));
        SearchMusic search = answers.get(0) instanceof SearchMusic ? (SearchMusic) answers.get(0) : (SearchMusic) answers.get(1);
        OnlineMusicList billboard = answers.get(0) instanceof OnlineMusicList ? (OnlineMusicList) answers.get(0) : (OnlineMusicList) answers.get(1);
        List<SearchMusic.Song> songs = search.getResult().getSongInfo().getSongList();
        assertEquals(2, songs.size());
        assertEquals(Arrays.asList("877578", "Morning Light", "Blue River"),
                Arrays.asList(songs.get(0).getSongid(), songs.get(0).getSongname(), songs.get(0).getArtistname()));
        List<OnlineMusic> board = billboard.getSong_list();
        assertEquals(2, board.size());
        assertEquals(Arrays.asList("877579", "Evening Rain", "Blue River"),
                Arrays.asList(board.get(0).getSong_id(), board.get(0).getTitle(), board.get(0).getArtist_name()));
    }

    @Test
    public void lyricRequestsFinishAfterSuccessAndOnlyFailOtherwise() {
        HttpClient.getLrcTencent("001BlueRiver01", lyric);
        assertTrue(Host.waitFor(() -> answers.contains("finish")));
        assertEquals(Arrays.asList("[ti:Morning Light]", "finish"), answers);

        answers.clear();
        HttpClient.getLrcTencent("009Unknown", lyric); // answered without a lyric: onSuccess throws
        assertTrue(Host.waitFor(() -> !answers.isEmpty()));
        HttpClient.getKuGouLrc("FFFF", lyric); // no such hash: 404
        assertTrue(Host.waitFor(() -> answers.size() >= 2));
        Host.idle();
        assertEquals(Arrays.asList("fail", "fail"), answers);
    }
}
