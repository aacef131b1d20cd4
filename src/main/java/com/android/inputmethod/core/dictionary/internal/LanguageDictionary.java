package com.android.inputmethod.core.dictionary.internal;

import com.belvitor.util.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * The read-only word list of a language (the "main" dictionary), read once from a downloaded file
 * or the copy bundled with the app.
 */
public class LanguageDictionary extends BaseDictionary {
    private final boolean required;

    /**
     * Reads the stream and closes it; a null stream makes a dictionary that is not available.
     *
     * @param required a file exists for the locale, so failing to read it is an error
     */
    public LanguageDictionary(String dictType, Locale locale, InputStream stream, boolean required) {
        super(dictType, locale);
        this.required = required;
        if (stream == null) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            readEntries(reader);
            available = !unigrams.isEmpty();
        } catch (IOException e) {
            available = false;
        } finally {
            FileUtils.closeQuietly(reader != null ? reader : stream);
        }
    }

    public boolean isRequired() {
        return required;
    }

    @Override
    public void close() {
        super.close();
        unigrams.clear();
        bigrams.clear();
    }
}
