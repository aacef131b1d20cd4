/*
 * Mutable pair of int offsets with public fields; the default constructor gives an empty span at
 * zero.
 */
package com.nordara.inputmethod.text;

public class Span {
    public int start;
    public int end;

    public Span() {
        start = 0;
        end = 0;
    }

    public Span(int s, int e) {
        start = s;
        end = e;
    }
}
