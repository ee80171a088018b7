package com.elvania.ffmpeg;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the ffmpeg program found on the PATH with the arguments the services build.
 */
public class NativeKit {

    private static NativeKit nativeKit;

    public static NativeKit getInstance() {
        if (nativeKit == null) {
            nativeKit = new NativeKit();
        }
        return nativeKit;
    }

    /**
     * Blocks until ffmpeg ends; true only when it exits with 0. Its output is discarded so a full
     * pipe never stalls it.
     */
    public boolean process(String[] args) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        try {
            java.lang.Process process = new ProcessBuilder(command)
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            return process.waitFor() == 0;
        } catch (Exception e) {
            Log.e("NativeKit", "ffmpeg failed: " + e);
            return false;
        }
    }
}
