/*
 * Collects each finished stroke as an engine Stroke. Whenever the engine reports ready, it sends
 * every stroke gathered so far and asks for recognition, with results passed to the manager's
 * notifyCandidates. Strokes build up until clear, so each recognition covers the whole drawing so
 * far. A stroke fed while the engine is not ready is still kept and included next time.
 */
package com.android.inputmethod.b;

import android.content.Context;
import android.graphics.Point;

import com.kika.ncnn.HandwritingEngine;
import com.kika.ncnn.RecognitionCallback;
import com.kika.ncnn.Stroke;

import java.util.ArrayList;
import java.util.List;

class StrokeRecognizer {
	private HandwritingManager manager;
	private HandwritingEngine engine;
	private RecognizerCallback resultListener;
	private ArrayList<Stroke> strokes = new ArrayList<>();

	StrokeRecognizer(HandwritingManager manager) {
		this.manager = manager;
	}
	
	void init(Context context) {
		this.engine = HandwritingEngine.getInstance();
		this.engine.init(context);
		this.resultListener = new RecognizerCallback();
	}
	
	void feed(List<Point> points) {
		this.appendStroke(points);
		if (this.isEngineReady()) {
			this.submitStrokes();
			this.recognize();
		}
	}
	
	void clear() {
		this.strokes.clear();
	}
	
	private boolean isEngineReady() {
		return this.engine.isReady();
	}
	
	private void appendStroke(List<Point> points) {
		Stroke stroke = new Stroke();
		for (Point point : points) {
			stroke.addPoint(point.x, point.y);
		}
		
		this.strokes.add(stroke);
	}
	
	private void submitStrokes() {
		// A fresh array copy each time, so later appends do not change what the engine already
		// received.
		Stroke[] strokes = this.strokes.toArray(new Stroke[0]);
		this.engine.setStrokes(strokes);
	}
	
	private void recognize() {
		this.engine.recognize(48, this.resultListener);
	}
	
	private class RecognizerCallback implements RecognitionCallback {
		@Override
		public void onResult(List<String> results, int type, int maxResults) {
			// Results are dropped if no manager was given.
			if (StrokeRecognizer.this.manager != null) {
				StrokeRecognizer.this.manager.notifyCandidates(results);
			}
			
		}
	}
}
