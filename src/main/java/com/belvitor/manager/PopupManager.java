package com.belvitor.manager;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.LatinIME;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.pop.PopupData;
import com.belvitor.inputmethod.keyboard.pop.flash.FlashEvent;
import com.belvitor.inputmethod.keyboard.pop.flash.FlashGifConfig;
import com.belvitor.inputmethod.keyboard.pop.flash.FlashPopPanel;
import com.belvitor.inputmethod.keyboard.pop.flash.model.FlashPopSuggest;
import com.belvitor.inputmethod.keyboard.pop.flash.model.MultiRecommendGroup;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Controller of the flash pop (the GIF bar above the keyboard, FlashPopPanel), also known as
 * FlashPopManager. It decides where the flash button shows, opens the bar in GIF search mode from
 * the button and closes it when another toolbar entry is used. The bar itself is shown through
 * the keyboard's pop.PopupManager.
 */
public class PopupManager {
    private static PopupManager instance;

    private FlashGifConfig config;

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
