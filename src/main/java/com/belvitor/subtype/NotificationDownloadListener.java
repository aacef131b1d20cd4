/*
 * Tracks a batch of dictionary downloads, grouped by language and shared by every listener
 * instance, and shows it in two notifications: one for progress (id 20021) and one for results (id
 * 20022). Each constructor call registers one dictionary as pending under its language in static
 * collections and builds the shared notification builders on first use. A progress callback marks
 * its language as started and posts a count-based progress text. A success removes the dictionary,
 * and once a language has nothing pending it moves to the success set; a failure or cancel moves
 * the whole language into the failed set. When no language remains tracked, the progress
 * notification is cancelled and the success and failed sets are cleared; after a success or
 * failure a summary with an open-app or retry action is posted first.
 */
package com.belvitor.subtype;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.download.DownloadInfo;
import com.belvitor.download.DownloadRequest;
import com.belvitor.model.app.DictDownloadData;
import com.belvitor.receiver.DictRetryReceiver;
import com.belvitor.util.Logger;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Each instance stands for one dictionary download, while all batch bookkeeping lives in static
 * fields so listeners of one batch see each other's progress.
 */
public class NotificationDownloadListener extends DownloadListenerBase {
    /**
     * Per-dictionary key built from the id, group index and dictionary index, so one dictionary id
     * can appear in several groups without colliding in a language's sets.
     */
    private String mDownloadingDictId;
    private String mDownloadingLanguage;

    /**
     * Created when the class is loaded, so the application context must already be available
     * before the first listener is touched.
     */
    private final static NotificationManagerCompat sNotificationManager = NotificationManagerCompat.from(AppContextHolder.getContext());
    /**
     * Languages still in progress, in insertion order; a language leaves this map once all its
     * dictionaries succeed, or as soon as one of them fails or is cancelled.
     */
    private static LinkedHashMap<String, LanguageDownloadState> sDownloadDictInfos = new LinkedHashMap<>();
    /**
     * Languages finished in the current batch; this set and the failed set are cleared whenever
     * the map becomes empty.
     */
    private static LinkedHashSet<String> sSuccessDownloadLanguages = new LinkedHashSet<>();
    private static LinkedHashSet<String> sFailedDownloadLanguages = new LinkedHashSet<>();

    private static NotificationCompat.Builder sResultBuilder;
    /**
     * Last text put on the result notification, as its content text or as its title.
     */
    private static String sResultBuilderContentText;
    /**
     * Set only in the constructor, so it is true if two or more languages were tracked at once
     * when the latest listener was built.
     */
    private static boolean sIsMultlingualDownload;

    /**
     * Single builder for the progress notification, created by the first constructor and reused by
     * every instance afterwards.
     */
    private static NotificationCompat.Builder sDownloadingBuilder;

    /**
     * Per-language bookkeeping: pendingDictIds holds every registered dictionary of the language
     * that has not finished, and downloadingDictIds holds those that have reported progress.
     */
    private static class LanguageDownloadState {
        private String language;
        private DownloadState state;
        private LinkedHashSet<String> pendingDictIds;
        private LinkedHashSet<String> downloadingDictIds;

        public static LanguageDownloadState create(String language) {
            LanguageDownloadState languageDownloadState = new LanguageDownloadState();
            languageDownloadState.language = language;
            languageDownloadState.state = DownloadState.DEFAULT;
            languageDownloadState.pendingDictIds = new LinkedHashSet<>();
            languageDownloadState.downloadingDictIds = new LinkedHashSet<>();
            return languageDownloadState;
        }

        public void addPendingDict(String dictId) {
            this.pendingDictIds.add(dictId);
        }

        public void addDownloadingDict(String dictId) {
            this.downloadingDictIds.add(dictId);
        }

        public void removePendingDict(String dictId) {
            this.pendingDictIds.remove(dictId);
        }

        public void removeDownloadingDict(String dictId) {
            this.downloadingDictIds.remove(dictId);
        }

        public int getPendingCount() {
            return this.pendingDictIds.size();
        }

        public void setState(DownloadState state) {
            this.state = state;
        }

        /**
         * The state becomes DOWNLOADING on the first progress callback of any dictionary in the
         * language and is never reset, so this means the language has started.
         */
        public boolean isDownloading() {
            return this.state == DownloadState.DOWNLOADING;
        }
    }

    private enum DownloadState {
        DEFAULT, DOWNLOADING
    }

