package com.belvitor.inputmethod.keyboard;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.belvitor.inputmethod.keyboard.internal.KeyDrawContext;
import com.belvitor.inputmethod.keyboard.internal.KeyDrawParams;
import com.belvitor.inputmethod.keyboard.internal.KeySpec;
import com.belvitor.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.belvitor.inputmethod.keyboard.internal.KeyboardParams;

/**
 * One key. x, y, width and height give the drawn key; the hit box around it also covers half the
 * gaps to the neighbouring keys, and reaches the keyboard border for keys on an edge.
 */
public class Key {
    // Label flags
    static final int FLAG_ALIGN_LEFT = 0x1;
    static final int FLAG_ALIGN_RIGHT = 0x2;
    static final int FLAG_ICON_CENTERED = 0x4;
    static final int FLAG_ICON_ON_LEFT = 0x8;
    static final int FLAG_ICON_ON_RIGHT = 0x10;
    static final int FLAG_HINT_LEFT = 0x20;
    static final int FLAG_HINT_RIGHT = 0x40;
    static final int FLAG_AUTO_SCALE = 0x80;
    static final int FLAG_FIXED_LABEL_WIDTH = 0x100;
    static final int FLAG_BOUNDS_CENTERING = 0x200;
    static final int FLAG_HIDE_LABEL = 0x400;
    static final int FLAG_POPUP_HINT = 0x800;
    static final int FLAG_MORE_KEYS_SINGLE_ROW = 0x1000;
    static final int FLAG_MORE_KEYS_DIVIDER = 0x2000;
    static final int FLAG_REPEATABLE = 0x4000;

    // Background types
    static final int BACKGROUND_NORMAL = 0;
    static final int BACKGROUND_FUNCTIONAL = 1;
    static final int BACKGROUND_ACTION = 2;
    static final int BACKGROUND_STICKY = 3;
    static final int BACKGROUND_EMPTY = 4;

    private static final int DEFAULT_MORE_KEYS_COLUMNS = 5;

    public static final int[] NORMAL_STATE = {};
    public static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    /** State of the text of a plain key. */
    public static final int[] KEY_STATE_SET = NORMAL_STATE;
    public static final int[] STATE_SET_NORMAL = NORMAL_STATE;
    /** State of the text of a functional key. */
    public static final int[] STATE_SET_ALTERNATE = {android.R.attr.state_single};
    private static final int[] FUNCTIONAL_PRESSED_STATE =
            {android.R.attr.state_single, android.R.attr.state_pressed};
    private static final int[] ACTION_STATE = {android.R.attr.state_active};
    private static final int[] ACTION_PRESSED_STATE =
            {android.R.attr.state_active, android.R.attr.state_pressed};
    private static final int[] STICKY_OFF_STATE = {android.R.attr.state_checkable};
    private static final int[] STICKY_OFF_PRESSED_STATE =
            {android.R.attr.state_checkable, android.R.attr.state_pressed};
    private static final int[] STICKY_ON_STATE =
            {android.R.attr.state_checkable, android.R.attr.state_checked};
    private static final int[] STICKY_ON_PRESSED_STATE =
            {android.R.attr.state_checkable, android.R.attr.state_checked, android.R.attr.state_pressed};

    final int code;
    final String label;
    final String hintLabel;
    final String outputText;
    final int iconId;
    final int x;
    final int y;
    public int width;
    final int height;
    final Rect hitBox = new Rect();
    int flags;
    int backgroundType = BACKGROUND_NORMAL;
    KeySpec[] moreKeys;
    int moreKeysColumns = DEFAULT_MORE_KEYS_COLUMNS;
    int moreKeysStyle;
    int rowFlags;
    KeyVisualAttributes visualAttributes;
    private String text;
    private String accessibilityLabel;
    private boolean pressed;
    private boolean active;

    /**
     * @param hGap horizontal gap, half of it on each side of the drawn key
     * @param vGap vertical gap, half of it above and below the drawn key
     */
    public Key(KeyboardParams params, String label, String hintLabel, int iconId, int code,
            String outputText, int x, int y, int width, int height, int hGap, int vGap,
            KeySpec[] moreKeys) {
        this.label = label;
        this.hintLabel = hintLabel;
        this.iconId = iconId;
        this.code = code;
        this.outputText = outputText;
        this.x = x + hGap / 2;
        this.y = y + vGap / 2;
        this.width = width - hGap;
        this.height = height - vGap;
        this.moreKeys = moreKeys;
        hitBox.set(x, y, x + width, y + height);
    }

