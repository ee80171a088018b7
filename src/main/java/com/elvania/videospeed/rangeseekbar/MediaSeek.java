package com.elvania.videospeed.rangeseekbar;

/**
 * A range of a media item: lv and rv are its left and right values (SegmentActivity uses ms).
 */
public class MediaSeek {

    private double lv;
    private double rv;

    public MediaSeek(String name, int min, int max, double lv, double rv) {
        this.lv = lv;
        this.rv = rv;
    }

    public double getLv() {
        return lv;
    }

    public double getRv() {
        return rv;
    }
}
