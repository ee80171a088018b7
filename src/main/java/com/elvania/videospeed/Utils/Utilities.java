package com.elvania.videospeed.Utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utilities {

    /**
     * Formats milliseconds as m:ss, or h:mm:ss when there are hours: 65000 gives "1:05" and
     * 3723000 gives "1:02:03".
     */
    public String milliSecondsToTimer(long milliseconds) {
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (hours > 0) {
            return hours + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        }
        return minutes + ":" + String.format("%02d", seconds);
    }

    /**
     * Copies a finished output into the public Movies/1VideoSpeed folder, has the copy scanned so
     * the gallery lists it, and returns the copy's path. If the copy fails, the original path is
     * returned so the caller can still open the result.
     */
    public String saveVideoinGallery(String path, Context context) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "1VideoSpeed");
        folder.mkdirs();
        File copy = new File(folder, new File(path).getName());
        try {
            InputStream in = new FileInputStream(path);
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            Log.e("Utilities", "saveVideoinGallery: " + e);
            return path;
        }
        MediaScannerConnection.scanFile(context, new String[]{copy.getAbsolutePath()}, null, null);
        return copy.getAbsolutePath();
    }
}
