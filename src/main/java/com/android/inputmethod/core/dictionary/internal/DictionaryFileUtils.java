package com.android.inputmethod.core.dictionary.internal;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.UserDictionary;
import android.text.TextUtils;

import com.belvitor.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The user dictionary of a locale ("user"): the words of the system personal dictionary for the
 * locale (followed while open) and the words added through the keyboard, which are kept with the
 * word typed before them in filesDir/user_dictionary.txt. That file holds every locale, one entry
 * a line: "locale word freq" or "locale previous word freq", tab separated, an empty locale
 * meaning all locales; it is what backup and restore move as a whole.
 */
public class DictionaryFileUtils extends BaseDictionary {
    private static final String FILE_NAME = "user_dictionary.txt";
    private static final int ADDED_WORD_FREQUENCY = 250;
    private static final int ADDED_PAIR_FREQUENCY = 200;
    private static final Object fileLock = new Object();
    private static final Set<DictionaryFileUtils> openDictionaries =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<DictionaryFileUtils, Boolean>()));

    private final Context context;
    private final String localeString;
    private final ContentObserver observer;
    private volatile boolean initialized;

    public DictionaryFileUtils(Context context, String localeString) {
        this(context, localeString, toLocale(localeString));
    }

    public DictionaryFileUtils(Context context, Locale locale) {
        this(context, locale.toString(), locale);
    }

    private DictionaryFileUtils(Context context, String localeString, Locale locale) {
        super("user", locale);
        this.context = context.getApplicationContext();
        this.localeString = localeString;
        observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                reload();
            }
        };
        reload();
        available = true;
        initialized = true;
        try {
            this.context.getContentResolver().registerContentObserver(UserDictionary.Words.CONTENT_URI, true, observer);
        } catch (RuntimeException e) {
            // no personal dictionary provider: the keyboard's own words still work
        }
        openDictionaries.add(this);
    }

    private static Locale toLocale(String localeString) {
        String[] parts = localeString.split("_", 3);
        return parts.length == 1 ? new Locale(parts[0])
                : parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0], parts[1], parts[2]);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Adds the word and, when given, the pair it makes with context (the word before it).
     */
    public void addEntry(String word, String context) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        String line = localeString + "\t" + word + "\t" + ADDED_WORD_FREQUENCY + "\n";
        synchronized (this) {
            putWord(word, Math.max(getFrequency(word), ADDED_WORD_FREQUENCY));
            if (!TextUtils.isEmpty(context)) {
                putBigram(context, word, ADDED_PAIR_FREQUENCY);
                line += localeString + "\t" + context + "\t" + word + "\t" + ADDED_PAIR_FREQUENCY + "\n";
            }
            synchronized (fileLock) {
                write(this.context, line, true);
            }
        }
    }

    private synchronized void reload() {
        unigrams.clear();
        bigrams.clear();
        readSystemDictionary();
        readFile();
    }

    private void readSystemDictionary() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                    new String[]{UserDictionary.Words.WORD, UserDictionary.Words.FREQUENCY},
                    UserDictionary.Words.LOCALE + " IS NULL OR " + UserDictionary.Words.LOCALE + "=? OR "
                            + UserDictionary.Words.LOCALE + "=?",
                    new String[]{localeString, locale.getLanguage()}, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String word = cursor.getString(0);
                if (!TextUtils.isEmpty(word)) {
                    putWord(word, cursor.getInt(1));
                }
            }
        } catch (RuntimeException e) {
            // no personal dictionary provider
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void readFile() {
        String content;
        synchronized (fileLock) {
            content = readUserDictionary(context);
        }
        for (String line : content.split("\n")) {
            String[] parts = line.split("\t");
            if (parts.length < 3 || !(parts[0].isEmpty() || parts[0].equals(localeString))) {
                continue;
            }
            try {
                if (parts.length == 3 && !parts[1].isEmpty()) {
                    putWord(parts[1], Integer.parseInt(parts[2].trim()));
                } else if (parts.length == 4 && !parts[1].isEmpty() && !parts[2].isEmpty()) {
                    putBigram(parts[1], parts[2], Integer.parseInt(parts[3].trim()));
                }
            } catch (NumberFormatException e) {
                // a malformed line is skipped
            }
        }
    }

    @Override
    public void close() {
        super.close();
        openDictionaries.remove(this);
        try {
            context.getContentResolver().unregisterContentObserver(observer);
        } catch (RuntimeException e) {
            // was not registered
        }
    }

    /**
     * The whole user dictionary file, "" when there is none.
     */
    public static String readUserDictionary(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.isFile()) {
            return "";
        }
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append('\n');
            }
        } catch (IOException e) {
            // what was read so far
        } finally {
            FileUtils.closeQuietly(reader);
        }
        return content.toString();
    }

    /**
     * Replaces the user dictionary file (a restore) and reloads the open user dictionaries.
     */
    public static void writeUserDictionary(Context context, String content) {
        synchronized (fileLock) {
            write(context, content, false);
        }
        DictionaryFileUtils[] open;
        synchronized (openDictionaries) {
            open = openDictionaries.toArray(new DictionaryFileUtils[0]);
        }
        for (DictionaryFileUtils dictionary : open) {
            dictionary.reload();
        }
    }

    private static void write(Context context, String content, boolean append) {
        Writer writer = null;
        File file = new File(context.getFilesDir(), FILE_NAME);
        File target = append ? file : new File(file.getPath() + ".tmp");
        try {
            writer = new OutputStreamWriter(new FileOutputStream(target, append), "UTF-8");
            writer.write(content);
            writer.close();
            if (!append) {
                target.renameTo(file);
            }
        } catch (IOException e) {
            // the entry stays in memory only
        } finally {
            FileUtils.closeQuietly(writer);
            if (!append) {
                target.delete();
            }
        }
    }
}
