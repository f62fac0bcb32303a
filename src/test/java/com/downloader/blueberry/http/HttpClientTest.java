/*
 * Tests JSON response parsing in JsonCallback and the searchKuGouMusic call of HttpClient. A
 * callback built by record stores each result in the shared answers list, or the string "fail" on
 * error. The test thread then waits on that list and checks how many answers arrived and what they
 * hold.
 */
package com.downloader.blueberry.http;

import com.downloader.blueberry.model.KuGouSearch;
import com.downloader.blueberry.model.Lrc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import stubs.host.Host;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * The list is synchronized because the callbacks add to it while the test thread polls and
     * reads it.
     */
    private final List<Object> answers = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        Host.music();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * A failure is stored as the string "fail", so a failed search makes the later cast to a List
     * throw instead of passing.
     */
    private <T> HttpCallback<T> record() {
        return new HttpCallback<T>() {
            public void onSuccess(T data) { answers.add(data); }
            public void onFail(Exception e) { answers.add("fail"); }
        };
    }

    /** A body that is not the expected JSON is an error for the callback, not a null result. */
    @Test
    public void anUnreadableJsonAnswerIsAnError() {
        // The handlers are empty because only parseNetworkResponse is under test.
        JsonCallback<Lrc> callback = new JsonCallback<Lrc>(Lrc.class) {
            public void onError(Call call, Exception e, int id) { }
            public void onResponse(Lrc response, int id) { }
        };
        // Response.Builder needs a request, protocol, code and message. The body is plain text
        // under a 200 status, so only the content is wrong.
        Response answer = new Response.Builder().request(new Request.Builder().url("http://tingapi.ting.baidu.com/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("text/plain"), "Service unavailable")).build();
        try {
            callback.parseNetworkResponse(answer, 0);
            // fail() is reached only if parsing returned normally instead of throwing an
            // IOException.
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void kuGouSearchAnswersOnceWithEveryHitsPlayInfo() {
        HttpClient.searchKuGouMusic(1, 20, "blue", record());
        assertTrue(Host.waitFor(() -> !answers.isEmpty()));
        Host.idle();
        // Idling after the first answer gives any later callbacks time to arrive. Exactly one
        // answer means the search calls back once for all hits, not once per hit.
        assertEquals(1, answers.size());
        List<String> hashes = new ArrayList<>();
        for (KuGouSearch hit : (List<KuGouSearch>) answers.get(0)) {
            hashes.add(hit.getHash());
            assertEquals("http://fs.open.kugou.com/" + hit.getHash() + ".mp3", hit.getUrl());
            // The {size} placeholder must stay literally in the image URL.
            assertEquals("http://singerimg.kugou.com/uploadpic/softhead/{size}/" + hit.getHash() + ".jpg", hit.getImgUrl());
        }
        String hashPrefix = "A1B2C3D4E5F60718293A4B5C6D7E8F0";
        // The hashes are compared as sets because the order of hits is not fixed.
        assertEquals(new HashSet<>(Arrays.asList(hashPrefix + 1, hashPrefix + 2, hashPrefix + 3)), new HashSet<>(hashes));

        answers.clear();
        HttpClient.searchKuGouMusic(1, 20, "zzz", record());
        assertTrue(Host.waitFor(() -> !answers.isEmpty()));
        // A keyword with no hits must still succeed, with an empty list rather than "fail".
        assertEquals(Collections.emptyList(), answers.get(0));
    }
}
