/*
 * Stand-in for the Bmob cloud backend's BmobFile (cn.bmob.v3.datatype), which no registry here
 * serves. Its download goes through the okhttputils stand-in.
 */
package cn.bmob.v3.datatype;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;

import okhttp3.Call;

/**
 * A file kept by the backend: its name and the url it is served from.
 */
public class BmobFile {

    private String filename;
    private String url;

    public BmobFile(String filename, String url) {
        this.filename = filename;
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Fetches the url into saveFile, reporting progress and the outcome to the listener on the
     * main thread.
     */
    public void download(final File saveFile, final DownloadFileListener listener) {
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(saveFile.getParent(), saveFile.getName()) {

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        listener.onProgress((int) (progress * 100), total);
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        listener.done(file.getAbsolutePath(), null);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listener.done(null, new BmobException(e.getMessage()));
                    }
                });
    }
}
