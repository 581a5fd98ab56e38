/*
 * Keeps at most one MediaPlayer in a static field shared by all callers. play releases the current
 * one before creating the next, and stop does nothing when the field is empty.
 */
package com.valvotra.dzmujx.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one looping track at a time.
 */
public class MusicServer {
    private static MediaPlayer mediaPlayer;

    public static void play(Context context, int rawId) {
        stop(context);
        mediaPlayer = MediaPlayer.create(context, rawId);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    public static void stop(Context context) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
