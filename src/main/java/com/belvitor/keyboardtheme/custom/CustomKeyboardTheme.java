/*
 * Adapts a user-made CustomTheme2 model to the KeyboardTheme interface and answers drawable, color
 * and color-state-list lookups by name. Names it handles are built from the model's colors,
 * images, flat flag and version. Unknown names, and most cases whose condition fails, fall through
 * to baseTheme. The same model object is kept, so setFont and changes made through getCustomTheme
 * show in later lookups.
 */
package com.belvitor.keyboardtheme.custom;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.mm.vict.inputmethod.R;
import com.belvitor.font.FontInfo;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.theme.InnerKeyboardTheme;
import com.belvitor.model.CustomTheme2;
import com.belvitor.util.BitmapUtils;

public class CustomKeyboardTheme extends KeyboardTheme {

    private CustomTheme2 theme;

    public CustomKeyboardTheme(CustomTheme2 theme) {
        super(theme);
        this.theme = theme;
    }

    @Override
    protected String getThemeId() {
        // The creation timestamp is the id, e.g. timeStamp 12345 gives "12345".
        return String.valueOf(theme.timeStamp);
    }

    @Override
    protected int getLayoutType() {
        // Type 1 maps to layout type 2; type 0 and every other value map to 1.
        return (1 == theme.type ? 2
                : (theme.type == 0 ? 1 : 1));
    }

    @Override
    protected Drawable getPreviewDrawable() {
        // The preview image is decoded from its file path on every call.
        String path = theme.previewImagePath;
        return BitmapUtils.createDrawable(context.getResources(), BitmapUtils.decodeFile(path));
    }

    @Override
    public InnerKeyboardTheme getInnerTheme() {
        // Flat themes use the GRAPHITE built-in style as their inner theme; all others use
        // GORGEOUS.
        return theme.isFlat() ? ThemeManager.getInstance().getInnerTheme(R.style.KeyboardTheme_GRAPHITE)
                : ThemeManager.getInstance().getInnerTheme(R.style.KeyboardTheme_GORGEOUS);
    }

    @Override
    protected int getThemeType() {
        return 3;
    }

    @Override
    protected String getSourcePackage() {
        return "";
    }

    @Override
    public String getTypeName() {
        return "custom";
    }

    public float getFontSize(float defFontSize) {
        return theme.getFontSize(defFontSize);
    }

    public int getTextColor() {
        return theme.textColor;
    }

    @Override
    public void refresh() {
        baseTheme.refresh();
    }

    public CustomTheme2 getCustomTheme() {
        return theme;
    }

    public int getVersion() {
        return theme.version;
    }

    public FontInfo getFont() {
        return theme.font;
    }

    public void setFont(FontInfo fontInfo) {
        theme.font = fontInfo;
    }

    public boolean canChangeFont() {
        return theme.canChangeFont();
    }

    @Override
    public Drawable getDrawable(String name) {
        Drawable d = null;

        switch (name) {
            case "keyboardBackground":
                return theme.createKeyboardBackground(context);
            case "keyBackground":
                d = theme.createKeyBackground(context);
                return (d != null) ? d : baseTheme.getDrawable(name);
            case "emojiDeleteKeyIcon":
                {
                    Bitmap bitmap = BitmapUtils.createTintedBitmap(context.getResources(),
                            R.drawable.ic_keyboard_symbol_delete, theme.textColor);
                    if (bitmap != null) {
                        return new BitmapDrawable(context.getResources(), bitmap);
                    }
                }
                break;
            case "iconAlphabet":
                {
                    Bitmap bitmap = BitmapUtils.createTintedBitmap(context.getResources(),
                            R.drawable.ic_keyboard_symbol_abc, theme.textColor);
                    if (bitmap != null) {
                        return new BitmapDrawable(context.getResources(), bitmap);
                    }
                }
                break;
            case "suggestionMenuKeyBackground":
                // For flat resources the pressed state shows the text color at alpha 48 and every
                // other state is transparent. The empty state array matches any state, so it must
                // be added after the pressed entry.
                if (theme.isFlatResource()) {
                    StateListDrawable sld = new StateListDrawable();
                    sld.addState(new int[]{
                                    android.R.attr.state_pressed
                            }, new ColorDrawable(BitmapUtils.applyAlpha(48, theme.textColor))
                    );

                    sld.addState(new int[0],
                            new ColorDrawable(0x0));
                    return sld;
                }
                break;
            case "keyPreviewBG":
                // Versions below 2 keep the base theme's key preview background.
                if (theme.version >= 2) {
                    return theme.createPopupDrawable(context);
                }
                return baseTheme.getDrawable(name);
            case "keyBackground_InMoreKeysKeyboardView":
                return theme.createMoreKeyBackground(context);
            case "android_background":
                return theme.createMoreKeyboardContainerBg();
            default:
                break;
        }
        return baseTheme.getDrawable(name);
    }

