/*
 * The four states a list screen switches between while it loads its data.
 */
package com.downloader.blueberry.enums;

/**
 * States of a list screen's content, loading and failure views (see ViewUtils.changeViewState).
 */
public enum LoadStateEnum {
    LOADING,
    LOAD_SUCCESS,
    LOAD_FAIL,
    LOAD_EMPTY
}
