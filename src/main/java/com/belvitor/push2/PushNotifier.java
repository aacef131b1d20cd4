/*
 * Turns stored push messages into system notifications. A caller hands a PushTask to
 * checkMsgAsync, which looks up the stored messages for that trigger id on a single worker thread
 * and picks the first one whose style is 1, 6 or 7. It then posts that message's display to the
 * main thread, delayed by delaySeconds. doNotify2 filters the message by the push switch, the time
 * window and the keyboard and network conditions, then builds the tap intent. It posts either a
 * standard notification that is re-posted as Glide delivers a large icon and a big picture, or a
 * custom RemoteViews layout filled from one downloaded picture or up to six downloaded files. The
 * singleton's notifyId, soft bitmap references and four load flags are shared between the Glide
 * callbacks, so an image that arrives second is combined with the first, and both references are
 * dropped once every requested image has finished.
 */
package com.belvitor.push2;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.RemoteViews;

import com.android.inputmethod.latin.utils.InputMethodUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.manager.RequestLogger;
import com.belvitor.modularization.Font;
import com.belvitor.push.util.TimeUtils;
import com.belvitor.request.RequestManager;
import com.belvitor.ui.PrimaryActivity;
import com.belvitor.ui.WebPageActivity;
import com.belvitor.util.BitmapUtils;
import com.belvitor.util.DeviceUtils;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.FileUtils;
import com.belvitor.util.NetworkUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;

public class PushNotifier {

    /**
     * Every debug and error log below is written only when ErrorLogger.isLoggable reports this tag
     * as enabled.
     */
    private static final String TAG = ErrorLogger.buildTag("FCM");

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static PushNotifier instance;
    private Context context;
    /**
     * Holds the last big picture Glide delivered for the current message. The icon callback reads
     * it so that an icon arriving second keeps the picture in the re-posted notification.
     * recycleBitmaps clears it.
     */
    private SoftReference<Bitmap> bigPictureRef;
    private Handler mainHandler;
    /**
     * Set to the id of the message most recently handled by doNotify2. Glide callbacks compare it
     * with their own message's id and pass null instead of the other shared bitmap when the two
     * differ, so a late callback never mixes in a bitmap from a newer message.
     */
    private int notifyId;
    /**
     * Because it is single-threaded, trigger checks run one at a time in the order they were
     * submitted.
     */
    private ExecutorService executor;
    /**
     * Starts as the scaled default icon, is replaced by the downloaded icon, and is read by the
     * big picture callback so that a picture arriving second keeps the icon.
     */
    private SoftReference<Bitmap> largeIconRef;
    /**
     * hasIcon and hasBigPicture record whether the current message requested each image. The two
     * loaded flags become true when Glide finishes that image, whether it succeeded or failed.
     * recycleBitmaps decides from all four.
     */
    private boolean hasIcon;
    private boolean hasBigPicture;
    private boolean iconLoaded;
    private boolean bigPictureLoaded;

    /**
     * Synchronized so that two threads calling this for the first time still create only one
     * instance.
     */
    public static synchronized PushNotifier getInstance() {
        if (instance == null) {
            instance = new PushNotifier();
        }
        return instance;
    }

