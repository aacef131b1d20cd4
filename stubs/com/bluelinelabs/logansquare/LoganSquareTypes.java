// Stand-in helper for the LoganSquare converter stand-in (not part of LoganSquare 1.3.7, not served):
// LoganSquare 1.3.7 only builds a ParameterizedType from a java.lang.reflect.Type through the
// package-private ParameterizedType.ConcreteParameterizedType, so this small bridge sits in the
// library's package to reach it.
package com.bluelinelabs.logansquare;

import java.lang.reflect.Type;

public final class LoganSquareTypes {

    private LoganSquareTypes() {
    }

    /** Wraps a reflected type (a Class or a java.lang.reflect.ParameterizedType) for LoganSquare. */
    public static <T> ParameterizedType<T> of(Type type) {
        return new ParameterizedType.ConcreteParameterizedType<T>(type);
    }
}
