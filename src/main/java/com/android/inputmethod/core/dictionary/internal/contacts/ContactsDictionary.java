package com.android.inputmethod.core.dictionary.internal.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.android.inputmethod.core.dictionary.internal.BaseDictionary;

import java.util.Locale;

/**
 * The names of the device's contacts: every word of a name, and first-to-next name pairs. Empty
 * when contacts cannot be read (no permission).
 */
public class ContactsDictionary extends BaseDictionary {
    private static final int NAME_FREQUENCY = 160;
    private static final int PAIR_FREQUENCY = 200;

    public ContactsDictionary(Context context, Locale locale) {
        super("contacts", locale);
        loadContacts(context.getApplicationContext());
        available = true;
    }

    /**
     * @param name the dictionary's name in the new engine; the entries are the same
     */
    public ContactsDictionary(Context context, Locale locale, String name) {
        this(context, locale);
    }

    private void loadContacts(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (name != null) {
                    addName(name);
                }
            }
        } catch (RuntimeException e) {
            // SecurityException without the contacts permission, or no contacts provider
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void addName(String name) {
        String previous = null;
        for (String word : name.trim().split("\\s+")) {
            if (word.isEmpty() || !Character.isLetter(word.codePointAt(0))) {
                previous = null;
                continue;
            }
            putWord(word, NAME_FREQUENCY);
            if (previous != null) {
                putBigram(previous, word, PAIR_FREQUENCY);
            }
            previous = word;
        }
    }
}
