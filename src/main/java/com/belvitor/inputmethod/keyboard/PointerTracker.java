package com.belvitor.inputmethod.keyboard;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.MotionEvent;

import com.android.inputmethod.latin.utils.LocaleUtils;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.ui.entry.interaction.KeyPreviewPresenter;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.SubtypeManager;

import java.util.ArrayList;

/**
 * Follows one finger over the keyboard: presses the key under it, sends the key when the finger
 * comes up, repeats repeatable keys while held and hands long presses to the Listener.
 *
 * <p>A key is sent as onKeyPressed on the way down, then onCodeInput (onTextInput for keys with
 * output text) and onUpdateShift on the way up. Letter keys carry the touch position, other keys
 * -1. When a second finger goes down, a finger resting on a letter is sent at once.
 */
public class PointerTracker {
    private static final int NOT_A_COORDINATE = -1;
    private static final int CODE_OUTPUT_TEXT = -4;
    private static final int CODE_UNSPECIFIED = -15;
    private static final int CODE_SPACE = 32;
    private static final int INDEX_KEY_HYSTERESIS_DISTANCE = 35;

    private static int longPressTimeout = 400;
    private static int keyRepeatStartTimeout = 400;
    private static int keyRepeatInterval = 50;
    /** A finger must move this far (squared) before it leaves its key for a neighbour. */
    private static int keyHysteresisDistanceSquared;
    private static boolean gestureInputEnabled;
    private static boolean gesturePreviewTrailEnabled;
    private static boolean mainDictionaryAvailable;
    /** Set when new suggestions were laid out. */
    public static boolean suggestionsUpdated;

    private static final ArrayList<PointerTracker> activeTrackers = new ArrayList<>();

    /**
     * Timers of a tracker, run by LongPressController.
     */
    public interface Listener {
        /** Calls moveTo(code of the current key, repeatCount) after delay. */
        void scheduleRepeat(PointerTracker tracker, int repeatCount, int delay);

        void scheduleLongPress(PointerTracker tracker, int delay);

        void cancelLongPress();

        /** A key was typed: the keyboard is in typing state for a while. */
        void scheduleKeyRepeat(Key key);

        /** Whether the keyboard is in typing state. */
        boolean isRepeating();

        void cancelRepeatAndLongPress();

        /** Calls updateTime periodically while a gesture is drawn. */
        void scheduleKeyHold(PointerTracker tracker);

        void cancelKeyHold(PointerTracker tracker);

        void cancelAllKeyHolds();
    }

    private final int pointerId;
    private KeyPreviewPresenter keyPreviewPresenter;
    private Listener timerListener;
    private KeyboardActionListener actionListener = KeyboardActionListener.EMPTY_LISTENER;
    private KeyDetector keyDetector;
    private Key currentKey;
    private int keyX;
    private int keyY;
    private int lastX;
    private int lastY;
    private boolean trackingCancelled;
    private boolean repeating;
    /** The finger slides along the space bar: on the way up it switches the language. */
    private boolean slidingSpace;

    public PointerTracker(int pointerId) {
        this.pointerId = pointerId;
    }

    public static void initResources(Resources res) {
        final int slop = (int) (8 * res.getDisplayMetrics().density);
        if (keyHysteresisDistanceSquared == 0) {
            keyHysteresisDistanceSquared = slop * slop;
        }
    }

    /**
     * Reads the MainKeyboardView attributes: the key hysteresis distance.
     */
    public static void setParameters(TypedArray mainKeyboardViewAttr) {
        final float distance = mainKeyboardViewAttr.getDimension(INDEX_KEY_HYSTERESIS_DISTANCE, 0f);
        if (distance > 0) {
            keyHysteresisDistanceSquared = (int) (distance * distance);
        }
    }

    /**
     * Gesture typing settings. They are kept only: the keyboards do not offer gesture typing
     * (KeyboardId.isGestureSupported).
     */
    public static void configure(boolean gestureInput, boolean gesturePreviewTrail) {
        gestureInputEnabled = gestureInput;
        gesturePreviewTrailEnabled = gesturePreviewTrail;
    }

    /** The key long press delay of the settings (ms). */
    public static void setLongPressTimeout(int timeout) {
        longPressTimeout = timeout;
    }

