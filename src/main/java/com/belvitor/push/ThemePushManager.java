/*
 * Keeps a queue of theme push items and posts them one at a time as image notifications, each only
 * inside its start/end window and at most one download every five minutes. showNextIfDue loads the
 * head of pushItems into currentItem with its parsed window, drops it once the window has passed,
 * and when due calls downloadAndShow. That method fetches the icon and big picture on a new thread
 * and hands them to showNotification. showNotification picks localized text, posts the
 * notification, records the pubId in shownIds, removes the item, loads the next one and stores
 * shownIds as a semicolon-joined preference that the constructor reads back.
 */
package com.belvitor.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.manager.RequestLogger;
import com.belvitor.push.bean.PushTitle;
import com.belvitor.push.bean.ThemePushItem;
import com.belvitor.push.util.TimeUtils;
import com.belvitor.push2.PushNotifier;
import com.belvitor.request.RequestManager;
import com.belvitor.ui.PrimaryActivity;
import com.belvitor.util.FileUtils;
import com.belvitor.util.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

public class ThemePushManager {
    /**
     * Gap of 300000 ms between downloads. It is measured from lastShownMillis, which is set when a
     * download starts, not when a notification appears.
     */
    private static final long MIN_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(5);

    private List<ThemePushItem> pushItems;
    private ThemePushItem currentItem;
    private long startMillis;
    private long endMillis;
    /**
     * Starts at 0, so the first item in its window passes the interval check at once: now minus 0
     * is far above 300000.
     */
    private long lastShownMillis = 0;

    private static ThemePushManager instance;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static ThemePushManager getInstance() {
        if (instance == null) {
            instance = new ThemePushManager();
        }

        return instance;
    }

    /**
     * pubIds of posted notifications, as strings. They are persisted by saveShownIds and restored
     * by the constructor.
     */
    private List<String> shownIds = new ArrayList();

    /**
     * Restores shownIds from "PUSH_ID_LIST". For example, "12;34;" splits into "12" and "34",
     * because String.split drops trailing empty strings. A missing or empty value leaves the list
     * empty.
     */
    public ThemePushManager() {
        String str = PrefUtils.getString(AppContextHolder.getContext(), "PUSH_ID_LIST");
        if (TextUtils.isEmpty(str)) {
            return;
        }

        String[] strArr = str.split(";");
        for (String s : strArr) {
            shownIds.add(s);
        }
    }

    /**
     * Reads the head of pushItems without removing it, and converts its window strings to epoch
     * millis. A null head is removed and currentItem stays null, so the next call to showNextIfDue
     * looks at the following entry. An empty or null list leaves currentItem unchanged.
     */
    private void loadNextItem() {
        if (pushItems == null || pushItems.size() <= 0) {
            return;
        }
        currentItem = pushItems.get(0);
        if (currentItem != null) {
            startMillis = TimeUtils.parseTime(currentItem.startTime);
            endMillis = TimeUtils.parseTime(currentItem.endTime);
        } else {
            pushItems.remove(currentItem);
        }
    }

    /**
     * An item before its window stays current and is checked again on the next call. Later items
     * wait behind it. An item past its window is dropped.
     */
    public synchronized void showNextIfDue() {
        if (currentItem == null) {
            loadNextItem();
        }

        if (currentItem == null) {
            return;
        }

        long now = System.currentTimeMillis();

        // Once the window has passed, the item is removed and cleared, so the next call loads the
        // item behind it.
        if (now > endMillis) {
            pushItems.remove(currentItem);
            currentItem = null;
            return;
        }

        // The item must be strictly after its start and more than five minutes past the last
        // download. For example, with a start of 10:00 and a last download at 9:58, a call at
        // 10:01 waits, because the gap is 3 minutes. currentItem stays set while the download
        // runs, and the stamp set in downloadAndShow keeps further calls from starting another
        // download for five minutes.
        if (now - lastShownMillis > MIN_INTERVAL_MILLIS && now > startMillis && now <= endMillis) {
            final ThemePushItem item = currentItem;
            downloadAndShow(AppContextHolder.getContext(), item);
        }
    }

