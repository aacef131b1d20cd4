package com.android.inputmethod.latin;

import com.kika.nativelib.rnn.RnnPredictor;

import java.util.Locale;
import java.util.Map;

/**
 * A loaded prediction model of one locale: its vocabularies (letters and input words to ids, ids
 * to output words) and the opened model body files.
 */
public class DictionarySettings {
    public final Map<String, Integer> letters;
    public final Map<String, Integer> inWords;
    public final Map<Integer, String> outWords;
    public final String lmFile;
    public final String kcFile;
    public final Locale locale;
    private long handle;

    public DictionarySettings(Map<String, Integer> letters, Map<String, Integer> inWords,
                              Map<Integer, String> outWords, String lmFile, String kcFile, Locale locale) {
        this.letters = letters;
        this.inWords = inWords;
        this.outWords = outWords;
        this.lmFile = lmFile;
        this.kcFile = kcFile;
        this.locale = locale;
        this.handle = RnnPredictor.open(lmFile, kcFile);
    }

    public synchronized boolean isLoaded() {
        return handle != 0 && !outWords.isEmpty();
    }

    synchronized long getHandle() {
        return handle;
    }

    public synchronized void release() {
        if (handle != 0) {
            RnnPredictor.close(handle);
            handle = 0;
        }
    }

    /**
     * Null, blank and the model's markers ("<unk>", "</s>", ...) are not words.
     */
    public static boolean isEmptyWord(String word) {
        if (word == null || word.trim().isEmpty()) {
            return true;
        }
        return word.length() > 2 && word.charAt(0) == '<' && word.charAt(word.length() - 1) == '>';
    }
}
