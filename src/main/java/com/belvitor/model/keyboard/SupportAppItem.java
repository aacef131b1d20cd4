package com.belvitor.model.keyboard;

/**
 * Marks a sticker pack whose item comes from a supported app; StickerPanelView only tests for it
 * with instanceof.
 */
public class SupportAppItem {
}