    /**
     * The Handler is bound to the main looper so that work posted from the executor or from
     * download threads builds and posts notifications on the UI thread.
     */
    private PushNotifier() {
        context = AppContextHolder.getContext();
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns at once. A null task is ignored. The Thread object is never started itself: the
     * executor calls its run method as a plain Runnable. Any exception is wrapped with a suffix
     * and logged rather than rethrown, so later tasks still run.
     */
    public void checkMsgAsync(PushTask task) {
        if (task == null) return;
        // Copied to a local variable before submission, so the check uses the id as it was at call
        // time.
        int msgId = task.msgId;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    checkByTrigger(msgId);
                }  catch (Exception e) {
                    ErrorLogger.logError(new Exception(e.getMessage() + ", check saved msg error.", e));
                }
            }
        });

        executor.submit(thread);
    }

    /**
     * Returns true only if all three gates pass, in this order. First, with the push switch off,
     * only mode 1 messages continue; for example, switch off and mode 0 gives false, while mode 1
     * goes on. Second, actionType 101 skips the time window check. Third, the keyboard and network
     * preconditions are tested. checkTimeRange may also delete the message from the store as a
     * side effect.
     */
    private boolean checkBeforeExec(PushMessage msg) {
        boolean pushKeyOn = SettingsService.isPushKeyOn();
        int mode = msg.mode;
        if (!pushKeyOn && mode != 1) {
            return false;
        }

        if(msg.actionType != 101) {
            if (!checkTimeRange(msg, msg.startTime, msg.endTime)) {
                if (ErrorLogger.isLoggable(TAG)) {
                    Log.d(TAG, "checkBeforeExec() time is not among [startTime, endTime].");
                }
                return false;
            }
        }

        if (!checkPreCondition2(msg)) {
            if (ErrorLogger.isLoggable(TAG)) {
                Log.d(TAG, "checkBeforeExec() check preCondition FALSE.");
            }
            return false;
        }

        return true;
    }

    /**
     * A null list does nothing, and an empty list falls through the loop. The break means each
     * trigger check posts at most one notification: the first message in store order whose style
     * passes isTriggerType.
     */
    private void checkByTrigger(int msgId) {
        PushMessageStore store = PushMessageStore.getInstance();
        List<PushMessage> list = store.getMessagesByTrigger(msgId);
        if (list == null) return;

        if (ErrorLogger.isLoggable(TAG)) {
            Log.d(TAG, "doCheckByTrigCondition() msg list size: " + list.size());
        }
        for (final PushMessage msg : list) {
            if (isTriggerType(msg)) {
                postNotify(msg, false);
                break;
            }
        }
    }

    /**
     * The only shown caller passes immediate as false, so delaySeconds alone decides. Zero posts
     * at once; for example, 30 posts after 30 * 1000 = 30000 ms. Both paths run doNotify2 on the
     * main thread.
     */
    private void postNotify(final PushMessage msg, boolean immediate) {
        if (immediate || msg.delaySeconds == 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    doNotify2(msg);
                }
            });
            return;
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doNotify2(msg);
            }
        }, msg.delaySeconds * 1000);
    }

    /**
     * The channel id must match the id the builder uses in doNotify2. This is called before every
     * notification on API 26 and above. Android keeps an existing channel's importance, lights and
     * vibration settings when the same id is registered again, so only the first registration's
     * settings apply.
     */
    public void createChannel() {
        String channelId = "channel_PushMsgHelper";
        String channelName = "channel_name_PushMsgHelper";
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Runs on the main thread. Messages with pushType 21 or 23 are skipped. Messages that fail
     * checkBeforeExec are skipped. The method builds a PendingIntent keyed by the message id, then
     * posts by style: style 6 goes through notifyWithUrl, style 7 goes through a download thread
     * and notifyWithFiles, and every other style posts at once with a default large icon, then
     * re-posts as the icon and big picture arrive. Any exception is logged and reported as a
     * notify_internal event.
     */
    @SuppressLint("PrivateResource")
    private void doNotify2(final PushMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.pushType == 21 || msg.pushType == 23) {
            return;
        }

        if (!checkBeforeExec(msg)) {
            if (ErrorLogger.isLoggable(TAG)) {
                Log.d(TAG, "doNotify() check preCondition FALSE.");
            }
            return;
        }

        if (ErrorLogger.isLoggable(TAG)) {
            Log.d(TAG, "Send message to notification bar, PubId: " + msg.id);
        }

        try {
            Intent intent = null;
            // For actionType 101 the intent comes from buildIntent, keyed on pushType. Otherwise
            // the message is removed from the store before its intent URI is read, so it is
            // consumed even when the URI is empty and nothing is shown.
            if(msg.actionType == 101){
                intent = buildIntent(msg);
            }else{
                PushMessageStore store = PushMessageStore.getInstance();
                store.remove(msg.id);

                String uriStr = msg.intentUri;
                if (TextUtils.isEmpty(uriStr)) {
                    return;
                }

                intent = Intent.parseUri(uriStr, 0);
                // Adding the browsable category and clearing the component and selector leaves the
                // intent to resolve only by action, data and category, not by an explicit target
                // named in the URI.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            }

            // The request code is the message id, so each message gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id.
            notifyId = msg.id;
            final PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (pendingIntent == null) {
                return;
            }

            // Big text is the starting style. notifyWithImages swaps it for BigPictureStyle once a
            // big picture loads.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(msg.content);

            final NotificationCompat.Builder builder;

            // Channels exist only from API 26, so older versions use the channel-less builder
            // constructor.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(context);
            } else {
                createChannel();
                String channelId = "channel_PushMsgHelper";
                builder = new NotificationCompat.Builder(context,channelId);
            }

            builder.setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle((CharSequence) msg.title)
                    .setContentText(msg.content)
                    .setStyle(bigTextStyle);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            // On API 26 and above the channel's importance governs. Below that, 2 is the value of
            // NotificationCompat.PRIORITY_MAX.
            int priority = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    NotificationCompat.PRIORITY_HIGH :
                    2;
            builder.setPriority(priority);
            // Sound and vibration are set only when the flag equals 1. The posting helpers remove
            // both after the first post, so image re-posts on the same builder arrive silently.
            if (msg.sound == 1) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            if (msg.vibrate == 1) {
                builder.setVibrate(new long[]{1000, 500});
            }

            // custom layout with a single downloaded picture
            if (msg.style == 6) {
                // The notification appears only once the picture has loaded, and nothing is posted
                // if loading fails. Returning here skips the standard path, so analytics for this
                // style come from sendNotification.
                notifyWithUrl(msg,msg.id,builder,msg.pictureUrl);
                return;
            }
            // custom layout with an icon and up to five downloaded images
            else if (msg.style == 7) {
                // Downloads run on a new thread. Each non-empty URL is saved in the push directory
                // under the message id plus a suffix, so msg.url fills the _img2 slot.
                // notifyWithFiles then runs on this same thread and uses only the files that
                // exist.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The push directory is created before any file is written into it.
                        String pushKeyPath = FileUtils.getPushDir(context);
                        FileUtils.ensureDir(pushKeyPath);
                        File iconFile = null, bgFile = null, txt1File = null, txt2File = null,txt3File = null, txt4File = null;
                        if (!TextUtils.isEmpty(msg.iconUrl)) {
                            iconFile = new File(FileUtils.getPushDir(context),msg.id+"_icon");
                            RequestManager.getInstance().downloadFile(
                                    new Request.Builder().url(msg.iconUrl).build(),iconFile.getAbsolutePath());
                        }
                        if (!TextUtils.isEmpty(msg.pictureUrl)) {
                            bgFile = new File(FileUtils.getPushDir(context),msg.id+"_img1");
                            RequestManager.getInstance().downloadFile(
                                    new Request.Builder().url(msg.pictureUrl).build(),bgFile.getAbsolutePath());
                        }
                        if (!TextUtils.isEmpty(msg.url)) {
                            txt1File = new File(FileUtils.getPushDir(context),msg.id+"_img2");
                            RequestManager.getInstance().downloadFile(
                                    new Request.Builder().url(msg.url).build(),txt1File.getAbsolutePath());
                        }
                        if (!TextUtils.isEmpty(msg.pictureUrl3)) {
                            txt2File = new File(FileUtils.getPushDir(context),msg.id+"_img3");
                            RequestManager.getInstance().downloadFile(
                                    new Request.Builder().url(msg.pictureUrl3).build(),txt2File.getAbsolutePath());
                        }
                        if (!TextUtils.isEmpty(msg.pictureUrl4)) {
                            txt3File = new File(FileUtils.getPushDir(context),msg.id+"_img4");
                            RequestManager.getInstance().downloadFile(
                                    new Request.Builder().url(msg.pictureUrl4).build(),txt3File.getAbsolutePath());
                        }
                        if (!TextUtils.isEmpty(msg.pictureUrl5)) {
                            txt4File = new File(FileUtils.getPushDir(context),msg.id+"_img5");
                            RequestManager.getInstance().downloadFile(
                                    new Request.Builder().url(msg.pictureUrl5).build(),txt4File.getAbsolutePath());
                        }
                        notifyWithFiles(msg,msg.id,builder,msg.title,iconFile,bgFile,txt1File,txt2File,txt3File,txt4File);
                    }
                }).start();
                return;
            }

            // Both sizes come from the platform notification dimensions. The downloaded icon is
            // requested at the same size, so both icons match. If decoding fails, largeIcon stays
            // null and the first post carries no large icon.
            int largeIconWidth = context.getResources().getDimensionPixelSize(R.dimen.notification_large_icon_width);
            int largeIconHeight = context.getResources().getDimensionPixelSize(R.dimen.notification_large_icon_height);
            String imgPath = msg.iconUrl;
            Bitmap largeIcon = BitmapUtils.decodeResource(context.getResources(), R.drawable.notification_default);
            if (largeIcon != null) {
                largeIcon =  Bitmap.createScaledBitmap(largeIcon, largeIconWidth, largeIconHeight, false);
            }

            //大图没有的情况先直接提示
            notifyWithImages(builder, msg, largeIcon, null);

            // Analytics are sent only after the first post, and only for ids that isValidId
            // accepts. news_type and news_id are added only when present.
            if (isValidId(msg.id)) {
                Analytics.EventParams params = Analytics.createParams();
                params.put("push_id", String.valueOf(msg.id));
                if (!TextUtils.isEmpty(msg.newsType)) {
                    params.put("news_type", msg.newsType);
                }
                params.put("is_pull",String.valueOf(msg.pull));
                if (msg.newsId != 0) {
                    params.put("news_id",String.valueOf(msg.newsId));
                }
                EventBridge.endEventFull(context, "push", "notify", "tech", params);
                EventBridge.flushEvent(context, "push", "notify_rt", "tech", params);
                RequestLogger.getInstance().logEventWithBundleAndFlags("push_message_notify", params.toBundle(),
                        2);
            }
            // 不能在以下代码之前recycleBitmaps()
            largeIconRef = new SoftReference<>(largeIcon);
            // Reset so that a big picture from an earlier message cannot be combined with this
            // one. hasIcon is recomputed for each message.
            bigPictureRef = null;
            hasIcon = !TextUtils.isEmpty(imgPath);
            // If the icon arrives first, bigPictureRef is still null and the re-post keeps the big
            // text style. If the big picture arrived first, it is reused as long as notifyId still
            // matches. On success or failure the icon is marked loaded and recycleBitmaps runs.
            if (hasIcon) {
                if (ErrorLogger.isLoggable(TAG)) {
                    Log.d(TAG, "Use download image. imgPath: " + imgPath);
                }
                ((RequestBuilder) Glide.with(context)
                        .asBitmap()
                        .load(imgPath)
                        .override(largeIconWidth,largeIconHeight))
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,Transition<? super Bitmap> transition) {
                                notifyWithImages(builder,msg,
                                        resource,
                                        notifyId != msg.id || bigPictureRef == null ? null : bigPictureRef.get());
                                // Stored after the re-post so that a big picture arriving later
                                // can pair with the downloaded icon instead of the default one.
                                largeIconRef = new SoftReference<>(resource);
                                iconLoaded = true;
                                recycleBitmaps();
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                iconLoaded = true;
                                recycleBitmaps();
                            }

                            // The target is bound to no view, so there is nothing to release when
                            // Glide clears it.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {}
                        });
            }

            String bigPicturePath = msg.pictureUrl;
            hasBigPicture = !TextUtils.isEmpty(bigPicturePath);
            // The picture is loaded at Glide's default size, with no override.
            if (hasBigPicture) {
                if (ErrorLogger.isLoggable(TAG)) {
                    Log.d(TAG, "Use download bigPicturePath. bigPicturePath: " + bigPicturePath);
                }
                Glide.with(context)
                        .asBitmap()
                        .load(bigPicturePath)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,Transition<? super Bitmap> transition) {
                                if (resource != null) {
                                    // largeIconRef holds either the scaled default icon or, if it
                                    // has already arrived, the downloaded icon.
                                    notifyWithImages(builder,msg,
                                            notifyId != msg.id || largeIconRef == null ? null : largeIconRef.get(),
                                            resource);
                                    bigPictureRef = new SoftReference<>(resource);
                                }
                                bigPictureLoaded = true;
                                recycleBitmaps();
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                bigPictureLoaded = true;
                                recycleBitmaps();
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {}
                        });
            }
        } catch (Exception e) {
            // Errors from URI parsing, intent building or the first post all end here. The message
            // is then reported as a notify_internal event together with the exception message.
            ErrorLogger.logError(e, false);
            if (isValidId(msg.id)) {
                Analytics.EventParams params = Analytics.createParams();
                params.put("push_id", String.valueOf(msg.id));
                params.put("err_msg", e.getMessage());
                EventBridge.pauseEventFull(context, "push", "notify_internal", "tech", params);
            }
        }
    }

    /**
     * Most pushTypes open PrimaryActivity with pub_id and an open_page equal to the pushType. Type
     * 24 opens the web activity. Types 6 and 7 build view intents. Type 8 builds a store intent
     * only when the server version is newer. Unknown types return null. For type 4 without font
     * support, the plain activity intent is returned with no extras.
     */
    private Intent buildIntent(PushMessage msg) {
        Intent intent = PrimaryActivity.createIntent(context);
        switch (msg.pushType) {
            case 1: {
                intent.putExtra("pub_id", msg.id);
                intent.putExtra("open_page", 1);
                intent.putExtra("theme_key", msg.value);
                intent.putExtra("position",msg.position);
                intent.putExtra("count",msg.count);
                break;
            }
            case 2: {
                intent.putExtra("pub_id", msg.id);
                intent.putExtra("open_page", 2);
                intent.putExtra("theme_key", msg.value);
                intent.putExtra("position",msg.position);
                intent.putExtra("count",msg.count);
                break;
            }
            case 3:
                intent.putExtra("pub_id", msg.id);
                intent.putExtra("open_page", 3);
                break;
            case 4: // vict_font
                if (Font.isSupport()) {
                    intent.putExtra("pub_id", msg.id);
                    intent.putExtra("open_page", 4);
                }
                break;
            case 5: {
                intent.putExtra("pub_id", msg.id);
                intent.putExtra("open_page", 5);
                // Ordinal of to_theme, which is 4 in the enum's declaration order.
                intent.putExtra("push_type", PushType.to_theme.ordinal());
                intent.putExtra("theme_key", msg.themeKey);
                break;
            }
            case 22: {
                intent.putExtra("pub_id", msg.id);
                intent.putExtra("open_page", 22);
                break;
            }
            case 28: {
                intent.putExtra("pub_id", msg.id);
                intent.putExtra("open_page", 28);
                intent.putExtra("title", msg.value);
                intent.putExtra("theme_key", msg.themeKey);
                break;
            }
            case 24: { // web
                intent = WebPageActivity.newPushIntent(context, msg.id,
                        DeviceUtils.buildStatUrl(msg.value, "oem"), msg.url);
                break;
            }
            case 8: { // app store
                String pkgName = context.getPackageName();
                // msg.value must be numeric. A NumberFormatException is not caught here and
                // reaches doNotify2's catch. Example: server 120 and local 118 opens the store;
                // server 118 returns null.
                int serverVersionCode = Integer.parseInt(msg.value);
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageInfo(pkgName, 0);
                    int localVersionCode = info.versionCode;
                    if (ErrorLogger.isLoggable(TAG)) {
                        Log.d(TAG, "serverVersionCode: " + serverVersionCode
                                + ", localVersionCode:"+ localVersionCode);
                    }
                    if (serverVersionCode > localVersionCode) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + pkgName));
                        intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                    } else {
                        return null;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // When the package is not found, the error is logged and the plain
                    // PrimaryActivity intent is used.
                    ErrorLogger.logError(e, false);
                }
                break;
            }
            case 6: { // browser
                String url = msg.value;
                // The activity intent is replaced by a bare view intent on msg.value, so no pub_id
                // extra is set.
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                android.net.Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                break;
            }
            case 7: { // app store
                // Here msg.value is the package name to open in the store.
                String pkgName = msg.value;
                intent.setAction(Intent.ACTION_VIEW);
                android.net.Uri content_url = Uri.parse("market://details?id=" + pkgName);
                intent.setData(content_url);
                intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                break;
            }
            default:
                return null;
        }
        if (intent != null) {
            // NEW_TASK is needed to start an activity from a notification outside any activity.
            // CLEAR_TASK removes the existing task first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("is_pull",msg.pull);
        }
        return intent;
    }

    /**
     * Glide's into must be called on the main thread, hence the post. On failure nothing is shown.
     * The id is passed on to sendNotification for posting.
     */
    private void notifyWithUrl(final PushMessage msg ,final  int id, final NotificationCompat.Builder builder, final String url){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        notifyWithPicture(msg,id,builder,resource);
                    }
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                    @Override
                    public void onLoadCleared(Drawable placeholder) {}
                });
            }
        });

    }

    /**
     * Drops the references only after every requested image has finished. For example, with both
     * requested, icon done and picture pending, nothing is cleared; once the picture finishes,
     * both are cleared. clear drops only the reference, not the Bitmap itself. With neither image
     * requested, nothing happens.
     */
    private void recycleBitmaps() {
        if (hasIcon && hasBigPicture) {
            if (iconLoaded && bigPictureLoaded) {
                if (largeIconRef != null) {
                    largeIconRef.clear();
                    largeIconRef = null;
                }
                if (bigPictureRef != null) {
                    bigPictureRef.clear();
                    bigPictureRef = null;
                }
            }
        } else if (hasIcon) {
            if (iconLoaded) {
                if (largeIconRef != null) {
                    largeIconRef.clear();
                    largeIconRef = null;
                }
            }
        } else if (hasBigPicture) {
            if (bigPictureLoaded) {
                if (bigPictureRef != null) {
                    bigPictureRef.clear();
                    bigPictureRef = null;
                }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private void notifyWithImages(NotificationCompat.Builder builder,PushMessage msg,Bitmap icon ,Bitmap bitmap){
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(msg.title);
            bigPictureStyle.setSummaryText(msg.content);
            bigPictureStyle.bigPicture(bitmap);
            builder.setStyle(bigPictureStyle);
        }
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(msg.id, builder.build());
        builder.setVibrate((long[]) null); //取消震动
        builder.setSound((Uri) null); //取消声音
    }
    /**
     * 通过图片url发送通知
     */
    private void notifyWithPicture(PushMessage msg,int id,NotificationCompat.Builder builder,Bitmap picture){
        // The notification is built first, then its collapsed contentView is replaced by a layout
        // showing only the picture. The title and text stay on the builder's standard views.
        Notification notification = builder.build();
        RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.layout_notify_type_2);
        contentView.setImageViewBitmap(R.id.notify_img,picture);
        notification.contentView = contentView;
        sendNotification(msg, id, builder,notification);
    }

    /**
     * 通过file形式发送通知栏，完全定制化通知
     */
    private void notifyWithFiles(PushMessage msg,int id,NotificationCompat.Builder builder,String title,File icon
            ,File bg,File txt1,File txt2,File txt3,File txt4){
        // The title is set directly. Each image slot is filled only when its file exists,
        // otherwise it keeps the layout's default. Slots map to files in order: icon, then img1 to
        // img5.
        Notification notification = builder.build();
        RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.layout_notify_type_3);
        contentView.setTextViewText(R.id.notify_title,title);
        if (FileUtils.exists(icon)) {
            contentView.setImageViewUri(R.id.notify_icon,Uri.parse(icon.getAbsolutePath()));
        }
        if (FileUtils.exists(bg)) {
            contentView.setImageViewUri(R.id.notify_img1,  Uri.parse(bg.getAbsolutePath()));
        }
        if (FileUtils.exists(txt1)) {
            contentView.setImageViewUri(R.id.notify_img2, Uri.parse(txt1.getAbsolutePath()));
        }
        if (FileUtils.exists(txt2)) {
            contentView.setImageViewUri(R.id.notify_img3, Uri.parse(txt2.getAbsolutePath()));
        }
        if (FileUtils.exists(txt3)) {
            contentView.setImageViewUri(R.id.notify_img4, Uri.parse(txt3.getAbsolutePath()));
        }
        if (FileUtils.exists(txt4)) {
            contentView.setImageViewUri(R.id.notify_img5, Uri.parse(txt4.getAbsolutePath()));
        }
        notification.contentView = contentView;
        sendNotification(msg, id, builder,notification);
    }

    /**
     * Posts the custom notification, then clears sound and vibration on the builder. It reports
     * the same analytics as the standard path, without news_type. If posting throws, a notify_fail
     * event carries the id and the error message.
     */
    private void sendNotification(PushMessage msg,int id,NotificationCompat.Builder builder,Notification notification) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // This posts under the id argument. On the style 7 path it runs after the downloads,
            // so the message's own id is used rather than any shared field.
            manager.notify(id, notification);
            builder.setVibrate((long[]) null); //取消震动
            builder.setSound((Uri) null); //取消声音
            if (isValidId(id)) {
                Analytics.EventParams params = Analytics.createParams();
                params.put("push_id", String.valueOf(id));
                params.put("is_pull",String.valueOf(msg.pull));
                if (msg.newsId != 0) {
                    params.put("news_id",String.valueOf(msg.newsId));
                }
                EventBridge.endEventFull(context, "push", "notify", "tech", params);
                EventBridge.flushEvent(context, "push", "notify_rt", "tech", params);
                RequestLogger.getInstance().logEventWithBundleAndFlags("push_message_notify", params.toBundle(),
                        2);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, false);
            EventBridge.endEventFull(context, "push", "notify_fail", "tech",
                    Analytics.createParams()
                            .put("push_id", String.valueOf(id))
                            .put("err_msg", e.getMessage()));
        }
    }

    /**
     * Returns true only when both times parse to positive values and now lies strictly between
     * them. Expired or inverted windows delete the message and report delete_invalid_msg. A window
     * that has not started returns false but keeps the message for a later trigger. Example: start
     * 1000, end 5000; now 3000 gives true, now 6000 deletes, now 500 keeps. now equal to start
     * also gives false.
     */
    private boolean checkTimeRange(PushMessage msg, String startTime, String endTime) {
        long now = System.currentTimeMillis();
        long start = TimeUtils.parseTime(startTime);
        long end = TimeUtils.parseTime(endTime);

        if (start > 0 && end > 0) {
            // 过期消息直接删除
            if (now > end || end < start) {
                if (ErrorLogger.isLoggable(TAG)) {
                    Log.e(TAG, "checkStartEndTime() delete invalid data, endTime: " + endTime);
                }

                Analytics.EventParams params = Analytics.createParams();
                params.put("push_id", String.valueOf(msg.id));
                EventBridge.pauseEventFull(context, "push", "delete_invalid_msg", "tech", params);
                PushMessageStore store = PushMessageStore.getInstance();
                store.remove(msg.id);
                return false;
            }

            if (start > now) {
                return false;
            }

            if (now > start && now < end) {
                return true;
            }
        }

        return false;
    }

    /**
     * keyboardStatus 0 or 3 passes, 1 needs this keyboard to be current, 2 needs it not to be, and
     * any other value fails. networkCondition 0 passes, 1 needs netType 1, 2 needs netType 0, 3
     * needs a connection, and any other value passes. Both checks must hold.
     */
    private boolean checkPreCondition2(PushMessage msg) {
        boolean keyboardOk = msg.keyboardStatus == 0; // 0: none
        boolean netOrOther = msg.networkCondition == 0;

        if (!keyboardOk) {
            InputMethodManager imm = (InputMethodManager) context.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean kbCurr = InputMethodUtils.isKeyboardCurrent(context, imm);
            if (ErrorLogger.isLoggable(TAG)) {
                Log.d(TAG, "checkPreCondition() isKBCurrent:" + kbCurr
                        + ", KbActive(DB):" + msg.keyboardStatus);
            }
            keyboardOk = (msg.keyboardStatus == 3) // 3: none
                    || (msg.keyboardStatus == 1 && kbCurr) // 1: keyboard activate
                    || (msg.keyboardStatus == 2 && !kbCurr); // 2: keyboard don't activate
            if (!keyboardOk && ErrorLogger.isLoggable(TAG)) {
                Log.e(TAG, "Keyboard status don't meet condition.");
            }
        }

        if (!netOrOther) {
            boolean isConn = NetworkUtils.isConnected(context);
            int netType = NetworkUtils.getNetworkType(context);
            if (ErrorLogger.isLoggable(TAG)) {
                Log.d(TAG, "checkPreCondition() isNetworkConn: " + isConn
                        + ", network type: " + netType + ", condition(DB)" + msg.networkCondition);
            }
            switch (msg.networkCondition) {
                case 1: // wifi
                    netOrOther = netType == 1;
                    if (!netOrOther && ErrorLogger.isLoggable(TAG)) {
                        Log.e(TAG, "Network is not wifi.");
                    }
                    break;
                case 2: // mobile
                    netOrOther = netType == 0;
                    if (!netOrOther && ErrorLogger.isLoggable(TAG)) {
                        Log.e(TAG, "Network is not mobile.");
                    }
                    break;
                case 3: // connected
                    netOrOther = isConn;
                    if (!netOrOther && ErrorLogger.isLoggable(TAG)) {
                        Log.e(TAG, "Network is not connected.");
                    }
                    break;
                default:
                    netOrOther = true;
                    break;
            }
        }

        return (keyboardOk && netOrOther);
    }

    /**
     * Only these three styles can be posted from a trigger check.
     */
    private boolean isTriggerType(PushMessage msg) {
        return msg.style == 1
                || msg.style == 6
                || msg.style == 7;
    }

    /**
     * The one excluded id still shows a notification but sends no analytics.
     */
    private boolean isValidId(int id) {
        return id != 99999999;
    }

    /**
     * Only msgId is read in this file; payload is not used here.
     */
    public static class PushTask {

        public int msgId;
        public String payload;

    }
    /**
     * Only to_theme's ordinal is used here. Reordering the constants would change that extra's
     * value.
     */
    public enum PushType {
        open_app,
        to_theme_base,      // 底版主题
        to_emoji,           // emoji
        to_font,            // 字体
        to_theme,           // 皮肤详情
        open_web,         // 跳转网页
        to_app_store        // 跳转应用市场
    }
}
