/*
 * Callback reporting that music preparation started, succeeded with a Music, or failed.
 */
package com.downloader.blueberry.listener;

import com.downloader.blueberry.model.Music;

public interface PrepareMusicListener {

    void onPrepare();

    void onSuccess(Music music);

    void onFail();
}
