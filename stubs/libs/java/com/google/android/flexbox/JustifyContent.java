/*
 * Stand-in for the flexbox library's JustifyContent (com.google.android.flexbox); the served
 * flexbox builds on androidx, which this support-library app cannot use.
 */
package com.google.android.flexbox;

/**
 * How a FlexboxLayoutManager places items along a row. Only FLEX_START (packed to the start) is
 * supported.
 */
public final class JustifyContent {

    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
