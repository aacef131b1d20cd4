package com.belvitor.emoji;

/**
 * Callback of DebugTracker, the TTF emoji manager.
 */
public class EmojiLoader {

    public interface EmojiListener {
        /**
         * The emoji palette has finished loading, e.g. after an emoji was applied.
         */
        void onEmojiLoaded();
    }
}
