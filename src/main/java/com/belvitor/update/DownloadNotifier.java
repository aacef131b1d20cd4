/*
 * Reports an update APK download through two notifications on the "channel_update" channel: id
 * 30001 shows progress as a percentage and cannot be swiped away, and id 30002 reports completion
 * or failure. The constructor creates the channel on Android O and later and prepares both
 * builders. The download callbacks then drive them in order: start, progress, then one of cancel,
 * complete or error. The static downloading flag is raised on start and lowered on each ending,
 * and UpdateManager reads it to hold back the update pop-up. Completion hands the file to
 * UpdateManager for install, while cancel and error delete it.
 */
package com.belvitor.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.download.DownloadCallback;
import com.belvitor.download.DownloadInfo;
import com.belvitor.download.DownloadRequest;

public class DownloadNotifier extends DownloadCallback {
    private NotificationManagerCompat notificationManager;
    private NotificationCompat.Builder completeNotification;

    /**
     * Static, so it is shared by all notifier instances; UpdateManager.needShowUpdatePop reads it.
     */
    public static boolean downloading = false;

    private NotificationCompat.Builder downloadNotification;

    public DownloadNotifier() {
        notificationManager = NotificationManagerCompat.from(AppContextHolder.getContext());
        // Notification channels exist only from API 26; on older systems NotificationCompat
        // ignores the channel id given to the builders.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel3();
        }

        Context context = AppContextHolder.getContext();
        if (downloadNotification == null) {
            // Both builders share the title, icons and channel, and only their content text
            // changes per event.
            downloadNotification = new NotificationCompat.Builder(context, "channel_update")
                    .setContentTitle((CharSequence) context.getString(R.string.update)).setWhen(System.currentTimeMillis()).setContentIntent((PendingIntent) null)
                    .setSmallIcon(R.drawable.ic_notification).setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_keyboard));

        }

        if (completeNotification == null) {
            completeNotification = new NotificationCompat.Builder(context, "channel_update")
                    .setContentTitle((CharSequence) context.getString(R.string.update)).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent((PendingIntent) null).setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_keyboard));
        }

    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        super.onStart(downloadInfo);
        // Posts 0% at once, so the notification appears before the first progress report.
        updateProgress(0);
        downloading = true;
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo) {
        super.onProgress(downloadInfo);
        // The value is shown as given, so 42 appears as "42%".
        int progress = downloadInfo.getProgress();
        updateProgress(progress);
    }

    private void updateProgress(int progress) {
        if (downloadNotification != null) {
            downloadNotification.setContentText(progress + "%");
            Notification notification = downloadNotification.build();
            // The assignment replaces every flag that build set, leaving only FLAG_NO_CLEAR, so
            // the progress notification cannot be cleared by the user.
            notification.flags = Notification.FLAG_NO_CLEAR;
            notificationManager.notify(30001, notification);
        }
    }

    @Override
    public void onCanceled(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {
        super.onCanceled(downloadRequest, downloadInfo);
        // Drops the progress notification and the partial file; no result notification is posted
        // for a cancel.
        notificationManager.cancel(30001);
        downloading = false;
        UpdateManager.getInstance().deleteLocalFile(AppContextHolder.getContext());
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onComplete(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {
        super.onComplete(downloadRequest, downloadInfo);

        downloading = false;
        if (completeNotification != null) {
            Context context = AppContextHolder.getContext();
            // The progress notification is removed first, so only the result under 30002 remains.
            notificationManager.cancel(30001);
            completeNotification.setContentText(context.getString(R.string.dict_download_complete, context.getString(R.string.english_ime_name)));
            notificationManager.notify(30002, completeNotification.build());

            // Installation starts straight from the callback; updateByLocalFile checks the APK
            // signature first.
            UpdateManager.getInstance().updateByLocalFile(context);
        }
    }

    @Override
    public void onError(DownloadRequest downloadRequest, DownloadInfo downloadInfo, int i) {
        super.onError(downloadRequest, downloadInfo, i);

        downloading = false;
        // The partial file is deleted, so the next update() finds no valid local file and
        // downloads again.
        UpdateManager.getInstance().deleteLocalFile(AppContextHolder.getContext());

        if (completeNotification != null) {
            Context context = AppContextHolder.getContext();
            notificationManager.cancel(30001);
            completeNotification.setContentText(context.getString(R.string.dict_download_notify_failed, context.getString(R.string.english_ime_name)));
            notificationManager.notify(30002, completeNotification.build());

        }
    }

    private void createNotificationChannel3() {
        Context context = AppContextHolder.getContext();
        // IMPORTANCE_LOW together with the disabled lights and vibration keeps the frequent
        // progress updates silent.
        NotificationChannel channel = new NotificationChannel("channel_update", context.getString(R.string.download), NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setVibrationPattern(new long[]{0});
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }
}
