package com.belvitor.manager;

import com.belvitor.subtype.DictionaryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages ticked on the first-run language picker, in the order they were ticked.
 */
public class UsedLanguageManager {

    private static UsedLanguageManager instance;

    private final List<DictionaryInfo> usedLanguages = new ArrayList<>();

    public static synchronized UsedLanguageManager getInstance() {
        if (instance == null) {
            instance = new UsedLanguageManager();
        }
        return instance;
    }

    public synchronized List<DictionaryInfo> getUsedLanguages() {
        return new ArrayList<>(usedLanguages);
    }

    public synchronized boolean isUsed(DictionaryInfo info) {
        return usedLanguages.contains(info);
    }

    /**
     * Adds the language when it is not ticked yet, removes it otherwise. Returns the new state.
     */
    public synchronized boolean toggle(DictionaryInfo info) {
        if (usedLanguages.remove(info)) {
            return false;
        }
        usedLanguages.add(info);
        return true;
    }
}
