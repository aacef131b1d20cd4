/*
 * Builds and shows a first-run language picker for the keyboard. When it is set up, it gathers a
 * fixed built-in list of languages plus the subtype manager's active and extra subtypes, fills the
 * grid's backing list with the preferred entries, then up to the cap of built-in entries, then a
 * trailing "more" cell, and inflates the layout around it. Pressing OK adds every language
 * reported by UsedLanguageManager as a subtype and records its locale, restarts the soft input if
 * the IME is running, removes the picker, and enables the dictionary manager.
 */
package com.belvitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.LatinIME;
import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.application.AppContextHolder;
import com.belvitor.manager.UsedLanguageManager;
import com.belvitor.subtype.DictManager;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.SubtypeManager;
import com.belvitor.ui.adapter.LanguageGridAdapter;
import com.belvitor.util.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseLanguageView extends RelativeLayout{

    /**
     * Root returned by inflating the picker layout into this view; dismiss removes it from this
     * layout.
     */
    protected View contentView;
    /**
     * Set to true only when OK is pressed, so outside code can tell a confirmed close from any
     * other.
     */
    public boolean confirmed = false;
    private SubtypeManager languageManager;

    /**
     * Maps each locale to its entry: built-in entries first, then active subtypes, then extra
     * subtypes, so a later put with the same locale replaces the earlier one.
     */
    private HashMap<String, DictionaryInfo> languagesByCode = new HashMap<String, DictionaryInfo>();
    /**
     * The list given to the grid adapter; refreshLanguages clears and refills this same instance
     * rather than replacing it.
     */
    private ArrayList<DictionaryInfo> displayedLanguages = new ArrayList<DictionaryInfo>();
    private ArrayList<DictionaryInfo> preferredLanguages = new ArrayList<DictionaryInfo>();
    /**
     * Built-in entries picked to fill the grid after the preferred ones.
     */
    private ArrayList<DictionaryInfo> usedLanguages = new ArrayList<DictionaryInfo>();


    public ChooseLanguageView(Context context) {
        super(context);
        setup(context);
    }

    public ChooseLanguageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public ChooseLanguageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * The manager must be fetched before refreshLanguages, which does nothing when it is null, and
     * the refresh must run before the adapter is built so the adapter receives an already filled
     * list.
     */
    protected void setup(Context context) {
        languageManager = SubtypeManager.getInstance();
        refreshLanguages();
        contentView = LayoutInflater.from(context).inflate(R.layout.view_choose_language, this);
        // Passing a null listener still makes the view clickable, so taps on the background are
        // consumed here.
        contentView.setOnClickListener(null);

        GridView gv = (GridView)contentView.findViewById(R.id.gv_language);
        LanguageGridAdapter adapter = new LanguageGridAdapter(ChooseLanguageView.this, context,displayedLanguages);
        gv.setAdapter(adapter);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                // OK applies the languages held by UsedLanguageManager, not the grid lists kept
                // here; a null or empty result adds nothing.
                List<DictionaryInfo> languages = UsedLanguageManager.getInstance().getUsedLanguages();
                if (null != languages && languages.size() > 0) {
                    for (DictionaryInfo info : languages) {
                        // False adds the subtype and records its locale without switching the
                        // current subtype.
                        selectLanguage(info, false);
                    }
                }
                // The soft input is hidden and shown again only when a running IME instance
                // exists.
                if (LatinIME.getInstance() != null) {
                    LatinIME.getInstance().getInputMethod().hideSoftInput(0, null);
                    LatinIME.getInstance().getInputMethod().showSoftInput(0, null);
                }
                // The picker is removed first, then the dictionary manager is enabled.
                dismiss();
                DictManager.getInstance().setEnabled(true);
            }
        });
        // The shown flag is written on every setup, even if the user never presses OK.
        PrefUtils.putBoolean(AppContextHolder.getContext(), "choose_language_showed", true);
    }


    /**
     * Removes the inflated content and asks the board helper to hide the language board.
     */
    public void dismiss() {
        removeView(contentView);
        KeyboardUiHelper.hideBoard(BoardType.BOARD_CHOOSE_LANGUAGE);
    }

    private void refreshLanguages() {

        if (null != languageManager) {
            List<DictionaryInfo> indianLanguages = getNormalUsedIndiaLanguages();
            List<DictionaryInfo> nonIndianLanguages = new ArrayList<>();



            for (DictionaryInfo info : indianLanguages) {
                languagesByCode.put(info.getLocale(), info);
            }
            for (DictionaryInfo info : languageManager.getActiveSubtypes()) {
                languagesByCode.put(info.getLocale(), info);
            }
            List<DictionaryInfo> extraDicts = languageManager.getExtraSubtypes();
            if (null != extraDicts) {
                for (DictionaryInfo info : extraDicts) {
                    languagesByCode.put(info.getLocale(), info);
                }
            }

            //preferredLanguage should contain only default subtype and then en_IN
            preferredLanguages.clear();
            if (null != languageManager && null != languageManager.getActiveSubtypes()) {
                if (null != languageManager.getDefaultSubtype()) {
                    preferredLanguages.add(languageManager.getDefaultSubtype());
                }
                for (DictionaryInfo info : languageManager.getActiveSubtypes()) {
                    // English India is added only when it is an active subtype, is not already
                    // preferred, and its locale is not among the added locales; the match ignores
                    // case, so "en_IN" equals "en_in".
                    if (info.getLocale().equalsIgnoreCase("en_in") && !preferredLanguages.contains(info) && !languageManager.getAddedLocales().contains(info.getLocale())) {
                        preferredLanguages.add(info);
                    }
                }
            }

            // fill up with the built-in Indian languages, at most 8 entries together with the preferred ones
            usedLanguages.clear();
            for (DictionaryInfo info :  indianLanguages) {
                // For example, with the default subtype and en_IN preferred (2 entries), at most 6
                // built-ins are added; the loop keeps scanning but adds nothing more, and excluded
                // or preferred entries never count toward the cap.
                if (!ImeSwitcher.isExcluded(info)  && !preferredLanguages.contains(info) && (usedLanguages.size()+preferredLanguages.size() < 8)) {
                    usedLanguages.add(info);
                }
            }

            displayedLanguages.clear();
            displayedLanguages.addAll(preferredLanguages);
            displayedLanguages.addAll(usedLanguages);
            // The "more" cell is appended after the capped entries, so the grid can hold up to 9
            // cells.
            displayedLanguages.add(new DictionaryInfo("more","more",false, R.string.subtype_label,
                    "EmojiCapable,"
                            + "disableWordSegmentationSuggestion," +
                            "disableWordCorrectionSuggestion," +
                            "disableAutoCap," +
                            "disableShiftLock"));

        }
    }


    /**
     * Registers the subtype with its layout, makes it current only when select is true, and then
     * records its locale.
     */
    private void selectLanguage(DictionaryInfo info, boolean select) {
        if (null != languageManager) {
            languageManager.addSubtypeWithLayout(info);
            if (select) {
                languageManager.setSubtype(info);
            }
        }
        applyLanguageCode(info.getLocale());
    }


    /**
     * Stores the locale through the subtype manager's addLocale.
     */
    private void applyLanguageCode(String code) {
        languageManager.addLocale(code);
    }



    /**
     * Builds a new list on every call: 15 entries in a fixed order, starting with English India
     * and ending with a "more" entry, which sets the order the grid fills in.
     */
    private List<DictionaryInfo> getNormalUsedIndiaLanguages() {
        List<DictionaryInfo> imeSubtypesFirstDisplayableLanguage = new ArrayList<>();
        //First displayable language should always be en_IN i.e., English
        imeSubtypesFirstDisplayableLanguage.add(new DictionaryInfo("en_IN", "qwerty", true,  R.string.subtype_label,
                "TrySuppressingImeSwitcher,"
                        + "AsciiCapable," + "SupportTouchPositionCorrection,"
                        + "EmojiCapable"
        ));

        // Each native-script entry names its Latin-letter partner through ShadowSubtype=, and the
        // partner, marked isShadowSubtype, names it back.
        imeSubtypesFirstDisplayableLanguage.add(new DictionaryInfo("hi","hindi", false, R.string.subtype_label,
                "EmojiCapable,"  + "disableWordSegmentationSuggestion,disableWordCorrectionSuggestion,"+
                        "ShadowSubtype=hi_HINGLISH,disableAutoCap,disableShiftLock"));
        imeSubtypesFirstDisplayableLanguage.add(new DictionaryInfo("hi_HINGLISH","qwerty_with_number", false, R.string.subtype_label,"EmojiCapable,"+ "disableEnglishLayoutInputLocality," + "isShadowSubtype," +
                "ShadowSubtype=hi,disableAutoCap,disableShiftLock"));
        imeSubtypesFirstDisplayableLanguage.add(new DictionaryInfo("pa", "punjabi_inscript", false,  R.string.subtype_label,
                "EmojiCapable," + "ShadowSubtype=pa_PUNGLISH,disableAutoCap,disableShiftLock"
        ));
        imeSubtypesFirstDisplayableLanguage.add(new DictionaryInfo("pa_PUNGLISH","qwerty_with_number", true,  R.string.subtype_label,
                "EmojiCapable," + "disableEnglishLayoutInputLocality,isShadowSubtype,ShadowSubtype=pa,enableCloudDict,disableAutoCap,disableShiftLock"
        ));
        imeSubtypesFirstDisplayableLanguage.add(new DictionaryInfo("bn", "bengali", false,  R.string.subtype_label,
                "EmojiCapable," + "disableWordSegmentationSuggestion,disableWordCorrectionSuggestion,"+
                        "ShadowSubtype=bn_BANGLISH,disableAutoCap,disableShiftLock"
        ));
        imeSubtypesFirstDisplayableLanguage.add(new DictionaryInfo("bn_BANGLISH","qwerty_with_number", true,  R.string.subtype_label,
                "EmojiCapable," + "disableEnglishLayoutInputLocality,isShadowSubtype,ShadowSubtype=bn,enableCloudDict,disableAutoCap,disableShiftLock"
        ));
        imeSubtypesFirstDisplayableLanguage.add(new DictionaryInfo("te", "telugu", false,  R.string.subtype_label,
                "EmojiCapable," + "ShadowSubtype=te_TENGLISH,disableAutoCap,disableShiftLock"
        ));
        imeSubtypesFirstDisplayableLanguage.add(new DictionaryInfo("te_TENGLISH","qwerty_with_number", true,  R.string.subtype_label,
                "EmojiCapable," + "disableEnglishLayoutInputLocality,isShadowSubtype,ShadowSubtype=te,enableCloudDict,disableAutoCap,disableShiftLock"
        ));

        imeSubtypesFirstDisplayableLanguage.add(new DictionaryInfo("mr", "marathi", false,  R.string.subtype_label,
                "EmojiCapable," + "disableWordSegmentationSuggestion,disableWordCorrectionSuggestion,"+
                        "ShadowSubtype=mr_MARATHISH,disableAutoCap,disableShiftLock"
        ));
        imeSubtypesFirstDisplayableLanguage.add(new DictionaryInfo("mr_MARATHISH","qwerty_with_number", true, R.string.subtype_label,
                "EmojiCapable," + "disableEnglishLayoutInputLocality,isShadowSubtype,ShadowSubtype=mr,enableCloudDict,disableAutoCap,disableShiftLock"
        ));
        imeSubtypesFirstDisplayableLanguage.add(new DictionaryInfo("ta", "tamil", false,  R.string.subtype_label,
                "EmojiCapable," + "disableWordSegmentationSuggestion,disableWordCorrectionSuggestion,ShadowSubtype=ta_TANGLISH,disableAutoCap,disableShiftLock"
        ));
        imeSubtypesFirstDisplayableLanguage.add(new DictionaryInfo("ta_TANGLISH","qwerty_with_number", true,  R.string.subtype_label,
                "EmojiCapable," + "disableEnglishLayoutInputLocality,isShadowSubtype,ShadowSubtype=ta,enableCloudDict,disableAutoCap,disableShiftLock"
        ));

        // Urdu has no ShadowSubtype pairing.
        imeSubtypesFirstDisplayableLanguage.add(new DictionaryInfo("ur", "urdu", false,  R.string.subtype_label,
                "EmojiCapable," + "disableWordSegmentationSuggestion,disableWordCorrectionSuggestion,disableAutoCap,disableShiftLock"
        ));

        // Built-in "more" entry; it sits last, so the cap of 8 is reached before it unless many
        // earlier entries are excluded.
        imeSubtypesFirstDisplayableLanguage.add(new DictionaryInfo("more", "more", false,  R.string.subtype_label,
                "EmojiCapable," +
                        "disableWordSegmentationSuggestion," +
                        "disableWordCorrectionSuggestion,disableAutoCap,disableShiftLock"));

        return imeSubtypesFirstDisplayableLanguage;
    }
}
