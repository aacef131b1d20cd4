/*
 * Records a per-attach trail of timestamps: the attach time, a touch down at most once every 15 s,
 * screen-off intervals found by polling every 5 s, and the detach time. On detach the trail is
 * sent as a "common_user_touch" event together with attach, detach and duration, then cleared. If
 * no page name is set, the trail is cleared without sending. While shouldTrack is false, every
 * hook skips its work.
 */
package com.belvitor.widget;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.stats.EventBridge;

/**
 * 用户页面操作轨迹
 */
public class TouchMonitorLayout extends FrameLayout {
    private static final String TAG = "TouchMonitorLayout";
    private long attachTime;
    private long detachTime;
    private long screenOffTime;
    /**
     * Format example: attach at 1000, a touch at 20000, screen off from 30000 to 40000 and detach
     * at 50000 give "1000_20000_(30000_40000)_50000".
     */
    private StringBuilder trace = new StringBuilder();
    /**
     * Time of the last point from attach or a touch; a new down is recorded only when more than 15
     * s have passed since it.
     */
    private long lastTrackTime;
    private TrackHandler trackHandler = new TrackHandler();
    private String pageName;
    private boolean shouldTrack = true;

    /**
     * Bound to the constructing thread's looper; its single message type drives the 5 s
     * screen-state poll.
     */
    private class TrackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TOUCH_MONITORLAYOUT_TRACK_HANDLER_TOKEN) {
                onScreenStateChanged();
            }
        }
    }

    private static final int TOUCH_MONITORLAYOUT_TRACK_HANDLER_TOKEN = 2001;

    public TouchMonitorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TouchMonitorLayout);
        // Index 0 is the first attribute of the TouchMonitorLayout styleable; if it is missing the
        // name is null, and uploadTrace then discards the trace.
        pageName = typedArray.getString(0);
        typedArray.recycle();
    }

    public TouchMonitorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setShouldTrack(boolean shouldTrack) {
        this.shouldTrack = shouldTrack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!shouldTrack) {
            return super.onInterceptTouchEvent(ev);
        }
        int action = MotionEventCompat.getActionMasked(ev);
        long currentTimeMillis = System.currentTimeMillis();
        // Only downs add a point, and 15 * 1000 is milliseconds; the event is never intercepted
        // here.
        if (action == MotionEvent.ACTION_DOWN && currentTimeMillis - lastTrackTime > 15 * 1000) {
            lastTrackTime = currentTimeMillis;
            trace.append(currentTimeMillis).append("_");
            Log.d(TAG, "onInterceptTouchEvent: " + trace);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shouldTrack) {
            return;
        }
        attachTime = System.currentTimeMillis();
        trace.append(attachTime).append("_");
        lastTrackTime = attachTime;
        Log.d(TAG, "onAttachedToWindow: " + trace);
        // Starts the polling loop, which onScreenStateChanged reschedules on each run.
        trackHandler.sendEmptyMessageDelayed(TOUCH_MONITORLAYOUT_TRACK_HANDLER_TOKEN, 5 * 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!shouldTrack) {
            return;
        }
        detachTime = System.currentTimeMillis();
        // If the screen is off at detach, the open off interval is closed with the detach time
        // instead of adding a bare detach point.
        if (screenOffTime != 0) {
            trace.append("(").append(screenOffTime).append("_").append(detachTime).append(")");
            screenOffTime = 0;
        } else {
            trace.append(String.valueOf(detachTime));
        }
        uploadTrace();
        Log.d(TAG, "onDetachedFromWindow: " + trace);
        // Removing every message stops the polling loop; a later attach starts a new one.
        trackHandler.removeCallbacksAndMessages(null);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }


    private boolean isScreenOn() {
        if (!shouldTrack) {
            return false;
        }
        KeyguardManager km = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        boolean isKeyguard = km.inKeyguardRestrictedInputMode();
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20 and older versions use isScreenOn; a locked keyguard
        // counts as screen off.
        if (Build.VERSION.SDK_INT > 19) {
            return pm.isInteractive() && !isKeyguard;
        } else {
            return pm.isScreenOn() && !isKeyguard;
        }
    }

    private void onScreenStateChanged() {
        // Returning here also skips the reschedule below, so turning tracking off stops the
        // polling.
        if (!shouldTrack) {
            return;
        }
        boolean screenOn = isScreenOn();
        // Off is stamped by the first poll that sees it, and the interval is written when a poll
        // sees the screen on again, so both ends are accurate to about 5 s.
        if (!screenOn && screenOffTime == 0) {
            screenOffTime = System.currentTimeMillis();
        } else if (screenOn && screenOffTime != 0) {
            long screenOnTime = System.currentTimeMillis();
            trace.append("(").append(screenOffTime).append("_").append(screenOnTime).append(")").append("_");
            screenOffTime = 0;
        }
        Log.d(TAG, "handleScreen: " + screenOn);
        trackHandler.sendEmptyMessageDelayed(TOUCH_MONITORLAYOUT_TRACK_HANDLER_TOKEN, 5 * 1000);
    }

    private void uploadTrace() {
        if (!shouldTrack) {
            return;
        }
        // Without a page name the trace is dropped and nothing is sent.
        if (pageName == null || pageName.isEmpty()) {
            trace = new StringBuilder();
            return;
        }
        Analytics.EventParams eventParams = Analytics.createParams();
        eventParams.put("stime", String.valueOf(attachTime));
        eventParams.put("etime", String.valueOf(detachTime));
        // Duration is detach minus attach, in milliseconds.
        eventParams.put("duration", String.valueOf(detachTime - attachTime));
        eventParams.put("page_name", pageName);
        eventParams.put("points", trace.toString());
        EventBridge.endEventFull(AppContextHolder.getContext(), "common_user_touch", pageName, "page", eventParams);
        // The trace is also reset here, after a send.
        trace = new StringBuilder();
    }

}
