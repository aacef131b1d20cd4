package com.android.inputmethod.latin;

import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.SubtypeLists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * The subtypes known before any saved state is read, for SubtypeManager's first load.
 */
public final class KnownSubtypes {
    /**
     * Every built-in and preset subtype with its layout. SubtypeManager checks saved
     * "locale:layout" entries against it and sets it to null once loading is done; getInstance()
     * fills it again.
     */
    public static Collection<DictionaryInfo> subtypes;

    private static KnownSubtypes instance;

    private KnownSubtypes() {
    }

    public static synchronized KnownSubtypes getInstance() {
        if (instance == null) {
            instance = new KnownSubtypes();
        }
        if (subtypes == null) {
            final Collection<DictionaryInfo> known = new ArrayList<>(SubtypeLists.getDefaultSubtypes());
            known.addAll(SubtypeLists.getPresetSubtypes());
            subtypes = known;
        }
        return instance;
    }

    /**
     * The device language as a locale name, e.g. "en_US".
     */
    public String getDeviceLocaleName() {
        return Locale.getDefault().toString();
    }
}
