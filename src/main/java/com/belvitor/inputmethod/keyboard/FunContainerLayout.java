/*
 * Runs the keyboard's tabbed panel of emoji, kaomoji, GIF, sticker and optional animoji palettes,
 * where each tab button switches the visible palette inside a shared container. onContentReady
 * must run first, because it stores the inflater, the container and the theme colors that the lazy
 * palette getters use to build each view the first time it is asked for. Tab presses arrive as
 * ACTION_DOWN touches or as accessibility clicks turned into touches, are matched by integer
 * button tag, and go to switchPalette, which also refreshes the spoken tab labels. showPanel
 * decides the starting palette and which tabs are visible, and hidePanels resets every palette
 * built so far. Red dots on three tabs follow RedPointPrefs state and are cleared once their tab
 * is opened.
 */
package com.belvitor.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.accessibility.announce.AccessibilityAnnouncer;
import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.emoji.EmojiKey;
import com.belvitor.inputmethod.keyboard.emoji.EmojiView;
import com.belvitor.inputmethod.keyboard.gif.GifView;
import com.belvitor.inputmethod.keyboard.internal.InternalKeyboardState;
import com.belvitor.inputmethod.keyboard.sticker.StickerView;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.ThrottleTimer;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.views.EmoticonView;
import com.belvitor.inputmethod.keyboard.views.FunBaseView;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.push2.RedPointPrefs;
import com.belvitor.share.InputPackageResolver;
import com.belvitor.util.AnimationHelper;
import com.belvitor.util.FunKeyboardGate;
import com.belvitor.util.ViewUtils;
import com.belvitor.util.WindThemeHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Tab buttons are matched by the Integer tag set in setupContent: -11 emoji, -28 animoji, -16 GIF,
 * -17 sticker and -14 kaomoji. onTouch, switchPalette and the accessibility delegate all rely on
 * these tags.
 */
public class FunContainerLayout extends BaseContainerLayout {
    private ImageButton emojiButton;
    private ImageButton animojiButton;
    private ImageButton gifButton;
    private ImageButton stickerButton;
    private ImageButton defaultButton;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    private LayoutInflater inflater;
    private FrameLayout container;
    /**
     * Palette views stay null until their getter first inflates them. hidePanels skips any that
     * are still null.
     */
    private OnlineView stickerView;
    private View stickerRedDot;
    private OnlineView gifView;
    private View gifRedDot;
    private EmojiView emojiView;
    private FunBaseView animojiView;
    private OnlineView canSearchView;

    /**
     * Passes defStyle through to the base layout. The two-argument constructor below supplies the
     * emoji palette style attribute as the default.
     */
    public FunContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FunContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    /**
     * Inflates with a null parent, so the returned view is detached and the caller must add it to
     * a hierarchy. Only the child with id content gets the themed background.
     */
    public static FunContainerLayout create(LayoutInflater inflater) {
        FunContainerLayout funContainerLayout = (FunContainerLayout) inflater.inflate(R.layout.keyboard_view_fun_container, null);
        WindThemeHelper.applyWindBackgroundColor(funContainerLayout.findViewById(R.id.content));
        return funContainerLayout;
    }

