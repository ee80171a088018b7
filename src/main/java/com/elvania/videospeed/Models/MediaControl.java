package com.elvania.videospeed.Models;

/**
 * Which part of the music library AudioActivity.getList loads.
 */
public class MediaControl {

    public enum SonLoadFor {
        All, Artis, Album, Gener
    }
}
