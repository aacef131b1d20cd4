/*
 * Hosts the keyboard's fun palettes (gif, sticker, kaomoji and an optionally loaded animoji view)
 * above a bottom tab bar, and switches between them in response to tab touches. setupContent wires
 * the tab buttons, tagging each with an integer code that onTouch, onClick and the accessibility
 * delegate read back. onContentReady must run before any palette getter, because it supplies the
 * inflater, the content frame and the theme colors that each lazily built palette uses. Red-dot
 * indicators mirror RedPointPrefs states, and content descriptions are rewritten after each
 * palette switch so the selected tab is announced.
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
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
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
import com.belvitor.util.ViewUtils;
import com.belvitor.util.WindThemeHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Container layout for the fun palettes (gif, sticker, kaomoji and animoji) with a tab-bar.
 * Use {@link #showGifView(String)} to show the gif view directly.
 *
 * @see EmoticonView
 * @see StickerView
 */
public class GifFunContainerLayout extends BaseContainerLayout {

    private ImageButton emojiButton;
    private ImageButton animojiButton;
    private ImageButton gifButton;
    private View gifIndicator;

    private ImageButton stickerButton;
    private View stickerIndicator;

    private ImageButton emoticonButton;
    private View emoticonIndicator;

    private View emoticonButtonLayout;

    private ImageButton defaultTabButton;

    private OnlineView gifView;
    private OnlineView stickerView;

    private OnlineView searchView;

    private EmoticonView emoticonView;
    private FunBaseView       animojiView;

    /**
     * Public static mutable lists filled once in the static initializer below: chatAppPackages
     * holds application package names, photoAppPackages holds one more.
     */
    public final static ArrayList<String> chatAppPackages = new ArrayList<>();
    public final static ArrayList<String> photoAppPackages = new ArrayList<>();
    /**
     * Its contents depend on FeatureFlags.partnerBuild when the class loads, so the flag must be
     * set before first use of this class.
     */
    public final static ArrayList<String> deviceModels = new ArrayList<>();
    /**
     * One delegate instance is shared by the gif, sticker and kaomoji tab buttons; it turns
     * accessibility clicks into synthetic touches.
     */
    private TouchAccessibilityDelegate accessibilityDelegate = new TouchAccessibilityDelegate();

    static {
        chatAppPackages.add("com.facebook.orca");
        chatAppPackages.add("com.twitter.android");
        chatAppPackages.add("com.google.android.talk");
        chatAppPackages.add("org.telegram.messenger");
        chatAppPackages.add("com.facebook.katana");
        chatAppPackages.add("com.whatsapp");
        chatAppPackages.add("com.tencent.mm");
        chatAppPackages.add("com.skype.raider");
        chatAppPackages.add("jp.naver.line.android");
        photoAppPackages.add("com.instagram.android");

        if (FeatureFlags.partnerBuild) {
            deviceModels.add("PD1718");
        } else if ("test".startsWith("KA_PARTNER")) {
            deviceModels.add("Infinix HOT 4");
            deviceModels.add("Infinix HOT 4 Lite");
            deviceModels.add("Infinix HOT 4 Pro");
            deviceModels.add("Infinix HOT4 LTE");
            deviceModels.add("Infinix X5514D");
            deviceModels.add("Infinix X5515");
            deviceModels.add("Infinix X5515F");
            deviceModels.add("Infinix X5515I");
            deviceModels.add("Infinix X559C");
            deviceModels.add("Infinix X572");
            deviceModels.add("Infinix X573");
            deviceModels.add("Infinix X573B");
            deviceModels.add("Infinix X603");
            deviceModels.add("Infinix X606");
            deviceModels.add("Infinix X606B");
            deviceModels.add("Infinix X606C");
            deviceModels.add("Infinix X608");
            deviceModels.add("Infinix X622");
            deviceModels.add("Infinix X623");
            deviceModels.add("itel A20");
            deviceModels.add("itel A40");
            deviceModels.add("itel A41");
            deviceModels.add("itel A41 Plus");
            deviceModels.add("itel A42 Plus");
            deviceModels.add("itel A44");
            deviceModels.add("itel A44 Pro");
            deviceModels.add("itel P41");
            deviceModels.add("itel S21");
            deviceModels.add("itel S41");
            deviceModels.add("itel S42");
            deviceModels.add("Spice F302");
            deviceModels.add("Spice F305");
            deviceModels.add("Spice K601");
            deviceModels.add("Spice V801");
            deviceModels.add("TECNO CA6");
            deviceModels.add("TECNO CA7");
            deviceModels.add("TECNO CA8");
            deviceModels.add("TECNO F2");
            deviceModels.add("TECNO F3");
            deviceModels.add("TECNO F4 Pro");
            deviceModels.add("TECNO i3");
            deviceModels.add("TECNO i3 Pro");
            deviceModels.add("TECNO i5");
            deviceModels.add("TECNO i5 Pro");
            deviceModels.add("TECNO i7");
            deviceModels.add("TECNO IA5");
            deviceModels.add("TECNO ID3k");
            deviceModels.add("TECNO ID5");
            deviceModels.add("TECNO ID5a");
            deviceModels.add("TECNO ID5b");
            deviceModels.add("TECNO ID6");
            deviceModels.add("TECNO IN1");
            deviceModels.add("TECNO IN1 Pro");
            deviceModels.add("TECNO IN2");
            deviceModels.add("TECNO IN3");
            deviceModels.add("TECNO IN5");
            deviceModels.add("TECNO IN6");
            deviceModels.add("TECNO K8");
            deviceModels.add("TECNO KA7");
            deviceModels.add("TECNO KA7O");
            deviceModels.add("TECNO KA9");
            deviceModels.add("TECNO LA7");
            deviceModels.add("TECNO LA7 Pro");
            deviceModels.add("TECNO WX4 Pro");
            deviceModels.add("TECNO-W3");
        }
    }

