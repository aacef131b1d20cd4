package com.belvitor.keyboardtheme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.keyboardtheme.theme.InnerKeyboardTheme;
import com.belvitor.model.CustomTheme2;

/**
 * Base of every keyboard theme. A theme answers attribute lookups by name ("keyBackground",
 * "keyTextColor", ...) and key icons by icon id; whatever it does not define comes from the inner
 * theme it rests on (baseTheme / defaultTheme). Types: 1 inner, 2 installed APK, 3 custom,
 * 5 downloaded pack (the "extra" themes of the theme lists). Layout types: 1 normal, 2 flat.
 */
public abstract class KeyboardTheme {
    /** Context the theme's own resources come from; the app's context unless a subclass passes one. */
    protected Context context;
    /** The app's context, for the app's own drawables. */
    protected Context baseContext;
    /** The inner theme this theme falls back to; both names hold the same theme. */
    protected InnerKeyboardTheme baseTheme;
    protected InnerKeyboardTheme defaultTheme;
    /** Layout type, 1 normal or 2 flat, set when ThemeManager attaches the theme. */
    protected int themeType;
    /** Attribute values by name: resource ids, colors and color lists. */
    protected ArrayMap<String, Object> attrValues = new ArrayMap<>();
    /** Key icons by icon id, filled as they are loaded. */
    protected SparseArray<Drawable> iconDrawables = new SparseArray<>();

    private Drawable preview;

    protected KeyboardTheme(CustomTheme2 theme) {
        this(AppContextHolder.getContext());
    }

    protected KeyboardTheme(int styleResId) {
        this(AppContextHolder.getContext());
    }

    protected KeyboardTheme(Context context) {
        this.context = context;
        this.baseContext = AppContextHolder.getContext();
    }

    /**
     * Binds the fallback inner theme and the layout type. ThemeManager calls it once after it
     * builds a theme, because subclasses only know these after their own constructor ran.
     */
    void attach() {
        themeType = getLayoutType();
        InnerKeyboardTheme inner = getInnerTheme();
        baseTheme = inner;
        defaultTheme = inner;
    }

    /**
     * Drops loaded values and reads the fallback inner theme's attributes again.
     */
    void reload() {
        preview = null;
        refresh();
        if (baseTheme != null) {
            baseTheme.loadThemeAttributes();
        }
    }

    // Name and identity. Subclasses override at least one of getThemeName and getThemeId.

    protected String getThemeName() {
        return getThemeId();
    }

    protected String getThemeId() {
        return getThemeName();
    }

    protected String getDisplayName() {
        return getThemeName();
    }

    public String getName() {
        return getThemeName();
    }

    /** Name the selection is stored under in the settings. */
    public String getLayoutName() {
        return getThemeName();
    }

    public String getKey() {
        return getThemeId();
    }

    /** Package the theme comes from. */
    protected String getSourcePackage() {
        return context.getPackageName();
    }

    public String getTypeName() {
        switch (getThemeType()) {
            case 1:
                return "inner";
            case 2:
                return "installed";
            case 3:
                return "custom";
            case 5:
                return "pack";
            default:
                return "other";
        }
    }

    public int getType() {
        return getThemeType();
    }

    /** 1 inner, 2 installed APK, 3 custom, 5 pack. */
    protected abstract int getThemeType();

    /** 1 normal layout, 2 flat layout. */
    protected abstract int getLayoutType();

    public boolean isCustomTheme() {
        return getThemeType() == 3;
    }

    public boolean isEditable() {
        return isCustomTheme();
    }

    public boolean isShareable() {
        return false;
    }

    public boolean isDownloadable() {
        return false;
    }

    // Preview and icon.

    protected abstract Drawable getPreviewDrawable();

    /** The preview, loaded once. */
    public Drawable getPreview() {
        if (preview == null) {
            preview = getPreviewDrawable();
        }
        return preview;
    }

    public Drawable getIconDrawable() {
        return getPreview();
    }

    /** The inner theme whose values fill in what this theme does not define. */
    public abstract InnerKeyboardTheme getInnerTheme();

    /** Drops loaded values so that they are read again. */
    public abstract void refresh();

    // Attribute lookups.

    public abstract Drawable getDrawable(String name);

    public int getColor(String name) {
        return getColor(name, 0);
    }

    public abstract int getColor(String name, int defaultValue);

    public abstract ColorStateList getColorStateList(String name);

    /** Key icon by icon id (see InnerAttrValueLoader.keyAttrPairs). */
    public abstract Drawable getKeyIcon(int id);

    // Per-key drawing hooks; themes without per-key artwork keep the keyboard's own.

    /** Background for the key; defaultDrawable is the theme's keyBackground. */
    public Drawable getKeyDrawable(Key key, Drawable defaultDrawable) {
        return defaultDrawable;
    }

    /** An icon drawn instead of the key's label or icon, or null to keep them. */
    public Drawable getKeyIcon(Key key) {
        return null;
    }

    public boolean isHintHidden(Key key) {
        return false;
    }

    // Key sounds; themes without sounds leave the key sound to the sound settings.

    public boolean hasSound() {
        return false;
    }

    public void releaseSound() {
    }

    /**
     * Returns the sound id loaded into soundPool for the key, -1 for silence, or 0 to play the
     * normal key sound.
     */
    public int loadKeySound(Key key, SoundPool soundPool) {
        return 0;
    }
}
