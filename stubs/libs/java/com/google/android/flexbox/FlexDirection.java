/*
 * Stand-in for the flexbox library's FlexDirection (com.google.android.flexbox); the served
 * flexbox builds on androidx, which this support-library app cannot use.
 */
package com.google.android.flexbox;

/**
 * The main axis of a FlexboxLayoutManager. Only ROW (left to right) is supported.
 */
public final class FlexDirection {

    public static final int ROW = 0;

    private FlexDirection() {
    }
}
