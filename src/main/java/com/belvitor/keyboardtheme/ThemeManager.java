package com.belvitor.keyboardtheme;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.SparseArray;

import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.keyboardtheme.custom.CustomKeyboardTheme;
import com.belvitor.keyboardtheme.installedapk.InstalledTheme;
import com.belvitor.keyboardtheme.pack.PackInfo;
import com.belvitor.keyboardtheme.pack.PackKeyboardTheme;
import com.belvitor.keyboardtheme.theme.InnerKeyboardTheme;
import com.belvitor.keyboardtheme.theme.KeyboardThemeResolver;
import com.belvitor.manager.ThemePackageRegistry;
import com.belvitor.model.CustomTheme2;
import com.belvitor.util.FileUtils;
import com.belvitor.util.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the keyboard themes and the current one. Inner themes are built from the styles
 * KeyboardThemeResolver lists; custom, installed APK and pack themes are loaded from their stores
 * on demand or in the background. The selection is persisted through ThemeSettingUtil (per
 * suffix, "" being the normal keyboard); with nothing stored the first inner theme is used.
 * Applying a theme tells the listeners and asks the keyboard to redraw.
 */
public class ThemeManager {
    private static final String ACTION_REFRESH_KEYBOARD = "action_refresh_keyboard";

    private static ThemeManager instance;

    private Context context;

    private KeyboardTheme currentTheme;
    private KeyboardTheme previousTheme;
    /** The theme loadTheme(path, pkg) made last; applyTheme() applies it. */
    private KeyboardTheme loadedTheme;

    private final SparseArray<InnerKeyboardTheme> innerThemesByStyle = new SparseArray<>();
    private List<InnerKeyboardTheme> innerThemes;

    private List<CustomKeyboardTheme> customThemes = new ArrayList<>();
    private List<InstalledTheme> installedThemes = new ArrayList<>();
    private List<PackKeyboardTheme> packThemes = new ArrayList<>();
    private boolean customThemesLoaded;
    private boolean otherThemesLoaded;

    private volatile boolean loading;
    /** Raised by stopLoading and by every new load, so a superseded load drops its results. */
    private int loadGeneration;
    /** Raised whenever a theme list is changed in place, so a load begun before keeps those lists. */
    private int listChanges;

