package com.belvitor.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of the program's start (shared/BUILD.md, "The start"): Robolectric creates the
 * Application from the manifest (its onCreate runs as on a device); this driver starts the activity
 * asked for (default: the manifest's launcher), prints the texts on screen and writes a PNG of it,
 * then performs the steps given, following any activity a step starts.
 *
 * Run: mvn -q test -Dtest=StartDriver -Dsurefire.failIfNoSpecifiedTests=false
 *        [-Dstart.activity=com.belvitor.ui.SettingsActivity] [-Dstart.steps="click:Settings;back"]
 * Steps, separated by ';': click:ID_NAME_OR_TEXT, type:ID_NAME=TEXT, back.
 * Not a test: surefire's default includes skip this class name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {
    private final File outDir = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        outDir.mkdirs();
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName() + " created");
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
        controller.setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private Activity perform(Activity activity, String step) throws Exception {
        if (step.equals("back")) {
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
            if (activity.isFinishing()) return null;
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
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("== started " + next.getComponent().getClassName());
            return launch(next);
        }
        return activity;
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
