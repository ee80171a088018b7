package com.elvania.videospeed.Utils;

/**
 * Paths shared between a screen and the service working for it.
 */
public class Constant {
    public static String videoOutputUri = "", audioPreviewUri = "";
}
