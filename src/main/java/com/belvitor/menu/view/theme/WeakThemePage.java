/*
 * Creates a ThemePanel but holds it only through a weak reference, so it never keeps the panel
 * alive. show and hide do nothing, and isShown returns false, before createView has run or after
 * the panel has been collected. isShown also requires the panel to be attached to a parent.
 */
package com.belvitor.menu.view.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class WeakThemePage implements ThemePage {
    private WeakReference<ThemePanel> panelRef;

    @Override
    public View createView(Context context, ViewGroup parent) {
        return createPanel(context, parent);
    }

    /**
     * Each call replaces the reference, so only the most recently created panel is controlled.
     */
    private ThemePanel createPanel(Context context, ViewGroup parent) {
        ThemePanel panel = new ThemePanel(context, parent);
        panelRef = new WeakReference<>(panel);
        return panel;
    }

    @Override
    public void show(boolean showAnim) {
        if (panelRef == null) {
            return;
        }

        ThemePanel panel = panelRef.get();
        if (panel != null) {
            panel.show(showAnim);
        }
    }

    @Override
    public void hide(boolean hideAnim) {
        if (panelRef == null) {
            return;
        }

        ThemePanel panel = panelRef.get();
        if (panel == null) {
            return;
        }

        panel.hide(hideAnim);
    }

    @Override
    public boolean isShown() {
        if (panelRef == null) {
            return false;
        }

        ThemePanel panel = panelRef.get();
        return panel != null && panel.getParent() != null;
    }
}
