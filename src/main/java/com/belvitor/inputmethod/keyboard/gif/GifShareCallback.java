/*
 * Lets sendGif's callers hear when a GIF download starts, succeeds or fails.
 */
package com.belvitor.inputmethod.keyboard.gif;

public interface GifShareCallback {
    void onSuccess();
    void onFailure();
    void onStart();
}
