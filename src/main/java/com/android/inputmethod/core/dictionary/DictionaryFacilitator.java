/*
 * Keeps one DictionaryGroup for the active locale and answers suggestion, validity and frequency
 * queries from it. reloadDictionaries installs a fresh, empty group at once. It then queues two
 * tasks on a single worker thread: first saving and closing the old group, then loading user,
 * history, blocking, contacts, main and transliteration dictionaries into the new one. Readers may
 * therefore briefly see a partly filled group. The suggestion methods walk DICT_TYPES in order and
 * skip types that are not loaded yet. Phone and mail file dictionaries live outside the group, are
 * built at most once and are not tied to a locale.
 */
package com.android.inputmethod.core.dictionary;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.core.dictionary.internal.BaseDictionary;
import com.android.inputmethod.core.dictionary.internal.DictionaryFactory;
import com.android.inputmethod.core.dictionary.internal.DictionaryFileUtils;
import com.android.inputmethod.core.dictionary.internal.LanguageDictionary;
import com.android.inputmethod.core.dictionary.internal.UserHistoryDictionary;
import com.android.inputmethod.core.dictionary.internal.contacts.ContactsDictionary;
import com.android.inputmethod.core.dictionary.internal.file.FileDictionary;
import com.android.inputmethod.core.dictionary.internal.history.HistoryDictionaryBase;
import com.android.inputmethod.core.dictionary.internal.history.HistoryDictionaryManager;
import com.android.inputmethod.core.dictionary.internal.learning.BlockingDictionary;
import com.android.inputmethod.core.dictionary.internal.utils.DictionaryUtils;
import com.android.inputmethod.core.engine.ComposerGroup;
import com.android.inputmethod.core.engine.EngineManager;
import com.android.inputmethod.core.engine.EngineStatus;
import com.android.inputmethod.core.engine.suggest.Suggestion.SuggestedWordInfo;
import com.android.inputmethod.core.engine.suggest.SuggestionResults;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.ComposerBase;
import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.common.config.FeatureFlags;
import com.nordara.inputmethod.CodePointResult;
import com.nordara.inputmethod.Dictionary;
import com.nordara.inputmethod.SuggestedWords;
import com.nordara.inputmethod.TypedWord;
import com.nordara.inputmethod.WordComposer;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.manager.GdprManager;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the dictionaries of the current locale and collects suggestions from them.
 */
public class DictionaryFacilitator {
    /**
     * Types that the suggestion and per-type methods query, in this order, and the order their
     * results are added. "blocking" and "transliteration" are stored in the group but are not
     * listed here, so they never contribute suggestions. "main_emoji" is always skipped because
     * isMainEmojiEnabled returns false.
     */
    public static final String[] DICT_TYPES = { "main", "contacts",
            "history", "user", "main_emoji", "hot" };

    private Context context;
    /**
     * Starts as an empty group with Locale.ROOT, so the first reloadDictionaries with any other
     * non-null locale builds a real group.
     */
    private DictionaryGroup dictionaryGroup = new DictionaryGroup();
    /**
     * Read when user dictionaries are built: the contacts dictionary is created only if
     * isEnabled() returns true.
     */
    private EngineStatus contactsSettings = new EngineStatus();
    /**
     * One worker thread, so queued save/close and load tasks run strictly in submission order and
     * never overlap each other.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Returned by getDictionary outside the group, so locale changes and resets do not save or
     * close them.
     */
    private FileDictionary phoneDictionary, mailDictionary;
    /**
     * Types reported as unavailable right away when the locale gets no main dictionary.
     */
    private static final String[] PRELOAD_DICT_TYPES = {
            "main",
            "navigation",
            "kappi"
    };

