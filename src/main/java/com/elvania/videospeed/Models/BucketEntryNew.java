/*
 * Holds one album entry as plain public fields: an album name, an image string, a boolean flag and
 * a bucket size. Each constructor sets only the fields it is given, and getters read them back.
 */
package com.elvania.videospeed.Models;

public class BucketEntryNew {
    public String  album, image;
    public boolean flag;
    public int bucketSize;

    public BucketEntryNew(String album, boolean flag) {
        this.album = album;
        this.flag = flag;
    }

    public BucketEntryNew(String album, String image, boolean flag) {
        this.album = album;
        this.image = image;
        this.flag = flag;
    }

    public BucketEntryNew(String album, String image, boolean flag, int bucketSize) {
        this.album = album;
        this.image = image;
        this.flag = flag;
        this.bucketSize =bucketSize;
    }

    /**
     * Built from the flag alone, album and image stay null and bucketSize stays zero; the other
     * constructors without bucketSize also leave it at zero.
     */
    public BucketEntryNew(boolean flag) {
        this.flag = flag;
    }


    public boolean getFlag() {
        return flag;
    }

    public String getalbum() {
        return album;
    }

    public String getImage() {
        return image;
    }

    public int getBucketSize() {
        return bucketSize;
    }
}
