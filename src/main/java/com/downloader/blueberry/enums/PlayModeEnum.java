/*
 * Play modes paired with fixed ints, so a stored preference maps back through valueOf(int).
 */
package com.downloader.blueberry.enums;

/**
 * Play modes. Preferences store the int value.
 */
public enum PlayModeEnum {
    /**
     * Keep these ints fixed: stored preferences and valueOf(int) both depend on them.
     */
    LOOP(0),
    SHUFFLE(1),
    SINGLE(2);

    private int value;

    PlayModeEnum(int value) {
        this.value = value;
    }

    /**
     * An unknown value reads as LOOP.
     */
    public static PlayModeEnum valueOf(int value) {
        switch (value) {
            case 1:
                return SHUFFLE;
            case 2:
                return SINGLE;
            default:
                return LOOP;
        }
    }

    public int value() {
        return value;
    }
}
