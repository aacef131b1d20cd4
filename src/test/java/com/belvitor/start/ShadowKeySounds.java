package com.belvitor.start;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

/** The system's sound pool, keeping the names of the raw sounds played (key sounds). */
@Implements(SoundPool.class)
public class ShadowKeySounds extends ShadowSoundPool {
    static final List<String> played = new ArrayList<>();
    private final SparseArray<String> names = new SparseArray<>();

    @Implementation
    protected int load(Context context, int resId, int priority) {
        int id = super.load(context, resId, priority);
        names.put(id, context.getResources().getResourceEntryName(resId));
        return id;
    }

    @Implementation(minSdk = 34)
    protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerIId) {
        played.add(names.get(soundId));
        return super._play(soundId, left, right, priority, loop, rate, playerIId);
    }
}
