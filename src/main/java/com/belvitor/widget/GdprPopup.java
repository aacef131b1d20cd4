/*
 * Shows a full-screen consent prompt for data collection, with accept, deny and a privacy-policy
 * link, and turns the user's response into GdprManager state. show() records the source from the
 * anchor view's tag and counts the display unless that source is "fromSettings". The dismiss
 * listener treats any close without accept as a refusal. It turns off forced word trace, stores
 * non-acceptance, clears user data after a deny or once the show number reaches three, and may
 * register the lock-screen receiver. consentClicked is shared between the accept button and the
 * dismiss listener.
 */
package com.belvitor.widget;

import android.content.Context;
import android.os.Bundle;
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
import com.belvitor.inputmethod.stats.EventReporter;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.manager.GdprManager;
import com.belvitor.popup.BasePopup;
import com.belvitor.popup.DismissablePopup;
import com.belvitor.util.PrefUtils;

public class GdprPopup extends BasePopup {

    /**
     * Static, so every instance shares it. show() resets it to false, and only the privacy-link
     * click sets it to true.
     */
    public static boolean gdprConsented = false;
    /**
     * Holds the anchor view's tag text from the latest show(), or an empty string when there is no
     * tag. It is compared with "fromSettings" to decide counting and settings-page reporting.
     */
    private String source;
    /**
     * Set once by the accept button and never reset. After the first accept, neither a second
     * accept nor any later dismissal changes the GDPR state.
     */
    private boolean consentClicked = false;
    // set when deny is clicked, checked on dismiss
    private boolean denyClicked = false;

    @Override
    protected void initContent(final Context context) {
        // Building once keeps a single set of listeners bound to this instance's flags.
        if (popup != null) {
            return;
        }

        View root = LayoutInflater.from(context).inflate(R.layout.pop_enable_gdpr, null);
        if (root != null) {
            final TextView contentView = root.findViewById(R.id.tv_content2);
            final String contentLine1 = context.getString(R.string.gdpr_dialog_content_new);
            final String contentLine2 = context.getString(R.string.emoji_prediction_pop_content2);
            final String contentLine3 = context.getString(R.string.emoji_prediction_pop_content3);

            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(contentLine1).append(contentLine2).append(contentLine3);
            // The link covers only contentLine3. With lines of 40, 12 and 8 characters, the span
            // runs from 52 to 60.
            spannable.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // when not opened from settings, update the dialog show number before
                            // hide(), whose dismiss listener reads it
                            if (!"fromSettings".equals(source)) {
                                GdprManager.getInstance().decreaseDialogShowNumber();
                            }
                            hide();
                            if (LatinIME.getInstance() != null) {
                                LatinIME.getInstance().getInputMethod().hideSoftInput(0, null);
                            }

                            // consentClicked stays false on this path, so the dismiss listener,
                            // when it runs, follows the non-accept path without denyClicked.
                            gdprConsented = true;

                            PrefUtils.putBoolean(
                                    AppContextHolder.getContext(),
                                    "pref_need_show_enable_emoji_prediction_pop",
                                    true);
                            GdprManager.getInstance().openDataCollectPolicy(context);
                            EventBridge.sendEventWithLabel(
                                    context, "xiaomi_emoji_prediction_pop", "privacy_click", "item");
                        }
                    },
                    contentLine1.length() + contentLine2.length(),
                    spannable.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            contentView.setText(spannable);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            TextView cancelView = root.findViewById(R.id.btn_deny);
            cancelView.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            reportDialogClick("deny");
                            // Set before hide() because the dismiss listener reads it to decide
                            // whether to clear user data.
                            denyClicked = true;
                            hide();
                            EventBridge.endEvent(context, "gdpr", "refuse", "item");
                            EventBridge.sendEventWithLabel(
                                    context, "xiaomi_emoji_prediction_pop", "negative_click", "item");
                        }
                    });

            TextView okView = root.findViewById(R.id.btn_ok);
            okView.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // The guard makes the GdprManager writes happen at most once per
                            // instance. Setting consentClicked before hide() makes the dismiss
                            // listener skip its refusal branch.
                            if (!consentClicked) {
                                consentClicked = true;
                                GdprManager.getInstance().applyForcedWordTrace(true);
                                GdprManager.getInstance().setAcceptGdpr(context, true);
                            }
                            hide();
                            EventBridge.endEvent(context, "gdpr", "accept", "item");
                            EventBridge.sendEventWithLabel(
                                    context, "xiaomi_emoji_prediction_pop", "positive_click", "item");
                            reportDialogClick("agree");
                        }
                    });
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Full-display window that outside touches do not close.
        popup = new DismissablePopup(root, dm.widthPixels, dm.heightPixels);
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popup.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PopupPanel.lastPopTime = System.currentTimeMillis();
                        // Any dismissal without an accept counts as a refusal: forced word trace
                        // goes off and non-acceptance is stored.
                        if (!consentClicked) {
                            GdprManager.getInstance().applyForcedWordTrace(false);
                            // read the state before the gdpr state is set
                            boolean forbidUserDataUpload =
                                    GdprManager.getInstance().isAnonymousModeEnabled(context);
                            GdprManager.getInstance().setAcceptGdpr(context, false);
                            // if the dialog was denied by the user or
                            // shown at least three times, clear user data
                            if (denyClicked
                                    || GdprManager.getInstance().getDialogShowNumber(context) >= 3) {
                                // denyClicked is cleared only here, when data is cleared. Without
                                // a deny, a stored show number of 3 still clears the data.
                                denyClicked = false;
                                GdprManager.getInstance().clearUserDataIfAnonymous();
                            }

                            // An unset config mode reads as 0, which allows registration.
                            if (!forbidUserDataUpload
                                    && PrefUtils.getInt(
                                                    AppContextHolder.getContext(),
                                                    "pref_gdpr_config_mode",
                                                    0)
                                            != 1) {
                                // register unless user data upload is forbidden
                                // or the gdpr config mode is 1
                                GdprManager.getInstance().registerLockScreenReceiver();
                            }
                        }


                        EventBridge.sendEventWithLabel(context, "xiaomi_emoji_prediction_pop", "dismiss", "item");
                    }
                });
    }

    @Override
    protected void show(View parent) {
        if (popup == null || popup.isShowing() || parent == null) {
            return;
        }
        // Reset on every successful show, so it reflects only a privacy-link click made during the
        // current display.
        gdprConsented = false;

        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        PrefUtils.putBoolean(parent.getContext(), "pref_need_show_enable_emoji_prediction_pop", false);

        // Read after showing but before counting. It stays until the next show(), so the click
        // handlers and reportDialogClick can compare it.
        source = (parent.getTag() != null) ? parent.getTag().toString() : "";

        if (!"fromSettings".equals(source)) {
            // if dialog popup triggered not from settings page
            // increase the gdpr dialog show number
            GdprManager.getInstance().recordDialogShown();
        }

        EventBridge.endEvent(parent.getContext(), "gdpr", "show", "show");
        EventBridge.sendEventWithLabel(parent.getContext(), "xiaomi_emoji_prediction_pop", "show", "item");
    }

    @Override
    protected void hide() {
        super.hide();
    }

    private void reportDialogClick(String clickItem) {
        // Only settings-page displays are tracked, with the state "deny" or "agree".
        if ("fromSettings".equals(source)) {
            Bundle bundle = new Bundle();
            bundle.putString("state", clickItem);
            EventReporter.track("settings_user_experience_dialog_click", bundle);
        }
    }
}
