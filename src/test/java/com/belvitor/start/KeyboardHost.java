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
import com.android.inputmethod.pinyin.PinyinDecoderService;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.SubtypeManager;
import com.belvitor.widget.SuggestionStrip;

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
public class KeyboardHost {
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
    View inputView;
    final EditorInfo editorInfo;
    /** Editor actions the editor received (IME_ACTION_*). */
    final List<Integer> actions = new ArrayList<>();

    /** Content the editor received through commitContent (the rich content API). */
    final List<android.net.Uri> contents = new ArrayList<>();

    /**
     * The user enables English and Chinese beside the languages already on; returns the ones this
     * added, for the test to take off again (the subtype manager is an app singleton).
     */
    static List<DictionaryInfo> enableEnglishAndChinese() {
        List<DictionaryInfo> active = SubtypeManager.getInstance().getActiveSubtypes();
        List<DictionaryInfo> added = new ArrayList<>();
        for (DictionaryInfo info : SubtypeManager.getInstance().getBuiltinSubtypes()) {
            String code = info.getLocaleCode();
            if ((code.equals("en_US") || code.equals("zh")) && !active.contains(info)) added.add(info);
        }
        active.addAll(added);
        return added;
    }

    public KeyboardHost() {
        this(null);
    }

    /**
     * False: the tests' user has answered the choose-language board before (the keyboard shows it
     * once, on its first start); the start driver sets it, starting from a fresh install.
     */
    static boolean firstStart;

