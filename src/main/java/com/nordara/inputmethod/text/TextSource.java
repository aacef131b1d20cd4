/*
 * Supplies the part of some text between two indices on demand.
 */
package com.nordara.inputmethod.text;

public interface TextSource {
    CharSequence subText(int startIndex, int toIndex);
}
