package com.belvitor.subtype;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.belvitor.application.AppContextHolder;

import java.util.Locale;

/**
 * One input language: a locale name ("en_US", "hi_HINGLISH", or a mode name such as "mail"), an
 * optional keyboard layout ("qwerty", "hindi"), whether it is a default subtype, a label resource
 * and the comma-separated extra values ("EmojiCapable,ShadowSubtype=hi,...").
 * Two entries are equal when their locale names are equal; the layout is not compared, so callers
 * that care about the layout compare getLayoutName as well.
 */
public class DictionaryInfo {
    private final String locale;
    private final String layout;
    private final boolean isDefault;
    private final int labelRes;
    private final String extraValues;

    public DictionaryInfo(String locale, String layout, boolean isDefault, int labelRes, String extraValues) {
        this.locale = locale;
        this.layout = layout;
        this.isDefault = isDefault;
        this.labelRes = labelRes;
        this.extraValues = extraValues;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * Same value as getLocale.
     */
    public String getLocaleName() {
        return locale;
    }

    /**
     * Same value as getLocale.
     */
    public String getLocaleCode() {
        return locale;
    }

    /**
     * The part of the locale name before the first '_', e.g. "en" for "en_US".
     */
    public String getLanguage() {
        int index = locale.indexOf('_');
        return index < 0 ? locale : locale.substring(0, index);
    }

    /**
     * The keyboard layout; null when the subtype has none (en_US).
     */
    public String getLayout() {
        return layout;
    }

    /**
     * The layout the keys come from: getLayout, or qwerty for a subtype that names none (en_US).
     */
    public String getLayoutName() {
        return layout != null ? layout : "qwerty";
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * The extra values as given to the constructor.
     */
    public String getFlags() {
        return extraValues;
    }

    /**
     * Preset subtypes (SubtypeLists.getPresetSubtypes) are named after their input mode, "mail" or
     * "website"; every other subtype is a plain "keyboard".
     */
    public String getMode() {
        for (DictionaryInfo preset : SubtypeLists.getPresetSubtypes()) {
            if (TextUtils.equals(preset.locale, locale)) {
                return locale;
            }
        }
        return "keyboard";
    }

    /**
     * The language's own name, e.g. "Deutsch (Deutschland)" for de_DE, put into the label
     * resource. Without a label resource the second constructor argument is the name as is (the
     * search screen's "no result" entry carries the query there).
     */
    public String getName() {
        if (labelRes == 0) {
            return layout;
        }
        Locale target = toLocale();
        String name = capitalize(target.getDisplayName(target), target);
        Context context = AppContextHolder.getContext();
        return context != null ? context.getString(labelRes, name) : name;
    }

    /**
     * The language's name in the current UI language, e.g. "German (Germany)" on an English
     * device.
     */
    public String getDisplayName() {
        return capitalize(toLocale().getDisplayName(), Locale.getDefault());
    }

    /**
     * getDisplayName shortened with a trailing ellipsis to fit width pixels drawn with paint.
     */
    public String getEllipsizedName(int width, Paint paint) {
        return TextUtils.ellipsize(getDisplayName(), new TextPaint(paint), width, TextUtils.TruncateAt.END).toString();
    }

    /**
     * "hi_HINGLISH" gives language "hi" and country "HINGLISH"; anything after a second '_' is the
     * variant.
     */
    private Locale toLocale() {
        String[] parts = locale.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        } else if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    private static String capitalize(String text, Locale locale) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(locale) + text.substring(1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DictionaryInfo)) {
            return false;
        }
        return TextUtils.equals(locale, ((DictionaryInfo) o).locale);
    }

    @Override
    public int hashCode() {
        return locale != null ? locale.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "DictionaryInfo{locale='" + locale + "', layout='" + layout + "', isDefault=" + isDefault
                + ", extraValues='" + extraValues + "'}";
    }
}