    public static void onMainDictionaryAvailable(boolean available) {
        mainDictionaryAvailable = available;
    }

    public static boolean isAnyTrackerActive() {
        synchronized (activeTrackers) {
            return !activeTrackers.isEmpty();
        }
    }

    public void setKeyPreviewPresenter(KeyPreviewPresenter keyPreviewPresenter) {
        this.keyPreviewPresenter = keyPreviewPresenter;
    }

    public void setLongPressController(Listener listener) {
        this.timerListener = listener;
    }

    public void setActionListener(KeyboardActionListener listener) {
        this.actionListener = listener;
    }

    public void setKeyDetector(KeyDetector keyDetector) {
        this.keyDetector = keyDetector;
    }

    public Key getCurrentKey() {
        return currentKey;
    }

    public void processEvent(MotionEvent me) {
        final int action = me.getActionMasked();
        final long eventTime = me.getEventTime();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = me.getActionIndex();
                onDownEvent((int) me.getX(index), (int) me.getY(index), eventTime);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int index = me.findPointerIndex(pointerId);
                if (index >= 0) {
                    onMoveEvent((int) me.getX(index), (int) me.getY(index), eventTime);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                final int index = me.getActionIndex();
                onUpEvent((int) me.getX(index), (int) me.getY(index), eventTime);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                onCancelEvent();
                break;
            default:
                break;
        }
    }

    private void onDownEvent(int x, int y, long eventTime) {
        // Other fingers resting on letters are typed now; shift and other modifiers stay held.
        final ArrayList<PointerTracker> others;
        synchronized (activeTrackers) {
            others = new ArrayList<>(activeTrackers);
        }
        for (PointerTracker other : others) {
            if (other != this && other.currentKey != null && !other.currentKey.isSpecialKey()) {
                other.onUpEvent(other.lastX, other.lastY, eventTime);
            }
        }
        trackingCancelled = false;
        repeating = false;
        slidingSpace = false;
        lastX = x;
        lastY = y;
        final Key key = keyDetector.getKeyAt(x, y, false, true);
        // The press goes out before this finger counts as active and before its preview shows,
        // so the key's sound and vibration are given (KeyEventDispatcher skips them otherwise).
        if (key != null) {
            actionListener.onKeyPressed(key.getCode(), key, pointerId, activeTrackers.isEmpty());
        }
        setCurrentKey(key, x, y);
        synchronized (activeTrackers) {
            if (!activeTrackers.contains(this)) {
                activeTrackers.add(this);
            }
        }
        if (key != null) {
            if (key.isRepeatable()) {
                // A repeatable key types at once; the finger coming up does not type it again.
                sendKey(key, x, y, false);
                repeating = true;
            }
            startTimers(key);
        }
    }

    private void onMoveEvent(int x, int y, long eventTime) {
        lastX = x;
        lastY = y;
        if (trackingCancelled || currentKey == null && !activeTrackers.contains(this)) {
            return;
        }
        // With more than one language on, the space bar shows the switch arrows: a slide along it
        // stays on it and switches the language when the finger comes up.
        if (currentKey != null && currentKey.getCode() == CODE_SPACE && !slidingSpace
                && (x - keyX) * (x - keyX) > keyHysteresisDistanceSquared
                && SubtypeManager.getInstance().getActiveSubtypes().size() > 1) {
            timerListener.cancelRepeatAndLongPress();
            slidingSpace = true;
        }
        if (slidingSpace) {
            return;
        }
        final Key key = keyDetector.getKeyAt(x, y, false, true);
        if (key == currentKey) {
            return;
        }
        final int dx = x - keyX;
        final int dy = y - keyY;
        if (key != null && currentKey != null && dx * dx + dy * dy < keyHysteresisDistanceSquared) {
            return;
        }
        // Sliding onto another key: it is pressed instead, without typing the old one.
        timerListener.cancelRepeatAndLongPress();
        repeating = false;
        setCurrentKey(key, x, y);
        if (key != null && !key.isRepeatable()) {
            startTimers(key);
        }
    }

