package com.belvitor.start;

import android.webkit.WebView;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's web engine: loadUrl fetches the page over HTTP, keeps its text and runs its inline
 * scripts (Rhino) with the objects the app added by addJavascriptInterface, then tells the
 * WebChromeClient and WebViewClient that the page is in. No drawing and no DOM.
 */
@Implements(WebView.class)
public class ShadowWebEngine extends ShadowWebView {
    @RealObject
    private WebView view;
    /** The text of the page last loaded (tags removed). */
    String pageText;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            html = "";
        }
        pageText = html.replaceAll("(?s)<script.*?</script>|<title>.*?</title>", "")
                .replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
        if (getWebChromeClient() != null) getWebChromeClient().onProgressChanged(view, 100);
        Matcher scripts = Pattern.compile("(?s)<script>(.*?)</script>").matcher(html);
        while (scripts.find()) {
            Context js = Context.enter();
            try {
                js.setOptimizationLevel(-1);
                ScriptableObject scope = js.initStandardObjects();
                Object bridge = getJavascriptInterface("Android");
                if (bridge != null) ScriptableObject.putProperty(scope, "Android", Context.javaToJS(bridge, scope));
                js.evaluateString(scope, scripts.group(1), url, 1, null);
            } finally {
                Context.exit();
            }
        }
        if (getWebViewClient() != null) getWebViewClient().onPageFinished(view, url);
    }
}
