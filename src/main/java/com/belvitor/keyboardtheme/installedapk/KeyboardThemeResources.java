/*
 * Looks up a theme's strings, integers, colours and drawables by name in a Context's package,
 * appending the suffix to every name so different suffixes select different resource sets from one
 * package. Each lookup returns null, 0 or the caller's default when the resource is missing or the
 * lookup throws. The constructor preloads one drawable per entry of KEY_RESOURCE_NAMES and reads
 * the ad settings. The feedback background is built on first request and cached, and
 * applyFontTheme is called separately to install the theme font.
 */
package com.belvitor.keyboardtheme.installedapk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.mm.vict.inputmethod.R;
import com.belvitor.modularization.Font;
import com.belvitor.modularization.Theme;

public class KeyboardThemeResources {
    /**
     * Drawable resource names of the key icons, by key icon index.
     */
    private static final String[] KEY_RESOURCE_NAMES = {
            "undefined",
            "sym_keyboard_shift",
            "sym_keyboard_delete",
            "sym_keyboard_settings",
            "sym_keyboard_space",
            "sym_keyboard_return",
            "sym_keyboard_search_keyboard",
            "sym_keyboard_tab",
            "sym_keyboard_mic",
            "sym_keyboard_label_mic",
            "sym_keyboard_space",
            "sym_keyboard_shift_locked",
            "sym_keyboard_voice_off",
            "sym_keyboard_feedback_tab",
            "sym_keyboard_language_switch",
            "sym_keyboard_zwnj",
            "sym_keyboard_zwj",
            "sym_keyboard_smiley",
            "sym_keyboard_arrow_key_up",
            "sym_keyboard_arrow_key_down",
            "sym_keyboard_arrow_key_left",
            "sym_keyboard_arrow_key_right",
            "sym_keyboard_voice_key",
            "sym_keyboard_shift_key_shifted_locked",
            "sym_keyboard_number_grid",
    };

    /**
     * Set only by loadAdConfig, and only when the ad settings are complete.
     */
    public String adUrl;
    public String webpageTitle;

    private Context context;
    private String suffix;
    /**
     * Becomes 1 in applyFontTheme when isFlatLayout is 1; nothing in this class resets it.
     */
    public int flatLayout = 0;
    public boolean hasAdBanner = false;
    /**
     * Built on the first call of getFeedbackBackground and reused afterwards.
     */
    private StateListDrawable feedbackBackground;
    /**
     * One slot per KEY_RESOURCE_NAMES entry, filled once in the constructor; a null slot means the
     * theme lacks that icon.
     */
    protected Drawable keyDrawables[] = new Drawable[KEY_RESOURCE_NAMES.length];

    KeyboardThemeResources(Context context, String suffix){
        this.context = context;
        // A null suffix becomes empty so names are not concatenated with the text null; context
        // and suffix must be set before the two loads below, which use both.
        this.suffix = suffix==null?"":suffix;
        loadKeyDrawables();
        this.loadAdConfig(context);
    }

