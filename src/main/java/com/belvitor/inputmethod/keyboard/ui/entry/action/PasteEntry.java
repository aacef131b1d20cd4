/*
 * Clipboard strip that shows copied text to paste with one tap, plus a button that opens a board
 * of extracted pieces and a close button. handleModel must run first: it finds the child views,
 * tints them from the theme's colorSuggested and attaches the three listeners. showText then fills
 * the strip, splits the text into pieces (links, emails, phone numbers and runs of mergeable
 * words), publishes them through SharedStringList, decides whether the extract button appears, and
 * shows a hint once. pastedText is the state shared between showText and the paste and extract
 * listeners. Pasting does not commit text itself; it posts a KEYBOARD_CODE_TEXT event, which
 * KeyEventDispatcher commits.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.action;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.pinyin.PinyinInputController;
import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.inputmethod.keyboard.ui.helper2.TextHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.manager.ClipboardManager;
import com.belvitor.manager.SharedStringList;
import com.belvitor.analytics.Analytics;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.PrefUtils;
import com.belvitor.util.WindThemeHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PasteEntry extends ModelEntry {

    private TextView pasteText;

    private ImageView extractButton;
    private ImageView closeButton;
    private View     pasteHint;
    private String   pastedText;
    private long     lastShownTime;
    /**
     * True once this instance has displayed the first-time hint; later showText calls then leave
     * the hint to its own tap and delayed hide.
     */
    private boolean  hintShown = false;
    /**
     * A single list that is reused: splitText clears and refills it on every call, then hands it
     * to SharedStringList.
     */
    private final ArrayList<String> splitParts = new ArrayList<>();

    private View.OnClickListener extractListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before showText has supplied non-empty text there is nothing to extract, so
                    // the tap does nothing and nothing is logged.
                    if (TextUtils.isEmpty(pastedText)) {
                        return;
                    }

                    KeyboardUiHelper.showBoardDefault(BoardType.BOARD_PASTE_EXTRACTED);
                    EventBridge.sendEventWithLabel(
                            v.getContext(),
                            "smart_paste",
                            "split_btn_click",
                            "click");
                }
            };
    private View.OnClickListener pasteListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // KeyEventDispatcher receives this event and calls onTextCommit, which ignores
                    // a null text, so a tap before showText commits nothing.
                    EventBus.getDefault()
                            .post(new UiEvent(UiEvent.EventType.KEYBOARD_CODE_TEXT, pastedText));
                    // Clears the clipboard-input flag; KeyEventDispatcher.onTextInput sets it back
                    // to true on the next typed key.
                    ClipboardManager.getInstance().setInputActive(false);
                    PopupPanel popupPanel =
                            (PopupPanel) KeyboardUiHelper.getBoard(BoardType.BOARD_INPUT);
                    // The input board's keyboard delegate is reset only when getBoard returns that
                    // board.
                    if (popupPanel != null) {
                        popupPanel.getKeyboardDelegate().reset();
                    }

                    EventBridge.sendEventWithLabel(v.getContext(), "smart_paste", "paste_content_click", "click");
                }
            };
    private View.OnClickListener closeListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager.getInstance().setInputActive(false);
                    // KEYBOARD_REFRESH makes subscribers re-evaluate their state; ImeSwitchEntry,
                    // for one, checks its visibility again.
                    EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_REFRESH));

                    Analytics.EventParams eventParams = Analytics.createParams();
                    eventParams.put("channel", "click");
                    EventBridge.sendEventFull(viewFinder.getContext(),
                                   "copy_paste_tip",
                                   "cancel",
                                   "click", eventParams);
                }
            };

    @Override
    public void handleModel(EntryModel model) {
        pasteText = viewFinder.findChild(R.id.paste_content).asTextView();
        pasteHint = viewFinder.findChild(R.id.paste_hint).getCurrentView();

        extractButton = viewFinder.findChild(R.id.paste_extract).asImageView();
        closeButton = viewFinder.findChild(R.id.paste_close).asImageView();

        // apply dynamic theme
        int suggestedColor = ThemeManager.getInstance().getColor("colorSuggested", 0);
        pasteText.setTextColor(suggestedColor);
        // The text uses the theme color directly, while both buttons get the accent color resolved
        // from it; a missing color falls back to 0.
        extractButton.setColorFilter(WindThemeHelper.resolveAccentColor(suggestedColor));
        closeButton.setColorFilter(WindThemeHelper.resolveAccentColor(suggestedColor));

        pasteText.setOnClickListener(pasteListener);
        extractButton.setOnClickListener(extractListener);
        closeButton.setOnClickListener(closeListener);
    }

    public void showText(String text) {
        // For Chinese, Pinyin suggestions, the composing view and its popups are hidden before the
        // strip is filled.
        if (KeyboardUiHelper.isCurrentLanguage("zh")) {
            PinyinInputController.getInstance().setSuggestionsVisible(false);
            PinyinInputController.getInstance().updateComposingView(false);
            PinyinInputController.getInstance().hidePopups();
        }

        lastShownTime = SystemClock.elapsedRealtime();
        pastedText = text;
        // If setText throws, the exception is logged and the text is set again with END
        // ellipsizing.
        try {
            pasteText.setText(pastedText);
        } catch (Exception e) {
            pasteText.setEllipsize(TextUtils.TruncateAt.END);
            pasteText.setText(pastedText);

            ErrorLogger.log("copy paste ellipsize middle bug", e);
        }
        splitText(text);
        // The extract button shows only when at least one piece exists and the first piece differs
        // from the whole text after trimming. For example, "see you" made only of mergeable words
        // yields the single piece "see you ", which trims to the text itself, so no button
        // appears.
        boolean canSplit = splitParts.size() > 0 && !TextUtils.equals(splitParts.get(0).trim(), text.trim());
        extractButton.setVisibility(canSplit ? View.VISIBLE : View.GONE);

        // The hint appears only the first time the preference is unset, and the preference is
        // written at once so that later strips skip this branch. Either a tap or the 3000 ms
        // delayed runnable hides it.
        if (!PrefUtils.getBoolean(viewFinder.getContext(), "pref_paste_hint_shown", false)) {
            PrefUtils.putBoolean(viewFinder.getContext(), "pref_paste_hint_shown", true);

            pasteHint.setVisibility(View.VISIBLE);
            pasteHint.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pasteHint.setVisibility(View.GONE);
                        }
                    });
            hintShown = true;
            pasteHint.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            pasteHint.setVisibility(View.GONE);
                        }
                    },
                    3000);
        } else {
            // On later calls the hint is hidden, unless this instance showed it and is leaving it
            // to the tap or the timer.
            if (!hintShown) {
                pasteHint.setVisibility(View.GONE);
            }
        }

        // Each display is logged, with can_split set to "1" or "0" to match the button's
        // visibility.
        EventBridge.sendEventFull(pasteText.getContext(), "smart_paste",
                             "show", "show",
                             new Analytics.EventParams().put("can_split", canSplit ? "1" : "0"));

    }

    /**
     * Splits on runs of whitespace. Consecutive mergeable words are joined, each followed by a
     * space, into one piece. A word that is not mergeable first flushes the pending run, and it is
     * kept as its own piece only if it is a URL, email or phone number; otherwise it is dropped.
     * For example, if A and B are mergeable, "A B link C" gives "A B ", link (if it is a URL) and
     * "C ".
     */
    private void splitText(String text) {
        splitParts.clear();
        String[] parts = text.split("\\s+");
        StringBuilder tempSb = new StringBuilder();
        for (String part : parts) {
            if (TextHelper.isMergeableWord(part)) {
                tempSb.append(part).append(" ");
            } else {
                if(tempSb.length() > 0 && !TextUtils.isEmpty(tempSb.toString())) {
                    splitParts.add(tempSb.toString());
                    tempSb.setLength(0);
                }
                if(!TextUtils.isEmpty(part) && (TextHelper.isWebUrl(part) || TextHelper.isEmail(part) || TextHelper.isPhoneNumber(part))) {
                    splitParts.add(part);
                }
            }
        }

        // Flushes a run that is still pending after the last word, so text that ends in mergeable
        // words keeps them.
        if(tempSb.length() > 0 && !TextUtils.isEmpty(tempSb.toString())) {
            splitParts.add(tempSb.toString());
            tempSb.setLength(0);
        }

        // The list is published on every call, even when empty, so the parts of an earlier text
        // are replaced.
        SharedStringList.setItems(splitParts);
    }
}
