/*
 * A process-wide singleton that ties together the stroke renderer, the recognizer and the
 * candidate controller. start builds the three once, registers the candidate listener, applies the
 * theme's suggestion color and enables input. Until then onTouch, drawStroke and the public
 * queries return false, null or nothing. Data flows from touch events to StrokeRenderer points,
 * through submitPoints to StrokeRecognizer, and back through notifyCandidates to the registered
 * listener. The renderer's delayed clear calls clearState, which empties the recognizer's strokes
 * and signals onClear.
 */
package com.android.inputmethod.b;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.Keyboard;
import com.belvitor.keyboardtheme.ThemeManager;

import java.util.List;

public class HandwritingManager {
	/**
	 * isActive needs both flags, so setEnabled(true) alone does nothing until start has run init.
	 */
	private boolean enabled = false;
	private boolean initialized = false;
	private StrokeRenderer renderer;
	private StrokeRecognizer recognizer;
	private CandidateController candidates;
	private HandwritingManager.RecognitionListener listener;
	
	private HandwritingManager() {
	}
	
	public static HandwritingManager getInstance() {
		return HandwritingManager.SingletonHolder.INSTANCE;
	}
	
	/**
	 * Every part gets this manager, so they reach each other only through its package-private
	 * methods.
	 */
	private void init() {
		if (this.initialized) {
			return;
		}
		
		this.renderer = new StrokeRenderer(this);
		this.renderer.initialize();
		this.recognizer = new StrokeRecognizer(this);
		this.recognizer.init(AppContextHolder.getContext());
		this.candidates = new CandidateController(this);
		this.candidates.onReady();
		this.initialized = true;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	private boolean isActive() {
		return this.initialized && this.enabled;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
		return !this.isActive() ? false : this.renderer.onTouchEvent(view, event);
	}
	
	void submitPoints(List<Point> points) {
		this.recognizer.feed(points);
	}
	
	void notifyCandidates(List<String> strings) {
		HandwritingManager.RecognitionListener callback = this.listener;
		if (callback != null) {
			callback.onCandidates(strings);
		}
		
	}
	
	public void drawStroke(Canvas canvas) {
		if (!this.isActive()) {
			return;
		}
		
		this.renderer.draw(canvas);
	}
	
	void clearState() {
		this.recognizer.clear();
		HandwritingManager.RecognitionListener callback = this.listener;
		if (callback != null) {
			callback.onClear();
		}
		
	}
	
	public boolean commitCandidate(int index) {
		if (!this.isActive()) {
			return false;
		}
		
		return this.candidates.isCandidateReady(index);
	}
	
	public boolean isRecognizing() {
		if (!this.isActive()) {
			return false;
		}
		
		return this.candidates.active;
	}
	
	/**
	 * Despite the name, this commits any composing text, through
	 * CandidateController.finishComposing, and returns whether there was some.
	 */
	public boolean hasComposingText() {
		if (!this.isActive()) {
			return false;
		}
		
		return this.candidates.finishComposing();
	}
	
	public List<String> getCandidateList() {
		if (!this.isActive()) {
			return null;
		}
		
		return this.candidates.candidates;
	}
	
	public void start() {
		if (!this.initialized) {
			this.init();
		}
		
		this.startCandidates();
		this.applyColor(ThemeManager.getInstance().getColor("colorSuggested", 0));
		this.setEnabled(true);
	}
	
	public void stop() {
		if (!this.isActive()) {
			return;
		}
		
		// Detaching the listener first means no later result can start new composing text after
		// the leftover text is committed.
		this.stopCandidates();
		this.hasComposingText();
		this.setEnabled(false);
	}
	
	private void startCandidates() {
		this.candidates.start();
	}
	
	private void stopCandidates() {
		this.candidates.stop();
	}
	
	private void applyColor(int color) {
		this.renderer.setColor(color);
	}
	
	public void setShowingSuggestions(boolean display) {
		if (!this.isActive()) {
			return;
		}
		
		this.candidates.showing = display;
	}
	
	public boolean isShowingSuggestions() {
		if (!this.isActive()) {
			return false;
		}
		
		return this.candidates.showing;
	}
	
	void setListener(HandwritingManager.RecognitionListener callback) {
		this.listener = callback;
	}
	
	public static boolean isHandwritingMode(Keyboard keyboard) {
		// Both the layout name "handwriting" and an alphabet keyboard are required.
		return "handwriting".equals(keyboard.id.subtype.getLayoutName()) && keyboard.id.isAlphabetKeyboard();
	}
	
	/**
	 * The JVM creates the instance during class initialization on the first getInstance call.
	 */
	private static class SingletonHolder {
		private static final HandwritingManager INSTANCE = new HandwritingManager();
	}
	
	public interface RecognitionListener {
		void onClear();
		
		void onCandidates(List<String> list);
	}
}