    public String getStringResource(Context themeContext, String name) {
        try {
            Resources resources = themeContext.getResources();
            // themeContext supplies the package and resources, but the suffix comes from this
            // object; for name app_name and suffix _night the identifier is
            // package:string/app_name_night.
            int resourceId = resources.getIdentifier(themeContext.getPackageName() + ":string/"+name+suffix, null, null);
            if (resourceId != 0) {
                return resources.getString(resourceId);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return  null;
    }

    private void loadAdConfig(Context context) {
        // Flag 1 needs only a non-empty URL, and flag 2 needs both a URL and a page title; a
        // missing flag or any other value leaves hasAdBanner false.
        String adFlag = this.getStringResource(context, "keyboard_toolbar_ad_flag");
        if ("1".equalsIgnoreCase(adFlag)) {
            String adUrl = this.getStringResource(context, "keyboard_toolbar_ad_url");
            if (!TextUtils.isEmpty(adUrl)) {
                this.hasAdBanner = true;
                this.adUrl = adUrl;
            }
        } else if ("2".equalsIgnoreCase(adFlag)) {
            String adUrl = this.getStringResource(context, "keyboard_toolbar_ad_url");
            String title = this.getStringResource(context, "keyboard_toolbar_webpage_title");
            if (!TextUtils.isEmpty(adUrl) && !TextUtils.isEmpty(title)) {
                this.hasAdBanner = true;
                this.adUrl = adUrl;
                this.webpageTitle = title;
            }
        }
    }

    public int getFlatLayoutFlag(){
        try {
            Resources resources = context.getResources();
            // Returns integer isFlatLayout plus suffix, or 0 when it is absent or unreadable.
            int resourceId = resources.getIdentifier(context.getPackageName() + ":integer/isFlatLayout" + suffix, null, null);
            if (resourceId != 0) {
                return resources.getInteger(resourceId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }

    protected void applyFontTheme() {
        // Nothing happens unless Font.isSupport() is true.
        if (Font.isSupport()) {
            Typeface themeTypeface = null;
            try {
                int isFlatLayout = this.getFlatLayoutFlag();
                if (isFlatLayout == 1) {
                    this.flatLayout = 1;
                }
                // The flat flag is recorded before the font load, so a failing font does not stop
                // it; if reading fonts/font.ttf from the context's assets throws, null is still
                // passed to setThemeFontType.
                themeTypeface = Typeface.createFromAsset(this.context.getAssets(),"fonts/"+"font.ttf");
            } catch (Exception e) {
            }
            if (Theme.isSupport()) {
                Theme.getInstance().setThemeFontType(themeTypeface);
            }
        }
    }

    public StateListDrawable getFeedbackBackground(){
        // A null context yields null without creating or caching anything.
        if ( context == null ) {
            return  null;
        }
        if ( this.feedbackBackground != null ) {
            return this.feedbackBackground;
        }

        this.feedbackBackground = new StateListDrawable();

        Drawable left = getNamedDrawable("keyboard_key_feedback_left_background");

        Drawable left_1 = getNamedDrawable("keyboard_key_feedback_left_more_background");

        Drawable right = getNamedDrawable("keyboard_key_feedback_right_background");

        Drawable right_1 = getNamedDrawable("keyboard_key_feedback_right_more_background");

        // Edge variants are added only when both the plain and the more-keys drawable exist for
        // that side.
        if (left != null && left_1 != null) {
            // StateListDrawable uses the first state set a key's state matches, so the combined
            // edge-plus-more-keys entry must come before the edge-only entry.
            this.feedbackBackground.addState(new int[]{R.attr.state_left_edge, R.attr.state_has_morekeys}, getNamedDrawable("keyboard_key_feedback_left_more_background"));
            this.feedbackBackground.addState(new int[]{R.attr.state_left_edge}, getNamedDrawable("keyboard_key_feedback_left_background"));
        }
        if (right != null && right_1 != null) {
            this.feedbackBackground.addState(new int[]{R.attr.state_right_edge, R.attr.state_has_morekeys}, getNamedDrawable("keyboard_key_feedback_right_more_background"));
            this.feedbackBackground.addState(new int[]{R.attr.state_right_edge}, getNamedDrawable("keyboard_key_feedback_right_background"));
        }
        this.feedbackBackground.addState(new int[]{R.attr.state_has_morekeys}, getNamedDrawable("keyboard_key_feedback_more_background"));
        // The empty state set matches every state, so this catch-all has to be added last.
        this.feedbackBackground.addState(new int[]{}, getNamedDrawable("keyboard_key_feedback_background"));
        return this.feedbackBackground;
    }

    /**
     * Returns 0 for null arguments, a missing resource or a failed lookup; callers must treat 0 as
     * not found.
     */
    public int getDrawableResourceId(Context themeContext,String name) {
        if ( themeContext == null || name == null){
            return 0;
        }
        try {
            PackageManager packageManager = themeContext.getPackageManager();
            Resources resources = packageManager
                    .getResourcesForApplication(themeContext.getPackageName());
            int resourceId = resources.getIdentifier(
                    themeContext.getPackageName() + ":drawable/" + name+suffix, null, null);
            return resourceId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Drawable getSearchIcon(){
        return getNamedDrawable("sym_keyboard_search");
    }

    /**
     * Resources come from PackageManager for the context's package name; null for null input, a
     * missing resource or any exception.
     */
    public Drawable getNamedDrawable(String name){
        if ( context == null || name == null){
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            Resources resources = packageManager
                    .getResourcesForApplication(context.getPackageName());
            int resourceId = resources.getIdentifier(
                    context.getPackageName() + ":drawable/" + name+suffix, null, null);
            if (resourceId != 0) {
                return resources.getDrawable(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns defaultColor when the context or name is null, the colour is missing or the lookup
     * throws.
     */
    public int getColor(String name, int defaultColor) {
        if ( context == null || name == null){
            return defaultColor;
        }
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier(context.getPackageName() + ":color/"+name+suffix, null, null);
            if (resourceId != 0) {
                return resources.getColor(resourceId);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return defaultColor;
    }

    public ColorStateList getColorStateList(String name) {
        // Returns null for a null name, a missing resource or a failed lookup.
        if ( name == null){
            return null;
        }
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier(context.getPackageName() + ":color/"+name+suffix, null, null);
            if (resourceId != 0) {
                return resources.getColorStateList(resourceId);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }


    protected void loadKeyDrawables(){
        for(int i=0; i<keyDrawables.length; ++i){
            // One getNamedDrawable call per name, so each slot holds null when the theme lacks
            // that icon.
            keyDrawables[i] = getNamedDrawable(KEY_RESOURCE_NAMES[i]);
        }
    }

    public Drawable getKeyDrawable(int keyCode){
        // Codes outside 0 to 24, such as -1 or 25, return null instead of throwing.
        if( keyCode>=0 && keyCode < keyDrawables.length){
            return keyDrawables[keyCode];
        }
        return null;
    }
}
