/*
 * Builds and shows a full-screen prompt asking whether to turn word tracing on, with a
 * privacy-policy link inside its text. initContent builds the view and its listeners once per
 * instance. show() displays the prompt centered and clears the show-prompt preference. The deny,
 * accept and dismiss handlers share promptPending, so only the first of them records a word-trace
 * choice. Each user action also sends an analytics event under the same category and label.
 */
package com.belvitor.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.manager.GdprManager;
import com.belvitor.popup.BasePopup;
import com.belvitor.popup.DismissablePopup;
import com.belvitor.util.PrefUtils;

public class EmojiPredictionPopup extends BasePopup {

    /**
     * Stays true until a choice is recorded. Deny, accept and dismiss each check it and clear it,
     * so later handlers make no second write.
     */
    private boolean promptPending = true;

    @Override
    protected void initContent(final Context context) {
        // Reusing the existing window means later calls keep the original listeners and their
        // promptPending state.
        if (popup != null) {
            return;
        }

        View root = LayoutInflater.from(context).inflate(R.layout.pop_enable_emoji_prediction, null);
        if (root != null) {
            final TextView contentView = root.findViewById(R.id.tv_content2);
            final String content02 = context.getString(R.string.emoji_prediction_pop_content2);
            final String content03 = context.getString(R.string.emoji_prediction_pop_content3);

            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(content02).append(content03);
            // Only the content03 part is clickable, because the span runs from the end of
            // content02 to the end of the text. For example, 12 and 8 characters give the range 12
            // to 20.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // promptPending is left untouched here, so a dismissal that follows still
                    // saves word tracing as off. The preference write sets back to true the flag
                    // that show() cleared.
                    hide();
                    if (LatinIME.getInstance() != null) {
                        LatinIME.getInstance().getInputMethod().hideSoftInput(0 , null);
                    }

                    PrefUtils.putBoolean(AppContextHolder.getContext(), "pref_need_show_enable_emoji_prediction_pop", true);
                    GdprManager.getInstance().openDataCollectPolicy(context);
                    EventBridge.sendEventWithLabel(context, "xiaomi_emoji_prediction_pop", "privacy_click", "item");
                }
            }, content02.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            contentView.setText(spannable);
            // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            TextView cancelView = root.findViewById(R.id.btn_deny);
            cancelView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (promptPending) {
                        promptPending = false;
                        GdprManager.getInstance().setWordTraceEnabled(context, false);
                    }
                    hide();
                    EventBridge.sendEventWithLabel(context, "xiaomi_emoji_prediction_pop", "negative_click", "item");
                }
            });

            TextView okView = root.findViewById(R.id.btn_ok);
            okView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (promptPending) {
                        promptPending = false;
                        GdprManager.getInstance().setWordTraceEnabled(context, true);
                    }
                    hide();
                    EventBridge.sendEventWithLabel(context, "xiaomi_emoji_prediction_pop", "positive_click", "item");
                }
            });

        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Covers the full display size, and outside touches do not close it.
        // INPUT_METHOD_NOT_NEEDED keeps the window from interacting with an input method.
        popup = new DismissablePopup(root, dm.widthPixels, dm.heightPixels);
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Records the dismissal time in PopupPanel. If no button has set the choice, the
                // word-trace preference is saved as off.
                PopupPanel.lastPopTime = System.currentTimeMillis();
                if (promptPending) {
                    promptPending = false;
                    GdprManager.getInstance().saveWordTracePref(context, false);
                }
                EventBridge.sendEventWithLabel(context, "xiaomi_emoji_prediction_pop", "dismiss", "item");
            }
        });
    }

    @Override
    protected void show(View parent) {

        // Does nothing before initContent has built the window, while the window is already
        // visible, or without an anchor view.
        if (popup == null || popup.isShowing() || parent == null) {
            return;
        }
        
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Clearing this preference after showing pairs with the privacy link, which sets it back
        // to true.
        PrefUtils.putBoolean(parent.getContext(), "pref_need_show_enable_emoji_prediction_pop", false);
        EventBridge.sendEventWithLabel(parent.getContext(), "xiaomi_emoji_prediction_pop", "show", "item");
    }

    @Override
    protected void hide() {
        super.hide();
    }

}
