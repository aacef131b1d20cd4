/*
 * Repeats a D-pad arrow key for as long as a direction is set. Each run() sends one key for the
 * current direction and then reposts itself on the main-looper handler after repeatDelay. When
 * direction is null, the next run() clears the repeating flag and posts nothing more. Keys are
 * sent through KeyboardManager, and only while the current LatinIME instance has an input
 * connection.
 */
package com.belvitor.inputmethod.keyboard;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.LatinIME;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;

public class ArrowKeyRepeater implements Runnable {
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Package-visible, so callers set it directly; null is the stop signal that run() checks on
     * its next tick.
     */
    Direction direction;
    private boolean repeating;
    /**
     * Milliseconds between repeats, passed as is to postDelayed; zero queues the next repeat at
     * once.
     */
    long repeatDelay;;

    @Override
    public void run() {
        // Drops any repeat already queued, so calling run() directly while a post is pending still
        // leaves at most one repeat in the queue.
        handler.removeCallbacks(this);
        if (direction == null) {
            repeating = false;
        } else {
            dispatchDirection();
            repeating = true;
            handler.postDelayed(this, repeatDelay);
        }
    }

    private void dispatchDirection() {
        if (direction == null) {
            return;
        }
        sendArrowKey(direction);
    }

    private InputConnection  getInputConnection(){
        LatinIME ime = LatinIME.getInstance();
        return ime.getCurrentInputConnection();
    }
    private void sendArrowKey(Direction direction) {
        InputConnection inputConnection = getInputConnection();
        // With no input connection no key is sent, but run() still reposts, so the repeat loop
        // keeps ticking until direction becomes null.
        if (inputConnection == null) {return;}

        if(direction ==null){
            return;
        }
        // Each direction maps to one DPAD key code: top to UP, bottom to DOWN, left to LEFT, right
        // to RIGHT.
        if(direction == Direction.top){
            KeyboardManager.getInstance().sendKeyCode(KeyEvent.KEYCODE_DPAD_UP);
        } else if (direction == Direction.bottom){
            KeyboardManager.getInstance().sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
        } else if(direction == Direction.left){
            KeyboardManager.getInstance().sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
        } else if(direction == Direction.right){
            KeyboardManager.getInstance().sendKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
    }

    /**
     * The direction of the arrow navigation directions.
     */
    public enum Direction {
        top, bottom, left, right
    }
}
