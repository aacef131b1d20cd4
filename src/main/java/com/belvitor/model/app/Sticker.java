package com.belvitor.model.app;

/**
 * A sticker known to the app, identified by its key.
 */
public class Sticker {
    public String stickerKey;

    public Sticker() {
    }
}
