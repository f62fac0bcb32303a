/*
 * Stand-in for okhttputils' FileCallBack (com.zhy.http.okhttp.callback), which no registry here
 * serves. Written from the app's calls only.
 */
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the response body into destFileDir/destFileName (creating the folder), reporting
 * inProgress on the main thread; the result is the written file.
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        ResponseBody body = response.body();
        final long total = body.contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long sum = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sum += len;
                // When the content length is unknown or zero, this stub reports progress 0,
                // whereas okhttputils divides sum by total without a check.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
            out.flush();
        } catch (Exception e) {
            // A half-written file would later pass for a finished download
            out.close();
            // okhttputils leaves a partly written file in place when the copy fails.
            file.delete();
            throw e;
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