    private void onUpEvent(int x, int y, long eventTime) {
        timerListener.cancelRepeatAndLongPress();
        final Key key = currentKey;
        final int startX = keyX;
        setCurrentKey(null, x, y);
        synchronized (activeTrackers) {
            activeTrackers.remove(this);
        }
        if (slidingSpace && !trackingCancelled) {
            // Right: the next language, left: the previous one; applied as setSubtype does.
            final DictionaryInfo subtype = x > startX ? SubtypeManager.getInstance().nextSubtype()
                    : SubtypeManager.getInstance().previousSubtype();
            KeyboardManager.getInstance().getLanguageController().setLocale(LocaleUtils.toLocale(subtype.getLocaleName()));
            KeyboardManager.getInstance().refreshKeyboard();
        } else if (key != null && !trackingCancelled) {
            if (!repeating) {
                sendKey(key, x, y, false);
            }
            actionListener.onUpdateShift(key.getCode(), false);
        }
        repeating = false;
        slidingSpace = false;
        trackingCancelled = false;
    }

    private void onCancelEvent() {
        timerListener.cancelRepeatAndLongPress();
        setCurrentKey(null, lastX, lastY);
        synchronized (activeTrackers) {
            activeTrackers.remove(this);
        }
        trackingCancelled = false;
        repeating = false;
        actionListener.onCancel();
    }

    private void startTimers(Key key) {
        if (key.isRepeatable()) {
            timerListener.scheduleRepeat(this, 1, keyRepeatStartTimeout);
        } else {
            timerListener.scheduleLongPress(this, longPressTimeout);
        }
    }

    private void sendKey(Key key, int x, int y, boolean isKeyRepeat) {
        final int code = key.getCode();
        if (code == CODE_OUTPUT_TEXT) {
            actionListener.onTextInput(code, key.getOutputText(), NOT_A_COORDINATE,
                    NOT_A_COORDINATE, isKeyRepeat);
        } else if (code != CODE_UNSPECIFIED) {
            // A tapped key carries its touch position: the language composers take only such
            // keys (KeyEventDispatcher), space, enter and delete included.
            actionListener.onCodeInput(code, x, y, isKeyRepeat);
        }
        if (!key.isSpecialKey()) {
            timerListener.scheduleKeyRepeat(key);
        }
    }

    private void setCurrentKey(Key key, int x, int y) {
        final Key oldKey = currentKey;
        currentKey = key;
        keyX = x;
        keyY = y;
        final KeyboardView view = KeyboardUiHelper.getKeyboardView();
        if (oldKey != null) {
            oldKey.onReleased();
            if (view != null) {
                view.invalidateKey(oldKey);
            }
        }
        if (key != null) {
            key.onPressed();
            if (view != null) {
                view.invalidateKey(key);
            }
        }
        if (keyPreviewPresenter != null) {
            keyPreviewPresenter.onPointerUpdated(this);
        }
    }

    /**
     * The key repeat timer fired: types the held key again and schedules the next repeat.
     *
     * @param code        code of the key the repeat was started on
     * @param repeatCount how many times the key was typed by repeating, starting at 1
     */
    public void moveTo(int code, int repeatCount) {
        final Key key = currentKey;
        if (key == null || key.getCode() != code || trackingCancelled) {
            return;
        }
        actionListener.onKeyPressed(code, key, pointerId, true);
        sendKey(key, keyX, keyY, true);
        timerListener.scheduleRepeat(this, repeatCount + 1, keyRepeatInterval);
    }

    /**
     * A timer tick while the finger is held still: the last position is looked at again.
     */
    public void updateTime(long eventTime) {
        onMoveEvent(lastX, lastY, eventTime);
    }

    /**
     * The long press was handled elsewhere: the key is released without being typed.
     */
    public void cancelTracking() {
        trackingCancelled = true;
        timerListener.cancelRepeatAndLongPress();
        final Key key = currentKey;
        currentKey = null;
        if (key != null) {
            key.onReleased();
            final KeyboardView view = KeyboardUiHelper.getKeyboardView();
            if (view != null) {
                view.invalidateKey(key);
            }
        }
        if (keyPreviewPresenter != null) {
            keyPreviewPresenter.onPointerUpdated(this);
        }
    }
}
