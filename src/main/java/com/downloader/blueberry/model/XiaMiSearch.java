package com.downloader.blueberry.model;

/**
 * Gson target for one XiaMi search result. Nothing in the app reads its members, so it holds none.
 */
public class XiaMiSearch {
}
