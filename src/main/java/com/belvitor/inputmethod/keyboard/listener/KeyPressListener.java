package com.belvitor.inputmethod.keyboard.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.inputmethod.latin.InputSender;
import com.belvitor.inputmethod.keyboard.KeyboardActionListener;
import com.belvitor.inputmethod.keyboard.emoji.EmojiKey;
import com.belvitor.inputmethod.keyboard.panel.EmojiPalette;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;

/**
 * Types a tapped emoji key: key feedback on feedbackView, the emoji's text to the listener, and
 * the key to the recent emojis.
 */
public class KeyPressListener {
    protected final Context context;
    private final View feedbackView;
    private final KeyboardActionListener keyboardActionListener;

    public KeyPressListener(Context context, View feedbackView, KeyboardActionListener keyboardActionListener) {
        this.context = context;
        this.feedbackView = feedbackView;
        this.keyboardActionListener = keyboardActionListener;
    }

    /**
     * Keys with no text (the trailing placeholder of a category) are ignored.
     */
    public void onKeyPressed(View view, EmojiKey emojiKey) {
        String text = EmojiPalette.getOutputText(emojiKey);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        InputSender.getInstance().performHapticFeedback(feedbackView);
        InputSender.getInstance().performAudioFeedback(emojiKey.getCode(), emojiKey);
        keyboardActionListener.onTextCommit(text);
        EmojiPalette emojiPalette = (EmojiPalette) SettingsRegistry.getService(KeyboardType.EMOJI);
        if (emojiPalette != null) {
            emojiPalette.addRecentEmoji(emojiKey);
        }
    }
}
