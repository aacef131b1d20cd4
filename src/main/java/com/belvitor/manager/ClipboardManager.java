package com.belvitor.manager;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvitor.application.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the system clipboard for the keyboard. Each copied text becomes the "new clip" shown by
 * the paste tip, and goes to the front of a clip history kept in prefs. The new clip is spent as
 * soon as the input moves on: typing, pasting or closing the tip all call setInputActive.
 */
public class ClipboardManager implements android.content.ClipboardManager.OnPrimaryClipChangedListener {
    private static final String PREFS_NAME = "clipboard";
    private static final String KEY_CLIPS = "clips";
    private static final int MAX_CLIPS = 20;

    private static ClipboardManager instance;

    private final List<String> clips = new ArrayList<>();
    private final List<ClipboardTextListener> textListeners = new ArrayList<>();
    private final List<ClipboardStateListener> stateListeners = new ArrayList<>();
    private android.content.ClipboardManager systemClipboard;
    private boolean newClip;
    private boolean enabled = true;

    public static synchronized ClipboardManager getInstance() {
        if (instance == null) {
            instance = new ClipboardManager();
        }
        return instance;
    }

    private ClipboardManager() {
        Context context = AppContextHolder.getContext();
        systemClipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (systemClipboard != null) {
            systemClipboard.addPrimaryClipChangedListener(this);
        }
        loadClips();
    }

    @Override
    public void onPrimaryClipChanged() {
        String text = getClipText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        clips.remove(text);
        clips.add(0, text);
        while (clips.size() > MAX_CLIPS) {
            clips.remove(clips.size() - 1);
        }
        saveClips();
        newClip = true;
        for (ClipboardTextListener listener : new ArrayList<>(textListeners)) {
            listener.onTextChanged(text);
        }
    }

    /**
     * Whether a copied text is waiting for the paste tip.
     */
    public boolean hasNewClip() {
        return enabled && newClip && !TextUtils.isEmpty(getClipText());
    }

    public boolean hasClip() {
        return !TextUtils.isEmpty(getClipText());
    }

    /**
     * The text of the system clipboard, or null.
     */
    public String getClipText() {
        if (systemClipboard == null || !systemClipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = systemClipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(AppContextHolder.getContext());
        return text == null ? null : text.toString();
    }

    /**
     * The clip history, newest first. This is the live list: removeClip changes it.
     */
    public List<String> getClips() {
        return clips;
    }

    public void removeClip(int position) {
        if (position >= 0 && position < clips.size()) {
            clips.remove(position);
            saveClips();
        }
    }

    /**
     * Spends the new clip and tells the state listeners; active is true when the user typed on.
     */
    public void setInputActive(boolean active) {
        newClip = false;
        for (ClipboardStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStateChanged(active);
        }
    }

    /**
     * With false, no new clip is offered any more.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addTextListener(ClipboardTextListener listener) {
        if (!textListeners.contains(listener)) {
            textListeners.add(listener);
        }
    }

    public void addStateListener(ClipboardStateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeListeners() {
        textListeners.clear();
        stateListeners.clear();
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void loadClips() {
        String json = prefs().getString(KEY_CLIPS, null);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                clips.add(array.getString(i));
            }
        } catch (JSONException e) {
            clips.clear();
        }
    }

    private void saveClips() {
        JSONArray array = new JSONArray();
        for (String clip : clips) {
            array.put(clip);
        }
        prefs().edit().putString(KEY_CLIPS, array.toString()).apply();
    }

    public interface ClipboardTextListener {
        void onTextChanged(CharSequence sequence);
    }

    public interface ClipboardStateListener {
        /**
         * The new clip was spent; isViewable is true when the user typed on instead of using it.
         */
        void onStateChanged(boolean isViewable);
    }
}
