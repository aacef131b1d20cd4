/*
 * Shows a privacy notice whose message ends with a tappable privacy-policy link. Tapping the link,
 * or an accessibility click on the message when that flag is on, dismisses the popup, opens the
 * policy through GdprManager and logs a stats event. Any other tap dismisses, and the positive
 * button also logs its own event. onShow marks the popup shown with GdprManager and logs it; the
 * matching onDismiss tells GdprManager, logs, and stamps PopupPanel.lastPopTime with the current
 * time. Back is disabled.
 */
package com.belvitor.inputmethod.keyboard.pop;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.manager.GdprManager;
import com.belvitor.util.WindThemeHelper;

/**
 * popup with some info about the privacy
 *
 */
public class PrivacyPopup extends BasePopup implements View.OnClickListener {

    /**
     * Set by onShow and cleared by the next onDismiss, so the dismiss side effects run only after
     * a real show.
     */
    private boolean shown = false;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    /**
     * Context from the last inflate; onViewCreated runs during attach before onShow, so it is set
     * before onShow and before any click.
     */
    private Context context;

    @Override
    public void update(PopupData data) {
    }

    @Override
    protected void onViewCreated(Context context) {
        super.onViewCreated(context);
        this.context = context;
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(context.getString(R.string.privacy_pop_title_xiaomi, context.getString(R.string.kika)));
        messageView = (TextView) view.findViewById(R.id.content);
        // set message and its privacy policy text clickable
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(context.getString(R.string.privacy_pop_content_xiaomi));
        ssb.append(" ");
        // The link starts right after the space and runs to the end, covering the policy text and
        // the final period; with a 40-character message the span starts at 41.
        int openPolicyFirstIndex = ssb.length();
        ssb.append(context.getString(FeatureFlags.useClearPolicyText ? R.string.privace_policy_clear : R.string.privace_policy));
        ssb.append(".");
        ForegroundColorSpan landingLinkColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.btn_ok));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openPolicy();
            }
        };
        ssb.setSpan(clickableSpan, openPolicyFirstIndex, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(landingLinkColorSpan, openPolicyFirstIndex, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        messageView.setText(ssb);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps on the text.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        if (FeatureFlags.accessibilityEnabled) {
            // The delegate turns an accessibility click anywhere on the message into opening the
            // policy; other actions go to the default handling.
            messageView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public boolean performAccessibilityAction(View host, int action, Bundle args) {
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        openPolicy();
                        return true;
                    }
                    return super.performAccessibilityAction(host, action, args);
                }
            });
        }

        positiveButton = (TextView) view.findViewById(R.id.positive_button);
        view.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        ImageView mIconImageView = (AppCompatImageView) view.findViewById(R.id.head_icon);
        if (WindThemeHelper.isWindThemeEnabled()) {
            mIconImageView.setVisibility(View.GONE);
        }
        setBackEnabled(false);
    }

    private void openPolicy() {
        // Dismissed first, so the dismissal report to GdprManager and the dismiss event, when the
        // popup was shown, come before the policy opens.
        dismiss();
        GdprManager.getInstance().openPrivacyPolicy(context);
        EventBridge.sendEventWithLabel(messageView.getContext(), "privacy_pop", "privacy_click", "item");
    }

    @Override
    protected void onShow(ViewGroup container, View view, PopupData data) {
        super.onShow(container, view, data);
        shown = true;
        GdprManager.getInstance().markPrivacyPopShown(context);
        EventBridge.sendEventWithLabel(context, "privacy_pop", "show", "item");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDismiss(Bundle data) {
        super.onDismiss(data);
        if (shown) {
            shown = false;
            GdprManager.getInstance().onPrivacyPopDismiss(context);
            EventBridge.sendEventWithLabel(context, "privacy_pop", "dismiss", "item");
            // Records when the popup was closed; FloatModeTipPopup instead resets this value to 0
            // when its tip was closed quickly.
            PopupPanel.lastPopTime = System.currentTimeMillis();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_popup_privacy;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.positive_button) {
            EventBridge.sendEventWithLabel(context, "privacy_pop", "positive_click", "item");
        }
    }
}
