/*
 * Holds the process-wide engine choice in static fields and builds the matching SuggestionEngine.
 * Each use* method sets the current and pending engine type and loads a native library. The Hindi
 * path keeps the current type at KikaEngine and queues HindiLoader on the main looper. HindiLoader
 * loads two more libraries once at least 50 MB of memory is free, and only then switches the
 * current type to HindiEngine and reloads the keyboard. createEngine reads the current type when
 * it is called. A JSON asset config supplies the default engine type and a version for each type.
 */
package com.android.inputmethod.core.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.core.dictionary.DictionaryKeyProvider;
import com.android.inputmethod.core.engine2.MapSuggestionSession;
import com.android.inputmethod.core.engine2.SimpleSuggestionSession;
import com.android.inputmethod.core.engine2.TransliterationEngine;
import com.android.inputmethod.latin.DictionarySettings;
import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.LatinIME;
import com.bluelinelabs.logansquare.LoganSquare;
import com.kika.library.loader.ModuleLoader;
import com.belvitor.application.AppContextHolder;
import com.belvitor.analytics.Analytics.EventParams;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.model.app.EngineConfig;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.FileUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EngineManager
{
    /**
     * Engine actually in effect, read by createEngine, isHindiEngine and isKikaFamily; volatile so
     * a write from HindiLoader's main-looper callback is visible to other threads.
     */
    private static volatile EngineType engine = EngineType.GoogleEngine;
    /**
     * Engine requested by the last use* call; it differs from engine only while a Hindi switch
     * waits on HindiLoader (pending HindiEngine, current KikaEngine).
     */
    private static volatile EngineType pendingEngine = EngineType.GoogleEngine;

    /**
     * Locale strings in Locale.toString() form for which isHindiLocale and isHinglishLocale answer
     * true.
     */
    private static final Set<String> hindiLocales = new HashSet<>();
    static
    {
        hindiLocales.add("hi_HINGLISH");
        hindiLocales.add("bn_BANGLISH");
        hindiLocales.add("mr_MARATHISH");
        hindiLocales.add("kn_KANGLISH");
        hindiLocales.add("ta_TANGLISH");
        hindiLocales.add("gu_GUJLISH");
        hindiLocales.add("te_TENGLISH");
        hindiLocales.add("pa_PUNGLISH");
    }

    private static final Set<String> supportedLocales = new HashSet<>();

    /**
     * Non-null only when the locale last passed to setKoreanSource had the Korean language.
     */
    private static DictionarySettings koreanSource = null;

    public static void setKoreanSource(Locale locale, DictionarySettings settings) {
        if (locale == null) {
            koreanSource = null;
            return;
        }

        // Compares language codes only, so any Korean locale qualifies whatever its country, and a
        // non-Korean locale clears the source.
        koreanSource = locale.getLanguage().equals(Locale.KOREA.getLanguage()) ? settings : null;
    }

    /**
     * Also checks the switcher's current locale on each read, so a stored source is hidden once
     * the current locale is no longer Korean, without clearing it.
     */
    public static DictionarySettings getKoreanSource() {
        return ImeSwitcher.getInstance().getCurrentLocale().getLanguage().equals(Locale.KOREA.getLanguage()) ?
                koreanSource : null;
    }

    static
    {
        supportedLocales.add("de");
        supportedLocales.add("en_IN");
        supportedLocales.add("en_GB");
        supportedLocales.add("en_US");
        supportedLocales.add("es_MX");
        supportedLocales.add("es_US");
        supportedLocales.add("fr");
        supportedLocales.add("ru");
        supportedLocales.add("uk");
        supportedLocales.add("ar");
        supportedLocales.add("in");
        supportedLocales.add("it");
        supportedLocales.add("ms_MY");
        supportedLocales.add("pt_BR");
        supportedLocales.add("pt_PT");
        supportedLocales.add("vi");
    }

    private static EngineConfig config;

    /**
     * Parses the engine.json asset into config. On any exception config keeps its earlier value
     * (null if never loaded), so getDefaultEngineType returns 0 and getEngineVersion returns -1.
     */
    public static void loadConfig(Context context)
    {
        InputStream stream = null;
        try
        {
            stream = context.getAssets().open("engine.json");
            config = LoganSquare.parse(stream, EngineConfig.class);
        }
        catch (Exception e)
        {
            ErrorLogger.logError("json parse error", e);
        }
        finally
        {
            FileUtils.closeQuietly((Closeable) stream);
        }
    }

    /**
     * Sets both fields, so isHindiLocale stops answering true, and the library load cancels any
     * queued HindiLoader run.
     */
    public static void useGoogleEngine(Context context)
    {
        engine = EngineType.GoogleEngine;
        pendingEngine = EngineType.GoogleEngine;
        if (ErrorLogger.isLoggable("Engine")) {
            Log.v("Engine","switch to GoogleEngine");
        }
        loadGoogleLibrary(context);
    }

    public static void useKikaEngine(Context context)
    {
        engine = EngineType.KikaEngine;
        pendingEngine = EngineType.KikaEngine;
        if (ErrorLogger.isLoggable("Engine")) {
            Log.v("Engine", "switch to KikaEngine");
        }
        loadKikaLibrary(context, false);
    }

    /**
     * Leaves the current engine at KikaEngine with HindiEngine pending; until HindiLoader switches
     * it, createEngine builds a MapSuggestionSession.
     */
    public static void useHindiEngine(Context context)
    {
        engine = EngineType.KikaEngine;
        pendingEngine = EngineType.HindiEngine;
        loadKikaLibrary(context, true);
    }

    public static boolean isHinglishLocale(String localeName)
    {
        if(hindiLocales.contains(localeName)){
            return true;
        }
        return false;
    }

    public static boolean isHindiLocale(Locale locale)
    {
        if (locale == null) {
            return false;
        }

        /* Also accept the pending engine while its libraries are still loading. */
        if (engine != EngineType.HindiEngine &&
                pendingEngine != EngineType.HindiEngine) {
            return false;
        }

        // Needs the engine check above and an exact match of locale.toString(); for example
        // "hi_HINGLISH" matches, while "hi" or "hi_IN" returns false.
        return hindiLocales.contains(locale.toString());
    }

    public static boolean isHindiEngine()
    {
        return engine == EngineType.HindiEngine;
    }

    /**
     * GoogleEngine is the only type outside this family.
     */
    public static boolean isKikaFamily()
    {
        return engine == EngineType.KikaEngine ||
                engine == EngineType.HindiEngine ||
                engine == EngineType.DLEngine;
    }

    private static void loadGoogleLibrary(Context context)
    {
        if (ErrorLogger.isLoggable("Engine")) {
            Log.v("Engine", "use google engine");
        }

        loadNativeLibrary(context, "jni_latinime");
    }

    /**
     * Every native load, including the two inside HindiLoader.run, cancels any queued HindiLoader
     * callback. This is why loadKikaLibrary schedules only after this call.
     */
    private static void loadNativeLibrary(Context context, String lib) {
        ModuleLoader.loadLibrary(context, lib);
        HindiLoader.instance.cancel();
    }

    private static void loadKikaLibrary(Context context, boolean immediate) {
        if (ErrorLogger.isLoggable("Engine")) {
            Log.v("Engine", "micro j engine used");
        }

        loadNativeLibrary(context, "jni_kikaime");

        if (immediate) {
            if (ErrorLogger.isLoggable("Engine")) {
                Log.v("Engine", "ready to load rnn.");
            }

            // One-second first delay; it also becomes the retryDelay that run doubles while memory
            // stays low.
            HindiLoader.instance.schedule(1000L);
        } else {
            HindiLoader.instance.cancel();
        }
    }

    /**
     * Chooses by the current engine, not the pending one: KikaEngine gives MapSuggestionSession,
     * HindiEngine gives TransliterationEngine, and GoogleEngine or DLEngine fall through to
     * SimpleSuggestionSession.
     */
    public static SuggestionEngine createEngine(Context context, DictionaryFacilitator dictionaryFacilitator)
    {
        if(engine == EngineType.KikaEngine) {
            return new MapSuggestionSession(context, dictionaryFacilitator);
        } else if (engine == EngineType.HindiEngine) {
            return new TransliterationEngine(context, dictionaryFacilitator);
        }
        else{
            return new SimpleSuggestionSession(context, dictionaryFacilitator);
        }
    }

    /**
     * Returns the config's default type, or 0 when loadConfig has not succeeded.
     */
    public static int getDefaultEngineType(Locale locale)
    {
        return config != null ? config.defaultEngineType : 0;
    }

    /**
     * Scans the entries in order and returns the version of the first one whose engineType
     * matches; returns -1 when there is no config, no entry list or no match.
     */
    public static int getEngineVersion(int engineType)
    {
        int engineVersion = -1;

        if(config != null && config.engineInfos != null){
            for(EngineConfig.EngineInfo engineInfo : config.engineInfos){
                if(engineInfo.engineType == engineType) {
                    return engineInfo.engineVersion;
                }
            }
        }
        return engineVersion;
    }

    private static EngineType getEngine() {
        return engine;
    }

    public static String getEngineName(Context context) {
        EngineType currentEngine = getEngine();

        // When the Hindi engine is active but hasHindiDictionary finds no key for the current
        // locale, reports KikaEngine's name instead.
        if (currentEngine == EngineType.HindiEngine
                && !hasHindiDictionary(context, ImeSwitcher.getInstance().getCurrentLocale())) {
            return EngineType.KikaEngine.toString();
        }

        return currentEngine.toString();
    }

    /**
     * A dictionary counts as present when the provider returns a non-empty key for this locale
     * with arguments 9 and 0; a null or empty key means absent.
     */
    public static boolean hasPredictionDictionary(Context context, Locale locale) {
        final String path = DictionaryKeyProvider.getInstance(context)
                .getDictionaryKey(locale, 9, 0);
        return !TextUtils.isEmpty(path);
    }

    public static boolean hasHindiDictionary(Context context, Locale locale) {
        String path = DictionaryKeyProvider.getInstance(context)
                .getDictionaryKey(locale, 12, 0);

        if (!TextUtils.isEmpty(path)) {
            return true;
        }
        return false;
    }

    /**
     * Queues the load again only while a Hindi switch is still pending, for example after run
     * caught a native load Error or a load was cancelled.
     */
    public static void preloadHindiEngine() {
        if (pendingEngine == EngineType.HindiEngine
                && engine != EngineType.HindiEngine) {
            HindiLoader.instance.schedule(1000L);
        }
    }

    /**
     * One shared Runnable posted to the main looper. schedule and cancel first remove earlier
     * posts of this instance, so at most one run is queued at a time.
     */
    private static class HindiLoader implements Runnable {
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());

        private static final HindiLoader instance = new HindiLoader();

        /**
         * Log file read by logAnchorInfo and deleted after each load attempt.
         */
        private static final File logFile = new File("/data/data/com.mm.vict.inputmethod/hindi_dict_ldd_pos.log");

        /**
         * Delay passed to the last schedule call; run doubles it for the next retry.
         */
        private long retryDelay = 0L;
        

        @Override
        public void run() {
            // Returns without queuing a retry when no context or ActivityManager is available.
            final Context context = AppContextHolder.getContext();
            if (context == null) {
                return;
            }

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return;
            }

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);

            // 50M
            final long threshold = 50 * 1024 * 1024;

            // Retry later with a doubled delay, at most one hour, while memory is low.
            if (mi.availMem < (threshold)) {
                // Example: a first run scheduled at 1000 ms retries after 2000, 4000 and 8000 ms
                // and so on, capped at 3,600,000 ms.
                schedule(Math.min(60L * 60L * 1000, retryDelay * 2));
            } else {
                try {
                    if (ErrorLogger.isLoggable("Engine")) {
                        Log.v("Engine", "use hindi engine");
                    }

                    // The finally deletes the log file whether the loads succeed or throw, so its
                    // entries are reported once.
                    try {
                        // Always check log file firstly.
                        logAnchorInfo();
                        // If either load throws an Error, the switch below is skipped, engine
                        // stays KikaEngine, and the catch logs the error.
                        loadNativeLibrary(context, "tflite");
                        loadNativeLibrary(context, "rnn_dict_jni");
                    } finally {
                        logFile.delete();
                    }

                    // Switched only after both libraries have loaded; when a LatinIME instance
                    // exists, the keyboard is reloaded and refreshed.
                    engine = EngineType.HindiEngine;
                    if (LatinIME.getInstance() != null) {
                        KeyboardManager.getInstance().reload();
                        KeyboardManager.getInstance().refreshKeyboard();
                    }
                }
                catch (Error e)
                {
                    ErrorLogger.logError("Could not load native hindi library tflite", e);
                }
            }
        }

        /**
         * Records the delay that run uses for backoff, then replaces any queued post of this
         * runnable.
         */
        public void schedule(long delayInMs) {
            retryDelay = delayInMs;
            mainHandler.removeCallbacks(this);
            mainHandler.postDelayed(this, delayInMs);
        }

        public void cancel() {
            mainHandler.removeCallbacks(this);
        }

        /**
         * Sends one analytics event for each line that matches the pattern: group 1 gives time,
         * group 3 gives anchor, group 4 gives ctime, and success is "true". Empty and non-matching
         * lines are skipped. An IOException while opening or reading sends a single event with
         * success "false" and the file path plus the message.
         */
        private void logAnchorInfo() {
            if (!logFile.exists()) return;

            // The whole line must match: digits, whitespace, an optional 0x, hex digits,
            // whitespace, then the rest; CASE_INSENSITIVE admits upper-case hex and 0X.
            final Pattern pattern = Pattern.compile("^(\\d+)\\s+(0x)?([a-f0-9]+)\\s+(.*)$", Pattern.CASE_INSENSITIVE);
            boolean isFileValid = true;
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(logFile)));
                try {
                    String line;
                    while ((line = br.readLine()) != null) {
                        if (TextUtils.isEmpty(line)) continue;

                        Matcher matcher = pattern.matcher(line);
                        if (matcher.matches()) {
                            EventParams eventParams = new EventParams();
                            eventParams.put("success", String.valueOf(isFileValid));
                            eventParams.put("time", matcher.group(1));
                            eventParams.put("anchor", matcher.group(3));
                            eventParams.put("ctime", matcher.group(4));

                            EventBridge.endEventFull(AppContextHolder.getContext(),
                                    "keyboard",
                                    "rnn_anchor_info",
                                    "tech",
                                    eventParams);
                        }
                    }
                } finally {
                    br.close();
                }
            } catch (IOException e) {
                isFileValid = false;

                EventParams eventParams = new EventParams();
                eventParams.put("success", String.valueOf(isFileValid));
                eventParams.put("error_msg", logFile.getAbsolutePath() + ":" + e.getMessage());

                EventBridge.endEventFull(AppContextHolder.getContext(),
                        "keyboard",
                        "rnn_anchor_info",
                        "tech",
                        eventParams);
            }
        }
    }

}
