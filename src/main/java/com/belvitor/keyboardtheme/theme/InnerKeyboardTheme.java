/*
 * Serves one built-in keyboard theme, identified by a style resource, to the rest of the keyboard.
 * Its name and preview come from KeyboardThemeResolver, and its attribute values come from the
 * view styles that the theme style points to. loadThemeAttributes fills the inherited attrValues
 * map and iconResIds through InnerAttrValueLoader, and must run before the getters return anything
 * but defaults or null; it runs at most once until refresh clears its flag. getDrawable, getColor
 * and getColorStateList read that map. getKeyIcon resolves an icon position either to a theme icon
 * or to a built-in drawable tinted with the key text color. Built drawables are cached per
 * instance.
 */
package com.belvitor.keyboardtheme.theme;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.util.BitmapUtils;

import java.util.HashMap;

/**
 * 键盘主题内置主题
 */
public class InnerKeyboardTheme extends KeyboardTheme {
    private final String themeName;
    private int themeResId;
    /**
     * Context wrapped with the theme style, so obtainStyledAttributes and getResources resolve
     * theme attributes and resources against this theme.
     */
    private ContextThemeWrapper themeContext;

    /** 当找不到资源文件对应的colorfilter时，在这里存放drawable对象，避免再次着色 */
    private HashMap<String, Object> drawableByName;

    /** attr名字到drawable的映射表 */
    private android.support.v4.util.ArrayMap<String, Drawable> drawableCache;

    /** 图标下标到资源id的映射表 */
    private SparseIntArray iconResIds;

    /**
     * 是否加载过属性
     */
    private boolean loaded;

    /**
     * An unknown style makes the name lookup throw IllegalArgumentException before any cache is
     * created. The inherited context is read here to build themeContext.
     */
    public InnerKeyboardTheme(int themeResId) {
        super(themeResId);
        this.themeResId = themeResId;
        themeName = KeyboardThemeResolver.getThemeNameByStyle(themeResId);
        themeContext = new ContextThemeWrapper(context, this.themeResId);
        drawableByName = new HashMap<>();
        drawableCache = new android.support.v4.util.ArrayMap<>();
        iconResIds = new SparseIntArray();
    }

    @Override
    protected String getThemeName() {
        return themeName;
    }

    @Override
    protected String getDisplayName() {
        return themeName;
    }

    @Override
    protected int getLayoutType() {
        return KeyboardThemeResolver.getThemeVariant(themeResId);
    }

    @Override
    protected int getThemeType() {
        return 1;
    }

    @Override
    protected Drawable getPreviewDrawable() {
        // Any style the constructor accepted is also accepted here, because both resolver lookups
        // cover the same styles.
        int previewDrawableRes = KeyboardThemeResolver.getPreviewDrawableRes(themeResId);
        return themeContext.getResources().getDrawable(previewDrawableRes);
    }

    @Override
    public InnerKeyboardTheme getInnerTheme() {
        return this;
    }

    /**
     * Only the attribute map and the loaded flag are reset. drawableCache, drawableByName,
     * iconResIds and iconDrawables keep their entries, so drawables built before a refresh are
     * still returned after it.
     */
    @Override
    public void refresh() {
        attrValues.clear();
        loaded = false;
    }

    public int getThemeResId() {
        return themeResId;
    }

