package com.belvitor.start;

import android.app.Activity;
import android.content.Context;
import android.os.Binder;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.inputmethod.latin.LatinIME;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The system's part in showing the keyboard: a host activity with an EditText takes focus, the
 * input method service LatinIME is created and started on that editor (its InputConnection is the
 * editor's own), and its input view is laid out under the editor. Keys are tapped by touch events
 * at their centres on the real KeyboardView. Used by StartDriver and the keyboard tests.
 */
class KeyboardHost {
    static final int CODE_SHIFT = -1;
    static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    static final int CODE_DELETE = -5;
    static final int CODE_LANGUAGE_SWITCH = -10;
    static final int CODE_ENTER = 10;
    static final int CODE_SPACE = 32;

    final Activity activity;
    final EditText editor;
    final ServiceController<LatinIME> service;
    final LatinIME ime;
    final View inputView;
    /** Editor actions the editor received (IME_ACTION_*). */
    final List<Integer> actions = new ArrayList<>();

    /** Content the editor received through commitContent (the rich content API). */
    final List<android.net.Uri> contents = new ArrayList<>();

    KeyboardHost() {
        this(null);
    }

    /**
     * editorApp: "PACKAGE[:MIME,MIME...]" makes the editor stand for one in that app (its package
     * name), accepting content of those types through commitContent; null for this app's own.
     */
    KeyboardHost(String editorApp) {
        // The keyboard was enabled and picked in the system's input-method settings.
        android.app.Application app = RuntimeEnvironment.getApplication();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        Shadows.shadowOf(imm).setEnabledInputMethodInfoList(new ArrayList<>(Collections.singletonList(
                new InputMethodInfo(app.getPackageName(), LatinIME.class.getName(), "Keyboard", null))));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app.getPackageName() + "/" + LatinIME.class.getName());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        editor = new EditText(activity);
        editor.setInputType(InputType.TYPE_CLASS_TEXT);
        editor.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editor.setOnEditorActionListener((v, actionId, event) -> actions.add(actionId));
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(editor, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        controller.windowFocusChanged(true);
        editor.requestFocus();

        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = activity.getPackageName();
        editorInfo.fieldId = editor.getId();
        InputConnection connection = editor.onCreateInputConnection(editorInfo);
        if (editorApp != null) {
            String[] target = editorApp.split(":", 2);
            editorInfo.packageName = target[0];
            if (target.length > 1) {
                android.support.v13.view.inputmethod.EditorInfoCompat.setContentMimeTypes(editorInfo, target[1].split(","));
                connection = android.support.v13.view.inputmethod.InputConnectionCompat.createWrapper(connection, editorInfo,
                        (info, flags, opts) -> contents.add(info.getContentUri()));
            }
        }

        service = Robolectric.buildService(LatinIME.class).create();
        ime = service.get();
        // The system binds the service's InputMethod to the focused editor's connection.
        InputMethod method = ime.onCreateInputMethodInterface();
        method.bindInput(new InputBinding(connection, new Binder(), android.os.Process.myUid(), android.os.Process.myPid()));
        inputView = ime.onCreateInputView();
        root.addView(inputView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts the input on the editor: the service's onStartInput.
        method.startInput(connection, editorInfo);
        ime.onStartInputView(editorInfo, false);
        ime.onWindowShown();
        layout();
    }

    /** Lays the window out at the display's size, as the system does after each change. */
    void layout() {
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The user accepts the popup shown over the keys on first use (the privacy notice); else the
     * first touch would only close it. Returns its texts, empty when none showed.
     */
    List<String> acceptPopup() {
        List<String> texts = new ArrayList<>();
        View button = inputView.findViewById(com.mm.vict.inputmethod.R.id.positive_button);
        if (button != null && button.isShown()) {
            StartDriver.collect(button.getRootView(), texts);
            button.performClick();
            layout();
        }
        return texts;
    }

    KeyboardView keyboardView() {
        KeyboardView v = findKeyboardView(inputView);
        if (v == null) throw new IllegalStateException("no KeyboardView in the input view");
        return v;
    }

    private static KeyboardView findKeyboardView(View v) {
        if (v instanceof KeyboardView && v.isShown()) return (KeyboardView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                KeyboardView r = findKeyboardView(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The key named: its label, or shift, delete, enter, space, symbols, language, code:N. */
    Key find(String name) {
        int code;
        switch (name) {
            case "shift": code = CODE_SHIFT; break;
            case "delete": code = CODE_DELETE; break;
            case "enter": code = CODE_ENTER; break;
            case "space": case " ": code = CODE_SPACE; break;
            case "symbols": code = CODE_SWITCH_ALPHA_SYMBOL; break;
            case "language": code = CODE_LANGUAGE_SWITCH; break;
            default: code = name.startsWith("code:") ? Integer.parseInt(name.substring(5)) : 0;
        }
        for (Key key : keyboardView().getKeyboard().getKeys()) {
            if (code != 0 ? key.getCode() == code : name.equals(key.getLabel())) return key;
        }
        return null;
    }

    void tap(Key key) {
        KeyboardView view = keyboardView();
        float x = key.getHitBox().exactCenterX() + view.getPaddingLeft();
        float y = key.getHitBox().exactCenterY() + view.getPaddingTop();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // The user's next tap comes a moment later: the key preview has gone by then.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        layout();
    }

    void press(String name) {
        Key key = find(name);
        if (key == null) throw new IllegalArgumentException("no key " + name + " on " + labels());
        tap(key);
    }

    /**
     * Types text as a user does: shift before a capital, the symbols key to reach a character of
     * the other board.
     */
    void type(String text) {
        for (char c : text.toCharArray()) {
            String s = String.valueOf(c);
            if (Character.isUpperCase(c)) {
                if (find(s) == null) press("shift");
                if (find(s) == null) s = s.toLowerCase();
            } else if (find(s) == null && find("code:" + (int) c) == null) {
                press("symbols");
            }
            Key key = find(s);
            if (key == null) key = find("code:" + (int) c);
            if (key == null) throw new IllegalArgumentException("no key " + s + " on " + labels());
            tap(key);
        }
    }

    /** Explore-by-touch: a finger resting on the key. */
    void hover(String name) {
        Key key = find(name);
        if (key == null) throw new IllegalArgumentException("no key " + name);
        KeyboardView view = keyboardView();
        float x = key.getHitBox().exactCenterX() + view.getPaddingLeft();
        float y = key.getHitBox().exactCenterY() + view.getPaddingTop();
        long now = SystemClock.uptimeMillis();
        MotionEvent enter = MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_ENTER, x, y, 0);
        enter.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        view.dispatchGenericMotionEvent(enter);
        MotionEvent exit = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_HOVER_EXIT, x, y, 0);
        exit.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        view.dispatchGenericMotionEvent(exit);
        enter.recycle();
        exit.recycle();
        layout();
    }

    /**
     * A view shown in the host's window: by id name, text or content description (the topmost
     * when several match); "NAME/N" is the N-th child (from 1) of that view, e.g. a list's item.
     */
    View findView(String key) {
        String[] path = key.split("/(?=\\d+$)");
        int id = activity.getResources().getIdentifier(path[0], "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        findViews(activity.getWindow().getDecorView(), path[0], id, found);
        if (found.isEmpty()) return null;
        View v = found.get(found.size() - 1);
        if (path.length == 1) return v;
        int n = Integer.parseInt(path[1]);
        return v instanceof ViewGroup && ((ViewGroup) v).getChildCount() >= n ? ((ViewGroup) v).getChildAt(n - 1) : null;
    }

    private static void findViews(View v, String key, int id, List<View> found) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (id != 0 && v.getId() == id
                || v instanceof android.widget.TextView && key.contentEquals(((android.widget.TextView) v).getText())
                || v.getContentDescription() != null && key.contentEquals(v.getContentDescription())) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) findViews(g.getChildAt(i), key, id, found);
        }
    }

    /** A finger taps the view named (see findView) at the centre of its part on screen. */
    void tapView(String key) {
        View v = findView(key);
        if (v == null) throw new IllegalArgumentException("no view " + key);
        android.graphics.Rect shown = new android.graphics.Rect();
        v.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        View root = v.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        layout();
    }

    /** A finger drags the view named (see findView) from its centre by dx pixels. */
    void swipeView(String key, float dx) {
        View v = findView(key);
        if (v == null) throw new IllegalArgumentException("no view " + key);
        android.graphics.Rect shown = new android.graphics.Rect();
        v.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        View root = v.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        down.recycle();
        for (int i = 1; i <= 10; i++) {
            MotionEvent move = MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0);
            root.dispatchTouchEvent(move);
            move.recycle();
        }
        MotionEvent up = MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x + dx, y, 0);
        root.dispatchTouchEvent(up);
        up.recycle();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        layout();
    }

    /**
     * Time passes (ms of real time, for the network and image loads) while the main thread runs
     * and the screen draws its frames (scrolls move on as frames are drawn).
     */
    void waitFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        View decor = activity.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            decor.draw(new android.graphics.Canvas(frame));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        layout();
    }

    String text() {
        return editor.getText().toString();
    }

    List<String> labels() {
        List<String> out = new ArrayList<>();
        for (Key key : keyboardView().getKeyboard().getKeys()) {
            out.add(key.getLabel() != null ? key.getLabel() : "code:" + key.getCode());
        }
        return out;
    }

    /** The texts shown above the keys (the strip). */
    List<String> strip() {
        List<String> out = new ArrayList<>();
        StartDriver.collect(inputView, out);
        return out;
    }
}
