package com.elvania.videospeed.Models;

/**
 * One song of the device's music library, as AudioActivity reads it from MediaStore.
 * Only the fields the list and its filter read are kept.
 */
public class SongDetail {

    private String artist;
    private String title;
    private String path;
    private String album_name;

    public SongDetail(boolean selected, int id, int album_id, String artist, String title, String path,
                      String display_name, String duration, String album_name) {
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.album_name = album_name;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum_name() {
        return album_name;
    }
}
