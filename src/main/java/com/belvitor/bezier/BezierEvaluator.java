/*
 * Moves a Point along a quadratic Bézier curve. The animator passes a fraction t with the start
 * and end points, and evaluate hands them to interpolate. interpolate blends them with the control
 * point fixed at construction.
 */
package com.belvitor.bezier;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class BezierEvaluator implements TypeEvaluator {

	@Override
	public Object evaluate(float t, Object startValue, Object endValue) {
		return interpolate(t, (Point) startValue, (Point) endValue);
	}

	/**
	 * 控制点
	 */
	private Point controlPoint;
	public BezierEvaluator(Point controlPoint){
		this.controlPoint=controlPoint;
	}

	/**
	 * @param t
	 *            执行x/100时间
	 * @param p0
	 *            开始坐标
	 * @param p1
	 *            结尾坐标
	 * @return 下一个坐标
	 */
	// 在二阶贝塞尔公式的基础上加一个关键点
	public Point interpolate(float t, Point p0, Point p1) { 
		float oneMinusT = 1.0f - t;
		Point point = new Point();
		// Each axis uses the quadratic formula: with t=0.5, p0.x=0, control.x=100 and p1.x=0, x =
		// 0.25*0 + 0.5*100 + 0.25*0 = 50, and the int cast truncates any fraction toward zero.
		float xfl = (oneMinusT * oneMinusT) * p0.x + 2 * t * oneMinusT * controlPoint.x + t * t * p1.x;
		int x = (int) xfl;
		float yfl = (oneMinusT * oneMinusT) * p0.y + 2 * t * oneMinusT * controlPoint.y + t * t * p1.y;
		int y = (int) yfl;
		point.set(x, y);
		return point;
	}
}
