package com.android.inputmethod.core.dictionary.internal.learning;

import android.content.Context;
import android.text.TextUtils;

import com.android.inputmethod.core.dictionary.internal.BaseDictionary;
import com.android.inputmethod.core.engine.suggest.Suggestion.SuggestedWordInfo;
import com.belvitor.util.FileUtils;
import com.nordara.inputmethod.WordComposer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Words the user asked not to be offered any more, per locale (filesDir/blocked_<locale>.txt, one
 * lower-case word a line). The other dictionaries of the locale leave these words out of their
 * candidates; isValidWord tells whether a word is blocked.
 */
public class BlockingDictionary extends BaseDictionary {
    private static final ConcurrentHashMap<Locale, BlockingDictionary> open = new ConcurrentHashMap<>();

    private final File file;

    public BlockingDictionary(Context context, Locale locale) {
        super("blocking", locale);
        file = new File(context.getFilesDir(), "blocked_" + locale + ".txt");
        load();
        available = true;
        open.put(locale, this);
    }

    /**
     * The open blocking dictionary of the locale, or null.
     */
    public static BlockingDictionary forLocale(Locale locale) {
        return locale == null ? null : open.get(locale);
    }

    private void load() {
        if (!file.isFile()) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    unigrams.put(line, 0);
                }
            }
        } catch (IOException e) {
            // an unreadable list blocks nothing
        } finally {
            FileUtils.closeQuietly(reader);
        }
    }

    public void blockWord(WordComposer context, String word, boolean isValid, int timestamp, int count) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        unigrams.put(word.toLowerCase(locale), 0);
        save();
    }

    public void unblockWord(String word) {
        if (!TextUtils.isEmpty(word) && unigrams.remove(word.toLowerCase(locale)) != null) {
            save();
        }
    }

    /**
     * True when the word is blocked, in any case.
     */
    @Override
    public boolean isValidWord(String word) {
        return word != null && unigrams.containsKey(word.toLowerCase(locale));
    }

    /**
     * Blocked words are not words of the language.
     */
    @Override
    public int getFrequency(String word) {
        return -1;
    }

    @Override
    protected ArrayList<SuggestedWordInfo> lookup(String typed, String previousWord, boolean blockOffensive) {
        return new ArrayList<>();
    }

    @Override
    public synchronized void save() {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            for (String word : unigrams.keySet()) {
                writer.write(word + "\n");
            }
            writer.flush();
        } catch (IOException e) {
            // kept in memory
        } finally {
            FileUtils.closeQuietly(writer);
        }
    }

    @Override
    public void close() {
        super.close();
        open.remove(locale, this);
    }
}
