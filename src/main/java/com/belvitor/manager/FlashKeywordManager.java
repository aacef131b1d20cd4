package com.belvitor.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.pop.KeyboardPop;
import com.belvitor.inputmethod.keyboard.pop.PopupData;
import com.belvitor.inputmethod.keyboard.pop.flash.FlashPopPanel;
import com.belvitor.inputmethod.keyboard.pop.flash.gifsearch.GifSearcher;
import com.belvitor.inputmethod.keyboard.pop.flash.gifsearch.TenorGifSearcher;
import com.belvitor.inputmethod.keyboard.pop.flash.model.FlashPopSuggest;
import com.belvitor.inputmethod.keyboard.pop.flash.model.MultiRecommendGroup;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keywords of the flash bar: the keywords GIFs were sent for, and the GIF group fetched for the
 * keyword of a bar that opened without one.
 */
public class FlashKeywordManager {
    private static final String PREFS_NAME = "flash_keywords";
    private static final String KEY_RECENT = "recent";
    private static final int MAX_KEYWORDS = 20;
    private static final int GROUP_SIZE = 2;

    private static final FlashKeywordManager INSTANCE = new FlashKeywordManager();

    private final GifSearcher searcher = new TenorGifSearcher();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FlashKeywordManager getInstance() {
        return INSTANCE;
    }

    /**
     * Puts the keyword first in the recent keywords kept in prefs.
     */
    public synchronized void recordKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> keywords = new ArrayList<>();
        keywords.add(keyword);
        SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            JSONArray old = new JSONArray(prefs.getString(KEY_RECENT, "[]"));
            for (int i = 0; i < old.length() && keywords.size() < MAX_KEYWORDS; i++) {
                if (!keyword.equals(old.getString(i))) {
                    keywords.add(old.getString(i));
                }
            }
        } catch (JSONException e) {
            // a broken list starts over
        }
        prefs.edit().putString(KEY_RECENT, new JSONArray(keywords).toString()).apply();
    }

    /**
     * Fetches the GIF group for the keyword of the flash bar being shown; when it arrives and
     * the bar is still up, the bar is updated with it.
     */
    public void requestFallbackPopup(final String keyword, final int showType) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        searcher.requestGifs(keyword, PopupManager.getLocaleLanguage(), new PopupManager.DownloadCallback() {
            @Override
            public void onGroupLoaded(final MultiRecommendGroup group) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showGroup(keyword, showType, group);
                    }
                });
            }

            @Override
            public void onProgress(long duration, long size) {
            }

            @Override
            public void onFailed() {
            }
        }, GROUP_SIZE);
    }

    private void showGroup(String keyword, int showType, MultiRecommendGroup group) {
        KeyboardPop current = com.belvitor.inputmethod.keyboard.pop.PopupManager.getInstance().getCurrent();
        if (!(current instanceof FlashPopPanel)) {
            return;
        }
        FlashPopSuggest suggest = new FlashPopSuggest();
        suggest.keyWord = keyword;
        suggest.showType = showType;
        suggest.multiGroup = group;
        suggest.setSource(SearchSourceManager.getInstance().getCurrentSource().name());
        PopupData data = new PopupData();
        data.put(0, suggest);
        ((FlashPopPanel) current).refresh(data);
    }
}