    public GifFunContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    public GifFunContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates with a null root, so the layout's root attributes are not applied as layout params
     * here. The wind background color is applied to the inflated R.id.content child rather than to
     * the container itself.
     */
    public static GifFunContainerLayout createLayout(LayoutInflater inflater) {
        final GifFunContainerLayout emojiPalettesView = (GifFunContainerLayout) inflater.inflate(
                R.layout.keyboard_view_giffun_container, null);
        WindThemeHelper.applyWindBackgroundColor(emojiPalettesView.findViewById(R.id.content));
        return emojiPalettesView;
    }

    @Override
    public void setupContent() {
        // bottom bar
        gifButton = (ImageButton) findViewById(R.id.keyboard_gif);
        // The integer tag is the tab code that onTouch, onClick and switchPalette read back; tags
        // that are not Integers fall through to the superclass.
        gifButton.setTag(Integer.valueOf(-16));
        gifButton.setOnTouchListener(this);
        gifButton.setBackgroundResource(android.R.color.transparent);
        gifButton.setContentDescription(getContext().getString(R.string.fun_gif_tb));
        gifButton.setAccessibilityDelegate(accessibilityDelegate);
        setupTabButton(getContext(), gifButton, R.drawable.ic_keyboard_symbol_gif_dark, R.drawable.ic_keyboard_symbol_gif_light);
        gifIndicator = findViewById(R.id.keyboard_gif_rd);
        ((View) gifButton.getParent()).setVisibility(View.VISIBLE);

        animojiButton = (ImageButton) findViewById(R.id.keyboard_animoji);
        animojiButton.setTag(Integer.valueOf(-28));
        animojiButton.setOnTouchListener(this);
        animojiButton.setBackgroundResource(android.R.color.transparent);
        setupTabButton(getContext(), animojiButton, R.drawable.ic_keyboard_symbol_animoji_dark,
                R.drawable.ic_keyboard_symbol_animoji_light);
        animojiButton.setVisibility(View.GONE);

        stickerButton = (ImageButton) findViewById(R.id.keyboard_sticker);
        stickerButton.setTag(Integer.valueOf(-17));
        stickerButton.setOnTouchListener(this);
        stickerButton.setBackgroundResource(android.R.color.transparent);
        stickerButton.setContentDescription(getContext().getString(R.string.fun_sticker_tb));
        stickerButton.setAccessibilityDelegate(accessibilityDelegate);
        setupTabButton(getContext(), stickerButton, R.drawable.ic_keyboard_symbol_sticker_dark,
                R.drawable.ic_keyboard_symbol_sticker_light);
        stickerIndicator = findViewById(R.id.keyboard_sticker_rd);
        // Sticker becomes the default tab only if no default was chosen earlier, so a repeated
        // setupContent call keeps the first choice.
        if (defaultTabButton == null) {
            defaultTabButton = stickerButton;
        }
        ((View) stickerButton.getParent()).setVisibility(View.GONE);

        emoticonButtonLayout = findViewById(R.id.keyboard_emoticon_button_layout);
        emoticonButtonLayout.setVisibility(View.VISIBLE);
        emoticonButton = (ImageButton) findViewById(R.id.keyboard_emoticon);
        emoticonButton.setTag(Integer.valueOf(-14));
        emoticonButton.setOnTouchListener(this);
        emoticonButton.setContentDescription(getContext().getString(R.string.fun_kaomoji_tb));
        emoticonButton.setAccessibilityDelegate(accessibilityDelegate);
        setupTabButton(getContext(), emoticonButton, R.drawable.ic_keyboard_symbol_emoticon_dark,
                R.drawable.ic_keyboard_symbol_emoticon_light);
        ((View) emoticonButtonLayout.getParent()).setVisibility(View.GONE);
        emoticonIndicator = findViewById(R.id.keyboard_emoticon_rd);

        // Runs last because it needs every indicator view assigned above; calling updateIndicators
        // before setupContent would dereference null indicators.
        updateIndicators();
    }

