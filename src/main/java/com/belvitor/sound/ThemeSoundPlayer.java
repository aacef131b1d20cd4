package com.belvitor.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;

public class ThemeSoundPlayer extends BaseSoundPlayer {
    public ThemeSoundPlayer(String soundThemeName) {
        super(soundThemeName);
    }

    public ThemeSoundPlayer(SoundPool pool, Context context, String soundThemeName, AudioManager audioManager) {
        super(pool, context, soundThemeName);
        this.audioManager = audioManager;
    }

    public ThemeSoundPlayer(BaseSoundPlayer clone, Context context, SoundPool soundPool, AudioManager audioManager) {
        super(clone, context, soundPool, audioManager);
    }

    /**
     * Plays the current keyboard theme's sound for this key. A positive id from loadKeySound is
     * played. -1, which is also used when no theme is set, means silence. Any other value, or no
     * SoundPool, falls back to the base key sound.
     */
    public void playThemed(KeySoundType type, Key key) {
        boolean success = false;
        int resId = 0;
        if (soundPool!=null) {
            success = true;
            KeyboardTheme theme = ThemeManager.getInstance().getCurrentTheme();
            if (theme != null)
                resId = theme.loadKeySound(key, this.soundPool);
            else
                resId = -1;
            if (resId > 0)
                playStream(resId);
            else if (resId != -1) // -1 means no sound at all
                    success = false;
        }
        if (!success) {
            super.playKey(type);
        }
    }

    /**
     * Equal only to itself, unlike the base class, which compares theme names.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ThemeSoundPlayer)
        {
            if (this == o)
                return true;
        }
        return false;
    }

    /*
            Plays the given sound, stopping the stream that is still playing.
            If playback fails, it is retried up to two times.
        */
    private static int playingStreamId;
    private static int replayCount; //counts restarting of play of same sound
    private void playStream(final int streamId) {

        // Both counters are static and shared by all instances, so a new themed sound always cuts
        // off the previous one.
        if (playingStreamId != 0) soundPool.stop(playingStreamId);
        float leftVolume = volume;
        float rightVolume = volume;
        int priority = 0;
        int loop = 0;
        float rate = 1.0f;
        playingStreamId = soundPool.play(streamId,  leftVolume, rightVolume, priority, loop, rate);
        // SoundPool.play returns 0 on failure, for example when the sample has not finished
        // loading. Retries run 200 ms apart on the calling thread's Looper. Once both retries are
        // used, later failures are not retried until a play succeeds.
        if (playingStreamId == 0) {
            if (replayCount < 2) {
                ++replayCount;
                new Handler().postDelayed(new Runnable() {//run after a delay and continue to play the sound
                    @Override
                    public void run() {
                        playStream(streamId);
                    }
                }, 200);
            }
        } else {
            // reset the retry count on success
            replayCount = 0;
        }
    }
}
