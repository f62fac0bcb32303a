/*
 * Stand-in for the Bmob cloud backend's DownloadFileListener (cn.bmob.v3.listener), which no
 * registry here serves.
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Follows a BmobFile download; called on the main thread.
 */
public abstract class DownloadFileListener {

    /**
     * @param savePath the saved file's path, null on failure
     * @param e        null on success
     */
    public abstract void done(String savePath, BmobException e);

    /**
     * @param value the percent received so far, 0..100
     * @param total the file length, -1 when unknown
     */
    public abstract void onProgress(Integer value, long total);
}
