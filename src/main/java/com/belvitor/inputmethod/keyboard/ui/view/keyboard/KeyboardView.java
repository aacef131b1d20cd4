/*
 * Draws a Keyboard's keys and routes its input. Styled attributes build the KeyDrawParams, the
 * KeyDetector and the PointerTracker settings, and a chain of presenter entries (keyboard, key
 * preview, long press, touch, key events) is registered on an EntryManager and given the XML
 * attributes. setKeyboard binds a keyboard to the detector and to every existing PointerTracker,
 * then marks all keys for repaint, while invalidateKey marks single keys. Drawing repaints either
 * everything or only the dirty keys, through an offscreen bitmap below API 26 and straight onto
 * the canvas otherwise. Handwriting strokes are painted over the keys, and hover events reach an
 * accessibility tracker when it is enabled.
 */
package com.belvitor.inputmethod.keyboard.ui.view.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.latin.utils.CollectionUtils;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.accessibility.KeyboardHoverTracker;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.KeyboardActionListener;
import com.belvitor.inputmethod.keyboard.KeyDetector;
import com.belvitor.inputmethod.keyboard.Keyboard;
import com.belvitor.inputmethod.keyboard.MoreKeysKeyboardView;
import com.belvitor.inputmethod.keyboard.PointerTracker;
import com.belvitor.inputmethod.keyboard.internal.KeyDrawParams;
import com.belvitor.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardKeyRenderer;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryManager;
import com.belvitor.inputmethod.keyboard.ui.interaction.KeyEventDispatcher;
import com.belvitor.inputmethod.keyboard.ui.entry.interaction.KeyPreviewPresenter;
import com.belvitor.inputmethod.keyboard.ui.entry.interaction.KeyboardPresenter;
import com.belvitor.inputmethod.keyboard.ui.interaction.LongPressController;
import com.belvitor.inputmethod.keyboard.ui.interaction.TouchDispatcher;
import com.belvitor.modularization.Font;

import java.util.HashSet;
import java.util.Iterator;

public class KeyboardView extends View {
    private KeyDetector keyDetector;
    private KeyboardHoverTracker hoverTracker;

    protected Keyboard keyboard;
    /**
     * Set when every key must be repainted; while it is true, invalidateKey stops collecting
     * single keys because the full pass covers them.
     */
    private boolean needsRedraw;
    protected float verticalGap;

    protected KeyVisualAttributes keyStyle;

    /**
     * Offscreen bitmap used only on the pre-26 drawing path; bufferCanvas draws into it once
     * allocateBuffer has produced one.
     */
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private Paint bufferPaint;
    protected KeyboardKeyRenderer keyRenderer;

    /**
     * One tracker per pointer ID, created on first use and kept for the life of the view.
     */
    private SparseArray<PointerTracker> pointerTrackers = new SparseArray<>();
    private EntryManager presenterHolder;

    private KeyboardPresenter keyboardPresenter;
    private KeyPreviewPresenter keyPreview;
    private LongPressController gestureHandler;
    private TouchDispatcher touchListener;
    private KeyEventDispatcher actionListener;

    protected KeyDrawParams keyParams;
    private boolean drawEnabled = true;

    /**
     * Keys waiting for a partial repaint; the set is emptied at the end of every drawKeys call.
     */
    private HashSet<Key> dirtyKeys;
    private Rect tempRect;
    private Rect keyRect;
    /**
     * Union of the dirty key rectangles, used as the clip for a partial repaint.
     */
    private Region clipRegion;

