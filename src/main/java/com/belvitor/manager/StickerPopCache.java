/*
 * Caches MultiRecommendGroup objects as JSON strings in two private SharedPreferences files, one
 * for before-send and one for after-send, keyed by id. saveGroup and removeGroup choose the file
 * by sendStatus, and getGroup reads only from the before-send file.
 */
package com.belvitor.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.belvitor.inputmethod.keyboard.pop.flash.model.MultiRecommendGroup;
import com.belvitor.util.ErrorLogger;

import java.io.IOException;

public class StickerPopCache {
    public StickerPopCache(Context context) {
        // Both files are opened in the constructor, so every method needs a live Context at
        // construction time.
        beforeSendPrefs = context.getSharedPreferences("fpopup_new_before_send", Context.MODE_PRIVATE);
        afterSendPrefs = context.getSharedPreferences("fpopup_new_after_send", Context.MODE_PRIVATE);
    }

    private SharedPreferences beforeSendPrefs;
    private SharedPreferences afterSendPrefs;


    // sendStatus 0: before send, 1: after send
    public void saveGroup(String id, MultiRecommendGroup recommendGroup, int sendStatus) {
        // Any sendStatus other than 0 or 1 matches no case and stores nothing.
        switch (sendStatus) {
            case 0:
                try {
                    // The group is written asynchronously with apply(), replacing any earlier
                    // value under the same id.
                    beforeSendPrefs.edit().putString(id, LoganSquare.serialize(recommendGroup, new ParameterizedType<MultiRecommendGroup>() {
                    })).apply();
                } catch (IOException e) {
                    // On a serialization error, the error is logged and nothing is written for
                    // that id.
                    ErrorLogger.log("sticker pop cache save error", e);

                }
                break;
            case 1:
                try {
                    afterSendPrefs.edit().putString(id, LoganSquare.serialize(recommendGroup, new ParameterizedType<MultiRecommendGroup>() {
                    })).apply();
                } catch (IOException e) {
                    ErrorLogger.log("sticker pop cache save error", e);
                }
                break;

        }
    }

    /**
     * Removing an id that was never stored is harmless; an unknown sendStatus does nothing.
     */
    public void removeGroup(String id, int sendStatus){
        switch (sendStatus) {
            case 0:
                beforeSendPrefs.edit().remove(id).apply();
                break;
            case 1:
                afterSendPrefs.edit().remove(id).apply();
                break;

        }
    }

    /**
     * Fixed to status 0, so groups saved after send cannot be read back through this method.
     */
    public MultiRecommendGroup getGroup(String id) {
        return loadGroup(id, 0);
    }


    /**
     * Returns null for an unknown sendStatus or when parsing throws an IOException.
     */
    private MultiRecommendGroup loadGroup(String id, int sendStatus) {
        MultiRecommendGroup group = null;
        switch (sendStatus) {
            case 0:
                try {
                    group = LoganSquare.parse(beforeSendPrefs.getString(id, ""), MultiRecommendGroup.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    group = LoganSquare.parse(afterSendPrefs.getString(id, ""), MultiRecommendGroup.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        return group;
    }
}