    /**
     * Loads the animoji palette by reflection: it looks up the class by name and invokes
     * getAnimojiView(LayoutInflater, int, FrameLayout) on a new instance. Any exception, including
     * a missing class, leaves animojiView null, so a later call tries again and callers must
     * handle a null result.
     */
    private FunBaseView getAnimojiView() {
        if (animojiView == null) {
            try {
                Class<?> animoji =  Class.forName("com.animoji.Animoji");
                Method method = animoji.getMethod("getAnimojiView", new Class[]{LayoutInflater.class, int.class, FrameLayout.class});
                animojiView = (FunBaseView)method.invoke(animoji.newInstance(), inflater, baseContainerColor, this.container);
            } catch (Exception e) {
                // the animoji module is optional
            }
        }
        return animojiView;
    }

    /**
     * Builds the gif palette on first use, hidden and filling the container, and reuses it
     * afterwards. inflater and container are assigned only in onContentReady, so calling this
     * earlier fails.
     */
    private OnlineView getGifView() {
        if (gifView == null) {
            gifView = (GifView) inflater.inflate(R.layout.keyboard_gif_view, null);
            gifView.setTabLabelColor(baseContainerColor);
            gifView.setIndicatorBgColor(indicatorBgColor);
            gifView.setIndicatorRange(iconNormalColor, pressedBgColor);
            gifView.setVisibility(View.GONE);
            gifView.attachAdapter();
            container.addView(gifView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        return gifView;
    }

    private OnlineView getStickerView() {
        if (stickerView == null) {
            stickerView = (StickerView) inflater.inflate(R.layout.keyboard_sticker_view, null);
            stickerView.setDeleteKeyOnTouchListener(touchHandler);
            stickerView.setTabLabelColor(baseContainerColor);
            stickerView.setIndicatorBgColor(indicatorBgColor);
            stickerView.setIndicatorRange(iconNormalColor, pressedBgColor);
            stickerView.setVisibility(View.GONE);
            stickerView.attachAdapter();
            container.addView(stickerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        return stickerView;
    }

    /**
     * searchView is never built separately; it aliases the sticker palette, so both fields refer
     * to the same instance.
     */
    private OnlineView getCanSearchView() {
        if (searchView == null) {
            searchView = getStickerView();
        }
        return searchView;
    }

    private EmoticonView getEmoticonView() {
        if (emoticonView == null) {
            emoticonView = (EmoticonView) inflater.inflate(R.layout.keyboard_emoticon_view, null);
            emoticonView.setVisibility(View.GONE);
            emoticonView.setDeleteKeyOnTouchListener(touchHandler);
            emoticonView.setTabLabelColor(baseContainerColor);
            emoticonView.setIndicatorBgColor(indicatorBgColor);
            emoticonView.setIconColors(iconNormalColor, pressedBgColor);
            emoticonView.attachAdapter();
            container.addView(emoticonView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        return emoticonView;
    }

    private LayoutInflater inflater;
    private TranslateAnimation slideAnimation;

    // tab-bar colors
    private int indicatorBgColor = Color.parseColor("#55ff0000");
    private int iconNormalColor = 0xff00ff00;
    private int pressedBgColor = 0xffffff00;

    private FrameLayout container;

    @Override
    public void onContentReady(FrameLayout container) {
        // detect tab-bar color
        indicatorBgColor = ThemeManager.getInstance().getColor("emojiBottomgBgColor", 0);
        iconNormalColor = ThemeManager.getInstance().getColor("emojiBottomIconNormalColor", 0);
        pressedBgColor = ThemeManager.getInstance().getColor("emojiBottomBtnPressedBgColor", 0);
        // This default is opaque white, not 0. A theme without either key therefore gives white
        // icons.
        int defaultTabColor = ThemeManager.getInstance().getColor("emojiFunctionalColor", 0xffffffff);
        // Example: a theme that defines neither emojiBottomIconNormalColor nor
        // emojiFunctionalColor yields 0 on the first lookup, so iconNormalColor becomes
        // 0xffffffff.
        if (iconNormalColor == 0) {
            iconNormalColor = defaultTabColor;
        }
        if (pressedBgColor == 0) {
            pressedBgColor = 0xdd333333;
        }

        // Both fields must be set before any palette getter runs; each getter inflates with
        // inflater and adds its view to container.
        inflater = LayoutInflater.from(getContext());
        this.container = container;
    }

    @Override
    public void setKeyboardActionListener(KeyboardActionListener listener) {
        super.setKeyboardActionListener(listener);
        // Forces the gif palette to be built now, so this method needs onContentReady to have run
        // first.
        setPaletteActionListener(getGifView(), listener);
    }

    // tab codes: -16 gif, -17 sticker, -14 kaomoji, -28 animoji, -11 emoji
    @Override
    public boolean onTouch(View v, MotionEvent m) {
        if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
            return super.onTouch(v, m);
        }
        // Only ACTION_DOWN is inspected; every other action, and a DOWN on an unhandled code, goes
        // to super.onTouch.
        final int action = m.getAction();
        final int code = (Integer) v.getTag();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN for these codes does not consume the touch, so
                // the view gets no further events of this gesture.
                if (code == -28) {
                    return false;
                } else if (code == -14) {
                    return false;
                } else if (code == -11) {
                    return false;
                } else if (code == -16) {
                    switchPalette(getGifView(), gifButton);
                    // Opening the gif tab clears its red dot and stores state 2. updateIndicators
                    // shows the dot only for state 1, so it stays hidden afterwards.
                    if (gifIndicator.getVisibility() == View.VISIBLE) {
                        gifIndicator.setVisibility(View.INVISIBLE);
                        RedPointPrefs.setState(RedPointPrefs.RedPointSource.RD_KB_GIF, 2);
                    }
                    return true;
                } else if (code == -17) {
                    return false;
                }
        }
        return super.onTouch(v, m);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
            return;
        }
        int primaryCode = (Integer) v.getTag();

        // Code -3 is throttled through ThrottleTimer with a window of 300: a click inside the
        // window is dropped, otherwise the timestamp is marked first so a quick second click is
        // rejected.
        if (primaryCode == -3) {
            if (ThrottleTimer.isThrottled(300)) {
                return;
            } else {
                ThrottleTimer.markNow();
                // Marks the gif board visible, posts a KEYBOARD_REFRESH event on the default
                // EventBus, then refreshes the internal keyboard state if one exists.
                KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_GIF, true);
                EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_REFRESH));
                InternalKeyboardState state = KeyboardUiHelper.getInternalKeyboardState();
                if (state != null) {
                    state.refresh();
                }
            }
            return;
        } else {
            // Every tag other than -3 is forwarded as a key code through sendKey.
            sendKey(primaryCode);
        }
    }

