/*
 * Shows the detail screen for one keyboard theme, starting from a Theme or an Item passed in the
 * intent and then fetching the theme again by its key over the network. When
 * FeatureFlags.usePackThemes is on, the screen runs its own download button as a four-state
 * machine. updateDownloadState reads the state from ThemeManager and DownloadManager, and
 * showButtonForState swaps the visible views and click listeners. PackThemeDownloadService starts
 * or cancels the download, and DownloadReceiver, registered only between onStart and onStop, feeds
 * matching status and progress broadcasts back into the same state machine. With the flag off,
 * binding goes to the base class, and onClick builds a referrer download URL and logs analytics.
 */
package com.belvitor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.Transformation;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.download.DownloadManager;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.manager.GdprManager;
import com.belvitor.manager.RequestLogger;
import com.belvitor.manager.SetupWizardManager;
import com.belvitor.model.app.Item;
import com.belvitor.model.app.ResultData;
import com.belvitor.model.app.Theme;
import com.belvitor.request.RequestManager;
import com.belvitor.service.PackThemeDownloadService;
import com.belvitor.util.NetworkUtils;

import java.net.URLEncoder;

public class ThemeDetailActivity extends BaseDetailActivity<Theme> {

    /**
     * Set only by updateDownloadButton; loadTheme loads theme.preview only while this is empty, so
     * an item image takes precedence over the theme preview.
     */
    private String previewUrl = null;
    /**
     * Key for DownloadManager tasks and the filter DownloadReceiver applies to broadcasts;
     * updateDownloadButton always overwrites it, while loadTheme fills it only when empty.
     */
    private String downloadUrl = null;
    /**
     * Package used for ThemeManager applied, installed and findTheme lookups; it follows the same
     * fill rules as downloadUrl.
     */
    private String pkgName = null;
    /**
     * Starts as the intent extra and is replaced by the network result in setItemTitle; onClick
     * and StartDownloadListener do nothing while it is null.
     */
    private Theme theme;
    private String source2;
    private String categoryName;
    private int position;
    private int fromLayout;
    private ProgressBar downloadProgressBar;
    private TextView downloadPercentText;
    private AppCompatImageView cancelButton;
    private RelativeLayout downloadLayout;
    private ProgressBar completedProgressBar;
    private TextView successText;
    private DownloadClickListener downloadListener;
    private DownloadReceiver downloadReceiver;
    private KeyboardTheme keyboardTheme;
    /**
     * When this equals "slider", updateDownloadButton skips the item image so that loadTheme can
     * show theme.preview instead.
     */
    private String itemString;

    /**
     * Becomes true only in state 1; until then showDownloadSuccess returns without touching the
     * views.
     */
    private boolean downloadDone = false;

