// Stand-in for the three music services the app reaches (Baidu "ting" API, QQ music search,
// lyric, stream and cover hosts, KuGou search, play info and lyric): a local HTTP proxy that
// answers their requests from the small Catalogue.
package stubs.music;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.music.Catalogue.Song;

/**
 * Runs on 127.0.0.1 as the app's HTTP proxy: requests arrive with absolute URIs and are dispatched
 * on host, path and query. Anything it does not know answers 404.
 */
public final class MusicServer {

    private static final String BAIDU_AUDIO_HOST = "yinyueshiting.baidu.com";
    private static final String BAIDU_DATA_HOST = "musicdata.baidu.com";
    private static final String KUGOU_AUDIO_HOST = "fs.open.kugou.com";
    private static final String KUGOU_IMG_HOST = "singerimg.kugou.com";

    private static final Pattern BAIDU_AUDIO = Pattern.compile("/data2/music/(\\d+)/\\1\\.mp3");
    private static final Pattern BAIDU_PIC = Pattern.compile("/data2/pic/(\\d+)\\.jpg");
    private static final Pattern QQ_STREAM = Pattern.compile("/(C100|C400|M500|M800)(\\w+)\\.(m4a|mp3)");
    private static final Pattern QQ_COVER = Pattern.compile("/music/photo_new/T002R300x300M000(\\w+)\\.jpg");
    private static final Pattern KUGOU_AUDIO = Pattern.compile("/(\\w+)\\.mp3");
    private static final Pattern KUGOU_IMG = Pattern.compile("/uploadpic/softhead/\\d+/(\\w+)\\.jpg");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;

