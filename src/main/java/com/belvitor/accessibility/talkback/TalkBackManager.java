/*
 * Tracks whether the TalkBack service is among the enabled accessibility services and supplies
 * spoken labels for emoji keys. The constructor reads the secure setting once and registers a
 * main-looper observer that re-reads it on each change and, when the value flips, drops the cached
 * menu board. Labels come from comma-separated asset files under talkback/en, loaded on the first
 * lazyLoad after init, and getEmojiLabel looks them up by the key code in lowercase hex.
 */
package com.belvitor.accessibility.talkback;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.inputmethod.latin.LatinIME;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.emoji.EmojiKey;
import com.belvitor.inputmethod.keyboard.panel.KeyboardComponent;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class TalkBackManager implements KeyboardComponent {
    /**
     * Set once the asset folder has been listed and its files walked; a failed listing leaves it
     * false so a later lazyLoad retries.
     */
    private boolean initialized;
    /**
     * Keys are lowercase hex code points without prefix or padding, e.g. "1f600", matching what
     * getEmojiLabel builds.
     */
    private HashMap<String, String> labels = new HashMap<>();
    private Context context;
    /**
     * Written from the main looper by the observer and read by isTalkBackOn without locking.
     */
    private boolean talkBackOn;
    private Handler handler;

    public TalkBackManager() {
        context = AppContextHolder.getContext().getApplicationContext();
        talkBackOn = queryTalkBackEnabled();
        ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Comparing with the old value skips the menu rebuild when some other
                // accessibility service was toggled.
                boolean oldTalkBackOn = talkBackOn;
                talkBackOn = queryTalkBackEnabled();
                if (oldTalkBackOn != talkBackOn) {
                    Logger.log("talk back setting changed old " + oldTalkBackOn + " new " + talkBackOn);
                    clearMenuCache();
                }
            }
        };
        // Passing true also reports changes on descendant URIs of the setting.
        context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure
                .ENABLED_ACCESSIBILITY_SERVICES), true, observer);
    }

    @Override
    public void init() {
        Logger.log("init");
        // Resetting the flag makes the next lazyLoad read the files again; the map is not cleared,
        // so reloaded entries overwrite those with the same code.
        initialized = false;
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one.
        handler = new Handler();
    }

    @Override
    public void lazyLoad() {
        Logger.d("lazy");
        Context context = AppContextHolder.getContext();
        if (!initialized) {
            loadLabels(context);
        }
    }

    public boolean isTalkBackOn() {
        return talkBackOn;
    }

    private boolean queryTalkBackEnabled() {
        String servicesString = Settings.Secure.getString(context
                .getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(servicesString)) {
            return false;
        }

        // The setting is a colon-separated list of service component names, and any entry
        // containing "TalkBackService" anywhere counts as TalkBack.
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        colonSplitter.setString(servicesString);

        while (colonSplitter.hasNext()) {
            String compName = colonSplitter.next();
            if (compName.contains("TalkBackService")) {
                return true;
            }
        }
        return false;
    }

    public String getEmojiLabel(EmojiKey key) {
        // Integer.toHexString gives lowercase digits without leading zeros, e.g. code 0x1F600
        // becomes "1f600".
        String unicode = Integer.toHexString(key.getCode());
        String label = labels.get(unicode);
        // Falls back first to the key's own label and then to the literal "emoji", so the
        // formatted string never gets an empty label.
        if (TextUtils.isEmpty(label)) {
            label = key.getLabel();
        }
        if (TextUtils.isEmpty(label)) {
            label = "emoji";
        }
        return context.getString(R.string.key_emoji_key_tb, label);
    }

    private void clearMenuCache() {
        // The menu board is dropped from the cache so it is rebuilt for the new TalkBack state,
        // and detached if it is on screen now.
        LatinIME.getInstance().getBoardManager().removeModuleCache(BoardType.BOARD_MENU);
        Logger.log("remove menu module cache");
        Panel menuBoard = KeyboardUiHelper.getBoard(BoardType.BOARD_MENU);
        if (menuBoard != null && menuBoard.isShown()) {
            menuBoard.onDetach();
        }
    }

    private void loadLabels(Context context) {
        try {
            String[] fileNames = context.getAssets().list("talkback/en");
            for (String fileName : fileNames) {
                loadLabelFile(context, fileName);
            }
            // Reached even when single files failed, because loadLabelFile reports and swallows
            // its own errors.
            initialized = true;
            Logger.log("doLoad init");
        } catch (IOException e) {
            ErrorLogger.report(e);
        }
    }

    private void loadLabelFile(Context context, String fileName) {
        BufferedReader reader = null;
        try {
            InputStream in = context.getAssets().open("talkback/en" + File.separator + fileName);
            reader = new BufferedReader(new InputStreamReader(in));
            readLabelLines(reader);
        } catch (IOException e) {
            ErrorLogger.report(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    // Each line holds "<hex code>,<label>".
    private void readLabelLines(BufferedReader reader) throws IOException {
        // Reads to end of stream; a later line with the same code overwrites the earlier label.
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            String[] values = line.split(",");
            // values[1] holds only the text between the first and second comma, so a label
            // containing a comma is cut there.
            labels.put(values[0], values[1]);
        }
    }
}
