package com.android.inputmethod.latin;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.LocaleUtils;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.SubtypeLists;
import com.belvitor.subtype.SubtypeManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The current input language and the switches away from this keyboard: the subtype in use (from
 * SubtypeManager), the shortcut (voice) input method and the next input method.
 */
public class ImeSwitcher {

    /**
     * The subtype used when none is active: the built-in en_US.
     */
    public static final DictionaryInfo DEFAULT_SUBTYPE = SubtypeLists.getDefaultSubtypes().get(0);

    private static final String EXTRA_SHADOW_SUBTYPE = "ShadowSubtype=";
    private static final String EXTRA_IS_SHADOW_SUBTYPE = "isShadowSubtype";
    private static final String EXTRA_REQUIRE_NETWORK = "requireNetworkConnectivity";

    private static ImeSwitcher instance;

    private final Context context;
    private final InputMethodManager imm;
    private InputMethodInfo shortcutInputMethodInfo;
    private InputMethodSubtype shortcutSubtype;
    private boolean networkConnected = true;
    /**
     * 1 while the zh/en toggle of the Chinese keyboard is on English, 0 otherwise.
     */
    private int inputMode;

    private ImeSwitcher(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ImeSwitcher(context);
        }
    }

    public static synchronized ImeSwitcher getInstance() {
        if (instance == null) {
            instance = new ImeSwitcher(AppContextHolder.getContext());
        }
        return instance;
    }

    // ---------------------------------------------------------------- subtypes

    /**
     * The subtype the keyboard is built for.
     */
    public DictionaryInfo getCurrentSubtype() {
        DictionaryInfo subtype = SubtypeManager.getInstance().getCurrentSubtype();
        return subtype != null ? subtype : DEFAULT_SUBTYPE;
    }

    public Locale getLocale() {
        return LocaleUtils.toLocale(getCurrentSubtype().getLocale());
    }

    public Locale getCurrentLocale() {
        return getLocale();
    }

    public List<DictionaryInfo> getEnabledSubtypes() {
        return SubtypeManager.getInstance().getActiveSubtypes();
    }

    public int getEnabledCount() {
        return getEnabledSubtypes().size();
    }

    /**
     * A locale some enabled subtype is for.
     */
    public boolean isSupportedLocale(Locale locale) {
        return locale != null && SubtypeManager.getInstance().findActiveSubtype(locale.toString()) != null;
    }

    /**
     * The language name is shown on the space bar while there is more than one language to switch
     * between.
     */
    public boolean needsToDisplayLanguage(String keyboardName) {
        return getEnabledCount() > 1;
    }

    public int getInputMode() {
        return inputMode;
    }

    public void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }

    /**
     * The script half of a script/latin pair (e.g. hi_HINGLISH for hi); such a subtype is not
     * chosen on its own.
     */
    public static boolean isSwitchSubtype(DictionaryInfo subtype) {
        return hasExtra(subtype, EXTRA_IS_SHADOW_SUBTYPE);
    }

    /**
     * The partner locale named by "ShadowSubtype=", or null.
     */
    public static String getSwitchLocale(DictionaryInfo subtype) {
        if (subtype == null || TextUtils.isEmpty(subtype.getFlags())) {
            return null;
        }
        for (String extra : subtype.getFlags().split(",")) {
            if (extra.startsWith(EXTRA_SHADOW_SUBTYPE)) {
                return extra.substring(EXTRA_SHADOW_SUBTYPE.length());
            }
        }
        return null;
    }

    public static boolean isExcluded(DictionaryInfo subtype) {
        return subtype == null || LocaleUtils.isExcluded(LocaleUtils.toLocale(subtype.getLocale()));
    }

    private static boolean hasExtra(DictionaryInfo subtype, String extra) {
        if (subtype == null || TextUtils.isEmpty(subtype.getFlags())) {
            return false;
        }
        for (String value : subtype.getFlags().split(",")) {
            if (extra.equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- shortcut input method

    private void updateShortcutIme() {
        shortcutInputMethodInfo = null;
        shortcutSubtype = null;
        if (imm == null) {
            return;
        }
        Map<InputMethodInfo, List<InputMethodSubtype>> shortcuts = imm.getShortcutInputMethodsAndSubtypes();
        for (Map.Entry<InputMethodInfo, List<InputMethodSubtype>> entry : shortcuts.entrySet()) {
            shortcutInputMethodInfo = entry.getKey();
            List<InputMethodSubtype> subtypes = entry.getValue();
            shortcutSubtype = subtypes != null && !subtypes.isEmpty() ? subtypes.get(0) : null;
            break;
        }
    }

    /**
     * Some input method offers itself as the shortcut (voice) input method.
     */
    public boolean isSuggestionOn() {
        updateShortcutIme();
        return shortcutInputMethodInfo != null;
    }

    /**
     * The shortcut input method exists and, if it needs the network, the network is up.
     */
    public boolean isShortcutImeReady() {
        updateShortcutIme();
        if (shortcutInputMethodInfo == null) {
            return false;
        }
        if (shortcutSubtype != null && shortcutSubtype.containsExtraValueKey(EXTRA_REQUIRE_NETWORK)) {
            return networkConnected;
        }
        return true;
    }

    public void onConnectivityChanged(Intent intent) {
        networkConnected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        KeyboardView keyboardView = KeyboardUiHelper.getKeyboardView();
        if (keyboardView != null) {
            keyboardView.setShiftState(isShortcutImeReady());
        }
    }

    public void switchToShortcutIme(InputMethodService ime) {
        updateShortcutIme();
        if (ime == null || shortcutInputMethodInfo == null) {
            return;
        }
        switchTo(ime, shortcutInputMethodInfo.getId(), shortcutSubtype);
    }

    /**
     * Moves to the next input method.
     */
    public void switchIme(InputMethodService ime) {
        if (ime == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            ime.switchToNextInputMethod(false);
        } else if (imm != null) {
            IBinder token = getToken(ime);
            if (token != null) {
                imm.switchToNextInputMethod(token, false);
            }
        }
    }

    private void switchTo(InputMethodService ime, final String id, final InputMethodSubtype subtype) {
        if (Build.VERSION.SDK_INT >= 28) {
            ime.switchInputMethod(id, subtype);
            return;
        }
        final IBinder token = getToken(ime);
        if (token == null || imm == null) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                imm.setInputMethodAndSubtype(token, id, subtype);
                return null;
            }
        }.execute();
    }

    private static IBinder getToken(InputMethodService ime) {
        if (ime.getWindow() == null || ime.getWindow().getWindow() == null) {
            return null;
        }
        return ime.getWindow().getWindow().getAttributes().token;
    }
}