    public NotificationDownloadListener(DictDownloadData downloadData, String language, String dictId, int groupIndex, int dictIndex) {
        super(downloadData);
        mDownloadingLanguage = language;
        // For example, dictId "abc" with groupIndex 1 and dictIndex 2 gives the key "abc_1_2".
        mDownloadingDictId = dictId + "_" + groupIndex + "_" + dictIndex;
        Logger.log("NotificationDownloadListener mDownloadingLanguage: " + mDownloadingLanguage);
        Logger.log("NotificationDownloadListener mDownloadingDictId: " + mDownloadingDictId);

        // Reuses the language entry if another dictionary of the same language already registered
        // it, so all of its dictionaries share one pending set.
        LanguageDownloadState languageDownloadState = sDownloadDictInfos.get(mDownloadingLanguage);
        if (languageDownloadState == null) {
            languageDownloadState = LanguageDownloadState.create(mDownloadingLanguage);
            sDownloadDictInfos.put(mDownloadingLanguage, languageDownloadState);
        }
        languageDownloadState.addPendingDict(mDownloadingDictId);
        // The first listener for language "a" leaves the size at 1 (false); a later listener for
        // language "b" while "a" is still tracked makes it 2 (true).
        sIsMultlingualDownload = sDownloadDictInfos.size() > 1;

        // Notification channels exist only from API 26; both builders below post to this channel
        // id, so it must exist before anything is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel2();
        }

