/*
 * Base for entries that EntryManager binds to a view. bind stores the view and the manager and
 * wraps the view in a ViewHelper, so it must run before handleData or any code that uses view or
 * viewFinder. WeakSubscriber forwards main-thread UI events to an entry through a weak reference,
 * so registering it does not keep the entry alive.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.base;

import android.view.View;

import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.helper2.ViewHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @usage entry 控件的基类
 */
public abstract class EntryBase {
    protected View view;
    protected ViewHelper viewFinder;
    protected EntryManager entryManager;
    public void bind(View view, EntryManager entryManager) {
        this.view = view;
        this.entryManager = entryManager;
        viewFinder = new ViewHelper(view);
    }

    protected abstract void handleData(Object object);
    protected abstract void release();

    public void onMessageEvent(UiEvent event) {

    }

    public static class WeakSubscriber <T extends EntryBase> {
        WeakReference<T> mContextRef;
        public WeakSubscriber(T context) {
            mContextRef = new WeakReference<>(context);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(UiEvent uiEvent) {
            // Once the entry has been garbage collected, events are dropped silently.
            if (mContextRef.get() != null) {
                mContextRef.get().onMessageEvent(uiEvent);
            }
        }
    }
}
