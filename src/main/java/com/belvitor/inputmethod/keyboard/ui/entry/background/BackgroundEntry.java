/*
 * Paints the keyboard background from the current theme and can swap in a blurred copy. handleData
 * sets a fresh copy of the theme's keyboardBackground drawable. applyBlurBackground reuses a
 * cached blurred drawable or builds one on a single worker thread, then applies it on the view's
 * thread. Until handleData has set background, createBlurredBackground returns without building
 * anything. Once built, the blurred drawable is kept and is not rebuilt when handleData loads a
 * new background.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryBase;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.util.BitmapUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundEntry extends EntryBase {
    private Drawable background;
    private BitmapDrawable blurredBackground;
    /**
     * A single thread, so blur jobs run one after another.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Rect savedBounds = new Rect();

    @Override
    protected void handleData(Object object) {
        // newDrawable gives this view its own instance, so the bounds changed while blurring
        // belong to this copy alone.
        background = ThemeManager.getInstance().getDrawable("keyboardBackground").getConstantState().newDrawable();
        view.setBackground(background);
    }

    public void applyBlurBackground() {
        if (blurredBackground != null) {
            view.setBackground(blurredBackground);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    createBlurredBackground();
                    // The result is applied through view.post because views must be changed on the
                    // UI thread; if building failed, nothing is set.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (blurredBackground != null) {
                                view.setBackground(blurredBackground);
                            }
                        }
                    });
                }
            });
        }
    }

    private void createBlurredBackground() {
        if (blurredBackground != null) {
            return;
        }
        if (background == null) {
            return;
        }
        // Only bitmap and nine-patch backgrounds are blurred; any other drawable leaves the
        // background as it is.
        if (!(background instanceof BitmapDrawable
                || background instanceof NinePatchDrawable)) {
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // Before layout the view reports a size of 0, so the keyboard helper supplies the
        // dimensions instead.
        if (width == 0 || height == 0) {
            width = KeyboardUiHelper.getKeyboardHeightFromResources();
            height = KeyboardUiHelper.getKeyboardTotalHeight();
        }
        // render at a third of the size before blurring
        float sizeScale = 0.33333334f;
        // The scaled sizes are truncated to int: a 1080 by 900 view renders into a 360 by 300
        // bitmap.
        width *= sizeScale;
        height *= sizeScale;
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // this theme gets a flat color instead of a blurred copy
            if ("Game KB".equals(ThemeManager.getInstance().getCurrentTheme().getName())) {
                bitmap.eraseColor(Color.parseColor("#24272C"));
                blurredBackground = new BitmapDrawable(view.getResources(), bitmap);
            } else {
                Canvas canvas = new Canvas(bitmap);
                // The bounds are saved and restored around the draw so that drawing into the small
                // bitmap does not change how the drawable is laid out on the view.
                savedBounds.set(background.getBounds());
                background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                background.draw(canvas);
                background.setBounds(savedBounds);

                Bitmap blurredBitmap = BitmapUtils.blur(view.getContext(), bitmap, 25f);
                blurredBackground = new BitmapDrawable(view.getResources(), blurredBitmap);
                // blur may return the same bitmap, so the source is recycled only when a separate
                // bitmap came back.
                if (bitmap != blurredBitmap) {
                    bitmap.recycle();
                }
            }

        } catch (Exception e) {

        }
    }

    public void onShow() {
    }

    public void onHide() {

    }

    @Override
    protected void release() {
    }
}
