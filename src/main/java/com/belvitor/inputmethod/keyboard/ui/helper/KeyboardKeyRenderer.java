/*
 * Draws keyboard keys onto a Canvas: key backgrounds, labels or theme icons, icons beside labels,
 * hint text, a "…" indicator for keys with more keys, horizontal divider lines for theme id 2, and
 * the code-32 key's language name with switching arrows and extra icons. loadAttributes must run
 * before any draw call, because it fills the padding rect, margins and drawables that the draw
 * methods read. drawKey is the per-key entry point: it runs the label, icon, space, hint and
 * ellipsis steps in that order, then records the KeyDrawParams so that the cached Paint objects
 * reset their typeface and shadow only when a different params object arrives. The code-32 key's
 * text alpha is shared state that updateFade's animator moves between 255 and 128, redrawing the
 * last such key on each frame.
 */
package com.belvitor.inputmethod.keyboard.ui.helper;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.utils.InputRefresher;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.util.ViewUtils;
import com.belvitor.floating.FloatingState;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.Keyboard;
import com.belvitor.inputmethod.keyboard.config.KeyboardFlags;
import com.belvitor.inputmethod.keyboard.emoji.EmojiKey;
import com.belvitor.inputmethod.keyboard.internal.InternalKeyboardState;
import com.belvitor.inputmethod.keyboard.internal.KeyDrawParams;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.modularization.CoolFont;
import com.belvitor.modularization.Font;
import com.belvitor.subtype.SubtypeManager;
import com.belvitor.util.DensityUtils;
import com.belvitor.util.DrawableTint;
import com.belvitor.util.FloatUtils;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.PrefUtils;

import java.util.Locale;

/**
 * Keeps paints, drawables and geometry between calls and mutates them while drawing, so every draw
 * method works on shared objects rather than fresh copies.
 */
public class KeyboardKeyRenderer {

    /**
     * 'M' is measured to get a typical glyph height for vertical centring and a typical glyph
     * width for offsets.
     */
    private static final char[] heightSampleChars = {'M'};
    /**
     * Used only by the default hint placement, as a minimum width for the hint text.
     */
    private static final char[] descentSampleChars = {'8'};
    /**
     * Set from KeyboardFlags in loadAttributes; when true, drawSpaceMic draws nothing.
     */
    private boolean isCompactLayout;

    /**
     * Alpha from 0 to 255 for the code-32 key's text, applied in getSpacebarPaint. updateFade and
     * the fade animator move it between 255 and 128.
     */
    private int alpha = 255;
    /**
     * The last code-32 key drawn, set in drawSpaceBar. The fade code invalidates it, so it stays
     * null until such a key has been drawn once.
     */
    private Key currentKey;
    /**
     * Params from the previous drawKey call. The paint getters compare against it by identity to
     * decide whether to reset typeface and shadow.
     */
    private KeyDrawParams currentParams;

    /**
     * Reused by drawHintLabel so reading font metrics does not allocate on every draw.
     */
    private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    private Paint textPaint, hintPaint, boldTextPaint;
    /**
     * loadAttributes loads all of these except spaceIcon, which prepareSpaceIcon refreshes on
     * every code-32 draw.
     */
    private Drawable keyBackground, spaceIcon, spaceMicIcon, spaceLogo,
            languageArrowLeft, languageArrowRight, flatDeleteBackground;
    /**
     * Padding of keyBackground. The background is drawn larger than the key by these amounts on
     * each side.
     */
    private Rect keyPaddingRect = new Rect();
    private Paint spacebarPaint;
    /**
     * Created lazily by ensureFadeAnimator and then reused for the renderer's lifetime.
     */
    private ValueAnimator fadeAnimator;
    /**
     * Computed once in loadAttributes, so a later preference or theme change takes effect only on
     * the next loadAttributes call.
     */
    private boolean isCircleCornerEnabled;
    private int spacebarTextColor;
    /**
     * Pixel dimensions and a shadow radius read from styled attributes by position.
     */
    private float labelBottomMargin, hintRightMargin,
            ellipsisBottomOffset, shadowRadius, labelLeftPadding;
    /**
     * Horizontal inset in pixels for aligned labels and icons, and for the fixed-width label
     * budget.
     */
    private int leftPadding;
    /**
     * The pixel values below come from dp, so on a density of 2.0 the 10dp margin becomes 20 px.
     */
    private int sideIconMargin;
    private int smallMargin;
    private int tinyMargin;
    /**
     * Created once by getDividerPaint, so its colour is fixed at first use.
     */
    private Paint dividerPaint;

    /**
     * Reads geometry from the view's styled attributes, then takes drawables and colours from
     * ThemeManager and resources. The draw methods dereference what is loaded here, so this must
     * be called first, and called again to pick up a theme change.
     */
    public void loadAttributes(final KeyboardView view, AttributeSet attrs) {
        final Context context = view.getContext();

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.KeyboardView, R.attr.keyboardViewStyle, R.style.KeyboardView);

        // The values are read by fixed index within R.styleable.KeyboardView, so reordering that
        // styleable would shift every one of them.
        leftPadding = array.getDimensionPixelOffset(7, 0);

        labelLeftPadding = array.getDimension(5, 0);
        labelBottomMargin = array.getDimension(6, 0);

        ellipsisBottomOffset = array.getDimension(8, 0);

        hintRightMargin = array.getDimension(9, 0);
        shadowRadius = array.getFloat(10, 0);

        // The TypedArray has to be recycled once read; nothing reads from the array after this.
        array.recycle();

