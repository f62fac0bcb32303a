package com.downloader.blueberry.utils.proguard;

/**
 * 防止被混淆的接口，实现此接口的东西不会被混淆
 */
public interface NoProGuard {
}
