/*
 * Shows one web page in a WebView, taking the URL, title and source key from intent extras built
 * by newIntent or newPushIntent. onCreate sets up the toolbar, progress bar and WebView, registers
 * a JavaScript bridge named Android, and records a show event; onPostCreate then loads the page.
 * Analytics events carry the page URL and title, plus the push id when the source is push. Back
 * and home return to PrimaryActivity except for the game source, which just closes. The WebView is
 * destroyed as soon as the activity stops.
 */
package com.belvitor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.util.AppInstallUtils;

public class WebPageActivity extends BaseActivity {

    /**
     * Read from the intent only when the source is push, and defaults to -1 if the extra is
     * absent.
     */
    private int pubId;
    private String pageTitle;
    private String pageUrl;
    private ProgressBar progressBar;

    private WebView webView;
    /**
     * Drives behaviour: push, matched in any case, adds push_id to events, while an exact "game"
     * makes back and home just finish. Any other value returns to the main screen.
     */
    private String sourceKey;
    private ViewGroup rootView;
    /**
     * Created in onCreate on the main thread, so runnables posted from the bridge touch views
     * there.
     */
    private Handler handler;

    /**
     * Cached in onPostCreate so the bridge's getUA can answer without touching the WebView.
     */
    private String userAgent;

    /**
     * NEW_TASK with CLEAR_TASK makes the page the root of a fresh task, so going back cannot reach
     * what was in that task before.
     */
    public static Intent newPushIntent(Context context, int pubId, String pageUrl, String pageTitle) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("pub_id", pubId);
        intent.putExtra("page_url", pageUrl);
        intent.putExtra("page_title", pageTitle);
        intent.putExtra("key_source", "push");
        return intent;
    }

    /**
     * Works like newPushIntent but sets no pub_id. sourceKey only feeds analytics and back
     * handling.
     */
    public static Intent newIntent(Context context, String pageUrl, String pageTitle, String sourceKey) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("page_url", pageUrl);
        intent.putExtra("page_title", pageTitle);
        intent.putExtra("key_source", sourceKey);
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        Intent intent = getIntent();
        if (intent != null) {
            sourceKey = intent.getStringExtra("key_source");
            // Calling equalsIgnoreCase on the literal also copes with a null source.
            if ("push".equalsIgnoreCase(sourceKey)) {
                pubId = intent.getIntExtra("pub_id", -1);
            }
            pageTitle = intent.getStringExtra("page_title");
            pageUrl = intent.getStringExtra("page_url");
        }
        setContentView(R.layout.activity_webpage_layout);

        rootView = (ViewGroup) findViewById(R.id.root);
        webView = (WebView) findViewById(R.id.web_view);

        boolean pageNoTitle = false;
        // Neither factory sets page_no_title, so the toolbar shows unless a caller adds that
        // extra.
        if (intent != null)
            pageNoTitle = intent.getBooleanExtra("page_no_title", false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (!pageNoTitle) {
            toolbar.setTitle(pageTitle);
            setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Starts at 10 so the bar shows progress at once. onProgressChanged ignores values up to
        // 10: for example, 5 is dropped while 40 is shown.
        progressBar.setProgress(10);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFixedFontSize(13);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(false);
        // With file and content access off, pages cannot read local files or content providers
        // through this WebView.
        webSettings.setAllowFileAccess(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        // setMixedContentMode exists only from API 21. Compatibility mode lets a secure page load
        // some insecure content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new PageFinishedClient());
        // Page script calls the WebAppInterface methods as Android.name(...).
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage == null)
                    return false;

                String message = consoleMessage.message();
                int line = consoleMessage.lineNumber();
                String sourceId = consoleMessage.sourceId();
                Log.i("WebPageActivity", String.format("[%s] sourceID: %s, lineNumber: %d, message: %s", consoleMessage.message(), sourceId, line, message));
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebPageActivity.this)
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dismissDialog();
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();

                return true;
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    // Values up to 10 never move the bar below its starting point.
                    if (newProgress > 10) {
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        });

        // The show event is logged before the page loads. For push sources, a tech event and a
        // notification-click screen count follow.
        Analytics.EventParams eventParams = Analytics.createParams();
        if ("push".equalsIgnoreCase(sourceKey)) {
            eventParams.put("push_id", String.valueOf(pubId));
        }
        eventParams.put("key_source", sourceKey);
        eventParams.put("page_url", pageUrl);
        eventParams.put("page_title", pageTitle);
        EventBridge.pauseEventFull(this, "web_page", "show", "page", eventParams);

        if ("push".equalsIgnoreCase(sourceKey)) {
            EventBridge.flushEvent(this, "push", "source", "tech", eventParams);
            EventBridge.startScreen(this, "core_count_notification_click");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Read on the main thread before the first load and kept for getUA.
        userAgent = webView.getSettings().getUserAgentString();
        // Loading waits until onCreate has attached the clients and the bridge.
        webView.loadUrl(pageUrl);
    }

    public class PageFinishedClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Once hidden, the bar is not shown again for later loads, including refresh.
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if ("game".equals(sourceKey)) {
                finish();
            } else {
                returnToMain();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: the game source closes, and every other source goes through
        // returnToMain.
        if (keyCode == KeyEvent.KEYCODE_BACK && "game".equals(sourceKey)) {
            finish();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Leaves the page and brings the main screen back to the front.
    private void returnToMain() {
        // finish only schedules the close, so the intent and event below still run. CLEAR_TOP
        // brings an existing PrimaryActivity forward and drops the activities above it.
        finish();
        Intent intent = PrimaryActivity.createIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        Analytics.EventParams eventParams = Analytics.createParams();
        if ("push".equalsIgnoreCase(sourceKey)) {
            eventParams.put("push_id", String.valueOf(pubId));
        }
        eventParams.put("page_url", pageUrl);
        eventParams.put("page_title", pageTitle);
        EventBridge.pauseEventFull(this, "web_page", "back_from_h5", "item", eventParams);
    }

    // The page is not kept once it is no longer visible.
    @Override
    protected void onStop() {
        // Once the WebView is destroyed here the activity cannot come back intact, which is why it
        // also finishes.
        super.onStop();
        releaseWebView();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This second release after onStop only clears the root again, since webView is already
        // null.
        releaseWebView();
    }

    /**
     * Removing views from the root first detaches the WebView before destroy. Nulling the field
     * lets refresh and later calls see that it is gone.
     */
    private void releaseWebView() {
        if (rootView != null)
            rootView.removeAllViews();

        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public String getScreenName() {
        return "WebPage";
    }

    public class WebAppInterface {
        /**
         * Activity context used to open the browser, Play and dialogs.
         */
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void toBrowser(String pageUrl) {
            if (TextUtils.isEmpty(pageUrl))
                return;
            try {
                AppInstallUtils.openInBrowser(mContext, pageUrl);
                Analytics.EventParams eventParams = Analytics.createParams();
                if ("push".equalsIgnoreCase(sourceKey)) {
                    eventParams.put("push_id", String.valueOf(pubId));
                }
                // The outer field is named explicitly because the parameter shadows it: page_url
                // is this page, and to_url is the target.
                eventParams.put("page_url", WebPageActivity.this.pageUrl);
                eventParams.put("to_url", pageUrl);
                eventParams.put("page_title", pageTitle);
                EventBridge.pauseEventFull(mContext, "web_page", "to_browser", "item", eventParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void toGooglePlayWithRef(String pageUrl, String ref) {
            if (TextUtils.isEmpty(pageUrl))
                return;
            // Unlike toBrowser there is no try block, so an exception from here propagates out of
            // the bridge call.
            AppInstallUtils.openGooglePlay(mContext, pageUrl, ref);
            Analytics.EventParams eventParams = Analytics.createParams();
            if ("push".equalsIgnoreCase(sourceKey)) {
                eventParams.put("push_id", String.valueOf(pubId));
            }
            eventParams.put("page_url", WebPageActivity.this.pageUrl);
            eventParams.put("to_gp", pageUrl);
            eventParams.put("ref", ref);
            eventParams.put("page_title", pageTitle);
            EventBridge.pauseEventFull(mContext, "web_page", "to_gp", "item", eventParams);
        }

        @JavascriptInterface
        public void share(String url) {
            try {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(intent);
                Analytics.EventParams eventParams = Analytics.createParams();
                if ("push".equalsIgnoreCase(sourceKey)) {
                    eventParams.put("push_id", String.valueOf(pubId));
                }
                eventParams.put("page_url", WebPageActivity.this.pageUrl);
                eventParams.put("to_share", url);
                eventParams.put("page_title", pageTitle);
                EventBridge.pauseEventFull(mContext, "web_page", "to_share", "item", eventParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getUA() {
            // Returns null rather than an empty string when no user agent was captured.
            if (!TextUtils.isEmpty(userAgent))
                return userAgent;
            return null;
        }

        @JavascriptInterface
        public void log(String logText) {
            if (!TextUtils.isEmpty(logText))
                Log.i("WebPageActivity", logText);
        }

        @JavascriptInterface
        public void alert(final String title, final String message) {
            // Empty messages show nothing. The title may be null, which leaves the dialog
            // untitled.
            if (!TextUtils.isEmpty(message)) {
                // Bridge calls come on the WebView's own thread; the dialog is built on the main one.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                .setTitle(title)
                                .setMessage(message)
                                .setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismissDialog();
                                    }
                                });
                        builder.create();
                        builder.show();
                    }
                });
            }
        }

        @JavascriptInterface
        public void refresh() {
            // Reloads the URL from the intent, not whatever page the user may have moved to. It
            // does so only if the WebView still exists when the runnable runs.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null)
                            webView.loadUrl(pageUrl);
                    }
                });
            }
        }
    }
}