    /**
     * 加载attr属性
     */
    public void loadThemeAttributes() {
        // Attributes are read once per load. Call refresh() to force a reread.
        if (loaded) {
            return;
        }

        TypedArray a;
        // The theme style itself is read against the Keyboard styleable to get the key icon table
        // and the alphabet icon.
        a = themeContext.obtainStyledAttributes(themeResId, R.styleable.Keyboard);
        InnerAttrValueLoader.loadIconIds(a, iconResIds);
        InnerAttrValueLoader.loadIconAlphabet(a, attrValues);
        a.recycle();

        // Without a style argument this reads the theme of themeContext. Each block below takes a
        // view style id from it and falls back to the built-in default style when the theme leaves
        // that slot unset.
        TypedArray keyboardTheme = themeContext.obtainStyledAttributes(R.styleable.KeyboardTheme);

        // KeyboardView related attributes.
        int resId = keyboardTheme.getResourceId(2,
                com.mm.vict.inputmethod.R.style.KeyboardView);
        // The same view style is read twice, against two styleables, because the background values
        // and the key text values belong to different attribute sets.
        a = themeContext.obtainStyledAttributes(resId, R.styleable.KeyboardView);
        InnerAttrValueLoader.loadKeyboardBackground(a, attrValues);
        a.recycle();
        a = themeContext.obtainStyledAttributes(resId, R.styleable.Keyboard_Key);
        InnerAttrValueLoader.loadKeyTextAttrs(a, attrValues);
        a.recycle();

        // MainKeyboardView related attributes.
        resId =keyboardTheme.getResourceId(3,
                com.mm.vict.inputmethod.R.style.MainKeyboardView);
        a = themeContext.obtainStyledAttributes(resId, R.styleable.MainKeyboardView);
        InnerAttrValueLoader.loadGestureAttrs(a, attrValues);
        a.recycle();

        // EmojiPalettesView related attributes.
        resId = keyboardTheme.getResourceId(0,
                R.style.EmojiPalettesView);
        a = themeContext.obtainStyledAttributes(resId, R.styleable.EmojiPalettesView);
        InnerAttrValueLoader.loadEmojiAttrs(a, attrValues);
        a.recycle();

        // MoreKeysKeyboard related attributes.
        resId = keyboardTheme.getResourceId(6,
                com.mm.vict.inputmethod.R.style.MoreKeysKeyboardView);
        // The more-keys style is read through the same two styleables as the main keyboard view.
        // Its loaders write under their own keys, except keyTypeface, which overwrites the value
        // stored above.
        a = themeContext.obtainStyledAttributes(resId, R.styleable.KeyboardView);
        InnerAttrValueLoader.loadMoreKeysBackground(a, attrValues);
        a.recycle();
        a = themeContext.obtainStyledAttributes(resId, R.styleable.Keyboard_Key);
        InnerAttrValueLoader.loadMoreKeysTextAttrs(a, attrValues);
        a.recycle();
        resId = keyboardTheme.getResourceId(4,
                com.mm.vict.inputmethod.R.style.MoreKeysKeyboardContainer);
        a = themeContext.obtainStyledAttributes(resId, R.styleable.MoreKeysContainerView);
        InnerAttrValueLoader.loadAndroidBackground(a, attrValues);
        a.recycle();

        // SuggestionStripView related attributes.
        resId = keyboardTheme.getResourceId(7,
                com.mm.vict.inputmethod.R.style.SuggestionStripView);
        a = themeContext.obtainStyledAttributes(resId, R.styleable.SuggestionStripView);
        InnerAttrValueLoader.loadSuggestionAttrs(a, attrValues);
        a.recycle();

        // keyboardTheme stays open until every view style id has been taken from it; each inner
        // array was recycled right after its loader.
        keyboardTheme.recycle();

        // Set only after every block has finished, so an exception partway through leaves loaded
        // false and the next call rereads everything.
        loaded = true;
    }

    @Override
    public Drawable getDrawable(String name) {
        // Cached drawables are shared between callers. A name whose stored id is missing or 0 is
        // never cached and yields null.
        Drawable targetDrawable = drawableCache.get(name);
        if (targetDrawable == null) {
            Integer targetRes = (Integer)attrValues.get(name);
            if (targetRes == null) {
                targetRes = 0;
            }
            if (targetRes != 0) {
                targetDrawable = themeContext.getResources().getDrawable(targetRes);
                drawableCache.put(name, targetDrawable);
            }
        }

        // The lookup and caching above run before this switch, so the two hidden names still load
        // and cache their drawable even though null is returned.
        switch (name) {
            // Inner themes always report these icons as absent.
            case "suggestionMenuHide":
            case "suggestionMenuButton":
                return null;
            case "android_background":
                // A background that is not a nine-patch leaves the switch and is returned as the
                // shared cached instance.
                if (targetDrawable instanceof NinePatchDrawable) {
                    // Hand out a separate instance of the shared nine-patch.
                    return targetDrawable.getConstantState().newDrawable();
                }
        }
        return targetDrawable;
    }

    @Override
    public int getColor(String name) {
        return getColor(name, 0);
    }

    /**
     * Any name missing from attrValues returns defValue, which includes every name before
     * loadThemeAttributes has run. A present name is unboxed from the stored Integer.
     */
    @Override
    public int getColor(String name, int defValue) {
        boolean containsKey = attrValues.containsKey(name);
        if (!containsKey) {
            return defValue;
        }

        switch (name) {
            case "emojiBaseContainerColor":
                // Taken from the default color of the emoji tab labels when present.
                ColorStateList tabLabelColor = getColorStateList("emojiTabLabelColor");
                // Example: a tab-label list whose default color is C makes this return C whatever
                // emojiBaseContainerColor holds. Without that list, the stored value is returned;
                // its loader default is 0xffe5e7e7.
                if (tabLabelColor != null) {
                    return tabLabelColor.getDefaultColor();
                }

                break;

            default:
                break;
        }

        return (Integer) attrValues.get(name);
    }

