package com.nordara.inputmethod.text;

/**
 * Marker interface without members.
 */
public interface Marker {
}
