/*
 * Holds the current UpdateInfo and carries out an update from it. UpdateChecker stores the info,
 * needUpdate and needShowUpdatePop decide whether to offer it, and update picks a path. For
 * preferChannel 1 it installs an already downloaded APK or starts a download whose
 * DownloadNotifier calls updateByLocalFile on completion; otherwise it opens the store url.
 * Installing checks the APK's signature and opens a permission screen when installs are not
 * allowed. The APK path comes from the info's versionCode, so each file step stops while the info
 * is invalid.
 */
package com.belvitor.update;

import android.content.Context;
import android.os.Bundle;

import com.common.config.FeatureFlags;
import com.belvitor.application.AppContextHolder;
import com.belvitor.download.DownloadManager;
import com.belvitor.download.DownloadRequest;
import com.belvitor.manager.RequestLogger;
import com.belvitor.ui.InstallPermissionRequestActivity;
import com.belvitor.update.model.UpdateInfo;
import com.belvitor.util.AppInstallUtils;
import com.belvitor.util.FileUtils;
import com.belvitor.util.Logger;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.PrefUtils;
import com.belvitor.util.SignatureUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class UpdateManager {

    private static UpdateManager instance;

    private UpdateInfo updateInfo;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            // The lock is taken only while no instance exists yet.
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public boolean needUpdate(Context context) {
        if (!FeatureFlags.updateEnabled) {
            return false;
        }
        if (!UpdateValidator.isValid(updateInfo)) {
            Logger.log("UpdateManagerNew, needUpdate checkUpdateInfo false");
            return false;
        } else if (updateInfo.versionCode <= 1002) {
            Logger.log("UpdateManagerNew, needUpdate version false");
            return false;
        }
        Logger.log("UpdateManagerNew, needUpdate true");
        return true;
    }

    public boolean needShowUpdatePop(Context context) {
        if (!needUpdate(context)) {
            Logger.log("UpdateManagerNew,needShowUpdatePop needUpdate false");
            return false;
        }

        if (!NetworkUtils.isNetworkConnected(context)){
            Logger.log("UpdateManagerNew,needShowUpdatePop isNetworkConnected false");
            return false;
        }

        // A download already running through DownloadNotifier suppresses the pop-up.
        if (DownloadNotifier.downloading){
            Logger.log("UpdateManagerNew,needShowUpdatePop isNetworkConnected false");
            return false;
        }

        //强制更新
        if (updateInfo.forceUpdate == 1) {
            Logger.log("UpdateManagerNew,needShowUpdatePop forceUpdate true");
            return true;
        }
        // A forceUpdate value other than 0 or 1 never shows the pop-up.
        if (updateInfo.forceUpdate == 0) {
            if (updateInfo.popFrequency < 1) {
                // A frequency below one day is raised to one and written back into updateInfo, so
                // 0 becomes 1.
                updateInfo.popFrequency = 1;
            }
            // For example, popFrequency 3 gives 259,200,000 ms; the pop-up shows again once more
            // than that has passed since the stored time, and Math.abs also counts a clock set
            // back by more than the interval.
            long interval = TimeUnit.DAYS.toMillis(updateInfo.popFrequency);
            // Read only here; 0 means no show time has been recorded.
            long preTime = PrefUtils.getLong(context, "pref_update_pop_show_time", 0L);
            if (preTime == 0 || Math.abs(System.currentTimeMillis() - preTime) > interval){
                Logger.log("UpdateManagerNew,needShowUpdatePop normalUpdate true");
                return true;
            }
        }
        Logger.log("UpdateManagerNew,needShowUpdatePop false");
        return false;
    }

    public boolean isForceUpdate() {
        return updateInfo != null && updateInfo.forceUpdate == 1;
    }

    public boolean isLocalFileValid(Context context) {
        File file = getLocalFile(context);
        if (FileUtils.isFileValid(file)) {
            return true;
        }
        // An invalid file leads to deletion of the whole update directory, not only this file.
        deleteLocalFile(context);
        return false;
    }

    public void update() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        if (!UpdateValidator.isValid(updateInfo)) {
            return;
        }
        if (updateInfo.preferChannel == 1) {
            // A completed earlier download of the same versionCode is reused instead of being
            // fetched again.
            if(isLocalFileValid(context)){
                updateByLocalFile(context);
            }else {
                updateByDownload(context);
            }
        } else {
            updateByGooglePlay(context);
        }

    }

    private void updateByGooglePlay(Context context) {
        Logger.log("UpdateManagerNew,updateByGooglePlay");
        AppInstallUtils.openUrl(context, updateInfo.googlePlayUrl);
    }

    public void updateByLocalFile(Context context) {
        Logger.log("UpdateManagerNew,updateByLocalFile");
        // The signature check runs before either install path, including the permission request.
        final boolean checkSign = checkSign(context);
        Logger.log("UpdateManagerNew, updateByLocalFile, checkSign: " + checkSign);
        if (!checkSign) {
            // A failed check only logs an event, and the file stays on disk.
            RequestLogger.getInstance().logEventWithBundle("update_check_sign_fail", new Bundle());
            return;
        }
        if (UpdateValidator.canInstallPackages(context)) {
            installLocalFile(context);
        } else {
            context.startActivity(InstallPermissionRequestActivity.createIntent(context));
        }
    }

    private boolean checkSign(Context context) {
        File file = getLocalFile(context);
        if (file == null) {
            return false;
        }
        return SignatureUtils.matchesApkSignature(context, file.getAbsolutePath());
    }

    public void installLocalFile(Context context) {
        File file = getLocalFile(context);
        if (file == null) {
            return;
        }
        UpdateValidator.installApk(context, file);
    }

    private File getLocalFile(Context context) {
        if (!UpdateValidator.isValid(updateInfo)) {
            return null;
        }
        // Named after versionCode, so each version has its own file and a newer version never
        // reuses an older APK.
        return FileUtils.getUpdateApkFile(context, String.valueOf(updateInfo.versionCode));
    }

    private void updateByDownload(Context context) {
        Logger.log("UpdateManagerNew,updateByDownload");
        final File file = getLocalFile(context);
        if (file == null) {
            return;
        }
        final String url = updateInfo.downloadUrl;
        String destinationFilePath = file.getAbsolutePath();
        // The path is only a destination, and the file need not exist yet.
        DownloadRequest downloadRequest = DownloadManager.getInstance().createRequest(url, destinationFilePath);
        // Each download gets a fresh notifier, which posts progress and calls back into this class
        // when done.
        downloadRequest.setCallback(new DownloadNotifier());
        DownloadManager.getInstance().enqueue(downloadRequest);

    }

    public void deleteLocalFile(Context context) {
        // Removes the whole update directory, so APKs of other versions go as well.
        FileUtils.deleteFile(FileUtils.getUpdateDirectory(context));
    }


}