    public KeyboardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.keyboardViewStyle);
    }

    public KeyboardView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);

        keyParams = new KeyDrawParams();
        dirtyKeys = CollectionUtils.newHashSet();
        tempRect = new Rect();
        keyRect = new Rect();
        clipRegion = new Region();
        bufferCanvas = new Canvas();
        bufferPaint = null;
        keyRenderer = new KeyboardKeyRenderer();
        keyRenderer.loadAttributes(this, attrs);
        // readStyles creates keyDetector, which setKeyboard and newly created trackers depend on.
        readStyles(attrs, defStyle);
        initPresenters(attrs);

        // hoverTracker stays null unless this flag is set; dispatchHoverEvent checks the same flag
        // before using it.
        if (FeatureFlags.ENABLE_ACCESSIBILITY) {
            hoverTracker = new KeyboardHoverTracker(this);
        }
    }

    private void readStyles(AttributeSet attrs, int defStyle) {
        // Each TypedArray here is recycled right after its values are read.
        TypedArray keyAttr = getContext().obtainStyledAttributes(attrs, R.styleable.Keyboard_Key, defStyle, R.style.KeyboardView);
        this.keyStyle = KeyVisualAttributes.fromAttributes(keyAttr);

        if (Font.isSupport()) {
            keyStyle.setFontType(Font.getInstance().getFontType(getContext()));
        }

        keyAttr.recycle();

        TypedArray mkbAttr = getContext().obtainStyledAttributes(attrs, R.styleable.MainKeyboardView, R.attr.mainKeyboardViewStyle, R.style.MainKeyboardView);
        // Attributes are read by index, so these indices must match their positions in the
        // MainKeyboardView styleable.
        float keyHysteresisDistance = mkbAttr.getDimension(35, 0.0F);
        float keyHysteresisDistanceForSlidingModifier = mkbAttr.getDimension(36, 0.0F);
        keyDetector = new KeyDetector(keyHysteresisDistance, keyHysteresisDistanceForSlidingModifier);
        PointerTracker.initResources(getResources());
        PointerTracker.setParameters(mkbAttr);
        mkbAttr.recycle();

        TypedArray kbdAttr = getContext().obtainStyledAttributes(attrs, R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        this.verticalGap = kbdAttr.getDimension(16, 0.0F);
        kbdAttr.recycle();
    }

    protected void initPresenters(AttributeSet attributes) {
        keyboardPresenter = new KeyboardPresenter();
        keyPreview = new KeyPreviewPresenter();
        gestureHandler = new LongPressController();
        touchListener = new TouchDispatcher();
        // The key event dispatcher is a shared singleton, unlike the other presenters, which are
        // created per view.
        actionListener = KeyEventDispatcher.getInstance();
        presenterHolder = new EntryManager(this);
        // Entries are added in this order, and all of them receive the same AttributeSet through
        // dispatchData.
        presenterHolder.addEntry(keyboardPresenter)
                .addEntry(keyPreview).addEntry(gestureHandler)
                .addEntry(touchListener).addEntry(actionListener).dispatchData(attributes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Keyboard kb = this.keyboard;

        if (kb == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The measured size is the keyboard's columns and rows plus padding; for example,
            // columns 1080, rows 600 and zero padding measure 1080 by 600.
            int width = kb.columns + this.getPaddingLeft() + this.getPaddingRight();
            int height = kb.rows + this.getPaddingTop() + this.getPaddingBottom();
            this.setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout pass also refreshes the key preview.
        updateKeyPreview();
    }

    public void updateKeyPreview() {
        if (keyPreview != null) {
            keyPreview.refresh();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Before API 26 keys are drawn through an offscreen bitmap
        if (Build.VERSION.SDK_INT < 26) {
            drawKeysBuffered(canvas);
        } else {
            drawKeys(canvas, true);
        }

        // Handwriting strokes are drawn last, so they appear above the keys on both drawing paths.
        com.android.inputmethod.b.HandwritingManager.getInstance().drawStroke(canvas);
    }

    public PointerTracker getTrackerForPointer(final int pointerId) {
        PointerTracker tracker = this.pointerTrackers.get(pointerId);
        // A new tracker is wired to this view's preview, long-press controller, action listener
        // and current detector; setKeyboard later pushes a new detector to every stored tracker.
        if (tracker == null) {
            tracker = new PointerTracker(pointerId);
            tracker.setKeyPreviewPresenter(keyPreview);
            tracker.setLongPressController(gestureHandler);
            tracker.setActionListener(actionListener);
            tracker.setKeyDetector(keyDetector);
            pointerTrackers.put(pointerId, tracker);
        }
        return tracker;
    }

    public SparseArray<PointerTracker> getPointerTracker() {
        return this.pointerTrackers;
    }

    public void setKeyboard(final Keyboard keyboard) {
        // Handwriting mode is started or stopped on every keyboard switch, according to the new
        // keyboard.
        if (com.android.inputmethod.b.HandwritingManager.isHandwritingMode(keyboard)) {
            com.android.inputmethod.b.HandwritingManager.getInstance().start();
        } else {
            com.android.inputmethod.b.HandwritingManager.getInstance().stop();
        }

        // The detector's offsets undo the view padding and add the vertical gap; with paddingLeft
        // 4, paddingTop 6 and verticalGap 2, the offsets are -4 and -4.
        this.keyDetector.setKeyboard(keyboard, (float)(-this.getPaddingLeft()), (float)(-this.getPaddingTop()) + this.verticalGap);
        for (int i = 0; i < pointerTrackers.size(); ++i) {
            pointerTrackers.valueAt(i).setKeyDetector(keyDetector);
        }
        // The same difference, minKeyWidth minus touchDelay, is computed again in drawKey when
        // per-key params are derived.
        int keyHysteresisDistanceSquared = keyboard.minKeyWidth - keyboard.touchDelay;
        this.keyboard = keyboard;
        this.keyParams.updateParams(keyHysteresisDistanceSquared, this.keyStyle, this.keyboard);
        this.keyParams.updateParams(keyHysteresisDistanceSquared, keyboard.gestureInfo,
                this.keyboard);
        this.keyParams.alpha = 255;
        // All keys are marked for repaint and layout is requested, because onMeasure takes its
        // size from the keyboard.
        this.invalidateAllKeys();
        this.requestLayout();
    }

    public void dismissKeyPreview() {
        if (keyPreview != null) {
            this.keyPreview.dismiss();
        }
    }

    public Keyboard getKeyboard() {
        return this.keyboard;
    }

    public Key getKeyAt(int x, int y) {
        return this.keyDetector.getKeyAt(x, y, false, true);
    }

    public void simulateTap(Key key) {
        // Builds a synthetic event at the centre of the key's hit box and sends it to the touch
        // dispatcher. It then changes only the event's action and sends it again before recycling
        // it.
        MotionEvent event = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), 0, key.getHitBox().centerX(), key.getHitBox().centerY(), 0);
        touchListener.dispatchTouch(event);
        event.setAction(1);
        touchListener.dispatchTouch(event);
        event.recycle();
    }

    public KeyDrawParams getKeyParams() {
        return this.keyParams;
    }

    public KeyDetector getKeyDetector() {
        return this.keyDetector;
    }

    /**
     * Codes that pass KeyCodeUtils.isValidCoordinate are adjusted by the detector. All other codes are returned unchanged.
     */
    public int getAdjustedCode(int code) {
        return com.android.inputmethod.latin.KeyCodeUtils.isValidCoordinate(code) ? this.keyDetector.adjustX(code) : code;
    }

    /**
     * Uses the same test as getAdjustedCode, but adjusts through the detector's adjustY.
     */
    public int getAdjustedCodeAlt(int code) {
        return com.android.inputmethod.latin.KeyCodeUtils.isValidCoordinate(code) ? this.keyDetector.adjustY(code) : code;
    }

    public boolean isKeyPreviewShowing() {
        return keyPreview.isShowing();
    }

    public boolean isKeyPreviewOrMoreKeysShowing() {
        // True when the preview is visible or when any PointerTracker reports itself active.
        return keyPreview.isShowing() || PointerTracker.isAnyTrackerActive();
    }

    public void sendText(String text, int start, int end, int wordBeforeEnd, int wordAfterStart, int length) {
        // Passes the text and its five positions to the preview, with no key.
        keyPreview.showPreview(null, text, start, end, wordBeforeEnd, wordAfterStart, length);
    }

    public void updatePointer(PointerTracker tracker) {
        keyPreview.onPointerUpdated(tracker);
    }

    public void invalidateAllKeys() {
        // Clearing the dirty set is safe here, because needsRedraw makes the next draw repaint
        // every key.
        dirtyKeys.clear();
        needsRedraw = true;
        this.invalidate();
    }

    public void invalidateKey(Key key) {
        // The call is ignored while a full redraw is pending or when key is null; duplicates
        // collapse in the set.
        if (!needsRedraw && key != null) {
            dirtyKeys.add(key);
            this.invalidate();
        }
    }

    public void updateKeyboardState(boolean shiftLocked, boolean shiftToggled) {
        keyRenderer.updateFade(this, shiftLocked, shiftToggled);
    }

    public void setShiftState(boolean value) {
        if (keyboard == null) {
            return;
        }

        // Looks up the key with code -7 on the current keyboard; nothing happens when there is no
        // keyboard or no such key.
        Key key = this.keyboard.getKeyByCode(-7);
        if (key == null) {
            return;
        }

        key.setActive(value);
        invalidateKey(key);
    }

    public KeyboardActionListener getActionListener() {
        return this.actionListener;
    }

    public int getShiftMode() {
        if (keyboard == null) {
            return 0;
        } else {
            // Maps the keyboard id's elementId to a mode: 1 gives 1, 2 gives 5, 3 and 4 give 3,
            // and any other value, or no keyboard, gives 0.
            switch (this.keyboard.id.elementId) {
                case 1:
                    return 1;
                case 2:
                    return 5;
                case 3:
                case 4:
                    return 3;
                default:
                    return 0;
            }
        }
    }

    private void drawKeysBuffered(final Canvas canvas) {
        int returnValue;
        // Nothing is dirty and a buffer exists, so the existing bitmap is simply copied to the
        // screen below.
        if (!needsRedraw && dirtyKeys.isEmpty() && buffer != null) {
            returnValue = 0;
        } else {
            returnValue = allocateBuffer();
            // A freshly allocated bitmap holds no keys yet, so a full redraw into it is forced.
            if (returnValue == 2) {
                Bitmap bitmap = buffer;
                if (bitmap != null) {
                    needsRedraw = true;
                    bufferCanvas.setBitmap(bitmap);
                }
            }
            // When allocation failed, the keys are painted straight onto the screen canvas and the
            // bitmap copy below is skipped.
            if (returnValue != 1) {
                drawKeys(bufferCanvas, false);
            } else {
                drawKeys(canvas, true);
            }
        }
        if (returnValue != 1) {
            Bitmap bitmap = buffer;
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            }
        }
    }

    private void drawKeys(final Canvas canvas, boolean isFullRefresh) {
        if (keyboard == null) {
            return;
        }
        // A partial repaint requires no pending full redraw, at least one dirty key and the
        // buffered path; dirty keys that are no longer on the current keyboard are skipped.
        if (!needsRedraw && !this.dirtyKeys.isEmpty() && !isFullRefresh) {
            clipRegion.setEmpty();
            Iterator dirtyKey = dirtyKeys.iterator();

            while (dirtyKey.hasNext()) {
                Key key = (Key) dirtyKey.next();
                if (keyboard.hasKey(key)) {
                    int left = key.getX() + getPaddingLeft();
                    int top = key.getY() + getPaddingTop();
                    keyRect.set(left, top, left + key.getWidth(), top + key.getHeight());
                    clipRegion.union(keyRect);
                }
            }
        } else {
            // Otherwise the clip covers the whole view.
            clipRegion.set(0, 0, getWidth(), getHeight());
        }
        // On the buffered path the clipped area is cleared and the background redrawn first, so
        // old key pixels inside it are removed before the keys are repainted.
        if (!isFullRefresh) {
            // Region.Op.REPLACE discards any clip already set on the canvas.
            canvas.clipPath(this.clipRegion.getBoundaryPath(), Region.Op.REPLACE);
            canvas.drawColor(-16777216, PorterDuff.Mode.CLEAR);
            Drawable bg = getBackground();
            if (bg != null) {
                bg.draw(canvas);
            }
        }
        if (!needsRedraw && !dirtyKeys.isEmpty() && !isFullRefresh) {
            Iterator keys = dirtyKeys.iterator();

            while (keys.hasNext()) {
                Key key = (Key) keys.next();
                if (keyboard.hasKey(key)) {
                    drawKey(key, canvas);
                }
            }
        } else {
            // A full refresh, a pending full redraw or an empty dirty set each lead to repainting
            // every key.
            Key[] keys = keyboard.getKeys();
            for (Key key : keys) {
                drawKey(key, canvas);
            }
        }

        // Grid lines are drawn for every keyboard view except MoreKeysKeyboardView instances.
        if (!(this instanceof MoreKeysKeyboardView)) {
            keyRenderer.drawGridLines(keyboard, canvas);
        }

        // Resetting both flags ends the pending repaint; keys invalidated after this start a new
        // dirty set.
        dirtyKeys.clear();
        needsRedraw = false;
    }

    private void drawKey(Key key, Canvas canvas) {
        // Each key is drawn in its own coordinates: the canvas is moved to the key's draw X and Y
        // plus padding, then moved back at the end so later keys are not offset.
        int left = key.getDrawX() + getPaddingLeft();
        int top = key.getY() + getPaddingTop();
        canvas.translate(left, top);
        KeyDrawParams params = keyParams;
        // Keys with their own visual attributes get derived params; all other keys share
        // keyParams.
        if (key.getVisualAttributes() != null) {
            int int1 = keyboard.minKeyWidth - keyboard.touchDelay;
            params = keyParams.deriveParams(int1, key.getVisualAttributes(), keyboard);
        }

        // Spacer keys get no background but are still passed to drawKey.
        if (!key.isSpacer()) {
            keyRenderer.drawKeyBackground(key, canvas, -1);
        }

        keyRenderer.drawKey(keyboard, key, canvas, params, -1);
        canvas.translate(-left, -top);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenterHolder != null) {
            presenterHolder.releaseEntries();
        }
        // The bitmap is freed on detach; because buffer is then null, the next buffered draw
        // allocates a new one.
        releaseBuffer();
    }

    // Returns 0 when the buffer is kept, 2 when a new one was allocated, 1 when allocation failed
    private int allocateBuffer() {
        if (getWidth() == 0) {
            return 0;
        } else if (getHeight() == 0) {
            return 0;
        } else if (buffer != null && buffer.getWidth() == getWidth() && buffer.getHeight() == getHeight()) {
            return 0;
        } else {
            // The old bitmap is freed before the new allocation, so two full-size bitmaps are
            // never held at once here.
            releaseBuffer();
            try {
                buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                return 2;
            } catch (Throwable ignored) {
                return 1;
            }
        }
    }

    private void releaseBuffer() {
        // The canvas is detached from the bitmap before the bitmap is recycled.
        bufferCanvas.setBitmap(null);
        bufferCanvas.setMatrix(null);
        if (buffer != null) {
            buffer.recycle();
            buffer = null;
        }
    }

    private boolean isHoverEnabled() {
        return KeyboardUiHelper.isAccessibilityEnabled();
    }

    @Override
    protected boolean dispatchHoverEvent(final MotionEvent event) {
        // Hover events also go to the accessibility tracker when it is active
        if (FeatureFlags.ENABLE_ACCESSIBILITY && isHoverEnabled()) {
            hoverTracker.onHoverEvent(event);
        }

        return super.dispatchHoverEvent(event);
    }

}
