/*
 * Glide bitmap transformation that rescales a source bitmap to the width and height of the
 * rectangle returned by c_2.a for the source size and a fixed target size. The static factory a
 * builds one, and transform uses neither the pool nor Glide's requested output size.
 */
package com.lyft.android.scissors;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Scales the source bitmap to the crop rectangle computed for the target size.
 */
class e_2 extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
  /**
   * Target width passed to the constructor and fed to c_2.a.
   */
  private final int b;
  private final int c;

  public e_2(BitmapPool pool, int targetWidth,
      int targetHeight) {
    super((BitmapPool) pool);
    this.b = targetWidth;
    this.c = targetHeight;
  }

  @Override protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
    // outWidth and outHeight are not read, so only the stored target size shapes the result.
    Rect cropRect = c_2.a(source.getWidth(), source.getHeight(),
        b, c);
    // Filtering is on for smoother scaling; if the sizes already match, Bitmap.createScaledBitmap
    // may return the source itself.
    return Bitmap.createScaledBitmap(source, cropRect.width(), cropRect.height(), true);
  }

  public static com.bumptech.glide.load.resource.bitmap.BitmapTransformation a(BitmapPool pool, int targetWidth, int targetHeight) {
    return new e_2(pool, targetWidth, targetHeight);
  }
}
