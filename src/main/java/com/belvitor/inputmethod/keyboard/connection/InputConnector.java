/*
 * Keeps a local mirror of the text around the editor cursor, so the keyboard can answer context
 * queries without asking the editor each time, and forwards edits to whichever InputConnection is
 * in use. The mirror has four parts: committed text before the cursor, the current composing span,
 * a snapshot of text after the cursor, and a locally tracked cursor offset. Edit calls such as
 * commitText, setComposingText, handleKeyEvent and deleteSurroundingText2 update the mirror first
 * and then pass the call on. restartComposing, setSelection, composeRegion and composeBeforeCursor
 * refill the mirror from the editor, and reads such as subText prefer the mirror and fall back to
 * the editor.
 */
package com.belvitor.inputmethod.keyboard.connection;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.utils.CapsModeUtils;
import com.android.inputmethod.latin.utils.EditorFieldUtils;
import com.android.inputmethod.latin.utils.PreviousWordUtils;
import com.android.inputmethod.latin.utils.TextRange;
import com.common.config.FeatureFlags;
import com.nordara.inputmethod.WordComposer;
import com.nordara.inputmethod.text.TextSource;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.modularization.CoolFont;
import com.belvitor.util.Logger;

import java.util.List;
import java.util.regex.Pattern;

public final class InputConnector implements TextSource {

	private static final Pattern PUNCTUATION_PATTERN = Pattern.compile(";+|,+|\\?+|!+|/+|:+");
	/**
	 * Splits text on runs of whitespace; extractWord uses it to pick the nth word from the end.
	 */
	public static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");

	// local cursor position
	private int cursorPosition = -1;

	/**
	 * Committed text before the cursor, not counting the composing span; it is also the lock
	 * object for the cache reads and writes in this class.
	 */
	private StringBuffer cachedTextBeforeCursor;
	/**
	 * Text being composed, which sits right after cachedTextBeforeCursor; subText and getAllText
	 * join the two in that order.
	 */
	private StringBuilder composingBuffer;
	/**
	 * Snapshot of up to 1024 characters after the cursor; only restartComposing refreshes it,
	 * through updateTextAfterCursor, so the edit methods leave it as it was.
	 */
	private CharSequence textAfterCursor;

	/**
	 * Connection that edits are forwarded to; many methods re-resolve it through
	 * getInputConnection first, while commitText, composeText, handleKeyEvent and setSelection use
	 * whatever was stored last.
	 */
	private InputConnection activeConnection;
	/**
	 * When non-null, takes precedence over the service's current connection.
	 */
	public InputConnection overrideConnection;
	private InputMethodService inputService;

	private InputConnection gameConnection;

	public InputConnector(InputMethodService ims) {
		inputService = ims;

		cachedTextBeforeCursor = new StringBuffer();
		composingBuffer = new StringBuilder();
		textAfterCursor = "";
	}

	/**
	 * Returns the override if one is set, otherwise the service's current connection, which can be
	 * null when no editor is bound.
	 */
	public InputConnection getInputConnection() {
		synchronized (this) {
			return overrideConnection != null ? overrideConnection : inputService.getCurrentInputConnection();
		}
	}

	/**
	 * Acts as a toggle: a non-null argument installs an override only when none is set, and null
	 * or any call while one is set clears it, so set(A) then set(B) leaves no override. The active
	 * connection is re-resolved afterwards so later calls see the new choice.
	 */
	public void setOverrideConnection(InputConnection overrideConnection) {
		synchronized (this) {
			if ((this.overrideConnection != null) || (overrideConnection == null)) {
				this.overrideConnection = null;
			} else {
				this.overrideConnection = overrideConnection;
			}
			this.activeConnection = getInputConnection();
		}
	}

	public InputConnection getCurrentInputConnection() {
		return inputService.getCurrentInputConnection();
	}

	public void beginBatchEdit() {
		activeConnection = getInputConnection();
		if (activeConnection != null) {
			activeConnection.beginBatchEdit();
		}
	}

	public void endBatchEdit() {
		activeConnection = getInputConnection();
		if (activeConnection != null) {
			activeConnection.endBatchEdit();
		}
	}

