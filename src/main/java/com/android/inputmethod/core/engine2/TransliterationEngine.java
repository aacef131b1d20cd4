/*
 * Extends the RNN engine with a transliteration model and an English-to-locale mapping model for
 * locales that isHinglishLocale accepts, and merges their output into the dictionary suggestions.
 * Each kind of model has its own single-thread executor, its own load lock and a two-entry
 * LruCache that destroys the entries it evicts. The active instances are swapped only through the
 * setters, under modelUseLock, which also guards every use of them in createSuggestionResult and
 * createNativeResults. Locale changes trigger loads, removeWord with "transliteration" or
 * "transliteration_mapping" releases and reloads, and close queues release of both kinds after the
 * superclass has closed.
 */
package com.android.inputmethod.core.engine2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.android.inputmethod.DictionaryStore;
import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.core.dictionary.DictionaryKeyProvider;
import com.android.inputmethod.core.dictionary.internal.BaseDictionary;
import com.android.inputmethod.core.engine.DictionaryGroup;
import com.android.inputmethod.core.engine.EngineManager;
import com.android.inputmethod.core.engine.EngineStatus;
import com.android.inputmethod.core.engine.merge.SuggestionMerger;
import com.android.inputmethod.core.engine.suggest.Suggestion;
import com.android.inputmethod.core.engine.suggest.SuggestionResults;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.Composer;
import com.android.inputmethod.latin.ComposerBase;
import com.android.inputmethod.latin.En2LocaleMappingModel;
import com.android.inputmethod.latin.TransliterationModel;
import com.android.inputmethod.latin.utils.ListUtils;
import com.nordara.inputmethod.CodePointResult;
import com.nordara.inputmethod.SuggestedWords;
import com.nordara.inputmethod.text.TextSource;
import com.belvitor.application.AppContextHolder;
import com.belvitor.lock.DeviceLockState;
import com.belvitor.inputmethod.keyboard.connection.InputConnector;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransliterationEngine extends RnnInputEngine{
    private Context appContext;
    /**
     * Holds at most 2 entries. Only entries trimmed for size (evicted == true) are destroyed here;
     * entries removed explicitly are destroyed by the release methods.
     */
    private LruCache<String, TransliterationModel> transliterationCache = new LruCache<String, TransliterationModel>(2) {
        @Override
        protected void entryRemoved(boolean evicted, String key, TransliterationModel oldValue, TransliterationModel newValue) {
            if (evicted) {
                oldValue.destroy();
            }
        }
    };
    private LruCache<String, En2LocaleMappingModel> mappingCache = new LruCache<String, En2LocaleMappingModel>(2) {
        @Override
        protected void entryRemoved(boolean evicted, String key, En2LocaleMappingModel oldValue, En2LocaleMappingModel newValue) {
            if (evicted) {
                oldValue.destroy();
            }
        }
    };
    /**
     * The instance currently used for suggestions; it may be an uncached instance built from a
     * bundled asset path.
     */
    private TransliterationModel transliterationModel;
    private En2LocaleMappingModel mappingModel;
    /**
     * The locale last passed to loadTransliterationModels, recorded even when it is not Hinglish;
     * both models are queried with it.
     */
    private Locale locale;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * A separate executor lets the mapping load run in parallel with the transliteration load.
     */
    private ExecutorService mappingExecutor = Executors.newSingleThreadExecutor();
    private final Object transliterationLock = new Object();
    private final Object mappingLock = new Object();
    /**
     * Guards the two active-model fields and suggestionMerger, so a model cannot be destroyed
     * while suggestions are being built from it.
     */
    private final Object modelUseLock = new Object();
    private SuggestionMerger suggestionMerger = new SuggestionMerger();

    private boolean pending = false;

    public TransliterationEngine(Context context, DictionaryFacilitator dictionaryFacilitator) {
        super(context, dictionaryFacilitator);
        appContext = context.getApplicationContext();
    }

    @Override
    public void setLocaleWithConfig(Locale locale, EngineStatus config) {
        super.setLocaleWithConfig(locale, config);
        loadTransliterationModels(locale);
    }

    private LruCache<String, TransliterationModel> getTransliterationCache(){
        if(transliterationCache == null) {
            transliterationCache = new LruCache<>(2);
        }
        return transliterationCache;
    }

    private LruCache<String, En2LocaleMappingModel>getMappingCache(){
        if (mappingCache == null) {
            mappingCache = new LruCache<String, En2LocaleMappingModel>(2);
        }
        return mappingCache;
    }

    /**
     * The outgoing model is destroyed only if it is not also in the cache, because cached
     * instances are destroyed on eviction or release. An uncached asset model is therefore
     * destroyed when it is replaced; a cached one is kept.
     */
    private void setTransliterationModel(TransliterationModel model) {
        synchronized (modelUseLock) {
            final TransliterationModel old = transliterationModel;
            transliterationModel = model;
            if (old != null && old != model && !getTransliterationCache().snapshot().containsValue(old)) {
                old.destroy();
            }
        }
    }

    private void setMappingModel(En2LocaleMappingModel model) {
        synchronized (modelUseLock) {
            final En2LocaleMappingModel old = mappingModel;
            mappingModel = model;
            if (old != null && old != model && !getMappingCache().snapshot().containsValue(old)) {
                old.destroy();
            }
        }
    }

    private void loadTransliterationModels(final Locale a) {
        locale = a;
        if (!EngineManager.isHinglishLocale(a.toString())) {
            return;
        }
        // Both loads are queued asynchronously; each runs under its own lock, so it does not
        // overlap a reload of the same kind.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (transliterationLock) {
                    loadTransliterationModel(a);
                }
            }
        });

       mappingExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mappingLock) {
                    loadMappingModel(a);
                }
            }
        });
    }

    private void loadTransliterationModel(final Locale locale) {
        // Nothing is loaded while DeviceLockState reports the device as locked.
        if(locale == null || DeviceLockState.isLocked()) {
            return;
        }
        synchronized (modelUseLock) {
            // The merger is reset under modelUseLock so that the reset cannot interleave with a
            // merge in progress.
            suggestionMerger.reset();
        }
        if (!EngineManager.isHinglishLocale(locale.toString())) {
            return;
        }
        final String key = locale.toString();
        // Calling get on the LruCache also marks the entry as most recently used.
        if (getTransliterationCache().get(key) != null) {
            setTransliterationModel(getTransliterationCache().get(key));
            if (ErrorLogger.isDebugEnabled("Transliteration")) {
                Log.v("Transliteration", "TransliterationModelCache hit");
            }
        } else {
            TransliterationModel tempModel = new TransliterationModel();
            if (!tempModel.inited()) {
                // With a key, the model is initialised from it and cached. Without one, it comes
                // from "tflite_models/modelFile_" plus the locale, is not cached, and is destroyed
                // by setTransliterationModel once it is replaced.
                String k = DictionaryKeyProvider.getInstance(appContext).getDictionaryKey(locale, 12, 0);
                if (!TextUtils.isEmpty(k)) {
                    tempModel.init(AppContextHolder.getContext(), k, false);
                    getTransliterationCache().put(key, tempModel);
                } else {
                    tempModel.init(AppContextHolder.getContext(), "tflite_models/modelFile_" + locale.toString(), true);
                }
            }
            setTransliterationModel(tempModel);
        }
    }


    /**
     * Mirrors loadTransliterationModel for the mapping model, with a different key request and the
     * "mapping_models/mappingFile_" fallback path, but with no device-lock check and no merger
     * reset.
     */
    private void loadMappingModel(final Locale locale) {

        if(locale == null) {
            return;
        }
        if(!EngineManager.isHinglishLocale(locale.toString())) {
            return;
        }

        String key = locale.toString();

        if(getMappingCache().get(key) != null) {
            setMappingModel((En2LocaleMappingModel) getMappingCache().get(key));
            if (ErrorLogger.isDebugEnabled("Transliteration")) {
                Log.v("Transliteration", "En2LocaleModelCache hit");
            }
        } else {
            En2LocaleMappingModel tempModel = new En2LocaleMappingModel();
            if (!tempModel.inited()) {
                String k = DictionaryKeyProvider.getInstance(appContext).getDictionaryKey(locale, 12, 12);
                if (!TextUtils.isEmpty(k)) {
                    tempModel.init(AppContextHolder.getContext(), locale, k, false);
                    getMappingCache().put(key, tempModel);
                } else {
                    tempModel.init(AppContextHolder.getContext(), locale, "mapping_models/mappingFile_" + locale.toString(), true);
                }
            }
            setMappingModel(tempModel);
        }
    }

    /**
     * Release and load run on the executor under one hold of the lock, so no other transliteration
     * load can run between them.
     */
    private void reloadTransliterationModel(final Locale a, final String key) {
        if (!EngineManager.isHinglishLocale(a.toString())) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (transliterationLock) {
                    releaseTransliterationModel(a);
                    loadTransliterationModel(a);
                }
            }
        });
    }

    private void reloadMappingModel(final Locale a, final String key) {
        if (!EngineManager.isHinglishLocale(a.toString())) {
            return;
        }

        mappingExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mappingLock) {
                    releaseMappingModel(a);
                    loadMappingModel(a);
                }
            }
        });
    }

    @Override
    protected SuggestionResults createSuggestionResult(Composer composedData, final InputConnector inputConnection, DictionaryGroup dictionaryGroup, ProximityInfo proximityInfo, CodePointResult resultTuple, int sessionId) {
        SuggestionResults results = new SuggestionResults(48, dictionaryGroup.getFallback().isBeginningOfSentence(), false);
        // Typed words longer than 20 characters get an empty result, skipping both the
        // dictionaries and the models.
        if (composedData.getTypedWord().length() > 20) {
            return results;
        }

        Map<String, List<Suggestion.SuggestedWordInfo>> outDict = dictionary.getSuggestionsByType(
                composedData.getWordComposer(), dictionaryGroup, proximityInfo, resultTuple, sessionId);

        // Transliteration is merged for locales accepted by isHindiLocale; the Hinglish check then
        // chooses between mergeHinglish and mergeGeneric.
        if (!composedData.isPredictionDisabled() && EngineManager.isHindiLocale(dictionary.getLocale())) {
            synchronized (modelUseLock) {
            if(transliterationModel != null && transliterationModel.inited()) {
                List<Suggestion.SuggestedWordInfo> list;
                Map<String, List<TransliterationModel.Candidate>> transliteration = transliterationModel.getSuggestion(locale, composedData.getTypedWord(), dictionaryGroup.getFallback());
                try {
                    if(EngineManager.isHinglishLocale(dictionary.getLocale().toString())) {
                        list = suggestionMerger.mergeHinglish(composedData.getTypedWord(), dictionaryGroup.getFallback(), outDict.get("main"), transliteration);
                    } else {
                        list = suggestionMerger.mergeGeneric(composedData.getTypedWord(), dictionaryGroup.getFallback(), outDict.get("main"), transliteration);
                    }
                    // The merged list replaces the dictionary's "main" list, so main-dictionary
                    // words appear only through the merger.
                    outDict.put("main", list);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
            }
        }

        // Types whose list is null, such as a "main" entry that was never produced, are skipped.
        for(List<Suggestion.SuggestedWordInfo> dList : outDict.values()) {
            if(dList != null) {
                results.addAll(dList);
            } else {
                continue;
            }
        }

        synchronized (modelUseLock) {
        if (mappingModel != null &&
                mappingModel.inited() &&
                EngineManager.isHinglishLocale(dictionary.getLocale().toString()))
        {
            try {
                // The mapping model sees every result gathered so far, and what it returns is
                // appended to them.
                List<Suggestion.SuggestedWordInfo> l = mappingModel.getSuggestion(locale.toString(), composedData.getTypedWord(), results);
                results.addAll(l);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        }
        if(KeyboardUiHelper.isCurrentLocaleExactlyIn("th", "lo_LA", "km_KH")){
            // Words are removed from a clone rather than from results, so the list being iterated
            // is never changed during the loop.
            SuggestionResults copy = (SuggestionResults) results.clone();
            for(Suggestion.SuggestedWordInfo word : results) {
                if (word.word.contains(" ")) {
                    copy.remove(word);
                }
            }
            return copy;
        }
        return results;
    }

    @Override
    protected DictionaryStore createNativeResults(ComposerBase keyboard, TextSource textSource, DictionaryGroup dictionaryGroup, ProximityInfo proximityInfo, CodePointResult resultTuple, int sessionId) {
        DictionaryStore dictionaryStore = super.createNativeResults(keyboard, textSource, dictionaryGroup, proximityInfo, resultTuple, sessionId);
        // Applies the same merge to the native store: "main" is converted to SuggestedWordInfo,
        // merged, converted back and written back as "main".
        if (!keyboard.isPredictionDisabled() && EngineManager.isHindiLocale(dictionary.getLocale())) {
            synchronized (modelUseLock) {
            if(transliterationModel != null && transliterationModel.inited()) {
                List<Suggestion.SuggestedWordInfo> list;
                List<SuggestedWords.Suggestion> dictionary1 = dictionaryStore.getDictionary("main");
                List<Suggestion.SuggestedWordInfo> outUpdateDict = new ArrayList<>();
                // With no "main" list, the merge runs on an empty list.
                if(dictionary1 != null) {
                    for (int i = 0; i < dictionary1.size(); i++) {
                        SuggestedWords.Suggestion word = dictionary1.get(i);
                        outUpdateDict.add(new Suggestion.SuggestedWordInfo(word.word,word.displayWord,word.score,word.flags,(BaseDictionary) word.dictionary,word.priority,word.sourceId));
                    }
                }

                Map<String, List<TransliterationModel.Candidate>> transliteration = transliterationModel.getSuggestion(locale, keyboard.getTypedWord(), dictionaryGroup.getFallback());
                try {
                    if(EngineManager.isHinglishLocale(dictionary.getLocale().toString())) {
                        list = suggestionMerger.mergeHinglish(keyboard.getTypedWord(), dictionaryGroup.getFallback(), outUpdateDict, transliteration);
                    } else {
                        list = suggestionMerger.mergeGeneric(keyboard.getTypedWord(), dictionaryGroup.getFallback(), outUpdateDict, transliteration);
                    }

                    ArrayList<SuggestedWords.Suggestion> outList = new ArrayList<>();
                    for(int i = 0; i < list.size(); i++){
                        Suggestion.SuggestedWordInfo word=list.get(i);
                        outList.add(new SuggestedWords.Suggestion(word.word,word.displayWord,word.score,word.flags,word.dictionary,word.priority,word.sourceId));
                    }
                    dictionaryStore.setDictionary("main",outList);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
            }
        }

        synchronized (modelUseLock) {
        if (mappingModel != null &&
                mappingModel.inited() &&
                EngineManager.isHinglishLocale(dictionary.getLocale().toString()))
        {
            SuggestionResults results = new SuggestionResults(48, dictionaryGroup.getFallback().isBeginningOfSentence()
                    , false);
            // convert the current candidates into suggestion results
            ArrayList<SuggestedWords.Suggestion> subList = ListUtils.toList(dictionaryStore.getAllCandidates());
            for(SuggestedWords.Suggestion word : subList){
                results.addSuggestion(new Suggestion.SuggestedWordInfo(word.word,word.displayWord,word.score,word.flags,(BaseDictionary) word.dictionary,word.priority,word.sourceId));
            }

            try {
                List<Suggestion.SuggestedWordInfo> l = mappingModel.getSuggestion(locale.toString(), keyboard.getTypedWord(), results);
                ArrayList<SuggestedWords.Suggestion> outList = new ArrayList<>();
                for(int i = 0; i < l.size(); i++){
                    Suggestion.SuggestedWordInfo word = l.get(i);
                    outList.add(new SuggestedWords.Suggestion(word.word,word.displayWord,word.score,word.flags,word.dictionary,word.priority,word.sourceId));
                }
                dictionaryStore.addToDictionary("main",outList);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        }

        return dictionaryStore;
    }

    @Override
    public void removeWord(String id, String reason) {
        // Each model id reloads only its own model for the current locale; every other id goes on
        // to RnnInputEngine.removeWord.
        if ("transliteration".equals(id)) {
            reloadTransliterationModel(dictionary.getLocale(), reason);
        }
        else if ("transliteration_mapping".equals(id)) {
            reloadMappingModel(dictionary.getLocale(), reason);
        } else {
            super.removeWord(id, reason);
        }
    }

    @Override
    public void setLocale(Locale locale) {
        super.setLocale(locale);
        loadTransliterationModels(locale);
        if (ErrorLogger.isDebugEnabled("Transliteration")) {
            Log.v("Transliteration", "onLocaleChanged " + locale);
        }
    }

    /**
     * The active model is cleared first, and setTransliterationModel destroys it only if it is
     * uncached; the cached entry is then removed and destroyed explicitly. With a null locale,
     * every cached entry is destroyed, and evictAll finds the cache already empty.
     */
    private void releaseTransliterationModel(Locale locale) {
        setTransliterationModel(null);
        if (locale != null) {
            final String key = locale.toString();
            final TransliterationModel removed = getTransliterationCache().remove(key);
            if (removed != null) {
                removed.destroy();
            }
        } else {
            for (final String k : getTransliterationCache().snapshot().keySet()) {
                getTransliterationCache().remove(k).destroy();
            }
            getTransliterationCache().evictAll();
        }
    }

    /**
     * Mirrors releaseTransliterationModel for the mapping model and its cache.
     */
    private void releaseMappingModel(Locale locale) {
        setMappingModel(null);
        if (locale != null) {
            final String key = locale.toString();
            final En2LocaleMappingModel removed = getMappingCache().remove(key);
            if (removed != null) {
                removed.destroy();
            }
        } else {
            for (final String k : getMappingCache().snapshot().keySet()) {
                getMappingCache().remove(k).destroy();
            }
            getMappingCache().evictAll();
        }
    }

    @Override
    public void close() {
        super.close();
        // Both releases are queued on mappingExecutor, and each takes the lock of its model kind,
        // so each waits for a load of that kind that is still holding the lock.
        mappingExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (transliterationLock) {
                    releaseTransliterationModel(null);
                }
                synchronized (mappingLock) {
                    releaseMappingModel(null);
                }
            }
        });
    }
}
