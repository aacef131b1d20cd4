/*
 * Turns touch events into a smoothed on-screen path and a list of integer points for each stroke.
 * A down event starts a stroke and each move adds a quadratic curve. An up event hands the points
 * to the manager and schedules clearRunnable 500 ms later. A new down within that time cancels it,
 * so strokes of one drawing build up together. When the clear runs, the path is erased, the
 * keyboard view is redrawn and the manager clears the recognizer's strokes. A gesture that starts
 * outside the drawing region is ignored until the finger lifts.
 */
package com.android.inputmethod.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.DensityUtils;
import com.belvitor.util.Logger;
import com.belvitor.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

class StrokeRenderer {
	/**
	 * Posted on the touched view after each stroke and removed on the next touch down.
	 */
	private final Runnable clearRunnable = () -> clearPath();
	private HandwritingManager manager;
	private Paint paint;
	private Path path;
	private List<Point> points;
	private Rect drawRegion;
	/**
	 * The previous touch position, used as the control point for midpoint smoothing.
	 */
	private float lastX;
	private float lastY;
	private int color;
	/**
	 * Set when a touch begins outside drawRegion and cleared by that gesture's up event.
	 */
	private boolean outOfRegion;
	
	StrokeRenderer(HandwritingManager manager) {
		this.points = new ArrayList<Point>();
		this.lastX = 0.0F;
		this.lastY = 0.0F;
		this.color = -16777216;
		this.outOfRegion = false;
		this.manager = manager;
	}
	
	void initialize() {
		this.createPaint();
		this.createPath();
	}
	
	private void createPaint() {
		this.paint = new Paint();
		this.paint.setColor(this.color);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeJoin(Paint.Join.ROUND);
		this.paint.setStrokeCap(Paint.Cap.ROUND);
		this.paint.setStrokeWidth(DensityUtils.dp(AppContextHolder.getContext(), 3.0F));
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
	}
	
	private void createPath() {
		this.path = new Path();
		this.path.moveTo(0.0F, 0.0F);
	}
	
	void draw(Canvas canvas) {
		canvas.drawPath(this.path, this.paint);
	}
	
	void setColor(int c) {
		// Keeps the Paint untouched when the color is unchanged.
		if (c == this.color) {
			return;
		} else {
			this.color = c;
			this.paint.setColor(this.color);
		}
	}
	
	private void clearPath() {
		this.path.reset();
		
		View view = KeyboardUiHelper.getKeyboardView();
		if (view != null) {
			view.invalidate();
		}
		
		this.manager.clearState();
	}
	
	boolean onTouchEvent(View view, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int ix = Math.round(x);
		int iy = Math.round(y);
		if (this.drawRegion == null) {
			// The region is recomputed on every event: from 0,0 to 85% of the width and 80% of the
			// height minus the navigation bar. e.g. width 1000, height 600 and a 100 bar give
			// right 850, bottom 400.
			this.drawRegion = new Rect(0, 0, (int) ((float) view.getMeasuredWidth() * 0.85F), (int) ((float) (view.getMeasuredHeight() - ViewUtils.getNavigationBarHeight(view.getContext())) * 0.8F));
		} else {
			this.drawRegion.right = (int) ((float) view.getMeasuredWidth() * 0.85F);
			this.drawRegion.bottom = (int) ((float) (view.getMeasuredHeight() - ViewUtils.getNavigationBarHeight(view.getContext())) * 0.8F);
		}
		
		int actionMasked = event.getActionMasked();
		// Every event of a rejected gesture is refused until its ACTION_UP (1).
		if (this.outOfRegion) {
			if (actionMasked == 1) {
				this.outOfRegion = false;
			}
			
			return false;
		}
		
		// Only the down position is checked; a stroke that moves outside the region afterwards is
		// still drawn.
		if (!this.drawRegion.contains(ix, iy) && actionMasked == 0) {
			Logger.log("not hit down drawRegion");
			this.outOfRegion = true;
			return false;
		}
		
		switch (actionMasked) {
		case MotionEvent.ACTION_DOWN: // 0
			view.removeCallbacks(this.clearRunnable);
			this.path.moveTo(x, y);
			this.points.clear();
			this.points.add(new Point(ix, iy));
			break;
		case MotionEvent.ACTION_UP: // 1
			// Curves through the last point toward the midpoint between it and the current point,
			// which smooths the line.
			this.path.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0F, (this.lastY + y) / 2.0F);
			this.points.add(new Point(ix, iy));
			this.submitStroke();
			// Safe to clear here because the recognizer copies the points into a Stroke during
			// submitPoints.
			this.points.clear();
			view.postDelayed(this.clearRunnable, 500L);
			break;
		case MotionEvent.ACTION_MOVE: // 2
			this.path.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0F, (this.lastY + y) / 2.0F);
			this.points.add(new Point(ix, iy));
		}
		
		this.lastX = x;
		this.lastY = y;
		view.invalidate();
		
		return true;
	}
	
	private void submitStroke() {
		this.addDotIfSingle();
		this.manager.submitPoints(this.points);
	}
	
	/**
	 * A tap whose points are all identical gets a second point at (x+1, y+1), so the stroke has
	 * two distinct points. e.g. down and up at (50,60) add (51,61). A list with one point also
	 * gets one, since the loop does not run.
	 */
	private void addDotIfSingle() {
		if (this.points.isEmpty()) {
			return;
		}
		
		boolean allSame = true;
		for (int i = 0; i < this.points.size() - 1; i++) {
			if (this.points.get(i).equals(this.points.get(i + 1))) {
				allSame = true;
			} else {
				allSame = false;
				break;
			}
		}
		if (allSame) {
			// add a dot
			Point p = this.points.get(0);
			this.points.add(new Point(p.x + 1, p.y + 1));
		}
	}
}
