package com.downloader.blueberry.model;

/**
 * Gson target for the launch picture answer. Nothing in the app reads its members, so it holds none.
 */
public class Splash {
}
