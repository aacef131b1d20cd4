package com.belvitor.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.InputType;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The start driver's steps for the app screens (settings, language and sound choosers): views in
 * the dialog shown over the screen and in lists scrolled until they show, a seek bar, the
 * notifications posted, and the keyboard over an editor to show what the settings changed.
 * Steps: click:ID@TEXT (the view ID in the row showing TEXT), seek:ID=N (drag the seek bar to
 * position N), notification:TEXT (tap the notification showing TEXT), kbd:KEYBOARD_STEP (key:NAME,
 * hold:KEY[=MS] or type:TEXT on the keyboard over an editor; prints the text, language, vibration, key sounds).
 */
class ScreenSteps {
    private final StartDriver driver;
    /** The driver's activity stack, and as it was at the last step. */
    private final List<ActivityController<? extends Activity>> stack;
    private List<ActivityController<? extends Activity>> lastStack = new ArrayList<>();
    private final Set<Activity> started = new HashSet<>();
    private final Set<Activity> resumed = new HashSet<>();
    private final Set<String> notificationsShown = new HashSet<>();
    private KeyboardHost keyboard;
    /** Steps since the last keyboard step: after other steps the user comes back to the editor. */
    private int stepsSinceKeyboard;
    private boolean tracking;
    private int pickersSeen;
    /** The activity created last (an activity that recreates itself is made again). */
    private Activity created;

    ScreenSteps(StartDriver driver, List<ActivityController<? extends Activity>> stack) {
        this.driver = driver;
        this.stack = stack;
    }

    /** Performs the step if it is one of these; false otherwise. */
    boolean perform(Activity activity, String step) throws Exception {
        if (step.startsWith("kbd:")) {
            keyboard(step.substring(4));
            return true;
        }
        String[] idAndText = step.startsWith("click:") ? step.substring(6).split("@", 2) : new String[] {""};
        int id = activity.getResources().getIdentifier(idAndText[0], "id", activity.getPackageName());
        if (idAndText.length == 2 && id != 0) {
            View row = find(activity, idAndText[1]);
            if (row == null) row = StartDriver.findByText(activity.getWindow().getDecorView(), idAndText[1]);
            while (row != null && row.findViewById(id) == null) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            if (row == null) throw new IllegalArgumentException("no view " + step.substring(6));
            row.findViewById(id).performClick();
            return true;
        }
        if (step.startsWith("seek:")) {
            String[] kv = step.substring(5).split("=", 2);
            View v = find(activity, kv[0]);
            if (v == null) v = activity.findViewById(activity.getResources().getIdentifier(kv[0], "id", activity.getPackageName()));
            if (!(v instanceof SeekBar)) throw new IllegalArgumentException("no seek bar " + kv[0]);
            drag((SeekBar) v, Integer.parseInt(kv[1]));
            return true;
        }
        if (step.startsWith("notification:")) {
            Notification n = notification(step.substring(13));
            if (n == null) throw new IllegalArgumentException("no notification " + step.substring(13));
            n.contentIntent.send();
            return true;
        }
        return false;
    }

    /**
     * The view by id name or text in the dialog over the screen, or in a list scrolled until it
     * shows; null when it is to be looked up among the activity's views as they are.
     */
    static View find(Activity activity, String key) {
        int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        Dialog dialog = dialogOver(activity);
        if (dialog != null) {
            View root = dialog.getWindow().getDecorView();
            View v = id != 0 ? root.findViewById(id) : null;
            if (v != null) return v;
            v = StartDriver.findByText(root, key);
            if (v != null) return v;
        }
        View root = activity.getWindow().getDecorView();
        if ((id != 0 && activity.findViewById(id) != null) || StartDriver.findByText(root, key) != null) return null;
        List<View> lists = new ArrayList<>();
        scrollables(root, lists);
        for (View list : lists) {
            for (int direction : new int[] {1, -1}) {
                for (int i = 0; i < 50; i++) {
                    List<String> before = new ArrayList<>();
                    StartDriver.collect(list, before);
                    scroll(list, direction * Math.max(1, list.getHeight() / 2));
                    View v = StartDriver.findByText(root, key);
                    if (v != null) return v;
                    List<String> after = new ArrayList<>();
                    StartDriver.collect(list, after);
                    if (after.equals(before)) break;
                }
            }
        }
        return null;
    }

    /** The dialog the activity shows, if one is showing. */
    private static Dialog dialogOver(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity ? dialog : null;
    }

