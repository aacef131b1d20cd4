/*
 * Shows a keyboard pop-up panel with one theme's preview, designer name and avatar, and a button
 * whose role depends on the theme's download state. initViews binds nothing unless onIntent has
 * already stored a theme. The panel first binds that parcel, then requests fresh data by key and
 * binds again on success. With the pack download flag set, the button moves through download,
 * progress-with-cancel, apply and applied. The starting state comes from ThemeManager and
 * DownloadManager lookups at bind time, and later states come from local broadcasts from
 * PackThemeDownloadService, matched on the current download url. Without that flag, the button
 * opens the download url in another activity and closes the keyboard.
 */
package com.belvitor.inputmethod.keyboard.ui.themedetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.download.DownloadManager;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.panel.ThemePanel;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.manager.GdprManager;
import com.belvitor.menu.view.MenuCallback;
import com.belvitor.model.app.ResultData;
import com.belvitor.model.app.Theme;
import com.belvitor.request.RequestManager;
import com.belvitor.service.PackThemeDownloadService;
import com.belvitor.util.AppInstallUtils;
import com.belvitor.util.DensityUtils;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.PackageUtils;

import java.net.URLEncoder;

/**
 * 下载主题详情弹出面板
 */
public class ThemeDetailView extends Panel implements View.OnClickListener {

    private View rootView;
    private ImageView previewImage;
    private AppCompatTextView authorText;
    private AppCompatImageView avatarView;
    private TextView downloadButton;

    private String pkgName;
    private String downloadUrl;
    private String themeName;

    /**
     * Installed theme found by pkgName on the first apply click, then kept for later clicks and
     * for the deferred apply in the close-animation callback.
     */
    private KeyboardTheme pendingTheme;
    /**
     * Created lazily and shared by the downloading state and DownloadStartListener, so the cancel
     * button keeps one listener instance.
     */
    private ServiceDownloadListener cancelListener;
    private ProgressBar progressBar;
    private TextView percentText;
    private AppCompatImageView cancelButton;
    private RelativeLayout downloadLayout;
    /**
     * Null until the first registerDownloadReceiver call; onDestroy unregisters it when the pack
     * download flag is set.
     */
    private ThemeDownloadReceiver downloadReceiver;

    /**
     * Pending fetch of fresh theme data, kept so that onDestroy can cancel it.
     */
    private retrofit2.Call<ResultData<Theme>> themeRequest;

