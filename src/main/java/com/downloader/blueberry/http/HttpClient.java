/*
 * Wraps the app's remote music, lyric, image and file requests as static calls that return nothing
 * and report back through callback objects. Most methods build a GET or POST with the OkHttpUtils
 * builder, turn the response into a model, a Gson-parsed list, a Bitmap or a File, and forward the
 * library's onResponse, onError and, where overridden, onAfter to the caller's HttpCallback as
 * onSuccess, onFail and onFinish. Requests that need browser-style headers are handed to
 * CustomHttpClient.get on a newly started thread and answer with a raw JSON string through
 * CustomHttpCallback. searchKuGouMusic chains these: one search, then one
 * getMusicDownloadKuGouInfo lookup per hit, gathering the results into one list before answering.
 * Apart from constant URLs and parameter names, the class keeps no state between calls.
 */
package com.downloader.blueberry.http;

import android.graphics.Bitmap;

import com.downloader.blueberry.model.ArtistInfo;
import com.downloader.blueberry.model.ArtistList;
import com.downloader.blueberry.model.ArtistListInfo;
import com.downloader.blueberry.model.DownloadInfo;
import com.downloader.blueberry.model.FmInfoList;
import com.downloader.blueberry.model.KuGouSearch;
import com.downloader.blueberry.model.Lrc;
import com.downloader.blueberry.model.MusicBySl;
import com.downloader.blueberry.model.OnlineMusicList;
import com.downloader.blueberry.model.SearchMusic;
import com.downloader.blueberry.model.SongList;
import com.downloader.blueberry.model.Splash;
import com.downloader.blueberry.model.TencentSearch;
import com.downloader.blueberry.model.TodayMusic;
import com.downloader.blueberry.model.XiaMiSearch;
import com.downloader.blueberry.model.YinYueMV;
import com.downloader.blueberry.utils.GsonUtils;
import com.downloader.blueberry.utils.UrlUtil;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求的数据
 */

public class HttpClient {


    /**
     * The whole query is part of the constant, so getSplash sends it as-is and adds no parameters
     * of its own.
     */
    private final static String SPLASH_URL = "http://cn.bing.com/HPImageArchive.aspx?format=js&idx=0&n=1";
    /**
     * Shared endpoint for every request that picks its action through the PARAM_METHOD parameter.
     * The METHOD_ constants and the literal method strings further down are the values sent in
     * that parameter.
     */
    private final static String BASE_URL = "http://tingapi.ting.baidu.com/v1/restserver/ting";
    private final static String METHOD_GET_MUSIC_LIST = "baidu.ting.billboard.billList";
    private final static String METHOD_DOWNLOAD_MUSIC = "baidu.ting.song.play";
    private final static String METHOD_SEARCH_MUSIC = "baidu.ting.search.merge";
    private final static String METHOD_LRC = "baidu.ting.song.lry";          //获取歌词
    /**
     * Parameter names used as keys in addParams calls. PARAM_TYPE, PARAM_SIZE and PARAM_OFFSET are
     * used only by getSongListInfo; other methods write their paging keys as literals.
     */
    private final static String PARAM_METHOD = "method";
    private final static String PARAM_TYPE = "type";
    private final static String PARAM_SIZE = "size";
    private final static String PARAM_OFFSET = "offset";
    /**
     * Key for the song id, sent by getMusicDownloadInfo and getLrc.
     */
    private final static String PARAM_SONG_ID = "songid";
    /**
     * Key for the song id expected by URL_LRC_TENCENT, put into the parameter map by
     * getLrcTencent.
     */
    private final static String PARAM_SONGMID = "songmid";
    /**
     * Key for free-text input, used by searchMusic for the keyword and by getSongList for the
     * category keyword.
     */
    private final static String PARAM_QUERY = "query";
    // 获取歌手信息
    private final static String METHOD_ARTIST_INFO = "baidu.ting.artist.getInfo";
    //歌手的ID
    private final static String PARAM_TING_UID = "tinguid";
    //    获取歌手列表 baidu.ting.artist.getList
    private final static String METHOD_ARTIST_LIST = "baidu.ting.artist.getList";

    /**
     * Requested by getLrcTencent through CustomHttpClient rather than OkHttpUtils, with the query
     * parameters and headers assembled in that method.
     */
    private final static String URL_LRC_TENCENT = "http://c.y.qq.com/lyric/fcgi-bin/fcg_query_lyric.fcg";
    /**
     * Requested by getKuGouLrc through CustomHttpClient.
     */
    private final static String URL_KUGOU_LRC = "http://m.kugou.com/app/i/krc.php";

