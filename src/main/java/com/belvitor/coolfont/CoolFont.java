/*
 * Keeps the chosen cool font style in preferences under "CoolFonts" and mirrors it in the static
 * sCoolFontStyle, which CoolFontManager reads directly. Glyph and text conversion are forwarded to
 * the CoolFontManager singleton, and the picker is a new CoolFontPopup.
 */
package com.belvitor.coolfont;

import android.content.Context;

import com.belvitor.menu.view.pop.Pop;
import com.belvitor.util.PrefUtils;

// Cool font module: keeps the selected style in preferences and delegates glyph mapping to CoolFontManager.
public class CoolFont extends com.belvitor.modularization.CoolFont {

    /**
     * Static, so every CoolFont instance and CoolFontManager share one value. It is null until
     * initCoolFontStyle or writeCoolFontStyle runs, and getGlyph treats null like empty.
     */
    public static String sCoolFontStyle;
    @Override
    public String getCoolFontStyle() {
        return sCoolFontStyle;
    }

    public static CoolFont getRealInstance() {
        return new CoolFont();
    }

    @Override
    public void init() {
    }

    @Override
    public void initCoolFontStyle(Context context, String style) {
        // The style argument is ignored. The stored value is read with a null default, so nothing
        // saved yields null.
        sCoolFontStyle = readCoolFontStyle(context, null);
    }

    @Override
    public void writeCoolFontStyle(Context context, String style) {
        PrefUtils.putString(context, "CoolFonts", style);
        sCoolFontStyle = style;
    }

    @Override
    public String readCoolFontStyle(Context context, String defaultStyle) {
        return PrefUtils.getString(context, "CoolFonts", defaultStyle);
    }

    @Override
    public String getCoolFontCode(int code, boolean hasDotSuffix) {
        return CoolFontManager.getInstance().getGlyph(code, hasDotSuffix);
    }

    @Override
    public String getCoolFontString(String str) {
        return CoolFontManager.getInstance().convertText(str);
    }

    @Override
    public Pop getCoolFontPop() {
        return new CoolFontPopup();
    }

    @Override
    public String getEmojiLetter() {
        return "\uD83C\uDDED \uD83C\uDDEE";
    }
}
