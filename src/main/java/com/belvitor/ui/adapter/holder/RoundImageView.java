/*
 * Circular image view with a ring border. Whatever image is set is turned into a bitmap, drawn
 * through a BitmapShader scaled in the manner of center-crop, and clipped to a circle inside a
 * stroked ring. Size changes and the setters that change the image or the border width go through
 * rebuildShader, which recomputes the paints, both radii and the shader matrix. Through the
 * layoutReady and pendingUpdate flags, a rebuild is deferred until the constructor finishes. Only
 * CENTER_CROP is accepted as the scale type.
 */
package com.belvitor.ui.adapter.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belvitor.widget.RatioImageView;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends RatioImageView {
  private final RectF innerRect = new RectF();
  private final RectF viewRect = new RectF();
  private final Matrix shaderMatrix = new Matrix();
  private final Paint bitmapPaint = new Paint();
  private final Paint borderPaint = new Paint();
  private final Paint borderOuterPaint = new Paint();

  private static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
  private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
  private static final int DEFAULT_COLOR = Color.parseColor("#eeeeee");

  private Bitmap bitmap;
  private BitmapShader shader;
  private int bitmapWidth;
  private int bitmapHeight;

  private float innerRadius;
  private float outerRadius;
  private int borderColor = DEFAULT_COLOR;
  private int borderWidth = 1;

  private int bgColor = DEFAULT_COLOR;

  /**
   * ImageView's constructor can call the image setters before this constructor's body runs; these
   * flags have no initializers, so values set during that call survive, and rebuildShader only
   * records the request until layoutReady is true.
   */
  private boolean layoutReady;
  private boolean pendingUpdate;

  /**
   * 构造函数
   *
   * @param context Context
   */
  public RoundImageView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    // Calls the parent's setScaleType directly, because the override below never passes a value on
    // and throws for anything but CENTER_CROP.
    super.setScaleType(DEFAULT_SCALE_TYPE);

    final TypedArray a = context.obtainStyledAttributes(attrs,
        com.mm.vict.inputmethod.R.styleable.RoundImageView, defStyle, 0);

    // Styleable index 1 is the border width in pixels (default 1), index 0 the border color and
    // index 2 the background color, both defaulting to #eeeeee.
    borderWidth = a.getDimensionPixelSize(1, 1);
    borderColor = a.getColor(0, DEFAULT_COLOR);
    bgColor = a.getColor(2, DEFAULT_COLOR);
    a.recycle();

    layoutReady = true;

    if (pendingUpdate) {
      rebuildShader();
      pendingUpdate = false;
    }
  }

  /**
   * 构造函数
   *
   * @param context Context
   */
  public RoundImageView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @Override
  public ImageView.ScaleType getScaleType() {
    return DEFAULT_SCALE_TYPE;
  }

  @Override
  public void setScaleType(final ImageView.ScaleType scaleType) {
    if (scaleType != DEFAULT_SCALE_TYPE) {
      throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
    }
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    if (getDrawable() == null) {
      return;
    }
    // Drawn back to front: a filled bgColor disc just inside the ring, then the ring stroked along
    // outerRadius, then the bitmap disc. For a 100 x 100 view with borderWidth 4, outerRadius is
    // 48, the stroke covers radii 46 to 50, the bitmap disc has radius 46 and the bgColor disc has
    // radius 44.
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius -
        borderWidth, borderOuterPaint);
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius, borderPaint);
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, bitmapPaint);
  }

  @Override
  protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    rebuildShader();
  }

  /**
   * 设置边框的颜色
   *
   * @param borderColor 边框颜色
   */
  public void setBorderColor(final int borderColor) {
    if (borderColor == this.borderColor) {
      return;
    }

    this.borderColor = borderColor;
    borderPaint.setColor(this.borderColor);
    invalidate();
  }

  public int getBorderWidth() {
    return borderWidth;
  }

  /**
   * 设置边框宽度
   *
   * @param borderWidth new width for the border.
   */
  public void setBorderWidth(final int borderWidth) {
    if (borderWidth == this.borderWidth) {
      return;
    }

    this.borderWidth = borderWidth;
    // Unlike the color, a new width needs a full rebuild, because both radii and the shader offset
    // depend on it.
    rebuildShader();
  }

  /**
   * @see android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
   */
  @Override
  public void setImageBitmap(final Bitmap bm) {
    super.setImageBitmap(bm);
    bitmap = bm;
    rebuildShader();
  }

  /**
   * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
   */
  @Override
  public void setImageDrawable(final Drawable drawable) {
    super.setImageDrawable(drawable);
    bitmap = toBitmap(drawable);
    rebuildShader();
  }

  /**
   * @see android.widget.ImageView#setImageResource(int)
   */
  @Override
  public void setImageResource(final int resId) {
    super.setImageResource(resId);
    bitmap = toBitmap(getDrawable());
    rebuildShader();
  }

  /**
   * 生成Bitmap形式
   *
   * @param drawable Drawable
   * @return Bitmap
   */
  private Bitmap toBitmap(final Drawable drawable) {
    if (drawable == null) {
      return null;
    }

    if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }

    try {
      Bitmap bitmap;

      // Color drawables and drawables without an intrinsic size are rendered into a 1 x 1 bitmap,
      // which the shader matrix then scales up to fill the circle.
      if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
          || drawable.getIntrinsicHeight() <= 0) {
        bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
      } else {
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
            BITMAP_CONFIG);
      }

      final Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
      return bitmap;
    } catch (OutOfMemoryError e) {
      // If the bitmap cannot be allocated, null is returned, and rebuildShader then returns before
      // creating a shader.
      return null;
    }
  }

  /**
   * 设置shader并绘制
   */
  private void rebuildShader() {
    if (!layoutReady) {
      pendingUpdate = true;
      return;
    }
    if (null == bitmap) {
      return;
    }
    shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

    bitmapPaint.setAntiAlias(true);
    bitmapPaint.setShader(shader);
    bitmapPaint.setColor(bgColor);

    borderPaint.setStyle(Paint.Style.FILL);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAntiAlias(true);
    borderPaint.setColor(borderColor);
    borderPaint.setStrokeWidth(borderWidth);

    borderOuterPaint.setStyle(Paint.Style.FILL);
    borderOuterPaint.setAntiAlias(true);
    borderOuterPaint.setColor(bgColor);

    bitmapHeight = bitmap.getHeight();
    bitmapWidth = bitmap.getWidth();


    viewRect.set(0, 0, getWidth(), getHeight());
    // Half the view's smaller side minus half the border width, so the stroke, centered on this
    // radius, ends exactly at the view edge.
    outerRadius = Math.min((viewRect.height() - borderWidth) / 2,
        (viewRect.width() - borderWidth) / 2);

    innerRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth,
        viewRect.height() - borderWidth);
    innerRadius = Math.min(innerRect.height() / 2, innerRect.width() / 2);

    updateShaderMatrix();
    invalidate();
  }

  /**
   * 更新{@link android.graphics.Shader}
   */
  private void updateShaderMatrix() {
    float scale;
    float dx = 0;
    float dy = 0;

    shaderMatrix.set(null);

    // Compares aspect ratios without division: a bitmap relatively wider than innerRect is scaled
    // to innerRect's height and centered horizontally, and any other is scaled to its width and
    // centered vertically. For a 200 x 100 bitmap in a 92 x 92 rect, scale is 0.92, the scaled
    // width is 184, and dx = (92 - 184) / 2 = -46.
    if (bitmapWidth * innerRect.height() > innerRect.width() * bitmapHeight) {
      scale = innerRect.height() / (float) bitmapHeight;
      dx = (innerRect.width() - bitmapWidth * scale) * 0.5f;
    } else {
      scale = innerRect.width() / (float) bitmapWidth;
      dy = (innerRect.height() - bitmapHeight * scale) * 0.5f;
    }

    shaderMatrix.setScale(scale, scale);
    // Offsets are rounded by adding 0.5 and truncating toward zero, then shifted by borderWidth so
    // the image starts inside the border; in the example above, x becomes (int)(-45.5) + 4 = -41.
    shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

    shader.setLocalMatrix(shaderMatrix);
  }
}
