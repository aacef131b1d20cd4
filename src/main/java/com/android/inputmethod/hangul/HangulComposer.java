/*
 * Turns key codes from a two-set Korean layout or from compatibility jamo into Hangul text. It
 * runs a small state machine over a composing buffer and hands candidate words to the suggestion
 * strip. onKey routes each key: delete goes through applyKey, compatibility jamo through inputKey,
 * and other keys first commit the buffer and are then sent raw. After a key, the jamo of the
 * syllable in progress and the rest of the buffer feed updateSuggestions, which queries the
 * predictor and refills the candidate list. inputKey advances stage and the static jamoState and
 * jamoIndices arrays, while applyKey rewrites or extends the buffer. updateJamoState replays the
 * same transitions without touching text, so recomposeLast can rebuild the state after a delete.
 */
package com.android.inputmethod.hangul;

import android.inputmethodservice.Keyboard;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.core.engine.EngineManager;
import com.android.inputmethod.latin.BaseComposer;
import com.android.inputmethod.latin.DictionarySettings;
import com.android.inputmethod.latin.SuggestionEngine;
import com.android.inputmethod.latin.utils.CodePoints;
import com.nordara.inputmethod.core.engine.rnn.RnnResult;
import com.nordara.inputmethod.SuggestedWords.Suggestion;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.panel.MoreSuggestionsPanel;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.view.function.FunctionStripView;
import com.belvitor.inputmethod.keyboard.ui.view.function.FunctionWordView;
import com.belvitor.modularization.CoolFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class HangulComposer extends BaseComposer
{
    // Compatibility jamo shown for each composed jamo code
    private static final HashMap<Integer, Character> compatMap;

    static {

        // Keys are compatibility jamo codes from 0x3131 upward, and each value is the same code as
        // a char. The map therefore works as the set of jamo that buildCompositionText may show.
        compatMap = new HashMap<Integer, Character>();

        compatMap.put(0x3143, (char) 0x3143);
        compatMap.put(0x3149, (char) 0x3149);
        compatMap.put(0x3138, (char) 0x3138);
        compatMap.put(0x3132, (char) 0x3132);
        compatMap.put(0x3146, (char) 0x3146);
        compatMap.put(0x315B, (char) 0x315B);
        compatMap.put(0x3155, (char) 0x3155);
        compatMap.put(0x3151, (char) 0x3151);
        compatMap.put(0x3152, (char) 0x3152);
        compatMap.put(0x3156, (char) 0x3156);
        compatMap.put(0x3142, (char) 0x3142);
        compatMap.put(0x3148, (char) 0x3148);
        compatMap.put(0x3137, (char) 0x3137);
        compatMap.put(0x3131, (char) 0x3131);
        compatMap.put(0x3145, (char) 0x3145);
        compatMap.put(0x3150, (char) 0x3150);
        compatMap.put(0x3154, (char) 0x3154);
        compatMap.put(0x3141, (char) 0x3141);
        compatMap.put(0x3134, (char) 0x3134);
        compatMap.put(0x3147, (char) 0x3147);
        compatMap.put(0x3139, (char) 0x3139);
        compatMap.put(0x314E, (char) 0x314E);
        compatMap.put(0x3157, (char) 0x3157);
        compatMap.put(0x3153, (char) 0x3153);
        compatMap.put(0x314F, (char) 0x314F);
        compatMap.put(0x3163, (char) 0x3163);
        compatMap.put(0x314B, (char) 0x314B);
        compatMap.put(0x314C, (char) 0x314C);
        compatMap.put(0x314A, (char) 0x314A);
        compatMap.put(0x314D, (char) 0x314D);
        compatMap.put(0x3160, (char) 0x3160);
        compatMap.put(0x315C, (char) 0x315C);
        compatMap.put(0x3161, (char) 0x3161);
        // The double final consonants and compound vowels composed from two keys.
        for (int jamo : new int[] { 0x3133, 0x3135, 0x3136, 0x313A, 0x313B, 0x313C, 0x313D, 0x313E,
                0x313F, 0x3140, 0x3144, 0x3158, 0x3159, 0x315A, 0x315D, 0x315E, 0x315F, 0x3162 }) {
            // Each cluster code also maps to itself, so combined leads, tail clusters and compound
            // vowels held in jamoIndices can be displayed too.
            compatMap.put(jamo, (char) jamo);
        }
    }

    // Kinds of composing text updates
    private static char KIND_DELETE = 0;
    /**
     * applyKey treats kinds as follows: START and NONE both append key to composing, COMMIT
     * appends as well, REPLACE overwrites the last char, and DELETE reads key as -1, -2 or -3.
     */
    private static char KIND_START = 1;
    private static char KIND_COMMIT = 2;
    private static char KIND_REPLACE = 3;
    private static char KIND_NONE = 4;

    /**
     * Raw jamo offsets from 0x3131 for the syllable in progress: [0] lead consonant, [1] second
     * consonant of a lead pair, [2] first vowel, [3] second vowel of a compound, [4] first tail
     * consonant, [5] second tail consonant. A 0 in [3] means no compound, which cannot be mistaken
     * for a vowel because vowel offsets start at 30. The array is static, so every HangulComposer
     * shares it.
     */
    private static int jamoState[] = { 0, 0, 0, 0, 0, 0 };
    /**
     * What is displayed, again as offsets from 0x3131: [0] the lead or combined pair, [1] the
     * vowel or compound, [2] the tail or cluster. These feed the syllable formula and
     * buildCompositionText.
     */
    private static int jamoIndices[] = { 0, 0, 0 };

    // Hangul Jamos
    // Initial consonant index (Unicode order, 19) for each compatibility consonant
    // ㄱ(0x3131)..ㅎ(0x314E); clusters that cannot start a syllable give 0.
    final static char LEAD_CONSONANTS[] = {
            0, 1, 0, 2, 0, 0, 3, 4, 5, 0, 0, 0, 0, 0, 0, 0, 6, 7, 8, 0,
            9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
    // Final consonant index (Unicode order, 28 with "none" = 0) at compatibility consonant + 1;
    // ㄸ, ㅃ and ㅉ cannot end a syllable and give 0.
    final static char TAIL_CONSONANTS[] = {
            0, 1, 2, 3, 4, 5, 6, 7, 0, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 0,
            18, 19, 20, 21, 22, 0, 23, 24, 25, 26, 27 };
    // Two-set (dubeolsik) layout: compatibility jamo offset from 0x3131 for a..z, then A..Z
    // (shifted); vowels start at offset 30 (ㅏ), in the same order as the 21 medial vowels.
    final static int LATIN_TO_JAMO[] = {
            16, 47, 25, 22, 6, 8, 29, 38, 32, 34, 30, 50, 48, 43, 31, 35, 17, 0, 3, 20, 36, 28, 23, 27, 42, 26,
            16, 47, 25, 22, 7, 8, 29, 38, 32, 34, 30, 50, 48, 43, 33, 37, 18, 1, 3, 21, 36, 28, 24, 27, 42, 26 };

    /**
     * Text pushed to the editor as composing text. It can span several syllables because
     * KIND_COMMIT only appends, and its last char is the one being edited. It is finalised by
     * commitComposing, a committed suggestion, or finishComposingText in onSelectionChanged and
     * cancelComposing.
     */
    private StringBuilder composing = new StringBuilder();
    private SuggestionEngine predictor = new SuggestionEngine();
    /**
     * Fetched from KeyboardManager when the composer is built and passed to each prediction
     * request.
     */
    private DictionaryFacilitator dictionary = KeyboardManager.getInstance().getDictionaryFacilitator();
    /**
     * STATE_IDLE makes cancelComposing return early. onKey sets STATE_PREDICT after each jamo, and
     * setInputState sets STATE_INPUT.
     */
    public ComposerState state = ComposerState.STATE_IDLE;
    private CandidateList candidates = new CandidateList();
    /**
     * Holds the words shown in the strip plus one chosen word. selectItem collapses items to the
     * picked word so that getPrefix and isComplete describe it.
     */
    public class CandidateList {
        public List<String> items = new Vector<>();
        public int selectedIndex;
        private String currentText;
        private int textLength;
        private boolean selected;
        private String baseText;
        private int cursor;
        /**
         * Clears the chosen-word fields as well as items; cancelComposing calls this before going
         * idle.
         */
        public void reset() {
            this.currentText = "";
            this.textLength = 0;
            this.selected = false;
            this.baseText = "";
            this.cursor = 0;
            clearItems();
        }

        /**
         * Drops items and sets selectedIndex back to 0 but keeps the chosen-word fields, so
         * updateSuggestions can refill the list without losing a selection.
         */
        public void clearItems() {
            this.items.clear();
            this.selectedIndex = 0;
        }

        /**
         * True when baseText has the length recorded by selectItem. Right after selectItem both
         * come from the same string, so it holds.
         */
        public boolean isComplete() {
            return (this.baseText.length() == this.textLength);
        }

        public String getText() {
            return this.baseText;
        }

        /**
         * Returns baseText up to cursor. selectItem puts cursor at the word's end, so the whole
         * word comes back. The assert only runs when Java assertions are enabled.
         */
        public String getPrefix() {
            assert(this.cursor <= this.baseText.length());
            return this.baseText.substring(0, cursor);
        }

        /**
         * An index outside items makes Vector.get throw ArrayIndexOutOfBoundsException. On
         * success, items holds just the chosen word and selectedIndex is 1.
         */
        public void selectItem(int index) {
            String text = candidates.items.get(index);
            if (text == null) {
                return;
            }
            clearItems();
            this.items.add(text);
            this.selectedIndex = 1;
            this.currentText = text;
            this.textLength = text.length();
            this.baseText = this.currentText;
            this.cursor = this.textLength;
            this.selected = true;
        }

    }

    /**
     * While nonzero, the next lowercase letter is looked up in the shifted half of LATIN_TO_JAMO,
     * and the flag is then cleared.
     */
    private int shiftPending = 0;
    /**
     * Composition stage from 0 to 6, as labelled in inputKey. It decides how the next jamo merges
     * and how delete undoes the last one.
     */
    private int stage = 0;
    /**
     * Set after a suggestion is committed. The next composition that starts on an empty buffer
     * commits a space first and clears the flag; commitSuggestion also commits a space before a
     * word while it is set.
     */
    private boolean needsSpace = false;

    //  Singleton
    static HangulComposer instance = null;
    /**
     * Created on the first call and reused afterwards; the static jamo arrays live alongside it.
     */
    public static HangulComposer getInstance() {
        if (instance == null) {
            instance = new HangulComposer();
            instance.initialize();
        }
        return instance;
    }

    public void initialize() {

    }

    @Override
    public void finish() {
        // Unlike discard, this also resets the jamo state. Two empty strings make fetchSuggestions
        // return null, so updateSuggestions switches to the entry view.
        resetState();
        composing.setLength(0);
        updateSuggestions("", "");
    }

    @Override
    public void discard() {
        // Clears the buffer but keeps stage and the jamo arrays, so they still describe the last
        // syllable until something resets them.
        composing.setLength(0);
        updateSuggestions("", "");
    }


    @Override
    public void onSelectionChanged(int oldSelStart, int oldSelEnd,
                                   int newSelStart, int newSelEnd, int candidatesStart,
                                   int candidatesEnd, InputConnection connection) {
        // Acts only when text is being composed, the editor reports a composing region
        // (candidatesEnd not -1), and the new selection is not a collapsed cursor at its end, as
        // after a tap elsewhere. finishComposingText then leaves the text on screen as plain text
        // while the composer forgets it.
        if (composing.length() > 0
                && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)
                && candidatesEnd != -1) {
            composing.setLength(0);
            updateSuggestions("", "");
            resetState();
            if (connection != null) {
                connection.finishComposingText();
            }
        }
    }

    /**
     * Commits the buffer, then asks for next-word suggestions with the committed text as context
     * and no partial syllable, and only then empties the buffer.
     */
    private void commitComposing(InputConnection ic) {
        if (composing.length() > 0) {
            ic.commitText(composing, composing.length());
            updateSuggestions(composing.toString(), "");
            composing.setLength(0);
        }
    }

    /**
     * Enter and digits go out as key events; KEYCODE_0 to KEYCODE_9 are consecutive, so '7' sends
     * KEYCODE_0 + 7. Any other code is committed as a single char with the cursor placed after it.
     */
    private void commitRawKey(int key, InputConnection ic) {
        if (key == '\n') {
            sendKeyCode(KeyEvent.KEYCODE_ENTER);
        } else if (key >= '0'
                && key <= '9') {
            sendKeyCode(key - '0' + KeyEvent.KEYCODE_0);
        } else {
            ic.commitText(String.valueOf((char) key), 1);
        }
    }

    /**
     * Commits pending text and resets the jamo state, so the next input starts from stage 0.
     */
    public void finishInput(InputConnection ic) {
        if (composing.length() > 0) {
            commitComposing(ic);
        }
        resetState();
    }

    /**
     * Routes one key code. Delete undoes one jamo, and if that leaves stage 0 the composition is
     * cancelled without a suggestion refresh. Shift changes nothing but still refreshes
     * suggestions, and Cancel returns at once. Codes outside 0x3130 to 0x318F commit the buffer,
     * reset the state and are sent raw; Latin letters fall in this range, so inputKey's Latin
     * mapping applies only when inputKey is called directly.
     */
    public void onKey(int key, InputConnection ic) {
        if (key == Keyboard.KEYCODE_DELETE) {
            // -2: delete the last jamo
            applyKey(-2, KIND_DELETE, ic);
            if (stage == 0) {
                cancelComposing();
                return;
            }
        } else if (key == Keyboard.KEYCODE_SHIFT) {
        } else if (key == Keyboard.KEYCODE_CANCEL) {
            return;
        } else if (isNotCompatJamo(key)) {
            if (composing.length() > 0) {
                commitComposing(ic);
            }
            resetState();
            commitRawKey(key, ic);
            return;
        } else {
            inputKey(key, ic);
            state = ComposerState.STATE_PREDICT;
        }

        // The current syllable's jamo become last, and the buffer minus its last char becomes the
        // context. For example, buffer 가나 with lead ㄴ (offset 3) and vowel ㅏ (offset 30) gives
        // text 가 and last ㄴㅏ.
        StringBuilder composingText = buildCompositionText();
        updateSuggestions(composingWithoutLast(composingText), composingText.toString());
    }

    /**
     * Spells the syllable in progress as separate compatibility jamo taken from jamoIndices. A
     * zero entry is skipped. When nothing was appended but a stage is active, 0x3131 (offset 0) is
     * appended instead, because offset 0 cannot be told apart from an empty slot.
     */
    private StringBuilder buildCompositionText() {
        StringBuilder composingText = new StringBuilder();
        int i = 0;
        for (i = 0; i < 3; i++) {
            if (jamoIndices[i] != 0) {
                composingText.append(compatMap.get(0x3131 + jamoIndices[i]));
            }
        }

        if (stage != 0 && composingText.length() == 0) {
            composingText.append(compatMap.get(0x3131));
        }

        return composingText;
    }

    /**
     * Returns the offset of the jamo formed by joining the one in jamoState[level] with the new
     * offset, or 0 when they do not combine. Levels 0 and 4 share the consonant pairs, so a lead
     * pair and a tail cluster are built the same way. For example, jamoState[4] of 8 (ㄹ) with 16
     * (ㅁ) gives 10, which is ㄻ at 0x313B.
     */
    private int findCombination(int level, int index) {

        if (level != 2) {
            if (jamoState[level] == 0) {
                if (index == 20) {
                    return 2;
                }
            } else if (jamoState[level] == 3) {
                if (index == 23) {
                    return 4;
                } else if (index == 29) {
                    return 5;
                }
            } else if (jamoState[level] == 8) {
                if (index == 0) {
                    return 9;
                } else if (index == 16) {
                    return 10;
                } else if (index == 17) {
                    return 11;
                } else if (index == 20) {
                    return 12;
                } else if (index == 27) {
                    return 13;
                } else if (index == 28) {
                    return 14;
                } else if (index == 29) {
                    return 15;
                }
            } else if (jamoState[level] == 17) {
                if (index == 20) {
                    return 19;
                }
            }
        } else {
            // Only vowel offsets 38 (ㅗ), 43 (ㅜ) and 48 (ㅡ) accept a second vowel. For example, 38
            // with 30 (ㅏ) gives 39, which is ㅘ at 0x3158.
            if (jamoState[2] == 38) {
                if (index == 30) {
                    return 39;
                } else if (index == 31) {
                    return 40;
                } else if (index == 50) {
                    return 41;
                }
            } else if (jamoState[2] == 43) {
                if (index == 34) {
                    return 44;
                } else if (index == 35) {
                    return 45;
                } else if (index == 50) {
                    return 46;
                }
            } else if (jamoState[2] == 48) {
                if (index == 50) {
                    return 49;
                }
            }
        }

        return 0;

    }

    /**
     * Zeroes stage and both jamo arrays but leaves composing and the candidates alone; callers
     * that also drop the text clear composing themselves.
     */
    public void resetState() {
        stage = 0;
        jamoState[0] = 0;
        jamoState[1] = 0;
        jamoState[2] = 0;
        jamoState[3] = 0;
        jamoState[4] = 0;
        jamoState[5] = 0;

        jamoIndices[0] = 0;
        jamoIndices[1] = 0;
        jamoIndices[2] = 0;
    }

    /**
     * Edits composing according to kind and pushes the whole buffer with setComposingText, placing
     * the cursor right after it. For DELETE, key selects the action: -1 sends a delete key and
     * resets, -2 steps back one jamo according to stage, and -3 trims the buffer.
     */
    private void applyKey(int key, int kind, InputConnection ic) {

        if (kind == KIND_START || kind == KIND_NONE) {
            composing.append((char)key);

            ic.setComposingText(composing, 1);

        } else if (kind == KIND_COMMIT) {
            composing.append((char)key);

            ic.setComposingText(composing, 1);

        } else if (kind == KIND_REPLACE) {
            // An empty buffer turns a replace into an append, for example after discard, which
            // clears composing but not stage.
            if (composing.length() == 0) {
                composing.append((char)key);

            } else {
                int lastOffset = composing.length() - 1;
                if (lastOffset < 0)
                    lastOffset = 0;
                composing.setCharAt(lastOffset, (char)key);

            }

            ic.setComposingText(composing, 1);

        } else if (kind == KIND_DELETE) {
            if (key == -1) { // delete and reset the jamo state
                sendKeyCode(KeyEvent.KEYCODE_DEL);
                resetState();

            } else if (key == -2) { // delete the last jamo
                // Stage 0 has nothing composed, so a real delete key goes to the editor. Cases 2
                // to 6 rewrite the last char to its form one jamo shorter and set stage to match.
                switch (stage) {
                    case 0:
                        sendKeyCode(KeyEvent.KEYCODE_DEL);
                        break;

                    case 1:
                        // A lone consonant with earlier syllables before it is removed, and
                        // recomposeLast rebuilds stage and the arrays from the char now last. If
                        // it was the only char, the buffer empties, and onKey then sees stage 0
                        // and cancels.
                        if (composing.length() > 1) {
                            composing.deleteCharAt(composing.length() - 1);
                            ic.setComposingText(composing, 1);
                            recomposeLast();
                        } else {
                            ic.commitText("", 0);
                            composing.setLength(0);
                            resetState();
                            stage = 0;
                        }
                        break;

                    case 2:
                        // Splits the lead pair back to its first consonant; for example, ㄳ (2)
                        // returns to ㄱ (0), and the second consonant in jamoState[1] is forgotten.
                        key = 0x3131 + jamoState[0];
                        applyKey(key, KIND_REPLACE, ic);

                        jamoIndices[0] = jamoState[0];
                        jamoState[1] = 0;

                        stage = 1;
                        break;

                    case 3:
                        // With no compound vowel the char is a lone vowel. Stage is set to 1 and
                        // the call repeats so the stage 1 path removes the char.
                        if (jamoState[3] == 0) {
                            stage = 1;
                            applyKey(
                                    -2, KIND_DELETE, ic);
                            return;
                        }
                        jamoState[3] = 0;
                        // 0x314F + offset - 30 equals 0x3131 + offset. With the compound dropped,
                        // the first vowel kept in jamoState[2] is shown again.
                        applyKey(0x314F + jamoState[2] - 30, KIND_REPLACE,
                                ic);
                        jamoIndices[1] = jamoState[2];

                        stage = 3;
                        break;

                    case 4:
                    {
                        // Without a compound vowel, the syllable falls back to its lead consonant
                        // shown alone. Otherwise the first vowel replaces the compound, the
                        // syllable is recomputed, and stage stays 4.
                        if (jamoState[3] == 0) {
                            jamoState[2] = 0;
                            jamoIndices[1] = 0;
                            applyKey(0x3131 + jamoIndices[0], KIND_REPLACE, ic);

                            stage = 1;

                        } else {
                            jamoIndices[1] = jamoState[2];
                            jamoState[3] = 0;

                            // Unicode composition is 0xAC00 (44032) + (lead*21 + vowel)*28 + tail,
                            // with lead from LEAD_CONSONANTS and vowel as offset minus 30. For
                            // example, lead ㄴ (offset 3, index 2), vowel ㅏ (30, index 0) and no
                            // tail give 44032 + 1176 = 45208, which is 나.
                            applyKey(44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]])
                                            + (28 * (jamoIndices[1] - 30))
                                            + TAIL_CONSONANTS[jamoIndices[2]],
                                    KIND_REPLACE, ic);
                        }
                        break;
                    }
                    case 5:
                    {
                        // Dropping the tail sets jamoIndices[2] to 0. TAIL_CONSONANTS[0] is 0, so
                        // the syllable loses its tail and stage returns to 4.
                        jamoIndices[2] = 0;
                        jamoState[4] = 0;

                        applyKey((44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]]) + (28 * (jamoIndices[1] - 30)) + TAIL_CONSONANTS[jamoIndices[2]]), KIND_REPLACE, ic);

                        stage = 4;
                        break;

                    }
                    case 6:
                    {
                        // Drops the second tail consonant and restores the first, whose final
                        // index is TAIL_CONSONANTS[offset + 1]. For example, ㄻ falls back to ㄹ:
                        // offset 8 gives TAIL_CONSONANTS[9] = 8.
                        jamoState[5] = 0;
                        jamoIndices[2] = jamoState[4];

                        applyKey((44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]]) + (28 * (jamoIndices[1] - 30)) + TAIL_CONSONANTS[jamoIndices[2] + 1]), KIND_REPLACE, ic);
                        stage = 5;

                        break;

                    }

                }
            } else if (key == -3) { // drop the last composing character
                // Keeps at least one char. The editor is not updated here and the jamo state does
                // not change.
                int len = composing.length();
                if (len > 1) {
                    composing.delete(len - 1, len);
                }

            }

        }

    }

    /**
     * Feeds one jamo into the state machine and edits composing through applyKey. The key becomes
     * an offset from 0x3131, with consonants at 0 to 29 and vowels at 30 to 50; letters go through
     * LATIN_TO_JAMO. Each stage decides whether the jamo merges into the last char (REPLACE) or
     * starts a new one (COMMIT), and then sets stage. A key that maps to nothing resets the state
     * and is sent raw.
     */
    public void inputKey(int key, InputConnection ic) {

        // A null connection returns before any state changes.
        if (ic == null) {
            return;
        }

        int offset = -1;
        boolean valid = false;

        if (key >= 'a' && key <= 'z') { // (Latin)
            if (shiftPending == 0) {
                valid = true;
                offset = LATIN_TO_JAMO[key - 'a'];
            } else {
                valid = true;
                offset = LATIN_TO_JAMO[key - 'a' + 26];
                shiftPending = 0;
            }
        } else if (key >= 'A' && key <= 'Z') {
            valid = true;
            offset = LATIN_TO_JAMO[key - 'A' + 26];
        } else if (key >= 0x3131 && key <= 0x3163) { // HANGUL JAMO
            valid = true;
            offset = key-0x3131;
        }

        if (valid) {

            switch (stage) {
                // 0: nothing composed
                case 0:
                    if (offset < 30) {
                        key = 0x3131 + offset;

                        // A fresh buffer after a committed suggestion first commits the pending
                        // space, separating the new word from it.
                        if (needsSpace && composing.length() == 0) {
                            commitCodePoint(' ');
                            needsSpace = false;
                        }
                        applyKey(key, KIND_START, ic);

                        jamoState[0] = offset;
                        jamoIndices[0] = offset;
                        stage = 1;
                    } else {
                        // For vowels, 0x314F + offset - 30 is the same code as 0x3131 + offset;
                        // for example, offset 30 gives 0x314F, which is ㅏ.
                        key = 0x314F + offset - 30;

                        if (needsSpace && composing.length() == 0) {
                            commitCodePoint(' ');
                            needsSpace = false;
                        }
                        applyKey(key, KIND_START, ic);

                        jamoState[2] = offset;
                        jamoIndices[1] = offset;
                        stage = 3;
                    }
                    break;
                // 1: a single lead consonant
                case 1:
                    if (offset < 30) {

                        // Tries to pair the current lead with the new consonant; for example,
                        // jamoState[0] of 0 (ㄱ) with 20 (ㅅ) gives 2 (ㄳ). The pair is shown as one
                        // cluster char and kept in stage 2 so that a following vowel can split it.
                        int combResult = findCombination(0, offset);
                        if (combResult > 0) {
                            jamoState[1] = offset;
                            jamoIndices[0] = combResult;

                            applyKey(0x3131 + combResult, KIND_REPLACE, ic);
                            stage = 2;

                        } else {
                            // No pair forms, so the first consonant stays as its own char (the
                            // replace rewrites the same char) and the new one is appended as a
                            // fresh lead.
                            applyKey(0x3131 + jamoIndices[0], KIND_REPLACE, ic);
                            applyKey(0x3131 + offset, KIND_COMMIT, ic);
                            jamoState[0] = offset;
                            jamoIndices[0] = offset;
                            stage = 1;

                        }

                    } else {
                        // Lead plus vowel form a syllable. With jamoIndices[2] at 0,
                        // TAIL_CONSONANTS[0] adds no tail; for example, ㄱ then ㅏ gives 44032,
                        // which is 가.
                        jamoState[2] = offset;
                        jamoIndices[1] = offset;

                        applyKey(44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]]) + (28 * (jamoIndices[1] - 30)) + TAIL_CONSONANTS[jamoIndices[2]], KIND_REPLACE, ic);
                        stage = 4;

                    }
                    break;

                // 2: a combined consonant pair
                case 2:
                    if (offset < 30) {
                        // The pair stays as a standalone cluster and the new consonant begins the
                        // next char. jamoIndices[1] is cleared so that no old vowel carries into
                        // it.
                        applyKey(0x3131 + jamoIndices[0], KIND_REPLACE, ic);

                        jamoState[0] = offset;
                        jamoIndices[0] = offset;
                        jamoIndices[1] = 0;

                        applyKey(0x3131 + offset, KIND_COMMIT, ic);

                        stage = 1;

                    } else {
                        // A vowel splits the pair. key is read from the first consonant before
                        // jamoState[0] is overwritten, that consonant replaces the cluster char,
                        // and the second becomes the lead of a new syllable. For example, ㄳ + ㅏ
                        // becomes ㄱ then 사 (44032 + 9*588).
                        key = 0x3131 + jamoState[0];
                        jamoState[0] = jamoState[1];
                        jamoIndices[0] = jamoState[0];
                        jamoState[1] = 0;

                        applyKey(key, KIND_REPLACE, ic);

                        jamoState[2] = offset;
                        jamoIndices[1] = jamoState[2];

                        applyKey(44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]]) + (28 * (jamoIndices[1] - 30)) + 0, KIND_COMMIT, ic);

                        stage = 4;

                    }
                    break;

                // 3: a vowel without lead consonant
                case 3:

                    if (offset < 30) {
                        // The lone vowel is left as it is, and the consonant starts a new char in
                        // stage 1.
                        applyKey(0x314F + jamoIndices[1] - 30,
                                KIND_REPLACE, ic);
                        applyKey(0x3131 + offset, KIND_COMMIT, ic);
                        jamoState[0] = offset;
                        jamoIndices[0] = offset;
                        jamoIndices[1] = 0;
                        stage = 1;

                    } else {
                        // One merge per vowel: a nonzero jamoState[3] means the char already shows
                        // a compound, so the next vowel is appended as its own char.
                        if (jamoState[3] == 0) {
                            int combResult = findCombination(2,
                                    offset);
                            if (combResult > 0) {
                                // The compound replaces the single vowel, while jamoState[2] keeps
                                // the first vowel so delete can restore it.
                                applyKey(0x314F + combResult - 30, KIND_REPLACE, ic);

                                jamoState[3] = offset;
                                jamoIndices[1] = combResult;

                            } else {
                                applyKey(0x314F + jamoIndices[1] - 30, KIND_REPLACE, ic);
                                applyKey(0x314F + offset - 30, KIND_COMMIT, ic);

                                jamoState[2] = offset;
                                jamoIndices[1] = offset;
                            }

                        } else {
                            applyKey(0x314F + jamoIndices[1] - 30, KIND_REPLACE, ic);
                            applyKey(0x314F + offset - 30, KIND_COMMIT, ic);

                            jamoState[2] = offset;
                            jamoIndices[1] = offset;
                            jamoState[3] = 0;
                        }

                        stage = 3;

                    }
                    break;

                // 4: a syllable of lead consonant and vowel
                case 4:
                    // The consonant is tried as a tail at TAIL_CONSONANTS[offset + 1]; for
                    // example, 가 with ㄱ (offset 0) gives index 1 and 44033, which is 각. ㄸ, ㅃ and ㅉ
                    // give 0, so the replace leaves the syllable unchanged and the consonant is
                    // appended as a new lead instead.
                    if (offset < 30) {
                        jamoState[4] = offset;
                        jamoIndices[2] = offset;

                        key = 44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]]) + (28 * (jamoIndices[1] - 30)) + TAIL_CONSONANTS[jamoIndices[2] + 1];

                        applyKey(key, KIND_REPLACE, ic);

                        if (TAIL_CONSONANTS[jamoIndices[2] + 1] == 0) {
                            jamoState[0] = offset;
                            jamoState[1] = 0;
                            jamoState[2] = 0;

                            jamoIndices[0] = offset;
                            jamoIndices[1] = 0;
                            jamoIndices[2] = 0;

                            jamoState[3] = 0;
                            jamoState[4] = 0;

                            applyKey(0x3131 + offset, KIND_COMMIT, ic);


                            stage = 1;

                        } else {
                            stage = 5;
                        }

                    } else {
                        // A compound vowel updates the syllable in place with tail 0. Otherwise
                        // the syllable is rewritten unchanged and the vowel stands alone as a new
                        // char in stage 3.
                        if (jamoState[3] == 0) {
                            int combResult = findCombination(2, offset);
                            if (combResult > 0) {
                                jamoState[3] = offset;
                                jamoIndices[1] = combResult;
                                applyKey(44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]]) + (28 * (jamoIndices[1] - 30)) + 0, KIND_REPLACE, ic);
                                stage = 4;

                            } else {
                                applyKey(44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]]) + (28 * (jamoIndices[1] - 30)) + 0, KIND_REPLACE, ic);
                                applyKey(0x314F + offset - 30, KIND_COMMIT, ic);

                                jamoState[0] = 0;
                                jamoState[1] = 0;
                                jamoState[2] = offset;

                                jamoIndices[0] = 0;
                                jamoIndices[1] = jamoState[2];
                                jamoState[3] = 0;

                                stage = 3;

                            }

                        } else {
                            applyKey(44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]]) + (28 * (jamoIndices[1] -30)) + 0, KIND_REPLACE, ic);
                            applyKey(0x314f + offset - 30, KIND_COMMIT, ic);

                            jamoState[0] = 0;
                            jamoState[1] = 0;
                            jamoState[2] = offset;
                            jamoState[3] = 0;
                            jamoIndices[0] = 0;
                            jamoIndices[1] = jamoState[2];

                            stage = 3;
                        }
                    }
                    break;

                // 5: a syllable with a tail consonant
                case 5:
                    if (offset < 30) {
                        // Pairs the existing tail in jamoState[4] with the new consonant. For
                        // example, ㄹ (8) + ㄱ (0) gives 9, written with final index
                        // TAIL_CONSONANTS[10] = 9, which is ㄺ.
                        int combResult = findCombination(4, offset);

                        if (combResult > 0) {

                            jamoState[5] = offset;
                            jamoIndices[2] = combResult;

                            key = 44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]]) + (28 * (jamoIndices[1] - 30)) + TAIL_CONSONANTS[jamoIndices[2] + 1];

                            applyKey(key, KIND_REPLACE, ic);
                            stage = 6;

                        } else {
                            // No cluster forms, so the syllable keeps its single tail and the
                            // consonant starts a new char.
                            key = 44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]]) + (28 * (jamoIndices[1] - 30)) + TAIL_CONSONANTS[jamoIndices[2] + 1];
                            applyKey(key, KIND_REPLACE, ic);
                            jamoState[0] = offset;
                            jamoState[1] = 0;
                            jamoState[2] = 0;

                            jamoIndices[0] = offset;
                            jamoIndices[1] = 0;
                            jamoIndices[2] = 0;

                            jamoState[3] = 0;
                            jamoState[4] = 0;

                            applyKey(0x3131 + jamoIndices[0], KIND_COMMIT, ic);
                            stage = 1;

                        }

                    } else {
                        // A vowel after a single tail moves that tail to the next syllable. The
                        // current syllable is rewritten with tail 0 and the tail offset becomes
                        // the new lead; for example, 각 + ㅏ becomes 가 then 가.
                        key = 44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]]) + (28 * (jamoIndices[1] - 30)) + 0;
                        applyKey(key, KIND_REPLACE, ic);

                        jamoState[0] = jamoState[4];
                        jamoState[1] = 0;
                        jamoState[2] = offset;
                        jamoState[3] = 0;
                        jamoState[4] = 0;

                        jamoIndices[0] = jamoState[0];
                        jamoIndices[1] = jamoState[2];
                        jamoIndices[2] = 0;

                        applyKey(44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]]) + (28 * (jamoIndices[1] -30)) + 0, KIND_COMMIT, ic);
                        stage = 4;

                    }
                    break;

                // 6: a syllable with a combined tail consonant
                case 6:
                    if (offset < 30) {
                        applyKey(44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]]) + (28 * (jamoIndices[1] - 30)) + TAIL_CONSONANTS[jamoIndices[2] + 1], KIND_REPLACE, ic);

                        jamoState[0] = offset;
                        jamoState[1] = 0;
                        jamoState[2] = 0;

                        jamoState[3] = 0;
                        jamoState[4] = 0;

                        jamoIndices[0] = offset;
                        jamoIndices[1] = 0;
                        jamoIndices[2] = 0;

                        applyKey(0x3131 + offset, KIND_COMMIT, ic);
                        stage = 1;

                    } else {
                        // With a cluster tail only the second consonant moves on. jamoIndices[2]
                        // is restored to the first tail before the rewrite because the formula
                        // reads it; for example, 닭 + ㅏ becomes 달 then 가.
                        jamoIndices[2] = jamoState[4];

                        applyKey(44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]]) + (28 * (jamoIndices[1] - 30)) + TAIL_CONSONANTS[jamoIndices[2] + 1], KIND_REPLACE, ic);

                        jamoState[0] = jamoState[5];
                        jamoState[1] = 0;
                        jamoState[2] = offset;
                        jamoState[3] = 0;
                        jamoState[4] = 0;
                        jamoState[5] = 0;

                        jamoIndices[0] = jamoState[0];
                        jamoIndices[1] = jamoState[2];
                        jamoIndices[2] = 0;

                        applyKey(44032 + (21 * 28 * LEAD_CONSONANTS[jamoIndices[0]]) + (28 * (jamoIndices[1] - 30)) + 0, KIND_COMMIT, ic);

                        stage = 4;
                    }
                    break;
            }

        } else {
            // Any other code resets the jamo state and goes out through commitRawKey.
            resetState();
            commitRawKey(key, ic);
        }

    }

    /**
     * Keeps only chars from 0x3130 to 0x318F, the Hangul Compatibility Jamo block, so precomposed
     * syllables and Latin letters are dropped.
     */
    public String keepCompatJamo(String src) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < src.length(); ++i) {
            char c = src.charAt(i);
            out.append(isNotCompatJamo(c) ? "" : c);
        }
        return out.toString();
    }

    /**
     * Keeps chars that isHangulSyllable accepts, which are precomposed syllables plus the two
     * extended jamo blocks. An empty source gives an empty string.
     */
    public String keepHangulSyllables(String src) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < src.length(); ++i) {
            char c = src.charAt(i);
            out.append(isHangulSyllable(c) ? c : "");
        }
        return out.toString();
    }

    /**
     * Function keys go to handleFunctionKey. Any other code shows the word view, runs onKey on the
     * current connection, then refreshes keyboard UI state and ignores any exception from that
     * refresh.
     */
    public void handleSpecialKey(int primaryCode) {
        // 기능키
        if (isFunctionKey(primaryCode)) {
            handleFunctionKey(primaryCode);
        } else {
            if (getFunctionStrip() != null) {
                getFunctionStrip().showWordView();
            }
            onKey(primaryCode, getInputConnection());
            try {
                KeyboardUiHelper.applyInternalUpdate(KeyboardManager.getInstance().getKeyboardState(),
                        KeyboardManager.getInstance().getInputState());
            } catch (Exception e) {}
        }
    }

    private FunctionStripView getFunctionStrip() {
        return KeyboardUiHelper.getFunctionStripView();
    }

    /**
     * Null when the function strip is absent, so callers check before use.
     */
    private FunctionWordView getWordView() {
        FunctionStripView functionStrip = getFunctionStrip();
        if (functionStrip != null) {
            return functionStrip.getWordView();
        }
        return null;
    }

    /**
     * Switches the strip back to the entry view when the strip exists.
     */
    public void hideSuggestions() {
        getWordView();
        if (getFunctionStrip() != null) {
            getFunctionStrip().showEntryView();
        }
    }

    /**
     * Returns the live list rather than a copy, so later updates change what the caller holds.
     */
    public List<String> getSuggestionList() {
        return candidates.items;
    }

    public void selectSuggestion(int index) {
        selectSuggestionAt(index);
    }

    /**
     * A negative index is clamped to 0, the first candidate.
     */
    protected void selectSuggestionAt(int index) {
        commitSuggestion(index < 0 ? 0 : index);
    }

    /**
     * Commits the chosen candidate. Once selectItem stores the word, baseText and textLength
     * agree, so index 0 or any later index takes the commit branch. That branch sends the word,
     * asks for next-word suggestions with it as context, clears the buffer and jamo state, and
     * sets needsSpace. InputConnection.commitText replaces the current composing region, so the
     * word takes the place of the jamo on screen.
     */
    public void commitSuggestion(int index) {
        candidates.selectItem(index);
        if (candidates.getText() != null && candidates.getText().length() > 0) {
            String allText = candidates.getPrefix();
            SettingsService settingsService = (SettingsService) SettingsRegistry.getService(KeyboardType.SETTINGS);
            if (index == 0 || (index > 0 && candidates.isComplete())) {
                if (needsSpace && composing.length() == 0) {
                    commitCodePoint(' ');
                }
                commitText(allText);
                updateSuggestions(allText, "");
                composing.setLength(0);
                resetState();
                state = ComposerState.STATE_PREDICT;
                needsSpace = true;
            } else {
                if (ComposerState.STATE_IDLE == state) {
                    setInputState(true);
                }
                showSuggestions();
            }

            // The word view is reopened when next-word prediction is enabled, or when index is -1,
            // provided the view is missing or gone and the strip exists.
            if ((index == -1 || settingsService.isNextWordPrediction())
                    && (getWordView() == null || getWordView().getVisibility() == View.GONE)
                    && getFunctionStrip() != null) {
                getFunctionStrip().showWordView();
            }
        } else {
            cancelComposing();
        }
    }

    /**
     * When the styled-font feature is supported, has a nonempty style and is enabled, the text is
     * converted to that style before committing. A null text or null connection commits nothing.
     */
    private void commitText(String str) {
        InputConnection inputConnection = getInputConnection();
        if (inputConnection != null && str != null) {
            String content = (CoolFont.isSupport() && !TextUtils.isEmpty(
                    CoolFont.getInstance().getCoolFontStyle()) && CoolFont.isUseCoolFont()) ?
                    CoolFont.getInstance().getCoolFontString(str) : str;
            inputConnection.commitText(content, 1);
        }
    }

    /**
     * Without a word view, composition is cancelled. Otherwise the intelligent-calc board is
     * hidden and a refresh event posted so it no longer covers the strip; then the candidates go
     * to the word view and, if it is open, to the more-suggestions panel.
     */
    private void showSuggestions() {
        if (getWordView() == null) {
            cancelComposing();
            return;
        }

        Panel board = KeyboardUiHelper.getBoard(BoardType.BOARD_INTELLIGENT_CALC);
        if (board != null && board.isShown()) {
            KeyboardUiHelper.hideBoard(BoardType.BOARD_INTELLIGENT_CALC);
            // 刷新键盘
            EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_REFRESH));
        }
        if (getWordView() != null) {
            getFunctionStrip().showWordView();
            getWordView().setSuggestions(candidates.items);
            MoreSuggestionsPanel moreSuggestionsPanel = (MoreSuggestionsPanel) KeyboardUiHelper.getBoard(BoardType.BOARD_MORE_SUGGESTION);
            if (moreSuggestionsPanel != null && moreSuggestionsPanel.isShown()) {
                moreSuggestionsPanel.setStringSuggestions(candidates.items);
            }
        }
    }

    /**
     * The entry view is shown whenever a word view exists, but only a non-idle composer is torn
     * down. Candidates, buffer and jamo state are cleared, and finishComposingText keeps whatever
     * is on screen as plain text.
     */
    public void cancelComposing() {
        if (getWordView() != null) {
            getFunctionStrip().showEntryView();
        }
        if (ComposerState.STATE_IDLE == state) {
            return;
        }
        state = ComposerState.STATE_IDLE;
        candidates.reset();
        InputConnection inputConnection = getInputConnection();
        if (inputConnection != null) {
            inputConnection.finishComposingText();
        }
        composing.setLength(0);
        resetState();
        stage = 0;
        updateSuggestionView();
        updateMoreSuggestion();
    }

    /**
     * Clears the candidates first, so a visible word view is refreshed with an empty list.
     */
    private void updateSuggestionView() {
        candidates.clearItems();
        if (getWordView() == null) {
            return;
        }
        if (getWordView().isShown()) {
            showSuggestions();
        }
    }

    /**
     * Ignores start, marks the composer as in input, and shows the candidates.
     */
    protected void setInputState(boolean start) {
        state = ComposerState.STATE_INPUT;
        showSuggestions();
    }

    /**
     * Rebuilds the candidate list from a prediction. When last holds a syllable in progress, the
     * first entry is the whole buffer so the user can keep exactly what was typed. A predicted
     * word equal to that first entry is skipped, although other duplicates are kept. With no
     * prediction, last alone is offered, or the entry view is shown when last is empty.
     */
    private void updateSuggestions(String text, String last) {
        ArrayList<Suggestion> suggestions = fetchSuggestions(text, last);
        candidates.clearItems();
        if (suggestions != null) {
            if (!TextUtils.isEmpty(last)) {
                candidates.items.add(composing.toString());
            }

            for (int i = 0; i < suggestions.size(); i++) {
                Suggestion item = suggestions.get(i);
                if (item != null) {
                    String word = item.word;
                    if (!TextUtils.isEmpty(word) && (candidates.items.size() <= 0 || !word.equals(candidates.items.get(0)))) {
                        candidates.items.add(word);
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(last)) {
                candidates.items.add(last);
            } else {
                if (getFunctionStrip() != null) {
                    getFunctionStrip().showEntryView();
                }
            }
        }
        if (getWordView() != null && candidates.items != null) {
            getWordView().setSuggestions(candidates.items);
        }
        updateMoreSuggestion();
    }

    /**
     * Returns null without calling the predictor when context and partial syllable are both empty.
     * Otherwise the predictor gets the Korean dictionary settings, the shared dictionary and
     * Locale.KOREA, and a null result also yields null.
     */
    private ArrayList<Suggestion> fetchSuggestions(String s,
                                                   String last) {
        DictionarySettings settings = EngineManager
                .getKoreanSource();
        if ((s == null || s.length() == 0) && (last == null || last.length() == 0)) {
            return null;
        }
        RnnResult result = predictor.predict(
                AppContextHolder.getContext(), settings, s, last, false, dictionary, Locale.KOREA);
        return (result != null ? result.getCandidates() : null);
    }

    /**
     * Returns the buffer minus its last char, which is the finished syllables before the one in
     * progress. A buffer of zero or one char gives an empty string.
     */
    private String composingWithoutLast(StringBuilder composingText) {
        String lastTxt = "";
        if (composing != null && composingText != null && composing.length() > 1) {
            lastTxt = composing.substring(0, composing.length() - 1);
        }
        return lastTxt;
    }

    /**
     * CodePoints.fromCodePoint turns the code into a String, so it goes through commitText and its
     * font styling.
     */
    private void commitCodePoint(int codePoint) {
        commitText(CodePoints.fromCodePoint(codePoint));
    }

    /*
     * Updates only the jamo state without touching the composing text.
     * The connection is used only when a non-jamo key breaks the composition.
     */
    public void updateJamoState(int key, InputConnection ic) {

        // A null connection leaves the state untouched, as in inputKey.
        if (ic == null) {
            return;
        }

        int offset = -1;
        boolean valid = false;

        if (key >= 'a' && key <= 'z') { // 알파벳
            if (shiftPending == 0) {
                valid = true;
                offset = LATIN_TO_JAMO[key - 'a'];
            } else {
                valid = true;
                offset = LATIN_TO_JAMO[key - 'a' + 26];
                shiftPending = 0;
            }
        } else if (key >= 'A' && key <= 'Z') {
            valid = true;
            offset = LATIN_TO_JAMO[key - 'A' + 26];
        } else if (key >= 0x3131 && key <= 0x3163) { // 한글 자모
            valid = true;
            offset = key-0x3131;
        }

        if (valid) {

            // The transitions mirror inputKey's stage cases one by one. After replaying the jamo
            // of one syllable, stage and both arrays therefore hold what inputKey would have left,
            // which recomposeLast depends on.
            switch (stage) {
                // 0: nothing composed
                case 0:
                    if (offset < 30) { // 자음
                        jamoState[0] = offset;
                        jamoIndices[0] = offset;
                        stage = 1;

                    } else { // 모음
                        jamoState[2] = offset;
                        jamoIndices[1] = offset;
                        stage = 3;
                    }
                    break;
                // 1: a single lead consonant
                case 1:
                    if (offset < 30) { // 자음

                        int combResult = findCombination(0, offset);
                        if (combResult > 0) {
                            jamoState[1] = offset;
                            jamoIndices[0] = combResult;
                            stage = 2;

                        } else {
                            jamoState[0] = offset;
                            jamoIndices[0] = offset;
                            stage = 1;
                        }

                    } else { // 모음
                        jamoState[2] = offset;
                        jamoIndices[1] = offset;
                        stage = 4;
                    }
                    break;

                // 2: a combined consonant pair
                case 2:
                    if (offset < 30) { // 자음

                        jamoState[0] = offset;
                        jamoIndices[0] = offset;
                        jamoIndices[1] = 0;
                        stage = 1;

                    } else { // 모음
                        jamoState[0] = jamoState[1];
                        jamoIndices[0] = jamoState[0];
                        jamoState[1] = 0;

                        jamoState[2] = offset;
                        jamoIndices[1] = jamoState[2];
                        stage = 4;

                    }
                    break;

                // 3: a vowel without lead consonant
                case 3:
                    if (offset < 30) { // 자음

                        jamoState[0] = offset;
                        jamoIndices[0] = offset;
                        jamoIndices[1] = 0;
                        stage = 1;

                    } else { // 모음
                        if (jamoState[3] == 0) {
                            int combResult = findCombination(2, offset);

                            if (combResult > 0) {
                                // Combinable Vowel
                                jamoState[3] = offset;
                                jamoIndices[1] = combResult;

                            } else {
                                // Not combinable
                                jamoState[2] = offset;
                                jamoIndices[1] = offset;

                            }

                        } else {
                            // Already combined: start over with the new vowel

                            jamoState[2] = offset;
                            jamoIndices[1] = offset;
                            jamoState[3] = 0;

                        }

                        stage = 3;

                    }
                    break;

                // 4: a syllable of lead consonant and vowel
                case 4:
                    if (offset < 30) { // 자음
                        jamoState[4] = offset;
                        jamoIndices[2] = offset;

                        if (TAIL_CONSONANTS[jamoIndices[2] + 1] == 0) {
                            // No merging used, overwrite as state1 with
                            // current cons.
                            jamoState[0] = offset;
                            jamoState[1] = 0;
                            jamoState[2] = 0;

                            jamoState[3] = 0;
                            jamoState[4] = 0;

                            jamoIndices[0] = offset;
                            jamoIndices[1] = 0;
                            jamoIndices[2] = 0;

                            stage = 1;
                        } else {
                            stage = 5;
                        }

                    } else { // 모음
                        if (jamoState[3] == 0) {
                            int combResult = findCombination(2, offset);

                            if (combResult > 0) {
                                // Combinable Vowel
                                jamoState[3] = offset;
                                jamoIndices[1] = combResult;
                                stage = 4;
                            } else {
                                // Combining failed.
                                jamoState[0] = 0;
                                jamoState[1] = 0;

                                jamoState[2] = offset;
                                jamoState[3] = 0;

                                jamoIndices[0] = 0;
                                jamoIndices[1] = offset;

                                stage = 3;
                            }

                        } else {
                            // Already combined: start over with the new vowel

                            jamoState[0] = 0;
                            jamoState[1] = 0;
                            jamoState[2] = offset;
                            jamoState[3] = 0;

                            jamoIndices[0] = 0;
                            jamoIndices[1] = offset;

                            stage = 3;
                        }
                    }
                    break;

                // 5: a syllable with a tail consonant
                case 5:
                    if (offset < 30) { // 자음
                        int combResult = findCombination(4, offset);

                        if (combResult > 0) {
                            jamoState[5] = offset;
                            jamoIndices[2] = combResult;
                            stage = 6;
                        } else {
                            // Not combinable: start a new syllable

                            jamoState[0] = offset;
                            jamoState[1] = 0;
                            jamoState[2] = 0;

                            jamoState[3] = 0;
                            jamoState[4] = 0;

                            jamoIndices[0] = offset;
                            jamoIndices[1] = 0;
                            jamoIndices[2] = 0;

                            stage = 1;

                        }

                    } else { // 모음

                        jamoState[0] = jamoState[4]; // tail becomes the lead
                        jamoState[1] = 0;
                        jamoState[2] = offset; // new vowel

                        jamoState[3] = 0;
                        jamoState[4] = 0;

                        jamoIndices[0] = jamoState[0];
                        jamoIndices[1] = jamoState[2];
                        jamoIndices[2] = 0;

                        stage = 4;

                    }
                    break;

                // 6: a syllable with a combined tail consonant
                case 6:
                    if (offset < 30) { // 자음

                        jamoState[0] = offset;
                        jamoState[1] = 0;
                        jamoState[2] = 0;

                        jamoState[3] = 0;
                        jamoState[4] = 0;

                        jamoIndices[0] = offset;
                        jamoIndices[1] = 0;
                        jamoIndices[2] = 0;

                        stage = 1;

                    } else { // 모음
                        jamoIndices[2] = jamoState[4];

                        jamoState[0] = jamoState[5]; // second tail consonant
                        // becomes the lead.
                        jamoState[1] = 0;
                        jamoState[2] = offset;

                        jamoState[3] = 0;
                        jamoState[4] = 0;
                        jamoState[5] = 0;

                        jamoIndices[0] = jamoState[0];
                        jamoIndices[1] = jamoState[2];
                        jamoIndices[2] = 0;

                        stage = 4;

                    }
                    break;
            }

        } else {
            // reset as start from head.
            resetState();
            // A key that is not jamo is the only case in this method that reaches the connection.
            commitRawKey(key, ic);
        }

    }

    /**
     * Rebuilds stage and the jamo arrays for the char now last in composing, after a delete
     * removed the char that followed it. HangulDecomposer splits that char into jamo strings, and
     * each is replayed through updateJamoState; for a one-character string, hashCode equals its
     * char code, which is what updateJamoState reads. An exception is printed and the state stays
     * as far as the replay got.
     */
    private void recomposeLast() {
        try {
            char orig = composing.charAt(composing.length() - 1);
            List<String> result = HangulDecomposer.decompose(orig);
            resetState();
            for (int i = 0; i < result.size(); i++) {
                updateJamoState(result.get(i).hashCode(), getInputConnection());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only while the panel is open: the panel gets the new list, or is hidden when the list
     * is empty.
     */
    private void updateMoreSuggestion() {
        MoreSuggestionsPanel moreSuggestionsPanel = (MoreSuggestionsPanel) KeyboardUiHelper.getBoard(BoardType.BOARD_MORE_SUGGESTION);
        if (moreSuggestionsPanel != null && moreSuggestionsPanel.isShown()) {
            if (candidates.items.size() > 0) {
                moreSuggestionsPanel.setStringSuggestions(candidates.items);
            } else {
                KeyboardUiHelper.hideBoard(BoardType.BOARD_MORE_SUGGESTION);
            }
        }
    }

    /**
     * True for the Hangul Syllables block (0xAC00 to 0xD7AF) and also for the Hangul Jamo
     * Extended-A (0xA960 to 0xA97F) and Extended-B (0xD7B0 to 0xD7FF) blocks.
     */
    private boolean isHangulSyllable(int codePoint) {
        return codePoint >= 0xac00 && codePoint <= 0xd7af || codePoint >= 0xa960
                && codePoint <= 0xa97f || codePoint >= 0xd7b0
                && codePoint <= 0xd7ff;
    }

    /**
     * True outside 0x3130 to 0x318F, the Hangul Compatibility Jamo block. onKey uses it to send
     * keys that are not jamo raw, and keepCompatJamo uses it to filter.
     */
    private boolean isNotCompatJamo(int key) {
        return key < 0x3130 || key > 0x318F;
    }

}
