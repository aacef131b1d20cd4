/*
 * Keeps a single current popup and switches between popups by class. show hides the current popup,
 * then reuses the weakly cached instance when its class matches exactly and is not excluded, and
 * otherwise creates one through the no-argument constructor. It then picks a container from the
 * popup's full-screen and floating flags and notifies listeners. dismiss hides the current popup,
 * caches it if reusable, notifies listeners and clears both the current popup and its data. show
 * and dismiss lock on the class object.
 */
package com.belvitor.inputmethod.keyboard.pop;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.belvitor.inputmethod.keyboard.pop.flash.FlashPopPanel;
import com.belvitor.inputmethod.keyboard.pop.flash.model.FlashPopSuggest;
import com.belvitor.inputmethod.keyboard.pop.flash.model.MultiRecommendGroup;
import com.belvitor.inputmethod.keyboard.pop.flash.model.MultiRecommendPopup;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.ErrorLogger;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Manager for all popups; the last dismissed popup is cached weakly for reuse,
 * except for the classes in {@link #excludedClasses}.
 */
public class PopupManager {

    public interface PopupListener {
        void onPopShown(Class clazz);

        void onPopHidden(Class clazz);
    }

    /**
     * Classes are compared by identity, so a subclass of an excluded class can still be reused.
     */
    private final static Class[] excludedClasses = {
            RecommendGuidePop.class
    };

    private static PopupManager instance;

    private KeyboardPop current;
    /**
     * The reference is weak, so the cached popup can be collected once nothing else holds it; get
     * then returns null and show creates a new instance.
     */
    private WeakReference<KeyboardPop> cached;
    private List<PopupListener> listeners;

    /**
     * Data passed to the last show, kept so the gif search methods can read it and refresh the
     * current FlashPopPanel with it.
     */
    private PopupData currentData;

    public static synchronized PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }

        return instance;
    }

    private static boolean canReuse(Class clazz) {
        for (Class clz : excludedClasses) {
            if (clz == clazz) {
                return false;
            }
        }
        return true;
    }

    public void show(Class clazz, PopupData data) {
        synchronized (PopupManager.class) {
            // dismiss and detach the pop first
            dismissCurrent();
            KeyboardPop cachedPop = cached == null ? null : cached.get();
            Object popObj;
            if (!canReuse(clazz) || cachedPop == null
                    || cachedPop.getClass() != clazz) {
                try {
                    // Needs an accessible no-argument constructor. On failure the error is
                    // reported and nothing is shown, which leaves no current popup because the
                    // previous one was already dismissed.
                    popObj = clazz.newInstance();
                } catch (Exception e) {
                    ErrorLogger.report(e);
                    return;
                }
            } else {
                popObj = cachedPop;
            }
            if (!(popObj instanceof KeyboardPop)) {
                throw new RuntimeException("class must be KeyboardPop");
            }
            KeyboardPop pop = (KeyboardPop) popObj;
            current = pop;
            currentData = data;
            // Full-screen popups get the pop container reset to match its parent in both
            // directions before showing. Floating popups use the pop container as it is, and all
            // others attach to the keyboard container.
            if (pop.isFullScreen()) {
                RelativeLayout popContainer = KeyboardUiHelper.getPopContainer();
                popContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                pop.show(popContainer, data);
            } else if (pop.isFloating()) {
                pop.show(KeyboardUiHelper.getPopContainer(), data);
            } else {
                pop.show(KeyboardUiHelper.getKeyboardContainer(), data);
            }

            if (listeners != null && !listeners.isEmpty()) {
                for (PopupListener listener : listeners) {
                    if (listener != null) {
                        listener.onPopShown(clazz);
                    }
                }
            }
        }
    }

    public boolean isAnyShowing() {
        return (current != null && current.isShowing());
    }

    public boolean isShowing(Class clazz) {
        // Needs an exact class match; an instance of a subclass does not count.
        return isAnyShowing() && clazz == current.getClass();
    }

    public void dismissCurrent() {
        dismiss(null);
    }

    public void dismiss(Bundle bundle) {
        synchronized (PopupManager.class) {
            if (current == null) {
                return;
            }
            // hide may detach after an out animation or a delay, but current is cleared at once,
            // so isAnyShowing is false as soon as this returns.
            current.hide(bundle);
            if (canReuse(current.getClass())) {
                cached = new WeakReference<>(current);
            }
            if (listeners != null && !listeners.isEmpty()) {
                for (PopupListener listener : listeners) {
                    if (listener != null) {
                        listener.onPopHidden(current.getClass());
                    }
                }
            }
            current = null;
            currentData = null;
        }
    }

    public boolean isCurrent(Class clazz) {
        return current != null && current.getClass() == clazz;
    }

    public void pauseCurrent() {
        if (current == null) {
            return;
        }
        current.onPause();
    }

    public boolean isCurrentBackEnabled() {
        return current != null && current.isBackEnabled();
    }

    public boolean isCurrentBlocking() {
        return current != null && current.isBlockingInput();
    }

    public boolean canHandleBack() {
        // Checked only while the popup is showing; BasePopup's onBackPressed dismisses the popup
        // itself and reports true.
        return current != null && current.isShowing() && current.onBackPressed();
    }

    public boolean isCurrentTouchOutsideCancel() {
        return current != null && current.isCancelOnTouchOutside();
    }

    // forwards the new configuration to the current popup, then dismisses it
    public void onConfigurationChanged(Configuration newConfig) {
        if (current == null) {
            return;
        }
        // The popup receives the configuration before it is hidden.
        current.updateConfiguration(newConfig);
        dismissCurrent();
    }

    public KeyboardPop getCurrent() {
        return current;
    }

    public void clearCache() {
        // Drops the reuse candidate, so the next show of any class creates a new instance.
        cached = null;
    }

    /**
     * 直接展示gif搜索图片页
     */
    public void openGifSearch() {
        // Requires the current popup to be a FlashPopPanel whose data holds a FlashPopSuggest at
        // index 0. The flag is set on that shared data object, and the panel is refreshed with it.
        if (current != null && currentData != null && current instanceof FlashPopPanel) {
            FlashPopPanel pop = (FlashPopPanel) current;
            FlashPopSuggest data = (FlashPopSuggest) currentData.get(0);
            data.showGifSearchDirectly = true;
            pop.refresh(currentData);
        }
    }

    /**
     * 判断联想框上是否正在展示gif搜索图片页
     *
     * @return 是否处于搜索页
     */
    public boolean isGifSearchShown() {
        if (current != null && currentData != null && current instanceof FlashPopPanel) {
            FlashPopPanel pop = (FlashPopPanel) current;
            return pop.isGifSearching();
        }

        return false;
    }

    /**
     * 退出搜索gif表情页
     */
    public void closeGifSearch() {
        if (current != null && currentData != null && current instanceof FlashPopPanel) {
            FlashPopPanel pop = (FlashPopPanel) current;
            pop.closeGifSearch();
        }
    }

    /**
     * 判断两个斗图悬浮窗是否表示同一张斗图
     *
     * @return 是否相同
     */
    public boolean isSameSticker(MultiRecommendGroup group) {
        if (current != null && currentData != null && current instanceof FlashPopPanel) {
            if (group != null && group.popupList != null && group.popupList.size() != 0) {
                // Compares only the first entry of each list. Both entries must be stickers, and
                // the new group's sticker key must be non-null and equal to the current one: keys
                // "a" and "a" give true, while a null key in the new group gives false.
                FlashPopSuggest data = (FlashPopSuggest) currentData.get(0);
                if (data != null && data.getMultiGroupList().size() != 0) {
                    MultiRecommendPopup recommendPopup = group.popupList.get(0);
                    MultiRecommendPopup recommendPopup1 = (MultiRecommendPopup) data.getMultiGroupList().get(0);
                    return recommendPopup.isSticker() && recommendPopup1.isSticker()
                            && recommendPopup.sticker.key != null
                            && recommendPopup.sticker.key.equals(recommendPopup1.sticker.key);
                }
            }
        }
        return false;
    }
}
