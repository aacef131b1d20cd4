package com.android.inputmethod.core.dictionary.internal.file;

import android.text.TextUtils;

import com.android.inputmethod.core.dictionary.internal.BaseDictionary;
import com.android.inputmethod.core.dictionary.internal.learning.BlockingDictionary;
import com.android.inputmethod.core.engine.suggest.Suggestion;
import com.android.inputmethod.core.engine.suggest.Suggestion.SuggestedWordInfo;
import com.android.inputmethod.core.engine.suggest.SuggestionResults;
import com.android.inputmethod.latin.ImeSwitcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Entries typed into one kind of field (phone numbers into phone fields, addresses into mail
 * fields), kept in a file with how often each was entered. The field's text so far picks the
 * entries that start with it.
 */
public class FileDictionary extends BaseDictionary {
    private static final int MAX_MATCHES = 5;

    private final File file;

    public FileDictionary(String path, String name) {
        super(name, Locale.ROOT);
        file = new File(path);
        load();
        available = true;
    }

    /** Whether the user blocked the word in the current language (deleted it as a suggestion). */
    public static boolean isBlockedWord(String word) {
        BlockingDictionary blocking = BlockingDictionary.forLocale(ImeSwitcher.getInstance().getCurrentLocale());
        return blocking != null && blocking.isValidWord(word);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString().trim());
    }

    private void load() {
        readEntriesFrom(file);
    }

    /**
     * The entries that start with the text (ignoring case), most used first; blocked ones are left
     * out.
     */
    public Suggestion lookup(String text) {
        String prefix = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        SuggestionResults matches = new SuggestionResults(MAX_MATCHES, false, false);
        for (Map.Entry<String, Integer> entry : unigrams.entrySet()) {
            String entryText = entry.getKey();
            if (entryText.toLowerCase(Locale.ROOT).startsWith(prefix) && !entryText.equalsIgnoreCase(prefix)
                    && !isBlockedWord(entryText)) {
                matches.add(new SuggestedWordInfo(entryText, "", entry.getValue(),
                        SuggestedWordInfo.KIND_COMPLETION, this, 0, 0));
            }
        }
        return new Suggestion(new ArrayList<>(matches), false, false, false, false, false);
    }

    /**
     * Counts one more use of the entry and writes the file.
     */
    public void addWord(String text) {
        if (isNullOrEmpty(text)) {
            return;
        }
        String entry = text.trim();
        putWord(entry, getFrequency(entry) < 0 ? 1 : getFrequency(entry) + 1);
        save();
    }

    @Override
    public synchronized void save() {
        writeEntriesTo(file);
    }
}
