/*
 * Process-wide singleton holding runtime keyboard state: orientation, timestamps, an enabled flag,
 * a locale tag and extra info. Fields are plain and unsynchronized. init copies the orientation
 * and default locale from a Context. setOrientation clears the floating margin cache whenever both
 * the old and new values are landscape or portrait.
 */
package com.belvitor.inputmethod.keyboard.lifecycle;

import android.content.Context;
import android.content.res.Configuration;

import com.belvitor.floating.FloatingMarginCache;

import java.util.Locale;

public class RuntimeState {
    private int orientation;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static RuntimeState INSTANCE = new RuntimeState();
    /**
     * Timestamps start at 0 until a setter is called.
     */
    private long sessionStartTime = 0;
    private long lastInputTime = 0;
    private long keyboardShownTime = 0;
    private long inputStartTime = 0;
    private boolean enabled;
    private String localeTag;
    /**
     * extraInfo starts as an empty string, while localeTag stays null until init or setLocaleTag
     * runs.
     */
    private String extraInfo = "";

    private RuntimeState() {

    }


    public static RuntimeState getInstance() {
        return INSTANCE;
    }

    public void init(Context context)
    {
        // Until init runs, orientation is 0, which matches neither landscape nor portrait.
        orientation = context.getResources().getConfiguration().orientation;

        if (Locale.getDefault() != null)
            setLocaleTag(Locale.getDefault().toString());
    }

    /**
     * get current orientation
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * set current orientation
     */
    public void setOrientation(int orientation) {

        int old = this.orientation;
        // The cache is cleared even when old and new are the same, as long as both are landscape
        // or portrait; an undefined value on either side skips the clear.
        if ((old == Configuration.ORIENTATION_LANDSCAPE || old == Configuration.ORIENTATION_PORTRAIT)
            && (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT)
                ) {

            // clear the margin cache when rotate screen
            FloatingMarginCache.clearCachedMargins();
        }
        this.orientation = orientation;
    }


    /// keyboard show time
    public long getKeyboardShownTime() {
        return keyboardShownTime;
    }

    public void setKeyboardShownTime(long keyboardShownTime) {
        this.keyboardShownTime = keyboardShownTime;
    }

    public void setInputStartTime(long inputStartTime) {
        this.inputStartTime = inputStartTime;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLocaleTag() {
        return localeTag;
    }

    public void setLocaleTag(String localeTag) {
        this.localeTag = localeTag;
    }

    public void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    public long getLastInputTime() {
        return lastInputTime;
    }

    public void setLastInputTime(long lastInputTime) {
        this.lastInputTime = lastInputTime;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
