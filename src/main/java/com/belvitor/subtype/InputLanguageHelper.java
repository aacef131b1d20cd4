package com.belvitor.subtype;

import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import java.util.Locale;

/**
 * Chooses the input language from the editor's language hints (EditorInfo.hintLocales, API 24+).
 * When a field asks for a language that has an active subtype and the current subtype is in
 * another language, that subtype is selected. The hints are applied once per field, so a language
 * the user picks by hand in that field stays.
 */
public final class InputLanguageHelper {
    private static InputLanguageHelper instance;

    private EditorInfo editorInfo;
    /**
     * The field whose hints were applied last: package name and field id.
     */
    private String appliedField;

    private InputLanguageHelper() {
    }

    public static synchronized InputLanguageHelper getInstance() {
        if (instance == null) {
            instance = new InputLanguageHelper();
        }
        return instance;
    }

    /**
     * Called for every keyboard build. Only a field other than the last one gets its hints
     * applied.
     */
    public void setEditorInfo(EditorInfo editorInfo) {
        this.editorInfo = editorInfo;
        if (editorInfo == null) {
            return;
        }
        final String field = editorInfo.packageName + "#" + editorInfo.fieldId;
        if (TextUtils.equals(field, appliedField)) {
            return;
        }
        appliedField = field;
        applyHints();
    }

    /**
     * Checks the current editor's hints again, e.g. after the active languages changed.
     */
    public void refresh() {
        applyHints();
    }

    private void applyHints() {
        if (editorInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        final LocaleList hints = editorInfo.hintLocales;
        if (hints == null) {
            return;
        }
        final SubtypeManager subtypeManager = SubtypeManager.getInstance();
        final DictionaryInfo current = subtypeManager.getCurrentSubtype();
        // The first hint with an active subtype wins; hints are in order of preference.
        for (int i = 0; i < hints.size(); i++) {
            final Locale hint = hints.get(i);
            final DictionaryInfo subtype = subtypeManager.findActiveSubtype(hint.toString());
            if (subtype == null) {
                continue;
            }
            if (current == null || !isSameLanguage(current.getLocale(), hint)) {
                subtypeManager.setSubtype(subtype);
            }
            return;
        }
    }

    private static boolean isSameLanguage(String localeName, Locale locale) {
        return localeName != null && localeName.split("_")[0].equals(locale.getLanguage());
    }
}