        flatDeleteBackground = ThemeManager.getInstance().getDrawable("flatDeleteKeyBackground");
        keyBackground = ThemeManager.getInstance().getDrawable("keyBackground");
        // If the theme has no keyBackground, keyPaddingRect keeps its previous value, which is all
        // zero on the first load.
        if (keyBackground != null) {
            keyBackground.getPadding(keyPaddingRect);
        }

        languageArrowLeft = context.getResources().getDrawable(R.drawable.language_arrow_left);
        languageArrowRight = context.getResources().getDrawable(R.drawable.language_arrow_right);
        spaceMicIcon = context.getResources().getDrawable(R.drawable.space_mic);
        spaceLogo = AppCompatResources.getDrawable(context, R.drawable.kika_space_logo);
        spacebarTextColor = ThemeManager.getInstance().getColor("spacebarTextColor");
        // Converted with the application context, not the view context, to get the pixel margins
        // the spacebar layout uses.
        sideIconMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), 10.0f);
        smallMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), 2.0f);
        tinyMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), 1.0f);
        isCompactLayout = KeyboardFlags.isFlagSet();
        // Calls the private helper of the same name, which reads the current theme at this moment.
        isCircleCornerEnabled = isCircleCornerEnabled(context);
    }

    /**
     * Chooses the background in layers. First comes the theme's drawable for this key; if a theme
     * exists but gives nothing, the method draws no background at all. Without a theme it falls
     * back to keyBackground. It then applies the circle-corner overrides and the theme-id-2 flat
     * background. An alpha of -1 leaves the drawable's alpha untouched.
     */
    public void drawKeyBackground(Key key,
                                  Canvas canvas, int alpha) {

        KeyboardTheme theme = ThemeManager.getInstance()
                .getCurrentTheme();

        Rect keyBackgroundRect = keyPaddingRect;
        Drawable drawable;

        // A theme that returns null for a key means "no background", not "use the default".
        if (theme != null) {
            drawable = theme.getKeyDrawable(key, keyBackground);
            if (drawable == null)
                return;
        } else {
            drawable = null;
        }
        if (drawable == null) {
            drawable = keyBackground;
        }
        // For codes 10 and -3, the circle-corner resources replace whatever the theme chose.
        if (isCircleCornerEnabled) {
            if (key.getCode() == 10) {
                drawable = AppContextHolder.getContext().getResources()
                        .getDrawable(R.drawable.btn_keyboard_key_circel_corner_right_wind);
            } else if (key.getCode() == -3) {
                drawable = AppContextHolder.getContext().getResources()
                        .getDrawable(R.drawable.btn_keyboard_key_circel_corner_left_wind);
            }
        }
        // Only for theme id 2, and only when the keyboard view's keyboard reports no touch
        // support, does flatDeleteBackground replace the drawable for labelled action keys and for
        // special keys.
        if (ThemeManager.getInstance().getThemeId() == 2) {
            if (key.isActionKey() && key.getLabel() != null && flatDeleteBackground != null) {
                // Any exception while looking up the keyboard view leaves the chosen drawable
                // unchanged, and drawing continues.
                try {
                    Keyboard keyboard = KeyboardUiHelper.getKeyboardView().getKeyboard();
                    if (keyboard != null && !keyboard.isTouchSupported()) {
                        drawable = flatDeleteBackground;
                    }
                } catch (Exception e) {
                }
            }

            if (key.isSpecialKey() && flatDeleteBackground != null) {
                // Special keys switch only when there is no editable input. Under Japanese this
                // also needs more than 20 keys.
                if (!KeyboardUiHelper.hasEditableInput()) {
                    try {
                        Keyboard keyboard = KeyboardUiHelper.getKeyboardView().getKeyboard();
                        if (keyboard != null && !keyboard.isTouchSupported()) {
                            if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
                                if (keyboard.getKeys() != null && keyboard.getKeys().length > 20) {
                                    drawable = flatDeleteBackground;
                                }
                            } else {
                                drawable = flatDeleteBackground;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        // Example: for a 100x60 key with padding left 4, right 4, top 2 and bottom 6, the drawable
        // is 108x68 and is drawn at (-4,-2). The padded content then lines up with the key.
        final int height = key.getHeight() + keyBackgroundRect.top + keyBackgroundRect.bottom;

        int keyWidth = key.getWidth();

        final int width = keyWidth + keyBackgroundRect.left + keyBackgroundRect.right;

        final int dx = -keyBackgroundRect.left;
        final int dy = -keyBackgroundRect.top;

        // The key's drawable state is set before drawing, so a stateful drawable shows the pressed
        // or normal variant.
        drawable.setState(key.getDrawableState());
        Rect bounds = drawable.getBounds();
        if (width != bounds.right || height != bounds.bottom) {
            drawable.setBounds(0, 0, width, height);
        }
        // -1 is the sentinel for "keep the drawable's own alpha".
        if (alpha != -1) {
            drawable.setAlpha(alpha);
        }
        drawDrawableAt(drawable, canvas, dx, dy, width, height);
    }


    /**
     * All drawing uses coordinates relative to the key's top-left corner, so the canvas must
     * already be translated to the key. The orientation argument is passed on to the label and
     * icon steps as an alpha override, and -1 means no override.
     */
    public void drawKey(final Keyboard keyboard, final Key key, final Canvas canvas,
                        final KeyDrawParams params, final int orientation) {

        Drawable iconDrawable = key.getIconDrawable(keyboard.rowLayout, params.textAlpha, params);

        // EmojiKey text is cleared before drawing, so emoji keys draw from label and icon only.
        if (key instanceof EmojiKey) {
            key.setText(null);
        }
        drawKeyLabel(canvas, key, params, iconDrawable, orientation);
        drawKeyIcon(canvas, key, iconDrawable, orientation);
        drawSpaceLabel(keyboard, key, canvas);
        drawHintLabel(canvas, key, params, iconDrawable);
        drawEllipsis(canvas, key, params);
        // Runs after all the paint getters, so each getter in this call still sees the old params
        // and refreshes its cached paint once for a new params object.
        setKeyParams(params);
    }

    /**
     * Draws rows of horizontal lines, only for theme id 2, when there is no editable input and the
     * KeyboardUiHelper feature is off. The row height comes from the first key. Example: a 300 px
     * canvas with 60 px keys gives 5 rows, min(5-2, 4)=3, so lines are drawn at y=60, 120 and 180.
     */
    public void drawGridLines(Keyboard keyboard, Canvas canvas) {
        if (ThemeManager.getInstance().getThemeId() != 2) {
            return;
        }

        if (!KeyboardUiHelper.hasEditableInput()) {
            if (!KeyboardUiHelper.isFeatureEnabled()) {
                if (keyboard != null && keyboard.getKeys() != null && keyboard.getKeys().length > 0) {
                    int height = keyboard.getKeys()[0].getHeight();
                    int height2 = canvas.getHeight() / height;
                    // With fewer than three rows the count is zero or negative and the loop draws
                    // nothing; at most four lines are drawn.
                    height2 = Math.min(height2 - 2, 4);
                    Paint dividerPaint = getDividerPaint();
                    for (int i = 1; i <= height2; i++) {
                        canvas.drawLine(0, i * height, canvas.getWidth(), i * height, dividerPaint);
                    }
                }
            }
        }
    }

    /**
     * With shift on and fade requested, the animator restarts from full alpha. Otherwise alpha
     * drops to 128 at once. In both cases the last code-32 key is invalidated so getSpacebarPaint
     * picks up the new alpha.
     */
    public void updateFade(KeyboardView view, boolean isShiftOn, boolean fade) {
        ensureFadeAnimator(view);
        if (isShiftOn && fade) {
            // Cancelling first makes a repeated request restart the delay and run from 255 instead
            // of being ignored while running.
            if (fadeAnimator.isStarted()) {
                fadeAnimator.cancel();
            }
            alpha = 255;
            fadeAnimator.start();
        } else {
            alpha = 128;
        }
        view.invalidateKey(this.currentKey);
    }

    /**
     * Built once and bound to the first view passed in, so later invalidations from the animator
     * still go to that view.
     */
    private void ensureFadeAnimator(final KeyboardView view) {
        if (this.fadeAnimator != null)
            return;

        // After a 1200 ms delay the animator moves alpha from 255 to 128 over 200 ms, and each
        // frame redraws currentKey.
        this.fadeAnimator = ValueAnimator.ofInt(255, 128);
        fadeAnimator.setDuration(200);
        fadeAnimator.setStartDelay(1200);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Integer animatedValue = (Integer) animator.getAnimatedValue();
                alpha = animatedValue.intValue();
                view.invalidateKey(currentKey);
            }
        });
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Resets to full alpha when the animation starts, covering the delay before the
                // first update.
                KeyboardKeyRenderer.this.alpha = 255;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Ends at 128 and redraws. onAnimationCancel does nothing, so a cancel leaves
                // alpha at its last animated value until the code that follows it sets it again.
                KeyboardKeyRenderer.this.alpha = 128;
                view.invalidateKey(currentKey);
            }
        });
    }

    /**
     * Only the key with code 32 gets the language text and space icons.
     */
    private void drawSpaceLabel(Keyboard keyboard, Key key, final Canvas canvas) {
        if (key.getCode() != 32)
            return;
        drawSpaceBar(keyboard, key, canvas);
    }

    /**
     * Records the key for the fade, then draws the language name centred (when the locale is
     * supported and the keyboard supports neither gesture nor swipe), with optional arrows and
     * mic. Last, whatever the locale, it draws the space icon bottom-centred.
     */
    private void drawSpaceBar(Keyboard keyboard, Key key, Canvas canvas) {
        currentKey = key;
        int keySpaceWidth = key.getDrawWidth();
        int keySpaceHeight = key.getHeight();
        // Draw language text
        final boolean localeSupported = ImeSwitcher.getInstance().isSupportedLocale(keyboard.id.locale);
        if (localeSupported && !keyboard.isGestureSupported() && !keyboard.isSwipeSupported()) {
            final Paint paint = getSpacebarPaint(keyboard);

            // The ellipsizer shortens the language name to the key width minus both arrows'
            // intrinsic widths.
            final int width = key.getWidth() - languageArrowLeft.getIntrinsicWidth() - languageArrowRight.getIntrinsicWidth();
            final String language = keyboard.id.ellipsizer.ellipsize(width, paint);
            final float descent = paint.descent();
            final float textHeight = -paint.ascent() + descent;
            // This centres the text box vertically. Example: for height 60, ascent -20 and descent
            // 5, textHeight is 25, baseline is 30+12.5=42.5, and the text is drawn at y=37.5,
            // spanning 17.5 to 42.5.
            final float baseline = keySpaceHeight / 2 + textHeight / 2;
            canvas.drawText(language, keySpaceWidth / 2, baseline - descent, paint);
            final InternalKeyboardState internalKeyboardState = KeyboardUiHelper.getInternalKeyboardState();
            // Draw language switching arrows
            if (!FeatureFlags.aiEnabled && ImeSwitcher.getInstance().getEnabledCount() > 1
                    && (internalKeyboardState != null && internalKeyboardState.isModeActive())) {
                final int textWidth = (int) Math.ceil(paint.measureText(language));
                final int leftArrowWidth = languageArrowLeft.getIntrinsicWidth();
                final int leftArrowHeight = languageArrowLeft.getIntrinsicHeight();
                int leftMargin = sideIconMargin, rightMargin = sideIconMargin;
                // If the text plus both arrows at their default margins is too wide, the margins
                // shrink so each arrow sits smallMargin from the text, clamped at 0. Example: for
                // key 200, text 140, margin 20, small 4 and arrow 16, 140+80=220>200, so
                // m=(200-140)/2-4-16=10.
                if (textWidth + (sideIconMargin + smallMargin + leftArrowWidth) * 2 > keySpaceWidth) {
                    int m = (keySpaceWidth - textWidth) / 2 - smallMargin - leftArrowWidth;
                    leftMargin = m >= 0 ? m : 0;
                    rightMargin = leftMargin;
                }
                int y = (keySpaceHeight - leftArrowHeight) / 2;
                // The arrows take the text paint's alpha and colour. The filters are cleared
                // afterwards so these shared drawables are not left tinted.
                languageArrowLeft.setAlpha(paint.getAlpha());
                languageArrowRight.setAlpha(paint.getAlpha());
                languageArrowLeft.setColorFilter(paint.getColor(), PorterDuff.Mode.SRC_ATOP);
                languageArrowRight.setColorFilter(paint.getColor(), PorterDuff.Mode.SRC_ATOP);
                drawDrawableAt(languageArrowLeft, canvas, leftMargin, y, leftArrowWidth, leftArrowHeight);
                drawDrawableAt(languageArrowRight, canvas,
                        keySpaceWidth - rightMargin - leftArrowWidth, y, leftArrowWidth, leftArrowHeight);
                languageArrowLeft.setColorFilter(null);
                languageArrowRight.setColorFilter(null);
            }

            // draw space mic
            drawSpaceMic(canvas, key);
        }
        // prepareSpaceIcon reloads spaceIcon and may return a previous icon. The icon is drawn at
        // intrinsic size, centred horizontally, touching the key's bottom.
        if (prepareSpaceIcon(keyboard) != null) {
            final int width = spaceIcon.getIntrinsicWidth();
            final int height = spaceIcon.getIntrinsicHeight();
            int x = (keySpaceWidth - width) / 2;
            int y = keySpaceHeight - height;
            drawDrawableAt(spaceIcon, canvas, x, y, width, height);
        }
    }

    /**
     * Draws the mic at the key's bottom-right, clamped to the key size and tinted with the theme's
     * spacebar colour. This happens only when the split flag is set and the layout is not compact.
     */
    private void drawSpaceMic(Canvas canvas, Key key) {
        if (SettingsService.isSplitFlagSet() && !isCompactLayout) {
            int keySpaceWidth = key.getDrawWidth();
            int keySpaceHeight = key.getHeight();
            int width = Math.min(spaceMicIcon.getIntrinsicWidth(), keySpaceWidth);
            int height = Math.min(spaceMicIcon.getIntrinsicHeight(), keySpaceHeight);
            spaceMicIcon.setColorFilter(spacebarTextColor, PorterDuff.Mode.SRC_ATOP);
            drawDrawableAt(spaceMicIcon, canvas, keySpaceWidth - width, keySpaceHeight - height, width, height);
            spaceMicIcon.setColorFilter(null);
        }
    }

    /**
     * Draws nothing for an empty label. For a single character with a cool-font style, it
     * substitutes the styled code and falls back to the original when NetworkUtils rejects it. A
     * theme icon for the key (except code 10) replaces the text; otherwise the text is drawn, plus
     * iconDrawable beside it for icon-left or icon-right keys.
     */
    private void drawKeyLabel(Canvas canvas, Key key, KeyDrawParams params,
                              Drawable iconDrawable,  int orientation) {
        String label = key.getLabel();

        if (TextUtils.isEmpty(label)) {
            return;
        } else if (CoolFont.isSupport() && !TextUtils.isEmpty(CoolFont.getInstance().getCoolFontStyle()) && label.length() == 1) {
            final char charT = label.charAt(0);
            label = CoolFont.getInstance().getCoolFontCode(charT, true);
            if (!NetworkUtils.isValidText(label)) {
                label = key.getLabel();
            }
        }
        final Paint textPaint = getLabelPaint(key, params);
        // The baseline is the key centre plus half the height of 'M', so capitals sit centred. For
        // example, height 60 with M height 20 gives a baseline at 40.
        final float alignY = InputRefresher.measureSampleHeight(heightSampleChars, textPaint) / 2.0f;
        final float baseline = key.getHeight() * 0.5f + alignY;
        Drawable keyIcon = null;
        KeyboardTheme theme = ThemeManager.getInstance().getCurrentTheme();

        if (theme != null) {
            keyIcon = theme.getKeyIcon(key);
        }

        // computeLabelX reads the textPaint field, so it must run after getLabelPaint has
        // configured that paint.
        float x = computeLabelX(key, iconDrawable);
        // Fits the icon into 95% of the width, keeping its aspect ratio. Example: key 100x60 gives
        // m=5, w=95, h=60. An icon of 200x100 (ratio 2 > 1.58) becomes 95x47 at ax=2, ay=6. An
        // icon of 50x100 becomes 30x60 at ax=34.
        if (keyIcon != null && key.getCode() != 10) {
            float m = key.getWidth() * 0.05f;
            int w = (int) (key.getDrawWidth() - m);
            int h = key.getHeight();
            int ax = (int) (m / 2f);
            int ay = 0;
            int ih = key.getHeight();
            int iw;
            if ((float) keyIcon.getIntrinsicWidth() / keyIcon.getIntrinsicHeight()
                    > (float) w / h) {
                iw = w;
                ih = keyIcon.getIntrinsicHeight() * w / keyIcon.getIntrinsicWidth();
                ay = (h - ih) / 2;
            } else {
                iw = keyIcon.getIntrinsicWidth() * h / keyIcon.getIntrinsicHeight();
                ax = (w - iw) / 2 + (int) (m / 2f);
            }
            if (orientation != -1) {
                keyIcon.setAlpha(orientation);
            }
            drawDrawableAt(keyIcon, canvas, ax, ay, iw, ih);
        } else {
            // A temporary alpha override is applied for this one draw and the paint's alpha is
            // restored, so later keys are unaffected.
            if (orientation != -1) {
                int alpha = textPaint.getAlpha();
                textPaint.setAlpha(orientation);
                canvas.drawText(label, 0, label.length(), x, baseline, textPaint);
                textPaint.setAlpha(alpha);
            } else {
                // Bounds centring ignores x and baseline. It centres the measured ink bounds, so
                // glyphs with unusual side bearings still look centred.
                if (key.usesBoundsCentering()) {
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    Rect bounds = InputRefresher.getTextBounds(label, textPaint);
                    float dx = -bounds.left + (key.getWidth() - bounds.width()) / 2f;
                    float dy = -bounds.top + (key.getHeight() - bounds.height()) / 2f;
                    canvas.drawText(label, 0, label.length(), dx, dy, textPaint);
                } else {
                    canvas.drawText(label, 0, label.length(), x, baseline, textPaint);
                }
            }
            // draw the icon beside the label
            if (iconDrawable != null) {
                float width = key.getWidth() * 0.5f;
                int imgOffsetTop = (key.getHeight() - iconDrawable.getIntrinsicHeight()) / 2;
                float textWidth = InputRefresher.measureStringWidth(label, textPaint);
                float m = key.getWidth() * 0.05f;
                textWidth += iconDrawable.getIntrinsicWidth() + m;

                if (key.isIconOnLeft()) {
                    int imgOffsetLeft = (int) (width - textWidth / 2.0f);
                    if (orientation != -1) {
                        iconDrawable.setAlpha(orientation);
                    }
                    drawDrawableAt(iconDrawable, canvas, imgOffsetLeft, imgOffsetTop,
                            iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
                } else if (key.isIconOnRight()) {
                    int imgOffsetLeft = (int) (width + textWidth / 2.0f - iconDrawable.getIntrinsicWidth());
                    if (orientation != -1) {
                        iconDrawable.setAlpha(orientation);
                    }
                    drawDrawableAt(iconDrawable, canvas, imgOffsetLeft, imgOffsetTop,
                            iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
                }
            }
        }
    }

    /**
     * Skipped when the theme hides this key's hint, and draws nothing when the hint text is null.
     * hintDrawable is the key's icon drawable from drawKey and only affects the left-hint
     * position.
     */
    private void drawHintLabel(Canvas canvas,
                               Key key, KeyDrawParams params,
                               Drawable hintDrawable) {
        KeyboardTheme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null) {
            if (theme.isHintHidden(key))
                return;
        }
        final String label = key.getHintText();
        final int width = key.getWidth();
        final float baseline = key.getHeight() * 0.5f;

        if (label != null) {
            final Paint textPaint = getBoldLabelPaint(key, params);
            final float hintTextWidth = InputRefresher.measureSampleWidth(heightSampleChars, textPaint);
            float x, y;
            if (key.isHintLeft()) {
                // A left hint starts twice the 'M' width to the right of the label position and is
                // centred vertically like labels.
                x = computeLabelX(key, hintDrawable) + hintTextWidth * 2.0f;
                y = baseline + InputRefresher.measureSampleHeight(heightSampleChars, textPaint) / 2;
            } else if (key.isHintRight()) {
                // A right hint sits hintRightMargin from the right edge, with y = -top so its font
                // box touches the top of the key.
                x = width - hintRightMargin - hintTextWidth / 2.0f;
                textPaint.getFontMetrics(fontMetrics);
                y = -fontMetrics.top;
            } else {
                // The default hint is centred over the wider of '8' and the hint text, inset by
                // labelLeftPadding from the right. Its ascent begins labelBottomMargin above the
                // key's top.
                float descentTextWidth = InputRefresher.measureSampleWidth(descentSampleChars, textPaint);
                float labelTextWidth = InputRefresher.measureTextWidth(label, textPaint);
                float textWidth = Math.max(descentTextWidth, labelTextWidth);
                x = width - labelLeftPadding - textWidth / 2.0f;
                y = -textPaint.ascent() - labelBottomMargin;
            }
            canvas.drawText(label, 0, label.length(), x, y, textPaint);
        }
    }

    /**
     * Only for keys with a more-keys indicator and non-null more keys, and not code 32. The
     * centre-aligned hint paint draws "…" inset from the right by labelLeftPadding plus half the
     * 'M' width, and ellipsisBottomOffset above the bottom.
     */
    private void drawEllipsis(final Canvas canvas,
                              final Key key, final KeyDrawParams params) {
        if (key.hasMoreKeysIndicator() && key.getMoreKeys() != null && key.getCode() != 32) {
            int width = key.getWidth();
            final int height = key.getHeight();
            final Paint paint = getHintPaint(key, params);
            float size = InputRefresher.measureSampleWidth(heightSampleChars, paint) / 2.0f;
            float x = width - labelLeftPadding - size;
            float y = height - ellipsisBottomOffset;
            canvas.drawText("…", x, y, paint);
        }
    }

    /**
     * Only for keys with a null label, a non-null icon and a code other than 32. The icon is
     * clamped to the key size, centred vertically and placed horizontally by alignment. A theme
     * icon, when present, is used instead of the given drawable at the same size.
     */
    private void drawKeyIcon(Canvas canvas, Key key, Drawable drawable, int alpha) {
        if (key.getLabel() == null && drawable != null && key.getCode() != 32) {
            int width = key.getWidth();
            int height = key.getHeight();
            int drawableWidth = Math.min(drawable.getIntrinsicWidth(), width);
            int drawableHeight = Math.min(drawable.getIntrinsicHeight(), height);
            int top = (height - drawableHeight) / 2;
            int left;
            if (key.isAlignedLeft()) {
                left = leftPadding;
            } else if (key.isAlignedRight()) {
                left = width - leftPadding - drawableWidth;
            } else {
                left = (width - drawableWidth) / 2;
            }
            Drawable icon = null;
            KeyboardTheme theme = ThemeManager.getInstance().getCurrentTheme();
            if (theme != null) {
                icon = theme.getKeyIcon(key);
            }

            if (icon != null) {
                if (alpha != -1)
                    icon.setAlpha(alpha);
                // applyKeyTint sets the filter on the icon in place, so its return value is not
                // needed here.
                applyKeyTint(key, icon);
                icon = maybeMirrorDrawable(icon, key);
                drawDrawableAt(icon, canvas, left, top, drawableWidth, drawableHeight);
            } else {
                // applyKeyTint returns null when it tints nothing, so the original drawable is
                // kept.
                Drawable drawable1 = applyKeyTint(key, drawable);
                if (drawable1 != null) {
                    drawable = drawable1;
                }
                if (alpha != -1)
                    drawable.setAlpha(alpha);
                drawDrawableAt(maybeMirrorDrawable(drawable, key), canvas, left, top, drawableWidth, drawableHeight);
            }
        }
    }

    /**
     * The last two arguments are used as width and height. The translation is undone after drawing
     * so the canvas returns to the key origin, but the drawable keeps the new bounds.
     */
    private void drawDrawableAt(Drawable drawable, final Canvas canvas, int left, int top, int right, int bottom) {
        canvas.translate(left, top);
        drawable.setBounds(0, 0, right, bottom);
        drawable.draw(canvas);
        canvas.translate(-left, -top);
    }

    /**
     * Scales the paint's current alpha by factor/255. Example: with alpha 200 and factor 128, the
     * result is 200*128/255=100, and the colour channels are kept.
     */
    private void applyAlpha(Paint paint, int alpha) {
        final int color = paint.getColor();
        paint.setARGB(paint.getAlpha() * alpha / 255, Color.red(color),
                Color.green(color), Color.blue(color));
    }

    /**
     * Identity comparison; the paint getters rely on the same identity check.
     */
    private void setKeyParams(KeyDrawParams param) {
        if (this.currentParams != param) {
            this.currentParams = param;
        }
    }

    /**
     * Typeface and shadow are reset only on the first call or when params change. Size, colour,
     * alpha, alignment and horizontal scale are set on every call, because they depend on the key.
     */
    private Paint getLabelPaint(Key key, KeyDrawParams param) {
        if (currentParams != param || textPaint == null) {
            if (textPaint == null) {
                textPaint = new Paint();
                textPaint.setAntiAlias(true);
            }
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setShadowLayer(shadowRadius, 0, 0, param.shadowColor);
        }
        textPaint.setTextSize(key.getLabelSize(param));
        textPaint.setColor(key.getLabelColor(param));
        applyAlpha(textPaint, param.textAlpha);

        // Left alignment for left-aligned, icon-centred and icon-right keys; right alignment for
        // right-aligned and icon-left keys. computeLabelX's x values are computed for these
        // alignments.
        if (key.isAlignedLeft() || key.isIconCentered() || key.isIconOnRight()) {
            textPaint.setTextAlign(Paint.Align.LEFT);
        } else if (key.isAlignedRight() || key.isIconOnLeft()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        // With a cool-font style active, the key's typeface is not applied and the paint keeps its
        // earlier typeface.
        if (!CoolFont.isSupport() || TextUtils.isEmpty(CoolFont.getInstance().getCoolFontStyle()))
            textPaint.setTypeface(key.getTypeface(param));
        if (key.isShadowEnabled() && textPaint.getColor() == Color.TRANSPARENT) {
            textPaint.setShadowLayer(shadowRadius, 0.0f, 0.0f, param.shadowColor);
        } else if (!key.isShadowEnabled() && textPaint.getColor() != Color.TRANSPARENT) {
            textPaint.setColor(Color.TRANSPARENT);
        }
        // Auto-scale squeezes the label to 90% of the key width and never stretches it. Example:
        // key 100 with a 150 px label gives a scale of 0.6.
        if (key.isAutoScale()) {
            float v1 = 0.9f * key.getWidth() / InputRefresher.measureStringWidth(key.getLabel(), textPaint);
            textPaint.setTextScaleX(Math.min(1.0f, v1));
        } else {
            textPaint.setTextScaleX(1.0f);
        }
        // A fixed label width, except on code 10, overrides auto-scale with a budget of the key
        // width minus leftPadding on both sides.
        boolean fixedLabelWidth = key.isFixedLabelWidth() && 10 != key.getCode();
        if (fixedLabelWidth) {
            float keyContentWidth = key.getWidth() - leftPadding * 2;
            float width = textPaint.measureText(key.getLabel());
            if (width > keyContentWidth) {
                textPaint.setTextScaleX(keyContentWidth / width);
            } else {
                textPaint.setTextScaleX(1.0f);
            }
        }
        return textPaint;
    }

    /**
     * Paint for hint text. Theme id 2 passes the bold default typeface through
     * FloatUtils.makeBold. Alignment is left for left hints and centre otherwise, set only when it
     * differs.
     */
    private Paint getBoldLabelPaint(Key key, KeyDrawParams param) {
        if (currentParams != param || boldTextPaint == null) {
            if (boldTextPaint == null) {
                boldTextPaint = new Paint();
                boldTextPaint.setAntiAlias(true);
            }
            if (ThemeManager.getInstance().getThemeId() == 2) {
                boldTextPaint.setTypeface(FloatUtils.makeBold(Typeface.DEFAULT_BOLD));
            } else {
                boldTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
        boldTextPaint.setTextSize(key.getBoldLabelSize(param));
        boldTextPaint.setColor(key.getBoldLabelColor(param));
        applyAlpha(boldTextPaint, param.textAlpha);

        if (key.isHintLeft() && boldTextPaint.getTextAlign() != Paint.Align.LEFT) {
            boldTextPaint.setTextAlign(Paint.Align.LEFT);
        } else if (!key.isHintLeft() && boldTextPaint.getTextAlign() != Paint.Align.CENTER) {
            boldTextPaint.setTextAlign(Paint.Align.CENTER);
        }
        return boldTextPaint;
    }

    /**
     * Paint for the ellipsis. Typeface, size and centre alignment change only with new params,
     * while the colour follows each key.
     */
    private Paint getHintPaint(Key key, KeyDrawParams param) {
        if (currentParams != param || hintPaint == null) {
            if (hintPaint == null) {
                hintPaint = new Paint();
                hintPaint.setAntiAlias(true);
            }
            if (CoolFont.isSupport() && !TextUtils.isEmpty(CoolFont.getInstance().getCoolFontStyle())) {
                hintPaint.setTypeface(Typeface.DEFAULT);
            } else
                hintPaint.setTypeface(param.typeface);
            hintPaint.setTextSize(param.hintTextSize);
            hintPaint.setTextAlign(Paint.Align.CENTER);
        }
        hintPaint.setColor(key.getHintColor(param));
        return hintPaint;
    }

    /**
     * The cached paint is reused only while floating is off, and then only colour and fade alpha
     * are refreshed. Otherwise a new paint is built with a typeface chosen by cool-font and Font
     * support, and a text size of (minKeyWidth - touchDelay) times the spacebar_text_ratio
     * fraction.
     */
    private Paint getSpacebarPaint(Keyboard keyboard) {
        int textColorRes = ThemeManager.getInstance().getColor("spacebarTextColor");
        if (spacebarPaint != null && !FloatingState.isFloatingEnabled()) {
            spacebarPaint.setColor(getSpaceTextColor(keyboard, textColorRes));
            spacebarPaint.setAlpha(alpha);
            return spacebarPaint;
        } else {
            spacebarPaint = new Paint();
            spacebarPaint.setAntiAlias(true);
            spacebarPaint.setTextAlign(Paint.Align.CENTER);

        }
        if (CoolFont.isSupport() && !TextUtils.isEmpty(CoolFont.getInstance().getCoolFontStyle())) {
            spacebarPaint.setTypeface(Typeface.DEFAULT);
        } else if (Font.isSupport()) {
            spacebarPaint.setTypeface(Font.getInstance().getFontType(AppContextHolder.getContext()));
        } else {
            spacebarPaint.setTypeface(Typeface.DEFAULT);
        }
        int spaceWidth = keyboard.minKeyWidth - keyboard.touchDelay;
        float spacebarTextRatio = AppContextHolder.getContext().getResources().getFraction(R.fraction.spacebar_text_ratio, 1, 1);
        spacebarPaint.setColor(getSpaceTextColor(keyboard, textColorRes));
        spacebarPaint.setTextSize(spaceWidth * spacebarTextRatio);
        return spacebarPaint;
    }

    /**
     * With no current theme, the given colour is returned. One named theme with Japanese and 20
     * keys or fewer forces white.
     */
    private int getSpaceTextColor(Keyboard keyboard, int color) {
        KeyboardTheme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        if (currentTheme == null) {
            return color;
        }
        String THeme_Name = currentTheme.getName();

        // Requires an exact, case-sensitive theme-name match and a current language that
        // KeyboardUiHelper reports as Japanese.
        if ("MOBA Games 3D Mechanical".equals(THeme_Name)
                && KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
            if (keyboard.getKeys().length <= 20) {
                return Color.WHITE;
            } else {
                return color;
            }
        }
        return color;
    }

    /**
     * The colour comes from the theme with a default of 0, which is fully transparent, so lines
     * are invisible when the theme lacks the colour.
     */
    private Paint getDividerPaint() {
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setStrokeWidth(DensityUtils.dpToPx(AppContextHolder.getContext(), 1.0f));
            dividerPaint.setStyle(Paint.Style.STROKE);
            int defaultColor = 0;
            int dividerColor = ThemeManager.getInstance().getColor("flatKeyboardDivider", defaultColor);
            dividerPaint.setColor(dividerColor);
        }
        return dividerPaint;
    }

    /**
     * Each call reloads the icon from the keyboard's code-32 key at full alpha. It is tinted with
     * the normal text colour, or the pressed colour when there is editable input and no touch
     * support. If there is no code-32 key, the field keeps and returns the previous icon.
     */
    private Drawable prepareSpaceIcon(Keyboard keyboard) {
        Key key = keyboard.getKeyByCode(32);
        if (key != null) {
            spaceIcon = key.getIconDrawable(keyboard.rowLayout, 0xFF, null);
            if (spaceIcon != null) {
                int color = getKeyTextColor();
                if (KeyboardUiHelper.hasEditableInput() && keyboard != null && !keyboard.isTouchSupported()) {
                    color = getKeyTextColorPressed();
                }
                // A colour of 0 means no multiply filter.
                if (color != 0) {
                    spaceIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                }
            }
        }
        return spaceIcon;
    }

    /**
     * The default is the key centre. Aligned keys are inset by leftPadding, and icon-centred keys
     * shift left by one 'M' width. Icon-left or icon-right keys shift by half of label plus icon
     * plus the 5% gap. Example: key 100, label 40, icon 20 and gap 5 give icon-left x=82.5, with
     * right-aligned text ending there.
     */
    private float computeLabelX(Key key, Drawable hintDrawable) {
        final int width = key.getWidth();
        float x = width * 0.5f;

        if (key.isAlignedLeft()) {
            x = leftPadding;
        } else if (key.isAlignedRight()) {
            x = key.getWidth() - leftPadding;
        } else if (key.isIconCentered()) {
            x -= InputRefresher.measureSampleWidth(heightSampleChars, textPaint);
        } else if (key.isIconOnLeft() && hintDrawable != null) {
            float textWidth = InputRefresher.measureStringWidth(key.getLabel(), textPaint);
            textWidth += hintDrawable.getIntrinsicWidth();
            textWidth += key.getWidth() * 0.05f;
            x += textWidth / 2.0f;
        } else if (key.isIconOnRight() && hintDrawable != null) {
            float textWidth = InputRefresher.measureStringWidth(key.getLabel(), textPaint);
            textWidth += hintDrawable.getIntrinsicWidth();
            textWidth += key.getWidth() * 0.05f;
            x -= textWidth / 2.0f;
        }
        return x;
    }

    /**
     * A null drawable is ignored. Otherwise the padding rect is refreshed, so later background
     * draws use the new padding.
     */
    public void setKeyBackground(Drawable drawable) {
        if (drawable != null) {
            keyBackground = drawable;
            keyBackground.getPadding(keyPaddingRect);
        }
    }

    /**
     * True only when the preference is on and the current theme's name matches the fixed string
     * exactly.
     */
    private boolean isCircleCornerEnabled(Context context) {
        if (PrefUtils.getBoolean(context, "pref_is_show_cricle_corner")) {
            KeyboardTheme currentTheme = ThemeManager.getInstance().getCurrentTheme();
            if ("Wind".equals(currentTheme.getName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * True for special keys under theme id 2 when the keyboard reports touch support. Any
     * exception while looking up the view yields false.
     */
    private boolean isSpecialKeyActive(Key key) {
        if (key.isSpecialKey()
                && ThemeManager.getInstance().getThemeId() == 2) {
            try {
                Keyboard keyboard = KeyboardUiHelper.getKeyboardView().getKeyboard();
                if (keyboard != null && keyboard.isTouchSupported()) {
                    return true;
                }
            } catch (Exception e) {
                //NOP
            }
        }
        return false;
    }


    /**
     * Returns the same drawable after giving it an SRC_ATOP filter of the normal text colour.
     * Returns null when either argument is null, the key is not active, or the colour is 0.
     */
    private Drawable applyKeyTint(Key mKey, Drawable mkeyIcon) {
        Drawable tintDrawable = null;
        if (mKey == null || mkeyIcon == null) {
            return null;
        }

        if (isSpecialKeyActive(mKey)) {
            int color = getKeyTextColor();
            if (color != 0) {
                mkeyIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                tintDrawable = mkeyIcon;
            }
        }
        return tintDrawable;
    }

    /**
     * Normal-state colour of the theme's keyTextColor, with opaque white when the list or the
     * state is missing.
     */
    private int getKeyTextColor() {
        ColorStateList color = ThemeManager.getInstance().getColorStateList(
                "keyTextColor");
        if (color != null) {
            return color.getColorForState(Key.NORMAL_STATE, 0xFFFFFFFF);
        }
        return 0xFFFFFFFF;
    }

    /**
     * Same lookup as getKeyTextColor, but for the pressed state.
     */
    private int getKeyTextColorPressed() {
        ColorStateList color = ThemeManager.getInstance().getColorStateList(
                "keyTextColor");
        if (color != null) {
            return color.getColorForState(Key.PRESSED_STATE, 0xFFFFFFFF);
        }
        return 0xFFFFFFFF;
    }

    /**
     * For codes 10 and -5 it returns DrawableTint.tint of the drawable, either on tablets or when
     * the default locale's language is supported and the current subtype's mode is "mail". All
     * other keys get the drawable unchanged.
     */
    private Drawable maybeMirrorDrawable(Drawable drawable, Key mKey) {

        if (ViewUtils.isTablet() && (mKey.getCode() == 10 || mKey.getCode() == -5)) {
            return DrawableTint.tint(drawable);
        } else {
            // Uses the JVM default locale, not the keyboard's locale.
            String currentLanguage = Locale.getDefault().getLanguage().toLowerCase();
            if (ViewUtils.isLanguageSupported(currentLanguage)) {
                if ("mail".equals(SubtypeManager.getInstance().getCurrentSubtype().getMode())
                        && (mKey.getCode() == 10
                        || mKey.getCode() == -5)) {
                    return DrawableTint.tint(drawable);
                }
            }
            return drawable;
        }
    }
}
