package com.belvitor.start;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.List;

/** The system's audio service, keeping the sound effects played (key clicks). */
@Implements(AudioManager.class)
public class ShadowSystemAudio extends ShadowAudioManager {
    static final List<Integer> effects = new ArrayList<>();

    @Implementation
    protected void playSoundEffect(int effectType, float volume) {
        effects.add(effectType);
    }
}
