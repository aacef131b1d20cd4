package com.android.inputmethod.suggestion;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.pinyin.InputState;
import com.belvitor.application.AppContextHolder;
import com.mm.vict.inputmethod.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Japanese input. Letters are typed as romaji and shown in the editor as kana composing text
 * (res/raw/japanese_romaji; a doubled consonant gives っ, n before another consonant gives ん).
 * The strip offers the words of the kana reading (res/raw/japanese_words), the reading itself in
 * hiragana and katakana, then longer words that start with it. Space or a tap commits a
 * candidate, enter commits the kana as typed.
 */
public class JapaneseEngine extends SuggestionPanel {
    private static final int CODE_DELETE = -5;

    private static JapaneseEngine instance;

    private final Map<String, String> romaji = new HashMap<>();
    private final Set<String> romajiPrefixes = new HashSet<>();
    private final Map<String, List<String>> words = new LinkedHashMap<>();
    private final StringBuilder kana = new StringBuilder();
    private final StringBuilder pending = new StringBuilder();

    /** The tables are read on first use. */
    public static JapaneseEngine getInstance() {
        if (instance == null) {
            instance = new JapaneseEngine();
            instance.load(AppContextHolder.getContext());
        }
        return instance;
    }

    private void load(Context context) {
        for (String line : readLines(context.getResources().openRawResource(R.raw.japanese_romaji))) {
            String[] parts = line.split("\t");
            if (parts.length == 2) {
                romaji.put(parts[0], parts[1]);
                for (int i = 1; i < parts[0].length(); i++) {
                    romajiPrefixes.add(parts[0].substring(0, i));
                }
            }
        }
        for (String line : readLines(context.getResources().openRawResource(R.raw.japanese_words))) {
            String[] parts = line.split("\t");
            if (parts.length == 2) {
                words.put(parts[0], Arrays.asList(parts[1].trim().split(" +")));
            }
        }
    }

    private static List<String> readLines(InputStream in) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            return lines;
        }
        return lines;
    }

    public boolean isComposing() {
        return kana.length() > 0 || pending.length() > 0;
    }

    public boolean hasCandidates() {
        return !suggestions.isEmpty();
    }

    public List<String> getCandidates() {
        return getSuggestions();
    }

    /** A key from the keyboard or the more-suggestions board. */
    public void handleSpecialKey(int code) {
        if (isFunctionKey(code)) {
            handleFunctionKey(code);
            return;
        }
        if (code == CODE_DELETE) {
            deleteLast();
            return;
        }
        if (isRomajiKey(code)) {
            pending.append(Character.toLowerCase((char) code));
            convert();
            showComposing();
            return;
        }
        if (isComposing()) {
            if (code == ' ') {
                selectSuggestion(0);
                return;
            }
            if (code == '\n') {
                commitPending();
                return;
            }
            commitPending();
        }
        handleKeyPress(code);
    }

    /** Letters, and any key that continues a romaji spelling (e.g. "-" for ー). */
    private boolean isRomajiKey(int code) {
        if ((code >= 'a' && code <= 'z') || (code >= 'A' && code <= 'Z')) {
            return true;
        }
        String next = pending.toString() + (char) code;
        return romaji.containsKey(next) || romajiPrefixes.contains(next);
    }

    /** Turns the pending romaji into kana as far as it is complete. */
    private void convert() {
        while (pending.length() > 0) {
            String spelled = pending.toString();
            if (romajiPrefixes.contains(spelled)) {
                // A longer spelling may still follow ("n" before "na", "ky" before "kya").
                return;
            }
            String converted = romaji.get(spelled);
            if (converted != null) {
                kana.append(converted);
                pending.setLength(0);
                return;
            }
            char first = spelled.charAt(0);
            if (spelled.length() >= 2 && first == spelled.charAt(1) && isConsonant(first) && first != 'n') {
                kana.append('っ');
            } else if (first == 'n' && spelled.length() >= 2) {
                kana.append('ん');
            } else {
                kana.append(first);
            }
            pending.deleteCharAt(0);
        }
    }

    private static boolean isConsonant(char c) {
        return c >= 'a' && c <= 'z' && "aeiou".indexOf(c) < 0;
    }

    private void deleteLast() {
        if (!isComposing()) {
            sendDownUpKeyEvent(KeyEvent.KEYCODE_DEL);
            return;
        }
        if (pending.length() > 0) {
            pending.deleteCharAt(pending.length() - 1);
        } else {
            kana.deleteCharAt(kana.length() - 1);
        }
        if (isComposing()) {
            showComposing();
        } else {
            InputConnection ic = getInputConnection();
            if (ic != null) {
                ic.commitText("", 1);
            }
            finish();
        }
    }

    private void showComposing() {
        InputConnection ic = getInputConnection();
        if (ic != null) {
            ic.setComposingText(kana.toString() + pending, 1);
        }
        state = InputState.STATE_INPUT;
        refreshCandidates();
        updateSuggestions(false);
    }

    private void refreshCandidates() {
        suggestions.reset();
        String reading = kana.toString();
        String typed = reading + pending;
        if (pending.length() == 0 && words.containsKey(reading)) {
            addCandidates(words.get(reading));
        }
        addCandidates(Arrays.asList(typed, toKatakana(typed)));
        if (reading.length() > 0) {
            for (Map.Entry<String, List<String>> entry : words.entrySet()) {
                if (entry.getKey().length() > reading.length() && entry.getKey().startsWith(reading)) {
                    addCandidates(entry.getValue());
                }
            }
        }
    }

    private void addCandidates(List<String> candidates) {
        for (String candidate : candidates) {
            if (!suggestions.words.contains(candidate)) {
                suggestions.words.add(candidate);
            }
        }
    }

    private static String toKatakana(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            out.append(c >= '\u3041' && c <= '\u3096' ? (char) (c + 0x60) : c);
        }
        return out.toString();
    }

    public void selectSuggestion(int index) {
        List<String> candidates = suggestions.words;
        if (index < 0 || index >= candidates.size()) {
            return;
        }
        String word = candidates.get(index);
        InputConnection ic = getInputConnection();
        if (ic != null) {
            ic.commitText(word, 1);
        }
        finish();
    }

    /** Commits the reading typed so far; a last lone n becomes ん. */
    public void commitPending() {
        if (!isComposing()) {
            return;
        }
        if ("n".contentEquals(pending)) {
            kana.append('ん');
            pending.setLength(0);
        }
        InputConnection ic = getInputConnection();
        if (ic != null) {
            ic.commitText(kana.toString() + pending, 1);
        }
        finish();
    }

    @Override
    public void finish() {
        kana.setLength(0);
        pending.setLength(0);
        state = InputState.STATE_IDLE;
        dismiss(false);
    }

    /** Moving the cursor out of the composing text ends the composition there. */
    @Override
    public void onSelectionChanged(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                   int candidatesStart, int candidatesEnd, InputConnection connection) {
        if (isComposing() && candidatesEnd != -1
                && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            if (connection != null) {
                connection.finishComposingText();
            }
            finish();
        }
    }

    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
                candidatesEnd, getInputConnection());
    }

    public void onStartInput() {
        finish();
    }

    public void onFinishInput() {
        finish();
    }

    public void setInputView(View view) {
        onViewAttached();
    }

    /** The keyboard is hidden: what was typed stays in the editor. */
    public void suspend() {
        commitPending();
    }
}