    @Override
    public ColorStateList getColorStateList(String name) {
        switch (name) {
            case "moreKeysKeyboardKeyTextColor":
                ColorStateList moreKeysKey = (ColorStateList)attrValues.get("moreKeysKeyboardKeyTextColor");
                // The more-keys style yields null when it does not define its own text color, and
                // the main key text color is used instead.
                if (moreKeysKey == null) {
                    return (ColorStateList)attrValues.get("keyTextColor");
                }
                return moreKeysKey;
            default:
                break;
        }
        return (ColorStateList)attrValues.get(name);
    }

    /**
     * id is an icon position as numbered by InnerAttrValueLoader, for example 2 for delete_key.
     */
    @Override
    public Drawable getKeyIcon(int id) {
        String name = InnerAttrValueLoader.getKeyName(id);
        // Tinted built-in icons are cached here by key name, so each is tinted once per instance.
        // Theme-supplied icons are cached separately in iconDrawables by position.
        Drawable drawable = (Drawable) drawableByName.get(name);
        if (drawable != null) {
            return drawable;
        }

        // hardcode: try lookup icon resource and return
        ColorStateList colorStateList = getColorStateList("keyTextColor");
        // The tint is the normal-state key text color, or white when that state has no entry. This
        // dereference relies on loadThemeAttributes having stored keyTextColor.
        int color = colorStateList.getColorForState(Key.STATE_SET_NORMAL, 0xffffffff);
        int iconRes = 0;
        if (TextUtils.equals(name, "zwnj_key")) {
            iconRes = R.drawable.ic_zwnj;
        }
        else if (TextUtils.equals(name, "zwj_key")) {
            iconRes = R.drawable.ic_zwj;
        }
        else if (TextUtils.equals(name, "hi_key")
                || TextUtils.equals(name, "hi_HINGLISH_key")
                || TextUtils.equals(name, "bn_key")
                || TextUtils.equals(name, "bn_BANGLISH_key")
                || TextUtils.equals(name, "ta_key")
                || TextUtils.equals(name, "ta_TANGLISH_key")
                || TextUtils.equals(name, "te_key")
                || TextUtils.equals(name, "te_TENGLISH_key")
                || TextUtils.equals(name, "kn_key")
                || TextUtils.equals(name, "kn_KANGLISH_key")
                || TextUtils.equals(name, "gu_key")
                || TextUtils.equals(name, "gu_GUJLISH_key")
                || TextUtils.equals(name, "pa_key")
                || TextUtils.equals(name, "pa_PUNGLISH_key")
                || TextUtils.equals(name, "ml_key")
                || TextUtils.equals(name, "ml_MANGLISH_key")) {
            // Language keys go through two switches, from name to keyIndex and from keyIndex to
            // drawable: "ta_TANGLISH_key" gives keyIndex 5 and then ic_ta_tanglish. The enclosing
            // condition lists exactly the names the first switch handles, so keyIndex is never
            // left at -1 here.
            int keyIndex = -1;
            switch (name) {
                case "hi_key":
                    keyIndex = 0;
                    break;
                case "hi_HINGLISH_key":
                    keyIndex = 1;
                    break;
                case "bn_key":
                    keyIndex = 2;
                    break;
                case "bn_BANGLISH_key":
                    keyIndex = 3;
                    break;
                case "ta_key":
                    keyIndex = 4;
                    break;
                case "ta_TANGLISH_key":
                    keyIndex = 5;
                    break;
                case "te_key":
                    keyIndex = 6;
                    break;
                case "te_TENGLISH_key":
                    keyIndex = 7;
                    break;
                case "kn_key":
                    keyIndex = 8;
                    break;
                case "kn_KANGLISH_key":
                    keyIndex = 9;
                    break;
                case "gu_key":
                    keyIndex = 10;
                    break;
                case "gu_GUJLISH_key":
                    keyIndex = 11;
                    break;
                case "pa_key":
                    keyIndex = 12;
                    break;
                case "pa_PUNGLISH_key":
                    keyIndex = 13;
                    break;
                case "ml_key":
                    keyIndex = 14;
                    break;
                case "ml_MANGLISH_key":
                    keyIndex = 15;
                    break;
            }
            switch (keyIndex) {
                case 0:
                    iconRes = R.drawable.ic_hi;
                    break;
                case 1:
                    iconRes = R.drawable.ic_hi_hinglish;
                    break;
                case 2:
                    iconRes = R.drawable.ic_bn;
                    break;
                case 3:
                    iconRes = R.drawable.ic_bn_banglish;
                    break;
                case 4:
                    iconRes = R.drawable.ic_ta;
                    break;
                case 5:
                    iconRes = R.drawable.ic_ta_tanglish;
                    break;
                case 6:
                    iconRes = R.drawable.ic_te;
                    break;
                case 7:
                    iconRes = R.drawable.ic_te_tenglish;
                    break;
                case 8:
                    iconRes = R.drawable.ic_kn;
                    break;
                case 9:
                    iconRes = R.drawable.ic_kn_kanglish;
                    break;
                case 10:
                    iconRes = R.drawable.ic_gu;
                    break;
                case 11:
                    iconRes = R.drawable.ic_gu_gujlish;
                    break;
                case 12:
                    iconRes = R.drawable.ic_pa;
                    break;
                case 13:
                    iconRes = R.drawable.ic_pa_punglish;
                    break;
                case 14:
                    iconRes = R.drawable.ic_ml;
                    break;
                case 15:
                    iconRes = R.drawable.ic_ml_manglish;
                    break;
            }

            // Returns directly instead of reaching the shared tail, but createBitmapDrawable does
            // the same tinting and caching.
            return createBitmapDrawable(iconRes,color,name);
        }
        else if (TextUtils.equals(name, "jp_reverse_key")) {
            iconRes = R.drawable.sym_keyboard_back;
        }
        else if (TextUtils.equals(name, "left_key")) {
            iconRes = R.drawable.sym_keyboard_left;
        }
        else if (TextUtils.equals(name, "right_key")) {
            iconRes = R.drawable.sym_keyboard_right;
        }
        else if (TextUtils.equals(name, "jp_dakuten_key")) {
            iconRes = R.drawable.sym_keyboard_dakuten;
            // Only the dakuten and punctuation keys pass through resolveTintColor; the other fixed
            // icons keep the normal-state color.
            color=resolveTintColor(color);
        }
        else if (TextUtils.equals(name, "punctuation_key")) {
            color=resolveTintColor(color);
            iconRes = R.drawable.ic_punctuation_key;
        }
        else {
            // Any other name uses the theme's own icon, first from the iconDrawables cache and
            // then from the resource id stored in iconResIds. These icons are not tinted.
            Drawable resource = iconDrawables.get(id);
            if (resource == null) {
                // Example: position 0 ("undefined") never receives an entry, so get returns 0,
                // nothing is loaded and null is returned unless the name matches below.
                int iconResourceId = iconResIds.get(id);
                if (iconResourceId != 0) {
                    resource = themeContext.getResources().getDrawable(iconResourceId);
                    iconDrawables.put(id,resource);
                }
            }
            if (resource == null) {
                // voice_key and language_switch_key get a tinted built-in fallback only when the
                // theme has no icon of its own; every other name without an icon returns null.
                if (TextUtils.equals(name, "voice_key") || TextUtils.equals(name, "language_switch_key")) {
                    if (TextUtils.equals(name, "voice_key")) {
                        iconRes = R.drawable.ic_keyboard_mic;
                    }
                    else if (TextUtils.equals(name, "language_switch_key")) {
                        iconRes = R.drawable.sym_keyboard_language_switch_gorgeous;
                    }

                    Bitmap out = BitmapUtils.createTintedBitmap(context.getResources(), iconRes, color);
                    resource = new BitmapDrawable(context.getResources(), out);
                    drawableByName.put(name, resource);
                }
            }
            return resource;
        }

        // Shared tail for the fixed icons chosen above: it tints the bitmap with color and caches
        // the result under the key name.
        Bitmap out = BitmapUtils.createTintedBitmap(context.getResources(), iconRes, color);
        BitmapDrawable resource = new BitmapDrawable(context.getResources(), out);
        drawableByName.put(name, resource);
        return resource;
    }

    /**
     * Performs the same tinting and caching as the tail of getKeyIcon; later calls for name are
     * answered from drawableByName.
     */
    private Drawable createBitmapDrawable(int iconRes,int color,String name) {
        Bitmap out = BitmapUtils.createTintedBitmap(context.getResources(), iconRes, color);
        BitmapDrawable resource = new BitmapDrawable(context.getResources(), out);
        drawableByName.put(name, resource);
        return resource;
    }

    /**
     * Checks the name ThemeManager reports for the current theme, not this instance's themeName.
     * For the mechanical theme the tint becomes the alternate-state key text color, or white if
     * that state has none; otherwise the given color is returned unchanged.
     */
    private int resolveTintColor(int color) {
        if ("MOBA Games 3D Mechanical".equals(
                ThemeManager.getInstance().getCurrentThemeInfo().getName())) {
            return getColorStateList("keyTextColor").
                    getColorForState(Key.STATE_SET_ALTERNATE, 0xffffffff);
        }
        return color;
    }

}
