package com.belvitor.sound;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.SoundPool;
import android.text.TextUtils;

import com.belvitor.util.FileUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays a melody from a sound pack. Each key press plays the next note, whatever the key type, and
 * wraps at the end.
 */
public class ScorePlayer extends BaseSoundPlayer {
    int position;
    String[] noteNames;
    String packageName;
    private Map<String,Integer> soundIds = new HashMap<>();
    String[] scoreNames;
    /**
     * The base player gets null arguments, so no standard key sounds are loaded.
     */
    public ScorePlayer(SoundPool soundPool, Context context, String packageName,boolean shouldLoad)
    {
        super(null,null,null);

        loadFromPackage(soundPool,context, packageName,shouldLoad);
    }
    public ScorePlayer(BaseSoundPlayer clone,Context context,SoundPool soundPool)
    {
        // The base constructor returns early on nulls, so volume stays 0 until setVolume is
        // called.
        super(null,null,null,null);
        if (clone instanceof ScorePlayer) {
            String rc = ((ScorePlayer)clone).packageName;
                loadFromPackage(soundPool, context, rc, rc != null);
        }
    }

    public ScorePlayer(String packageName)
    {
        super(null,null,null);
        this.packageName = packageName;
    }

    private void loadFromPackage(SoundPool soundPool, Context context, String packageName, boolean shouldLoad)
    {
        // Any missing argument leaves the player without notes, so playKey stays silent.
        if (!shouldLoad || soundPool == null || context == null || TextUtils.isEmpty(packageName))
        {
            return;
        }
        this.soundPool = soundPool;
        this.packageName = packageName;
        this.position = 0;
        try {
            // Resources are read from the pack's own package. If that package is not installed,
            // the player stays empty.
            this.context = context.createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);
            onPackageLoaded();
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    @Override
    public void playKey(KeySoundType type)
    {
            try {

                if (soundPool==null ||noteNames == null)
                    return;

                if (position < noteNames.length) {
                    String wanttoplay = noteNames[position];
                    Integer id = soundIds.get(wanttoplay);
                    if (id != null)
                        soundPool.play(id, volume, volume, 0, 0, 1.0f);
                }

                // Advance with wraparound: with 3 notes, position 2 goes back to 0.
                if (noteNames.length > 0)
                    position = (position + 1)%noteNames.length;

                // SoundPool loads asynchronously, so the next note is loaded now, one press before
                // it is needed.
                if (position < noteNames.length) {
                    String needpreload = noteNames[position];
                    if (!soundIds.containsKey(needpreload)) {
                        //preload
                        Resources res = context.getResources();
                        int resId = res.getIdentifier("note_" + needpreload, "raw", this.context.getPackageName());
                        int newId = soundPool.load(context, resId, 1);
                        if (newId != 0)
                            soundIds.put(needpreload, newId);
                    }
                }
            } catch (Exception img) {
            }
    }

    @Override
    protected void onPackageLoaded()
    {
        position = 0;
        Resources res = context.getResources();
        // score_txt is a comma-separated list of note names. Each name maps to a raw resource
        // "note_<name>" in the pack.
        int scoreId = res.getIdentifier("score_txt","raw",this.context.getPackageName());
        if (scoreId == 0)
            return;
        InputStream is = res.openRawResource(scoreId);
        if (is!=null) {
            String noteText = FileUtils.readString(is);
            if (!TextUtils.isEmpty(noteText) && noteText.trim().length() > 0) {
                noteNames = noteText.split(",");
            }
            String scoreText = FileUtils.readString(res.openRawResource(res.getIdentifier("score_txt", "raw", this.context.getPackageName())));
            if (!TextUtils.isEmpty(scoreText) && scoreText.trim().length() > 0) {
                scoreNames = scoreText.split(",");

            }
            // Only the first note is loaded up front. Later notes are loaded by playKey.
            if (noteNames != null && noteNames.length > 0) {
                String toPlay = noteNames[position];
                try {
                    int resId = res.getIdentifier("note_" + toPlay, "raw", this.context.getPackageName());
                    int newId = soundPool.load(context, resId, 1);
                    if (newId != 0)
                        soundIds.put(toPlay, newId);
                } catch (Exception img) {
                }
            }
        }
    }
    @Override
    public boolean equals(Object o) {
        if (super.equals(o))
            return true;
        if (o instanceof ScorePlayer)
        {
            ScorePlayer mo = (ScorePlayer)o;
            // Players for the same pack count as equal.
            if (mo.packageName!=null && mo.packageName.equals(packageName))
                return true;
        }
        return false;
    }

}
