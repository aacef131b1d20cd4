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
 * Steps, separated by ';': click:ID_NAME_OR_TEXT, type:ID_NAME=TEXT, back, wait:SECONDS,
 * open:CLASS?NAME=VALUE&..., click:ID/N, kb:show, kb:key:NAME, kb:hide, and the user's actions in system
 * screens: ime:enable, ime:select (input-method settings), grant:PERMISSION (permission dialog),
 * account:NAME (the account chooser); -Dstart.extras=NAME=VALUE,... sets extras on the starting intent
 * (see README).
 * -Dstart.keyboard=true shows the keyboard over a host editor instead, and taps its keys:
 * -Dstart.steps="type:Hi, you2;key:delete;key:enter" (see keyboard()).
 * -Dstart.view=CLASS shows a view of the app (constructed as from a layout) in a plain window.
 * -Dstart.ime=none starts on a device where the keyboard is not yet enabled (default: enable;select).
 * Not a test: surefire's default includes skip this class name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone's screen from the start: the app sizes the keyboard from the display when it first runs
// ("+": on the device's locale, -Dstart.locale, see DeviceLocale).
@org.robolectric.annotation.Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class StartDriver {
    private final File outDir = new File("target/screens");
    private int shot;
    private static server.StubServer stubServer;

    /** The app server's stand-in, where the setting ime.server.url points (pom.xml): up before the app starts. */
    @org.junit.BeforeClass
    public static void startServer() {
        stubServer = server.StubServer.start(Integer.getInteger("stub.port", 18080));
    }

    @org.junit.AfterClass
    public static void stopServer() {
        stubServer.stop();
    }
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The last system screen the app opened (answered by the account: step). */
    private Intent systemScreen;

    @Test
    public void start() throws Exception {
        outDir.mkdirs();
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName() + " created, locale " + java.util.Locale.getDefault());
        // The device's Android id (set at its first boot).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The app holds no READ_PHONE_STATE: the system refuses it the phone number and device id.
        Shadows.shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        KeyboardHost.phoneMemory();
        KeyboardHost.firstStart = true;
        // The user's device: by default the keyboard has been enabled and picked in the system
        // settings (-Dstart.ime=none starts from a fresh device, where the app asks for setup).
        for (String step : System.getProperty("start.ime", "enable;select").split(";")) {
            if (!step.isEmpty() && !step.equals("none")) imeStep(app, step);
        }
        // Time passes: start-up work the app delays (version upgrade, theme scan) runs.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        if (!System.getProperty("start.locale", "").isEmpty()) {
            // What the strategy config fetched at start set: the stats upload switch and word trace.
            waitSeconds(2);
            System.out.println("== country " + java.util.Locale.getDefault().getCountry() + ": stats upload allowed " + com.belvitor.manager.GdprManager.getInstance().isNetworkAllowedForStats(app)
                    + ", word trace forced " + com.belvitor.util.PrefUtils.getBoolean(app, "pref_force_enable_word_trace_for_xiaomi", false));
        }
        String steps = System.getProperty("start.steps", "");
        if (Boolean.getBoolean("start.keyboard")) {
            // The step "app" leaves the keyboard and opens the app with the steps after it.
            steps = keyboard(steps);
            if (steps == null) return;
        }
        String activityName = System.getProperty("start.activity", "");
        Intent intent;
        if (keyboardStarted != null) {
            intent = keyboardStarted;
        } else if (activityName.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(app.getPackageName());
                intent.setClassName(app, launcherName(app));
            }
        } else {
            intent = new Intent().setClassName(app, activityName);
        }
        if (!System.getProperty("start.view", "").isEmpty()) intent = new Intent(app, Activity.class);
        // -Dstart.extras=NAME=VALUE,...: extras of the starting intent (as a push link or a caller
        // sets them); whole numbers are int extras.
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            String[] kv = extra.split("=", 2);
            if (kv.length < 2) continue;
            if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        Activity activity = launch(intent);
        String viewName = System.getProperty("start.view", "");
        if (!viewName.isEmpty()) showView(activity, viewName);
        show(activity);
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("== step " + step);
            activity = perform(activity, step);
            activity = screens.current(activity);
            if (activity == null) {
                System.out.println("== no activity left");
                return;
            }
            show(activity);
        }
    }

    /**
     * The keyboard over a host editor: steps key:NAME (a label, or shift, delete, enter, space,
     * symbols, language, code:N), type:TEXT, hover:NAME (explore-by-touch); pick:TEXT and
     * hold:TEXT touch (or long-press) what shows TEXT above the keys (a candidate, the
     * add-to-dictionary hint, a board's item, a popup's button, or a view described so);
     * next:phone|email|rich|text moves to a new field of that kind; consent is the user's OK in
     * the privacy consent dialog (the keyboard learns no words before); lang:LOCALE[:LAYOUT]
     * turns a language on and picks it; entry:TYPE taps a function strip entry (e.g.
     * ENTRY_EXPLAIN_POP); stroke:X,Y X,Y... writes on the keyboard (fractions of its size);
     * on the views over the keys tap:NAME (NAME/N its N-th child, NAME#N the N-th so named),
     * swipe:NAME=DX, drag:NAME,DX,DY, copy:TEXT, field:KIND, wait:SECONDS, shot:NAME, show (see README).
     */
    private String keyboard(String steps) throws Exception {
        // A phone's screen.
        RuntimeEnvironment.setQualifiers("+w360dp-h640dp-xhdpi");
        KeyboardHost host = new KeyboardHost(System.getProperty("start.editor"));
        System.out.println("== keyboard " + host.labels());
        draw(host.inputView, "Keyboard");
        System.out.println("== popup accepted: " + host.acceptPopup());
        String rest = null;
        for (String step : steps.split(";")) {
            if (step.isEmpty()) continue;
            if (rest != null) {
                rest += step + ";";
                continue;
            }
            System.out.println("== step " + step);
            if (step.equals("app")) {
                // The app's screen the keyboard opened (e.g. the menu's sign-in), else the launcher.
                Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null && started.getComponent() != null) keyboardStarted = started;
                rest = "";
            } else if (step.startsWith("grant:")) {
                // The user allows a permission in the system's dialog.
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + step.substring(6));
            } else if (step.startsWith("popup:")) {
                // A tap on a text of the popup window shown over the keys.
                View v = findByText(shownPopup.getContentView(), step.substring(6));
                if (v == null) throw new IllegalArgumentException("no " + step.substring(6) + " in the popup");
                v.performClick();
                host.layout();
                printNotifications();
            } else if (step.equals("reopen")) {
                host.reopen();
                System.out.println("== keyboard language " + host.locales());
            } else if (step.startsWith("wait:")) {
                // Real time passes while the screen draws its frames (scrolls move on as they are drawn).
                host.runStartedServices();
                host.waitFor(1000L * Integer.parseInt(step.substring(5)));
                printNotifications();
            } else if (step.startsWith("pick:") || step.startsWith("hold:")) {
                // A candidate, the add-to-dictionary hint, a board's item or a popup's button.
                System.out.println("== strip " + host.strip());
                host.touchShown(step.substring(5), step.startsWith("hold:"));
                System.out.println("== editor text: " + host.text());
                System.out.println("== keys " + host.labels());
            } else if (step.startsWith("slide:")) {
                String[] kv = step.substring(6).split("=", 2);
                host.slide(kv[0], Float.parseFloat(kv[1]));
                System.out.println("== keyboard language " + host.locales());
            } else if (step.startsWith("dtap:")) {
                host.doubleTap(step.substring(5));
                System.out.println("== keys " + host.labels());
            } else if (step.startsWith("next:")) {
                host.focusNewField(step.substring(5));
                System.out.println("== popup accepted: " + host.acceptPopup());
            } else if (step.equals("consent")) {
                host.consent();
            } else if (step.startsWith("key:")) {
                host.press(step.substring(4));
                if (step.equals("key:language")) System.out.println("== keyboard language " + host.locales());
            } else if (step.startsWith("type:")) {
                host.type(step.substring(5));
            } else if (step.startsWith("hover:")) {
                host.hover(step.substring(6));
                System.out.println("== spoken " + host.spoken());
            } else if (step.equals("talkback:on")) {
                host.talkBack();
                host.spoken();
            } else if (step.startsWith("stroke:")) {
                host.stroke(step.substring(7));
            } else if (step.startsWith("entry:")) {
                host.entry(step.substring(6));
            } else if (step.startsWith("lang:")) {
                host.language(step.substring(5));
            } else if (step.startsWith("tap:")) {
                host.tapView(step.substring(4));
            } else if (step.startsWith("swipe:")) {
                String[] kv = step.substring(6).split("=", 2);
                host.swipeView(kv[0], Float.parseFloat(kv[1]));
            } else if (step.startsWith("shot:")) {
                System.out.println("== editor text: " + host.text() + "\n== texts " + host.strip());
                draw(host.activity.getWindow().getDecorView(), step.substring(5));
            } else if (step.startsWith("drag:")) {
                String[] a = step.substring(5).split(",");
                host.dragView(a[0], Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            } else if (step.startsWith("copy:")) {
                host.copy(step.substring(5));
            } else if (step.startsWith("field:")) {
                host.field(step.substring(6));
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
            showPopupWindow();
        }
        System.out.println("== editor text: " + host.text());
        System.out.println("== editor actions: " + host.actions);
        System.out.println("== editor content: " + host.contents);
        for (Intent started; (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("== started " + started + " " + started.getExtras());
        }
        System.out.println("== strip " + host.strip());
        System.out.println("== popups " + host.popups());
        System.out.println("== keyboard " + host.labels());
        draw(host.inputView, "Keyboard");
        return rest;
    }

    private android.widget.PopupWindow shownPopup;
    /** The app's screen a keyboard step opened, shown by the step app. */
    private Intent keyboardStarted;

    /** The notifications the app has posted (the status bar). */
    private static void printNotifications() {
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            System.out.println("== notification " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
    }

    /** A popup window the keyboard opened over the keys (e.g. a dialog popup): its texts and a PNG. */
    private void showPopupWindow() throws Exception {
        android.widget.PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing() || popup == shownPopup) return;
        shownPopup = popup;
        List<String> texts = new ArrayList<>();
        collect(popup.getContentView(), texts);
        System.out.println("== popup window " + texts);
        draw(popup.getContentView(), "Popup");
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
            // A screen opened on top while starting (e.g. by a push link) is the one shown.
            if (next.getComponent().getPackageName().equals(activity.getPackageName())) {
                controller.pause().stop();
                return launch(next);
            }
            systemScreen = next;
        }
        return activity;
    }

    /** A view that no screen of the tree holds, in a plain window of its own. */
    private static void showView(Activity activity, String viewName) throws Exception {
        activity.setContentView((View) Class.forName(viewName).getConstructor(Context.class,
                android.util.AttributeSet.class).newInstance(activity, null));
        ShadowLooper.idleMainLooper();
    }

    /** Steps for the app screens' jobs: dialogs, lists, seek bars, notifications, the keyboard. */
    private final ScreenSteps screens = new ScreenSteps(this, stack);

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
        if (screens.perform(activity, step)) {
            ShadowLooper.idleMainLooper();
            return followStarted(activity);
        }
        if (step.startsWith("click:")) {
            String[] at = step.substring(6).split("/", 2);
            View v = find(activity, at[0]);
            // click:ID/N clicks the N-th child (from 0) of that view, e.g. a swatch in a row.
            if (v != null && at.length > 1) v = ((ViewGroup) v).getChildAt(Integer.parseInt(at[1]));
            if (v == null) throw new IllegalArgumentException("no view " + step.substring(6));
            View target = v;
            while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
            target.performClick();
        } else if (step.startsWith("grant:")) {
            // The user allows a permission in the system's dialog.
            Shadows.shadowOf(activity.getApplication()).grantPermissions("android.permission." + step.substring(6));
        } else if (step.startsWith("account:")) {
            // The system's account chooser: the device holds this Google account and the user picks it.
            android.accounts.Account account = new android.accounts.Account(step.substring(8), "com.google");
            Shadows.shadowOf(android.accounts.AccountManager.get(activity)).addAccount(account);
            Shadows.shadowOf(activity).receiveResult(systemScreen, Activity.RESULT_OK, new Intent()
                    .putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, account.name)
                    .putExtra(android.accounts.AccountManager.KEY_ACCOUNT_TYPE, account.type));
        } else if (step.startsWith("view:")) {
            // view:CLASS shows one of the app's views in a plain window, as -Dstart.view does.
            stack.get(stack.size() - 1).pause().stop();
            activity = launch(new Intent(activity, Activity.class));
            showView(activity, step.substring(5));
        } else if (step.startsWith("location:")) {
            // The device's location fix (its network provider on): reported to the apps listening
            // now and, while time passes, to those that ask later.
            String[] ll = step.substring(9).split(",");
            fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(Double.parseDouble(ll[0]));
            fix.setLongitude(Double.parseDouble(ll[1]));
            Shadows.shadowOf(locationManager()).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
            Shadows.shadowOf(locationManager()).simulateLocation(fix);
        } else if (step.startsWith("wait:")) {
            // Real time passes (background work such as server calls ends) while the main looper runs.
            waitSeconds(Integer.parseInt(step.substring(5)));
        } else if (step.startsWith("pref:")) {
            // What the app stored under this key in its preferences.
            System.out.println("== pref " + step.substring(5) + " = " + android.preference.PreferenceManager
                    .getDefaultSharedPreferences(activity).getAll().get(step.substring(5)));
        } else if (step.startsWith("open:")) {
            // The user opens another screen from outside (a notification, another entry):
            // open:CLASS?NAME=VALUE&... (whole numbers are int extras).
            String[] parts = step.substring(5).split("\\?", 2);
            Intent intent = new Intent().setClassName(activity, parts[0]);
            for (String extra : parts.length > 1 ? parts[1].split("&") : new String[0]) {
                String[] kv = extra.split("=", 2);
                if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                else intent.putExtra(kv[0], kv[1]);
            }
            stack.get(stack.size() - 1).pause().stop();
            return launch(intent);
        } else if (step.equals("kb:show")) {
            // The system shows the keyboard on the screen's focused editor (else its first one).
            View focus = activity.getCurrentFocus();
            EditText editor = focus instanceof EditText ? (EditText) focus : (EditText) first(activity.getWindow().getDecorView(), v -> v instanceof EditText && v.isShown());
            // A screen whose editor is not shown yet (it shows it with the keyboard).
            if (editor == null) editor = (EditText) first(activity.getWindow().getDecorView(), v -> v instanceof EditText);
            if (editor == null) throw new IllegalArgumentException("no editor on " + activity);
            keyboardHost = new KeyboardHost(activity, editor);
            keyboardHost.acceptPopup();
            System.out.println("== keyboard " + keyboardHost.labels());
            draw(keyboardHost.inputView, "Keyboard");
        } else if (step.startsWith("kb:key:")) {
            keyboardHost.press(step.substring(7));
            System.out.println("== editor text: " + keyboardHost.text());
        } else if (step.equals("kb:hide")) {
            // The user closes the keyboard (back key or the hide button): the system hides its window.
            keyboardHost.ime.onFinishInputView(true);
            keyboardHost.ime.onWindowHidden();
            keyboardHost = null;
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            View v = find(activity, kv[0]);
            if (!(v instanceof EditText)) throw new IllegalArgumentException("no field " + kv[0]);
            ((EditText) v).setText(kv[1]);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        ShadowLooper.idleMainLooper();
        startServices(activity.getApplication());
        return followStarted(activity);
    }

    /** Real time passes (background work such as server calls ends) while the main looper and started services run. */
    private void waitSeconds(int seconds) throws Exception {
        long end = System.currentTimeMillis() + 1000L * seconds;
        while (System.currentTimeMillis() < end) {
            if (fix != null) {
                fix.setTime(System.currentTimeMillis());
                Shadows.shadowOf(locationManager()).simulateLocation(fix);
            }
            ShadowLooper.idleMainLooper();
            startServices(RuntimeEnvironment.getApplication());
            Thread.sleep(50);
        }
    }

    /** The device's location fix (location: step). */
    private android.location.Location fix;

    private static android.location.LocationManager locationManager() {
        return (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The keyboard a kb:show step brought up over the current screen. */
    private KeyboardHost keyboardHost;
    /** Services the app started, by class: the system keeps one instance of each. */
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();

    /** The system runs the services the app started: onCreate once, then onStartCommand with each intent. */
    private void startServices(android.app.Application app) throws Exception {
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            System.out.println("== service " + name + " " + intent.getAction());
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create();
                services.put(name, service);
            }
            service.get().onStartCommand(intent, 0, services.size());
            ShadowLooper.idleMainLooper();
        }
    }

    private Activity followStarted(Activity activity) throws Exception {
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
            System.out.println("== started " + next.getComponent().getClassName());
            if (activity.isFinishing()) stack.remove(stack.size() - 1);
            // The screen underneath leaves the foreground, as on a device.
            else if (!stack.isEmpty() && stack.get(stack.size() - 1).get() == activity) stack.get(stack.size() - 1).pause().stop();
            return launch(next);
        }
        if (next != null) {
            System.out.println("== system screen " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction()));
            systemScreen = next;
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
            // The system binds the selected input method, which creates the service and its
            // input view, ready for the window the system shows when asked.
            try {
                android.inputmethodservice.InputMethodService ime = (android.inputmethodservice.InputMethodService) Robolectric
                        .buildService(Class.forName(service).asSubclass(android.app.Service.class)).create().bind().get();
                ime.setInputView(ime.onCreateInputView());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        } else {
            throw new IllegalArgumentException("unknown ime step " + step);
        }
        System.out.println("== ime " + step);
    }

    static View find(Activity activity, String key) {
        View inDialogOrList = ScreenSteps.find(activity, key);
        if (inDialogOrList != null) return inDialogOrList;
        int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        if (id != 0) {
            View v = activity.findViewById(id);
            // Of several views with the id (e.g. the cards of a list), the one on screen.
            if (v != null && !v.isShown()) {
                View shown = first(activity.getWindow().getDecorView(), t -> t.getId() == id && t.isShown());
                if (shown != null) v = shown;
            }
            if (v != null) return v;
        }
        View v = findByText(activity.getWindow().getDecorView(), key);
        // Else a button of a dialog shown over the screen.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (v == null && dialog != null && dialog.isShowing()) v = findByText(dialog.getWindow().getDecorView(), key);
        return v;
    }

    /** The first view of the tree (depth first, in layout order) that matches. */
    static View first(View v, java.util.function.Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = first(g.getChildAt(i), match);
                if (r != null) return r;
            }
        }
        return null;
    }

    static View findByText(View v, String text) {
        return first(v, t -> t instanceof TextView && t.isShown() && text.contentEquals(((TextView) t).getText()));
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== screen " + activity.getClass().getName());
        for (String t : texts) System.out.println("   " + t);
        draw(root, activity.getClass().getSimpleName());
        screens.show(activity);
    }

    static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof android.webkit.WebView) {
            out.add("[web page] " + ((ShadowWebEngine) org.robolectric.shadow.api.Shadow.extract(v)).pageText);
        }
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
