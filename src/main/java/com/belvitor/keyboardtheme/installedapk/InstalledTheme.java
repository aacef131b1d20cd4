/*
 * Presents a theme whose resources live in the package of the supplied Context as a KeyboardTheme.
 * Drawables, colours and key icons are resolved through KeyboardThemeResources. Keys not listed in
 * ThemeAttributeMap fall back to defaultTheme, and so do some listed keys when the package lacks
 * the resource. The suffix given at construction is appended by KeyboardThemeResources to every
 * resource name, and with the package name it forms the theme id. Themes sort newest-installed
 * first through compareTo, and tinted or separately looked-up key icons are kept in drawableCache
 * for the life of the object.
 */
package com.belvitor.keyboardtheme.installedapk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.theme.InnerKeyboardTheme;
import com.belvitor.util.BitmapUtils;

import java.util.HashMap;

public class InstalledTheme extends KeyboardTheme implements Comparable{
    private String themeKey;
    private String suffix = null;

    /**
     * Key icons by key code, filled by getKeyIcon; entries are only ever added, never cleared, so
     * a cached icon keeps the tint it was built with even after refresh().
     */
    private HashMap<Integer, Object> drawableCache;
    /**
     * Computed once in the constructor; 0 means the package was not found, otherwise it is at
     * least 1000.
     */
    private long installTime;

    private String packageName;
    private Context context;
    /**
     * Handles every lookup into the theme package, built with the same context and suffix as this
     * theme.
     */
    private KeyboardThemeResources resources;

    /**
     * The cast means only InstalledTheme instances can be compared; any other type throws
     * ClassCastException. The order is newest install first, as decided by compareInstallTime.
     */
    @Override
    public int compareTo(Object another) {
        InstalledTheme other = (InstalledTheme) another;
        return this.compareInstallTime(other);
    }

    /**
     * Field order matters: packageName must be set before computeInstallTime reads it, and context
     * and suffix before KeyboardThemeResources is built, because that constructor immediately
     * preloads key drawables and the ad settings.
     */
    public InstalledTheme(Context context, String suffix, String themeKey) {
        super(context);
        this.suffix = suffix;
        this.themeKey = themeKey;
        this.context = context;
        this.packageName = context.getPackageName();
        this.installTime = this.computeInstallTime();
        this.resources = new KeyboardThemeResources(this.context, this.suffix);
        this.drawableCache = new HashMap<Integer, Object>();
    }

    /**
     * Uses an empty suffix, so resource names are looked up unchanged, and no theme key.
     */
    public InstalledTheme(Context context) {
        this(context, "", null);
    }

    @Override
    protected String getThemeName() {
        // Reads string app_name plus the suffix from the theme package; null when it is absent.
        return this.resources.getStringResource(this.context, "app_name");
    }

    @Override
    protected String getThemeId() {
        // For example, package p with suffix _dark gives id p_dark; with the empty suffix the id
        // is the package name alone.
        return this.packageName + this.suffix;
    }

