/*
 * Turns hover events over the keyboard view into spoken key descriptions and one final tap, for
 * touch exploration. Events pass through only while the accessibility manager has touch
 * exploration on and the TalkBack manager reports TalkBack on. Hover enter and hover move each
 * look up the key under the pointer, record it and announce it when it differs from the last
 * recorded key. Hover exit taps the last recorded key and clears the record, so lifting the finger
 * types the key it rested on.
 */
package com.belvitor.accessibility;

import android.content.Context;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;

import com.belvitor.accessibility.announce.AccessibilityAnnouncer;
import com.belvitor.accessibility.talkback.TalkBackManager;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import java.util.LinkedList;

public class KeyboardHoverTracker {

    private KeyboardView keyboardView;

    /**
     * Keys hovered since the last exit, oldest first; only the last entry is ever read. Only
     * back-to-back repeats with the same code are skipped, so hovering A, B, A records three
     * entries.
     */
    private LinkedList<Key> pendingKeys = new LinkedList<>();
    private TalkBackManager accessibilityHelper;
    private AccessibilityManager accessibilityManager;

    public KeyboardHoverTracker(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        this.accessibilityHelper = (TalkBackManager) SettingsRegistry.get(KeyboardType.TALKBACK);
        accessibilityManager = (AccessibilityManager) keyboardView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    private boolean isAccessibilityActive() {

        // Both must hold: with touch exploration enabled but TalkBack reported off, every hover
        // event is dropped.
        return isTouchExplorationActive() && accessibilityHelper.isTalkBackOn();
    }

    private boolean isTouchExplorationActive() {
        return accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

    public void onHoverEvent(MotionEvent event) {
        if (!isAccessibilityActive()) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                onHoverEnter(event);
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                onHoverMove(event);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                onHoverExit(event);
                break;
            default:
                break;
        }
    }

    private void onHoverEnter(MotionEvent event) {
        // Enter the keyboard: Set the beginning key.
        updateHoveredKey(event);
    }

    private void updateHoveredKey(MotionEvent event) {
        Key key = keyboardView.getKeyAt((int) event.getX(), (int) event.getY());
        // A point over no key leaves the record unchanged, so a later exit still taps the last key
        // that was found.
        if (key == null) return;
        Key lastKey = pendingKeys.isEmpty() ? null : pendingKeys.getLast();
        boolean changed = true;
        // Keys are matched by code, not identity, so moving between two keys that share a code
        // neither records nor announces the second.
        if (lastKey != null && lastKey.getCode() == key.getCode()) {
            changed = false;
        }
        if (changed) {
            pendingKeys.addLast(key);
            AccessibilityAnnouncer.announce(keyboardView.getContext(), key.getDescription());
        }
    }

    private void onHoverMove(MotionEvent event) {
        updateHoveredKey(event);
    }

    private void onHoverExit(MotionEvent event) {
        if (pendingKeys.isEmpty()) {
            return;
        }
        // Leave the keyboard: determine the exiting key.
        Key key = pendingKeys.getLast();
        // The exit event's own coordinates are never used; the tapped key is the last one recorded
        // during enter and move.
        if (key != null) {
            keyboardView.simulateTap(key);
        }
        // Clearing here makes the next hover enter start a new sequence, which always announces
        // its first key.
        pendingKeys.clear();
    }
}
