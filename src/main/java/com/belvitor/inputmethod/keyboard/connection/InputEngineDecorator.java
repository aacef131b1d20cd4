/*
 * Wraps a suggestion engine and passes most calls straight to it, but answers suggestions for
 * phone and email fields from dedicated file dictionaries, looked up with the field's current
 * text. The facilitator is asked for those dictionaries by name on each use, and addWordByType
 * feeds words into them. hasWord and learnWord are answered here without reaching the wrapped
 * engine.
 */
package com.belvitor.inputmethod.keyboard.connection;

import android.util.Log;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.core.dictionary.internal.file.FileDictionary;
import com.android.inputmethod.core.engine.DictionaryGroup;
import com.android.inputmethod.core.engine.EngineStatus;
import com.android.inputmethod.core.engine.SuggestionEngine;
import com.android.inputmethod.core.engine.suggest.Suggestion;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.Composer;
import com.android.inputmethod.latin.ComposerBase;
import com.android.inputmethod.latin.LastComposedWord;
import com.android.inputmethod.latin.utils.EditorFieldUtils;
import com.belvitor.inputmethod.keyboard.lifecycle.SearchTextBridge;

import java.util.Locale;

public class InputEngineDecorator implements SuggestionEngine {

	/**
	 * Engine that receives every delegated call.
	 */
	private SuggestionEngine wrappedEngine;
	/**
	 * Source of the dictionaries named "phone" and "mail".
	 */
	private DictionaryFacilitator dictionaryFacade;

	public InputEngineDecorator(SuggestionEngine wrappedEngine, DictionaryFacilitator dictionaryFacade) {
		this.wrappedEngine = wrappedEngine;
		this.dictionaryFacade = dictionaryFacade;
	}

	@Override
	public void setLocaleWithConfig(final Locale locale, final EngineStatus status) {
		wrappedEngine.setLocaleWithConfig(locale, status);
	}

	@Override
	public void setLocale(final Locale locale) {
		wrappedEngine.setLocale(locale);
	}

	@Override
	public DictionaryGroup getTypedDictionary(final Composer composer,
			final LastComposedWord lastComposedWord, final InputConnector connector) {
		return wrappedEngine.getTypedDictionary(composer, lastComposedWord, connector);
	}

	/**
	 * Phone fields are checked first, then email fields; either case returns the dictionary's
	 * lookup of the field's current text, or null when that dictionary is missing, and ignores the
	 * composer, proximity and code arguments. Only other fields reach the wrapped engine.
	 */
	@Override
	public Suggestion suggest(Composer session, InputConnector connector,
			DictionaryGroup group, ProximityInfo proximityInfo, int[] inputCodes,
			int maxSuggestions, int maxGramValue) {
		SearchTextBridge editState = SearchTextBridge.getInstance();
		if (EditorFieldUtils.isPhoneInput(editState.getCurrentEditorInfo())) {
			return getPhoneSuggestions(editState.getCurrentEditorInfo());
		}
		if (EditorFieldUtils.isEmailInput()) {
			return getMailSuggestions(editState.getCurrentEditorInfo());
		}
		Log.d("InputEngineDecorator",
				"getSuggestedWords. mInputEngine: " + this.wrappedEngine.toString());
		return this.wrappedEngine.suggest(
				session, connector, group, proximityInfo, inputCodes, maxSuggestions, maxGramValue);
	}

	private Suggestion getPhoneSuggestions(EditorInfo edit) {
		FileDictionary phoneDict = this.getPhoneDictionary();
		if (null == phoneDict) {
			return null;
		}
		return phoneDict.lookup(KeyboardManager.getInstance().getInputText(edit));
	}

	private Suggestion getMailSuggestions(EditorInfo edit) {
		FileDictionary mailDict = this.getMailDictionary();
		if (null == mailDict) {
			return null;
		}
		return mailDict.lookup(KeyboardManager.getInstance().getInputText(edit));
	}

	/**
	 * Casts the facilitator's result, so an entry under this name of another type would throw
	 * ClassCastException.
	 */
	private FileDictionary getPhoneDictionary() {
		return (FileDictionary) this.dictionaryFacade.getDictionary("phone");
	}

	private FileDictionary getMailDictionary() {
		return (FileDictionary) this.dictionaryFacade.getDictionary("mail");
	}

	@Override
	public void addWordWithContext(final String word, final String bigram) {
		this.wrappedEngine.addWordWithContext(word, bigram);
	}

	/**
	 * Stores word in the phone or mail dictionary chosen by type; other types and missing
	 * dictionaries are ignored, and the wrapped engine is not touched.
	 */
	public void addWordByType(final String word, final String type) {
		if ("phone".equals(type)) {
			FileDictionary phoneDict = this.getPhoneDictionary();
			if (null != phoneDict) {
				phoneDict.addWord(word);
			}
		} else if ("mail".equals(type)) {
			FileDictionary mailDict = this.getMailDictionary();
			if (null != mailDict) {
				mailDict.addWord(word);
			}
		}
	}

	@Override
	public boolean isReady() {
		return this.wrappedEngine.isReady();
	}

	@Override
	public void removeWord(final String word, final String bigram) {
		this.wrappedEngine.removeWord(word, bigram);
	}

	@Override
	public void addWord(final String word) {
		this.wrappedEngine.addWord(word);
	}

	@Override
	public String getName() {
		return this.wrappedEngine.getName();
	}

	@Override
	public boolean isWordBlocked(final String word) {
		return this.wrappedEngine.isWordBlocked(word);
	}

	@Override
	public boolean isKnownWord(final String word) {
		return this.wrappedEngine.isKnownWord(word);
	}

	@Override
	public void close() {
		this.wrappedEngine.close();
	}

	/**
	 * Always reports false without asking the wrapped engine.
	 */
	@Override
	public boolean hasWord(final String word, final DictionaryGroup group, final String bigram,
			final int confidence, final ComposerBase origin) {
		return false;
	}

	/**
	 * Does nothing, so learning through this wrapper never reaches the wrapped engine.
	 */
	@Override
	public void learnWord(final String word, final DictionaryGroup group, final String bigram,
			final int score, final ComposerBase wordOrigin) {
		return;
	}
}