	/**
	 * Resyncs the mirror with the editor by fetching up to 1024 characters before the cursor,
	 * replacing the cached text with them and refreshing the after-cursor snapshot. If there is no
	 * connection or the editor returns null, the tracked cursor becomes -1, the cache is left
	 * untouched and false is returned.
	 */
	public boolean restartComposing(int cursorPosition, boolean finishComposition) {
		boolean isRestarted = false;

		CharSequence textBeforeCursor = null;
		activeConnection = getInputConnection();
		if (activeConnection != null) {
			textBeforeCursor = activeConnection.getTextBeforeCursor(1024, 0);
		}
		if (textBeforeCursor == null) {
			this.cursorPosition = -1;
			return false;
		}

		// 更新正确的光标位置
		this.cursorPosition = cursorPosition;

		// The composing span is dropped because the fetched editor text already contains whatever
		// was being composed.
		composingBuffer.setLength(0); // make composing buffer empty
		truncateCache(0);
		appendCache(textBeforeCursor);

		if (finishComposition) {
			activeConnection.finishComposingText();
		}
		updateTextAfterCursor();
		isRestarted = true;

		return isRestarted;
	}

	/**
	 * Moves the composing text into the committed cache, so the combined length that subText sees
	 * stays the same, then tells the editor to finish composing.
	 */
	public void finishComposing() {
		appendCache(composingBuffer);
		composingBuffer.setLength(0);

		if (activeConnection != null) {
			activeConnection.finishComposingText();
		}
	}

	/**
	 * Commits text and advances the tracked cursor; in the cache the committed text replaces the
	 * composing span, just as the editor replaces composing text on commit.
	 */
	public void commitText(CharSequence text, int newCursorPosition) {
		CharSequence temp = text;
		// With a styled font active and a style chosen, the converted string is what gets cached,
		// counted and sent.
		if (CoolFont.isSupport() && CoolFont.isUseCoolFont()) {
			if (!TextUtils.isEmpty(CoolFont.getInstance().getCoolFontStyle())) {
				temp = CoolFont.getInstance().getCoolFontString(text.toString());
			}
		}
		// With cache sync on, in a phone field that has text after the cursor, the cache is
		// rebuilt from the editor's text before the cursor plus the new text instead of only being
		// appended to.
		if (FeatureFlags.cacheSyncEnabled) {
			if (EditorFieldUtils.isPhoneInput()) {
				if (hasTextAfterCursor()) {
					resetCacheWith(text);
				} else {
					appendCache(temp);
				}
			} else {
				appendCache(temp);
			}
		} else {
			appendCache(temp);
		}

		// Example: cursor at 10 with a 3-character composing span, committing 5 characters gives
		// 10 + 5 - 3 = 12, since the composing span is replaced.
		cursorPosition = cursorPosition + temp.length() - composingBuffer.length(); // remove composing
																					// length
		composingBuffer.setLength(0);

		if (overrideConnection != null) {
			activeConnection.commitText(temp, newCursorPosition);
		} else {
			if (activeConnection != null) {
				activeConnection.commitText(temp, newCursorPosition);
			}
		}

		notifyStateChanged();
		// After each commit the input board, if present, is reset.
		PopupPanel boardInput = (PopupPanel) KeyboardUiHelper.getBoard(BoardType.BOARD_INPUT);
		if (null != boardInput) {
			boardInput.resetKeyboard();
		}
	}

	/**
	 * Probes only the first 16 characters after the cursor; any non-empty result counts.
	 */
	private boolean hasTextAfterCursor() {
		InputConnection ic = getInputConnection();
		if (ic == null) {
			return false;
		}
		CharSequence text = ic.getTextAfterCursor(16, 0);
		return !TextUtils.isEmpty(text);
	}

	public CharSequence getSelectedText(int flags) {
		if (activeConnection == null) {
			return null;
		}

		return activeConnection.getSelectedText(flags);
	}

