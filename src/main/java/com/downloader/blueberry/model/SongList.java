package com.downloader.blueberry.model;

/**
 * Gson target for one song list of the song list search. Nothing in the app reads its members, so it holds none.
 */
public class SongList {
}