    /**
     * Stores the application context, which every later file and dictionary lookup uses.
     */
    public DictionaryFacilitator(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Stores the new contacts settings before loading. If the locale equals the current one, the
     * settings are kept but nothing is reloaded until a locale change or reloadLocale.
     */
    public void reloadDictionaries(final Locale locale, final EngineStatus contactsSettings) {
        this.contactsSettings = contactsSettings;
        initDictionaries(locale);
    }

    public void reloadDictionaries(final Locale locale) {
        initDictionaries(locale);
    }

    private void initDictionaries(final Locale locale) {
        if (ErrorLogger.isLoggable("DictionaryFacilitator"))
            Log.v("DictionaryFacilitator", "initDictionary " + locale);

        // A null locale, or the locale already loaded, is a no-op. Passing Locale.ROOT to a fresh
        // or reset facilitator therefore loads nothing.
        if (locale == null || dictionaryGroup.locale.equals(locale))
            return;

        final DictionaryGroup group = new DictionaryGroup(locale);
        final DictionaryGroup oldGroup = this.dictionaryGroup;

        // Replace the current DictionaryGroup with the new one.
        dictionaryGroup = group;
        // Queued before the load task below, so on the single worker thread the old group is saved
        // and closed before any new dictionary opens.
        saveAndCloseDictionaries(oldGroup);

        // These locales get only user, phone and mail dictionaries; no main or transliteration
        // dictionary is created for them.
        if (LocaleUtils.isUnsupportedLocale(locale) || LocaleUtils.isSpecialInputLocale(locale)
                || LocaleUtils.isExternalEngineLocale(locale)) {
            // no main dictionary for these locales: only user, phone and mail dictionaries
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // In anonymous mode no user, history, blocking or contacts dictionary is
                    // loaded.
                    if (!GdprManager.getInstance().isAnonymousModeEnabled(AppContextHolder.getContext()))
                        initUserDictionaries(locale, group);
                    initPhoneAndMailDictionaries();
                }
            });

