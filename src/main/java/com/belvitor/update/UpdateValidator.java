package com.belvitor.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.belvitor.update.model.UpdateInfo;

import java.io.File;

/**
 * Checks on update info and the install step for a downloaded update APK.
 */
public final class UpdateValidator {

    /**
     * Authority of the FileProvider declared in the manifest.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.mm.vict.inputmethod.provider.files";

    private UpdateValidator() {
    }

    /**
     * Usable info names a version and at least one place to get it from.
     */
    public static boolean isValid(UpdateInfo updateInfo) {
        return updateInfo != null && updateInfo.versionCode > 0
                && (!TextUtils.isEmpty(updateInfo.downloadUrl) || !TextUtils.isEmpty(updateInfo.googlePlayUrl));
    }

    /**
     * From Android 8 on the user must allow this app to install packages.
     */
    public static boolean canInstallPackages(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    public static void installApk(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
