/*
 * Routes each MotionEvent on a KeyboardView. A showing popup gets the first say on a down event,
 * then HandwritingManager, then either a MultiTouchHelper or the PointerTracker for the event's
 * pointer. The helper exists only when the device lacks distinct multitouch, and whether it is
 * null picks the branch. dispatchTouch feeds outside events through the same listener. An EventBus
 * subscriber is registered in handleData and unregistered in release, and its event handler does
 * nothing.
 */
package com.belvitor.inputmethod.keyboard.ui.interaction;

import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.b.HandwritingManager;
import com.belvitor.inputmethod.keyboard.internal.MultiTouchHelper;
import com.belvitor.inputmethod.keyboard.pop.PopupManager;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryBase;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TouchDispatcher extends EntryBase {


    private MultiTouchHelper multiTouchHelper;
    private KeyboardView keyboardView;
    private WeakSubscriber<TouchDispatcher> eventSubscriber;

    @Override
    protected void handleData(Object param) {
        keyboardView = ((KeyboardView) view);

        // Created only when the device does not report distinct multitouch, otherwise left null.
        if(!view.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT))
            multiTouchHelper = new MultiTouchHelper();

        view.setOnTouchListener(touchListener);
        eventSubscriber = new WeakSubscriber<>(this);
        EventBus.getDefault().register(eventSubscriber);

    }


    @Override
    protected void release() {
        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {

    }


    private View.OnTouchListener touchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent me) {

            // On a down event, the current popup is paused. If that popup cancels on outside
            // touch, it is dismissed and the event is consumed, so the touch never reaches the
            // keys.
            if(PopupManager.getInstance().isAnyShowing() && me.getAction() == MotionEvent.ACTION_DOWN) {
                PopupManager.getInstance().pauseCurrent();

                if(PopupManager.getInstance().isCurrentTouchOutsideCancel()) {
                    PopupManager.getInstance().dismissCurrent();
                    return true;
                }
            }

            if(HandwritingManager.getInstance().onTouch(keyboardView, me)) return true;
            if(multiTouchHelper!=null){
                // With several pointers down, pending repeats are cancelled through
                // LongPressController's event handler before the helper handles the event.
                if(me.getPointerCount()>1) {
                    EventBus.getDefault().post(
                            new UiEvent(UiEvent.EventType.KEYBOARD_RM_REPEAT_KEY)
                    );
                }
                multiTouchHelper.handleTouch(me);
            } else {
                // The action index gives the pointer that changed. For a second finger going down,
                // index 1 selects that finger's id and its tracker.
                final int action = me.getActionIndex();
                final int id = me.getPointerId(action);
                keyboardView.getTrackerForPointer(id).processEvent(me);
            }
            // Every event is consumed, so the view never falls back to its default touch handling.
            return true;
        }
    };

    /**
     * Passes keyboardView as the source view, so callers go through the same popup, handwriting
     * and tracker path as real touches.
     */
    public void dispatchTouch(MotionEvent me) {
        touchListener.onTouch(keyboardView, me);
    }

}