    /**
     * Returns the package's first install time, at least 1000; 0 if the package is not found.
     */
    private long computeInstallTime() {
        try {
            long installTime = baseContext.getPackageManager().
                    getPackageInfo(this.packageName, 0).firstInstallTime;
            // Clamping keeps every found package above 0, so 0 stays reserved for a missing
            // package; a firstInstallTime of 500 becomes 1000.
            if(installTime<1000) {
                installTime = 1000;
            }
            return installTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 2: flat layout, 1: normal layout
    @Override
    protected int getLayoutType() {
        // Only an isFlatLayout value of exactly 1 selects the flat layout; 0 (missing resource) or
        // any other value gives the normal layout.
        return this.resources.getFlatLayoutFlag() == 1 ? 2 : 1;
    }

    @Override
    protected Drawable getPreviewDrawable() {
        try {
            // A missing keyboard_preview resource gives id 0, Resources.getDrawable(0) throws, and
            // the catch turns that into null.
            int resourceId = this.resources.getDrawableResourceId(this.context, "keyboard_preview");
            return this.context.getResources().getDrawable(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
	public InnerKeyboardTheme getInnerTheme() {
	    // Every installed theme shares the built-in GORGEOUS inner theme from ThemeManager.
	    return ThemeManager.getInstance().getThemeByStyle(R.style.KeyboardTheme_GORGEOUS);
    }
	
    public String getPackageName() {
        return packageName;
    }

    @Override
    public void refresh() {
        // Only defaultTheme is refreshed; resources and drawableCache keep their current contents.
        this.defaultTheme.refresh();
    }

    // Returns the first install time in milliseconds.
    public long getInstallTime() {
        return installTime;
    }

    /**
     * Orders by install time descending: with this at 5000 and another at 3000 the result is -1,
     * so this sorts first; equal times or the same object give 0.
     */
    public int compareInstallTime(InstalledTheme another) {
        if (this == another) {
            return 0;
        }

        if(this.getInstallTime()>another.getInstallTime()){
            return -1;
        }

        return this.getInstallTime()<another.getInstallTime() ? 1 : 0;
    }

    /**
     * Loads the theme font and records the flat-layout flag in resources, as done by
     * applyFontTheme.
     */
    public void reloadResources(){
        resources.applyFontTheme();
    }

    @Override
    public Drawable getDrawable(String key) {
        // Keys outside ThemeAttributeMap always come from defaultTheme.
        if (ThemeAttributeMap.hasAttribute(key)) {
            Drawable drawable = null;
            switch(key) {
                // The key preview background is built as a state list from the feedback drawables,
                // not from its mapped resource name.
                case "keyPreviewBG":
                    drawable = this.resources.getFeedbackBackground();
                    break;
                // These three return null when the theme package lacks the resource, with no
                // fallback to defaultTheme.
                case "suggestionMenuHide":
                case "suggestionMenuButton":
                case "suggestionMenuTheme":
                    drawable = this.resources.getNamedDrawable(ThemeAttributeMap.getResourceName(key));
                    break;
                default:
                    drawable = this.resources.getNamedDrawable(ThemeAttributeMap.getResourceName(key));
                    if (drawable == null) {
                        drawable = this.defaultTheme.getDrawable(key);
                    }
                    break;
            }

            return drawable;
        } else {
            return this.defaultTheme.getDrawable(key);
        }
    }

    @Override
    public int getColor(String key) {
        return this.getColor(key, 0);
    }

    @Override
    public int getColor(String key, int defaultColor) {
        if (ThemeAttributeMap.hasAttribute(key)) {
            int color = this.resources.getColor(ThemeAttributeMap.getResourceName(key), defaultColor);
            // gestureTrailColor always comes from the default theme
            int reflectedColor;
            switch(key) {
                case "gestureTrailColor":
                    reflectedColor = this.defaultTheme.getColor(key);
                    return reflectedColor;
                // When the theme has no emoji_text_color, the default colour of the
                // emojiTabLabelColor state list is used, taken from the theme if present or else
                // from defaultTheme.
                case "emojiBaseContainerColor":
                    ColorStateList textColorState = this.resources.getColorStateList(ThemeAttributeMap.getResourceName("emojiTabLabelColor"));
                    if(textColorState ==null){
                        textColorState = this.defaultTheme.getColorStateList("emojiTabLabelColor");
                    }
                    int color_1 = textColorState.getDefaultColor();
                    return this.resources.getColor(ThemeAttributeMap.getResourceName(key), color_1);
            }

            return color;
        } else {
            return this.defaultTheme.getColor(key);
        }
    }

    @Override
    public ColorStateList getColorStateList(String key) {
        // A mapped key whose colour resource is missing yields null here rather than
        // defaultTheme's list, which is why getKeyIcon checks for null.
        return ThemeAttributeMap.hasAttribute(key)?this.resources.getColorStateList(ThemeAttributeMap.getResourceName(key)):this.defaultTheme.getColorStateList(key);
    }

    @Override
    public Drawable getKeyIcon(int code) {
        // Cached icons take priority over every lookup below, including tints built for codes 15,
        // 16, 14 and 22 and the search icon for code 6.
        Drawable d = (Drawable) this.drawableCache.get(code);
        if(d!=null){
            return d;
        }
        switch (code){
            // Codes 15 and 16 always use the app's own icons tinted with keyTextColor for
            // Key.KEY_STATE_SET, or white when the theme has no such list; any theme drawable for
            // these codes is ignored.
            case 15:
            case 16:
                int resource = code==15? R.drawable.ic_zwnj:R.drawable.ic_zwj;

                int textColor = Color.WHITE;
                ColorStateList colorStateList = this.getColorStateList("keyTextColor");
                if ( colorStateList != null){
                    textColor = colorStateList.getColorForState(Key.KEY_STATE_SET, textColor);
                }

                Bitmap bitmap = BitmapUtils.getTintedBitmap(baseContext.getResources(), resource,textColor);
                d = new BitmapDrawable(baseContext.getResources(),bitmap);
                this.drawableCache.put(code,d);
                return d;
        }

        // The preloaded drawable at this code's index in KEY_RESOURCE_NAMES, or null for a missing
        // resource or an out-of-range code.
        d = this.resources.getKeyDrawable(code);
        switch (code) {
            // Codes 14 and 22 fall back to tinted built-in icons; only that tinted result is
            // cached, while a theme-supplied icon is returned straight from the preloaded array.
            case 14:
            case 22:
                if (d == null) {
                    int resource = code == 14 ? R.drawable.sym_keyboard_language_switch_gorgeous : R.drawable.ic_keyboard_mic;

                    int textColor = Color.WHITE;
                    ColorStateList colorStateList = this.getColorStateList("keyTextColor");
                    if (colorStateList != null) {
                        textColor = colorStateList.getColorForState(Key.KEY_STATE_SET, textColor);
                    }

                    Bitmap bitmap = BitmapUtils.getTintedBitmap(baseContext.getResources(), resource, textColor);
                    d = new BitmapDrawable(baseContext.getResources(), bitmap);
                    this.drawableCache.put(code, d);

                }
                break;
            // Code 6 uses the sym_keyboard_search resource instead of the preloaded array entry,
            // and caches it only when found.
            case 6:
                d = this.resources.getSearchIcon();
                if (d != null) {
                    this.drawableCache.put(code, d);
                }
                break;
        }
        // Any code still without an icon comes from defaultTheme.
        return d ==null?this.defaultTheme.getKeyIcon(code):d;
    }

    public String getThemeKey() {
        return themeKey;
    }


    @Override
    public String getKey() {
        return this.themeKey;
    }

    @Override
    protected int getThemeType() {
        return 2;
    }

    @Override
    public boolean isCustomTheme() {
        return false;
    }

    @Override
    public boolean isDownloadable() {
        return false;
    }

    @Override
    public boolean isShareable() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }
}
