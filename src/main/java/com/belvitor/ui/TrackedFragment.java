/*
 * Base fragment that reports page visibility to analytics and owns a main-thread Handler and a
 * list of network calls for subclasses. Visibility comes from setUserVisibleHint and is replayed
 * on onStart and onStop, but only for pages whose getPageName is non-empty. Becoming visible calls
 * EventBridge.pauseScreen, and being hidden or stopped sends an event through hideLoadingIfNeeded.
 * onPageShown is a hook that runs when the activity is first created and again each time the page
 * becomes visible. Calls registered through addListener are cancelled in onDestroy.
 */
package com.belvitor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import retrofit2.Call;
import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.stats.EventBridge;

import java.util.ArrayList;
import java.util.List;

public abstract class TrackedFragment extends Fragment {

    /**
     * Calls registered by subclasses. The list exists only from onCreate until onDestroy, so
     * addListener outside that span hits a null list.
     */
    private List<Call> listeners;

    private Handler handler;
    /**
     * Set once onPageShown has run from either path, so onActivityCreated does not run it a second
     * time.
     */
    private boolean initialized = false;
    /**
     * True while the page is shown to the user. It is only updated when getPageName is non-empty,
     * so unnamed pages never send visibility events.
     */
    private boolean visible = false;

    @Override
    public void onCreate(Bundle saveInstanceSate) {
        // Bound to the activity's main looper. Until this runs the handler is null, and
        // postDelayed returns false.
        handler = new Handler(getActivity().getMainLooper());
        listeners = new ArrayList<>();
        super.onCreate(saveInstanceSate);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initialized) {
            initialized = true;
            onPageShown();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Needs an attached context. A hint that arrives before attachment is skipped here, and
        // onActivityCreated runs onPageShown later instead.
        if (isVisibleToUser && getContext() != null) {
            initialized = true;
            onPageShown();
        }

        if (!TextUtils.isEmpty(getPageName())) {
            // Only a change from visible to hidden sends the hide event, so repeated false hints
            // do nothing.
            if (getContext() != null && !isVisibleToUser && visible) {
                visible = false;
                hideLoadingIfNeeded();
            } else if (isVisibleToUser) {
                visible = true;
                EventBridge.pauseScreen(getContext(), getPageName());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning to the foreground while this page is the visible one reports the screen again.
        if (visible) {
            EventBridge.pauseScreen(getContext(), getPageName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (visible) {
            hideLoadingIfNeeded();
        }
    }

    private void hideLoadingIfNeeded() {
        // Uses the activity's own screen name when it extends BaseActivity, otherwise its class's
        // simple name. An attached activity is required at this point.
        String s = getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity()).getScreenName() : getActivity().getClass().getSimpleName();
        Analytics.EventParams params = Analytics.createParams();
        // Subclasses add their own fields through addStatParams before the event is sent.
        addStatParams(params);
        EventBridge.sendEventWithParams(getContext(), s, getPageName(), params);
    }

    @Override
    public void onDestroy() {
        removeListeners(listeners);
        listeners.clear();
        listeners = null;
        super.onDestroy();
    }

    /**
     * Cancels each stored call that is non-null, already executed and not yet cancelled. Calls
     * that never executed are left untouched.
     */
    protected void removeListeners(List<Call> listeners) {
        if (listeners != null && listeners.size() > 0) {
            for (Call call : this.listeners) {
                if (call == null) continue;
                if (!call.isExecuted()) continue;
                if (call.isCanceled()) continue;
                call.cancel();
            }
        }
    }

    protected void addListener(Call listener) {
        listeners.add(listener);
    }

    /**
     * Returns false without queueing anything when called before onCreate.
     */
    public boolean postDelayed(Runnable runnable, long delay) {
        if (handler == null) return false;
        handler.postDelayed(runnable, delay);
        return true;
    }

    public void removeCallbacks(Runnable runnable) {
        if (handler == null) return;
        if (runnable == null) return;
        handler.removeCallbacks(runnable);
    }

    protected Analytics.EventParams addStatParams(Analytics.EventParams params) {
        return params;
    }

    protected void onPageShown() {
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }

    public void setVisibilityListener(VisibilityListener listener) {
    }

    public void onVisibleChanged(boolean visibile) {
    }

    /**
     * The default of null turns visibility reporting off. Subclasses return a name to turn it on.
     */
    public String getPageName() {
        return null;
    }

    public boolean needsRefresh() {
        return false;
    }
}
