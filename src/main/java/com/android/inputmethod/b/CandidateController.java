/*
 * Connects handwriting recognition results to the editor and the suggestion strip. start registers
 * callback with HandwritingManager. Each result list is stored, shown in the word view and in an
 * open more-suggestions panel, and its first entry becomes composing text. onClear only sets
 * pendingClear, so the current composing text is finished on the next result, just before the new
 * first candidate starts composing. A chosen index is committed only while active and showing.
 */
package com.android.inputmethod.b;

import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.pinyin.PinyinInputController;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.panel.MoreSuggestionsPanel;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.view.function.FunctionStripView;
import com.belvitor.inputmethod.keyboard.ui.view.function.FunctionWordView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class CandidateController {
	/**
	 * Read through HandwritingManager.isRecognizing; true between start and stop.
	 */
	boolean active = false;
	List<String> candidates = null;
	/**
	 * Set true when candidates reach the word view; HandwritingManager.setShowingSuggestions also
	 * sets it from outside.
	 */
	boolean showing = false;
	private HandwritingManager manager;
	private boolean composing = false;
	private boolean pendingClear = false;
	
	/**
	 * Results arrive here through HandwritingManager.notifyCandidates only while this listener is
	 * registered.
	 */
	private HandwritingManager.RecognitionListener callback = new HandwritingManager.RecognitionListener() {
		@Override
		public void onCandidates(List<String> results) {
			CandidateController.this.candidates = results;
			CandidateController.this.showCandidates(results);
			CandidateController.this.updateComposing();
		}
		
		@Override
		public void onClear() {
			CandidateController.this.pendingClear = true;
		}
	};
	
	CandidateController(HandwritingManager manager) {
		this.manager = manager;
	}
	
	void onReady() {
	}
	
	/**
	 * Performs the commit itself. It returns true whenever active and showing, even if commitAt
	 * then skips an index out of range.
	 */
	boolean isCandidateReady(int index) {
		if (this.active && this.showing) {
			this.commitAt(index);
			return true;
		} else {
			return false;
		}
	}
	
	void start() {
		this.active = true;
		this.manager.setListener(this.callback);
	}
	
	void stop() {
		this.active = false;
		// With no listener, notifyCandidates and clearState drop later results and clears.
		this.manager.setListener((HandwritingManager.RecognitionListener) null);
	}
	
	/**
	 * Commits any composing text as it stands and reports whether there was any;
	 * HandwritingManager.hasComposingText and stop rely on this side effect.
	 */
	boolean finishComposing() {
		InputConnection conn = this.getInputConnection();
		if (this.composing) {
			this.composing = false;
			conn.finishComposingText();
			return true;
		}
		
		return false;
	}
	
	private void updateComposing() {
		if (this.pendingClear) {
			this.pendingClear = false;
			this.finishComposing();
		}
		
		if (this.candidates != null && !this.candidates.isEmpty()) {
			InputConnection conn = this.getInputConnection();
			// With newCursorPosition 1 the cursor ends after the composing text.
			conn.setComposingText(this.candidates.get(0), 1);
			this.composing = true;
		}
	}
	
	private void showCandidates(List<String> candidates) {
		// Without a word view, the pinyin state is reset, nothing is shown and showing keeps its
		// old value.
		if (this.getWordView() == null) {
			PinyinInputController.getInstance().resetState(false);
			return;
		}
		
		Panel intelligentCalc = KeyboardUiHelper.getBoard(BoardType.BOARD_INTELLIGENT_CALC);
		if (intelligentCalc != null && intelligentCalc.isShown()) {
			// The refresh event is posted only when the calculator board was visible and has been
			// hidden, so the candidates are not covered.
			KeyboardUiHelper.hideBoard(BoardType.BOARD_INTELLIGENT_CALC);
			EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_REFRESH));
		}
		
		PinyinInputController.getInstance().updateComposingView(false);
		if (this.getWordView() != null) {
			this.getFunctionStrip().showWordView();
			this.showing = true;
			this.getWordView().setSuggestions(candidates);
			MoreSuggestionsPanel more = (MoreSuggestionsPanel) KeyboardUiHelper.getBoard(BoardType.BOARD_MORE_SUGGESTION);
			if (more != null && more.isShown()) {
				more.setStringSuggestions(candidates);
			}
		}
	}
	
	private void commitAt(int index) {
		if (this.candidates != null && index >= 0 && index < this.candidates.size()) {
			InputConnection conn = this.getInputConnection();
			String commitString = this.candidates.get(index);
			// The chosen candidate is committed and prediction then restarts.
			conn.commitText(commitString, 1);
			PinyinInputController.getInstance().restartPrediction();
		}
	}
	
	private InputConnection getInputConnection() {
		return LatinIME.getInstance().getCurrentInputConnection();
	}
	
	private FunctionStripView getFunctionStrip() {
		return KeyboardUiHelper.getFunctionStripView();
	}
	
	private FunctionWordView getWordView() {
		FunctionStripView stripView = this.getFunctionStrip();
		return stripView != null ? stripView.getWordView() : null;
	}
}
