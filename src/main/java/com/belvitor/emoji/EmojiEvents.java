package com.belvitor.emoji;

/**
 * Callbacks of the TTF emoji manager (DebugTracker) for screens that list the emojis.
 */
public class EmojiEvents {

    /**
     * The applied emoji (the emoji style) changed.
     */
    public interface EmojiUpdateListener {
        void onEmojiSettingsChanged();
    }

    /**
     * An emoji was added to or removed from the list.
     */
    public interface EmojiListener {
        void onEmojiListChanged();
    }
}
