/*
 * Declares the contract for a text-styling module that turns typed input into decorated characters
 * and keeps a chosen style per app, plus a shared check of whether styling applies to the current
 * editor. A concrete subclass is supplied through an InstanceFactory, and getInstance caches the
 * first object it builds for the life of the process.
 */
package com.belvitor.modularization;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.menu.view.pop.Pop;

import java.util.ArrayList;

public abstract class CoolFont extends Module {

    public static String MODULE_NAME = "CoolFont";

    private static InstanceFactory sGetInstanceCallback;

    private static CoolFont sInstance = null;

    /**
     * Package names whose editors never get styled text; the list is filled on the first
     * isUseCoolFont call that finds it empty.
     */
    private static ArrayList<String> mAppDictionaryList = new ArrayList<>();


    /**
     * Must be called before the first getInstance, which calls create on this factory; setting it
     * after an instance is cached does not replace that instance.
     */
    public static void setGetInstanceCallback(InstanceFactory getInstanceCallback) {
        sGetInstanceCallback = getInstanceCallback;
    }

    public static CoolFont getInstance() {
        if (sInstance == null) {
            synchronized (CoolFont.class) {
                if (sInstance == null) {
                    sInstance = (CoolFont) sGetInstanceCallback.create();
                }
            }
        }
        return sInstance;
    }

    public static boolean isSupport() {
        return ModuleSupport.isSupported(MODULE_NAME);
    }

    public abstract Pop getCoolFontPop();

    public abstract String getCoolFontString(String source);

    public abstract void initCoolFontStyle(Context context, String packageName);

    public abstract void writeCoolFontStyle(Context context, String style);

    public abstract String readCoolFontStyle(Context context, String packageName);

    public abstract String getCoolFontStyle();

    public abstract String getCoolFontCode(int codePoint,boolean shift);

    public abstract String getEmojiLetter();

    /**
     * Returns false for input class 3, when a number layout is in use, or when the focused editor
     * belongs to one of the four listed packages, and true otherwise.
     */
    public static boolean isUseCoolFont() {
        LatinIME inst = LatinIME.getInstance();
        EditorInfo editorInfo  = inst.getCurrentInputEditorInfo();
        int inputClass = InputTypeUtils.getInputClass(editorInfo);
        if (inputClass == 3) return false;
        if (KeyboardUiHelper.shouldUseNumberLayout()) return false;
        // Dictionary and translation apps get plain text
        if (mAppDictionaryList.isEmpty()) {
            mAppDictionaryList.add("com.dictionary");
            mAppDictionaryList.add("com.merriamwebster");
            mAppDictionaryList.add("livio.pack.lang.en_US");
            mAppDictionaryList.add("com.google.android.apps.translate");
        }
        if (mAppDictionaryList.contains(editorInfo.packageName)) return false;
        return true;
    }
}
