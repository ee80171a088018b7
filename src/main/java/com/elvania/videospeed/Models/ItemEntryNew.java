/*
 * Pairs a VideoModel with a boolean flag; when built from the flag alone, the model stays null.
 */
package com.elvania.videospeed.Models;

public class ItemEntryNew {
    public VideoModel mVideoModel;
    public boolean flag;

    public ItemEntryNew(VideoModel mVideoModel, boolean flag) {
        this.mVideoModel = mVideoModel;
        this.flag = flag;
    }

    public ItemEntryNew(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public VideoModel getVideoModel() {
        return mVideoModel;
    }
}
