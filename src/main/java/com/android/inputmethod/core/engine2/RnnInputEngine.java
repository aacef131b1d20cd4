/*
 * Adds recurrent-network next-word prediction on top of the suggestions from MapSuggestionSession.
 * A locale change turns the locale into a dictionary key, reuses a model from a two-entry cache,
 * or loads one on a single background thread; the load retries with growing delays while free
 * memory is below 100 MB. predictRnn uses the current model to produce candidates:
 * createSuggestionResult puts them ahead of the dictionary suggestions, and createNativeResults
 * attaches them to the DictionaryStore. The model, the cache and currentKey are guarded by the
 * engine's own monitor, and load, reload and release tasks share one executor, so they run one at
 * a time in the order they were submitted.
 */
package com.android.inputmethod.core.engine2;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.android.inputmethod.DictionaryStore;
import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.core.dictionary.DictionaryKeyProvider;
import com.android.inputmethod.core.dictionary.internal.BaseDictionary;
import com.android.inputmethod.core.engine.DictionaryGroup;
import com.android.inputmethod.core.engine.EngineManager;
import com.android.inputmethod.core.engine.EngineStatus;
import com.android.inputmethod.core.rnn.BaseModelLoader;
import com.android.inputmethod.core.engine.suggest.Suggestion;
import com.android.inputmethod.core.engine.suggest.SuggestionResults;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.Composer;
import com.android.inputmethod.latin.ComposerBase;
import com.android.inputmethod.latin.DictionarySettings;
import com.android.inputmethod.latin.SuggestionEngine;
import com.nordara.inputmethod.CodePointResult;
import com.nordara.inputmethod.SuggestedWords;
import com.nordara.inputmethod.core.engine.rnn.RnnResult;
import com.nordara.inputmethod.text.TextSource;
import com.belvitor.inputmethod.keyboard.connection.InputConnector;
import com.belvitor.util.ErrorLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class RnnInputEngine  extends MapSuggestionSession {
    /**
     * A LinkedHashMap built with the default constructor keeps insertion order, and get does not
     * reorder entries, so the entry evicted is the one put earliest. For example, with capacity 2,
     * putting A, B and C releases and drops A.
     */
    private class ModelCache extends LinkedHashMap<String, DictionarySettings> {
        private int capacity;
        ModelCache(int capacity) {
            this.capacity = capacity;
        }
        @Override
        public boolean removeEldestEntry(Map.Entry<String, DictionarySettings> eldest) {
            // put calls this after inserting, so the size can briefly be capacity + 1, and the
            // eldest entry is released before the map removes it.
            boolean full = size() > capacity;
            if (full) {
                eldest.getValue().release();
                if (ErrorLogger.isDebugEnabled("RnnInputEngine")) {
                    Log.v("RnnInputEngine", "removeEldestEntry");
                }
            }
            return full;
        }
    }

    private Context appContext;
    private ModelCache modelCache = new ModelCache(2);
    /**
     * The model that predictRnn reads; it stays null until a load finishes and is set back to null
     * by releaseModels.
     */
    private DictionarySettings model = null;
    /** Key of the locale most recently requested by loadModel. */
    private String currentKey = null;
    private SuggestionEngine helper = new SuggestionEngine();
    /**
     * Runs one task at a time, so a release queued by close runs after any load queued before it;
     * low-memory retries are rescheduled on this same executor.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Read by the load task so that loads queued or retried after close do nothing.
     */
    private boolean closed = false;

    public RnnInputEngine(Context context, DictionaryFacilitator dictionaryFacilitator) {
        super(context, dictionaryFacilitator);
        appContext = context.getApplicationContext();
    }

    @Override
    public void setLocaleWithConfig(Locale locale, EngineStatus config) {
        super.setLocaleWithConfig(locale, config);
        loadModel(locale);
    }

    /**
     * A cache hit switches the model synchronously; a miss queues an asynchronous load, and until
     * that finishes the previous model stays in use.
     */
    private void loadModel(final Locale locale) {
        if(locale == null) {
            return;
        }
        final String key = DictionaryKeyProvider.getInstance(appContext).getDictionaryKey(locale, 9, 0);
        // An empty key means this locale has no model, so the current model is left untouched.
        if (key.isEmpty()) {
            return;
        }
        synchronized (this) {
            // currentKey is recorded before any load is queued, so a slower load for an earlier
            // locale can see that it has been superseded.
            currentKey = key;
            if (modelCache.containsKey(key)) {
                model = modelCache.get(key);
                EngineManager.setKoreanSource(locale, model);
                return;
            }
        }
        final ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        executor.execute(new Runnable() {
            // Each load task has its own delay, which doubles on every low-memory retry and is
            // capped at 300: 10, 20, 40, 80, 160, 300, 300 seconds.
            private long delaySeconds = 10;

            @Override
            public void run() {
                if (closed) {
                    return;
                }
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                // 100 * 1024 * 1024 is 104,857,600 bytes of available memory.
                if (memoryInfo.availMem < 100 * 1024 * 1024) { // low memory, retry later
                    // The same Runnable instance is rescheduled, which is why delaySeconds carries
                    // over from one retry to the next.
                    executor.schedule(this, delaySeconds, TimeUnit.SECONDS);
                    delaySeconds = delaySeconds * 2;
                    if (delaySeconds > 300) { // max 5 minutes
                        delaySeconds = 300;
                    }
                    return;
                }
                // Loading happens outside the lock, so predictRnn is not blocked while a model is
                // read.
                DictionarySettings m = BaseModelLoader.load(key, appContext, locale);
                if (m != null) {
                    synchronized (RnnInputEngine.this) {
                        // A load for a locale that is no longer selected is dropped.
                        if (!key.equals(currentKey)) {
                            m.release();
                            return;
                        }
                        // A cached model under the same key is released before being replaced; a
                        // put with an existing key replaces the value and does not trigger
                        // eviction.
                        DictionarySettings old = modelCache.get(key);
                        if (old != null) {
                            old.release();
                        }
                        model = m;
                        modelCache.put(key, model);
                        EngineManager.setKoreanSource(locale, model);
                    }
                }
            }
        });
    }

    /**
     * Unlike loadModel, this skips the cache lookup, the memory check and the currentKey test, and
     * always loads a fresh model for the locale's key.
     */
    private void updateModel(final Locale locale, final String key) {
        if(locale == null) {
            return;
        }
        final String k = DictionaryKeyProvider.getInstance(appContext).getDictionaryKey(locale, 9, 0);
        if (k.isEmpty()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DictionarySettings m = BaseModelLoader.load(k, appContext, locale);
                if (m != null) {
                    synchronized (RnnInputEngine.this) {
                        if (ErrorLogger.isDebugEnabled("RnnInputEngine")) {
                            Log.v("RnnInputEngine", "updateModel");
                        }
                        // The cached instance for the key is taken out and released, then the new
                        // model is cached and made current.
                        model = modelCache.remove(k);
                        if (model != null) {
                            model.release();
                        }
                        model = m;
                        modelCache.put(k, model);
                        EngineManager.setKoreanSource(locale, model);
                    }
                }
            }
        });
    }

    @Override
    protected SuggestionResults createSuggestionResult(Composer composedData, final InputConnector inputConnection, DictionaryGroup dictionaryGroup, ProximityInfo proximityInfo, CodePointResult resultTuple, int sessionId) {
        // Locales accepted by isHinglishLocale get the superclass result with no RNN candidates.
        if(EngineManager.isHinglishLocale(dictionary.getLocale().toString())) {
            return super.createSuggestionResult(composedData, inputConnection, dictionaryGroup, proximityInfo, resultTuple, sessionId);
        }
        SuggestionResults results = new SuggestionResults(48, dictionaryGroup.getFallback().isBeginningOfSentence(), false);
        // RNN candidates are added first, and only when prediction is enabled and a prediction
        // dictionary exists for the locale.
        if (!composedData.isPredictionDisabled() && EngineManager.hasPredictionDictionary(appContext, dictionary.getLocale())) {
            RnnResult nbest = predictRnn(composedData, inputConnection, dictionary);
            ArrayList<Suggestion.SuggestedWordInfo> list = new ArrayList<>();
            if (nbest != null) {
                for(SuggestedWords.Suggestion word : nbest.getCandidates()) {
                    list.add(new Suggestion.SuggestedWordInfo(word.word, word.displayWord, word.score, word.flags, (BaseDictionary) word.dictionary, word.priority, word.sourceId));
                }
            }
            for(Suggestion.SuggestedWordInfo info : list) {
                 results.addSuggestion(info);
            }
        }

        Map<String, List<Suggestion.SuggestedWordInfo>> outDict = dictionary.getSuggestionsByType(
                composedData.getWordComposer(), dictionaryGroup, proximityInfo, resultTuple, sessionId);
        dictionary.getTypedSuggestions(composedData.getWordComposer(), dictionaryGroup, proximityInfo, resultTuple, sessionId);
        // Dictionary suggestions of every type are added after any RNN candidates.
        for(List<Suggestion.SuggestedWordInfo> list2 : outDict.values()) {
            for (Suggestion.SuggestedWordInfo suggestedWordInfo: list2) {
                results.addSuggestion(suggestedWordInfo);
            }
        }
        return results;
    }

    @Override
    protected DictionaryStore createNativeResults(ComposerBase keyboard, TextSource textSource, DictionaryGroup dictionaryGroup, ProximityInfo proximityInfo, CodePointResult resultTuple, int sessionId) {
        // The RNN result is attached to the store and may be null when there is no model or a skip
        // pattern matches.
        DictionaryStore dictionaryStore = super.createNativeResults(keyboard, textSource, dictionaryGroup, proximityInfo, resultTuple, sessionId);
        if (!keyboard.isPredictionDisabled() && EngineManager.hasPredictionDictionary(appContext, dictionary.getLocale())) {
            dictionaryStore.setEngine(predictRnn(keyboard, textSource, dictionary));
        }
        return dictionaryStore;
    }

    @Override
    public void removeWord(String id, String reason) {
        // The id "rnn_model" triggers a model reload for the current locale; every other id goes
        // to the superclass.
        if ("rnn_model".equals(id)) {
            updateModel(dictionary.getLocale(), reason);
        } else {
            super.removeWord(id, reason);
        }
    }

    @Override
    public void setLocale(Locale locale) {
        super.setLocale(locale);
        loadModel(locale);
        if (ErrorLogger.isDebugEnabled("RnnInputEngine")) {
            Log.v("RnnInputEngine", "onLocaleChanged " + locale);
        }
    }

    /**
     * Synchronized on the engine, so model cannot be swapped or released while a prediction is
     * running.
     */
    private synchronized RnnResult predictRnn(ComposerBase keyboard, TextSource textSource, DictionaryFacilitator dictionaryFacilitator) {
        Locale ngramLocale = dictionary.getLocale();
        if (model != null && model.isLoaded()) {
            CharSequence context = textSource.subText(60, 0);
            // With no preceding text, prediction runs with an empty previous context and an empty
            // typed word.
            if (context == null || context.length() == 0) {
                return helper.predict(appContext, model, "", "", false,
                        dictionaryFacilitator, ngramLocale);
            }
            // A context that fully matches one of the locale's skip patterns gets no prediction at
            // all.
            if (((Pattern) SuggestionEngine.forLocale(SuggestionEngine.SKIP_PATTERNS, ngramLocale)).matcher(context).matches()) {
                return null;
            }
            if (((Pattern) SuggestionEngine.forLocale(SuggestionEngine.SECONDARY_SKIP_PATTERNS, ngramLocale)).matcher(context).matches()) {
                return null;
            }
            if (keyboard.isStartOfInput()) {
                return helper.predict(appContext, model, "", "", false,
                        dictionaryFacilitator, ngramLocale);
            }
            // split context to prev and current
            String paddedContext = SuggestionEngine.SEPARATOR_PATTERN.matcher(context).replaceAll(" $0 ");
            // lastIndexOf returns -1 when there is no newline, so prevStart becomes 0; otherwise
            // only the text after the last newline is used.
            int prevStart = Math.max(0, paddedContext.lastIndexOf("\n") + 1);
            // The typed word is cut off the end. For "see you to" (10 chars) with typed word "to",
            // next = 8 and prev = "see you".
            int next = paddedContext.length() - keyboard.getTypedWordLength();
            String prev = "";
            // If the typed word reaches back past the last newline, prevStart exceeds next and
            // prev stays empty.
            if (prevStart <= next) {
                prev = paddedContext.substring(prevStart, next).trim();
            }
            return helper.predict(appContext, model, prev, keyboard.getTypedWord(),
                    context.length() < 60, dictionaryFacilitator, ngramLocale);
        } else {
            return null;
        }
    }

    private void releaseModels() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor after any task already queued, and under the engine lock so
                // that it does not overlap predictRnn.
                synchronized (RnnInputEngine.this) {
                    for (final String key : modelCache.keySet()) {
                        final DictionarySettings model = modelCache.get(key);
                        model.release();
                    }
                    modelCache.clear();
                    model = null;
                    EngineManager.setKoreanSource(null, null);
                }
            }
        });
    }

    @Override
    public void close() {
        // Set before the release is queued, so a load task still waiting in the queue returns
        // without loading.
        closed = true;
        releaseModels();
        executor.shutdown();
        super.close();
    }
}
