package com.android.inputmethod.latin.utils;

import android.util.SparseArray;

import java.util.HashSet;

public final class h {
    private h() {
    }

    public static <E> HashSet<E> e() {
        return new HashSet<>();
    }

    public static <E> SparseArray<E> i() {
        return new SparseArray<>();
    }
}
