/*
 * Sets up Crashlytics crash reporting and Answers custom events, and holds back anything logged
 * before setup is done. Errors and events that arrive before start() are queued in two lists, and
 * start() sends them after Fabric is configured. init() must run first, because it creates those
 * lists and the main-looper handler. The nested handler turns messages with what 2000 (event) and
 * 2001 (error) into the same logging calls.
 */
package com.belvitor.inputmethod.keyboard.panel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.common.config.FeatureFlags;
import com.kika.nativelib.loader.ModuleLoader;
import com.belvitor.application.AppContextHolder;
import com.belvitor.util.NetworkUtils;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CrashReporter
        implements KeyboardComponent {
    /**
     * Bound to the application's main looper, so its handleMessage calls into this reporter on
     * that thread.
     */
    private CrashHandler handler;
    /**
     * Filled by logEvent while started is false; start() drains and clears it.
     */
    private List<CustomEvent> pendingEvents;
    /**
     * Filled by logError while started is false; start() drains and clears it.
     */
    private List<Throwable> pendingErrors;
    private boolean started;

    @Override
    public void init() {
        pendingEvents = new ArrayList();
        pendingErrors = new ArrayList();
        handler = new CrashHandler(this, AppContextHolder.getContext().getMainLooper());
        started = false;
    }

    @Override
    public void start() {
        loadNativeLibrary();
        try {
            // The core is built disabled when FeatureFlags.crashlyticsEnabled is false.
            Crashlytics crashlytics = new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(!FeatureFlags.crashlyticsEnabled).build()).build();
            Fabric.with(new Fabric.Builder(AppContextHolder.getContext()).kits(crashlytics, new CrashlyticsNdk()).debuggable(false).build());
        } catch (Error e) {
            e.printStackTrace();
        }
        Crashlytics.setUserIdentifier(NetworkUtils.getUserId(AppContextHolder.getContext()));
        Crashlytics.setString("country", Locale.getDefault().getCountry());
        Crashlytics.setString("language", Locale.getDefault().getLanguage());

        // started must become true before the flush loops; otherwise logEvent and logError would
        // add to the very lists being iterated.
        started = true;
        for (CustomEvent event : pendingEvents) {
            logEvent(event);
        }
        for (Throwable throwable : pendingErrors) {
            logError(throwable);
        }
        // Clearing after both loops means a second start() call does not resend the queued items.
        pendingErrors.clear();
        pendingEvents.clear();
    }

    private void loadNativeLibrary() {
        ModuleLoader.loadLibrary(AppContextHolder.getContext(), "crashlytics");
    }

    /**
     * Before start() each call appends to pendingErrors with no limit or de-duplication;
     * afterwards it reports directly.
     */
    public void logError(Throwable throwable) {
        if (started) {
            Crashlytics.logException(throwable);
        } else {
            pendingErrors.add(throwable);
        }
    }

    /**
     * Called from start()'s flush and from CrashHandler for message 2000.
     */
    private void logEvent(CustomEvent event) {
        if (started) {
            Answers.getInstance().logCustom(event);
        } else {
            pendingEvents.add(event);
        }
    }

    private static class CrashHandler
            extends Handler {
        /**
         * Weak, so queued messages do not keep the reporter reachable; once it is collected,
         * messages are ignored.
         */
        private WeakReference<CrashReporter> owner;

        CrashHandler(CrashReporter reporter, Looper looper) {
            super(looper);
            owner = new WeakReference(reporter);
        }

        @Override
        public void handleMessage(Message msg) {
            CrashReporter reporter = owner.get();
            if (reporter == null) {
                return;
            }
            CustomEvent event;
            // msg.obj is cast without a check, so 2000 must carry a CustomEvent and 2001 a
            // Throwable; other codes are ignored.
            switch (msg.what) {
                case 2000:
                    event = (CustomEvent) msg.obj;
                    reporter.logEvent(event);
                    break;
                case 2001:
                    Throwable throwable = (Throwable) msg.obj;
                    reporter.logError(throwable);
                    break;
                default:
                    break;
            }
        }
    }
}
