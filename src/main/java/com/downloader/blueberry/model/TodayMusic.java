package com.downloader.blueberry.model;

/**
 * Gson target for one recommended song. Nothing in the app reads its members, so it holds none.
 */
public class TodayMusic {
}
