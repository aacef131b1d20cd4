package com.belvitor.inputmethod.keyboard.connection;

import android.util.Log;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.k;
import com.android.inputmethod.latin.l;
import com.android.inputmethod.latin.utils.m;
import com.belvitor.inputmethod.keyboard.lifecycle.SearchTextBridge;

import java.util.Locale;

/**
 * Forwards every call to wrappedEngine except the suggestion lookup, which phone and mail fields
 * answer from their own dictionaries, and two overloads that do nothing.
 */
public class InputEngineDecorator implements com.android.inputmethod.core.a.e_2 {

	private com.android.inputmethod.core.a.e_2 wrappedEngine;
	private com.android.inputmethod.core.dictionary.b_2 dictionaryFacade;

	@Override
	public void a(final Locale locale, final com.android.inputmethod.core.a.f status) {
		wrappedEngine.a(locale, status);
	}

	@Override
	public void a(final Locale locale) {
		wrappedEngine.a(locale);
	}

	@Override
	public com.android.inputmethod.core.a.d_2 a(final k session,
			final com.android.inputmethod.latin.d_2 settings, final InputConnector connector) {
		return wrappedEngine.a(session, settings, connector);
	}

	/**
	 * The phone check runs first, then the mail check. Either answers alone: if its dictionary is
	 * missing the result is null and the wrapped engine is not asked.
	 */
	@Override
	public com.android.inputmethod.core.a.c.b_2 a(k session, InputConnector connector,
			com.android.inputmethod.core.a.d_2 group, ProximityInfo proximityInfo, int[] inputCodes,
			int maxSuggestions, int maxGramValue) {
		SearchTextBridge editState = SearchTextBridge.getInstance();
		if (m.c(editState.getCurrentEditorInfo())) {
			return getPhoneSuggestions(editState.getCurrentEditorInfo());
		}
		if (m.b()) {
			return getMailSuggestions(editState.getCurrentEditorInfo());
		}
		Log.d("InputEngineDecorator",
				"getSuggestedWords. mInputEngine: " + this.wrappedEngine.toString());
		return this.wrappedEngine.a(
				session, connector, group, proximityInfo, inputCodes, maxSuggestions, maxGramValue);
	}

	private com.android.inputmethod.core.a.c.b_2 getPhoneSuggestions(EditorInfo edit) {
		com.android.inputmethod.core.dictionary.internal.b.a_2 phoneDict = this.getPhoneDictionary();
		if (null == phoneDict) {
			return null;
		}
		return phoneDict.d(KeyboardManager.getInstance().getInputText(edit));
	}

	private com.android.inputmethod.core.a.c.b_2 getMailSuggestions(EditorInfo edit) {
		com.android.inputmethod.core.dictionary.internal.b.a_2 mailDict = this.getMailDictionary();
		if (null == mailDict) {
			return null;
		}
		return mailDict.d(KeyboardManager.getInstance().getInputText(edit));
	}

	/**
	 * The cast assumes the facade stores this type under "phone"; any other type throws
	 * ClassCastException.
	 */
	private com.android.inputmethod.core.dictionary.internal.b.a_2 getPhoneDictionary() {
		return (com.android.inputmethod.core.dictionary.internal.b.a_2) this.dictionaryFacade.a("phone");
	}

	private com.android.inputmethod.core.dictionary.internal.b.a_2 getMailDictionary() {
		return (com.android.inputmethod.core.dictionary.internal.b.a_2) this.dictionaryFacade.a("mail");
	}

	@Override
	public void a(final String word, final String bigram) {
		this.wrappedEngine.a(word, bigram);
	}

	/**
	 * Any other type, or a missing dictionary, is ignored.
	 */
	public void addWordByType(final String word, final String type) {
		if ("phone".equals(type)) {
			com.android.inputmethod.core.dictionary.internal.b.a_2 phoneDict = this.getPhoneDictionary();
			if (null != phoneDict) {
				phoneDict.b(word);
			}
		} else if ("mail".equals(type)) {
			com.android.inputmethod.core.dictionary.internal.b.a_2 mailDict = this.getMailDictionary();
			if (null != mailDict) {
				mailDict.b(word);
			}
		}
	}

	@Override
	public boolean a() {
		return this.wrappedEngine.a();
	}

	@Override
	public void b(final String word, final String bigram) {
		this.wrappedEngine.b(word, bigram);
	}

	@Override
	public void a(final String word) {
		this.wrappedEngine.a(word);
	}

	@Override
	public String b() {
		return this.wrappedEngine.b();
	}

	@Override
	public boolean b(final String word) {
		return this.wrappedEngine.b(word);
	}

	@Override
	public boolean c(final String word) {
		return this.wrappedEngine.c(word);
	}

	@Override
	public void c() {
		this.wrappedEngine.c();
	}

	/**
	 * Not forwarded: always false with no side effect.
	 */
	@Override
	public boolean a(final String word, final com.android.inputmethod.core.a.d_2 group, final String bigram,
			final int confidence, final l origin) {
		return false;
	}

	/**
	 * Not forwarded; does nothing.
	 */
	@Override
	public void b(final String word, final com.android.inputmethod.core.a.d_2 group, final String bigram,
			final int score, final l wordOrigin) {
		return;
	}
}