    /**
     * Looks up and wires the five tab buttons. Each gets a tag, this class as touch listener, a
     * transparent background and a dark/light icon pair, and all but the animoji button also get a
     * description and the accessibility delegate. The GIF, sticker and kaomoji tab rows start
     * GONE; showPanel makes them visible later.
     */
    @Override
    public void setupContent() {
        emojiButton = (ImageButton) findViewById(R.id.keyboard_emoji);
        emojiButton.setTag(-11);
        emojiButton.setOnTouchListener(this);
        emojiButton.setBackgroundResource(android.R.color.transparent);
        emojiButton.setContentDescription(getContext().getString(R.string.fun_face_emoji_tb));
        emojiButton.setAccessibilityDelegate(accessibilityDelegate);

        setupTabButton(getContext(), emojiButton, R.drawable.ic_keyboard_symbol_emoji_dark, R.drawable.ic_keyboard_symbol_emoji_light);

        animojiButton = (ImageButton) findViewById(R.id.keyboard_animoji);
        animojiButton.setTag(-28);
        animojiButton.setOnTouchListener(this);
        animojiButton.setBackgroundResource(android.R.color.transparent);
        setupTabButton(getContext(), animojiButton, R.drawable.ic_keyboard_symbol_animoji_dark, R.drawable.ic_keyboard_symbol_animoji_light);
        // The animoji tab starts hidden. It gets no content description here;
        // updateContentDescriptions sets one after the first palette switch.
        animojiButton.setVisibility(View.GONE);

        gifButton = (ImageButton) findViewById(R.id.keyboard_gif);
        gifButton.setTag(-16);
        gifButton.setOnTouchListener(this);
        gifButton.setBackgroundResource(android.R.color.transparent);
        gifButton.setContentDescription(getContext().getString(R.string.fun_gif_tb));
        gifButton.setAccessibilityDelegate(accessibilityDelegate);
        setupTabButton(getContext(), gifButton, R.drawable.ic_keyboard_symbol_gif_dark, R.drawable.ic_keyboard_symbol_gif_light);
        gifRedDot = findViewById(R.id.keyboard_gif_rd);

        ((View) gifButton.getParent()).setVisibility(View.GONE);

        stickerButton = (ImageButton) findViewById(R.id.keyboard_sticker);
        stickerButton.setTag(-17);
        stickerButton.setOnTouchListener(this);
        stickerButton.setBackgroundResource(android.R.color.transparent);
        stickerButton.setContentDescription(getContext().getString(R.string.fun_sticker_tb));
        stickerButton.setAccessibilityDelegate(accessibilityDelegate);
        setupTabButton(getContext(), stickerButton, R.drawable.ic_keyboard_symbol_sticker_dark, R.drawable.ic_keyboard_symbol_sticker_light);
        stickerRedDot = findViewById(R.id.keyboard_sticker_rd);

        // make stickerButton the default button
        if (defaultButton == null) {
            defaultButton = stickerButton;
        }
        ((View) stickerButton.getParent()).setVisibility(View.GONE);

        // The kaomoji layout itself is made VISIBLE, but its parent is hidden below. The tab
        // therefore shows only once showPanel reveals that parent.
        emoticonLayout = (View) findViewById(R.id.keyboard_emoticon_button_layout);
        emoticonLayout.setVisibility(VISIBLE);
        emoticonButton = (ImageButton) findViewById(R.id.keyboard_emoticon);
        emoticonButton.setTag(-14);
        emoticonButton.setOnTouchListener(this);
        emoticonButton.setContentDescription(getContext().getString(R.string.fun_kaomoji_tb));
        emoticonButton.setAccessibilityDelegate(accessibilityDelegate);
        setupTabButton(getContext(), emoticonButton, R.drawable.ic_keyboard_symbol_emoticon_dark, R.drawable.ic_keyboard_symbol_emoticon_light);
        ((View) emoticonLayout.getParent()).setVisibility(View.GONE);
        emoticonRedDot = findViewById(R.id.keyboard_emoticon_rd);

        // Must run last, because it reads the red-dot views looked up above and would fail on a
        // null gifRedDot, stickerRedDot or emoticonRedDot.
        refreshRedPoints();
    }

