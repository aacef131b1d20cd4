package com.belvitor.util;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.belvitor.application.AppContextHolder;

import java.io.File;

/**
 * Opening links and store pages, and downloading app packages. Downloads go through the system
 * DownloadManager into the app's external Download directory as "&lt;name&gt;.apk"; the user
 * installs them from the download notification.
 */
public class AppInstallUtils {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * Starts ACTION_VIEW for the url; false when nothing handles it.
     */
    private static boolean view(Context context, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    public static void openUrl(Context context, String url) {
        view(context, Uri.parse(url), null);
    }

    public static void openInBrowser(Context context, String url) {
        view(context, Uri.parse(url), null);
    }

    /**
     * Opens the url in the given package, or in any handler when packageName is null.
     */
    public static boolean startActivityByUrl(Context context, String url, String packageName) {
        return view(context, Uri.parse(url), packageName);
    }

    /**
     * Opens a store url, with the referrer appended when given, in Google Play when it is
     * installed and otherwise in any handler.
     */
    public static void openGooglePlay(Context context, String url, String referrer) {
        Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(referrer)) {
            uri = uri.buildUpon().appendQueryParameter("referrer", referrer).build();
        }
        if (!PackageUtils.isPackageInstalled(context, PLAY_STORE_PACKAGE) || !view(context, uri, PLAY_STORE_PACKAGE)) {
            view(context, uri, null);
        }
    }

    /**
     * Opens the package's store page: the market app when there is one, else the web page.
     */
    public static void installApp(Context context, String packageName) {
        if (!view(context, Uri.parse("market://details?id=" + packageName), null)) {
            view(context, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName), null);
        }
    }

    /**
     * Launch intent for an installed app named by a package name or by a store link carrying
     * "id=&lt;package&gt;"; null when the target is no installed app.
     */
    public static Intent resolveIntent(String target) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        String packageName = target;
        Uri uri = Uri.parse(target);
        if (uri.getScheme() != null) {
            packageName = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
        }
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Intent intent = AppContextHolder.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Whether another package grants the permission (PackageManager.checkPermission).
     */
    public static boolean hasPermission(Context context, String packageName, String permission) {
        return context.getPackageManager().checkPermission(permission, packageName)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static String apkName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = HashUtils.hash(url);
        }
        return name.endsWith(".apk") ? name : name + ".apk";
    }

    /**
     * Queues the download of the package at url with the system DownloadManager; source is the
     * download's description.
     */
    public static void downloadApp(Context context, String url, String source) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, apkName(url));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDescription(source);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }

    /**
     * Starts downloadApp; false when the url is empty or the download could not be queued.
     */
    public static boolean installDirectly(Context context, String url, String source) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            downloadApp(context, url, source);
            return true;
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * Whether "&lt;packageName&gt;.apk" is already in the app's download directory.
     */
    public static boolean isDownloaded(Context context, String packageName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null && FileUtils.isValidFile(new File(dir, packageName + ".apk"));
    }
}
