package com.android.inputmethod.latin.utils;

import android.util.SparseArray;

import java.util.HashSet;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <E> HashSet<E> newHashSet() {
        return new HashSet<>();
    }

    public static <E> SparseArray<E> newSparseArray() {
        return new SparseArray<>();
    }
}
