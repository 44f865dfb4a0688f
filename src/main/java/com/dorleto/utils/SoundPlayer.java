/*
 * Wraps a looping MediaPlayer: create starts playback immediately, and stop stops and releases it.
 */
package com.dorleto.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * A sound played over and over until stopped (the ticking of a running pomo).
 */
public class SoundPlayer {

    private final MediaPlayer player;

    private SoundPlayer(MediaPlayer player) {
        this.player = player;
    }

    /** Starts the raw sound at once; null when it cannot be played. */
    public static SoundPlayer create(Context context, int resId) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        // MediaPlayer.create returns null when the resource can't be prepared, so callers must
        // check the result for null.
        if (player == null) {
            return null;
        }
        player.setLooping(true);
        player.start();
        return new SoundPlayer(player);
    }

    /**
     * An instance can be stopped only once, because the player is released here.
     */
    public void stop() {
        player.stop();
        player.release();
    }
}