	/**
	 * Returns caps-mode flags taken from inputType, or 0 when no connection is available.
	 */
	public int getCursorCapsMode(int inputType, boolean hasSpaceBeforeCursor) {
		activeConnection = getInputConnection();
		if (activeConnection == null) {
			return 0;
		}

		// While composing, the cached text is not examined: word or character caps are kept from
		// inputType, and word caps only when a space precedes the cursor.
		if (!TextUtils.isEmpty(composingBuffer)) {
			return hasSpaceBeforeCursor
					? inputType & (TextUtils.CAP_MODE_CHARACTERS | TextUtils.CAP_MODE_WORDS)
					: inputType & TextUtils.CAP_MODE_CHARACTERS;
		}

		synchronized (cachedTextBeforeCursor) {
			return CapsModeUtils.getCapsMode(cachedTextBeforeCursor, inputType, hasSpaceBeforeCursor);
		}
	}

	/**
	 * Reads only the local cache and returns -1 when it is empty; codePointBefore returns the
	 * whole code point when the cache ends in a surrogate pair.
	 */
	public int getCodePointBeforeCursor() {
		synchronized (cachedTextBeforeCursor) {
			if (cachedTextBeforeCursor.length() < 1) {
				return -1;
			}
			return Character.codePointBefore(cachedTextBeforeCursor, cachedTextBeforeCursor.length());
		}
	}

	public boolean hasSelection() {
		InputConnection ic = getInputConnection();
		if (ic == null) {
			return false;
		}

		CharSequence selection = ic.getSelectedText(0);
		return selection != null && selection.length() > 0;
	}

	/**
	 * Compares the length of the text before the cursor seen through subText with up to 65536
	 * characters fetched directly from the editor; equal lengths count as all selected, and null
	 * from either side gives false.
	 */
	public boolean isAllTextSelected() {
		CharSequence beforeCur = subText(65536, 0);
		InputConnection ic = getInputConnection();
		CharSequence EverBefore = ic == null ? null : ic.getTextBeforeCursor(65536, 0);
		if ((beforeCur == null) || (EverBefore == null)) {
			return false;
		}
		return beforeCur.length() == EverBefore.length();
	}

	/**
	 * Returns up to beforeLength characters before the cursor, including composing text, from the
	 * cache when it is non-empty and either holds at least beforeLength characters or reaches back
	 * at least as far as the tracked cursor offset. Otherwise the editor is asked, and in a phone
	 * field with cache sync the cache is returned if the editor gives nothing.
	 */
	@Override
	public CharSequence subText(int beforeLength, int afterLength) {
		CharSequence cacheText = null;
		int cacheLength = 0;

		// 检查缓存数据是否满足
		synchronized (cachedTextBeforeCursor) {
			cacheLength = cachedTextBeforeCursor.length() + composingBuffer.length();
			Logger.debug("InputConnector", "getTextBeforeCursor cache length " + cacheLength);

			// Example: a 30-character cache and a request for 10 gives the last 10 cached
			// characters; a 5-character cache with the cursor at 5 is also used for a request of
			// 10, because it covers everything before the cursor.
			if (cacheLength > 0 && (cacheLength >= beforeLength || cacheLength >= cursorPosition)) {
				StringBuilder cacheTemp = new StringBuilder(cachedTextBeforeCursor);
				cacheTemp.append(composingBuffer.toString());
				// Leading characters are dropped so that at most beforeLength remain, keeping
				// those closest to the cursor.
				if (cacheTemp.length() > beforeLength)
					cacheTemp.delete(0, cacheTemp.length() - beforeLength);
				return cacheTemp;
			}
		}

		// 重新取得InputConnection接口
		activeConnection = getInputConnection();
		if (activeConnection != null) {
			cacheText = activeConnection.getTextBeforeCursor(beforeLength, afterLength);
		}
		// The fallback to the cache covers phone fields where the editor returns null or empty
		// text before the cursor.
		if (FeatureFlags.cacheSyncEnabled) {
			if (EditorFieldUtils.isPhoneInput()) {
				if (TextUtils.isEmpty(cacheText) && cachedTextBeforeCursor.length() > 0) {
					cacheText = cachedTextBeforeCursor;
				}
			}
		}
		Logger.debug("InputConnector", "getTextBeforeCursor inputConnection [" + cacheText + "]");

		return cacheText;
	}