        // Builders are built once; later constructors only add their dictionary to the shared
        // state.
        if (sDownloadingBuilder == null) {
            sDownloadingBuilder = new NotificationCompat.Builder(AppContextHolder.getContext(), "channel_DictDownloadService")
                    .setContentTitle(AppContextHolder.getContext().getString(R.string.dict_download_notify_title))
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(createActivityIntent())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.mipmap.ic_launcher_keyboard));
        }

        if (sResultBuilder == null) {
            sResultBuilder = new NotificationCompat.Builder(AppContextHolder.getContext(), "channel_DictDownloadService")
                    .setContentTitle(AppContextHolder.getContext().getString(R.string.dict_download_notify_title))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(createActivityIntent())
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.mipmap.ic_launcher_keyboard));
        } else {
            // The failure paths overwrite the title with the summary text, so a reused builder
            // gets its normal title back here.
            sResultBuilder.setContentTitle(AppContextHolder.getContext().getString(R.string.dict_download_notify_title));
        }
    }
    @SuppressLint("NewApi")
    private void createNotificationChannel2() {
        Context context = AppContextHolder.getContext();
        String id = "channel_DictDownloadService";
        // Low importance, with lights and vibration off, keeps the download notifications silent.
        int importance = NotificationManager.IMPORTANCE_LOW;
        CharSequence name = context.getString(R.string.download);
        NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationChannel.setVibrationPattern(new long[]{0});
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo) {
        super.onProgress(downloadInfo);
        Logger.log("NotificationDownloadListener processing " + mDownloadingDictId);

        // Nothing can be posted if no constructor has run yet.
        if (sDownloadingBuilder == null) {
            return;
        }
        // With no language left tracked, any progress notification still showing is removed
        // instead of updated.
        if (sDownloadDictInfos.size() == 0) {
            sNotificationManager.cancel(20021);
            return;
        }

        String processingContentText = "";
        LanguageDownloadState languageDownloadState = sDownloadDictInfos.get(mDownloadingLanguage);
        // The language may already have been removed by a failure or cancel of another of its
        // dictionaries; progress from those leftover downloads is ignored.
        if (languageDownloadState == null) {
            return;
        }
        languageDownloadState.addDownloadingDict(mDownloadingDictId);
        languageDownloadState.setState(DownloadState.DOWNLOADING);

        // With one language the text names it; with several it shows counts of languages, not
        // dictionaries.
        if (sDownloadDictInfos.size() == 1) {
            processingContentText = AppContextHolder.getContext().getString(R.string.dict_download_downloading,
                    mDownloadingLanguage);
        } else if (sDownloadDictInfos.size() > 1) {
            // For example, with three tracked languages of which one has reported progress, the
            // text gets 1 downloading and 3 - 1 = 2 pending.
            int processingCount = countDownloading();

            processingContentText = AppContextHolder.getContext().getString(R.string.dict_download_downloading_pending,
                    processingCount,
                    sDownloadDictInfos.size() - processingCount);
        }

        Logger.log("NotificationDownloadListener processing contentText: " + processingContentText);

        sDownloadingBuilder.setContentTitle(AppContextHolder.getContext().getString(R.string.dict_download_notify_title));
        sDownloadingBuilder.setContentText(processingContentText);
        Notification notification = sDownloadingBuilder.build();
        sNotificationManager.notify(20021, notification);
    }
    /**
     * Counts languages whose state is DOWNLOADING, whether or not their dictionaries are still
     * running.
     */
    private int countDownloading() {
        int i = 0;
        for (LanguageDownloadState languageDownloadState : sDownloadDictInfos.values()) {
            if (languageDownloadState.isDownloading()) {
                i++;
            }
        }
        return i;
    }

    @Override
    public void onCanceled(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {
        super.onCanceled(downloadRequest, downloadInfo);

        Logger.log("NotificationDownloadListener canceled " + mDownloadingDictId);
        // Drops the whole language even if its other dictionaries are still pending; their later
        // callbacks find no entry and return early.
        sDownloadDictInfos.remove(mDownloadingLanguage);
        sFailedDownloadLanguages.add(mDownloadingLanguage);
        // No result notification is posted on this path; the batch just ends and both result sets
        // start empty for the next one.
        if (sDownloadDictInfos.size() == 0) {
            sNotificationManager.cancel(20021);
            sFailedDownloadLanguages.clear();
            sSuccessDownloadLanguages.clear();
        }
    }
    @SuppressLint("RestrictedApi")
    @Override
    public void onSuccess(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {
        super.onSuccess(downloadRequest, downloadInfo);

        Logger.log("NotificationDownloadListener success " + mDownloadingDictId);

        LanguageDownloadState languageDownloadState = sDownloadDictInfos.get(mDownloadingLanguage);
        if (languageDownloadState == null) {
            return;
        }
        // A finished dictionary leaves both sets; the language stays tracked while any of its
        // dictionaries are still pending.
        languageDownloadState.removePendingDict(mDownloadingDictId);
        languageDownloadState.removeDownloadingDict(mDownloadingDictId);

        // For example, a language with three registered dictionaries returns here on the first two
        // successes and completes on the third.
        if (languageDownloadState.getPendingCount() > 0) {
            return;
        }
        sDownloadDictInfos.remove(mDownloadingLanguage);
        sSuccessDownloadLanguages.add(mDownloadingLanguage);

        // An empty map means this was the last tracked language of the batch, so the progress
        // notification goes away and a summary replaces it.
        if (sDownloadDictInfos.size() == 0) {
            Logger.log("NotificationDownloadListener success sDownloadDictInfos.size() == 0");
            sNotificationManager.cancel(20021);
            if (sResultBuilder != null) {
                String contentText;
                if (sFailedDownloadLanguages.size() == 0) {
                    // Several languages give a generic all-added text; a single language is named
                    // in the text.
                    if (sIsMultlingualDownload) {
                        contentText = AppContextHolder.getContext().getString(R.string.dict_download_all_added);
                    } else {
                        contentText = AppContextHolder.getContext().getString(R.string.dict_download_complete,
                                mDownloadingLanguage);
                    }

                    sResultBuilderContentText = contentText;
                    sResultBuilder.setContentTitle(AppContextHolder.getContext().getString(R.string.dict_download_notify_title));
                    sResultBuilder.setContentText(sResultBuilderContentText);
                    sResultBuilder.setContentIntent(createActivityIntent());
                } else {
                    // Both lists are non-empty here: the success set contains at least this
                    // language and this branch requires a failure, so trimming the trailing comma
                    // is always possible.
                    StringBuilder success = new StringBuilder();
                    StringBuilder fail = new StringBuilder();

                    for (String successLanguage : sSuccessDownloadLanguages) {
                        success.append(successLanguage);
                        success.append(",");
                    }
                    success.deleteCharAt(success.length() - 1);

                    for (String failedLanguage : sFailedDownloadLanguages) {
                        fail.append(failedLanguage);
                        fail.append(",");
                    }
                    fail.deleteCharAt(fail.length() - 1);

                    contentText = AppContextHolder.getContext().getString(R.string.dict_download_all_complete_failed,
                            fail.toString(), success.toString());

                    sResultBuilderContentText = contentText;
                    // On partial failure the summary goes into the title, the retry prompt into
                    // the body, and tapping sends the retry broadcast.
                    sResultBuilder.setContentTitle(sResultBuilderContentText);
                    sResultBuilder.setContentText(AppContextHolder.getContext().getString(R.string.dict_download_retry));
                    sResultBuilder.setContentIntent(createRetryIntent());
                }
                Logger.log("NotificationDownloadListener success contentText: " + contentText);
                sNotificationManager.notify(20022, sResultBuilder.build());
                // Clearing after posting makes the next batch's summary list only its own
                // languages.
                sSuccessDownloadLanguages.clear();
                sFailedDownloadLanguages.clear();
            }
        } else {
            Logger.log("NotificationDownloadListener success sDownloadDictList.size() != 0");
            if (sResultBuilder != null) {
                // Reports this one language as complete while others continue; posting with the
                // same id 20022 replaces any earlier result text.
                sResultBuilderContentText = AppContextHolder.getContext().getString(R.string.dict_download_complete, mDownloadingLanguage);
                sResultBuilder.setContentTitle(AppContextHolder.getContext().getString(R.string.dict_download_notify_title));
                sResultBuilder.setContentText(sResultBuilderContentText);
                sResultBuilder.setContentIntent(createActivityIntent());
                Logger.log("NotificationDownloadListener success sResultBuilderContentText: " + sResultBuilderContentText);
                sNotificationManager.notify(20022, sResultBuilder.build());
            }
        }
    }

    @Override
    public void onFailed(DownloadRequest downloadRequest, DownloadInfo downloadInfo, int statusCode) {
        super.onFailed(downloadRequest, downloadInfo, statusCode);

        Logger.log("NotificationDownloadListener failed " + mDownloadingDictId);

        LanguageDownloadState languageDownloadState = sDownloadDictInfos.get(mDownloadingLanguage);
        if (languageDownloadState == null) {
            return;
        }
        // The first failed dictionary drops its whole language; sibling dictionaries still running
        // are ignored afterwards because their lookup returns null.
        languageDownloadState.removePendingDict(mDownloadingDictId);
        languageDownloadState.removeDownloadingDict(mDownloadingDictId);
        sDownloadDictInfos.remove(mDownloadingLanguage);
        sFailedDownloadLanguages.add(mDownloadingLanguage);

        if (sDownloadDictInfos.size() == 0) {
            Logger.log("NotificationDownloadListener failed sDownloadDictInfos.size() == 0");

            sNotificationManager.cancel(20021);
            if (sResultBuilder != null) {
                String contentText;

                StringBuilder success = new StringBuilder();
                StringBuilder fail = new StringBuilder();

                for (String failedLanguage : sFailedDownloadLanguages) {
                    fail.append(failedLanguage);
                    fail.append(",");
                }
                // The failed set contains at least this language here, so the trailing comma can
                // always be removed.
                fail.deleteCharAt(fail.length() - 1);

                for (String successLanguage : sSuccessDownloadLanguages) {
                    success.append(successLanguage);
                    success.append(",");
                }

                // The success set can be empty when every language of the batch failed, so the
                // comma is only trimmed after checking, and the plain failure text is used
                // instead.
                if (success.length() > 0) {
                    success.deleteCharAt(success.length() - 1);
                    contentText = AppContextHolder.getContext().getString(R.string.dict_download_all_complete_failed,
                            fail.toString(), success.toString());
                } else {
                    contentText = AppContextHolder.getContext().getString(R.string.dict_download_notify_failed,
                            fail.toString());
                }
                Logger.log("NotificationDownloadListener failed contentText: " + contentText);
                sResultBuilderContentText = contentText;
                sResultBuilder.setContentTitle(sResultBuilderContentText);
                sResultBuilder.setContentText(AppContextHolder.getContext().getString(R.string.dict_download_retry));
                sResultBuilder.setContentIntent(createRetryIntent());
                sNotificationManager.notify(20022, sResultBuilder.build());
                sSuccessDownloadLanguages.clear();
                sFailedDownloadLanguages.clear();
            }
        } else {
            Logger.log("NotificationDownloadListener failed sDownloadDictList.size() != 0");
            // A failure while other languages are still running gets a failure title and retry
            // text, but its tap action opens the app instead of sending the retry broadcast.
            if (sResultBuilder != null) {
                sResultBuilderContentText = AppContextHolder.getContext().getString(R.string.dict_download_notify_failed,
                        mDownloadingLanguage);
                Logger.log("NotificationDownloadListener failed sResultBuilderContentText: " + sResultBuilderContentText);
                sResultBuilder.setContentTitle(sResultBuilderContentText);
                sResultBuilder.setContentText(AppContextHolder.getContext().getString(R.string.dict_download_retry));
                sResultBuilder.setContentIntent(createActivityIntent());
                sNotificationManager.notify(20022, sResultBuilder.build());
            }
        }
    }

    /**
     * Builds an explicit broadcast to the retry receiver, which the result notification fires when
     * tapped.
     */
    private PendingIntent createRetryIntent() {
        Intent intent = new Intent();
        intent.setClass(AppContextHolder.getContext(), DictRetryReceiver.class);
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass no flags.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        // With request code 0 and the same explicit intent, each call returns a PendingIntent
        // matching the earlier ones.
        return PendingIntent.getBroadcast(AppContextHolder.getContext(), 0, intent, flags);
    }

    /**
     * Request code 1001 is fixed and the intent carries only this app's package, so both builders
     * share one PendingIntent.
     */
    private PendingIntent createActivityIntent() {
        Intent intent = new Intent();
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        // Flags follow the same API 23 check as the retry intent.
        return PendingIntent.getActivity(AppContextHolder.getContext(), 1001, intent, flags);
    }
}
