/*
 * Keeps suggestion lists keyed by dictionary type name and merges chosen lists into a new
 * BoundedSuggestionSet. It also holds an RnnResult engine whose completion state sets the ready
 * flag. MAIN_DICTS and EXTRA_DICTS split DictionaryFacilitator.DICT_TYPES into "main" and all the
 * others, ready for getCandidates.
 */
package com.android.inputmethod;

import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.nordara.inputmethod.BoundedSuggestionSet;
import com.nordara.inputmethod.SuggestedWords;
import com.nordara.inputmethod.core.engine.rnn.RnnResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class DictionaryStore {
	public final static Set<String> MAIN_DICTS = new HashSet<>(Arrays.<String>asList("main"));
	public final static Set<String> EXTRA_DICTS = new HashSet<>(Arrays.<String>asList(DictionaryFacilitator.DICT_TYPES));
	public final static Set<String> USER_CONTACTS;
	public final static Set<String> USER_HISTORY_CONTACTS;
	
	static {
		// This works only because MAIN_DICTS is declared before EXTRA_DICTS, so it is filled when
		// this block runs.
		EXTRA_DICTS.removeAll(MAIN_DICTS);
		USER_CONTACTS = new HashSet<>(Arrays.<String>asList("user", "contacts"));
		USER_HISTORY_CONTACTS = new HashSet<>(Arrays.<String>asList("user", "history", "contacts"));
	}
	/**
	 * Comes from the constructor's prediction flag and goes to every BoundedSuggestionSet built
	 * here.
	 */
	private final boolean ordered;
	/**
	 * The caller's map is held by reference, so setDictionary and addToDictionary change it
	 * directly.
	 */
	private final Map<String, ArrayList<SuggestedWords.Suggestion>> dictionaries;
	private boolean ready;
	private RnnResult rnnEngine;
	
	public DictionaryStore(Map<String, ArrayList<SuggestedWords.Suggestion>> dictionaries, RnnResult engine, boolean prediction) {
		this.dictionaries = dictionaries;
		this.rnnEngine = engine;
		this.ordered = prediction;
	}
	
	/**
	 * Lists are added in the iteration order of dictTypes; for the HashSet constants that order is
	 * not fixed.
	 */
	public BoundedSuggestionSet getCandidates(Set<String> dictTypes) {
		BoundedSuggestionSet suggestions = new BoundedSuggestionSet(48, this.ordered, false);
		
		for (String dictType : dictTypes) {
			suggestions.addAll(this.dictionaries.get(dictType));
		}
		
		return suggestions;
	}
	
	public BoundedSuggestionSet getAllCandidates() {
		BoundedSuggestionSet suggestions = new BoundedSuggestionSet(48, this.ordered, false);
		
		for (ArrayList<SuggestedWords.Suggestion> suggestionList : this.dictionaries.values()) {
			suggestions.addAll(suggestionList);
		}
		return suggestions;
	}
	
	public ArrayList<SuggestedWords.Suggestion> getDictionary(String dictType) {
		return this.dictionaries.get(dictType);
	}
	
	/**
	 * In an insertion-ordered map, removing first moves the replaced type to the end of the
	 * values() order that getAllCandidates walks.
	 */
	public void setDictionary(String dictType, ArrayList<SuggestedWords.Suggestion> dictionary) {
		this.dictionaries.remove(dictType);
		this.dictionaries.put(dictType, dictionary);
	}
	
	public void addToDictionary(String dictType, ArrayList<SuggestedWords.Suggestion> suggestions) {
		// The type must already have a list; the suggestions are appended into that stored list in
		// place.
		this.dictionaries.get(dictType).addAll(suggestions);
	}
	
	public boolean isReady() {
		// Stays false until setEngine is called; the engine given to the constructor does not set
		// it.
		return this.ready;
	}
	
	public RnnResult getEngine() {
		return this.rnnEngine;
	}
	
	public void setEngine(RnnResult engine) {
		// A null engine is ignored, so the previous engine and ready flag stay. ready records
		// isComplete at this call and is not refreshed later.
		if (engine != null) {
			rnnEngine = engine;
			ready = rnnEngine.isComplete();
		}
	}
}
