package com.belvitor.manager;

import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.core.engine.suggest.Suggestion;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.UpdateUtils;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.connection.KeyboardListenerAdapter;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.pop.PopupData;
import com.belvitor.inputmethod.keyboard.pop.flash.FlashEvent;
import com.belvitor.inputmethod.keyboard.pop.flash.FlashGifConfig;
import com.belvitor.inputmethod.keyboard.pop.flash.FlashPopPanel;
import com.belvitor.inputmethod.keyboard.pop.flash.gifsearch.GifSearcher;
import com.belvitor.inputmethod.keyboard.pop.flash.gifsearch.TenorGifSearcher;
import com.belvitor.inputmethod.keyboard.pop.flash.model.FlashPopSuggest;
import com.belvitor.inputmethod.keyboard.pop.flash.model.MultiRecommendGroup;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;
import java.util.Set;

/**
 * Controller of the flash pop (the GIF bar above the keyboard, FlashPopPanel), also known as
 * FlashPopManager. It decides where the flash button shows, opens the bar in GIF search mode from
 * the button, closes it when another toolbar entry is used, shows the button for the apps that
 * have the bar when input starts, and while the user types, brings it up
 * with the GIFs of a word that is one of the flash tags. The bar itself is shown through the
 * keyboard's pop.PopupManager.
 */
public class PopupManager {
    /** GIFs recommended for a typed keyword. */
    private static final int RECOMMEND_SIZE = 2;

    private static PopupManager instance;

    private FlashGifConfig config;
    private final GifSearcher searcher = new TenorGifSearcher();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The keyword last recommended for, so one word brings the bar up once. */
    private String recommendedKeyword;

    private PopupManager() {
        KeyboardManager.getInstance().addInputCallback(new KeyboardListenerAdapter() {
            @Override
            public void onInputStarted(EditorInfo editorInfo, String initialText) {
                recommendedKeyword = null;
                updateFlashBtnVisibility();
            }

            @Override
            public void onSuggestionsReady(Suggestion suggestions, boolean isCorrection) {
                onWordTyped(lastWord(KeyboardManager.getInstance().getTextBeforeCursor()));
            }
        });
    }

    public static synchronized PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    /**
     * The language of the keyboard's current locale, e.g. "en"; FlashGifConfig keys its tags by
     * it.
     */
    public static String getLocaleLanguage() {
        return KeyboardUiHelper.getCurrentLocale().getLanguage();
    }

    private synchronized FlashGifConfig getConfig() {
        if (config == null) {
            config = new FlashGifConfig(AppContextHolder.getContext());
        }
        return config;
    }

    /**
     * The flash bar searches Tenor, so it is offered only while network use is permitted.
     */
    public boolean isEnabled() {
        return GdprManager.getInstance().isNetworkPermitted(AppContextHolder.getContext());
    }

    /**
     * Whether the flash button shows for the app being typed in: one of the messaging apps of
     * FlashGifConfig.
     */
    public boolean isPopupAvailable() {
        if (!isEnabled()) {
            return false;
        }
        EditorInfo editorInfo = LatinIME.getInstance().getCurrentInputEditorInfo();
        return editorInfo != null && getConfig().getPackageNames().contains(editorInfo.packageName);
    }

    public void updateFlashBtnVisibility() {
        EventBus.getDefault().post(new FlashEvent(isPopupAvailable() ? FlashEvent.EventType.BtnVisible : FlashEvent.EventType.BtnGone));
    }

    /**
     * The flash button: opens the bar straight in GIF search, switches an open bar to search, or
     * closes the bar when it is already searching.
     */
    public void showHideFlashPopSearchingMode() {
        com.belvitor.inputmethod.keyboard.pop.PopupManager pops = com.belvitor.inputmethod.keyboard.pop.PopupManager.getInstance();
        if (pops.isShowing(FlashPopPanel.class)) {
            if (pops.isGifSearchShown()) {
                pops.dismissCurrent();
            } else {
                pops.openGifSearch();
            }
            return;
        }
        FlashPopSuggest suggest = new FlashPopSuggest();
        suggest.showGifSearchDirectly = true;
        PopupData data = new PopupData();
        data.put(0, suggest);
        pops.show(FlashPopPanel.class, data);
    }

    /**
     * The word before the cursor changed. When it is one of the flash tags of the keyboard
     * language (in an app where the bar is offered, in portrait), its GIFs are fetched and shown
     * in the bar if the word is still the one being typed.
     */
    void onWordTyped(String word) {
        String keyword = word.toLowerCase(Locale.ROOT);
        Set<String> tags = getConfig().getTags();
        if (keyword.equals(recommendedKeyword) || tags == null || !tags.contains(keyword)
                || !isPopupAvailable() || !UpdateUtils.isSupported(AppContextHolder.getContext())) {
            if (!keyword.equals(recommendedKeyword)) {
                recommendedKeyword = null;
            }
            return;
        }
        recommendedKeyword = keyword;
        searcher.requestGifs(keyword, getLocaleLanguage(), new DownloadCallback() {
            @Override
            public void onGroupLoaded(final MultiRecommendGroup group) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRecommendation(keyword, group);
                    }
                });
            }

            @Override
            public void onProgress(long duration, long size) {
            }

            @Override
            public void onFailed() {
            }
        }, RECOMMEND_SIZE);
    }

    private void showRecommendation(String keyword, MultiRecommendGroup group) {
        com.belvitor.inputmethod.keyboard.pop.PopupManager pops = com.belvitor.inputmethod.keyboard.pop.PopupManager.getInstance();
        if (!keyword.equalsIgnoreCase(lastWord(KeyboardManager.getInstance().getTextBeforeCursor()))
                || pops.isGifSearchShown()) {
            return;
        }
        FlashPopSuggest suggest = new FlashPopSuggest();
        suggest.keyWord = keyword;
        suggest.multiGroup = group;
        suggest.setSource(SearchSourceManager.getInstance().getCurrentSource().name());
        PopupData data = new PopupData();
        data.put(0, suggest);
        pops.show(FlashPopPanel.class, data);
    }

    /** The letters right before the cursor. */
    static String lastWord(String text) {
        int start = text.length();
        while (start > 0 && Character.isLetter(text.charAt(start - 1))) {
            start--;
        }
        return text.substring(start);
    }

    /**
     * Another toolbar entry was tapped: an open flash bar gets out of its way.
     */
    public void closeFlashPopIfNecessaryOnClick() {
        com.belvitor.inputmethod.keyboard.pop.PopupManager pops = com.belvitor.inputmethod.keyboard.pop.PopupManager.getInstance();
        if (pops.isShowing(FlashPopPanel.class)) {
            pops.dismissCurrent();
        }
    }

    /**
     * The keyboard language changed: the tags of the new language are loaded.
     */
    public void onSubtypeChanged() {
        getConfig().reload();
    }

    /**
     * Result of a GIF group request (GifSearcher).
     */
    public interface DownloadCallback {
        void onGroupLoaded(MultiRecommendGroup group);

        /**
         * Time taken in milliseconds and bytes downloaded.
         */
        void onProgress(long duration, long size);

        void onFailed();
    }
}
