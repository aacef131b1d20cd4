package com.belvitor.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.panel.EmojiPalette;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.model.TTFEmoji;
import com.belvitor.model.app.Emoji;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The TTF emoji manager of the experimental ("debug tracking") emoji feature. It keeps the
 * downloaded TTF emojis (name, font file, preview) in a JSON list in prefs, applies one as the
 * emoji style by its name, and tells its listener when the emoji palette has loaded again.
 */
public class DebugTracker {

    private static final String PREFS_NAME = "ttf_emoji";
    private static final String KEY_LIST = "emoji_list";

    private static DebugTracker instance;

    private List<TTFEmoji> emojis;
    private TTFEmoji lastLoaded;
    private EmojiLoader.EmojiListener emojiListener;
    private final List<EmojiEvents.EmojiListener> listListeners = new ArrayList<>();
    private final List<EmojiEvents.EmojiUpdateListener> updateListeners = new ArrayList<>();
    private String typefaceName;
    private Typeface typeface;

    public static synchronized DebugTracker getInstance() {
        if (instance == null) {
            instance = new DebugTracker();
        }
        return instance;
    }

    public synchronized void start(EmojiLoader.EmojiListener listener) {
        emojiListener = listener;
        ensureLoaded();
    }

    public synchronized void setEmojiListener(EmojiLoader.EmojiListener listener) {
        emojiListener = listener;
    }

    /**
     * Called by EmojiPalette when it has finished loading.
     */
    public void onEmojiLoaded() {
        EmojiLoader.EmojiListener listener;
        synchronized (this) {
            listener = emojiListener;
        }
        if (listener != null) {
            listener.onEmojiLoaded();
        }
    }

    /**
     * Adds a downloaded emoji (replacing one of the same name) and remembers it for applyEmoji().
     * Returns null when the name is empty or a file is missing.
     */
    public synchronized TTFEmoji loadEmoji(String name, String ttfPath, String previewPath) {
        TTFEmoji emoji = new TTFEmoji();
        emoji.name = name;
        emoji.ttfPath = ttfPath;
        emoji.preview = previewPath;
        if (!emoji.isValid()) {
            return null;
        }
        ensureLoaded();
        TTFEmoji old = find(name);
        if (old != null) {
            emojis.remove(old);
        }
        if (TextUtils.equals(typefaceName, name)) {
            typeface = null;
        }
        emojis.add(emoji);
        save();
        lastLoaded = emoji;
        notifyListChanged();
        return emoji;
    }

    /**
     * Removes a downloaded emoji and its files; false when no emoji of that name is listed.
     */
    public boolean deleteEmoji(TTFEmoji emoji) {
        synchronized (this) {
            ensureLoaded();
            TTFEmoji old = find(emoji.name);
            if (old == null) {
                return false;
            }
            emojis.remove(old);
            save();
            old.deleteFiles();
            if (lastLoaded != null && TextUtils.equals(lastLoaded.name, old.name)) {
                lastLoaded = null;
            }
        }
        notifyListChanged();
        return true;
    }

    public synchronized void addListener(EmojiEvents.EmojiListener listener) {
        if (!listListeners.contains(listener)) {
            listListeners.add(listener);
        }
    }

    public synchronized void addUpdateListener(EmojiEvents.EmojiUpdateListener listener) {
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    /**
     * Drops the listener from both the list and the update listeners.
     */
    public synchronized void removeListener(Object listener) {
        listListeners.remove(listener);
        updateListeners.remove(listener);
    }

    /**
     * Listeners are told on the main thread.
     */
    private void notifyListChanged() {
        final List<EmojiEvents.EmojiListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(listListeners);
        }
        AppContextHolder.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                for (EmojiEvents.EmojiListener listener : listeners) {
                    listener.onEmojiListChanged();
                }
            }
        });
    }

    private void notifySettingsChanged() {
        final List<EmojiEvents.EmojiUpdateListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(updateListeners);
        }
        AppContextHolder.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                for (EmojiEvents.EmojiUpdateListener listener : listeners) {
                    listener.onEmojiSettingsChanged();
                }
            }
        });
    }

    /**
     * Applies the emoji last added by loadEmoji().
     */
    public boolean applyEmoji() {
        TTFEmoji emoji;
        synchronized (this) {
            emoji = lastLoaded;
        }
        return emoji != null && applyEmoji(AppContextHolder.getContext(), emoji);
    }

    /**
     * Stores the emoji's name as the emoji style and reloads the emoji palette.
     */
    public boolean applyEmoji(Context context, Emoji emoji) {
        SettingsService settings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        if (emoji == null || TextUtils.isEmpty(emoji.name) || settings == null) {
            return false;
        }
        settings.setEmojiStyle(emoji.name);
        EmojiPalette palette = (EmojiPalette) SettingsRegistry.get(KeyboardType.EMOJI);
        if (palette != null) {
            palette.scheduleLoad();
        }
        notifySettingsChanged();
        return true;
    }

    public synchronized List<Emoji> getEmojis() {
        ensureLoaded();
        return new ArrayList<Emoji>(emojis);
    }

    /**
     * Whether an emoji of this name has been downloaded.
     */
    public synchronized boolean isTracked(String name) {
        ensureLoaded();
        return find(name) != null;
    }

    /**
     * The font of the TTF emoji that is the current emoji style; the default typeface otherwise.
     */
    public synchronized Typeface getTypeface() {
        SettingsService settings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        String style = settings != null ? settings.getEmojiStyle() : null;
        ensureLoaded();
        TTFEmoji emoji = find(style);
        if (emoji == null) {
            return Typeface.DEFAULT;
        }
        if (typeface == null || !TextUtils.equals(typefaceName, emoji.name)) {
            typeface = Typeface.createFromFile(new File(emoji.ttfPath));
            typefaceName = emoji.name;
        }
        return typeface;
    }

    private TTFEmoji find(String name) {
        for (TTFEmoji emoji : emojis) {
            if (TextUtils.equals(emoji.name, name)) {
                return emoji;
            }
        }
        return null;
    }

    /**
     * Reads the stored list once; entries whose files are gone are dropped.
     */
    private void ensureLoaded() {
        if (emojis != null) {
            return;
        }
        emojis = new ArrayList<>();
        String json = prefs().getString(KEY_LIST, null);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                TTFEmoji emoji = TTFEmoji.fromJSON(array.getJSONObject(i));
                if (emoji != null && emoji.isValid()) {
                    emojis.add(emoji);
                }
            }
        } catch (Exception e) {
            emojis.clear();
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        for (TTFEmoji emoji : emojis) {
            JSONObject json = emoji.toJson();
            if (json != null) {
                array.put(json);
            }
        }
        prefs().edit().putString(KEY_LIST, array.toString()).apply();
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