    /**
     * The extra keys, including "key_postion", must match the ones onCreate reads exactly, or the
     * values arrive as null or 0.
     */
    public static Intent createThemeIntent(Context context, Theme theme, String source, String categoryName, int position) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("key_theme", theme);
        intent.putExtra("key_source", source);
        intent.putExtra("key_category_name", categoryName);
        intent.putExtra("key_postion", position);
        return intent;
    }

    /**
     * Carries only the item and the source, so onCreate ends up with a null category and position
     * 0.
     */
    public static Intent createItemIntent(Context context, Item item, String source, int position) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("key_item", item);
        intent.putExtra("key_source", source);
        return intent;
    }

    /**
     * Same as createItemIntent plus category, position and the "item_string" value that
     * updateDownloadButton compares to "slider".
     */
    public static Intent createItemIntentWithText(Context context, Item item, String source, String categoryName, int positon, String string) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("key_item", item);
        intent.putExtra("key_source", source);
        intent.putExtra("key_category_name", categoryName);
        intent.putExtra("key_postion", positon);
        intent.putExtra("item_string", string);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theme = getIntent().getParcelableExtra("key_theme");
        source2 = getIntent().getStringExtra("key_source");
        categoryName = getIntent().getStringExtra("key_category_name");
        position = getIntent().getIntExtra("key_postion", 0);
        fromLayout = getIntent().getIntExtra("fromLayout", -1);
        itemString = getIntent().getStringExtra("item_string");

        downloadProgressBar = (ProgressBar) findViewById(R.id.download_progress_linear);
        downloadPercentText = (TextView) findViewById(R.id.text_download_percent);
        cancelButton = (AppCompatImageView) findViewById(R.id.cancel_download);
        downloadLayout = (RelativeLayout) findViewById(R.id.layout_download);

        // With no theme in the intent, the item drives the first binding and gives displayName its
        // key; with neither extra, the event is logged and the activity finishes.
        if (theme == null) {
            Item item = getIntent().getParcelableExtra("key_item");
            if (item != null) {
                updateDownloadButton(getApplicationContext(), item);
                displayName = item.key;
            } else {
                RequestLogger.getInstance().logEventWithFlags("item_null_themedetails", 2);
                finish();
            }
        } else {
            displayName = theme.key;
            loadTheme(theme);
        }
        // Despite its name, setItemTitle requests the theme by this key, and the reply is bound
        // again through loadTheme.
        this.setItemTitle(displayName);

        // source is the inherited field, not source2; "notify" marks a screen opened from a push
        // notification.
        if ("notify".equals(source)) {
            RequestLogger.getInstance().logEventWithFlags("push_open_detail", 2);

        }
    }

    /**
     * For example, with itemString "slider" previewUrl stays null here, so the later loadTheme
     * call sees it empty and loads theme.preview.
     */
    @Override
    protected synchronized void updateDownloadButton(Context context, Item theme) {
        if ("slider".equals(itemString)) {
            previewUrl = null;
        } else {
            previewUrl = theme.image;
        }
        if (shouldShowPreview()) {
            if (!TextUtils.isEmpty(previewUrl)) {
                if (!TextUtils.isEmpty(previewUrl)) {
                    Glide.with(this).load(previewUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).centerCrop().placeholder(R.drawable.image_default_bg).error(R.drawable.image_default_bg).into(previewImage);
                }
            }
        }

        // Unlike loadTheme, this path overwrites downloadUrl and pkgName unconditionally with the
        // item's values.
        if (FeatureFlags.usePackThemes) {
            itemName = theme.name;
            // The same .7z to .apk rewrite runs in loadTheme. The result holds no
            // ".7z", so a second pass leaves it unchanged.
            if (NetworkUtils.useApkPackages() && theme.downloadUrl != null) {
                theme.downloadUrl = theme.downloadUrl.replace(".7z", ".apk");
            }
            downloadUrl = theme.downloadUrl;
            pkgName = theme.pkgName;
            // Redraws the button now that downloadUrl and pkgName point at this item.
            updateDownloadState();
        } else {
            super.updateDownloadButton(context, theme);
        }
    }

    /**
     * Called from onStart, so the button state is re-read each time the screen becomes visible
     * again, for example after leaving and returning.
     */
    private void startEnterAnimation() {
        if (FeatureFlags.usePackThemes) {
            updateDownloadState();
        }
    }

    // States: 0 applied, 1 installed, 2 downloading, 3 not downloaded
    private void updateDownloadState() {
        // The checks run in priority order and state 3 is the fallback; a package that is
        // installed while a task for its URL still exists shows state 1, because installed is
        // checked before the task.
        int state = 3;
        if (ThemeManager.getInstance().isThemeApplied(pkgName)) {
            state = 0;
        } else if (ThemeManager.getInstance().isThemeInstalled(pkgName)) {
            state = 1;
        } else if (DownloadManager.getInstance().getTask(downloadUrl) != null) {
            state = 2;
        }
        showButtonForState(state);
    }

    /**
     * DownloadReceiver passes broadcast status codes straight in here, so they share this
     * numbering; any other value, such as -1 when the extra is missing, hits default and changes
     * nothing.
     */
    private void showButtonForState(int state) {
        if (downloadLayout == null || downloadButton == null) {
            return;
        }
        switch (state) {
            case 3:
                downloadLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setText(getString(R.string.download));
                downloadButton.setOnClickListener(new StartDownloadListener());
                break;
            case 2:
                downloadLayout.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                // One cancel listener is created lazily and shared with StartDownloadListener.
                if (downloadListener == null) {
                    downloadListener = new DownloadClickListener();
                }
                cancelButton.setOnClickListener(downloadListener);
                downloadButton.setOnClickListener(null);
                break;
            case 1:
                downloadLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setText(getString(R.string.apply));
                downloadButton.setOnClickListener(new ApplyClickListener());
                // downloadDone must be set before showDownloadSuccess, which otherwise returns
                // early.
                downloadDone = true;
                showDownloadSuccess();
                break;
            case 0:
                downloadLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setText(getString(R.string.applied));
                // The applied state keeps the button visible with its text but no click action.
                downloadButton.setOnClickListener(null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered only under the flag, and onStop unregisters under the same
        // check, so registration and unregistration stay paired.
        if (FeatureFlags.usePackThemes) {
            startEnterAnimation();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.nordara.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED");
            filter.addAction("com.nordara.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED");
            // A single receiver instance is reused across start and stop cycles.
            if (downloadReceiver == null) {
                downloadReceiver = new DownloadReceiver();
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(downloadReceiver, filter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (FeatureFlags.usePackThemes) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public String getTrackingLabel() {
        return displayName;
    }

    /**
     * Runs once with the intent theme and again with each network result; filling only empty
     * fields keeps values set earlier from an item.
     */
    protected void loadTheme(Theme theme) {
        if (theme == null) {
            return;
        }

        if (FeatureFlags.usePackThemes) {
            itemName = theme.name;
            // The same .7z to .apk rewrite as in updateDownloadButton; String.replace rewrites
            // every occurrence.
            if (NetworkUtils.useApkPackages() && theme.downloadUrl != null) {
                theme.downloadUrl = theme.downloadUrl.replace(".7z", ".apk");
            }
            if (TextUtils.isEmpty(downloadUrl)) {
                downloadUrl = theme.downloadUrl;
            }
            if (TextUtils.isEmpty(pkgName)) {
                pkgName = theme.pkgName;
            }
            // The theme preview is loaded only when no item image was set in previewUrl.
            if (shouldShowPreview() && TextUtils.isEmpty(previewUrl)) {
                if (!TextUtils.isEmpty(theme.preview)) {
                    Glide.with(this).load(theme.preview).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).centerCrop().placeholder(R.drawable.image_default_bg).error(R.drawable.image_default_bg).into(previewImage);
                }
            }
            if (hasDesigner()) {
                if (theme.author != null) {
                    if (!TextUtils.isEmpty(theme.author.name)) {
                        authorView.setText(getString(R.string.theme_designer_name, theme.author.name));
                    }
                    if (!TextUtils.isEmpty(theme.author.icon)) {
                        // CenterCrop runs before CircleCrop, which gives a round, filled avatar.
                        Glide.with(this).asBitmap().load(theme.author.icon).placeholder(R.color.image_place_holder).transform(new Transformation[]{new CenterCrop(), new CircleCrop()}).into(avatarImage);
                    }
                }
            }
            // Refreshes the button, because downloadUrl and pkgName may only now have been filled.
            updateDownloadState();
        } else {
            // Without pack themes, binding is delegated entirely to the base class.
            super.bindDetail(getApplicationContext(), theme.name, theme.preview, theme.pkgName, theme.author);
        }
    }

    @Override
    protected void setItemTitle(String themeRowKey) {
        // When GdprManager does not permit network access, no request is made and the screen keeps
        // the intent data.
        boolean networkAvailable = GdprManager.getInstance().isNetworkPermitted(AppContextHolder.getContext());
        if (!networkAvailable) {
            return;
        }
        retrofit2.Call<ResultData<Theme>> call = RequestManager.getInstance().getApiService().getTheme(themeRowKey, "test");
        call.enqueue(new RequestManager.ResponseCallback<ResultData<Theme>>() {
            @Override
            public void onSuccess(retrofit2.Response<ResultData<Theme>> response, ResultData<Theme> data) {
                // An empty reply is ignored, which keeps the current theme; a non-empty one
                // replaces it and rebinds the screen.
                if (data != null && data.data != null) {
                    theme = data.data;
                    loadTheme(theme);
                }
            }
        });
        // The call is handed to the base class through addPendingTask after being enqueued.
        addPendingTask(call);
    }

    @Override
    public void onClick(View v) {
        // Only downloadButton clicks are handled, and the setup wizard's step two takes precedence
        // over the download.
        if (v.equals(downloadButton)) {
            if (SetupWizardManager.getInstance().shouldShowStepTwo(this)) {
                SetupWizardManager.getInstance().showStepTwo(this);
                return;
            }
            if (theme != null && !TextUtils.isEmpty(theme.downloadUrl)) {
                String referrerUrl;
                if ("notify".equalsIgnoreCase(source)) {
                    // The referrer is URL-encoded and appended with "&"; for example,
                    // "utm_source=OemDetailDownload" becomes "utm_source%3DOemDetailDownload", so
                    // the URL ends in "&referrer=utm_source%3DOemDetailDownload". Push sources add
                    // "&utm_campaign=" and the push id before encoding.
                    String encoded = URLEncoder.encode("utm_source=OemDetailDownload&utm_campaign=" + pushId);
                    referrerUrl = theme.downloadUrl + "&referrer=" + encoded;
                } else {
                    String encoded = URLEncoder.encode("utm_source=OemDetailDownload");
                    referrerUrl = theme.downloadUrl + "&referrer=" + encoded;
                }
                // A false result shows a snackbar and keeps the screen open; a true result closes
                // it. The analytics below are logged in both cases.
                boolean ret = hasPermission(referrerUrl, null);
                if (!ret) {
                    showSnackbar(R.string.error_start_activity_url);
                } else {
                    supportFinishAfterTransition();
                }
                Analytics.EventParams params = Analytics.newParams();
                params.put("n", itemName);
                params.put("from", source);
                // Category and position are reported only together, and only when a category was
                // passed in.
                if (categoryName != null) {
                    params.put("s", categoryName);
                    params.put("i", String.valueOf(position));
                }
                if ("notify".equalsIgnoreCase(source)) {
                    params.put("push_id", String.valueOf(pushId));
                } else {
                    params.put("isDirectDownload", String.valueOf(false));
                    if (this.theme.author != null) {
                        params.put("author", this.theme.author.name);
                    }
                }
                EventBridge.endEventFull(this, getEventName(), "download", "item", params);
            }
        }
    }

    @Override
    public String getScreenName() {
        return "ThemeDetail";
    }

    @Override
    protected boolean hasDesigner() {
        return true;
    }

    @Override
    protected String getEventName() {
        return "theme_detail";
    }

    /**
     * Checks the network, the setup wizard, downloadUrl, pkgName and theme in that order, and any
     * failed check returns before the UI changes. It then shows the progress layout, starts
     * PackThemeDownloadService and logs the download. Later progress and status arrive through
     * DownloadReceiver.
     */
    private class StartDownloadListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkConnected(ThemeDetailActivity.this)) {
                Toast.makeText(ThemeDetailActivity.this, getString(R.string.no_network_connected_toast), Toast.LENGTH_SHORT).show();
                return;
            }
            if (SetupWizardManager.getInstance().shouldShowStepTwo(ThemeDetailActivity.this)) {
                SetupWizardManager.getInstance().showStepTwo(ThemeDetailActivity.this);
                return;
            }
            if (TextUtils.isEmpty(downloadUrl)) {
                return;
            }
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            if (theme == null) {
                return;
            }
            downloadButton.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            if (downloadListener == null) {
                downloadListener = new DownloadClickListener();
            }
            cancelButton.setOnClickListener(downloadListener);
            // Resets the bar and text to 0% so that a percentage from an earlier attempt is not
            // shown.
            setDownloadProgress(0);
            PackThemeDownloadService.start(ThemeDetailActivity.this, downloadUrl, pkgName);
            Analytics.EventParams params = Analytics.newParams();
            params.put("n", itemName);
            params.put("from", source);
            if (theme.author != null && theme.author.name != null) {
                params.put("author", theme.author.name);
            }
            if (categoryName != null) {
                params.put("s", categoryName);
                params.put("i", String.valueOf(position));
            }

            EventBridge.pauseEventFull(ThemeDetailActivity.this, getEventName(), "download", "item", params);
        }
    }

    private void setDownloadProgress(int progress) {
        if (downloadProgressBar == null || downloadPercentText == null) {
            return;
        }
        downloadProgressBar.setProgress(progress);
        // The progress is shown as an integer percentage, for example 42 becomes "42%".
        downloadPercentText.setText(progress + "%");

        if (completedProgressBar != null) {
            completedProgressBar.setProgress(progress);
        }
    }

    /**
     * Attached to cancelButton; the one instance is created by whichever of showButtonForState or
     * StartDownloadListener runs first.
     */
    private class DownloadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startDownload();
        }

        /**
         * Cancels the running download for this theme, using the URL the download was started
         * with.
         */
        private void startDownload() {
            if (TextUtils.isEmpty(downloadUrl)) {
                return;
            }
            PackThemeDownloadService.cancel(ThemeDetailActivity.this, downloadUrl);
        }
    }

    private class ApplyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // When SetupWizardManager.isInputMethodEnabled returns true, the wizard's step three
            // is shown and the theme is not applied.
            if (SetupWizardManager.getInstance().isInputMethodEnabled(ThemeDetailActivity.this)) {
                SetupWizardManager.getInstance().showStepThree(ThemeDetailActivity.this);
                return;
            }
            // The lookup result is cached, so later clicks reuse the same KeyboardTheme.
            if (keyboardTheme == null) {
                keyboardTheme = ThemeManager.getInstance().findTheme(pkgName);
            }
            if (keyboardTheme != null) {
                ThemeManager.getInstance().applyTheme(keyboardTheme, false);
                finish();
                // Opens the try window with type "theme", the theme name and index -1.
                startActivity(ThemeTryActivity.createIntent(ThemeDetailActivity.this, "theme", keyboardTheme.getName(), -1));
            } else {
                // If no installed theme matches pkgName, the screen falls back to offering the
                // download again.
                showButtonForState(3);
            }
        }
    }

    private synchronized void showDownloadSuccess() {
        if (!downloadDone) {
            return;
        }
        if (completedProgressBar != null) {
            completedProgressBar.setVisibility(View.INVISIBLE);
        }
        if (successText != null) {
            successText.setText(getString(R.string.theme_download_successfully));
        }
    }

    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the activity is destroyed are ignored.
            if (isActivityDestroyed()) {
                return;
            }

            String action = intent.getAction();
            String url = intent.getStringExtra("url");
            // Only broadcasts for this screen's URL are handled; TextUtils.equals also treats two
            // nulls as a match.
            if (TextUtils.equals(url, downloadUrl)) {
                switch (action) {
                    case "com.nordara.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED":
                        int status = intent.getIntExtra("status", -1);
                        boolean showTip = intent.getBooleanExtra("show_tip", false);
                        if (status == 1) {
                            // On status 1 the theme list is reloaded before the button switches to
                            // apply.
                            ThemeManager.getInstance().reloadThemes();
                        } else if (status == 3 && showTip) {
                            Toast.makeText(ThemeDetailActivity.this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                        }
                        // Status 3 also redraws the download button, so a failed download can be
                        // retried; a failure toast appears only when the sender sets show_tip.
                        showButtonForState(status);
                        break;
                    case "com.nordara.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED":
                        int progress = intent.getIntExtra("progress", -1);
                        setDownloadProgress(progress);
                        break;
                }
            }
        }
    }
}
