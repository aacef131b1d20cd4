/*
 * Shows a short try-out screen for a sound that logs a try event when it opens and closes on a
 * tap. A tap on the root view broadcasts a local request to hide the keyboard and then finishes
 * the screen. Touches that reach the activity itself as outside or up events also finish it. When
 * NetworkUtils allows it, the soft keyboard is toggled once the root view is first laid out, so
 * the input method comes up over this window. Every finish ends with a fade transition.
 */
package com.belvitor.sound.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.sound.widget.AutoFinishView;
import com.belvitor.ui.BaseActivity;
import com.belvitor.util.NetworkUtils;

public class SoundTryActivity extends BaseActivity {
    AutoFinishView rootView;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_try);
        // Setting the layout after setContentView makes the window as wide as the screen but only
        // as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setTitle("");
        rootView = (AutoFinishView) findViewById(R.id.root_layout);
        rootView.setActivityRef(this);

        final Context context = getApplicationContext();
        // Either extra may be absent. The name is logged only when it is non-empty.
        String type = getIntent().getStringExtra("type");
        String name = getIntent().getStringExtra("name");
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_hide_keybaord"));
                SoundTryActivity.this.supportFinishAfterTransition();
            }
        });
        Analytics.EventParams params = Analytics.newParams();
        params.put("i", String.valueOf(0));
        if (!TextUtils.isEmpty(name))
            params.put("n", name);
        // For type sound this sends category sound_local and action sound_try, with label item and
        // parameters i=0 and n set to the name.
        EventBridge.sendEventFull(this, type + "_local", type + "_" + "try", "item", params);
        if (NetworkUtils.shouldAutoShowKeyboard()) {
            showKeyboardWhenLaidOut(rootView);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so that closing uses a fade instead of the default animation.
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If we've received a touch notification that the user has touched
        // outside the app, finish the activity.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
            // Because ACTION_UP is included, any tap that no child view consumed also closes the
            // screen, not just touches outside the window.
            supportFinishAfterTransition();
            return true;
        }

        // Delegate everything else to Activity.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showKeyboardWhenLaidOut(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                     ViewTreeObserver.OnGlobalLayoutListener() {
                                                                         @Override
                                                                         public void onGlobalLayout() {
                                                                             // Removing the listener first makes the toggle run
                                                                             // only on the first layout pass. A later layout
                                                                             // would otherwise toggle the keyboard again and hide
                                                                             // it.
                                                                             view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                             InputMethodManager inputMethodManager = (InputMethodManager)
                                                                                     getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                             inputMethodManager.toggleSoftInput(0,
                                                                                     InputMethodManager.HIDE_NOT_ALWAYS);
                                                                         }
                                                                     });
    }

    @Override
    public String getScreenName() {
        return "SoundTry";
    }
}
