/*
 * Shows an update prompt inside the keyboard, filled from the configuration held by the
 * UpdateChecker singleton. The layout is inflated into this view and its fields looked up once,
 * then bindUpdateConfig sets the texts and click handlers. If no config exists, nothing is bound
 * and the buttons get no listeners. The update button opens the config URL while updates are
 * enabled. The skip and close buttons hide the EXTRA_UPDATE board and each writes a preference.
 */
package com.belvitor.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.update.UpdateChecker;
import com.belvitor.update.UpdateConfig;
import com.belvitor.util.AppInstallUtils;
import com.belvitor.util.DateUtils;
import com.belvitor.util.PrefUtils;

public class UpdateView extends RelativeLayout {

    private View rootView;

    private TextView titleView;

    private TextView contentView;

    private TextView updateButton;

    private View skipButton;

    private View closeButton;

    public UpdateView(Context context) {
        super(context);
        initViews(context);
    }

    public UpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UpdateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    protected void initViews(Context context) {
        // Inflating with this view as root attaches the layout to it and returns this view, so the
        // lookups below search the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.update_layout, this);
        titleView = (TextView) rootView
                .findViewById(R.id.tv_title);
        contentView = (TextView) rootView
                .findViewById(R.id.tv_content);
        updateButton = (TextView) rootView
                .findViewById(R.id.btn_update);
        skipButton = rootView
                .findViewById(R.id.btn_skip);
        closeButton = rootView
                .findViewById(R.id.tv_close);

        bindUpdateConfig(context);
    }

    private void bindUpdateConfig(final Context context) {
        // The config is read once, at construction; a later change shows only in a newly built
        // view.
        final UpdateConfig config = UpdateChecker.getInstance().getUpdateConfig();
        if (config != null) {
            if (!TextUtils.isEmpty(config.versionName)) {
                titleView.setText(String.format(context.getString(R.string.update_title), config.versionName));
            }

            // Default body text; a non-empty release note replaces it just below.
            contentView.setText(String.format(context.getString(R.string.warning_bar_text),
                    context.getString(R.string.english_ime_name)));

            if (!TextUtils.isEmpty(config.releaseNote))
                contentView.setText(config.releaseNote);
            // toUpperCase uses the device's default locale.
            updateButton.setText(String.format(context.getString(R.string.update)).toUpperCase());
            updateButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is checked at click time, so a change to it takes effect without
                    // rebinding.
                    if (FeatureFlags.updateEnabled) {
                        String url = config.url;
                        if (!TextUtils.isEmpty(url)) {
                            // The URL is routed by scheme: http and https go to openUrl, the two
                            // store-style schemes go to an ACTION_VIEW intent, and any other
                            // scheme does nothing. The update click never hides the board.
                            if (url.startsWith("http://") || url.startsWith("https://")) {
                                AppInstallUtils.openUrl(context, url);
                            }
                            if (url.startsWith("mimarket://") || url.startsWith("market://")) {
                                Uri data;
                                try {
                                    data = Uri.parse(url);
                                    final Intent intent = new Intent(Intent.ACTION_VIEW, data);
                                    // The context may not be an Activity, and starting an activity
                                    // from any other context requires NEW_TASK.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });

            skipButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUiHelper.hideBoard(BoardType.EXTRA_UPDATE);
                    // The board is hidden first, then the skipped versionCode is stored.
                    PrefUtils.putValue(context, "pref_skip_version", config.versionCode);
                }
            });

            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUiHelper.hideBoard(BoardType.EXTRA_UPDATE);
                    // Records the current date through the application context rather than the
                    // view's context.
                    PrefUtils.putValue(AppContextHolder.getContext(),
                            "pref_first_check_update", DateUtils.getCurrentDate());
                }
            });

        }
    }
}
