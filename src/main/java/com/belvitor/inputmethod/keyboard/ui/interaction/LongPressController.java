/*
 * Runs a key view's timed touch behaviour on one Handler. As PointerTracker's listener, it
 * receives schedule and cancel calls, which post or remove delayed messages by their what-code.
 * handleMessage acts on each message when it fires. handleData reads the two delays from styled
 * attributes and registers an EventBus subscriber. release clears every message and unregisters,
 * so handleData must come first. UiEvents cancel pending messages, and a fired long press goes
 * through dispatchKeyPress, which sends input to the keyboard's action listener and posts UiEvents
 * for other components.
 */
package com.belvitor.inputmethod.keyboard.ui.interaction;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ArrowKeyRepeater;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.KeyboardActionListener;
import com.belvitor.inputmethod.keyboard.Keyboard;
import com.belvitor.inputmethod.keyboard.PointerTracker;
import com.belvitor.inputmethod.keyboard.config.KeyboardFlags;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryBase;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//Send message to eventbus to inform some behaviours

//Entry based on the need,  integrated all the longPress into a single component
public class LongPressController extends EntryBase implements PointerTracker.Listener{

    private KeyboardView keyboardView;
    /**
     * Both delays are read in handleData and are 0 if the attribute is absent. A longPressDelay of
     * 0 turns off key-hold scheduling.
     */
    private int repeatDelay, longPressDelay;


