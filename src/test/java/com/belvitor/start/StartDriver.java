package com.belvitor.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of the program's start (shared/BUILD.md, "The start"): Robolectric creates the
 * Application from the manifest (its onCreate runs as on a device); this driver starts the activity
 * asked for (default: the manifest's launcher), prints the texts on screen and writes a PNG of it,
 * then performs the steps given, following any activity a step starts.
 *
 * Run: mvn -q test -Dtest=StartDriver -Dsurefire.failIfNoSpecifiedTests=false
 *        [-Dstart.activity=com.belvitor.ui.SettingsActivity] [-Dstart.steps="click:Settings;back"]
 * Steps, separated by ';': click:ID_NAME_OR_TEXT, type:ID_NAME=TEXT, back, ime:enable, ime:select
 * (the last two stand for the user's actions in the system's input-method settings).
 * -Dstart.keyboard=true shows the keyboard over a host editor instead, and taps its keys:
 * -Dstart.steps="type:Hi, you2;key:delete;key:enter" (see keyboard()).
 * -Dstart.ime=none starts on a device where the keyboard is not yet enabled (default: enable;select).
 * Not a test: surefire's default includes skip this class name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone's screen from the start: the app sizes the keyboard from the display when it first runs.
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartDriver {
    private final File outDir = new File("target/screens");
    private int shot;
    private server.StubServer stubServer;

    @org.junit.After
    public void stopServer() {
        if (stubServer != null) stubServer.stop();
    }
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        outDir.mkdirs();
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName() + " created");
        // Normal permissions the manifest declares are granted at install on a device.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.VIBRATE);
        // The app server's stand-in, where the setting ime.server.url points (pom.xml).
        stubServer = server.StubServer.start(Integer.getInteger("stub.port", 18080));
        // The user's device: by default the keyboard has been enabled and picked in the system
        // settings (-Dstart.ime=none starts from a fresh device, where the app asks for setup).
        for (String step : System.getProperty("start.ime", "enable;select").split(";")) {
            if (!step.isEmpty() && !step.equals("none")) imeStep(app, step);
        }
        // Time passes: start-up work the app delays (version upgrade, theme scan) runs.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        if (Boolean.getBoolean("start.keyboard")) {
            keyboard();
            return;
        }
        String activityName = System.getProperty("start.activity", "");
        Intent intent;
        if (activityName.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(app.getPackageName());
                intent.setClassName(app, launcherName(app));
            }
        } else {
            intent = new Intent().setClassName(app, activityName);
        }
        Activity activity = launch(intent);
        show(activity);
        String steps = System.getProperty("start.steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("== step " + step);
            activity = perform(activity, step);
            if (activity == null) {
                System.out.println("== no activity left");
                return;
            }
            show(activity);
        }
    }

    /**
     * The keyboard over a host editor: steps key:NAME (a label, or shift, delete, enter, space,
     * symbols, language, code:N), type:TEXT, hover:NAME (explore-by-touch); on the views over the
     * keys tap:NAME, drag:NAME,DX,DY, copy:TEXT, field:KIND, wait:MS, show (see README).
     */
    private void keyboard() throws Exception {
        // A phone's screen.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        KeyboardHost host = new KeyboardHost();
        System.out.println("== keyboard " + host.labels());
        draw(host.inputView, "Keyboard");
        System.out.println("== popup accepted: " + host.acceptPopup());
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (step.isEmpty()) continue;
            System.out.println("== step " + step);
            if (step.startsWith("key:")) {
                host.press(step.substring(4));
            } else if (step.startsWith("type:")) {
                host.type(step.substring(5));
            } else if (step.startsWith("hover:")) {
                host.hover(step.substring(6));
            } else if (step.startsWith("tap:")) {
                host.tapView(step.substring(4));
            } else if (step.startsWith("drag:")) {
                String[] a = step.substring(5).split(",");
                host.dragView(a[0], Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            } else if (step.startsWith("copy:")) {
                host.copy(step.substring(5));
            } else if (step.startsWith("field:")) {
                host.field(step.substring(6));
            } else if (step.startsWith("wait:")) {
                host.runStartedServices();
                ShadowLooper.idleMainLooper(Long.parseLong(step.substring(5)), TimeUnit.MILLISECONDS);
                host.settle();
            } else if (step.equals("show")) {
                System.out.println("== editor text: " + host.text());
                System.out.println("== strip " + host.strip());
                System.out.println("== popups " + host.popups());
                System.out.println("== theme " + com.belvitor.keyboardtheme.ThemeManager.getInstance().getCurrentTheme().getName());
                System.out.println("== keyboard window shown: " + com.belvitor.inputmethod.keyboard.lifecycle.RuntimeState.getInstance().isEnabled());
                Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null) System.out.println("== started " + started.getComponent() + " " + started.getExtras());
                View keys = com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper.getKeyboardContainer();
                int[] at = new int[2];
                keys.getLocationOnScreen(at);
                System.out.println("== keyboard area " + keys.getWidth() + "x" + keys.getHeight() + " at " + at[0] + "," + at[1]);
                drawWindows(host.inputView.getRootView(), "Keyboard");
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
        }
        System.out.println("== editor text: " + host.text());
        System.out.println("== editor actions: " + host.actions);
        System.out.println("== strip " + host.strip());
        System.out.println("== keyboard " + host.labels());
        draw(host.inputView, "Keyboard");
    }

    /** The screen: the window with the input view and the popup windows over it, at their places. */
    void drawWindows(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<View> roots = KeyboardHost.windowRoots();
        Collections.reverse(roots);
        for (View popup : roots) {
            if (popup == root || !popup.isShown() || !(popup.getLayoutParams() instanceof android.view.WindowManager.LayoutParams)) continue;
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) popup.getLayoutParams();
            int[] at = new int[2];
            popup.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0] != 0 ? at[0] : lp.x, at[1] != 0 ? at[1] : lp.y);
            popup.draw(canvas);
            canvas.restore();
        }
        File f = new File(outDir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== png " + f.getPath());
    }

    private static String launcherName(android.app.Application app) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<android.content.pm.ResolveInfo> list = app.getPackageManager().queryIntentActivities(main, 0);
        if (list.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        return list.get(0).activityInfo.name;
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // As on a device, an activity that finishes in onCreate is not resumed.
        controller.create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        ShadowLooper.idleMainLooper();
        Activity activity = controller.get();
        if (!activity.isFinishing()) stack.add(controller);
        // An activity that hands over to another one while starting (e.g. to the setup wizard)
        // is followed to the one it started.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("== " + cls.getName() + " started " + next.getComponent().getClassName());
            if (activity.isFinishing()) return launch(next);
            Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    private Activity perform(Activity activity, String step) throws Exception {
        if (step.equals("back")) {
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
            if (!activity.isFinishing()) return activity;
            // Back to the activity underneath, as the task's back stack does.
            stack.remove(stack.size() - 1);
            if (stack.isEmpty()) return null;
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            below.restart().resume();
            ShadowLooper.idleMainLooper();
            return below.get();
        }
        if (step.startsWith("ime:")) {
            imeStep(activity.getApplication(), step.substring(4));
            // Back from the system's screen: the activity comes to the front again.
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().resume().windowFocusChanged(true);
                ShadowLooper.idleMainLooper();
                return followStarted(stack.get(stack.size() - 1).get());
            }
            return activity;
        }
        if (step.startsWith("click:")) {
            View v = find(activity, step.substring(6));
            if (v == null) throw new IllegalArgumentException("no view " + step.substring(6));
            View target = v;
            while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
            target.performClick();
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            View v = find(activity, kv[0]);
            if (!(v instanceof EditText)) throw new IllegalArgumentException("no field " + kv[0]);
            ((EditText) v).setText(kv[1]);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        ShadowLooper.idleMainLooper();
        return followStarted(activity);
    }

    private Activity followStarted(Activity activity) throws Exception {
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("== started " + next.getComponent().getClassName());
            if (activity.isFinishing()) stack.remove(stack.size() - 1);
            return launch(next);
        }
        if (next != null) {
            System.out.println("== system screen " + next.getAction() + " (see ime: steps)");
        }
        if (activity.isFinishing() && !stack.isEmpty() && stack.get(stack.size() - 1).get() == activity) {
            stack.remove(stack.size() - 1);
            if (stack.isEmpty()) return null;
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            below.restart().resume();
            ShadowLooper.idleMainLooper();
            return below.get();
        }
        return activity;
    }

    /** What the user does in the system's input-method screens: enable this keyboard, or pick it. */
    private static void imeStep(android.app.Application app, String step) {
        String service = "com.android.inputmethod.latin.LatinIME";
        if (step.equals("enable")) {
            InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
            Shadows.shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                    new InputMethodInfo(app.getPackageName(), service, "Keyboard", null)));
        } else if (step.equals("select")) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                    app.getPackageName() + "/" + service);
            // The system binds the selected input method, which creates the service.
            try {
                Robolectric.buildService(Class.forName(service).asSubclass(android.app.Service.class)).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        } else {
            throw new IllegalArgumentException("unknown ime step " + step);
        }
        System.out.println("== ime " + step);
    }

    private static View find(Activity activity, String key) {
        int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        if (id != 0) {
            View v = activity.findViewById(id);
            if (v != null) return v;
        }
        return findByText(activity.getWindow().getDecorView(), key);
    }

    private static View findByText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findByText(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== screen " + activity.getClass().getName());
        for (String t : texts) System.out.println("   " + t);
        draw(root, activity.getClass().getSimpleName());
    }

    static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    void draw(View root, String name) throws Exception {
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File f = new File(outDir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== png " + f.getPath());
    }
}