    /**
     * A key of a popup keyboard, made from one more-key of parent.
     */
    public Key(KeyboardParams params, KeySpec spec, int x, int y, int width, int height, int flags,
            Key parent) {
        this(params, spec.label, null, KeyDrawContext.ICON_UNDEFINED, spec.code, spec.outputText,
                x, y, width, height, 0, 0, null);
        this.flags = flags & ~(FLAG_POPUP_HINT | FLAG_REPEATABLE);
        this.rowFlags = parent.rowFlags;
    }

    /**
     * A key that only shows an icon and types nothing.
     */
    public static class IconKey extends Key {
        public IconKey(KeyboardParams params, int x, int y, int width, int height) {
            super(params, null, null, KeyDrawContext.ICON_UNDEFINED, KeySpec.CODE_UNSPECIFIED, null,
                    x, y, width, height, 0, 0, null);
            backgroundType = BACKGROUND_EMPTY;
        }

        public Drawable getIcon(KeyDrawContext drawContext, int alpha, KeyDrawParams params) {
            return null;
        }

        @Override
        public Drawable getIconDrawable(KeyDrawContext drawContext, int alpha, KeyDrawParams params) {
            return getIcon(drawContext, alpha, params);
        }
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getOutputText() {
        return outputText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHintText() {
        return hintLabel;
    }

    public void setAccessibilityLabel(String accessibilityLabel) {
        this.accessibilityLabel = accessibilityLabel;
    }

    /**
     * Spoken name of the key: the accessibility label, the name of a function key, or the label.
     */
    public String getDescription() {
        if (accessibilityLabel != null) {
            return accessibilityLabel;
        }
        switch (code) {
            case -1:
                return "Shift";
            case -3:
                return "Symbols";
            case -5:
                return "Delete";
            case -10:
                return "Next language";
            case -11:
                return "Emoji";
            case 10:
                return "Enter";
            case 32:
                return "Space";
            default:
                break;
        }
        if (!TextUtils.isEmpty(label)) {
            return label;
        }
        return outputText != null ? outputText : "";
    }

    /** Index of the emoji a key types: its code point. */
    public int getEmojiIndex() {
        return code;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getDrawX() {
        return x;
    }

    public int getWidth() {
        return width;
    }

    public int getDrawWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Width of the hit box. */
    public int getWidthValue() {
        return hitBox.width();
    }

    /** Left of the hit box. */
    public int getLeftEdge() {
        return hitBox.left;
    }

    public Rect getHitBox() {
        return hitBox;
    }

    public boolean isOnKey(int x, int y) {
        return hitBox.contains(x, y);
    }

    /**
     * Squared distance from the point to the drawn key; 0 inside it.
     */
    public int getEdgeDistance(int x, int y) {
        final int right = this.x + width;
        final int bottom = this.y + height;
        final int edgeX = x < this.x ? this.x : (x > right ? right : x);
        final int edgeY = y < this.y ? this.y : (y > bottom ? bottom : y);
        final int dx = x - edgeX;
        final int dy = y - edgeY;
        return dx * dx + dy * dy;
    }

    /**
     * Squared distance from the point to the centre of the key.
     */
    public int getDistance(int x, int y) {
        final int dx = x - (this.x + width / 2);
        final int dy = y - (this.y + height / 2);
        return dx * dx + dy * dy;
    }

    public Drawable getIconDrawable(KeyDrawContext drawContext, int alpha, KeyDrawParams params) {
        final Drawable icon = drawContext != null ? drawContext.getIcon(iconId) : null;
        if (icon != null) {
            icon.setAlpha(alpha);
        }
        return icon;
    }

    public int[] getDrawableState() {
        switch (backgroundType) {
            case BACKGROUND_FUNCTIONAL:
                return pressed ? FUNCTIONAL_PRESSED_STATE : STATE_SET_ALTERNATE;
            case BACKGROUND_ACTION:
                return pressed ? ACTION_PRESSED_STATE : ACTION_STATE;
            case BACKGROUND_STICKY:
                if (active) {
                    return pressed ? STICKY_ON_PRESSED_STATE : STICKY_ON_STATE;
                }
                return pressed ? STICKY_OFF_PRESSED_STATE : STICKY_OFF_STATE;
            case BACKGROUND_EMPTY:
                return NORMAL_STATE;
            default:
                return pressed ? PRESSED_STATE : NORMAL_STATE;
        }
    }

    public KeyVisualAttributes getVisualAttributes() {
        return visualAttributes;
    }

    public Typeface getTypeface(KeyDrawParams params) {
        return params.typeface;
    }

    /** One-letter labels use the letter size, longer labels the label size. */
    public float getTextSize(KeyDrawParams params) {
        if (label != null && label.codePointCount(0, label.length()) == 1) {
            return params.letterSize;
        }
        return params.textSize;
    }

    public float getLabelSize(KeyDrawParams params) {
        return getTextSize(params);
    }

    public int getLabelColor(KeyDrawParams params) {
        return params.textColor.getColorForState(getDrawableState(), params.textColor.getDefaultColor());
    }

    public float getBoldLabelSize(KeyDrawParams params) {
        return params.hintLabelSize;
    }

    public int getBoldLabelColor(KeyDrawParams params) {
        return params.hintLabelColor;
    }

    public int getHintColor(KeyDrawParams params) {
        return params.hintLetterColor;
    }

    public KeySpec[] getMoreKeys() {
        return moreKeys;
    }

    public KeySpec[] getKeySpecs() {
        return moreKeys;
    }

    public int getMoreKeysStyle() {
        return moreKeysStyle;
    }

    /** Most columns of the popup keyboard. */
    public int getColumns() {
        return moreKeysColumns;
    }

    public int getRowFlags() {
        return rowFlags;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isSingleRow() {
        return (flags & FLAG_MORE_KEYS_SINGLE_ROW) != 0;
    }

    public boolean hasDivider() {
        return (flags & FLAG_MORE_KEYS_DIVIDER) != 0;
    }

    /** More keys with labels longer than one letter get wider popup keys. */
    public boolean hasExtraPadding() {
        if (moreKeys == null) {
            return false;
        }
        for (KeySpec spec : moreKeys) {
            if (spec.label != null && spec.label.codePointCount(0, spec.label.length()) > 1) {
                return true;
            }
        }
        return false;
    }

    public boolean isSpecialKey() {
        return backgroundType == BACKGROUND_FUNCTIONAL || backgroundType == BACKGROUND_STICKY;
    }

    public boolean isSpecial() {
        return isSpecialKey();
    }

    public boolean isSticky() {
        return backgroundType == BACKGROUND_STICKY;
    }

    public boolean isActionKey() {
        return backgroundType == BACKGROUND_ACTION;
    }

    public boolean isSpacer() {
        return backgroundType == BACKGROUND_EMPTY;
    }

    /** Held down, the key types again and again. */
    boolean isRepeatable() {
        return (flags & FLAG_REPEATABLE) != 0;
    }

    /**
     * One more key: a long press types it at once (LongPressController). Several more keys are
     * offered on the choices board instead.
     */
    public boolean hasMoreKeys() {
        return moreKeys != null && moreKeys.length == 1;
    }

    public boolean hasMoreKeysIndicator() {
        return moreKeys != null && moreKeys.length > 0 && (flags & FLAG_POPUP_HINT) != 0;
    }

    public boolean isAutoScale() {
        return (flags & FLAG_AUTO_SCALE) != 0;
    }

    public boolean isFixedLabelWidth() {
        return (flags & FLAG_FIXED_LABEL_WIDTH) != 0;
    }

    /** The label is drawn; hidden labels are painted transparent. */
    public boolean isShadowEnabled() {
        return (flags & FLAG_HIDE_LABEL) == 0;
    }

    public boolean usesBoundsCentering() {
        return (flags & FLAG_BOUNDS_CENTERING) != 0;
    }

    public boolean isAlignedLeft() {
        return (flags & FLAG_ALIGN_LEFT) != 0;
    }

    public boolean isAlignedRight() {
        return (flags & FLAG_ALIGN_RIGHT) != 0;
    }

    public boolean isIconCentered() {
        return (flags & FLAG_ICON_CENTERED) != 0;
    }

    public boolean isIconOnLeft() {
        return (flags & FLAG_ICON_ON_LEFT) != 0;
    }

    public boolean isIconOnRight() {
        return (flags & FLAG_ICON_ON_RIGHT) != 0;
    }

    public boolean isHintLeft() {
        return (flags & FLAG_HINT_LEFT) != 0;
    }

    public boolean isHintRight() {
        return (flags & FLAG_HINT_RIGHT) != 0;
    }

    /** Shown as switched on, e.g. a locked shift key. */
    public void setActive(boolean active) {
        this.active = active;
    }

    void onPressed() {
        pressed = true;
    }

    void onReleased() {
        pressed = false;
    }

    /** Bottom row of a popup keyboard: the hit box reaches the popup's bottom border. */
    public void alignFirst(KeyboardParams params) {
        hitBox.bottom = params.height + params.paddingBottom;
    }

    /** Top row of a popup keyboard: the hit box reaches the popup's top border. */
    public void alignLast(KeyboardParams params) {
        hitBox.top = -params.paddingTop;
    }
}
