/*
 * Shared base for the app's activities: screen tracking, one managed dialog, Retrofit calls
 * cancelled on teardown, and a main-thread handler for delayed work. onStart ends the screen event
 * for a non-empty getScreenName, and onStop sends an event that subclasses can extend through
 * getTrackingLabel and customizeTrackingEvent. onDestroy sets the destroyed flag before dismissing
 * the dialog and cancelling calls. That order makes showDialog refuse new dialogs during teardown.
 * Subclasses must supply getScreenName.
 */
package com.belvitor.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.analytics.Analytics.EventParams;
import com.belvitor.application.AppContextHolder;
import com.belvitor.floating.SystemBarHelper;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.manager.GdprManager;
import com.belvitor.util.AppInstallUtils;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.Logger;
import com.belvitor.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    private Dialog dialog;
    /**
     * Created in onCreate and set to null in onDestroy, so addPendingTask is only valid between
     * those two callbacks.
     */
    private List<retrofit2.Call> pendingTasks;
    private boolean destroyed = false;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the navigation bar color is set before any window
        // content is created.
        SystemBarHelper.applyNavigationBarColor(getWindow());
        pendingTasks = new ArrayList<>();
        super.onCreate(savedInstanceState);
        AppContextHolder.setContext(getApplicationContext());
        destroyed = false;
        // Bound to the main looper, so runnables passed to postDelayed run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }


    @Override
    protected void onStart() {
        super.onStart();
        final String screenName = getScreenName();
        // A null or empty screen name skips endScreen, but trackScreen is still called with it.
        if (!TextUtils.isEmpty(screenName)) {
            EventBridge.endScreen(this, getScreenName());
        }
        trackScreen(screenName);
    }

    /**
     * Logs whether anonymous mode is on and returns early when it is.
     */
    protected void trackScreen(String currentScreen) {
        Logger.d("currentScreen isAnonymousMode: " + GdprManager.getInstance().isAnonymousModeEnabled(this));
        if (GdprManager.getInstance().isAnonymousModeEnabled(this)) {
            return;
        }
    }

    @Override
    protected void onStop() {
        // params stays null unless getTrackingLabel is non-empty. Example: label "neon" gives
        // {item: neon}. customizeTrackingEvent then receives that value, or null, and may replace
        // it.
        if (!TextUtils.isEmpty(getScreenName())) {
            EventParams params = null;
            String label = getTrackingLabel();
            if (!TextUtils.isEmpty(label)) {
                params = Analytics.newParams().put("item", label);
            }
            params = customizeTrackingEvent(params);

            EventBridge.sendEvent(this, getScreenName(), params, false);
        }

        Logger.d("onStop setCurrentScreen isAnonymousMode: " + GdprManager.getInstance().isAnonymousModeEnabled(this));

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Set first so that dialogs requested while tearing down are dropped by showDialog.
        destroyed = true;
        dismissDialog();
        cancelPendingTasks(pendingTasks);
        pendingTasks.clear();
        pendingTasks = null;
        super.onDestroy();
    }

    protected void cancelPendingTasks(List<retrofit2.Call> tasks) {
        // Only calls that have started and are not already cancelled are cancelled. Calls that
        // were never executed are left alone, and null entries are skipped.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            final retrofit2.Call task = tasks.get(i);
            if (task != null && task.isExecuted() && !task.isCanceled()) {
                task.cancel();
            }
        }
    }

    public void showDialog(Dialog dialog) {
        // At most one dialog is tracked. Any previous one is dismissed first, and after
        // destruction the new dialog is neither shown nor stored.
        dismissDialog();
        if (isActivityDestroyed()){
            return;
        }
        this.dialog = dialog;
        this.dialog.show();
    }

    public void dismissDialog() {
        // Safe to call with no dialog; the field is cleared either way.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = null;
    }

    protected void addPendingTask(retrofit2.Call task) {
        pendingTasks.add(task);
    }

    public boolean hasPermission(final String packageName, final String permission) {
        return AppInstallUtils.hasPermission(this, packageName, permission);
    }

    /**
     * Returns the decor view's first child, or null when there is none. BaseDetailActivity
     * overrides this to return its root layout.
     */
    public View getContentView() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        if (decorView == null) {
            return null;
        }

        if(decorView.getChildCount() == 0) {
            return null;
        }
        return decorView.getChildAt(0);
    }

    public void showSnackbar(int textResId) {
        if (getContentView() == null) {
            return;
        }
        // -1 is Snackbar.LENGTH_SHORT. Nothing is shown when there is no content view to anchor
        // to.
        Snackbar.make(getContentView(), textResId, -1).show();
    }


    public void postDelayed(Runnable runnable, long delay) {
        // The handler is created lazily, so delayed posts also work if this is called before
        // onCreate.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(runnable, delay);
    }

    public void cancelDelayed(Runnable runnable) {
        if (handler == null) {
            return;
        }

        // A null runnable is ignored instead of being passed to removeCallbacks.
        if (runnable == null) {
            return;
        }
        handler.removeCallbacks(runnable);
    }

    public void showConfirmDialog(String message, final MaterialDialog.SingleButtonCallback positiveCallback, final MaterialDialog.SingleButtonCallback negativeCallback) {
        showDialog(new MaterialDialog.Builder(this)
                .backgroundColor(getBaseContext().getResources().getColor(R.color.dialog_bg))
                .content(message)
                .negativeText(R.string.dismiss)
                .positiveText(R.string.action_ok)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    // Each button dismisses the dialog before calling its optional callback, so
                    // callbacks run with the dialog already closing.
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        if (negativeCallback != null) {
                            negativeCallback.onClick(dialog, which);
                        }
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        if (positiveCallback != null) {
                            positiveCallback.onClick(dialog, which);
                        }
                    }
                }).build());
    }

    public void showPermissionDialog(final MaterialDialog.SingleButtonCallback positiveCallback, final MaterialDialog.SingleButtonCallback negativeCallback) {
        showDialog(new MaterialDialog.Builder(this)
                .backgroundColor(getBaseContext().getResources().getColor(R.color.dialog_bg))
                .title(R.string.error_permission_title)
                .content(getString(R.string.error_permission_content, getString(R.string.english_ime_name)))
                .negativeText(R.string.dismiss)
                .positiveText(R.string.setting_settings).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        if (positiveCallback != null) {
                            positiveCallback.onClick(dialog, which);
                        }
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Opens the settings intent from PermissionUtils. A launch failure is
                        // logged and the dialog still closes and reports back.
                        final Intent intent = PermissionUtils.getSettingsIntent(BaseActivity.this);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                        dialog.dismiss();
                        if (negativeCallback != null) {
                            negativeCallback.onClick(dialog, which);
                        }
                    }
                }).build());
    }

    /**
     * Hook for subclasses. params may be null when no tracking label exists.
     */
    protected EventParams customizeTrackingEvent(EventParams params) {
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Detail screens keep their window background; every other screen clears it once resumed.
        if (!(this instanceof BaseDetailActivity)) {
            getWindow().setBackgroundDrawable(null);
        }
    }

    public String getTrackingLabel() {
        return null;
    }

    public abstract String getScreenName();

    public boolean isActivityDestroyed() {
        return destroyed;
    }
}