    private static void scrollables(View v, List<View> out) {
        if (!v.isShown()) return;
        if (v instanceof RecyclerView || v instanceof AbsListView || v instanceof ScrollView) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) scrollables(g.getChildAt(i), out);
        }
    }

    private static void scroll(View list, int dy) {
        if (list instanceof AbsListView) {
            ((AbsListView) list).scrollListBy(dy);
        } else {
            list.scrollBy(0, dy);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The user's finger puts the seek bar's thumb at the position. */
    private static void drag(SeekBar bar, int position) {
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + width * (float) position / bar.getMax();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        System.out.println("== seek bar at " + bar.getProgress() + " of " + bar.getMax());
    }

    private static Notification notification(String text) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            if (describe(n).contains(text)) return n;
        }
        return null;
    }

    private static String describe(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /**
     * The activity on screen after a step, once the user has looked at it for a second (pages and
     * dialogs have finished moving): one that recreated itself is followed to its new instance.
     * As the system does, the activities left are ended and those under the one on top stopped.
     */
    Activity current(Activity activity) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        stepsSinceKeyboard++;
        for (ActivityController<? extends Activity> c : lastStack) {
            if (!stack.contains(c) && !c.get().isDestroyed()) end(c, true);
        }
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() != activity) end(c, false);
        }
        lastStack = new ArrayList<>(stack);
        if (activity != null && activity.isDestroyed() && created != null && !created.isDestroyed()
                && created.getClass() == activity.getClass()) {
            System.out.println("== recreated " + activity.getClass().getName());
            return created;
        }
        return activity;
    }

    private void end(ActivityController<? extends Activity> c, boolean destroy) {
        if (resumed.contains(c.get())) c.pause();
        if (started.contains(c.get())) c.stop();
        if (destroy) c.destroy();
    }

    /** Prints and draws the dialog over the screen, and prints the notifications newly posted. */
    void show(Activity activity) throws Exception {
        if (!tracking) {
            tracking = true;
            started.add(activity);
            resumed.add(activity);
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle state) { created = a; }
                @Override public void onActivityStarted(Activity a) { started.add(a); }
                @Override public void onActivityResumed(Activity a) { resumed.add(a); }
                @Override public void onActivityPaused(Activity a) { resumed.remove(a); }
                @Override public void onActivityStopped(Activity a) { started.remove(a); }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
                @Override public void onActivityDestroyed(Activity a) { }
            });
        }
        Dialog dialog = dialogOver(activity);
        if (dialog != null) {
            View root = dialog.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            StartDriver.collect(root, texts);
            System.out.println("== dialog " + texts);
            driver.draw(root, activity.getClass().getSimpleName() + "-Dialog");
        }
        if (ShadowSystemInputMethods.pickerShown > pickersSeen) {
            pickersSeen = ShadowSystemInputMethods.pickerShown;
            System.out.println("== system screen input-method picker (ime:select picks the keyboard)");
            // The picker's window takes the focus from the activity's.
            activity.onWindowFocusChanged(false);
        }
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            if (notificationsShown.add(describe(n))) System.out.println("== notification " + describe(n));
        }
    }

    /**
     * The user goes to an editor (of another app) and uses the keyboard: the first time the system
     * binds the keyboard service to it, later its input view starts again on the editor.
     */
    private void keyboard(String step) throws Exception {
        if (keyboard == null) {
            keyboard = new KeyboardHost();
            keyboard.acceptPopup();
            // A message field: it asks for capitals at the start of sentences.
            keyboard.ime.getCurrentInputEditorInfo().inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            stepsSinceKeyboard = 2;
        }
        if (stepsSinceKeyboard > 1) {
            keyboard.ime.onFinishInputView(true);
            keyboard.ime.onStartInputView(keyboard.ime.getCurrentInputEditorInfo(), true);
            keyboard.layout();
        }
        stepsSinceKeyboard = 0;
        System.out.println("== keyboard " + keyboard.keyboardView().getKeyboard().id + " " + keyboard.labels());
        ShadowVibrator.reset();
        ShadowKeySounds.played.clear();
        ShadowSystemAudio.effects.clear();
        if (step.startsWith("key:")) {
            keyboard.press(step.substring(4));
        } else if (step.startsWith("type:")) {
            keyboard.type(step.substring(5));
        } else if (step.startsWith("hold:")) {
            keyboard.touchShown(step.substring(5), true);
        } else {
            throw new IllegalArgumentException("unknown keyboard step " + step);
        }
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        System.out.println("== editor text: " + keyboard.text());
        System.out.println("== strip " + keyboard.strip());
        System.out.println("== keyboard " + keyboard.keyboardView().getKeyboard().id + " " + keyboard.labels());
        System.out.println("== vibrated " + Shadows.shadowOf(vibrator).getMilliseconds() + " ms");
        System.out.println("== key sounds " + ShadowKeySounds.played + ", clicks " + ShadowSystemAudio.effects);
        driver.draw(keyboard.inputView, "Keyboard");
    }
}