    /** The device's memory is a normal phone's: 4 GB, half of it free (the engines wait for 50/100 MB). */
    static void phoneMemory() {
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 2L << 30;
        memory.threshold = 256L << 20;
        Shadows.shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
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
        phoneMemory();
        if (!firstStart) com.belvitor.util.PrefUtils.putBoolean(app, "choose_language_showed", true);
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

        editorInfo = new EditorInfo();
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

        // The in-app service the keyboard binds (the manifest's Chinese decoder): the system
        // creates it and hands its binder to the connection.
        android.content.Intent decoder = new android.content.Intent(app, PinyinDecoderService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(decoder,
                new android.content.ComponentName(app, PinyinDecoderService.class),
                Robolectric.buildService(PinyinDecoderService.class, decoder).create().get().onBind(decoder));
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

    /**
     * The keyboard over an app's own screen (e.g. a try window): LatinIME started on that screen's
     * editor; its input view is laid over the bottom of the screen, where the system puts its window.
     */
    KeyboardHost(Activity activity, EditText editor) {
        this.activity = activity;
        this.editor = editor;
        editor.requestFocus();
        if (!firstStart) com.belvitor.util.PrefUtils.putBoolean(activity, "choose_language_showed", true);
        editorInfo = new EditorInfo();
        editorInfo.packageName = activity.getPackageName();
        editorInfo.fieldId = editor.getId();
        InputConnection connection = editor.onCreateInputConnection(editorInfo);
        service = Robolectric.buildService(LatinIME.class).create();
        ime = service.get();
        InputMethod method = ime.onCreateInputMethodInterface();
        method.bindInput(new InputBinding(connection, new Binder(), android.os.Process.myUid(), android.os.Process.myPid()));
        inputView = ime.onCreateInputView();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(inputView, new android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        method.startInput(connection, editorInfo);
        ime.onStartInputView(editorInfo, false);
        ime.onWindowShown();
        layout();
    }

    /** Lays the window out at the display's size, as the system does after each change. */
    void layout() {
        ShadowLooper.idleMainLooper();
        swapInputView();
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
    public List<String> acceptPopup() {
        List<String> texts = new ArrayList<>();
        View button = inputView.findViewById(com.mm.vict.inputmethod.R.id.positive_button);
        if (button != null && button.isShown()) {
            StartDriver.collect(button.getRootView(), texts);
            button.performClick();
            layout();
        }
        return texts;
    }

    /** The user leaves the editor and comes back to it: the input view finishes and starts again. */
    public void reopen() {
        ime.onFinishInputView(true);
        ime.onStartInputView(editorInfo, true);
        layout();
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
        // A quick tap: the key comes up before the keyboard's own timers run.
        touchKey(key, 50, false);
        // The user's next tap comes a moment later: the key preview has gone by then.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        layout();
    }

    /** A finger rests on the key for ms, then comes up. */
    void hold(Key key, long ms) {
        touchKey(key, ms, true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        layout();
    }

    /** Down, then up ms later; held: the main looper runs in between (long-press and repeat timers). */
    private void touchKey(Key key, long ms, boolean held) {
        KeyboardView view = keyboardView();
        float x = key.getHitBox().exactCenterX() + view.getPaddingLeft();
        float y = key.getHitBox().exactCenterY() + view.getPaddingTop();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        if (held) ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        MotionEvent up = MotionEvent.obtain(now, now + ms, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** A finger slides along the key (e.g. the space bar) from its centre by dx pixels. */
    void slide(String name, float dx) {
        Key key = find(name);
        if (key == null) throw new IllegalArgumentException("no key " + name + " on " + labels());
        KeyboardView view = keyboardView();
        float x = key.getHitBox().exactCenterX() + view.getPaddingLeft();
        float y = key.getHitBox().exactCenterY() + view.getPaddingTop();
        float[][] points = new float[11][];
        for (int i = 0; i <= 10; i++) points[i] = new float[] {x + dx * i / 10, y};
        touch(view, points);
    }

    /** The keyboard's language and the one saved as current. */
    String locales() {
        return keyboardView().getKeyboard().id.locale + " (current "
                + SubtypeManager.getInstance().getCurrentSubtype().getLocaleCode() + ")";
    }

    /** Two quick taps on the key, within the double-tap time (e.g. shift: caps lock). */
    void doubleTap(String name) {
        Key key = find(name);
        if (key == null) throw new IllegalArgumentException("no key " + name + " on " + labels());
        touchKey(key, 50, true);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        press(name);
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
                // From the symbols board back to the letters first.
                if (find(s) == null && find(s.toLowerCase()) == null) press("symbols");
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

    /**
     * The user turns TalkBack on (the system's part): the enabled accessibility services name it
     * and the device's accessibility state has touch exploration on.
     */
    void talkBack() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.google.android.marvin.talkback/.TalkBackService");
        app.getContentResolver().notifyChange(
                Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), null);
        android.view.accessibility.AccessibilityManager am = (android.view.accessibility.AccessibilityManager)
                app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        Shadows.shadowOf(am).setEnabled(true);
        Shadows.shadowOf(am).setTouchExplorationEnabled(true);
        layout();
    }

    /** What the screen reader was given to speak since the last call: announcements and hovered views. */
    private int spoken;

    List<String> spoken() {
        android.view.accessibility.AccessibilityManager am = (android.view.accessibility.AccessibilityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<android.view.accessibility.AccessibilityEvent> events = Shadows.shadowOf(am).getSentAccessibilityEvents();
        List<String> out = new ArrayList<>();
        for (; spoken < events.size(); spoken++) {
            android.view.accessibility.AccessibilityEvent e = events.get(spoken);
            CharSequence what = e.getContentDescription() != null ? e.getContentDescription() : e.getText().toString();
            out.add(android.view.accessibility.AccessibilityEvent.eventTypeToString(e.getEventType()) + " " + what);
        }
        return out;
    }

    /** Explore-by-touch: a finger resting on the key, or on a shown view (e.g. an emoji of the board). */
    void hover(String name) {
        Key key = find(name);
        if (key == null) settle();
        View shown = key == null ? findView(name) : null;
        if (shown != null) {
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            hoverAt(shown.getRootView(), at[0] + shown.getWidth() / 2f, at[1] + shown.getHeight() / 2f);
            return;
        }
        if (key == null) throw new IllegalArgumentException("no key " + name);
        KeyboardView view = keyboardView();
        hoverAt(view, key.getHitBox().exactCenterX() + view.getPaddingLeft(), key.getHitBox().exactCenterY() + view.getPaddingTop());
    }

    private void hoverAt(View view, float x, float y) {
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

    // ---- Suggestion steps: candidates, hints and boards over the keys; other fields. ----

    /** The field the user moved to last (focusNewField), else the first editor. */
    private EditText focused;

    /**
     * The user moves to a new field of the app: phone, email, text, or rich (a messenger's text
     * field that also takes images, so its EditorInfo lists content MIME types). The input on the
     * last field finishes and starts on the new one.
     */
    void focusNewField(String kind) {
        int type = InputType.TYPE_CLASS_TEXT;
        switch (kind) {
            case "phone": type = InputType.TYPE_CLASS_PHONE; break;
            case "email": type |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS; break;
            case "rich": case "text": break;
            default: throw new IllegalArgumentException("no field kind " + kind);
        }
        EditText field = new EditText(activity);
        field.setInputType(type);
        ((ViewGroup) editor.getParent()).addView(field, 1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        field.requestFocus();
        focused = field;
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = activity.getPackageName();
        editorInfo.fieldId = field.getId();
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        if (kind.equals("rich")) editorInfo.contentMimeTypes = new String[]{"image/gif", "image/png"};
        ime.getInputMethod().startInput(connection, editorInfo);
        ime.onStartInputView(editorInfo, false);
        layout();
    }

    /**
     * The user's OK in the privacy consent dialog (GdprPopup): the keyboard leaves anonymous mode
     * and opens the learning dictionaries, on background threads this waits for.
     */
    void consent() {
        com.belvitor.manager.GdprManager.getInstance().setAcceptGdpr(ime, true);
        com.android.inputmethod.core.dictionary.DictionaryFacilitator dictionaries =
                com.belvitor.inputmethod.keyboard.connection.KeyboardManager.getInstance().getDictionaryFacilitator();
        for (int i = 0; i < 100 && dictionaries.getDictionary("blocking") == null; i++) {
            SystemClock.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The topmost shown view above the keys whose text (or description) is the given one. */
    View shownView(String text) {
        View v = shownView(inputView, text);
        if (v == null) throw new IllegalArgumentException("nothing shows " + text + " in " + strip());
        return v;
    }

    private static View shownView(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View r = shownView(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        boolean shows = v instanceof android.widget.TextView
                && text.contentEquals(((android.widget.TextView) v).getText());
        return shows || text.contentEquals(String.valueOf(v.getContentDescription())) ? v : null;
    }

    /**
     * A finger on the centre of what shows the text, through the window; hold keeps it there past
     * the long-press time. A key of the keyboard (or of its choices board) when nothing above the
     * keys shows the text; TEXT=MS holds it that long.
     */
    void touchShown(String text, boolean hold) {
        String[] timed = text.split("=(?=\\d+$)");
        // A letter key in the case the keyboard shows (capitals at a sentence start).
        Key key = find(timed[0]);
        if (key == null) key = find(timed[0].toUpperCase());
        if (key == null) key = find(timed[0].toLowerCase());
        if (shownView(inputView, text) == null && key != null) {
            long ms = timed.length > 1 ? Long.parseLong(timed[1]) : hold ? ((com.belvitor.inputmethod.keyboard.panel.SettingsService)
                    com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry.getSettings(
                    com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType.DEFAULT)).getLongpressTimeout() + 100 : 50;
            hold(key, ms);
            return;
        }
        // The Chinese, Korean, Japanese and handwriting candidates are drawn by the strip itself.
        SuggestionStrip drawn = find(inputView, SuggestionStrip.class);
        int index = drawn == null ? -1 : drawn.getSuggestions().indexOf(text);
        if (index >= 0 && shownView(inputView, text) == null) {
            touch(drawn, new float[][] {{drawn.getItem(index).getBounds().exactCenterX(), drawn.getHeight() / 2f}});
            return;
        }
        touch(shownView(text), 0, 0, hold ? android.view.ViewConfiguration.getLongPressTimeout() + 100 : 50);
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

    /** Lets time pass until the server's answer or the images have arrived, at most 10 s. */
    void await(java.util.function.BooleanSupplier arrived) {
        for (int i = 0; i < 100 && !arrived.getAsBoolean(); i++) waitFor(100);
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
        return (focused != null ? focused : editor).getText().toString();
    }

    /**
     * The user adds the language as a custom input style (Settings, Custom input styles, Add style:
     * LOCALE and its LAYOUT, else the language's first layout), which turns it on and picks it, and
     * comes back to the editor, where the system starts the input again.
     */
    void language(String spec) {
        String[] parts = spec.split(":");
        String layout = parts.length > 1 ? parts[1]
                : com.android.inputmethod.latin.utils.LayoutUtils.getLayoutIds(parts[0])[0];
        settings("Add style", com.android.inputmethod.latin.utils.SubtypeLocaleUtils.getSubtypeLocaleDisplayName(activity, parts[0]), layout);
    }

    /**
     * In Settings, Custom input styles, the user taps each of the texts (or id names) in turn, and
     * comes back to the editor, where the system starts the input again.
     */
    void settings(String... texts) {
        ActivityController<com.belvitor.ui.SettingsActivity> settings =
                Robolectric.buildActivity(com.belvitor.ui.SettingsActivity.class).setup();
        List<String> steps = new ArrayList<>(Collections.singletonList("Custom input styles"));
        steps.addAll(java.util.Arrays.asList(texts));
        for (String text : steps) {
            View v = StartDriver.find(settings.get(), text);
            for (int i = 0; v == null && i < 10; i++) {
                // Further down the dialog's list: the user scrolls it.
                View list = StartDriver.first(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow()
                        .getDecorView(), t -> t instanceof android.support.v7.widget.RecyclerView);
                list.scrollBy(0, list.getHeight() / 2);
                ShadowLooper.idleMainLooper();
                v = StartDriver.find(settings.get(), text);
            }
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        settings.pause().stop().destroy();
        EditorInfo editorInfo = ime.getCurrentInputEditorInfo();
        ime.onStartInput(editorInfo, true);
        ime.onStartInputView(editorInfo, true);
        layout();
        // The popup check (a background thread, at most every 3 s of the wall clock) may show a
        // popup over the keys: the privacy notice the user accepts, or, with a second language on,
        // the language-switch guide, which the user watches go once and taps away.
        com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel keys =
                ime.getBoardManager().getPanel(com.belvitor.inputmethod.keyboard.ui.board.BoardType.BOARD_INPUT);
        for (int i = 0; i < 100 && keys.isWaitingShow.get(); i++) waitFor(20);
        acceptPopup();
        if (com.belvitor.inputmethod.keyboard.pop.PopupManager.getInstance()
                .isShowing(com.belvitor.inputmethod.keyboard.pop.LanguageSwitchGuidePopup.class)) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            tapView("language");
            System.out.println("== language-switch guide closed");
        }
    }

    List<String> labels() {
        List<String> out = new ArrayList<>();
        for (Key key : keyboardView().getKeyboard().getKeys()) {
            out.add(key.getLabel() != null ? key.getLabel() : "code:" + key.getCode());
        }
        return out;
    }

    /** The texts shown above the keys (the strip), with the candidates the strip draws. */
    List<String> strip() {
        List<String> out = new ArrayList<>();
        StartDriver.collect(inputView, out);
        SuggestionStrip candidates = find(inputView, SuggestionStrip.class);
        if (candidates != null) out.addAll(candidates.getSuggestions());
        return out;
    }

    /** Taps an entry of the function strip by its type, e.g. ENTRY_EXPLAIN_POP. */
    void entry(String type) {
        com.belvitor.inputmethod.keyboard.ui.view.function.EntryView entries =
                find(inputView, com.belvitor.inputmethod.keyboard.ui.view.function.EntryView.class);
        View v = entries == null ? null : entries.findViewForType(type);
        if (v == null) throw new IllegalArgumentException("no entry " + type);
        tapOn(v);
    }

    /** A finger taps the middle of a view over the keys. */
    private void tapOn(View v) {
        int[] at = new int[2];
        int[] root = new int[2];
        v.getLocationInWindow(at);
        inputView.getLocationInWindow(root);
        touch(inputView, new float[][] {{at[0] - root[0] + v.getWidth() / 2f, at[1] - root[1] + v.getHeight() / 2f}});
    }

    /**
     * The texts of the popup windows shown over the keyboard, once the replies they wait for
     * (the server stand-in's) have come.
     */
    List<String> popups() throws InterruptedException {
        List<View> windows = new ArrayList<>(android.view.WindowManagerGlobal.getInstance().getWindowViews());
        windows.remove(activity.getWindow().getDecorView());
        for (int i = 0; i < 100 && !windows.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        List<String> out = new ArrayList<>();
        for (View v : windows) StartDriver.collect(v, out);
        return out;
    }

    /**
     * Writes one stroke on the keyboard: points "x,y x,y ..." as fractions of its width and
     * height, passed through in small steps.
     */
    void stroke(String spec) {
        KeyboardView view = keyboardView();
        String[] corners = spec.trim().split(" +");
        List<float[]> points = new ArrayList<>();
        float[] previous = null;
        for (String corner : corners) {
            String[] xy = corner.split(",");
            float[] p = {Float.parseFloat(xy[0]) * view.getWidth(), Float.parseFloat(xy[1]) * view.getHeight()};
            for (int step = 1; previous != null && step < 5; step++) {
                points.add(new float[] {previous[0] + (p[0] - previous[0]) * step / 5,
                        previous[1] + (p[1] - previous[1]) * step / 5});
            }
            points.add(p);
            previous = p;
        }
        touch(view, points.toArray(new float[0][]));
    }

    /** One finger down at the first point, moved through the others and lifted at the last. */
    void touch(View view, float[][] points) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float[] p = points[Math.min(i, points.length - 1)];
            MotionEvent e = MotionEvent.obtain(now, now + 20L * i, action, p[0], p[1], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        layout();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (!v.isShown()) return null;
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T r = find(g.getChildAt(i), type);
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * The service built its input view again (setInputView): the system shows the new one in
     * the old one's place, over the whole free height when it asks for it (floating keyboard).
     */
    private void swapInputView() {
        View current = ime.getInputView();
        if (current == null || current == inputView) return;
        ViewGroup root = (ViewGroup) inputView.getParent();
        int index = root.indexOfChild(inputView);
        root.removeView(inputView);
        if (current.getParent() != null) ((ViewGroup) current.getParent()).removeView(current);
        boolean full = current.getLayoutParams() != null
                && current.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                full ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(current, index, lp);
        inputView = current;
    }

    // ---- Steps on the views over the keys (strip entries, boards, popups) and on the editor. ----

    /** Every window's root view, the newest first (the input view's, then popup windows'). */
    @SuppressWarnings("unchecked")
    static List<View> windowRoots() {
        List<View> roots = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            roots.addAll((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Collections.reverse(roots);
        return roots;
    }

    /**
     * A shown view over the keys or in a popup window: a strip entry by its type (ENTRY_MENU ...),
     * else by id name, text or content description.
     */
    View findView(String key) {
        String[] path = key.split("/(?=\\d+$)");
        if (path.length == 2) {
            // NAME/N: the N-th child (from 1) of the view so named, e.g. a list's item.
            View v = findView(path[0]);
            int n = Integer.parseInt(path[1]);
            return v instanceof ViewGroup && ((ViewGroup) v).getChildCount() >= n ? ((ViewGroup) v).getChildAt(n - 1) : null;
        }
        int hash = key.lastIndexOf('#');
        if (hash > 0) {
            // NAME#N: the N-th (from 0) of the shown views so named, in layout order, e.g. a card.
            List<View> all = new ArrayList<>();
            String name = key.substring(0, hash);
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            for (View root : windowRoots()) collectAll(root, name, id, all);
            int n = Integer.parseInt(key.substring(hash + 1));
            return n < all.size() ? all.get(n) : null;
        }
        if (key.startsWith("ENTRY_")) {
            com.belvitor.inputmethod.keyboard.ui.view.function.FunctionStripView strip =
                    com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper.getFunctionStripView();
            View v = strip == null ? null : strip.getEntryView().findViewForType(key);
            if (v != null && v.isShown()) return v;
            // The word view's entries, in the order EntryFactory lists them.
            List<com.belvitor.inputmethod.keyboard.ui.model.EntryModel> models =
                    com.belvitor.inputmethod.keyboard.ui.helper.EntryFactory.getSuggestionEntries();
            ViewGroup entries = strip == null ? null : strip.getWordView().findViewById(com.mm.vict.inputmethod.R.id.entry_container);
            for (int i = 0; entries != null && i < models.size() && i < entries.getChildCount(); i++) {
                if (models.get(i).entryType().equals(key) && entries.getChildAt(i).isShown()) return entries.getChildAt(i);
            }
            return null;
        }
        int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        for (View root : windowRoots()) {
            View v = findIn(root, key, id);
            if (v != null) return v;
        }
        return null;
    }

    private static View findIn(View v, String key, int id) {
        // Shown and on screen (not a page a pager keeps beside the one shown).
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return null;
        if (id != 0 && v.getId() == id) return v;
        if (v instanceof android.widget.TextView && key.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v.getContentDescription() != null && key.contentEquals(v.getContentDescription())) return v;
        if (v instanceof com.belvitor.inputmethod.keyboard.emoji.EmojiTextView && key.equals(emojiShown(v))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View r = findIn(g.getChildAt(i), key, id);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The emoji an emoji view draws (its text; its description is the spoken label). */
    private static String emojiShown(View v) {
        try {
            java.lang.reflect.Field text = com.belvitor.inputmethod.keyboard.emoji.EmojiTextView.class.getDeclaredField("text");
            text.setAccessible(true);
            return (String) text.get(v);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user looks before touching: a moment passes and the display draws its frames, which
     * runs scrolls and animations (a pager moving to the tab picked) to their end.
     */
    void settle() {
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            root.draw(new android.graphics.Canvas(frame));
            layout();
        }
        frame.recycle();
    }

    private static void collectAll(View v, String key, int id, List<View> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if ((id != 0 && v.getId() == id) || (v instanceof android.widget.TextView
                && key.contentEquals(((android.widget.TextView) v).getText()))) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectAll(((ViewGroup) v).getChildAt(i), key, id, out);
        }
    }

    /** The system runs the services the app started (a theme pack download). */
    void runStartedServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(android.app.Service.class);
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps a view by touch at its centre, dispatched from its window's root. */
    void tapView(String key) {
        settle();
        View v = findView(key);
        if (v == null) throw new IllegalArgumentException("no view " + key);
        touch(v, 0, 0, 50);
    }

    /** Drags a view by (dx, dy) pixels: down at its centre, moves in steps, up. */
    void dragView(String key, int dx, int dy) {
        settle();
        View v = findView(key);
        if (v == null) throw new IllegalArgumentException("no view " + key);
        touch(v, dx, dy, 400);
    }

    private void touch(View v, int dx, int dy, long duration) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        down.recycle();
        int steps = dx == 0 && dy == 0 ? 0 : 8;
        // A drag starts with the finger held down a moment (a long press on the floating strip).
        if (steps > 0) ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        for (int i = 1; i <= steps; i++) {
            ShadowLooper.idleMainLooper(duration / (steps + 1), TimeUnit.MILLISECONDS);
            MotionEvent move = MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / (float) steps, y + dy * i / (float) steps, 0);
            root.dispatchTouchEvent(move);
            move.recycle();
        }
        ShadowLooper.idleMainLooper(duration / (steps + 1), TimeUnit.MILLISECONDS);
        MotionEvent up = MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0);
        root.dispatchTouchEvent(up);
        up.recycle();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        layout();
    }

    /** Another app puts text on the system clipboard. */
    void copy(String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("text", text));
        layout();
    }

    /** The user moves to another field of the given kind (text, number, phone, email). */
    void field(String kind) {
        int type;
        switch (kind) {
            case "number": type = InputType.TYPE_CLASS_NUMBER; break;
            case "phone": type = InputType.TYPE_CLASS_PHONE; break;
            case "email": type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS; break;
            case "text": type = InputType.TYPE_CLASS_TEXT; break;
            default: throw new IllegalArgumentException("unknown field " + kind);
        }
        ime.onFinishInputView(true);
        editor.setInputType(type);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = activity.getPackageName();
        editorInfo.fieldId = editor.getId();
        InputConnection connection = editor.onCreateInputConnection(editorInfo);
        ime.getInputMethod().restartInput(connection, editorInfo);
        ime.onStartInputView(editorInfo, false);
        layout();
    }
}
