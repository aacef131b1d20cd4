/*
 * Provides a small floating window where the user types into a field to try the current keyboard
 * theme. onCreate sets the window flags before the content view exists and logs a try event when
 * the intent carries a name. onAttachedToWindow then re-centres the window at full width. A local
 * receiver, registered between onStart and onStop, listens for the keyboard-hidden broadcast, and
 * finish applies a fade animation.
 */
package com.belvitor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.inputmethod.latin.LatinIME;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.util.NetworkUtils;

/**
 * Small floating window for trying a keyboard theme. Touches outside it or on it, and the
 * keyboard-hidden broadcast, all call supportFinishAfterTransition().
 */
public class ThemeTryActivity extends BaseActivity {

    /**
     * Receives focus at startup only when NetworkUtils.useApkPackages() returns true.
     */
    AppCompatEditText inputField;
    LinearLayoutCompat bottomBar;
    private KeyboardHiddenReceiver keyboardHiddenReceiver;

    /**
     * ThemeDetailActivity calls this overload after applying a theme and passes index -1.
     */
    public static Intent createIntent(Context context, String type, String name, int index) {
        Intent intent = new Intent(context, ThemeTryActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        intent.putExtra("index", index);
        return intent;
    }

    /**
     * Without a name no try event is logged, and the index would default to 0.
     */
    public static Intent createIntent(Context context, String type) {
        Intent intent = new Intent(context, ThemeTryActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added. FLAG_NOT_TOUCH_MODAL
        // passes touches outside the window to the windows behind it, and FLAG_WATCH_OUTSIDE_TOUCH
        // still delivers an ACTION_OUTSIDE event to onTouchEvent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        View view = getWindow().getDecorView();
        view.setPadding(0, 0, 0, 0);
        // This top-left placement lasts only until onAttachedToWindow replaces it with centred,
        // full-width parameters.
        wlp.gravity = Gravity.LEFT | Gravity.TOP;
        wlp.verticalMargin = 0;
        getWindow().setAttributes(wlp);

        // Created here so that onStart always has an instance to register.
        keyboardHiddenReceiver = new KeyboardHiddenReceiver();
        setContentView(R.layout.activity_theme_try);
        setTitle("");
        inputField = (AppCompatEditText) findViewById(R.id.input);
        if (NetworkUtils.useApkPackages()) {
            inputField.requestFocus();
        }
        bottomBar = (LinearLayoutCompat) findViewById(R.id.bottom);
        View root = findViewById(R.id.root_layout);
        if (root != null) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThemeTryActivity.this.supportFinishAfterTransition();
                }
            });
        }

        String type = getIntent().getStringExtra("type");
        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            Analytics.EventParams params = Analytics.newParams();
            params.put("i", String.valueOf(getIntent().getIntExtra("index", 0)));
            params.put("n", name);
            // Event names are derived from the type; for example, "theme" gives "theme_local" and
            // "theme_try".
            EventBridge.pauseEventFull(this, type + "_local", type + "_try", "item", params);
        }

        if ("settings".equals(type)) {
            ((AppCompatTextView) findViewById(R.id.tv_desc)).setText(R.string.click_back);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View view = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        // MATCH_PARENT width with WRAP_CONTENT height; updateViewLayout applies the changed
        // parameters to the attached window.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindowManager().updateViewLayout(view, lp);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(LatinIME.ACTION_KEYBOARD_HIDDEN);
        LocalBroadcastManager.getInstance(this).registerReceiver(keyboardHiddenReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(keyboardHiddenReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE comes from the watch-outside flag, and ACTION_UP arrives when no child
        // view consumed the touch.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the fade replaces the default closing transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public String getScreenName() {
        return "ThemeTry";
    }

    private class KeyboardHiddenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, LatinIME.ACTION_KEYBOARD_HIDDEN)) {
                ThemeTryActivity.this.supportFinishAfterTransition();
            }
        }
    }

}