    /**
     * Writes each id followed by ";". For example, ids 12 and 34 become "12;34;", which the
     * constructor splits back.
     */
    public synchronized void saveShownIds(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : shownIds) {
            stringBuilder.append(s).append(";");
        }
        PrefUtils.putString(context, "PUSH_ID_LIST", stringBuilder.toString());
    }

    /**
     * The stamp is taken before the thread starts, so the interval gate closes even when the
     * download later fails. A failed download posts nothing and leaves the item current, so it is
     * tried again after the interval.
     */
    public void downloadAndShow(final Context context, final ThemePushItem themePushItem) {
        lastShownMillis = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.ensureDir(FileUtils.getPushDir(context));

                    File file = null;
                    File file1 = null;

                    // Files are named after the pubId in the push directory. An empty URL leaves
                    // its file null.
                    if (!TextUtils.isEmpty(themePushItem.icon)) {
                        file = new File(FileUtils.getPushDir(context), themePushItem.pubId + "_icon");
                        RequestManager.getInstance().downloadFile(new Request.Builder().url(
                                themePushItem.icon).build(), file.getAbsolutePath());
                    }

                    if (!TextUtils.isEmpty(themePushItem.img1)) {
                        file1 = new File(FileUtils.getPushDir(context), themePushItem.pubId + "_img1");
                        RequestManager.getInstance().downloadFile(new Request.Builder().url(
                                themePushItem.img1).build(), file1.getAbsolutePath());
                    }

                    // The notification is posted only when both URLs were present and both images
                    // were downloaded and decoded. Any exception on this thread is caught and
                    // dropped.
                    if (file != null && file1 != null) {
                        Uri urii = Uri.fromFile(file);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                                urii);

                        Uri urii1 = Uri.fromFile(file1);
                        Bitmap bitmap1 = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                                urii1);

                        showNotification(context, themePushItem, bitmap, bitmap1);
                    }
                } catch (Exception e) {
                }
            }

        }).start();
    }

    /**
     * Runs on the download thread. Whether or not posting succeeds, it then advances the queue,
     * persists the ids and logs the event.
     */
    public synchronized void showNotification(Context context, ThemePushItem themePushItem, Bitmap bitmap, Bitmap bitmap1) {
        String title = null;
        String subTitle = null;
        String language = Locale.getDefault().getLanguage().toLowerCase();

        try {
            // Prefer the text for the current language, falling back to English
            for (int i = 0; i < themePushItem.title.size(); i++) {
                if ("en".equals(themePushItem.title.get(i).key)) {
                    title = themePushItem.title.get(i).value;
                }
                if (themePushItem.title.get(i).key.equals(language)) {
                    title = themePushItem.title.get(i).value;
                    break;
                }
            }
            for (int i = 0; i < themePushItem.subTitle.size(); i++) {
                if ("en".equals(themePushItem.subTitle.get(i).key)) {
                    subTitle = themePushItem.subTitle.get(i).value;
                }
                if (themePushItem.subTitle.get(i).key.equals(language)) {
                    subTitle = themePushItem.subTitle.get(i).value;
                    break;
                }
            }
            // If no entry matched or the text is empty, "Theme" is used as the fallback.
            if (TextUtils.isEmpty(title)) {
                title = "Theme";
            }
            if (TextUtils.isEmpty(subTitle)) {
                subTitle = "Theme";
            }

            final NotificationCompat.Builder builder;
            final NotificationManager notificationManager;
            notificationManager = (NotificationManager)context.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(context);

            // On Android O and later, each pubId gets its own low-importance channel, named after
            // the chosen title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(String.valueOf(themePushItem.pubId), title,
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(mChannel);
                builder.setChannelId(String.valueOf(themePushItem.pubId));
            }

            builder.setContentTitle(title);
            builder.setContentText(subTitle);
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setLargeIcon(bitmap);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setAutoCancel(true);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setVibrate(new long[]{1000, 500});
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(subTitle);
            bigPictureStyle.bigPicture(bitmap1);
            builder.setStyle(bigPictureStyle);

            Intent intent = PrimaryActivity.createIntent(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            intent.putExtra("currentFragment", "theme");
            intent.putExtra("pub_id", themePushItem.pubId);
            intent.putExtra("open_page", 5);
            intent.putExtra("push_type", PushNotifier.PushType.to_theme.ordinal());
            intent.putExtra("theme_key", themePushItem.themeKey);

            // Using pubId as the request code keeps the intents of different pushes apart.
            // FLAG_UPDATE_CURRENT replaces the extras when the same pubId is posted again.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, themePushItem.pubId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            // Forced pushes open the page even when the notification is dismissed
            if (themePushItem.forceOpen >= 1) {
                builder.setDeleteIntent(pendingIntent);
            }

            // The notification id is the pubId, so posting the same pubId again replaces the
            // earlier notification.
            notificationManager.notify(themePushItem.pubId, builder.build());
            shownIds.add(String.valueOf(currentItem.pubId));
        } catch (Exception e) {
        }

        // These steps run even if building or posting the notification threw. Clearing currentItem
        // and the window lets the next item be loaded immediately.
        pushItems.remove(currentItem);
        currentItem = null;
        this.startMillis = 0;
        this.endMillis = 0;
        loadNextItem();
        saveShownIds(AppContextHolder.getContext());
        Bundle localBundle = new Bundle();
        localBundle.putString("push_id", String.valueOf(themePushItem.pubId));
        localBundle.putString("title", title);
        localBundle.putString("theme_key", themePushItem.themeKey);
        // The event bundle carries the push id, the chosen title and the theme key.
        RequestLogger.getInstance().logEventWithBundleAndFlags("push_add_notification", localBundle, 2);

    }

}