    /**
     * Builds the emoji palette once, using the inflater and container stored by onContentReady, so
     * calling it earlier fails on a null inflater. Colors are copied in at creation time, and
     * later changes to the color fields do not reach a view that already exists. The view starts
     * GONE until switchPalette or showPalette shows it.
     */
    private EmojiView getEmojiView() {
        if (emojiView == null) {
            emojiView = (EmojiView) inflater.inflate(R.layout.keyboard_emoji_view, null);
            emojiView.setTabLabelColor(baseContainerColor);
            emojiView.setDeleteKeyOnTouchListener(touchHandler);
            emojiView.setIndicatorBgColor(indicatorBgColor);
            emojiView.setTabColors(iconColor, pressedColor);
            emojiView.setVisibility(GONE);
            emojiView.attachAdapter();

            container.addView(emojiView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        return emojiView;
    }

    /**
     * Stays null when the animoji class cannot be loaded or any reflective step throws, because
     * the exception is swallowed. Callers such as isAnimojiShowing and hidePanels must handle
     * null.
     */
    private FunBaseView getAnimojiView() {
        if (animojiView == null) {
            // the animoji module is optional and looked up by reflection
            try {
                Class<?> clazz = Class.forName("com.animoji.Animoji");
                // Creates a new instance of the loaded class and calls its getAnimojiView with the
                // inflater, the base container color and the shared container. Whether the result
                // is added to the container depends on that module, not on this class.
                FunBaseView animoji = (FunBaseView) clazz.getMethod("getAnimojiView", new Class<?>[]{LayoutInflater.class, int.class, FrameLayout.class }).invoke(clazz.newInstance(), inflater, baseContainerColor, container);
                animojiView = animoji;
            } catch (Exception e) {
            }
        }
        return animojiView;
    }

    /**
     * Same lazy pattern as the emoji palette: inflated once, styled with the current colors,
     * hidden, given its adapter, and then added to the container filling it in both directions.
     */
    private OnlineView getGifView() {
        if (gifView == null) {
            gifView = (GifView) inflater.inflate(R.layout.keyboard_gif_view, null);
            gifView.setTabLabelColor(baseContainerColor);
            gifView.setIndicatorBgColor(indicatorBgColor);
            gifView.setIndicatorRange(iconColor, pressedColor);
            gifView.setVisibility(GONE);
            gifView.attachAdapter();

            container.addView(gifView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        return gifView;
    }

    /**
     * Builds the sticker palette once. Unlike the GIF palette, it also receives the delete-key
     * touch handler.
     */
    private OnlineView getStickerView() {
        if (stickerView == null) {
            stickerView = (StickerView) inflater.inflate(R.layout.keyboard_sticker_view, null);
            stickerView.setDeleteKeyOnTouchListener(touchHandler);
            stickerView.setTabLabelColor(baseContainerColor);
            stickerView.setIndicatorBgColor(indicatorBgColor);
            stickerView.setIndicatorRange(iconColor, pressedColor);
            stickerView.setVisibility(GONE);
            stickerView.attachAdapter();

            container.addView(stickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        return stickerView;
    }

    /**
     * Only delegates to the sticker palette, so both references end up pointing to the same view.
     */
    private OnlineView getCanSearchView() {
        if (canSearchView == null) {
            canSearchView = getStickerView();
        }

        return canSearchView;
    }

    private EmoticonView emoticonView;
    /**
     * Builds the kaomoji palette once. Unlike the other getters, it sets GONE before attaching
     * listeners and colors, which has no effect on the result.
     */
    private EmoticonView getEmoticonView() {
        if (emoticonView == null) {
            emoticonView = (EmoticonView) inflater.inflate(R.layout.keyboard_emoticon_view, null);
            emoticonView.setVisibility(GONE);
            emoticonView.setDeleteKeyOnTouchListener(touchHandler);
            emoticonView.setTabLabelColor(baseContainerColor);
            emoticonView.setIndicatorBgColor(indicatorBgColor);
            emoticonView.setIconColors(iconColor, pressedColor);
            emoticonView.attachAdapter();

            container.addView(emoticonView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return emoticonView;
    }

    /**
     * Must be called before any palette getter, because it supplies the inflater and container
     * they depend on. It also replaces the field defaults with the theme colors.
     */
    @Override
    public void onContentReady(FrameLayout container) {
        // The background color has no fallback, so a missing theme entry leaves it at 0.
        indicatorBgColor = ThemeManager.getInstance().getColor("emojiBottomgBgColor", 0);
        iconColor = ThemeManager.getInstance().getColor("emojiBottomIconNormalColor", 0);
        pressedColor = ThemeManager.getInstance().getColor("emojiBottomBtnPressedBgColor", 0);

        int emojiFunctionalColor = ThemeManager.getInstance().getColor("emojiFunctionalColor", 0xffffffff);
        // A theme value of 0 is treated as missing. Icons then take the functional color, which
        // defaults to opaque white.
        if (iconColor == 0) {
            iconColor = emojiFunctionalColor;
        }
        // A missing pressed color falls back to a fixed dark grey with alpha 0xdd.
        if (pressedColor == 0) {
            pressedColor = 0xdd333333;
        }

        inflater = LayoutInflater.from(getContext());
        this.container = container;
    }

    /**
     * Building the emoji palette here means this must come after onContentReady. The emoji palette
     * is the only one that gets the action listener in this class.
     */
    @Override
    public void setKeyboardActionListener(KeyboardActionListener mKeyboardActionListener) {
        super.setKeyboardActionListener(mKeyboardActionListener);

        EmojiView epv = getEmojiView();
        setPaletteActionListener(epv, mKeyboardActionListener);
    }

    /**
     * Handles only ACTION_DOWN on views with an Integer tag, so a tab switches on press, not on
     * release. Every other event and tag goes to the base class.
     */
    @Override
    public boolean onTouch(View emojiBtn, MotionEvent motionEvent) {
        final Object tag = emojiBtn.getTag();
        if (tag != null && tag instanceof Integer && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            final int type = (Integer) tag;
            // The animoji tag returns false without switching, so the touch is not consumed here.
            if (type == -28) {
                return false;
            } else if (type == -14) {
                AccessibilityAnnouncer.announce(getContext(), R.string.fun_kaomoji_ann_tb);
                switchPalette(getEmoticonView(), emoticonButton);

                // Hides the dot and stores state 2. refreshRedPoints shows a dot only for state 1,
                // so the dot stays hidden afterwards.
                if (emoticonRedDot.getVisibility() == View.VISIBLE) {
                    emoticonRedDot.setVisibility(INVISIBLE);
                    RedPointPrefs.setState(RedPointPrefs.RedPointSource.RD_KB_EMOTION, 2);
                }
                return true;
            } else if (type == -11) {
                switchPalette(getEmojiView(), emojiButton);
                return true;
            } else if (type == -16) {
                switchPalette(getGifView(), gifButton);
                if (gifRedDot.getVisibility() == View.VISIBLE) {
                    gifRedDot.setVisibility(INVISIBLE);
                    RedPointPrefs.setState(RedPointPrefs.RedPointSource.RD_KB_GIF, 2);
                }
                return true;
            } else if (type == -17) {
                // The analytics "push" flag is read before the sticker red point is cleared below.
                // A click while the dot shows state 1 therefore logs "1", and later clicks log
                // "0".
                final Analytics.EventParams params = Analytics.newParams();
                params.put("push", 1 == RedPointPrefs.getState(RedPointPrefs.RedPointSource.RD_KB_STICKER) ? "1" : "0");
                EventBridge.sendEventFull(getContext(), "keyboard_sticker", "click", "item", params);

                switchPalette(getStickerView(), stickerButton);
                if (stickerRedDot.getVisibility() == View.VISIBLE) {
                    stickerRedDot.setVisibility(INVISIBLE);
                    RedPointPrefs.setState(RedPointPrefs.RedPointSource.RD_KB_STICKER, 2);
                }
                return true;
            }
        }

        return super.onTouch(emojiBtn, motionEvent);
    }

    /**
     * Tag -3 opens the emoji board and refreshes the keyboard. Every other Integer tag is sent as
     * a key code through sendKey, and untagged views are ignored.
     */
    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();
        if (tag != null && tag instanceof Integer) {
            final int type = (Integer) tag;
            if (type == -3) {
                // A second tap inside the throttle window of 300 returns before markNow, so the
                // window is measured from the last accepted tap.
                if (ThrottleTimer.isThrottled(300)) {
                    return;
                }

                ThrottleTimer.markNow();
                // The board is marked visible first, then a refresh event is posted, and finally
                // the internal keyboard state is refreshed if one exists.
                KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_EMOJI, true);
                EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_REFRESH));
                final InternalKeyboardState state = KeyboardUiHelper.getInternalKeyboardState();
                if (state != null) {
                    state.refresh();
                }
            } else {
                sendKey(type);
            }
        }
    }

    /**
     * False when the animoji module could not be loaded, because animojiView then stays null.
     */
    public boolean isAnimojiShowing() {
        return animojiView != null && animojiView.isShown();
    }

    /**
     * Both animations are created together on the first call, so hideAnimation exists only after
     * showPanel has run once.
     */
    public void showPanel(String type) {
        if (showAnimation == null) {
            showAnimation = AnimationHelper.createMenuShowAnimation(getContext());
            hideAnimation = AnimationHelper.createMenuHideAnimation(getContext());
        }

        startAnimation(showAnimation);

        // The starting palette is picked only when none is current or the fun-container gate is
        // off. In that case "gif" selects the GIF palette and any other type falls back to emoji.
        // For example, a first showPanel("sticker") opens emoji, not stickers.
        if (currentPalette == null || !FunKeyboardGate.shouldShowFunContainer(true)) {
            if ("gif".equals(type)) {
                currentPalette = getGifView();
                selectedButton = gifButton;
            } else {
                currentPalette = getEmojiView();
                selectedButton = emojiButton;
            }
        }
        // The tab visibility changes below run after the palette is shown. Any switchPalette they
        // trigger therefore replaces the palette shown here.
        super.showPalette();

        if (emojiButton.getVisibility() == View.GONE) {
            emojiButton.setVisibility(View.VISIBLE);
        }

        if (((View) emoticonLayout.getParent()).getVisibility() == View.GONE) {
            ((View) emoticonLayout.getParent()).setVisibility(VISIBLE);
        }

        // The sticker tab appears only when isStickerAllowed is true. If it is not allowed and
        // stickers were selected, the panel moves to emoji so a hidden tab is never the active
        // one.
        if (isStickerAllowed()) {
            ((View) stickerButton.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) stickerButton.getParent()).setVisibility(View.GONE);
            if (selectedButton == stickerButton) {
                switchPalette(getEmojiView(), emojiButton);
            }
        }

        ((View) gifButton.getParent()).setVisibility(View.VISIBLE);

        // The animoji tab follows the same gate used to choose the starting palette.
        if (FunKeyboardGate.shouldShowFunContainer(true)) {
            animojiButton.setVisibility(View.VISIBLE);
        } else {
            animojiButton.setVisibility(View.GONE);
            if (selectedButton == animojiButton) {
                switchPalette(getAnimojiView(), animojiButton);
            }
        }

        // Re-applies layout to mainView after the tab visibility changes above.
        ViewUtils.applyLayout(getContext(), mainView);
    }

    /**
     * hideAnimation is null until showPanel has run once, so hidePanels(true) before any showPanel
     * hides without animation.
     */
    public void hidePanels(boolean animated) {
        super.hidePalette();

        if (animated && hideAnimation != null) {
            startAnimation(hideAnimation);
        }

        // Palettes that were never built are skipped. A built palette gets onHide only when it is
        // not currentPalette, but onReset is always called.
        if (emojiView != null) {
            if (emojiView != currentPalette) {
                emojiView.onHide();
            }

            emojiView.onReset();
        }

        if (animojiView != null) {
            if (animojiView != currentPalette) {
                animojiView.onHide();
            }

            animojiView.onReset();
        }

        if (stickerView != null) {
            if (stickerView != currentPalette) {
                stickerView.onHide();
            }

            stickerView.onReset();
        }

        if (gifView != null) {
            if (gifView != currentPalette) {
                gifView.onHide();
            }

            gifView.onReset();
        }

        // The kaomoji palette gets onHide even when it is the current palette, unlike the four
        // checks above.
        if (emoticonView != null) {
            emoticonView.onHide();
            emoticonView.onReset();
        }
    }

    /**
     * Each dot is VISIBLE only when its stored state is exactly 1. Every other value makes it
     * INVISIBLE, which keeps its layout space so the tabs do not shift.
     */
    public void refreshRedPoints() {

        if (1 == RedPointPrefs.getState(RedPointPrefs.RedPointSource.RD_KB_GIF)) {
            gifRedDot.setVisibility(View.VISIBLE);
        } else {
            gifRedDot.setVisibility(View.INVISIBLE);
        }

        if (1 == RedPointPrefs.getState(RedPointPrefs.RedPointSource.RD_KB_STICKER)) {
            stickerRedDot.setVisibility(View.VISIBLE);
        } else {
            stickerRedDot.setVisibility(View.INVISIBLE);
        }

        if (1 == RedPointPrefs.getState(RedPointPrefs.RedPointSource.RD_KB_EMOTION)) {
            emoticonRedDot.setVisibility(View.VISIBLE);
        } else {
            emoticonRedDot.setVisibility(INVISIBLE);
        }
    }

    /**
     * Building the emoji palette on demand means this also needs onContentReady to have run. The
     * given keys are passed to the palette's recent list.
     */
    public void setEmojiSearchList(final List<EmojiKey> emojiKeys) {
        final EmojiView emojiView = getEmojiView();
        if (emojiView != null) {
            emojiView.setRecentEmojis(emojiKeys);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Requires the sticker feature flag and a target app package found in either package list. The
     * target package is resolved again for the second lookup, which runs only when the first one
     * misses.
     */
    private boolean isStickerAllowed() {
        return FeatureFlags.isStickerEnabled && (messengerPackages.contains(InputPackageResolver.getTargetPackage(getContext())) ||
                instagramPackages.contains(InputPackageResolver.getTargetPackage(getContext())));
    }

    /**
     * After the base switch, the spoken labels are refreshed only when a tab is selected. With no
     * selection, the descriptions keep their previous text.
     */
    @Override
    public void switchPalette(ViewLifecycle palette, ImageButton button) {
        super.switchPalette(palette, button);

        if (selectedButton != null) {
            String type = "";
            switch ((int) selectedButton.getTag()) {
                case -28:
                    type = getContext().getString(R.string.fun_type_animoji_tb);
                    break;
                case -11:
                    type = getContext().getString(R.string.fun_type_emoji_tb);
                    break;
                case -14:
                    type = getContext().getString(R.string.fun_type_kaomoji_tb);
                    break;
                case -16:
                    type = getContext().getString(R.string.fun_type_gif_tb);
                    break;
                case -17:
                    type = getContext().getString(R.string.fun_type_sticker_tb);
                    break;
            }
            updateContentDescriptions();
        }
    }

    /**
     * Resets all five tabs to their plain labels first, so the tab that was selected before loses
     * its selected wording. Only the button that matches selectedButton then gets the selected
     * description.
     */
    private void updateContentDescriptions() {
        emojiButton.setContentDescription(getContext().getString(R.string.fun_face_emoji_tb));
        animojiButton.setContentDescription(getContext().getString(R.string.fun_animoji_tb));
        stickerButton.setContentDescription(getContext().getString(R.string.fun_sticker_tb));
        gifButton.setContentDescription(getContext().getString(R.string.fun_gif_tb));
        emoticonButton.setContentDescription(getContext().getString(R.string.fun_kaomoji_tb));

        String type = "";
        View selectedTabView = null;

        if (selectedButton == emojiButton) {
            type = getContext().getString(R.string.fun_type_emoji_tb);
            selectedTabView = emojiButton;
        }
        if (selectedButton == animojiButton) {
            type = getContext().getString(R.string.fun_type_animoji_tb);
            selectedTabView = animojiButton;
        }
        if (selectedButton == stickerButton) {
            type = getContext().getString(R.string.fun_type_sticker_tb);
            selectedTabView = stickerButton;
        }
        if (selectedButton == gifButton) {
            type = getContext().getString(R.string.fun_type_gif_tb);
            selectedTabView = gifButton;
        }
        if (selectedButton == emoticonButton) {
            type = getContext().getString(R.string.fun_type_kaomoji_tb);
            selectedTabView = emoticonButton;
        }
        // When selectedButton matches none of the five tabs, no tab is described as selected. The
        // type string fills both format arguments.
        if (selectedTabView != null) {
            selectedTabView.setContentDescription(getContext().getString(R.string.fun_indicator_selected_tb, type, type));
        }
    }

    /**
     * These defaults apply only until onContentReady replaces them with theme colors. Palettes
     * built before that would use these values.
     */
    private int indicatorBgColor = Color.parseColor("#55ff0000");
    private int iconColor = 0xff00ff00;
    private int pressedColor = 0xffffff00;
    /**
     * One shared delegate instance serves every tab button that is given it in setupContent.
     */
    private AccessibilityActionDelegate accessibilityDelegate = new AccessibilityActionDelegate();
    /**
     * Public mutable lists filled once by the static block below. isStickerAllowed reads the two
     * package lists.
     */
    public static final ArrayList<String> messengerPackages = new ArrayList<>();
    public static final ArrayList<String> instagramPackages = new ArrayList<>();
    public static final ArrayList<String> specialModels = new ArrayList<>();
    private View emoticonRedDot;
    private ImageButton emoticonButton;
    private View emoticonLayout;

    static {
        messengerPackages.add("com.facebook.orca");
        messengerPackages.add("com.twitter.android");
        messengerPackages.add("com.google.android.talk");
        messengerPackages.add("org.telegram.messenger");
        messengerPackages.add("com.facebook.katana");
        messengerPackages.add("com.whatsapp");
        messengerPackages.add("com.tencent.mm");
        messengerPackages.add("com.skype.raider");
        messengerPackages.add("jp.naver.line.android");

        instagramPackages.add("com.instagram.android");

        // specialModels gets a single entry when the isPd1718 flag is set. Nothing in this class
        // reads the list.
        if (FeatureFlags.isPd1718) {
            specialModels.add("PD1718");
        } else if ("test".startsWith("KA_TRANSSION")) {
            specialModels.add("Infinix HOT 4");
            specialModels.add("Infinix HOT 4 Lite");
            specialModels.add("Infinix HOT 4 Pro");
            specialModels.add("Infinix HOT4 LTE");
            specialModels.add("Infinix X5514D");
            specialModels.add("Infinix X5515");
            specialModels.add("Infinix X5515F");
            specialModels.add("Infinix X5515I");
            specialModels.add("Infinix X559C");
            specialModels.add("Infinix X572");
            specialModels.add("Infinix X573");
            specialModels.add("Infinix X573B");
            specialModels.add("Infinix X603");
            specialModels.add("Infinix X606");
            specialModels.add("Infinix X606B");
            specialModels.add("Infinix X606C");
            specialModels.add("Infinix X608");
            specialModels.add("Infinix X622");
            specialModels.add("Infinix X623");
            specialModels.add("itel A20");
            specialModels.add("itel A40");
            specialModels.add("itel A41");
            specialModels.add("itel A41 Plus");
            specialModels.add("itel A42 Plus");
            specialModels.add("itel A44");
            specialModels.add("itel A44 Pro");
            specialModels.add("itel P41");
            specialModels.add("itel S21");
            specialModels.add("itel S41");
            specialModels.add("itel S42");
            specialModels.add("Spice F302");
            specialModels.add("Spice F305");
            specialModels.add("Spice K601");
            specialModels.add("Spice V801");
            specialModels.add("TECNO CA6");
            specialModels.add("TECNO CA7");
            specialModels.add("TECNO CA8");
            specialModels.add("TECNO F2");
            specialModels.add("TECNO F3");
            specialModels.add("TECNO F4 Pro");
            specialModels.add("TECNO i3");
            specialModels.add("TECNO i3 Pro");
            specialModels.add("TECNO i5");
            specialModels.add("TECNO i5 Pro");
            specialModels.add("TECNO i7");
            specialModels.add("TECNO IA5");
            specialModels.add("TECNO ID3k");
            specialModels.add("TECNO ID5");
            specialModels.add("TECNO ID5a");
            specialModels.add("TECNO ID5b");
            specialModels.add("TECNO ID6");
            specialModels.add("TECNO IN1");
            specialModels.add("TECNO IN1 Pro");
            specialModels.add("TECNO IN2");
            specialModels.add("TECNO IN3");
            specialModels.add("TECNO IN5");
            specialModels.add("TECNO IN6");
            specialModels.add("TECNO K8");
            specialModels.add("TECNO KA7");
            specialModels.add("TECNO KA7O");
            specialModels.add("TECNO KA9");
            specialModels.add("TECNO LA7");
            specialModels.add("TECNO LA7 Pro");
            specialModels.add("TECNO WX4 Pro");
            specialModels.add("TECNO-W3");
        }
    }

    /**
     * Turns an accessibility click into the same path as a finger press, so spoken-feedback users
     * switch tabs and clear red dots exactly as touch users do. Other actions go to the default
     * handling.
     */
    class AccessibilityActionDelegate extends View.AccessibilityDelegate {
        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                // Builds a synthetic ACTION_DOWN at (0,0). onTouch reads only the action and the
                // host's tag, so the coordinates do not matter.
                MotionEvent event = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
                return onTouch(host, event);
            }
            return super.performAccessibilityAction(host, action, args);
        }
    }
}
