package com.android.inputmethod.latin.utils;

import com.android.inputmethod.core.dictionary.internal.BaseDictionary;
import com.android.inputmethod.core.engine.suggest.Suggestion.SuggestedWordInfo;
import com.nordara.inputmethod.SuggestedWords.Suggestion;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public final class ListUtils {
    private ListUtils() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }

    public static <E> ArrayList<E> newList() {
        return new ArrayList<>();
    }

    public static <E> ArrayDeque<E> newArrayDeque() {
        return new ArrayDeque<>();
    }

    public static <K, V> ConcurrentHashMap<K, V> newConcurrentHashMap() {
        return new ConcurrentHashMap<>();
    }

    /**
     * The suggestions of a result set, in the set's order.
     */
    public static ArrayList<Suggestion> toList(Collection<?> results) {
        final ArrayList<Suggestion> list = new ArrayList<>(results.size());
        for (Object item : results) {
            list.add((Suggestion) item);
        }
        return list;
    }

    public static ArrayList<SuggestedWordInfo> toWordInfoList(Collection<?> results) {
        final ArrayList<SuggestedWordInfo> list = new ArrayList<>(results.size());
        for (Object item : results) {
            if (item instanceof SuggestedWordInfo) {
                list.add((SuggestedWordInfo) item);
                continue;
            }
            Suggestion s = (Suggestion) item;
            list.add(new SuggestedWordInfo(s.word, s.displayWord, s.score, s.flags,
                    (BaseDictionary) s.dictionary, s.priority, s.sourceId));
        }
        return list;
    }
}
