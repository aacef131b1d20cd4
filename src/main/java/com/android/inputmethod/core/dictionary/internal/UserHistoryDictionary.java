package com.android.inputmethod.core.dictionary.internal;

import android.content.Context;

import com.android.inputmethod.core.dictionary.internal.history.HistoryDictionaryBase;

import java.io.File;
import java.util.Locale;

/**
 * The history of one locale, kept in filesDir/UserHistoryDictionary.<locale>.dict/.
 */
public class UserHistoryDictionary extends HistoryDictionaryBase {
    private volatile boolean released;

    public UserHistoryDictionary(Context context, String localeString, Locale locale) {
        super("history", locale, new File(new File(context.getFilesDir(),
                "UserHistoryDictionary." + localeString + ".dict"), "history.txt"));
    }

    /**
     * Forgets every word and pair and deletes the file.
     */
    public synchronized void clearHistory() {
        unigrams.clear();
        bigrams.clear();
        file.delete();
    }

    /**
     * Closes the dictionary without writing it again.
     */
    public void release() {
        released = true;
        close();
    }

    @Override
    public synchronized void save() {
        if (!released) {
            super.save();
        }
    }
}