    @Override
    protected void handleData(Object param) {
        keyboardView = ((KeyboardView) view);
        AttributeSet keyboardAttrs=(AttributeSet) param;
        // Reads indices 34 and 19 of the MainKeyboardView styleable, falling back to the default
        // style attribute and style. The array is recycled once both values are read.
        TypedArray keyboardViewAttr = view.getContext().obtainStyledAttributes(keyboardAttrs,
                R.styleable.MainKeyboardView,
                R.attr.mainKeyboardViewStyle,
                R.style.MainKeyboardView);
        repeatDelay = keyboardViewAttr.getInt(34, 0);
        longPressDelay= keyboardViewAttr.getInt(19, 0);
        keyboardViewAttr.recycle();

        // The wrapper is what gets registered, so release must unregister this same instance.
        subscriber = new WeakSubscriber<>(this);
        EventBus.getDefault().register(subscriber);
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds this
     * object. Every schedule and cancel method works on this one queue.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PointerTracker tracker = (PointerTracker) msg.obj;
            switch (msg.what) {
                case MSG_REPEAT_KEY:
                    // A fired repeat message only disables the current keyboard and posts nothing
                    // further.
                    keyboardView.getKeyboard().setEnabled(false);
                    break;
                case MSG_LONGPRESS_KEY:
                    dispatchKeyPress(tracker);
                    break;
                case MSG_MOVE_KEY:
                    // arg1 is the tracker's key code and arg2 is the code passed to
                    // scheduleRepeat.
                    tracker.moveTo(msg.arg1, msg.arg2);
                    break;
                case MSG_LONG_HOLD_KEY:
                    // Reschedules itself, so holds recur every longPressDelay until cancelKeyHold
                    // or cancelAllKeyHolds. For example, a delay of 400 gives updates at 400, 800,
                    // 1200 ms and so on.
                    tracker.updateTime(SystemClock.uptimeMillis());
                    scheduleKeyHold(tracker);
                    break;
            }
        }
    };

    /**
     * removeMessages(what) picks messages only by these codes, so the values must stay distinct.
     */
    private static final int MSG_REPEAT_KEY = 0;
    private static final int MSG_LONGPRESS_KEY = 2;
    private static final int MSG_MOVE_KEY = 1;
    private static final int MSG_LONG_HOLD_KEY = 4;

    private WeakSubscriber<LongPressController> subscriber;

    @Override
    protected void release() {
        messageHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(subscriber);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        // The repeat-removal event removes MSG_MOVE_KEY, the message posted by scheduleRepeat, and
        // not MSG_REPEAT_KEY. TouchDispatcher posts this event when more than one pointer is down.
        if(event.type == UiEvent.EventType.KEYBOARD_RM_REPEAT_KEY){
            messageHandler.removeMessages(MSG_MOVE_KEY);
        } else if(event.type == UiEvent.EventType.KEYBOARD_RM_LONG_PRESS){
            messageHandler.removeMessages(MSG_LONGPRESS_KEY);
        }
    }


    @Override
    public void scheduleRepeat(PointerTracker tracker, int code,int delay) {
        Key repeatKey=tracker.getCurrentKey();
        // Skipped only when there is no current key or the delay is exactly 0.
        if(repeatKey==null||delay==0) return;
        Message msg=messageHandler.obtainMessage(MSG_MOVE_KEY,repeatKey.getCode(), code,tracker);
        messageHandler.sendMessageDelayed(msg, delay);
    }


    @Override
    public void scheduleLongPress(PointerTracker tracker, int delayInMills) {
        // Cancelling by what-code alone means only one long press can be pending across all
        // trackers. A delay of 0 or less only cancels.
        cancelLongPress();
        if(delayInMills<=0) return;
        Message message=messageHandler.obtainMessage(MSG_LONGPRESS_KEY,tracker);
        messageHandler.sendMessageDelayed(message, delayInMills);
    }

    @Override
    public void cancelLongPress() {
        messageHandler.removeMessages(MSG_LONGPRESS_KEY);
    }

    @Override
    public void scheduleKeyRepeat(Key key) {
        // Special and sticky keys return before anything changes. Codes 32 and 10 return with the
        // keyboard left disabled and no message posted. Any other code posts MSG_REPEAT_KEY after
        // repeatDelay and re-enables the keyboard at once.
        if(key.isSpecial() || key.isSticky()) return;
        messageHandler.removeMessages(MSG_REPEAT_KEY);
        keyboardView.getKeyboard().setEnabled(false);
        final int code = key.getCode();
        if (code == 32 || code == 10) {
            return;
        }

        Message msg = messageHandler.obtainMessage(MSG_REPEAT_KEY);
        messageHandler.sendMessageDelayed(msg, repeatDelay);
        keyboardView.getKeyboard().setEnabled(true);
    }

    @Override
    public boolean isRepeating() {
        // True only while a posted MSG_REPEAT_KEY has not yet fired or been removed.
        return messageHandler.hasMessages(MSG_REPEAT_KEY);
    }


    @Override
    public void cancelRepeatAndLongPress() {
        // Pending MSG_REPEAT_KEY and hold messages are left in place.
        messageHandler.removeMessages(MSG_MOVE_KEY);
        messageHandler.removeMessages(MSG_LONGPRESS_KEY);
    }

    @Override
    public void scheduleKeyHold(PointerTracker tracker) {

        if(longPressDelay<=0) return;
        // Removes only this tracker's pending hold, so other pointers keep theirs, then posts a
        // fresh one.
        messageHandler.removeMessages(MSG_LONG_HOLD_KEY, tracker);
        final Message msg = messageHandler
                .obtainMessage(MSG_LONG_HOLD_KEY, tracker);
        messageHandler.sendMessageDelayed(msg, longPressDelay);
    }

    @Override
    public void cancelKeyHold(PointerTracker tracker) {
        messageHandler.removeMessages(MSG_LONG_HOLD_KEY, tracker);

    }

    @Override
    public void cancelAllKeyHolds() {
        messageHandler.removeMessages(MSG_LONG_HOLD_KEY);

    }

    /**
     * A key with more keys sends its first more-key's code as press, input and shift update, then
     * returns. Every other key runs the code checks below and always ends by posting
     * KEYBOARD_SHOW_MORE. For example, code -10 sends the -6 sequence and still reaches that post.
     */
    private void dispatchKeyPress(final PointerTracker tracker){
        Key longPressedKey = tracker.getCurrentKey();
        if (longPressedKey == null) return;

        final int code = longPressedKey.getCode();
        KeyboardActionListener listener=keyboardView.getActionListener();

        if (longPressedKey.hasMoreKeys()) {
            int forcedCode=longPressedKey.getMoreKeys()[0].code;
            tracker.cancelTracking();
            listener.onKeyPressed(forcedCode,longPressedKey,0,true);
            listener.onCodeInput(forcedCode, -1, -1, false);
            listener.onUpdateShift(forcedCode, false);

            //just return since we handled it
            return;
        }

        if (code == -10) {
            tracker.cancelTracking();

            listener.onKeyPressed(-6,longPressedKey,0,true);
            listener.onCodeInput(-6, -1, -1, false);
            listener.onUpdateShift(-6, false);
        }

        if (code == 32) {
            Keyboard keyboard = keyboardView.getKeyboard();
            // Posts code input -7 only when the keyboard supports neither gestures nor swipe and
            // both KeyboardFlags checks pass.
            if (keyboard != null && !keyboard.isGestureSupported() && !keyboard.isSwipeSupported()) {
                if (KeyboardFlags.isCodeInputAllowed() && !KeyboardFlags.isRestricted()) {
                    UiEvent.EventParams params = new UiEvent.EventParams(-7, null, -1, -1, false);
                    EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_CODE_INPUT, params));
                }
            }
        }


        // Each of the four codes maps to a direction that is posted as a move task.
        if (code == -21) {
            EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_MOVE_TASK,
                    ArrowKeyRepeater.Direction.top));
        } else if (code == -22) {
            EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_MOVE_TASK,
                    ArrowKeyRepeater.Direction.bottom));
        } else if (code == -23) {
            EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_MOVE_TASK,
                    ArrowKeyRepeater.Direction.left));
        } else if (code == -24) {
            EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_MOVE_TASK,
                    ArrowKeyRepeater.Direction.right));
        }
        EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_SHOW_MORE, tracker));

    }


}