    /**
     * Target of searchXiaMiMusic's GET, which supplies key, version, app key, route and paging
     * values as query parameters.
     */
    private final static String URL_XIAMI_SEARCH = "http://api.xiami.com/web";

    private final static String URL_NETEASE_SEARCH = "http://music.163.com/api/linux/forward";

    /**
     * Requested by searchTencentMusic through CustomHttpClient.
     */
    private final static String URL_TENCENT_SEARCH = "http://c.y.qq.com/soso/fcgi-bin/search_for_qq_cp";

    /**
     * Requested by getMusicDownloadKuGouInfo, which searchKuGouMusic calls once for every search
     * hit.
     */
    private final static String URL_KUGOU_INFO = "http://m.kugou.com/app/i/getSongInfo.php";

    /**
     * 获取启动页图片
     */
    public static void getSplash(final HttpCallback<Splash> callback) {
        // JsonCallback is built with Splash.class, so onResponse receives a Splash object; each of
        // the three library callbacks maps one-to-one onto the caller's HttpCallback.
        OkHttpUtils.get()
                .url(SPLASH_URL)
                .build()
                .execute(new JsonCallback<Splash>(Splash.class) {

                    @Override
                    public void onResponse(Splash response, int id) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onAfter(int id) {
                        // Forwarded as onFinish so the caller hears that the request has ended, in
                        // addition to the onSuccess or onFail it already received.
                        callback.onFinish();
                    }
                });
    }