    public boolean isAnimojiShown() {
        return animojiView != null && animojiView.isShown();
    }

    public void showGifView(String type) {
        // Sets the current palette and selected button directly instead of calling switchPalette,
        // then lets the superclass show it; the gif tab's parent is forced visible in case it was
        // hidden.
        currentPalette = getGifView();
        selectedButton = gifButton;
        super.showPalette();
        ((View) gifButton.getParent()).setVisibility(View.VISIBLE);
        ViewUtils.setup(getContext(), mainView);
    }

    public void hidePanels(boolean anim) {
        // The superclass hides the palette first; the slide animation plays only when requested
        // and when slideAnimation has been set.
        super.hidePalette();
        if (anim && slideAnimation != null) {
            this.startAnimation(slideAnimation);
        }

        // Each palette that has been built gets onHide unless it is the current palette, then
        // onReset in every case. Palettes that were never created are skipped, so no view is built
        // here.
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

        // The emoticon palette is always sent onHide, even when it is the current palette.
        if (emoticonView != null) {
            emoticonView.onHide();
            emoticonView.onReset();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void updateIndicators() {
        // State 1 shows a red dot; every other state, including the 2 written when the gif tab is
        // opened, hides it. INVISIBLE keeps the dot's layout space, so the tab bar does not shift.
        if (1 == RedPointPrefs.getState(RedPointPrefs.RedPointSource.RD_KB_GIF)) {
            gifIndicator.setVisibility(View.VISIBLE);
        } else {
            gifIndicator.setVisibility(View.INVISIBLE);
        }
        if (1 == RedPointPrefs.getState(RedPointPrefs.RedPointSource.RD_KB_STICKER)) {
            stickerIndicator.setVisibility(View.VISIBLE);
        } else {
            stickerIndicator.setVisibility(View.INVISIBLE);
        }

        if (1 == RedPointPrefs.getState(RedPointPrefs.RedPointSource.RD_KB_EMOTION)) {
            emoticonIndicator.setVisibility(View.VISIBLE);
        } else {
            emoticonIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void switchPalette(ViewLifecycle view, ImageButton button) {
        // The superclass performs the switch; descriptions are refreshed afterwards, and only when
        // a button ends up selected.
        super.switchPalette(view, button);

        if (selectedButton != null) {
            String type = "";
            switch ((int) selectedButton.getTag()) {
                case -11:
                    type = getContext().getString(R.string.fun_type_emoji_tb);
                    break;
                case -28:
                    type = getContext().getString(R.string.fun_type_animoji_tb);
                    break;
                case -17:
                    type = getContext().getString(R.string.fun_type_sticker_tb);
                    break;
                case -14:
                    type = getContext().getString(R.string.fun_type_kaomoji_tb);
                    break;
                case -16:
                    type = getContext().getString(R.string.fun_type_gif_tb);
                    break;
                default:
            }

            updateDescriptions();
        }
    }

    private void updateDescriptions() {
        // emojiButton is null-checked because setupContent never looks it up, while the other four
        // buttons are assigned there.
        if (emojiButton != null) {
            emojiButton.setContentDescription(getContext().getString(R.string.fun_face_emoji_tb));
        }
        // Every tab first gets its plain label, so a tab selected earlier loses its selected
        // wording before the new one is marked.
        animojiButton.setContentDescription(getContext().getString(R.string.fun_animoji_tb));
        stickerButton.setContentDescription(getContext().getString(R.string.fun_sticker_tb));
        gifButton.setContentDescription(getContext().getString(R.string.fun_gif_tb));
        emoticonButton.setContentDescription(getContext().getString(R.string.fun_kaomoji_tb));
        View currentView;
        String type = "";
        // Later checks override earlier ones. Example: with the gif tab selected, currentView
        // becomes the gif palette rather than the button, and type is the gif label.
        currentView = selectedButton == emojiButton ? emojiButton : null;
        if (selectedButton == emojiButton) type = getContext().getString(R.string.fun_type_emoji_tb);

        if (selectedButton == animojiButton) {
            currentView = animojiButton;
            type = getContext().getString(R.string.fun_type_animoji_tb);
        }
        if (selectedButton == stickerButton) {
            currentView = stickerButton;
            type = getContext().getString(R.string.fun_type_sticker_tb);
        }
        if (selectedButton == gifButton) {
            currentView = gifView;
            type = getContext().getString(R.string.fun_type_gif_tb);
        }

        if (selectedButton == emoticonButton) {
            currentView = emoticonView;
            type = getContext().getString(R.string.fun_type_kaomoji_tb);
        }

        // The selected-format string receives the type label twice; nothing is set when no branch
        // matched, or when the matching palette has not been built yet.
        if (currentView != null) {
            currentView.setContentDescription(getContext().getString(R.string.fun_indicator_selected_tb, type, type));
        }
    }

    class TouchAccessibilityDelegate extends View.AccessibilityDelegate {
        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            // An accessibility click is replayed as a synthetic ACTION_DOWN at (0, 0) through
            // onTouch. Only the gif code consumes it, so for other tabs the action reports not
            // handled.
            if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                MotionEvent dummyTouchEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                        MotionEvent.ACTION_DOWN, 0, 0, 0);
                return onTouch(host, dummyTouchEvent);
            }
            return super.performAccessibilityAction(host, action, args);
        }
    }

}
