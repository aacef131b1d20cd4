/*
 * Supplies two fixed lists of DictionaryInfo entries. The default list is built once and shared
 * through double-checked locking on a volatile field. The preset list is built anew on each call.
 * Every caller of getDefaultSubtypes gets the same list object, so a change made to it by one
 * caller is seen by all later callers.
 */
package com.belvitor.subtype;

import com.mm.vict.inputmethod.R;

import java.util.ArrayList;
import java.util.List;

public class SubtypeLists {
    private static volatile List<DictionaryInfo> cachedDefaults;

    private static final Object lock = new Object();

    public static List<DictionaryInfo> getDefaultSubtypes() {
        if (cachedDefaults == null) {
            synchronized (lock) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a list. The volatile field makes the finished list visible to threads
                // that read it outside the lock.
                if (cachedDefaults == null) {
                    cachedDefaults = createDefaultSubtypes();
                }
            }
        }

        return cachedDefaults;
    }

    private static List<DictionaryInfo> createDefaultSubtypes() {
        List<DictionaryInfo> list = new ArrayList<>();
        list.add(new DictionaryInfo("en_US", null, true, R.string.subtype_label, "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable"));
        list.add(new DictionaryInfo("zh", "chinese", false, R.string.subtype_label, "EmojiCapable"));
        return list;
    }

    public static List<DictionaryInfo> getPresetSubtypes() {
        List<DictionaryInfo> list = new ArrayList<>();

        list.add(new DictionaryInfo("mail", "qwerty", true, R.string.subtype_label, "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable"));
        list.add(new DictionaryInfo("website", "qwerty", true, R.string.subtype_label, "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable"));

        return list;
    }
}