    /**
     * 下载文件
     *
     * @param url
     * @param destFileDir  本地文件存储的文件夹
     * @param destFileName 本地文件名称
     * @param callback
     */
    public static void downloadFile(String url, String destFileDir, String destFileName, final HttpCallback<File> callback) {
        // isNotBlank treats null, empty and whitespace-only URLs as blank. For such input no
        // request is made and the caller gets onFail straight away on the calling thread, with no
        // onProgress and no onFinish.
        if (StringUtils.isNotBlank(url)) {
            // FileCallBack is given the target folder and file name unchanged, and onResponse
            // receives the resulting File.
            OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(new FileCallBack(destFileDir, destFileName) {

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            // Only the progress value is passed on; total is dropped, so callers
                            // cannot learn the overall size through this callback.
                            callback.onProgress(progress);
                        }

                        @Override
                        public void onResponse(File file, int id) {
                            callback.onSuccess(file);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            callback.onFail(e);
                        }

                        @Override
                        public void onAfter(int id) {
                            callback.onFinish();
                        }
                    });
        } else {
            // Failure reported synchronously, before any network work, and without a following
            // onFinish.
            callback.onFail(new Exception(""));
        }
    }

    /**
     * 获取歌单列表
     *
     * @param type   榜单类型
     * @param size   返回条目数量
     * @param offset 获取偏移
     * @param callback
     */
    public static void getSongListInfo(String type, int size, int offset, final HttpCallback<OnlineMusicList> callback) {
        // type selects the list, while size and offset are sent as decimal strings; for example
        // size 20 and offset 40 go out as size=20 and offset=40 alongside the
        // METHOD_GET_MUSIC_LIST method value.
        OkHttpUtils.get()
                .url(BASE_URL)
                .addParams(PARAM_METHOD, METHOD_GET_MUSIC_LIST)
                .addParams(PARAM_TYPE, type)
                .addParams(PARAM_SIZE, String.valueOf(size))
                .addParams(PARAM_OFFSET, String.valueOf(offset))
                .build()
                .execute(new JsonCallback<OnlineMusicList>(OnlineMusicList.class) {

                    @Override
                    public void onResponse(OnlineMusicList response, int id) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onAfter(int id) {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取下载信息
     *
     * @param songId   歌曲id
     * @param callback
     */
    public static void getMusicDownloadInfo(String songId, final HttpCallback<DownloadInfo> callback) {
        // Same BASE_URL pattern as getSongListInfo, but with METHOD_DOWNLOAD_MUSIC and the song
        // id; the result is delivered as a DownloadInfo.
        OkHttpUtils.get()
                .url(BASE_URL)
                .addParams(PARAM_METHOD, METHOD_DOWNLOAD_MUSIC)
                .addParams(PARAM_SONG_ID, songId)
                .build()
                .execute(new JsonCallback<DownloadInfo>(DownloadInfo.class) {

                    @Override
                    public void onResponse(DownloadInfo response, int id) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The caller receives a new Exception with the message "error" in place of
                        // e, so the underlying cause of the failure is not visible through the
                        // callback.
                        callback.onFail(new Exception("error"));
                    }

                    @Override
                    public void onAfter(int id) {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取bitmap
     *
     * @param url
     * @param callback
     */
    public static void getBitmap(String url, final HttpCallback<Bitmap> callback) {
        // BitmapCallback decodes the response body into the Bitmap handed to onResponse; url is
        // passed to the builder as given.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onResponse(Bitmap bitmap, int id) {
                        callback.onSuccess(bitmap);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onAfter(int id) {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取百度的歌词信息lrc
     *
     * @param songId   歌曲id
     * @param callback
     */
    public static void getLrc(String songId, final HttpCallback<Lrc> callback) {
        // Same shape as getMusicDownloadInfo but with METHOD_LRC and a Lrc result; here the
        // request's own exception does reach onFail.
        OkHttpUtils.get()
                .url(BASE_URL)
                .addParams(PARAM_METHOD, METHOD_LRC)
                .addParams(PARAM_SONG_ID, songId)
                .build()
                .execute(new JsonCallback<Lrc>(Lrc.class) {

                    @Override
                    public void onResponse(Lrc response, int id) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onAfter(int id) {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取腾讯的歌词lrc
     *
     * @param songmId   歌曲id
     * @param callback
     */
    public static void getLrcTencent(final String songmId, final CustomHttpCallback callback) {
        // Both maps are filled before the thread starts, so the Runnable only captures finished
        // maps.
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put(PARAM_SONGMID, songmId);
        paramMap.put("format", "json");
        paramMap.put("nobase64", "1");
        paramMap.put("songtype", "0");
        paramMap.put("callback", "c");
        final Map<String, String> headerMap = new HashMap<>();
        // Browser-style headers. The X-Requested-With and user-agent pair is identical in every
        // CustomHttpClient-based method in this class; only referer differs between them.
        headerMap.put("referer", "http://m.y.qq.com");
        headerMap.put("X-Requested-With", "X-Requested-With");
        headerMap.put("user-agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1");
        // CustomHttpClient.get runs on a thread started here, so this method returns immediately
        // and the network work happens off the caller's thread. Each call creates its own thread;
        // nothing is pooled.
        new Thread(new Runnable() {

            @Override
            public void run() {
                CustomHttpClient.get(URL_LRC_TENCENT, paramMap, headerMap, callback);
            }
        }).start();
    }

    /**
     * 获取酷狗的歌词lrc
     *
     * @param hash     歌曲hash
     * @param callback
     */
    public static void getKuGouLrc(final String hash, final CustomHttpCallback callback) {
        // The hash is sent twice: as a query parameter and appended to the end of the referer
        // path, so hash abc gives a referer ending in /play/info/abc.
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put("cmd", "100");
        paramMap.put("timelength", "999999");
        paramMap.put("hash", hash);
        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put("referer", "http://m.kugou.com/play/info/" + hash);
        headerMap.put("X-Requested-With", "X-Requested-With");
        headerMap.put("user-agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1");
        // Same one-thread-per-call hand-off as getLrcTencent; the raw lyric response goes to the
        // CustomHttpCallback unparsed.
        new Thread(new Runnable() {

            @Override
            public void run() {
                CustomHttpClient.get(URL_KUGOU_LRC, paramMap, headerMap, callback);
            }
        }).start();
    }

    /**
     * 通过关键字搜索音乐
     *
     * @param pageNo   页码
     * @param pageSize 每页的数量
     * @param keyword  关键字
     * @param callback 返回数据监听
     */
    public static void searchMusic(int pageNo, int pageSize, String keyword, final HttpCallback<SearchMusic> callback) {
        // pageNo and pageSize become strings by concatenation; for example page 2, size 30 sends
        // page_no=2 and page_size=30. The keyword goes under PARAM_QUERY together with
        // METHOD_SEARCH_MUSIC and fixed client and format values.
        OkHttpUtils.get()
                .url(BASE_URL)
                .addParams("from", "android")
                .addParams("version", "6.0.3.1")
                .addParams("channel", "xiaomi")
                .addParams("operator", "-1")
                .addParams(PARAM_METHOD, METHOD_SEARCH_MUSIC)
                .addParams("format", "json")
                .addParams(PARAM_QUERY, keyword)
                .addParams("page_no", "" + pageNo)
                .addParams("page_size", "" + pageSize)
                .addParams("type", "-1")
                .addParams("data_source", "0")
                .addParams("isNew", "1")
                .addParams("use_cluster", "1")
                .build()
                .execute(new JsonCallback<SearchMusic>(SearchMusic.class) {

                    @Override
                    public void onResponse(SearchMusic response, int id) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onAfter(int id) {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 搜索腾讯音乐
     *
     * @param pageNo
     * @param pageSize
     * @param keyword
     * @param callback
     */
    public static void searchTencentMusic(int pageNo, int pageSize, String keyword, final CustomHttpCallback callback) {
        // The single-letter keys carry the keyword, page number and page size. The response is
        // passed back as a raw JSON string through CustomHttpCallback; nothing is parsed in this
        // method.
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put("w", keyword);
        paramMap.put("p", "" + pageNo);
        paramMap.put("n", "" + pageSize);
        paramMap.put("format", "json%20HTTP/1.1");
        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put("referer", "http://y.qq.com");
        headerMap.put("X-Requested-With", "X-Requested-With");
        headerMap.put("user-agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1");
        new Thread(new Runnable() {

            @Override
            public void run() {
                CustomHttpClient.get(URL_TENCENT_SEARCH, paramMap, headerMap, callback);
            }
        }).start();
    }

    /**
     * 搜索网易音乐
     *
     * @param pageNo
     * @param pageSize
     * @param keyword
     * @param callback
     */
    public static void searchNeteaseMusic(int pageNo, int pageSize, String keyword, final HttpCallback<List<TencentSearch>> callback) {
        // POST whose addParams values go out as form fields. The list is unwrapped in
        // parseNetworkResponse rather than by JsonCallback because it sits several objects deep in
        // the response.
        OkHttpUtils
                .post()
                .addHeader("referer", "http://music.163.com/")
                .url(URL_XIAMI_SEARCH)
                .addParams("key", keyword)
                .addParams("v", "2.0")
                .addParams("app_key", "1")
                .addParams("r", "search/songs")
                .addParams("page", "" + pageNo)
                .addParams("limit", "" + pageSize)
                .build()
                .execute(new Callback<List<TencentSearch>>() {

                    @Override
                    public List<TencentSearch> parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        // The body passes through UrlUtil.jsonStringHandle before org.json reads
                        // it; data.song.list is then written back to JSON text and read by Gson. A
                        // missing level at any step makes org.json throw out of
                        // parseNetworkResponse.
                        return GsonUtils.fromJson(new JSONObject(UrlUtil.jsonStringHandle(json)).getJSONObject("data").getJSONObject("song").getJSONArray("list").toString(), new TypeToken<List<TencentSearch>>() {
                        });
                    }

                    // No onAfter is overridden here, so this method never calls callback.onFinish;
                    // callers must end any waiting state in onSuccess or onFail.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onResponse(List<TencentSearch> response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * 搜索虾米音乐
     *
     * @param pageNo
     * @param pageSize
     * @param keyword
     * @param callback
     */
    public static void searchXiaMiMusic(int pageNo, int pageSize, String keyword, final HttpCallback<List<XiaMiSearch>> callback) {
        // GET with a fixed referer header; paging uses page and limit, so page 1 with limit 20
        // sends page=1 and limit=20.
        OkHttpUtils
                .get()
                .addHeader("referer", "http://m.xiami.com")
                .url(URL_XIAMI_SEARCH)
                .addParams("key", keyword)
                .addParams("v", "2.0")
                .addParams("app_key", "1")
                .addParams("r", "search/songs")
                .addParams("page", "" + pageNo)
                .addParams("limit", "" + pageSize)
                .build()
                .execute(new Callback<List<XiaMiSearch>>() {

                    @Override
                    public List<XiaMiSearch> parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        // Reads data.songs from the handled body and hands its JSON text to Gson.
                        // The anonymous TypeToken subclass is needed because a generic List type
                        // cannot be given as a plain Class.
                        return GsonUtils.fromJson(new JSONObject(UrlUtil.jsonStringHandle(json)).getJSONObject("data").getJSONArray("songs").toString(), new TypeToken<List<XiaMiSearch>>() {
                        });
                    }

                    // As in the other Callback-based searches, onAfter is not overridden, so the
                    // caller gets onSuccess or onFail but no onFinish.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onResponse(List<XiaMiSearch> response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * 搜索酷狗音乐
     *
     * @param pageNo
     * @param pageSize
     * @param keyword
     * @param callback
     */
    public static void searchKuGouMusic(int pageNo, int pageSize, String keyword, final HttpCallback<List<KuGouSearch>> callback) {
        // Works in two stages: the search itself, then one getMusicDownloadKuGouInfo lookup per
        // hit. With N hits this makes N+1 requests on N+1 threads, and the caller's onSuccess
        // comes only after the second stage.
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put("keyword", keyword);
        paramMap.put("format", "json");
        paramMap.put("page", "" + pageNo);
        paramMap.put("pagesize", "" + pageSize);
        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put("referer", "http://m.kugou.com/v2/static/html/search.html");
        headerMap.put("X-Requested-With", "X-Requested-With");
        headerMap.put("user-agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The search request; its callback parses the hits and starts the per-hit lookups.
                CustomHttpClient.get("http://mobilecdn.kugou.com/api/v3/search/song", paramMap, headerMap, new CustomHttpCallback() {

                    @Override
                    public synchronized void onSuccess(String jsonStr) throws JSONException {
                        if (StringUtils.isNotBlank(jsonStr)) {
                            // Reads data.info of the search response as a List<KuGouSearch>. A
                            // missing key throws JSONException out of this onSuccess, which its
                            // signature allows.
                            final List<KuGouSearch> list = GsonUtils.fromJson(new JSONObject(jsonStr).getJSONObject("data").getJSONArray("info").toString(), new TypeToken<List<KuGouSearch>>() {
                            });
                            // Created once per search, so two searches running at once never mix
                            // their results in one list.
                            final List<KuGouSearch> infoList = new ArrayList<>();
                            // With zero hits there is nothing to wait for, so the empty list is
                            // returned at once. Without this branch the loop would start no
                            // lookups and the caller would never hear back.
                            if (list.isEmpty()) {
                                callback.onSuccess(list);
                            } else {
                                // 逐首获取播放信息，全部返回后再回调
                                for (KuGouSearch kuGouSearch : list) {
                                    // Each lookup runs on its own thread, started by
                                    // getMusicDownloadKuGouInfo, so results arrive in completion
                                    // order, not in search order. For example hits A, B and C may
                                    // be added as C, A, B.
                                    getMusicDownloadKuGouInfo(kuGouSearch.getHash(), new CustomHttpCallback() {

                                        @Override
                                        public void onSuccess(String jsonStr) {
                                            try {
                                                // The whole lookup body is parsed as one new
                                                // KuGouSearch. Of the search-stage object only its
                                                // hash is used, so the list holds the lookup
                                                // results, not the search hits.
                                                KuGouSearch kuGou = GsonUtils.fromJson(jsonStr, new TypeToken<KuGouSearch>() {
                                                });
                                                // infoList is shared by every per-hit callback,
                                                // each on its own thread, so it is only ever added
                                                // to and counted under its lock.
                                                synchronized (infoList) {
                                                    infoList.add(kuGou);
                                                    // The count is taken under the same lock as the add,
                                                    // so only one thread can see the size reach
                                                    // list.size(). With 3 hits, the third add makes 3 ==
                                                    // 3 and onSuccess fires once with all three entries.
                                                    if (infoList.size() == list.size()) {
                                                        callback.onSuccess(infoList);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // A parse failure reports onFail for that hit and
                                                // adds nothing to infoList, so the count can no
                                                // longer reach list.size() and this search ends
                                                // without onSuccess.
                                                callback.onFail(e);
                                            }
                                        }

                                        @Override
                                        public void onFail(Exception e) {
                                            // A failed lookup is passed straight to the caller
                                            // while the other lookups keep running, so each
                                            // further failure produces another onFail.
                                            callback.onFail(e);
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure of the search stage itself, forwarded unchanged to the caller's
                        // HttpCallback.
                        callback.onFail(e);
                    }
                });
            }
        }).start();
    }

    /**
     * 获取酷狗下载信息
     *
     * @param hash     歌曲hash
     * @param callback
     */
    public static void getMusicDownloadKuGouInfo(String hash, final CustomHttpCallback callback) {
        // Per-hash play-info request. searchKuGouMusic uses it, and it can also be called on its
        // own; the raw JSON string goes to the CustomHttpCallback unparsed.
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put("cmd", "playInfo");
        paramMap.put("hash", hash);
        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put("referer", "http://m.kugou.com/play/info/" + hash);
        headerMap.put("X-Requested-With", "X-Requested-With");
        headerMap.put("user-agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1");
        new Thread(new Runnable() {

            @Override
            public void run() {
                CustomHttpClient.get(URL_KUGOU_INFO, paramMap, headerMap, callback);
            }
        }).start();
    }

    /**
     * 获取歌手信息
     *
     * @param tingUid  歌手Id
     * @param callback
     */
    public static void getArtistInfo(String tingUid, final HttpCallback<ArtistInfo> callback) {
        // Looks up one artist by the value sent under PARAM_TING_UID with METHOD_ARTIST_INFO; the
        // result is delivered as ArtistInfo.
        OkHttpUtils.get()
                .url(BASE_URL)
                .addParams(PARAM_METHOD, METHOD_ARTIST_INFO)
                .addParams(PARAM_TING_UID, tingUid)
                .build()
                .execute(new JsonCallback<ArtistInfo>(ArtistInfo.class) {

                    @Override
                    public void onResponse(ArtistInfo response, int id) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onAfter(int id) {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取推荐歌曲单列表
     *
     * @param page_no   页码
     * @param page_size 每页的数量
     * @param callback
     */
    public static void getTodayRecommendList(int page_no, int page_size, final HttpCallback<List<TodayMusic>> callback) {
        // The query string is built by hand rather than with addParams, so the page values are
        // concatenated straight into it; page 1 with size 10 ends the URL with
        // page_no=1&page_size=10.
        String url = "http://musicapi.qianqian.com/v1/restserver/ting?from=android&version=6.2.0.1&channel=xiaomi&operator=-1&method=baidu.ting.song.userRecSongList&format=json&page_no="
                + page_no + "&page_size=" + page_size;
        // Two fixed headers go with the request; the User-Agent names the same client version as
        // the version parameter in the URL.
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("cuid", "YOUR_CUID")
                .addHeader("User-Agent", "android_6.2.0.1;baiduyinyue")
                .build()
                .execute(new Callback<List<TodayMusic>>() {

                    @Override
                    public List<TodayMusic> parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        // result.list is read with getString, so Gson receives the list as JSON
                        // text; a missing result or list throws JSONException here.
                        String list = new JSONObject(json).getJSONObject("result").getString("list");
                        return GsonUtils.fromJson(list, new TypeToken<List<TodayMusic>>() {
                        });
                    }

                    // Only onError and onResponse are forwarded; no onFinish is sent for this
                    // request.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onResponse(List<TodayMusic> response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * 获取mv榜
     *
     * @param page
     * @param pageSize
     * @param area     地区
     * @param callback
     */
    public static void getYinYueMVList(int page, int pageSize, String area, final HttpCallback<List<YinYueMV>> callback) {
        // Fixed filter and sort parameters, with area, page and pageSize filled in from the
        // arguments; the sort key is always dayViews.
        OkHttpUtils
                .get()
                .url("http://mvapi.yinyuetai.com/mvchannel/so")
                .addParams("callback", "")
                .addParams("sid", "3;10")
                .addParams("tid", "17;57")
                .addParams("a", area)
                .addParams("p", "")
                .addParams("c", "")
                .addParams("s", "dayViews")
                .addParams("pageSize", "" + pageSize)
                .addParams("page", "" + page)
                .build()
                .execute(new Callback<List<YinYueMV>>() {

                    @Override
                    public List<YinYueMV> parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        // The top-level result field holds the list; its text is read by Gson as a
                        // List<YinYueMV>.
                        return GsonUtils.fromJson(new JSONObject(json).getString("result"), new TypeToken<List<YinYueMV>>() {
                        });
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onResponse(List<YinYueMV> response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * 通过关键字查询歌单
     *
     * @param pageNo   页码
     * @param pageSize 页面大小
     * @param type     歌单分类关键字
     * @param callback
     */
    public static void getSongList(int pageNo, int pageSize, String type, final HttpCallback<List<SongList>> callback) {
        // The category keyword in type is sent under PARAM_QUERY, not PARAM_TYPE, together with a
        // method value given as a literal rather than a constant.
        OkHttpUtils.get()
                .url(BASE_URL)
                .addParams("from", "android")
                .addParams("version", "4.3.1")
                .addParams(PARAM_METHOD, "baidu.ting.diy.search")
                .addParams("page_no", "" + pageNo)
                .addParams("page_size", "" + pageSize)
                .addParams(PARAM_QUERY, type)
                .build()
                .execute(new Callback<List<SongList>>() {

                    @Override
                    public List<SongList> parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        // The content field is read as a string and handed to Gson as a
                        // List<SongList>; a missing content field throws JSONException before Gson
                        // runs.
                        return GsonUtils.fromJson(new JSONObject(json).getString("content"), new TypeToken<List<SongList>>() {
                        });
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onResponse(List<SongList> response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * 通过歌单id查询歌单中的歌曲
     *
     * @param listid   歌单id
     * @param callback
     */
    public static void getMusicListBySL(String listid, final HttpCallback<List<MusicBySl>> callback) {
        // Fetches the songs of one list by listid; like getSongList it unwraps the content field,
        // here into List<MusicBySl>.
        OkHttpUtils
                .get()
                .url(BASE_URL)
                .addParams("from", "android")
                .addParams("version", "4.3.1")
                .addParams(PARAM_METHOD, "baidu.ting.diy.gedanInfo")
                .addParams("format", "json")
                .addParams("listid", listid)
                .build()
                .execute(new Callback<List<MusicBySl>>() {

                    @Override
                    public List<MusicBySl> parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        return GsonUtils.fromJson(new JSONObject(json).getString("content"), new TypeToken<List<MusicBySl>>() {
                        });
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onResponse(List<MusicBySl> response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * 获取歌手列表
     *
     * @param size     返回条目数量
     * @param offset   获取偏移
     * @param callback
     */
    public static void getArtistList(int size, int offset, String area, String sex, final HttpCallback<ArtistList> callback) {
        // area and sex go through String.valueOf, so a null argument is sent as the text "null"
        // rather than left out. size is sent under limit, not PARAM_SIZE.
        OkHttpUtils.get()
                .url(BASE_URL)
                .addParams("from", "android")
                .addParams("version", "4.3.1")
                .addParams(PARAM_METHOD, METHOD_ARTIST_LIST)
                .addParams("format", "json")
                .addParams("offset", String.valueOf(offset))
                .addParams("limit", String.valueOf(size))
                .addParams("order", "1")
                .addParams("area", String.valueOf(area))
                .addParams("sex", String.valueOf(sex))
                .build()
                .execute(new JsonCallback<ArtistList>(ArtistList.class) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onResponse(ArtistList response, int id) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onAfter(int id) {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取歌手的歌列表
     *
     * @param size     返回条目数量
     * @param offset   获取偏移
     * @param callback
     */
    public static void getArtistSongList(int size, int offset, String tingUid, String artistId, final HttpCallback<ArtistListInfo> callback) {
        // Sends both tingUid and artistId to identify the artist; size becomes limit and offset
        // goes out as offset, both as decimal strings, with order fixed at 2.
        OkHttpUtils.get()
                .url(BASE_URL)
                .addParams("from", "android")
                .addParams("version", "4.3.1")
                .addParams(PARAM_METHOD, "baidu.ting.artist.getSongList")
                .addParams("format", "json")
                .addParams("order", "2")
                .addParams(PARAM_TING_UID, tingUid)
                .addParams("artistid", artistId)
                .addParams("offset", String.valueOf(offset))
                .addParams("limit", String.valueOf(size))
                .build()
                .execute(new JsonCallback<ArtistListInfo>(ArtistListInfo.class) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onResponse(ArtistListInfo response, int id) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onAfter(int id) {
                        callback.onFinish();
                    }
                });
    }

    /**
     * 获取FM
     *
     * @param callback
     */
    public static void getFmInfoList(String fmId, int pageSize, int limit, final HttpCallback<FmInfoList> callback) {
        // All arguments are placed in the URL path rather than the query, so fmId 12, pageSize 1
        // and limit 20 give a path ending in 12/true/1/20.
        OkHttpUtils.get()
                .url("http://mobile.ximalaya.com/mobile/others/ca/album/track/" + fmId + "/true/" + pageSize + "/" + limit)
                .build()
                .execute(new JsonCallback<FmInfoList>(FmInfoList.class) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onResponse(FmInfoList response, int id) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onAfter(int id) {
                        callback.onFinish();
                    }
                });
    }


}