    private final List<ThemeCallbacks.ThemeChangeListener> listeners = new CopyOnWriteArrayList<>();
    private ThemeCallbacks.ThemeListener themeListener;
    private final List<ThemeCallbacks.ThemeListener> pendingLoadListeners = new ArrayList<>();

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * True when any known theme has this name.
     */
    public static boolean hasThemeName(String name) {
        return getInstance().findThemeByName(name) != null;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private Context getContext() {
        return context != null ? context : AppContextHolder.getContext();
    }

    // ---------------------------------------------------------------- current theme

    public synchronized KeyboardTheme getCurrentTheme() {
        if (currentTheme == null) {
            KeyboardTheme theme = loadSelectedTheme("");
            currentTheme = theme != null ? theme : getDefaultTheme();
        }
        return currentTheme;
    }

    public KeyboardTheme getCurrentThemeInfo() {
        return getCurrentTheme();
    }

    /**
     * Reads the stored selection again and makes it current without redrawing; the previous theme
     * stands in when nothing stored can be resolved.
     */
    public synchronized void reloadCurrentTheme(Context context) {
        KeyboardTheme theme = loadSelectedTheme("");
        if (theme == null) {
            theme = previousTheme != null ? previousTheme : getDefaultTheme();
        }
        currentTheme = theme;
    }

    public void setPreviousTheme(KeyboardTheme theme) {
        previousTheme = theme;
    }

    public boolean isCurrentTheme(KeyboardTheme theme) {
        return isSameTheme(getCurrentTheme(), theme);
    }

    public boolean isSelected(KeyboardTheme theme) {
        return isCurrentTheme(theme);
    }

    /** Layout type of the current theme: 1 normal, 2 flat. */
    public int getThemeId() {
        return getCurrentTheme().getLayoutType();
    }

    /** Type of the current theme: 1 inner, 2 installed APK, 3 custom, 5 pack. */
    public int getThemeType() {
        return getCurrentTheme().getType();
    }

    // ---------------------------------------------------------------- attributes of the current theme

    public int getColor(String name) {
        return getCurrentTheme().getColor(name);
    }

    public int getColor(String name, int defaultValue) {
        return getCurrentTheme().getColor(name, defaultValue);
    }

    public int getInt(String name, int defaultValue) {
        return getColor(name, defaultValue);
    }

    public int getColorAttribute(String name, int defaultValue) {
        return getColor(name, defaultValue);
    }

    public ColorStateList getColorStateList(String name) {
        return getCurrentTheme().getColorStateList(name);
    }

    public Drawable getDrawable(String name) {
        return getCurrentTheme().getDrawable(name);
    }

    public Drawable getThemeDrawable(String name) {
        return getDrawable(name);
    }

    // ---------------------------------------------------------------- applying

    /**
     * Makes the theme current, stores the selection unless temporary, and redraws the keyboard.
     */
    public void applyTheme(KeyboardTheme theme, boolean temporary) {
        applyTheme(theme, temporary, true);
    }

    public void applyTheme(KeyboardTheme theme, boolean temporary, boolean notify) {
        if (theme == null) {
            return;
        }
        synchronized (this) {
            currentTheme = theme;
        }
        if (!temporary) {
            saveSelection(theme, "");
        }
        if (notify) {
            notifyThemeChanged();
        }
    }

    /**
     * Stores the theme as the selection for the suffix; the current theme stays.
     */
    public void applyTheme(KeyboardTheme theme, String suffix) {
        if (theme != null) {
            saveSelection(theme, suffix);
        }
    }

    /**
     * Applies the theme the last loadTheme call made. False when there is none.
     */
    public boolean applyTheme() {
        KeyboardTheme theme = loadedTheme;
        if (theme == null) {
            return false;
        }
        loadedTheme = null;
        applyTheme(theme, false);
        return true;
    }

    /**
     * Makes the selection stored for the suffix current and stores it as the normal selection.
     * Does not redraw.
     */
    public void applyThemeSuffix(Context context, String suffix) {
        KeyboardTheme theme = loadSelectedTheme(suffix);
        if (theme == null) {
            theme = getDefaultTheme();
        }
        synchronized (this) {
            currentTheme = theme;
        }
        saveSelection(theme, "");
    }

    public void applyDefaultTheme() {
        applyTheme(getDefaultTheme(), false);
    }

    /**
     * Makes the theme current (stored when save is true) without redrawing; refreshTheme redraws.
     */
    public void selectTheme(KeyboardTheme theme, boolean save) {
        if (theme == null) {
            return;
        }
        synchronized (this) {
            currentTheme = theme;
        }
        if (save) {
            saveSelection(theme, "");
        }
    }

    /**
     * Reads the current theme's values again and redraws the keyboard.
     */
    public void refreshTheme() {
        getCurrentTheme().reload();
        notifyThemeChanged();
    }

    public void reloadTheme() {
        refreshTheme();
    }

    private void notifyThemeChanged() {
        for (ThemeCallbacks.ThemeChangeListener listener : listeners) {
            listener.onThemeChanged();
        }
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION_REFRESH_KEYBOARD));
    }

    // ---------------------------------------------------------------- persistence

    /**
     * Stores the theme as the selection for the suffix and clears the other kinds of selection,
     * which would otherwise win when the selection is read back.
     */
    private void saveSelection(KeyboardTheme theme, String suffix) {
        if (theme instanceof CustomKeyboardTheme) {
            ThemeSettingUtil.saveCustomThemeFor((CustomKeyboardTheme) theme, suffix);
            ThemeSettingUtil.clearPackThemeSelectionFor(suffix);
            ThemeSettingUtil.clearSelectedThemeFor(suffix);
        } else if (theme instanceof PackKeyboardTheme) {
            ThemeSettingUtil.savePackThemeFor((PackKeyboardTheme) theme, suffix);
            ThemeSettingUtil.clearCustomThemeFor(suffix);
            ThemeSettingUtil.clearSelectedThemeFor(suffix);
        } else if (theme instanceof InstalledTheme) {
            ThemeSettingUtil.saveInstalledTheme((InstalledTheme) theme, suffix);
            ThemeSettingUtil.clearCustomThemeFor(suffix);
            ThemeSettingUtil.clearPackThemeSelectionFor(suffix);
            ThemeSettingUtil.clearSelectedThemeFor(suffix);
            return;
        } else if (theme instanceof InnerKeyboardTheme) {
            ThemeSettingUtil.saveSelectedTheme((InnerKeyboardTheme) theme, suffix);
            ThemeSettingUtil.clearCustomThemeFor(suffix);
            ThemeSettingUtil.clearPackThemeSelectionFor(suffix);
        }
        // The installed theme selection has a single slot, kept by the normal keyboard.
        if (TextUtils.isEmpty(suffix)) {
            ThemeSettingUtil.resetThemeSettings();
        }
    }

    /**
     * The selection stored for the suffix, or null when nothing stored can be resolved. A custom
     * theme made from the temporary wallpaper settings takes precedence for the normal keyboard.
     */
    private KeyboardTheme loadSelectedTheme(String suffix) {
        Context context = getContext();
        if (TextUtils.isEmpty(suffix)) {
            KeyboardTheme fromTemp = ThemeSettingUtil.createCustomThemeFromTemp(context);
            if (fromTemp != null) {
                addCustomTheme((CustomKeyboardTheme) fromTemp);
                saveSelection(fromTemp, "");
                return fromTemp;
            }
        }
        KeyboardTheme theme = ThemeSettingUtil.loadSelectedCustomTheme(context, suffix);
        if (theme == null) {
            theme = ThemeSettingUtil.loadPackTheme(context, suffix);
        }
        if (theme == null && TextUtils.isEmpty(suffix)) {
            theme = ThemeSettingUtil.getCurrentInstalledTheme(context);
        }
        if (theme == null) {
            String layoutName = PrefUtils.getPref(context, SettingsService.PREF_KEYBOARD_LAYOUT_NAME + suffix, "");
            if (!TextUtils.isEmpty(layoutName)) {
                theme = getInnerTheme(layoutName);
            }
        }
        return theme;
    }

    // ---------------------------------------------------------------- inner themes

    private InnerKeyboardTheme getDefaultTheme() {
        return getInnerThemes().get(0);
    }

    /**
     * The inner themes in the order of KeyboardThemeResolver.themeNames.
     */
    public synchronized List<InnerKeyboardTheme> getInnerThemes() {
        if (innerThemes == null) {
            List<InnerKeyboardTheme> themes = new ArrayList<>();
            for (String name : KeyboardThemeResolver.themeNames) {
                themes.add(getInnerTheme(KeyboardThemeResolver.getStyleResId(name)));
            }
            innerThemes = themes;
        }
        return new ArrayList<>(innerThemes);
    }

    public List<InnerKeyboardTheme> getBuiltinThemes() {
        return getInnerThemes();
    }

    public List<InnerKeyboardTheme> getThemes() {
        return getInnerThemes();
    }

    public List<InnerKeyboardTheme> getDownloadedThemes() {
        return getInnerThemes();
    }

    /**
     * The themes whose names are in names, in the order of themes.
     */
    public List<InnerKeyboardTheme> filterThemes(List<InnerKeyboardTheme> themes, List<String> names) {
        List<InnerKeyboardTheme> result = new ArrayList<>();
        for (InnerKeyboardTheme theme : themes) {
            if (names.contains(theme.getName())) {
                result.add(theme);
            }
        }
        return result;
    }

    /**
     * The inner theme of a KeyboardTheme_* style, built and loaded once.
     */
    public synchronized InnerKeyboardTheme getInnerTheme(int styleResId) {
        InnerKeyboardTheme theme = innerThemesByStyle.get(styleResId);
        if (theme == null) {
            theme = new InnerKeyboardTheme(styleResId);
            ((KeyboardTheme) theme).attach();
            innerThemesByStyle.put(styleResId, theme);
        }
        theme.loadThemeAttributes();
        return theme;
    }

    /**
     * Null for a name KeyboardThemeResolver does not know.
     */
    public InnerKeyboardTheme getInnerTheme(String name) {
        int style;
        try {
            style = KeyboardThemeResolver.getStyleResId(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return getInnerTheme(style);
    }

    public InnerKeyboardTheme getThemeByStyle(int styleResId) {
        return getInnerTheme(styleResId);
    }

    public InnerKeyboardTheme loadInnerTheme(int styleResId) {
        return getInnerTheme(styleResId);
    }

    // ---------------------------------------------------------------- creating themes

    public CustomKeyboardTheme createCustomTheme(CustomTheme2 customTheme) {
        CustomKeyboardTheme theme = new CustomKeyboardTheme(customTheme);
        ((KeyboardTheme) theme).attach();
        return theme;
    }

    /**
     * Null when the pack folder is missing.
     */
    public PackKeyboardTheme createPackTheme(String filePath, String packageName) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(packageName) || !new File(filePath).exists()) {
            return null;
        }
        PackKeyboardTheme theme = new PackKeyboardTheme(new PackInfo(packageName, filePath));
        ((KeyboardTheme) theme).attach();
        return theme;
    }

    /**
     * Makes a pack theme from a downloaded pack and adds it to the pack list, replacing an older
     * one of the same package. Returns null on failure; applyTheme() applies the result.
     */
    public KeyboardTheme loadTheme(String filePath, String packageName) {
        PackKeyboardTheme theme = createPackTheme(filePath, packageName);
        if (theme == null) {
            return null;
        }
        synchronized (this) {
            ensureOtherThemesLoaded();
            List<PackKeyboardTheme> themes = new ArrayList<>();
            for (PackKeyboardTheme pack : packThemes) {
                if (!TextUtils.equals(pack.getThemePackageName(), packageName)) {
                    themes.add(pack);
                }
            }
            themes.add(theme);
            packThemes = themes;
            listChanges++;
            ThemeSettingUtil.savePackThemeList(themes);
        }
        loadedTheme = theme;
        return theme;
    }

    /**
     * The themes of an installed theme package, and the one to use when no theme name is stored.
     * Null for a null context.
     */
    public Pair<List<InstalledTheme>, KeyboardTheme> getInstalledThemes(Context packageContext) {
        if (packageContext == null) {
            return null;
        }
        InstalledTheme theme = new InstalledTheme(packageContext);
        ((KeyboardTheme) theme).attach();
        List<InstalledTheme> themes = new ArrayList<>();
        themes.add(theme);
        return new Pair<List<InstalledTheme>, KeyboardTheme>(themes, theme);
    }

    // ---------------------------------------------------------------- theme lists

    public synchronized List<CustomKeyboardTheme> getCustomThemes() {
        ensureCustomThemesLoaded();
        return new ArrayList<>(customThemes);
    }

    public List<CustomKeyboardTheme> getUserThemes() {
        return getCustomThemes();
    }

    public synchronized List<InstalledTheme> getInstalledThemes() {
        ensureOtherThemesLoaded();
        return new ArrayList<>(installedThemes);
    }

    /**
     * The downloaded pack themes.
     */
    public synchronized List<PackKeyboardTheme> getExtraThemes() {
        ensureOtherThemesLoaded();
        return new ArrayList<>(packThemes);
    }

    /**
     * Installed APK themes followed by pack themes.
     */
    public synchronized List<KeyboardTheme> getOtherThemes() {
        ensureOtherThemesLoaded();
        List<KeyboardTheme> themes = new ArrayList<>();
        themes.addAll(installedThemes);
        themes.addAll(packThemes);
        return themes;
    }

    public void activateCustomThemes() {
        synchronized (this) {
            ensureCustomThemesLoaded();
        }
    }

    public void activateOtherThemes() {
        synchronized (this) {
            ensureOtherThemesLoaded();
        }
    }

    public void deleteTheme(CustomKeyboardTheme theme) {
        boolean wasCurrent = isCurrentTheme(theme);
        synchronized (this) {
            ensureCustomThemesLoaded();
            List<CustomKeyboardTheme> themes = new ArrayList<>();
            for (CustomKeyboardTheme custom : customThemes) {
                if (!isSameTheme(custom, theme)) {
                    themes.add(custom);
                }
            }
            customThemes = themes;
            listChanges++;
            ThemeSettingUtil.saveCustomThemeList(themes);
        }
        theme.deleteImage();
        if (wasCurrent) {
            applyDefaultTheme();
        }
    }

    /**
     * Removes the pack from the pack list and deletes its folder.
     */
    public void deleteTheme(PackKeyboardTheme theme) {
        boolean wasCurrent = isCurrentTheme(theme);
        synchronized (this) {
            ensureOtherThemesLoaded();
            List<PackKeyboardTheme> themes = new ArrayList<>();
            for (PackKeyboardTheme pack : packThemes) {
                if (!isSameTheme(pack, theme)) {
                    themes.add(pack);
                }
            }
            packThemes = themes;
            listChanges++;
            ThemeSettingUtil.savePackThemeList(themes);
        }
        FileUtils.deleteDir(new File(theme.getThemeFilePath()));
        if (wasCurrent) {
            applyDefaultTheme();
        }
    }

    /**
     * Adds the theme to the user's custom themes, in place of an earlier version of it (same id).
     */
    public synchronized void addCustomTheme(CustomKeyboardTheme theme) {
        ensureCustomThemesLoaded();
        List<CustomKeyboardTheme> themes = new ArrayList<>();
        for (CustomKeyboardTheme custom : customThemes) {
            if (!isSameTheme(custom, theme)) {
                themes.add(custom);
            }
        }
        themes.add(theme);
        customThemes = themes;
        listChanges++;
        ThemeSettingUtil.saveCustomThemeList(themes);
    }

    /**
     * A pack or installed theme of the package, else any theme of that name; null if none.
     */
    public KeyboardTheme findTheme(String key) {
        KeyboardTheme theme = findThemeByPackage(key);
        return theme != null ? theme : findThemeByName(key);
    }

    public boolean isPackThemeInstalled(String packageName) {
        synchronized (this) {
            ensureOtherThemesLoaded();
            for (PackKeyboardTheme theme : packThemes) {
                if (TextUtils.equals(theme.getThemePackageName(), packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isThemeInstalled(String packageName) {
        return findThemeByPackage(packageName) != null;
    }

    public boolean isInstalled(String packageName) {
        return isThemeInstalled(packageName);
    }

    public boolean hasTheme(String packageName) {
        return isThemeInstalled(packageName);
    }

    public boolean isThemeApplied(String packageName) {
        return TextUtils.equals(getCurrentTheme().getSourcePackage(), packageName);
    }

    public boolean isApplied(String packageName) {
        return isThemeApplied(packageName);
    }

    private synchronized KeyboardTheme findThemeByPackage(String packageName) {
        ensureOtherThemesLoaded();
        for (PackKeyboardTheme theme : packThemes) {
            if (TextUtils.equals(theme.getThemePackageName(), packageName)) {
                return theme;
            }
        }
        for (InstalledTheme theme : installedThemes) {
            if (TextUtils.equals(theme.getPackageName(), packageName)) {
                return theme;
            }
        }
        return null;
    }

    private KeyboardTheme findThemeByName(String name) {
        List<KeyboardTheme> themes = new ArrayList<>();
        themes.addAll(getInnerThemes());
        themes.addAll(getCustomThemes());
        themes.addAll(getOtherThemes());
        for (KeyboardTheme theme : themes) {
            if (TextUtils.equals(theme.getName(), name)) {
                return theme;
            }
        }
        return null;
    }

    /**
     * Same type and same id.
     */
    private static boolean isSameTheme(KeyboardTheme a, KeyboardTheme b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.getType() == b.getType() && TextUtils.equals(a.getThemeId(), b.getThemeId());
    }

    // ---------------------------------------------------------------- loading

    private void ensureCustomThemesLoaded() {
        if (!customThemesLoaded) {
            customThemes = readCustomThemes();
            customThemesLoaded = true;
        }
    }

    private void ensureOtherThemesLoaded() {
        if (!otherThemesLoaded) {
            installedThemes = readInstalledThemes();
            packThemes = readPackThemes();
            otherThemesLoaded = true;
        }
    }

    /**
     * Custom themes from the list file ThemeSettingUtil keeps.
     */
    private List<CustomKeyboardTheme> readCustomThemes() {
        List<CustomKeyboardTheme> themes = new ArrayList<>();
        String json = (String) FileUtils.readObject(getContext(), "custom_theme_json_new", String.class);
        if (TextUtils.isEmpty(json)) {
            return themes;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject themeJson = array.optJSONObject(i);
                CustomTheme2 customTheme = themeJson == null ? null : CustomTheme2.fromJSON(themeJson);
                if (customTheme != null) {
                    themes.add(createCustomTheme(customTheme));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return themes;
    }

    /**
     * Themes of the theme packages found on the device; none while the package scan runs.
     */
    private List<InstalledTheme> readInstalledThemes() {
        List<InstalledTheme> themes = new ArrayList<>();
        List<String> packageNames = ThemePackageRegistry.getInstance().getPackageNames();
        if (packageNames == null) {
            return themes;
        }
        for (String packageName : packageNames) {
            Pair<List<InstalledTheme>, KeyboardTheme> result =
                    getInstalledThemes(ThemeSettingUtil.getPackageContext(getContext(), packageName));
            if (result != null && result.first != null) {
                themes.addAll(result.first);
            }
        }
        return themes;
    }

    /**
     * Pack themes from the list file ThemeSettingUtil keeps; packs whose folder is gone are left
     * out.
     */
    private List<PackKeyboardTheme> readPackThemes() {
        List<PackKeyboardTheme> themes = new ArrayList<>();
        String json = (String) FileUtils.readObject(getContext(), "pack_theme_list_json", String.class);
        if (TextUtils.isEmpty(json)) {
            return themes;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject packJson = array.optJSONObject(i);
                PackInfo info = packJson == null ? null : PackInfo.fromJson(packJson);
                PackKeyboardTheme theme = info == null ? null : createPackTheme(info.filePath, info.packageName);
                if (theme != null) {
                    themes.add(theme);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return themes;
    }

    /**
     * Loads the custom, installed and pack themes on a background thread; the listener, the
     * theme listener and the registered listeners are told on the main thread.
     */
    public void loadThemes(ThemeCallbacks.ThemeListener listener) {
        final int generation;
        final int changes;
        synchronized (this) {
            if (listener != null) {
                pendingLoadListeners.add(listener);
            }
            if (loading) {
                return;
            }
            loading = true;
            generation = ++loadGeneration;
            changes = listChanges;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CustomKeyboardTheme> custom = readCustomThemes();
                final List<InstalledTheme> installed = readInstalledThemes();
                final List<PackKeyboardTheme> packs = readPackThemes();
                AppContextHolder.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        List<ThemeCallbacks.ThemeListener> waiting;
                        synchronized (ThemeManager.this) {
                            if (generation != loadGeneration) {
                                return;
                            }
                            if (changes == listChanges) {
                                customThemes = custom;
                                installedThemes = installed;
                                packThemes = packs;
                                customThemesLoaded = true;
                                otherThemesLoaded = true;
                            }
                            loading = false;
                            waiting = new ArrayList<>(pendingLoadListeners);
                            pendingLoadListeners.clear();
                        }
                        notifyThemesLoaded(waiting);
                    }
                });
            }
        }, "ThemeLoader").start();
    }

    /**
     * Loads the theme lists again at once and tells the listeners.
     */
    public void reloadThemes() {
        List<ThemeCallbacks.ThemeListener> waiting;
        synchronized (this) {
            loadGeneration++;
            loading = false;
            customThemesLoaded = false;
            otherThemesLoaded = false;
            ensureCustomThemesLoaded();
            ensureOtherThemesLoaded();
            waiting = new ArrayList<>(pendingLoadListeners);
            pendingLoadListeners.clear();
        }
        notifyThemesLoaded(waiting);
    }

    /**
     * The listener is told once the other (installed and pack) themes are loaded, at once if they
     * already are.
     */
    public void subscribeOtherThemes(ThemeCallbacks.ThemeListener listener) {
        subscribe(listener, otherThemesLoaded);
    }

    /**
     * The listener is told once the custom themes are loaded, at once if they already are.
     */
    public void subscribeCustomThemes(ThemeCallbacks.ThemeListener listener) {
        subscribe(listener, customThemesLoaded);
    }

    private void subscribe(ThemeCallbacks.ThemeListener listener, boolean loaded) {
        if (loaded && !loading) {
            listener.onThemesLoaded();
        } else {
            loadThemes(listener);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The running load is dropped, its listeners with it; the lists load again when asked for.
     */
    public synchronized void stopLoading() {
        if (loading) {
            loadGeneration++;
            loading = false;
            pendingLoadListeners.clear();
        }
    }

    public synchronized void setThemeListener(ThemeCallbacks.ThemeListener listener) {
        themeListener = listener;
    }

    /**
     * A screen that registers shows the theme lists: they load again (unless a load runs already),
     * and the listeners are told when they are in.
     */
    public void addListener(ThemeCallbacks.ThemeChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!loading) {
            loadThemes(null);
        }
    }

    public void removeListener(ThemeCallbacks.ThemeChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyThemesLoaded(List<ThemeCallbacks.ThemeListener> waiting) {
        for (ThemeCallbacks.ThemeListener listener : waiting) {
            listener.onThemesLoaded();
        }
        ThemeCallbacks.ThemeListener listener = themeListener;
        if (listener != null) {
            listener.onThemesLoaded();
        }
        for (ThemeCallbacks.ThemeChangeListener changeListener : listeners) {
            changeListener.onThemesLoaded();
        }
    }
}
