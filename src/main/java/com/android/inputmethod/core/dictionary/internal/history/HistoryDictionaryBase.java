package com.android.inputmethod.core.dictionary.internal.history;

import android.text.TextUtils;

import com.android.inputmethod.core.dictionary.internal.BaseDictionary;
import com.nordara.inputmethod.WordComposer;

import java.io.File;
import java.util.Locale;

/**
 * Words and word pairs the user typed, with a frequency that grows each time they are committed.
 * Kept in a file, written every few changes and when the dictionary is saved or closed.
 */
public class HistoryDictionaryBase extends BaseDictionary {
    private static final int SAVE_EVERY = 10;
    private static final int NEW_WORD_FREQUENCY = 140;
    private static final int NEW_UNKNOWN_WORD_FREQUENCY = 100;
    private static final int WORD_STEP = 20;
    private static final int NEW_PAIR_FREQUENCY = 170;
    private static final int PAIR_STEP = 30;

    protected final File file;
    private int unsavedChanges;

    protected HistoryDictionaryBase(String dictType, Locale locale, File file) {
        super(dictType, locale);
        this.file = file;
        load();
        available = true;
    }

    private void load() {
        readEntriesFrom(file);
    }

    /**
     * Records a committed word, and the pair it makes with the word before it.
     *
     * @param isValid the word is known to a dictionary; unknown words start lower
     * @param count   how many uses to add
     */
    public void addToHistory(WordComposer context, String word, boolean isValid, int timestamp, int count) {
        if (TextUtils.isEmpty(word) || closed) {
            return;
        }
        int frequency = unigrams.containsKey(word) ? unigrams.get(word) + WORD_STEP * count
                : (isValid ? NEW_WORD_FREQUENCY : NEW_UNKNOWN_WORD_FREQUENCY);
        putWord(word, frequency);
        CharSequence previous = context == null ? null : context.getPreviousWord(1);
        if (!TextUtils.isEmpty(previous)) {
            java.util.Map<String, Integer> following = bigrams.get(previous.toString().toLowerCase(locale));
            Integer old = following == null ? null : following.get(word);
            putBigram(previous.toString(), word, old == null ? NEW_PAIR_FREQUENCY : old + PAIR_STEP * count);
        }
        changed();
    }

    public void removeWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        removeEntries(word);
        changed();
    }

    private void changed() {
        if (++unsavedChanges >= SAVE_EVERY) {
            save();
        }
    }

    /**
     * History pairs rank above the language's pairs of the same frequency.
     */
    @Override
    protected int predictionScore(int pairFrequency) {
        return pairFrequency * 1200;
    }

    @Override
    public synchronized void save() {
        unsavedChanges = 0;
        writeEntriesTo(file);
    }

    @Override
    public void close() {
        if (!closed) {
            save();
        }
        super.close();
    }
}
