/*
 * Keeps the lowercase GIF trigger tags for the current locale language, along with a fixed list of
 * five app package names and a fixed list of five language codes. The constructor and reload()
 * both run updateTags. It stops early in three cases: the language is unsupported (tags are
 * emptied), the language is unchanged and tags are non-empty, or the cache already holds that
 * language. Otherwise it cancels any tracked task and queues a background load of a per-language
 * JSON asset, parsed with LoganSquare. A generation counter, bumped on every update, lets only the
 * newest load publish its tags and clear pendingTask. Every successful load still fills the cache.
 */
package com.belvitor.inputmethod.keyboard.pop.flash;

import android.content.Context;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.pop.flash.model.PopupTagsConfig;
import com.belvitor.manager.PopupManager;
import com.belvitor.task.Priority;
import com.belvitor.task.TaskManager;
import com.belvitor.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FlashGifConfig {
    /**
     * Filled once by the constructor; getPackageNames hands out this same list, so callers share
     * it.
     */
    private final List<String> packageNames = new ArrayList<>();
    private final List<String> languages = new ArrayList<>();
    /**
     * Replaced as a whole rather than edited in place. After a cache miss it holds null until a
     * load publishes, and it stays null if that load fails.
     */
    private Set<String> tags;
    /**
     * Maps a language code to its parsed tag set. Every successful load writes here, including
     * superseded ones, and the shown code never removes entries.
     */
    private Map<String, Set<String>> tagsCache;

    /**
     * The language whose tags are in tags; resetTags sets it back to null.
     */
    private String currentLanguage = null;
    /**
     * Id returned by TaskManager for the queued load, or -1 when no load is tracked.
     */
    private int pendingTask = -1;
    /**
     * Incremented under this object's lock on each updateTags. A load captures the value and
     * publishes only while it is still equal.
     */
    private int loadGeneration = 0;

    /**
     * The lists must be filled before updateTags runs, because updateTags checks the locale
     * against languages.
     */
    public FlashGifConfig(Context ctx) {
        tags = Collections.synchronizedSet(new HashSet<>());
        tagsCache = Collections.synchronizedMap(new HashMap<>());

        initPackageNames();
        initLanguages();
        updateTags();
    }

    private void initLanguages() {
        languages.add("en");
        languages.add("es");
        languages.add("in");
        languages.add("pt");
        languages.add("ru");
    }

    private void initPackageNames() {
        packageNames.add("com.whatsapp");
        packageNames.add("com.facebook.orca");
        packageNames.add("com.google.android.talk");
        packageNames.add("org.telegram.messenger");
        packageNames.add("jp.naver.line.android");
    }

    /**
     * Leaves pendingTask and tagsCache untouched, so a running load can still fill the cache.
     */
    private void resetTags() {
        currentLanguage = null;
        tags = Collections.synchronizedSet(new HashSet<>());
    }

    /**
     * Re-runs the update so a changed locale is picked up. It does nothing more when the language
     * is the same and tags are non-empty.
     */
    public void reload() {
        updateTags();
    }

    private void updateTags() {
        Logger.log("initFlashGifConfig");
        final int generation;
        synchronized (this) {
            // Bumped before any early return, so an unsupported-language call or a cache hit also
            // makes any in-flight load stale.
            generation = ++loadGeneration;
        }
        final String locale_language = PopupManager.getLocaleLanguage();
        // For a locale such as "fr", which is not in the list, tags becomes an empty set and no
        // load is queued.
        if (!languages.contains(locale_language)) {
            resetTags();
            Logger.log("initFlashGifConfig not support language");
            return;
        }
        // The fast path needs non-empty tags, so a null or empty set after an earlier failed load
        // forces a new attempt.
        if (TextUtils.equals(currentLanguage, locale_language) && tags != null && !tags.isEmpty()) {
            Logger.log("initFlashGifConfig same as current language");
            return;
        } else {
            resetTags();
            // On a cache miss this assigns null, which getTags returns until the load below
            // publishes.
            tags = tagsCache.get(locale_language);
            if (tags != null && !tags.isEmpty()) {
                this.currentLanguage = locale_language;
                Logger.log("initFlashGifConfig hit cache: " + locale_language);
                return;
            }
            // Only one load is tracked. The previous one is cancelled before the next is queued,
            // and the id goes back to -1 when the latest load finishes.
            if (pendingTask != -1)
                TaskManager.getInstance().cancel(pendingTask);
            // The lambda runs at background priority and captures locale_language and generation
            // from this call.
            pendingTask = TaskManager.getInstance().createTask(Void.class).load(Priority.background(), (res) -> {
                Logger.log("initFlashGifConfig start load config work");
                // For "en" this opens gif_config/tags_en.json from the app assets.
                final String path = "gif_config/tags_" + locale_language + ".json";
                PopupTagsConfig config = null;
                try (InputStream stream = AppContextHolder.getContext().getAssets().open(path)) {
                    config = LoganSquare.parse(stream, PopupTagsConfig.class);
                    Logger.log("initFlashGifConfig parse PopupTagsConfig success + " + locale_language);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing asset or a parse error is caught above and leaves config null, so
                // nothing is published or cached.
                if (config != null && config.tags != null) {
                    Set<String> configTags = Collections.synchronizedSet(new HashSet<>());
                    // Empty entries are skipped and the rest are lowercased, so ["Hello", "",
                    // "HELLO"] becomes {"hello"}. Lookups must lowercase their input too.
                    for (int i = 0; i < config.tags.length; ++i) {
                        if (!TextUtils.isEmpty(config.tags[i])) {
                            configTags.add(config.tags[i].toLowerCase());
                        }
                    }
                    // Publishes only if no updateTags call has happened since this load started.
                    synchronized (FlashGifConfig.this) {
                        if (generation == loadGeneration) {
                            tags = configTags;
                            currentLanguage = locale_language;
                        }
                    }
                    // Done outside the generation check, so a superseded load still caches its
                    // language for later hits.
                    tagsCache.put(locale_language, configTags);
                    Logger.log("initFlashGifConfig get tags success");
                }
                // Cleared only by the newest load, so an older task finishing late cannot wipe the
                // id of a newer one.
                synchronized (FlashGifConfig.this) {
                    if (generation == loadGeneration) {
                        pendingTask = -1;
                    }
                }
                Logger.log("initFlashGifConfig finish");
            });
        }
    }

    public int getTagLimit() {
        return 300;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    /**
     * Returns the live reference, which can be null, empty or replaced by a later load. Callers
     * should fetch it again instead of keeping it.
     */
    public Set<String> getTags() {
        return tags;
    }

    public void release() {
    }
}
