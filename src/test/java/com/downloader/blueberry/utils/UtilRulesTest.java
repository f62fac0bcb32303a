/*
 * Checks UrlUtil.jsonStringHandle, which strips a JSONP-style callback wrapper from a response
 * body and hands any other text back unchanged.
 */
package com.downloader.blueberry.utils;

import org.junit.Test;

import static org.junit.Assert.*;

/** The small parsing and conversion rules the requests and song lists rest on. */
public class UtilRulesTest {

    @Test
    public void jsonStringHandleCutsTheCallbackWrapper() {
        // Only the outer callback(...) is cut: the inner braces survive, and the trailing ");" and
        // newline are dropped.
        assertEquals("{\"a\":{\"b\":1}}", UrlUtil.jsonStringHandle("MusicJsonCallback({\"a\":{\"b\":1}});\n"));
        assertEquals("{\"a\":1}", UrlUtil.jsonStringHandle("{\"a\":1}"));
        assertEquals("", UrlUtil.jsonStringHandle(""));
        assertNull(UrlUtil.jsonStringHandle(null));
        assertEquals("Service unavailable", UrlUtil.jsonStringHandle("Service unavailable"));
        assertEquals("error}", UrlUtil.jsonStringHandle("error}"));
    }
}