    @Override
    public int getColor(String name) {
        return getColor(name, 0);
    }

    @Override
    public int getColor(String name, int defaultValue) {
        switch (name) {
            // The model's divider color is used only when themeType is 2; otherwise the base color
            // applies.
            case "flatKeyboardDivider":
                if (2 == themeType)
                    return theme.getDividerColor();
                break;
            case "gestureTrailColor":
                return theme.gestureLineColor;
            case "spacebarTextColor":
                if (theme.isFlatResource()) {
                    return theme.hintLabelColor;
                } else {
                    return theme.textColor;
                }
            case "emojiBaseContainerColor":
                if (theme.isFlatResource()) {
                    return theme.textColor;
                }
                break;
            case "emojiBottomgBgColor":
                if (theme.isFlatResource()) {
                    // Before version 4 the emoji bottom bar uses a fixed alpha of 48 on the
                    // divider color; from version 4 the stored keyBorderOpacity sets the alpha.
                    if (theme.version < 4) {
                        return BitmapUtils.applyAlpha(48, theme.dividerColor);
                    } else {
                        return BitmapUtils.applyAlpha(theme.keyBorderOpacity, theme.dividerColor);
                    }
                }
                return 0x55555555;
            case "emojiBottomIconNormalColor":
                return theme.textColor;
            case "emojiBottomBtnPressedBgColor":
                if (theme.isFlatResource()) {
                    return BitmapUtils.applyAlpha(48, theme.textColor);
                } else {
                    return 0;
                }
            case "keyPreviewTextColor":
                if (theme.isFlatResource()) {
                    return theme.textColor;
                }
                break;
            case "keyHintLabelColor":
                return theme.hintLabelColor;
            // All these key-hint and suggestion colors follow the single text color.
            case "keyTextInactivatedColor":
            case "keyHintLetterColor":
            case "keyShiftedLetterHintActivatedColor":
            case "keyShiftedLetterHintInactivatedColor":
            case "colorTypedWord":
            case "colorAutoCorrect":
            case "colorSuggested":
                return theme.textColor;
            default:
                break;
        }
        return baseTheme.getColor(name);
    }

    @Override
    public ColorStateList getColorStateList(String name) {
        // keyTextColor always comes from the model; the more-keys text color does only for flat
        // resources.
        switch (name) {
            case "keyTextColor":
                return theme.createTextColorDrawable();
            case "moreKeysKeyboardKeyTextColor":
                if (theme.isFlatResource()) {
                    return theme.createTextColorDrawable();
                }
                break;

        }
        return baseTheme.getColorStateList(name);
    }

    @Override
    public Drawable getKeyIcon(int id) {
        // Key icons always come from the model by icon id and are never taken from baseTheme.
        return theme.getCustomColorIconBitmap(id);
    }

    public void deleteImage() {
        theme.deleteImage();
    }
}
