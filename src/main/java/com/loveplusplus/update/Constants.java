package com.loveplusplus.update;

/**
 * Keys for the stream host.
 */
public class Constants {
    /**
     * The stream key (a placeholder, the same one the code uses elsewhere).
     */
    public static final String TENCENT_VKEY = "YOUR_VKEY";
}