            // Posted synchronously on the caller's thread. With a null dictionary,
            // postDictionaryAvailable reports each preload type as unavailable.
            for (String type : PRELOAD_DICT_TYPES) {
                postDictionaryAvailable(type, (Dictionary)null);
            }

        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!GdprManager.getInstance().isAnonymousModeEnabled(AppContextHolder.getContext()))
                        initUserDictionaries(locale, group);
                    // Runs after the user dictionaries and before transliteration. Each dictionary
                    // appears in the group as soon as its own setDictionary call finishes.
                    initMainDictionary(locale, group);
                    initRnnModelDictionary(locale, group);
                    initPhoneAndMailDictionaries();
                }
            });
        }
    }

    /**
     * Fills the given group. setDictionary replaces and closes any earlier dictionary of the same
     * type, which lets reloadLocale call this again on the current group.
     */
    private void initUserDictionaries(final Locale locale, final DictionaryGroup group) {
        // init user dictionaries, such as contacts and history dictionary
        DictionaryFileUtils userDict;
        // The two branches differ only in passing the locale as a string or as a Locale object.
        if (!EngineManager.isKikaFamily()) {
            userDict = new DictionaryFileUtils(context, locale.toString());
        } else {
            userDict = new DictionaryFileUtils(context, locale);
        }
        group.setDictionary("user", userDict);
        if (ErrorLogger.isLoggable("DictionaryFacilitator"))
            Log.v("DictionaryFacilitator", "init user dictionary " + userDict.isAvailable());

        HistoryDictionaryBase historyDictionary;
        if (!EngineManager.isKikaFamily()) {
            historyDictionary = HistoryDictionaryManager.getDictionary(context, locale.toString());
        } else {
            historyDictionary = HistoryDictionaryManager.getDictionary(context, locale);
        }
        group.setDictionary("history", historyDictionary);
        if (ErrorLogger.isLoggable("DictionaryFacilitator"))
            Log.v("DictionaryFacilitator", "init user history dictionary " + historyDictionary.isAvailable());

        // Words the user asked never to be offered again.
        group.setDictionary("blocking", new BlockingDictionary(context, locale));

        // Without this flag any contacts dictionary already in the group is left as it is, not
        // removed.
        if (contactsSettings.isEnabled()) {
            ContactsDictionary dictionary;
            if (!EngineManager.isKikaFamily()) {
                dictionary = new ContactsDictionary(context, locale);
            } else {
                dictionary = new ContactsDictionary(context, locale, "fakeName");
            }
            group.setDictionary("contacts", dictionary);
            if (ErrorLogger.isLoggable("DictionaryFacilitator"))
                Log.v("DictionaryFacilitator", "init contact dictionary " + dictionary.isAvailable());
        }
    }

    /**
     * Publishes a DICTIONARY_AVAILABLE event on the default EventBus. A null dictionary counts as
     * unavailable, so listeners always receive a boolean.
     */
    private void postDictionaryAvailable(String dictType, Dictionary dict) {
        EventBus.getDefault().post(new UiEvent(
                UiEvent.EventType.DICTIONARY_AVAILABLE,
                new DictionaryEvent(dictType, dict != null && dict.isAvailable())));
    }

    /**
     * The dictionary is stored even if it failed to open, so hasMainDictionary checks isAvailable
     * rather than mere presence.
     */
    private void initMainDictionary(Locale locale, DictionaryGroup group) {
        if (ErrorLogger.isLoggable("DictionaryFacilitator")) Log.v("DictionaryFacilitator", "initMainDictionary " + locale);

        final LanguageDictionary mainDict = DictionaryFactory.createDictionary(context, locale, false);
        group.setDictionary("main", mainDict);
        postDictionaryAvailable("main", mainDict);

        if (ErrorLogger.isLoggable("DictionaryFacilitator"))
            Log.v("DictionaryFacilitator", "init main dictionary " + hasDictionary("main"));

        // An error is logged only when DictionaryManager reports the dictionary installed for the
        // locale's default engine yet it failed to open; a dictionary that was never downloaded is
        // not reported.
        if (DictionaryManager.getInstance(context).isDictionaryInstalled(locale, EngineManager.getDefaultEngineType(locale))
                && mainDict != null && !mainDict.isAvailable()) {
            ErrorLogger.logException("DictionaryFacilitator", new Exception("main dictionary open failed"));
        }
    }

    /**
     * Built with the same factory call as the main dictionary and stored as "transliteration". An
     * open failure is logged only when the dictionary reports isRequired.
     */
    private void initRnnModelDictionary(Locale locale, DictionaryGroup group) {
        if (ErrorLogger.isLoggable("DictionaryFacilitator")) Log.v("DictionaryFacilitator", "initRNNModelDictionary " + locale);
        final LanguageDictionary rnnModelDict = DictionaryFactory.createDictionary(context, locale, false);
        group.setDictionary("transliteration", rnnModelDict);
        postDictionaryAvailable("transliteration", rnnModelDict);
        if (ErrorLogger.isLoggable("DictionaryFacilitator"))
            Log.v("DictionaryFacilitator", "init rnn model dictionary " + hasDictionary("main"));
        if (rnnModelDict != null && rnnModelDict.isRequired() && !rnnModelDict.isAvailable()) {
            ErrorLogger.logException("DictionaryFacilitator", new Exception("rnn model dictionary open failed"));
        }
    }

    private void initPhoneAndMailDictionaries() {
        // Nothing happens while the feature flag is off. Once the phone dictionary exists, later
        // calls return early, so both are built at most once.
        if (!FeatureFlags.enableIntelligentDictionary) return;
        if (phoneDictionary != null)
            return;
        Context context = AppContextHolder.getContext();

        String path = DictionaryFileHelper.getPhoneDictPath(context);
        phoneDictionary = new FileDictionary(path, "phone");

        path = DictionaryFileHelper.getMailDictPath(context);
        mailDictionary = new FileDictionary(path, "mail");
    }

    /**
     * Get the current locale of this DictionaryCollection
     *
     * @return locale
     */
    public Locale getLocale() {
        return dictionaryGroup.locale;
    }

    public EngineStatus getContactsSettings() {
        return contactsSettings;
    }

    /**
     * "phone" and "mail" come from the fields. Every other type is looked up in the current group
     * and is null when not loaded.
     */
    public Dictionary getDictionary(String type) {
        if ("phone".equals(type)) {
            return phoneDictionary;
        }
        if ("mail".equals(type)) {
            return mailDictionary;
        }
        return dictionaryGroup.getDictionary(type);
    }

    /**
     *
     * @param type dictionary type
     * @param path old dictionary path, removed before the dictionary is reloaded
     */

    public void reloadDictionary(String type, String path) {
        reloadDictionaryInBackground(type, path);
    }

    public void reloadDictionary(String type) {
        // An empty path means no file is deleted before reloading.
        reloadDictionaryInBackground(type, "");
    }

    private void reloadDictionaryInBackground(final String dictType,
                                              final String lastDict) {
        // The locale and group are captured now, so the reload targets the group that is current
        // at this call even if the locale changes before the task runs.
        final Locale locale = this.dictionaryGroup.locale;
        final DictionaryGroup group = this.dictionaryGroup;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                removeDictionaryFiles(lastDict);

                // Only "main" is rebuilt; for any other type the task only removes the old file.
                if ("main".equals(dictType)) {
                    initMainDictionary(locale, group);
                } else if ("main_emoji".equals(dictType)) {
                    // nothing is reloaded for the emoji dictionary
                }
            }
        });
    }

    /**
     * Deletes the given file and, for a path containing dictServer, the matching dictLocal copy
     * too: "/x/dictServer/a" also removes "/x/dictLocal/a". An empty path deletes nothing.
     */
    private void removeDictionaryFiles(final String lastDict) {
        if (!TextUtils.isEmpty(lastDict)) {
            // remove original old dict file
            FileUtils.deleteFile(lastDict);
            // remove from local dict dir also
            if (!TextUtils.isEmpty(lastDict) && lastDict.contains("dictServer")) {
                FileUtils.deleteFile(lastDict.replace("dictServer", "dictLocal"));
            }
        }
    }

    /**
     * Runs on the worker thread, so the group is saved before it is closed and after any load task
     * queued earlier.
     */
    private void saveAndCloseDictionaries(final DictionaryGroup group) {
        if (group == null)
            return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                group.saveAll();
                group.close();
            }
        });
    }

    public boolean hasMainDictionary() {
        Dictionary dictionary = dictionaryGroup.getDictionary("main");
        return dictionary != null && dictionary.isAvailable();
    }


    public boolean hasDictionary(String dictName) {
        Dictionary dictionary = dictionaryGroup.getDictionary(dictName);
        return dictionary != null && dictionary.isAvailable();
    }

    /**
     * Adds the word to the user dictionary of the current locale; nothing when it is not loaded.
     */
    public void addWord(String word) {
        // The entry is absent in anonymous mode, while a new locale is still loading, or after a
        // reset; in those cases the word is dropped.
        DictionaryFileUtils userDict = (DictionaryFileUtils) dictionaryGroup.getDictionary("user");
        if (userDict != null) {
            userDict.addEntry(word, null);
        }
    }

    public boolean isValidWord(final String word) {
        // Defaults to a case-insensitive check.
        return isValidWord(word, true);
    }

    public boolean isValidWord(final String word, final boolean ignoreCase) {
        // Passes the whole map of the current group, including blocking and transliteration
        // entries, to DictionaryUtils.
        return DictionaryUtils.isValidWord(
                word, dictionaryGroup.locale, dictionaryGroup.dictionaries, ignoreCase);
    }

    public SuggestionResults getSuggestionResults(ComposerBase composingState, String text, ProximityInfo proximityInfo,
                                           boolean isGesture, int[] prevWordCodePointArray) {
        // Results of every loaded type are merged into one SuggestionResults; unlike
        // getTypedSuggestions, no history filtering is applied here.
        SuggestionResults suggestResults = new SuggestionResults(48,
                false, false);

        for (String dictType : DICT_TYPES) {
            if (dictType.equals("main_emoji") && !isMainEmojiEnabled()) {
                continue;
            }

            // A type not loaded yet, or never created for this locale, is skipped rather than
            // causing a failure.
            BaseDictionary dictionary = (BaseDictionary) dictionaryGroup.dictionaries.get(dictType);
            if (dictionary == null) continue;

            final ArrayList<SuggestedWordInfo> dictResults = dictionary.getSuggestions(
                    composingState, text, proximityInfo, isGesture, prevWordCodePointArray);
            if (dictResults != null) {
                suggestResults.addAll(dictResults);
            }
        }

        return suggestResults;
    }

    public SuggestionResults getTypedSuggestions(final TypedWord typedWord,
                                              final ComposerGroup dictionaryGroup,
                                              final ProximityInfo proximityInfo,
                                              final CodePointResult codePointResult,
                                              int cursorSpace) {
        // The beginning-of-sentence flag comes from the fallback composer of the given
        // ComposerGroup.
        SuggestionResults suggestResults = new SuggestionResults(
                48,
                dictionaryGroup.getFallback().isBeginningOfSentence(),
                false
        );

        // The value from getNativeProximityInfo is what this method passes as the long argument of
        // getSuggestions.
        final long startTimeMillis = proximityInfo.getNativeProximityInfo();
        // One one-element array, starting at -1.0, is shared by the getSuggestions calls of all
        // types in this loop.
        float[] languageWeight = {-1.0F};
        for (String dictType : DICT_TYPES) {
            if (dictType.equals("main_emoji") && !isMainEmojiEnabled()) {
                continue;
            }

            // The parameter dictionaryGroup shadows the field. this.dictionaryGroup supplies the
            // dictionaries, while the ComposerGroup parameter supplies one WordComposer per type.
            BaseDictionary dictionary = (BaseDictionary) this.dictionaryGroup.dictionaries.get(dictType);
            if (dictionary == null) continue;
            final WordComposer comp = dictionaryGroup.getDictionary(dictType);
            final float currentLanguageWeight = 1.0f;

            final ArrayList<SuggestedWordInfo> dictResults = dictionary.getSuggestions(
                    typedWord, comp, startTimeMillis, codePointResult, cursorSpace,
                    currentLanguageWeight, languageWeight);
            if (dictResults != null) {
                // Results are copied into SuggestedWords.Suggestion objects so
                // filterHistorySuggestions can remove entries and rewrite scores, then copied back
                // into SuggestedWordInfo.
                ArrayList<SuggestedWords.Suggestion> list = new ArrayList<>();
                for (SuggestedWordInfo info : dictResults) {
                    SuggestedWords.Suggestion newSuggestion = new SuggestedWords.Suggestion(
                            info.word,
                            info.displayWord,
                            info.score,
                            info.flags,
                            info.dictionary,
                            info.priority,
                            info.sourceId);

                    list.add(newSuggestion);
                }

                // History results are filtered only while the typed word is not spaced.
                if ("history".equals(dictType) && !typedWord.isSpaced) {
                    filterHistorySuggestions(dictionary, list, comp, typedWord, false);
                }

                for (SuggestedWords.Suggestion word : list) {
                    suggestResults.add(new SuggestedWordInfo(word.word, word.displayWord, word.score,
                            word.flags, (BaseDictionary) word.dictionary, word.priority, word.sourceId));
                }
            }
        }

        return suggestResults;
    }

    /**
     * Runs the same query as getTypedSuggestions but returns results keyed by type, unfiltered:
     * history results skip filterHistorySuggestions, and types with null results get no key.
     */
    public Map<String, List<SuggestedWordInfo>> getSuggestionsByType(final TypedWord typedWord,
                                                                     final ComposerGroup dictionaryGroup,
                                                                     final ProximityInfo proximityInfo,
                                                                     final CodePointResult codePointResult,
                                                                     int cursorSpace) {
        Map<String, List<SuggestedWordInfo>> map = new HashMap<>();
        final long startTimeMillis = proximityInfo.getNativeProximityInfo();
        float[] languageWeight = {-1.0F};
        for (String dictType : DICT_TYPES) {
            if (dictType.equals("main_emoji") && !isMainEmojiEnabled()) {
                continue;
            }

            BaseDictionary dictionary = (BaseDictionary) this.dictionaryGroup.dictionaries.get(dictType);
            if (dictionary == null) continue;
            final WordComposer comp = dictionaryGroup.getDictionary(dictType);
            final float currentLanguageWeight = 1.0f;

            final ArrayList<SuggestedWordInfo> dictResults = dictionary.getSuggestions(
                    typedWord, comp, startTimeMillis, codePointResult, cursorSpace,
                    currentLanguageWeight, languageWeight);
            if (dictResults != null) {
                map.put(dictType, dictResults);
            }
        }
        return map;
    }

    /**
     * Like getTypedSuggestions, but takes the long argument directly and keeps each type's
     * converted, history-filtered list under its own key.
     */
    public Map<String, ArrayList<SuggestedWords.Suggestion>> getSuggestionMap(final TypedWord typedWord,
                                                                              final ComposerGroup dictionaryGroup,
                                                                              final long startTimeMillis,
                                                                              final CodePointResult codePointResult,
                                                                              int cursorSpace) {
        ConcurrentHashMap<String, ArrayList<SuggestedWords.Suggestion>> map = new ConcurrentHashMap<>();
        float[] languageWeight = {-1.0F};
        for (String dictType : DICT_TYPES) {
            if (dictType.equals("main_emoji") && !isMainEmojiEnabled()) {
                continue;
            }

            BaseDictionary dictionary = (BaseDictionary) this.dictionaryGroup.dictionaries.get(dictType);
            if (dictionary == null) continue;
            final WordComposer comp = dictionaryGroup.getDictionary(dictType);
            final float currentLanguageWeight = 1.0f;

            final ArrayList<SuggestedWordInfo> dictResults = dictionary.getSuggestions(
                    typedWord, comp, startTimeMillis, codePointResult, cursorSpace,
                    currentLanguageWeight, languageWeight);
            if (dictResults != null) {
                ArrayList<SuggestedWords.Suggestion> list = new ArrayList<>();
                for (SuggestedWordInfo info : dictResults) {
                    SuggestedWords.Suggestion newSuggestion = new SuggestedWords.Suggestion(
                            info.word,
                            info.displayWord,
                            info.score,
                            info.flags,
                            info.dictionary,
                            info.priority,
                            info.sourceId);

                    list.add(newSuggestion);
                }

                if ("history".equals(dictType) && !typedWord.isSpaced) {
                    filterHistorySuggestions(dictionary, list, comp, typedWord, false);
                }

                map.put(dictType, list);
            }
        }
        return map;
    }

    /**
     * Removes or rescores history suggestions in place through the iterator, based on score
     * thresholds, the typed word and the composer's previous word.
     */
    private void filterHistorySuggestions(Dictionary dictionary,
                                         ArrayList<SuggestedWords.Suggestion> suggestions,
                                         WordComposer composer,
                                         TypedWord typedWord,
                                         boolean appended) {
        Iterator<SuggestedWords.Suggestion> it = suggestions.iterator();

        while (it.hasNext()) {
            SuggestedWords.Suggestion info = it.next();
            // Weak history hits (score below 300) are dropped when there is no previous word.
            if (info.score < 300 && TextUtils.isEmpty(composer.getPreviousWord(1))) {
                it.remove();
                continue;
            }

            // Past the first check, a score below 300 implies a non-empty previous word, so
            // toString only sees a non-empty value. With an empty typed word, a weak hit equal to
            // the previous word is dropped; otherwise it is boosted, so a score of 200 becomes
            // 500000.
            if (TextUtils.isEmpty(typedWord.word) && info.score < 300) {
                if (composer.getPreviousWord(1).toString().equals(info.word)) {
                    it.remove();
                } else {
                    info.score = info.score * 2500;
                }
            } else if (info.score >= 400000){
                info.score = info.score * 4 / 3;
            }
        }
    }

    /**
     * Swaps in an empty Locale.ROOT group first, so queries stop seeing the old dictionaries, then
     * saves and closes the old group on the worker thread. The next reloadDictionaries with a
     * non-ROOT locale rebuilds everything.
     */
    public void resetDictionaries() {
        final DictionaryGroup group = dictionaryGroup;
        this.dictionaryGroup = new DictionaryGroup();
        saveAndCloseDictionaries(group);
    }

    public String getDictionaryStatus() {
        return DictionaryUtils.getStatus(dictionaryGroup.getDictionaries());
    }

    public boolean isMainEmojiEnabled() {
        return false;
    }

    /**
     * Uses every type in the current group, including blocking and transliteration.
     */
    public int getMaxFrequencyOfWord(String word) {
        return getMaxFrequency(word, this.dictionaryGroup.getDictionaries().keySet());
    }

    /**
     * Returns the highest getFrequency value among the named types. The result is -1 for an empty
     * word or when no named type is loaded. A dictionary that throws counts as -1, so main at 120
     * and a throwing history yield 120.
     */
    public int getMaxFrequency(String word, Set<String> dictTypes) {
        if (TextUtils.isEmpty(word)) return -1;

        ConcurrentHashMap<String, Dictionary> dictionaries =
                dictionaryGroup.getDictionaries();

        int maxFrequency = -1;
        for (String type : dictTypes) {
            Dictionary dict = dictionaries.get(type);
            if (dict == null) continue;

            int freq = -1;
            try {
                freq = dict.getFrequency(word);
            } catch (Exception e) {
                // ignore
            }

            if (freq > maxFrequency) {
                maxFrequency = freq;
            }
        }

        return maxFrequency;
    }

    /**
     * Rebuilds user dictionaries on the worker thread for the switcher's current locale. They are
     * stored in whichever group is current when the task runs, and setDictionary closes the ones
     * they replace.
     */
    public void reloadLocale() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Locale locale = ImeSwitcher.getInstance().getCurrentLocale();
                if (!GdprManager.getInstance().isAnonymousModeEnabled(AppContextHolder.getContext()))
                    initUserDictionaries(locale, dictionaryGroup);
            }
        });
    }

    /**
     * Queued behind any pending load, so a history dictionary loaded earlier is cleared too.
     */
    public void clearUserHistory() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deleteHistoryFiles();
                HistoryDictionaryManager.clearCache();
            }
        });
    }

    /**
     * The history dictionary is cleared and released. setDictionary with null then removes it from
     * the group and also calls close on it.
     */
    private void deleteHistoryFiles() {
        UserHistoryDictionary historyDict = (UserHistoryDictionary) dictionaryGroup
                .getDictionary("history");
        if (historyDict != null) {
            historyDict.clearHistory();
            historyDict.release();
            dictionaryGroup.setDictionary("history", null);
        }

        // Every directory in the app files dir whose name starts with UserHistoryDictionary and
        // ends with dict is deleted; plain files are left alone.
        File filesDir = context.getFilesDir();
        File[] files = filesDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                String fileName = file.getName();
                if (fileName.startsWith("UserHistoryDictionary") && fileName.endsWith("dict")) {
                    FileUtils.deleteDirectory(file);
                }
            }
        }
    }
}
