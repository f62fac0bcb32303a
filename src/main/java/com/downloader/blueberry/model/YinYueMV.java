package com.downloader.blueberry.model;

/**
 * Gson target for one MV of the MV chart. Nothing in the app reads its members, so it holds none.
 */
public class YinYueMV {
}
