package com.downloader.blueberry.model;

/**
 * Gson target for the FM track list answer. Nothing in the app reads its members, so it holds none.
 */
public class FmInfoList {
}