    /**
     * Starts as the parcel from onIntent and is replaced by the server copy when loadThemeByKey
     * succeeds; the click handlers read whichever copy is current.
     */
    private Theme theme;

    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null) {
            // A missing extra leaves theme null, so initViews returns early and the panel shows
            // only its inflated layout.
            theme = intent.getParcelableExtra("theme");
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_detail_pop_view, parent, false);
        rootView = view.findViewById(R.id.root);
        // The root also routes to onClick, so a tap that reaches the root rather than a child
        // closes the panel.
        rootView.setOnClickListener(this);
        initViews();
        return view;
    }

    @Override
    public boolean isShown() {
        // Also gates ThemeDownloadReceiver, which drops broadcasts while the view is detached or
        // hidden.
        return view != null && view.isShown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only in pack download mode, so it is unregistered only in
        // that mode.
        if (FeatureFlags.packThemeDownload) {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(downloadReceiver);
        }
        if (themeRequest != null) {
            // Cancels only a call that was enqueued and not already cancelled, then drops the
            // reference so a second onDestroy skips this step.
            if (themeRequest.isExecuted() && !themeRequest.isCanceled()) {
                themeRequest.cancel();
            }
            themeRequest = null;
        }
        // Ends the show event for this panel with the package name, or with an empty string when
        // no theme was ever received.
        Analytics.EventParams param = Analytics.newParams();
        param.put("package_name", theme != null ? theme.pkgName : "");
        EventBridge.endEventFull(AppContextHolder.getContext(), "pop_theme_detail",
                                 "show", "show", param);
    }

    @Override
    public boolean onBackPressed() {
        KeyboardUiHelper.hideBoard(BoardType.POP_THEME_DETAIL);
        return true;
    }

    private void initViews() {
        // Without a theme no child views are looked up, so previewImage and the button stay null
        // and bindTheme must not run.
        if (rootView == null || theme == null) {
            return;
        }

        rootView.findViewById(R.id.close).setOnClickListener(this);
        previewImage = rootView.findViewById(R.id.image_preview);
        authorText = rootView.findViewById(R.id.text_author);
        avatarView = rootView.findViewById(R.id.image_avatar);
        downloadButton = rootView.findViewById(R.id.button_download);

        bindTheme(rootView.getContext(), theme);
        // The parcel is shown at once; the request by key may later replace it with server data
        // and bind again.
        loadThemeByKey(theme.key);
    }

    private void loadThemeByKey(String key) {
        // When network use is not permitted, the panel keeps showing only the parcel data.
        if (!GdprManager.getInstance().isNetworkPermitted(AppContextHolder.getContext())) {
            return;
        }

        themeRequest = RequestManager.getInstance().getApiService().getTheme(key, "test");
        themeRequest.enqueue(new RequestManager.ResponseCallback<ResultData<Theme>>() {
            @Override
            public void onSuccess(retrofit2.Response<ResultData<Theme>> response, ResultData<Theme> body) {
                // The view may be gone by the time the callback fires, so binding is skipped
                // unless the root and its context still exist.
                if (body != null && body.data != null
                    && rootView != null && rootView.getContext() != null) {
                    theme = body.data;
                    bindTheme(rootView.getContext(), theme);
                }
            }
        });
    }

    private void bindTheme(Context context, Theme theme) {
        themeName = theme.name;
        if (FeatureFlags.packThemeDownload && NetworkUtils.shouldUseApk() && theme.downloadUrl != null) {
            // Rewrites the url inside the Theme object itself, so later reads of theme.downloadUrl
            // see the apk url; for example pack.7z?v=2 becomes pack.apk?v=2.
            theme.downloadUrl = theme.downloadUrl.replaceAll("\\.7z", ".apk");
        }
        this.downloadUrl = theme.downloadUrl;
        this.pkgName = theme.pkgName;

        // An empty preview or author field leaves the earlier image or text in place when the
        // server copy rebinds over the parcel.
        if (!TextUtils.isEmpty(theme.preview)) {
            Glide.with(context).load(theme.preview)
                 .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                 .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(context, 7.0F)))
                 .into(previewImage);
        }

        if (theme.author != null) {
            if (!TextUtils.isEmpty(theme.author.name)) {
                authorText.setText(context.getString(R.string.theme_designer_name, theme.author.name));
            }
            if (!TextUtils.isEmpty(theme.author.icon)) {
                Glide.with(context).asBitmap()
                     .load(theme.author.icon)
                     .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                     .placeholder(R.color.image_place_holder)
                     .transform(new CenterCrop(), new CircleCrop())
                     .into(avatarView);
            }
        }

        // Both branches read the field rather than the parameter; both callers pass the field, so
        // the two agree.
        if (FeatureFlags.packThemeDownload) {
            registerDownloadReceiver(context, this.theme);
        } else {
            updateDownloadButton(context, this.theme);
        }
    }

    private void updateDownloadButton(Context context, Theme theme) {
        // In non-pack mode the button routes to onClick, which starts a url download only when
        // urlThemeDownload is set.
        downloadButton.setOnClickListener(this);
        View downloadContainer = rootView.findViewById(R.id.download_fl);
        boolean isInstalled = PackageUtils.isInstalled(context, pkgName);
        // An installed package disables both the container and the button; otherwise both are
        // re-enabled, so a rebind can undo an earlier disabled state.
        if (isInstalled) {
            downloadContainer.setEnabled(false);
            downloadButton.setEnabled(false);
            downloadButton.setText(R.string.group_name_down);
        } else {
            downloadContainer.setEnabled(true);
            downloadButton.setEnabled(true);
            downloadButton.setText(R.string.download);
        }
    }

    private void registerDownloadReceiver(Context context, Theme theme) {
        // The progress-row views are looked up only here, so updateProgress and updateButtonState
        // do nothing until pack mode has bound once.
        progressBar = rootView.findViewById(R.id.download_progress_linear);
        percentText = rootView.findViewById(R.id.text_download_percent);
        cancelButton = rootView.findViewById(R.id.cancel_download);
        downloadLayout = rootView.findViewById(R.id.layout_download);

        // Sets the starting state before listening, since the broadcasts only report changes.
        refreshDownloadState();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nordara.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED");
        intentFilter.addAction("com.nordara.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED");
        // The receiver is created and registered only on the first bindTheme, so onDestroy has one
        // registration to remove.
        if (downloadReceiver == null) {
            downloadReceiver = new ThemeDownloadReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(downloadReceiver, intentFilter);
        }
    }

    private void refreshDownloadState() {
        int state;
        // The checks run from most to least advanced, so an applied theme shows as applied even if
        // a download task for its url still exists.
        if (ThemeManager.getInstance().isApplied(pkgName)) {
            state = 0;
        } else if (ThemeManager.getInstance().isInstalled(pkgName)) {
            state = 1;
        } else if (DownloadManager.getInstance().getTask(downloadUrl) != null) {
            state = 2;
        } else {
            state = 3;
        }
        updateButtonState(state);
    }

    // state: 0 applied, 1 installed, 2 downloading, 3 not downloaded
    private void updateButtonState(int state) {
        // Returns early in non-pack mode, where downloadLayout is never looked up.
        if (downloadLayout == null || downloadButton == null) {
            return;
        }
        Context context = downloadButton.getContext();
        switch (state) {
            case 3:
                downloadLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setText(context.getString(R.string.download));
                // Each time this state is entered, a new start listener is set.
                downloadButton.setOnClickListener(new DownloadStartListener());
                break;
            case 2:
                downloadLayout.setVisibility(View.VISIBLE);
                // Hides the main button and shows the progress row with cancel; the main button
                // also loses its listener.
                downloadButton.setVisibility(View.GONE);
                if (cancelListener == null) {
                    cancelListener = new ServiceDownloadListener();
                }
                cancelButton.setOnClickListener(cancelListener);
                downloadButton.setOnClickListener(null);
                break;
            case 1:
                downloadLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                // Installed but not applied, so a click applies the theme.
                downloadButton.setText(context.getString(R.string.apply));
                downloadButton.setOnClickListener(new ApplyThemeListener());
                break;
            case 0:
                downloadLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setText(context.getString(R.string.applied));
                // Already applied, so the button stays visible only as a label with no action.
                downloadButton.setOnClickListener(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
            case R.id.root:
                KeyboardUiHelper.hideBoard(BoardType.POP_THEME_DETAIL);
                break;
            case R.id.button_download:
                // Without urlThemeDownload, a download click in non-pack mode does nothing.
                if (FeatureFlags.urlThemeDownload) {
                    startDownload(v.getContext());
                }
                break;
        }
    }

    private void startDownload(Context context) {
        if (theme == null || TextUtils.isEmpty(theme.downloadUrl)) {
            return;
        }

        // URLEncoder.encode turns the pair into utm_source%3DOemDetailDownload, so it travels as
        // one referrer value joined with & onto the theme url.
        String referrer = URLEncoder.encode("utm_source=OemDetailDownload");
        String url = theme.downloadUrl + "&referrer=" + referrer;
        // On success the pop-up, the theme board and the input window close; on failure only a
        // toast shows and the panel stays open.
        if (!openUrl(context, url)) {
            Toast.makeText(context, R.string.error_start_activity_url, Toast.LENGTH_SHORT).show();
        } else {
            closeAndHideKeyboard();
        }

        // The event is logged whether or not the url opened.
        Analytics.EventParams param = Analytics.newParams();
        param.put("n", themeName);
        if (theme.author != null) {
            param.put("author", theme.author.name);
        }

        EventBridge.endEventFull(context, "theme_detail",
                                 "download", "item", param);
    }

    private void closeAndHideKeyboard() {
        KeyboardUiHelper.hideBoard(BoardType.POP_THEME_DETAIL);
        KeyboardUiHelper.hideBoard(BoardType.BOARD_THEME);
        LatinIME.getInstance().hideWindow();
    }

    private boolean openUrl(Context context, String url) {
        return AppInstallUtils.startActivityByUrl(context, url, null);
    }

    private void updateProgress(int progress) {
        // Does nothing until registerDownloadReceiver has found the progress views; progress is a
        // percent, so 42 sets the bar to 42 and the text to 42%.
        if (progressBar == null || percentText == null) {
            return;
        }
        progressBar.setProgress(progress);
        percentText.setText(progress + "%");
    }

    private class ApplyThemeListener implements View.OnClickListener {

        public ApplyThemeListener() {}

        @Override
        public void onClick(View v) {
            if (pendingTheme == null) {
                pendingTheme = ThemeManager.getInstance().findTheme(pkgName);
            }

            if (pendingTheme != null) {
                // Hides this view at once; the boards are hidden and the theme is applied only
                // when the theme board's close animation reports done.
                view.setVisibility(View.GONE);
                ThemePanel panel = (ThemePanel) KeyboardUiHelper.getBoard(BoardType.BOARD_THEME);
                if (panel != null) {
                    panel.closeAnimated(new MenuCallback() {
                        @Override
                        public void onDone() {
                            KeyboardUiHelper.hideBoard(BoardType.POP_THEME_DETAIL);
                            KeyboardUiHelper.hideBoard(BoardType.BOARD_THEME);
                            ThemeManager.getInstance().applyTheme(pendingTheme, false);
                        }
                    });
                }
            } else {
                // If ThemeManager has no theme for pkgName, the button falls back to the download
                // state.
                updateButtonState(3);
            }
        }
    }

    private class DownloadStartListener implements View.OnClickListener {

        public DownloadStartListener() {}

        @Override
        public void onClick(View v) {
            final Context context = v.getContext();
            // All checks run before any UI change, so a failed check leaves the download button in
            // place.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.no_network_connected_toast, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(downloadUrl)) {
                Toast.makeText(context, "downloadUrl is empty", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            if (theme == null) {
                return;
            }

            // Switches to the progress row at 0% right away instead of waiting for the first
            // progress broadcast.
            downloadButton.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);

            if (cancelListener == null) {
                cancelListener = new ServiceDownloadListener();
            }
            cancelButton.setOnClickListener(cancelListener);
            updateProgress(0);

            PackThemeDownloadService.start(context, downloadUrl, pkgName);

            Analytics.EventParams param = Analytics.newParams();
            param.put("n", themeName);
            if (theme.author != null && theme.author.name != null) {
                param.put("author", theme.author.name);
            }

            // Pauses the download event rather than ending it, unlike the url path in
            // startDownload.
            EventBridge.pauseEventFull(context, "theme_detail",
                                       "download", "item", param);
        }
    }

    private class ServiceDownloadListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (theme == null || theme.downloadUrl == null) {
                return;
            }
            // Cancels by url; repeating the .7z to .apk rewrite from bindTheme leaves an already
            // rewritten url unchanged, so it matches the url the download started with.
            if (NetworkUtils.shouldUseApk()) {
                theme.downloadUrl = theme.downloadUrl.replaceAll("\\.7z", ".apk");
            }
            PackThemeDownloadService.cancel(v.getContext(), theme.downloadUrl);
        }

    }

    class ThemeDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while the panel is hidden, and also when their url differs
            // from the current downloadUrl.
            if (!isShown()) {
                return;
            }
            String action = intent.getAction();
            String url = intent.getStringExtra("url");
            if (TextUtils.isEmpty(action) || !TextUtils.equals(url, downloadUrl)) {
                return;
            }

            switch (action) {
                case "com.nordara.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED":
                    int progress = intent.getIntExtra("progress", -1);
                    updateProgress(progress);
                    break;

                case "com.nordara.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED":
                    // Status reuses the 0 to 3 numbering of updateButtonState. Status 1
                    // (installed) first reloads ThemeManager's themes so a later apply can find
                    // the new one. Status 3 (not downloaded) toasts a failure only when show_tip
                    // is set, and other values hit the default case and change nothing.
                    int status = intent.getIntExtra("status", -1);
                    boolean showTip = intent.getBooleanExtra("show_tip", false);
                    if (status == 1) {
                        ThemeManager.getInstance().reloadThemes();
                    } else if (status == 3) {
                        if (showTip) {
                            Toast.makeText(context, context.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                    updateButtonState(status);
                    break;
            }
        }
    }
}
