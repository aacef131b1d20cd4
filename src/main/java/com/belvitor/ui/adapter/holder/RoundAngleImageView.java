/*
 * Image view that imitates rounded corners by painting over the four corners after the image is
 * drawn. onDraw lets the parent class draw first. It then fills, at each corner, the area between
 * the corner's square and a quarter ellipse with radii cornerWidth and cornerHeight, using the
 * background_color resource. The result looks rounded only over a backdrop of that same color.
 */
package com.belvitor.ui.adapter.holder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.mm.vict.inputmethod.R;
import com.belvitor.widget.RatioImageView;

public class RoundAngleImageView extends RatioImageView {

    private Paint fillPaint;
    private Paint xferPaint;
    private int cornerWidth = 20;
    private int cornerHeight = 20;

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * With attributes, styleable index 1 gives cornerWidth and index 0 gives cornerHeight, each
     * defaulting to 20 raw pixels; without attributes, the 20 is scaled by density, so at density
     * 3 each radius becomes 60 pixels.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            cornerWidth = t.getDimensionPixelSize(1, cornerWidth);
            cornerHeight = t.getDimensionPixelSize(0, cornerHeight);
            t.recycle();
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            cornerWidth *= metrics.density;
            cornerHeight *= metrics.density;
        }

        fillPaint = new Paint();
        fillPaint.setColor(context.getResources().getColor(R.color.background_color));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        xferPaint = new Paint();
        xferPaint.setXfermode(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The corners are painted after super.onDraw so they cover the image, and they share one
        // paint, so their order has no visible effect.
        drawTopLeft(canvas);
        drawBottomLeft(canvas);
        drawTopRight(canvas);
        drawBottomRight(canvas);
    }


    //左上角
    private void drawTopLeft(Canvas canvas) {
        // The ellipse's bounding box is twice the radii, so its center is (cornerWidth,
        // cornerHeight) and the arc runs from its top point back to its left point at (0,
        // cornerHeight), enclosing only the corner area outside the curve.
        Path path = new Path();
        //移动到射线开始点
        path.moveTo(0, cornerHeight);
        //绘制一条直线
        path.lineTo(0, 0);
        //绘制一条直线
        path.lineTo(cornerWidth, 0);
        // 绘制一段弧度
        path.arcTo(new RectF(0, 0, cornerWidth * 2, cornerHeight * 2), //弧度外界
                -90,//弧度开始角度，0表示从横坐标轴正向开始，再绕顺时针转-90角度，再接着画.
                -90); //弧度角度
        // 默认连接开始点终点
        path.close(); // 进行封闭
        // 以paint填充
        canvas.drawPath(path, fillPaint);
    }

    //左下角
    private void drawBottomLeft(Canvas canvas) {
        Path path = new Path();
        // Mirrors the top-left corner against the bottom edge: the arc starts at the bottom of the
        // ellipse (90 degrees) and sweeps clockwise to its left point (0, height - cornerHeight).
        path.moveTo(0, getHeight() - cornerHeight);
        path.lineTo(0, getHeight());
        path.lineTo(cornerWidth, getHeight());
        path.arcTo(new RectF(0 /* 圆弧的外接矩形，左 */,
                        getHeight() - cornerHeight * 2 /* 圆弧外接矩形，上 */,
                        cornerWidth * 2 /* 经过计算移动到终点的位置x坐标，右 */,
                        getHeight() /* 经过计算移动到终点的位置y坐标，下 */),
                90 /* 偏移开始角度 */, 90 /* 扫过角度 */);
        path.close();
        canvas.drawPath(path, fillPaint);
    }

    //右下角
    private void drawBottomRight(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerHeight);
        path.arcTo(new RectF(getWidth() - cornerWidth * 2, getHeight() - cornerHeight * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, fillPaint);
    }

    //右上角
    private void drawTopRight(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerWidth, 0);
        // The arc begins at -90 degrees, the top point (width - cornerWidth, 0), which is where
        // the straight lines ended, so arcTo adds no connecting segment.
        path.arcTo(new RectF(getWidth() - cornerWidth * 2, 0, getWidth(), 0 + cornerHeight * 2), -90, 90);
        path.close();
        canvas.drawPath(path, fillPaint);
    }

}