    private MusicServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Binds 127.0.0.1 on a free port and starts answering. */
    public static MusicServer start() {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService executor = Executors.newCachedThreadPool();
        final MusicServer music = new MusicServer(server, executor);
        server.createContext("/", music::handle);
        server.setExecutor(executor);
        server.start();
        return music;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** One answer: status, content type and body. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        }
        Reply reply;
        try {
            reply = route(host.toLowerCase(), uri.getRawPath(), query(uri.getRawQuery()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = null;
        }
        if (reply == null) {
            reply = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply route(String host, String path, Map<String, String> q) {
        Matcher m;
        switch (host) {
            case "tingapi.ting.baidu.com":
                return "/v1/restserver/ting".equals(path) ? baidu(q) : null;
            case BAIDU_AUDIO_HOST:
                m = BAIDU_AUDIO.matcher(path);
                // The response is a generated WAV sent as audio/wav, where Baidu's host serves the
                // song's MP3; 4000 samples at 8 kHz give the player half a second of tone.
                return m.matches() ? audio(Catalogue.bySongId(m.group(1)), 4000) : null;
            case BAIDU_DATA_HOST:
                if ((m = BAIDU_PIC.matcher(path)).matches()) {
                    return cover(Catalogue.bySongId(m.group(1)));
                }
                return null;
            case "c.y.qq.com":
                if ("/soso/fcgi-bin/search_for_qq_cp".equals(path)) {
                    return qqSearch(q);
                }
                return "/lyric/fcgi-bin/fcg_query_lyric.fcg".equals(path) ? qqLyric(q) : null;
            case "dl.stream.qqmusic.qq.com":
                // Only the path is passed on. The vkey and guid query parameters that QQ's stream
                // host needs before it gives out a file are never checked, so any well-formed link
                // to a held quality plays.
                return qqStream(path);
            case "y.gtimg.cn":
                m = QQ_COVER.matcher(path);
                return m.matches() ? cover(Catalogue.byAlbummid(m.group(1))) : null;
            case "mobilecdn.kugou.com":
                return "/api/v3/search/song".equals(path) ? kugouSearch(q) : null;
            case "m.kugou.com":
                if ("/app/i/getSongInfo.php".equals(path) && "playInfo".equals(q.get("cmd"))) {
                    return kugouInfo(q.get("hash"));
                }
                if ("/app/i/krc.php".equals(path) && "100".equals(q.get("cmd"))) {
                    Song song = Catalogue.byHash(String.valueOf(q.get("hash")));
                    return song == null ? null : text(song.lrc());
                }
                return null;
            case KUGOU_AUDIO_HOST:
                m = KUGOU_AUDIO.matcher(path);
                return m.matches() ? audio(Catalogue.byHash(m.group(1)), 4000) : null;
            case KUGOU_IMG_HOST:
                m = KUGOU_IMG.matcher(path);
                return m.matches() ? cover(Catalogue.byHash(m.group(1))) : null;
            default:
                return null;
        }
    }

    // ---- Baidu ting ----

    private static Reply baidu(Map<String, String> q) {
        String method = String.valueOf(q.get("method"));
        Map<String, Object> answer = new LinkedHashMap<>();
        if ("baidu.ting.billboard.billList".equals(method)) {
            List<Object> list = new ArrayList<>();
            // The chart type parameter is ignored, so every chart returns the same slice of the
            // catalogue, whereas Baidu's billList gives a different list for each type.
            for (Song s : Catalogue.slice(Catalogue.SONGS, number(q.get("offset"), 0), number(q.get("size"), 10))) {
                Map<String, Object> item = baiduSong(s);
                item.put("artist_name", s.artist);
                item.put("pic_big", baiduPic(s));
                list.add(item);
            }
            answer.put("song_list", list);
            answer.put("error_code", 22000);
        } else if ("baidu.ting.search.merge".equals(method)) {
            List<Song> hits = Catalogue.search(q.get("query"));
            List<Object> list = new ArrayList<>();
            for (Song s : Catalogue.page(hits, number(q.get("page_no"), 1), number(q.get("page_size"), 20))) {
                list.add(baiduSong(s));
            }
            Map<String, Object> songInfo = new LinkedHashMap<>();
            songInfo.put("total", hits.size());
            if (!hits.isEmpty()) {
                // a keyword with no hits gets no song list at all
                songInfo.put("song_list", list);
            }
            answer.put("error_code", 22000);
            answer.put("result", Collections.singletonMap("song_info", songInfo));
        } else if ("baidu.ting.song.play".equals(method) || "baidu.ting.song.lry".equals(method)) {
            Song s = Catalogue.bySongId(q.get("songid"));
            if (s == null) {
                answer.put("error_code", 22001);
            } else if (method.endsWith("lry")) {
                answer.put("title", s.title);
                answer.put("lrcContent", s.lrc());
            } else {
                Map<String, Object> info = baiduSong(s);
                info.put("pic_radio", baiduPic(s));
                Map<String, Object> bitrate = new LinkedHashMap<>();
                bitrate.put("file_link", "http://" + BAIDU_AUDIO_HOST + "/data2/music/" + s.songId + "/" + s.songId + ".mp3");
                bitrate.put("file_duration", s.seconds);
                answer.put("songinfo", info);
                answer.put("bitrate", bitrate);
                answer.put("error_code", 22000);
            }
        } else {
            return null;
        }
        return json(GSON.toJson(answer));
    }

    private static Map<String, Object> baiduSong(Song s) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("song_id", s.songId);
        item.put("title", s.title);
        item.put("author", s.artist);
        item.put("album_title", s.album);
        item.put("pic_small", baiduPic(s));
        item.put("versions", "");
        return item;
    }

    private static String baiduPic(Song s) {
        return "http://" + BAIDU_DATA_HOST + "/data2/pic/" + s.songId + ".jpg";
    }

    // ---- QQ music ----

    private static Reply qqSearch(Map<String, String> q) {
        List<Song> hits = Catalogue.search(q.get("w"));
        List<Object> list = new ArrayList<>();
        for (Song s : Catalogue.page(hits, number(q.get("p"), 1), number(q.get("n"), 20))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("songid", Long.parseLong(s.songId));
            item.put("songmid", s.songmid);
            item.put("songname", s.title);
            item.put("albummid", s.albummid);
            item.put("interval", s.seconds);
            Map<String, Object> singer = new LinkedHashMap<>();
            singer.put("name", s.artist);
            item.put("singer", Collections.singletonList(singer));
            list.add(item);
        }
        Map<String, Object> song = new LinkedHashMap<>();
        song.put("totalnum", hits.size());
        song.put("list", list);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("data", Collections.singletonMap("song", song));
        return json("callback(" + GSON.toJson(answer) + ")");
    }

    private static Reply qqLyric(Map<String, String> q) {
        Song s = Catalogue.bySongmid(q.get("songmid"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("retcode", s == null ? -1901 : 0);
        answer.put("code", s == null ? -1901 : 0);
        if (s != null) {
            answer.put("lyric", s.lrc());
        }
        String callback = q.containsKey("callback") ? q.get("callback") : "MusicJsonCallback";
        return json(callback + "(" + GSON.toJson(answer) + ")");
    }

    /** C100 is 2000 samples long, C400 3000, M500 4000, M800 5000: the file size tells them apart. */
    private static Reply qqStream(String path) {
        Matcher m = QQ_STREAM.matcher(path);
        if (!m.matches() || !m.group(3).equals(m.group(1).startsWith("C") ? "m4a" : "mp3")) {
            return null;
        }
        Song s = Catalogue.bySongmid(m.group(2));
        if (s == null || !s.qualities.contains(m.group(1))) {
            return null;
        }
        // QQ's qualities differ in codec and bitrate, but here only the length changes. M500 sits
        // at index 10 of the string, 10 / 5 gives level 2, and 2000 + 1000 * 2 is 4000 samples, a
        // 4044-byte file.
        int level = "C100 C400 M500 M800".indexOf(m.group(1)) / 5;
        return audio(s, 2000 + 1000 * level);
    }

    // ---- KuGou ----

    private static Reply kugouSearch(Map<String, String> q) {
        List<Song> hits = Catalogue.search(q.get("keyword"));
        List<Object> info = new ArrayList<>();
        for (Song s : Catalogue.page(hits, number(q.get("page"), 1), number(q.get("pagesize"), 20))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("hash", s.hash);
            item.put("songname", s.title);
            item.put("singername", s.artist);
            item.put("duration", s.seconds);
            info.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", hits.size());
        data.put("info", info);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 1);
        answer.put("errcode", 0);
        answer.put("data", data);
        return json(GSON.toJson(answer));
    }

    private static Reply kugouInfo(String hash) {
        Song s = Catalogue.byHash(String.valueOf(hash));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (s == null) {
            answer.put("status", 0);
            answer.put("error", "no such hash");
            return json(GSON.toJson(answer));
        }
        answer.put("status", 1);
        answer.put("hash", s.hash);
        answer.put("songName", s.title);
        answer.put("singerName", s.artist);
        answer.put("timeLength", s.seconds);
        answer.put("url", "http://" + KUGOU_AUDIO_HOST + "/" + s.hash + ".mp3");
        answer.put("imgUrl", "http://" + KUGOU_IMG_HOST + "/uploadpic/softhead/{size}/" + s.hash + ".jpg");
        return json(GSON.toJson(answer));
    }

    // ---- helpers ----

    private static Reply audio(Song s, int samples) {
        return s == null ? null : new Reply(200, "audio/wav", Catalogue.audio(s, samples));
    }

    private static Reply cover(Song s) {
        // Every cover answer is an 8x8 PNG sent as image/png, although the requested paths end in
        // .jpg and the real image hosts return JPEG.
        return s == null ? null : new Reply(200, "image/png", Catalogue.cover(s));
    }

    private static Reply json(String body) {
        return new Reply(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(String body) {
        return new Reply(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
