/*
 * Callback with a single no-argument step, next, for callers to run.
 */
package com.downloader.blueberry.listener;

public interface CheckNetListener {

    void next();
}