	public CharSequence getTextAfterCursor(int n, int flags) {
		activeConnection = getInputConnection();
		// Always asks the editor; returns an empty string when there is no connection.
		return activeConnection != null ? activeConnection.getTextAfterCursor(n, flags) : ("");
	}

	public CharSequence getCachedTextAfterCursor() {
		return textAfterCursor;
	}

	/**
	 * Joins cached before-text, composing text and the after-cursor snapshot; the snapshot dates
	 * from the last restartComposing.
	 */
	public String getAllText() {
		StringBuilder buffer = new StringBuilder();
		try {
			if (cachedTextBeforeCursor != null)
				buffer.append(new String(cachedTextBeforeCursor));
			if (composingBuffer != null)
				buffer.append(new String(composingBuffer));
			if (textAfterCursor != null) {
				synchronized (textAfterCursor) {
					buffer.append(textAfterCursor);
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}

	private void updateTextAfterCursor() {
		activeConnection = getInputConnection();
		if (activeConnection != null) {
			textAfterCursor = activeConnection.getTextAfterCursor(1024, 0);
		} else {
			textAfterCursor = "";
		}
	}

	/**
	 * Passes the maximum int count in both directions so the editor deletes everything around the
	 * cursor.
	 */
	void deleteAllSurroundingText() {
		deleteSurroundingText2(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	// 删除范围设定
	void deleteSurroundingText2(final int n, final int m) {
		// Deletes n characters before and m after the cursor in the editor, then shrinks the local
		// mirror by n. The editor's text before the cursor is measured, up to 1024 characters,
		// before and after the delete; if the length did not change, nothing was removed and the
		// mirror is kept as is.
		Logger.trace("InputConnector deleteSurroundingText");

		if (getInputConnection() != null) {
			CharSequence textBeforeCursorTemp = getInputConnection().getTextBeforeCursor(1024, 0);
			int oldlengthBeforeCursor = 0;
			if (null != textBeforeCursorTemp) {
				oldlengthBeforeCursor = textBeforeCursorTemp.length();
			}

			if (gameConnection != null) {
				Logger.trace("gameEditConnection.deleteSurroundingText");
				gameConnection.deleteSurroundingText(n, m);
			}

			getInputConnection().deleteSurroundingText(n, m);

			textBeforeCursorTemp = getInputConnection().getTextBeforeCursor(1024, 0);
			int lengthBeforeCursor = 0;
			if (null != textBeforeCursorTemp) {
				lengthBeforeCursor = textBeforeCursorTemp.length();
			}

			// When both measurements hit the 1024 cap, the lengths can't show whether text was
			// removed, so the mirror is trimmed anyway.
			if (oldlengthBeforeCursor == lengthBeforeCursor && lengthBeforeCursor < 1024) {
				return;
			}
		}

		// trim the composing buffer first, then the cached text
		int codesLength = composingBuffer.length();
		// Example: composing "abc" with n = 2 leaves "a"; with n = 5 the composing span is emptied
		// and the remaining 2 characters are cut from the end of the cache, never going below
		// length 0.
		if (codesLength - n >= 0) {
			composingBuffer.setLength(codesLength - n);
		} else {
			composingBuffer.setLength(0);
			synchronized (cachedTextBeforeCursor) {
				int textLength = Math.max(cachedTextBeforeCursor.length() + codesLength - n, 0);
				cachedTextBeforeCursor.setLength(textLength);

				// In a phone field with cache sync, the trimmed cache is replaced entirely by the
				// manager's current text.
				if (FeatureFlags.cacheSyncEnabled) {
					if (com.android.inputmethod.latin.utils.EditorFieldUtils.isPhoneInput()) {
						loadCachedText();
					}
				}
			}
		}

		// The tracked cursor moves back by n but is clamped at 0; m does not change it, since
		// deleting after the cursor leaves its offset the same.
		if (cursorPosition > n) {
			cursorPosition -= n;
		} else {
			cursorPosition = 0;
		}
	}

	/**
	 * Replaces the cache with the manager's current text, leaving it empty when that text is null
	 * or empty.
	 */
	void loadCachedText() {
		cachedTextBeforeCursor.setLength(0);
		String text = KeyboardManager.getInstance().getCurrentText();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		cachedTextBeforeCursor.append(text);
	}

	public void performEditorAction(int actionCode) {
		activeConnection = getInputConnection();
		if (activeConnection != null) {
			activeConnection.performEditorAction(actionCode);
		}
	}

	/**
	 * On key-down, applies the key's effect to the cache and tracked cursor before forwarding the
	 * event; other actions are only forwarded.
	 */
	public void handleKeyEvent(KeyEvent keyEvent) {
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			String keyString = null;
			switch (keyEvent.getKeyCode()) {
				case KeyEvent.KEYCODE_DEL:
					// Backspace removes the last composing character while composing, otherwise
					// the last cached character.
					if (composingBuffer.length() == 0) {
						synchronized (cachedTextBeforeCursor) {
							if (cachedTextBeforeCursor.length() > 0) {
								deleteCache(cachedTextBeforeCursor.length() - 1, cachedTextBeforeCursor.length());
							}
						}
					} else {
						composingBuffer.delete(composingBuffer.length() - 1,
								composingBuffer.length());
					}

					if (cursorPosition > 0) {
						cursorPosition--;
					}
					break;
				// Arrow keys move only the tracked offset; the cached text is not changed.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					cursorPosition--;
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					cursorPosition++;
					break;
				case KeyEvent.KEYCODE_ENTER:
					appendCache("\n");
					cursorPosition++;
					break;
				// Multi-character events carry their text in getCharacters, which is appended as
				// typed.
				case KeyEvent.KEYCODE_UNKNOWN:
					if (keyEvent.getCharacters() != null) {
						appendCache(keyEvent.getCharacters());
						cursorPosition += keyEvent.getCharacters().length();
					}
					break;
				default:
					// getUnicodeChar gives 0 for non-printing keys, which are skipped; a
					// supplementary code point advances the cursor by 2, because String length
					// counts UTF-16 units.
					int mChar = keyEvent.getUnicodeChar();
					if (mChar > 0 && Character.isValidCodePoint(mChar)) {
						keyString = new String(new int[] { mChar }, 0, 1);
						appendCache(keyString);
						cursorPosition += keyString.length();
					}
					break;
			}
		}

		// Forwarded to the stored connection, which is not re-resolved here.
		if (activeConnection != null) {
			activeConnection.sendKeyEvent(keyEvent);
		}
	}

	/**
	 * Marks editor positions start to end as composing and splits the text before the cursor the
	 * same way: its last end - start characters become the composing span and the rest the cache.
	 * Example: start 4, end 7 with before-text "hello wor" puts "wor" in composing and "hello " in
	 * the cache, which matches the editor only when end is the cursor.
	 */
	public void composeRegion(int start, int end) {
		int lleft = end - start;
		// Read before the cache is cleared, since subText may answer from it; the extra region
		// length keeps the whole region inside the fetch.
		CharSequence textBetweenCursor = subText(1024 + lleft, 0);
		truncateCache(0);
		composingBuffer.setLength(0);
		if (!TextUtils.isEmpty(textBetweenCursor)) {
			int lstart = Math.max(textBetweenCursor.length() - lleft, 0);
			composingBuffer.append(textBetweenCursor.subSequence(lstart, textBetweenCursor.length()));
			appendCache(textBetweenCursor.subSequence(0, lstart));
		}
		if (activeConnection != null) {
			activeConnection.setComposingRegion(start, end);
		}
		notifyStateChanged();
	}

	public void setComposingText(CharSequence text, int newCursorPosition) {
		composeText(text, newCursorPosition);
	}

	/**
	 * Replaces the composing span with text and shifts the tracked cursor by the length
	 * difference; e.g. cursor 12 with composing "ab" and new text "abc" gives 13.
	 */
	private void composeText(CharSequence text, int newCursorPosition) {
		cursorPosition = cursorPosition + text.length() - composingBuffer.length(); // remove composing
																					// length
		composingBuffer.setLength(0);
		composingBuffer.append(text);

		if (activeConnection != null) {
			activeConnection.setComposingText(text, newCursorPosition);
		}

		notifyStateChanged();
	}

	/**
	 * Turns the last text.length() characters before the cursor into the composing span, using
	 * only the length of text, not its content, and fetching up to 64K plus that length from the
	 * editor.
	 */
	public void composeBeforeCursor(CharSequence text) {
		int lleft = text.length();
		InputConnection ic = getInputConnection();
		CharSequence textBeforeCursor = ic == null ? null : ic
				.getTextBeforeCursor(64 * 1024 + lleft, 0);
		truncateCache(0);

		int rightIndex = 0;
		if (!TextUtils.isEmpty(textBeforeCursor)) {
			rightIndex = textBeforeCursor.length();
			int leftIndex = Math.max(textBeforeCursor.length() - lleft, 0);
			composingBuffer.append(textBeforeCursor.subSequence(leftIndex, rightIndex));
			appendCache(textBeforeCursor.subSequence(0, leftIndex));
		}
		// The region end is the length of the fetched before-text, taken as the cursor's offset.
		if (activeConnection != null) {
			activeConnection.setComposingRegion(rightIndex - lleft, rightIndex);
		}
		notifyStateChanged();
	}

	/**
	 * Moves the editor selection, then resyncs: the tracked cursor becomes from, and the emptied
	 * cache is refilled with up to 1024 characters before the cursor. Unless composing text
	 * remains, the empty cache makes subText ask the editor.
	 */
	public void setSelection(int from, int to) {
		if (activeConnection != null) {
			activeConnection.setSelection(from, to);
		}
		cursorPosition = from; // synchronize cursor position
		truncateCache(0);
		appendCache(subText(1024, 0));
		notifyStateChanged();
	}

	private void notifyStateChanged() {
	}

	/**
	 * These helpers make each cache change while holding the cache's own lock.
	 */
	private void truncateCache(int length) {
		synchronized (cachedTextBeforeCursor) {
			cachedTextBeforeCursor.setLength(length);
		}
	}

	private void appendCache(CharSequence seq) {
		synchronized (cachedTextBeforeCursor) {
			cachedTextBeforeCursor.append(seq);
		}
	}

	/**
	 * Rebuilds the cache as up to 512 characters fetched from the editor before the cursor
	 * followed by seq; the fetch happens while the cache lock is held.
	 */
	private void resetCacheWith(CharSequence seq) {
		synchronized (cachedTextBeforeCursor) {
			CharSequence textBeforeCursor = getInputConnection().getTextBeforeCursor(512, 0);
			cachedTextBeforeCursor.setLength(0);
			if (!TextUtils.isEmpty(textBeforeCursor)) {
				cachedTextBeforeCursor.append(textBeforeCursor);
			}
			cachedTextBeforeCursor.append(seq);
		}
	}

	private void deleteCache(int start, int end) {
		synchronized (cachedTextBeforeCursor) {
			cachedTextBeforeCursor.delete(start, end);
		}
	}

	public void commitCorrection(CorrectionInfo correctionInfo) {
		if (activeConnection != null) {
			activeConnection.commitCorrection(correctionInfo);
		}
		notifyStateChanged();
	}

	/**
	 * Takes the nth whitespace-separated word from the end of up to 97 characters before the
	 * cursor; returns an empty string without a connection, and extractWord may return null.
	 */
	public String getWordBeforeCursor(String separators, int n) {
		activeConnection = getInputConnection();
		if (activeConnection == null) {
			return "";
		}

		CharSequence textBeforeCursor = subText(97, 0);
		return extractWord(textBeforeCursor, separators, n);
	}

	private boolean containsCodePoint(final int codePoint, final String separators) {
		return -1 != separators.indexOf(codePoint);
	}

	/**
	 * Returns the nth word from the end, counting from 1, or null when there are fewer than n
	 * words, the word is empty, or it ends in a separator. Example: "see you there" with n = 2
	 * gives "you". Because split drops trailing empty strings, trailing spaces are ignored, but a
	 * leading space yields an empty first word, which gives null.
	 */
	public static String extractWord(final CharSequence text, final String separators, final int n) {
		if (text == null)
			return null;
		String[] words = WHITESPACE_PATTERN.split(text);
		if (words.length < n) {
			return null;
		} else {
			String word = words[words.length - n];
			// 取得最后一个单词
			int length = word.length();
			// 不能为空
			if (length <= 0)
				return null;
			// 非分隔符
			if (separators
					.contains(String.valueOf(word.charAt(length - 1)))) {
				return null;
			}
			return word;
		}
	}

	public boolean isConnected() {
		return activeConnection != null;
	}

	/**
	 * Reads 40 characters before the cursor (1024 * 10 / 256) and hands them to the previous-word
	 * helper; without a connection returns the empty composer.
	 */
	public WordComposer getPreviousWordContext(String separators, int n) {
		activeConnection = getInputConnection();
		if (!isConnected()) {
			return WordComposer.EMPTY;
		}

		CharSequence text = subText(1024 * 10 / 256, 0);
		return PreviousWordUtils.getContextFromNthPreviousWord(text, separators, n);
	}

	public CharSequence getWordAtCursor(String separators) {
		TextRange range = findWordAroundCursor(separators, 0);
		return range == null ? null : range.word;
	}

	/**
	 * Finds the word touching the cursor, bounded by separators and by CJK characters. Up to 1024
	 * characters on each side are first cut at the nearest CJK character, then start walks back
	 * over alternating word and separator runs, and end scans forward to the next separator.
	 * rightMargin counts how many word starts to pass, so 0 stops at the start of the current
	 * word. Returns null without a connection, separators or text on either side.
	 */
	public TextRange findWordAroundCursor(String separators, int rightMargin) {
		List<String> segResultList = null;
		activeConnection = getInputConnection();
		if (activeConnection == null || separators == null) {
			return null;
		}

		CharSequence before = activeConnection.getTextBeforeCursor(1024, 1);
		CharSequence after = activeConnection.getTextAfterCursor(1024, 1);
		if (before == null || after == null) {
			return null;
		}
		// Keeps only the part of before that follows the last CJK character; e.g. "X中ab" keeps
		// "ab".
		int start = before.length() - 1;
		for (; start >= 0; --start) {
			char c = before.charAt(start);
			if (isCjkChar(c)) {
				break;
			}
		}
		before = before.subSequence(start + 1, before.length());

		int end = 0;
		for (; end < after.length(); ++end) {
			char c = after.charAt(end);
			if (isCjkChar(c)) {
				break;
			}
		}
		after = after.subSequence(0, end);
		start = before.length();
		end = -1;
		// walk back alternately over word and separator runs until rightMargin words are passed
		for (boolean stopAtWordStart = true;;) {
			if (start > 0) {
				final int codePoint = Character.codePointBefore(before, start);
				// In word mode it steps back over non-separators, in separator mode over
				// separators, and a surrogate pair moves it two units.
				if (stopAtWordStart != containsCodePoint(codePoint, separators)) {
					--start;
					if (Character.isSupplementaryCodePoint(codePoint)) {
						--start;
					}
					continue;
				}
			}
			// Once a word start is reached and no margin is left, end runs forward past word
			// characters; it starts at -1 so the first increment lands on index 0.
			if (stopAtWordStart && --rightMargin < 0) {
				for (++end; end < after.length(); ++end) {
					final int codePoint = Character.codePointAt(after, end);
					if (containsCodePoint(codePoint, separators)) {
						break;
					}
					if (Character.isSupplementaryCodePoint(codePoint)) {
						++end;
					}
				}

				// 泰语(th)、老挝语(lo_LA)、柬埔寨(km_KH)语的光标句中切词，前面部分截取
				if (KeyboardUiHelper.isCurrentLocaleExactlyIn("th", "lo_LA", "km_KH")) {
					// For these locales the word is the last segment the segmenter produces from
					// before, and the range covers only before, ignoring after.
					if (KeyboardUiHelper.isCurrentLocaleExactlyIn("th")) {
						segResultList = com.android.inputmethod.f.ThaiSegmenter.segment(before.toString());
					} else if (KeyboardUiHelper.isCurrentLocaleExactlyIn("lo_LA")) {
						segResultList = com.android.inputmethod.f.LaoSegmenter.segment(before.toString());
					} else if (KeyboardUiHelper.isCurrentLocaleExactlyIn("km_KH")) {
						segResultList = com.android.inputmethod.f.KhmerSegmenter.segment(before.toString());
					}

					if (segResultList != null && segResultList.size() > 0) {
						String tempWord = segResultList.get(segResultList.size() - 1);
						start = before.length() - tempWord.length();
						return new TextRange(before, start, before.length(), before.length());
					}
				}
				// 其他语言的一般处理方式
				return new TextRange(TextUtils.concat(before, after), start, before.length() + end, before.length());
			}
			// Switches between word and separator runs each time a boundary is reached.
			stopAtWordStart = !stopAtWordStart;
		}
	}

	/**
	 * Treats CJK ideographs, CJK symbols and punctuation, half- and full-width forms, and general
	 * punctuation as word barriers for findWordAroundCursor.
	 */
	private static boolean isCjkChar(char c) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
				block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
				block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
				block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
				block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
				block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
				block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
	}

	/**
	 * True when the cached character before the cursor is neither a separator nor a connector;
	 * otherwise decided by the first character after the cursor, and false when there is none.
	 */
	public boolean isAtWordEnd() {
		SettingsService ss = (SettingsService) SettingsRegistry.getService(
				KeyboardType.SETTINGS);
		final int cp = getCodePointBeforeCursor();
		if (-1 != cp && !ss.isWordSeparator(cp)
				&& !ss.isWordConnector(cp)) {
			return true;
		}
		CharSequence after = getTextAfterCursor(1, 0);
		if (TextUtils.isEmpty(after)) {
			return false;
		}
		return !ss.isWordSeparator(after.charAt(0))
				&& !ss.isWordConnector(after.charAt(0));
	}

	/**
	 * Removes one character before the cursor only if it is a space (code point 32).
	 */
	public void deleteTrailingSpace() {
		if (32 == getCodePointBeforeCursor()) {
			deleteSurroundingText2(1, 0);
		}
	}

	/**
	 * Returns the selection as a word only when the character after the cursor is absent or a
	 * separator, and the selection, after leading apostrophes are stripped, is non-empty, ends in
	 * a defined non-separator code point and starts with a letter; otherwise returns null.
	 */
	public CharSequence getLastTypedWord() {
		SettingsService ss = (SettingsService) SettingsRegistry.getService(
				KeyboardType.SETTINGS);
		CharSequence after = getTextAfterCursor(1, 0);
		if (!TextUtils.isEmpty(after) && !ss.isWordSeparator(after
				.charAt(0))) {
			return null;
		}

		CharSequence text = getSelectedText(ss.getTextFlags());
		// Strip leading quotes.
		while (!TextUtils.isEmpty(text) && '\'' == text.charAt(0)) {
			text = text.subSequence(1, text.length());
		}
		if (TextUtils.isEmpty(text)) {
			return null;
		}

		final int lastCodePoint = Character.codePointBefore(text, text.length());
		if (!Character.isDefined(lastCodePoint)) {
			return null;
		}
		if (ss.isWordSeparator(lastCodePoint)) {
			return null;
		}
		final char firstChar = text.charAt(0);
		if (text.length() == 1 && !Character.isLetter(firstChar)) {
			return null;
		}
		if (!Character.isLetter(firstChar)) {
			return null;
		}
		return text;
	}

	/**
	 * Compares the step from oldSrcPos to curSrcPos with the gap from oldSrcPos to the tracked
	 * cursor. Example: cursor 10, old 5, cur 7 gives (5 - 7) * (10 - 5) = -10 < 0, so false;
	 * cursor 10, old 7, cur 5 gives 2 * 3 = 6, so true.
	 */
	public boolean isSelectionInDirection(int curSrcPos, int oldSrcPos) {
		if (oldSrcPos == cursorPosition)
			return true;
		if (curSrcPos == cursorPosition)
			return false;
		if ((oldSrcPos - curSrcPos) * (cursorPosition - oldSrcPos) < 0) {
			return false;
		}

		return true;
	}
}
