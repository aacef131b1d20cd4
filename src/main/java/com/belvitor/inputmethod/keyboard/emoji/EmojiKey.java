/*
 * Holds one emoji cell on top of the shared Key. The constructors forward layout and label data to
 * Key, while the variant, icon resource, hint flag and Resources stay here for callers to read.
 * getIconDrawable consults the settings service on every call, so a change of emoji style takes
 * effect on the next draw without rebuilding keys. The text from getText is separate from the
 * label and comes only from setText.
 */
package com.belvitor.inputmethod.keyboard.emoji;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.common.config.FeatureFlags;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.internal.KeyDrawContext;
import com.belvitor.inputmethod.keyboard.internal.KeyDrawParams;
import com.belvitor.inputmethod.keyboard.internal.KeyboardParams;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;

public class EmojiKey extends Key {

    /**
     * Neither constructor sets this, so getText returns null until setText is called; the label
     * given to Key is a different value.
     */
    private String text;
	
	private int variant;
	private boolean hasHint;
    private Resources resources = null;
    private int iconResId = -1;
	public int labelResId = 1;
	
	/**
	 * Same as the full constructor with hasHint false.
	 */
	public EmojiKey(KeyboardParams keyboardParams, String label, String outputText, int variant,
			int moreKeysResId, String moreKeysArrayId, int x, int y, int width, int height,
			int horizontalGap, int verticalGap, Resources resources, int iconResId) {
		this(keyboardParams, label, outputText, variant, moreKeysResId, moreKeysArrayId, x, y,
				width, height, horizontalGap, verticalGap, resources, iconResId, false);
	}

	public EmojiKey(KeyboardParams keyboardParams, String label, String outputText, int variant,
			int moreKeysResId, String moreKeysArrayId, int x, int y, int width, int height,
			int horizontalGap, int verticalGap, Resources resources, int iconResId, boolean hasHint) {
		// The Key code is fixed at 0, and the variant is stored only in this class, so Key never
		// sees it.
		super(keyboardParams, label, outputText, 0, moreKeysResId, moreKeysArrayId, x, y, width, height, horizontalGap, verticalGap, null);
		this.variant = variant;
		this.resources = resources;
        this.iconResId = iconResId;
		this.hasHint = hasHint;
	}

    @Override
    public Drawable getIconDrawable(KeyDrawContext drawParams, int iconTypeIncrement, KeyDrawParams kdp) {
        // Looked up on each call rather than cached, so the style checks below always use the
        // current setting.
        SettingsService settingsService = (SettingsService) SettingsRegistry.getService(KeyboardType.SETTINGS);

        // No icon when the emoji is drawn with the system emoji style.
        if (FeatureFlags.EMOJI_STYLE_ENABLED) {
            // With the style feature on, a separate flag can suppress icons for every style;
            // otherwise only a default or system style hides the icon.
            if (FeatureFlags.EMOJI_ICON_DISABLED) {
                return null;
            }

            if (settingsService.isEmojiStyleDefaultOrSystem()) {
                return null;
            }
        } else {
            if (SettingsService.isSystemEmojiStyle(settingsService.getEmojiStyle())) {
                return null;
            }
        }

        // Reached only when a non-system style is in use; Key resolves the icon itself.
        return super.getIconDrawable(drawParams, iconTypeIncrement, null);
    }

    @Override
    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
	
	public int getVariant() {
		return variant;
	}
	
	public int getIconResId() {
		return iconResId;
	}
	
	public boolean isHinted() {
		return hasHint;
	}
}
