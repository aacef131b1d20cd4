/*
 * Collects menu item settings and copies them onto a new MenuItem2 in build, so each build call
 * produces a separate item. Visibility checks are not exposed by the builder, so built items pass
 * null for them.
 */
package com.belvitor.menu.view.items;

import android.graphics.drawable.Drawable;

import com.belvitor.push2.RedPointPrefs;

public class MenuItemBuilder {
    protected String text = "";
    protected String description = "";
    protected MenuItem2.MenuItemClickListener clickListener = null;
    protected MenuItem2.VisibilityCheck visibilityCheck = null;
    /**
     * A value of -1 means no resource: MenuItem2.createView uses resource ids only above zero and
     * otherwise falls back to the Drawable.
     */
    protected int iconResId = -1;
    protected Drawable icon = null;
    private RedPointPrefs.RedPointSource redPointSource = null;
    private boolean redPointEnabled = false;
    private boolean legacyFlag = false;
    private boolean animate = false; // animate the icon once when it is set

    public MenuItemBuilder withText(String text) {
        this.text = text;
        return this;
    }

    public MenuItemBuilder withDescription(String description) {
        this.description = description;
        return this;
    }

    public MenuItemBuilder withIconResId(int iconId) {
        this.iconResId = iconId;
        return this;
    }

    public MenuItemBuilder withAnimate(boolean animate) {
        this.animate = animate;
        return this;
    }

    public MenuItemBuilder withRedPointSource(RedPointPrefs.RedPointSource source) {
        this.redPointSource = source;
        return this;
    }

    public MenuItemBuilder withRedPointEnabled(boolean enabled) {
        this.redPointEnabled = enabled;
        return this;
    }

    public MenuItemBuilder withClickListener(MenuItem2.MenuItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public MenuItemBuilder withLegacyFlag(boolean legacy) {
        this.legacyFlag = legacy;
        return this;
    }

    /**
     * Values are applied before any view exists, so each setter only stores them for createView.
     * The red-point source is applied before the enabled flag, so withRedPointEnabled(true) turns
     * the dot on even when the source's state is not 1.
     */
    public MenuItem2 build() {
        MenuItem2 item = new MenuItem2();
        item.setText(this.text);
        item.setDescription(this.description);
        item.setIconResId(this.iconResId);
        item.setClickListener(this.clickListener);
        item.setVisibilityCheck(this.visibilityCheck);
        item.setLegacyFlag(this.legacyFlag);
        item.setAnimate(this.animate);
        if (redPointSource != null)
            item.setRedPointSource(redPointSource);
        if (redPointEnabled)
            item.setRedPointVisible(true);
        return item;
    }
}
