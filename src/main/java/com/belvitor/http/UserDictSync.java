/*
 * Keeps the signed-in account for user-dictionary cloud sync in preferences, and uploads or
 * downloads the user dictionary for that account. The stored account name is checked against the
 * device's accounts by isAccountValid, which isUserOnline calls before it trusts the online flag.
 * When FeatureFlags.encodeAccountName is set, the name goes through HashUtils first.
 * backupUserDict and restoreUserDict make the network call on AsyncTask's thread pool. They report
 * through one static, weakly held SyncCallback, which they and registerListener each overwrite, so
 * a result reaches whichever callback was set last. registerListener, backupUserDict and
 * restoreUserDict return without effect when AppContextHolder holds no context.
 */
package com.belvitor.http;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Response;

import com.android.inputmethod.core.dictionary.internal.DictionaryFileUtils;
import com.common.config.FeatureFlags;
import com.belvitor.application.AppContextHolder;
import com.belvitor.manager.GdprManager;
import com.belvitor.model.app.ResultData;
import com.belvitor.model.userdict.BackupResult;
import com.belvitor.model.userdict.RestoreResult;
import com.belvitor.request.RequestManager;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.GzipUtil;
import com.belvitor.util.HashUtils;
import com.belvitor.util.PrefUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class UserDictSync {

    /**
     * 数据同步的接口
     */
    public interface SyncCallback {

        /**
         * Receives status codes in msg.what: 1 from notifyOnlineState, 3 or 4 after a backup, and
         * 5 or 6 after a restore. Codes from the async tasks arrive on the main thread, through
         * onPostExecute.
         */
        void handleMessage(Message msg);

        /**
         * Only notifyOnlineState checks this; returning true suppresses the what 1 message.
         */
        boolean isBusy();

    }

    /**
     * Held weakly so that storing a callback here does not keep it alive, which means every reader
     * must allow get() to return null. It is static and shared by all calls.
     */
    private static WeakReference<SyncCallback> listener;        // 回调的接口

    /**
     * 注册回调的接口
     */
    public static void registerListener(SyncCallback l) {
        if (AppContextHolder.getContext() == null) {
            return;
        }
        if (l == null) {
            return;
        }

        listener = new WeakReference<>(l);
        // Tells the new callback at once unless it is busy; this also sets the online flag.
        notifyOnlineState();
    }

    /**
     * 设置用户在线状态
     */
    private static void setUserOnline(Context context) {
        PrefUtils.putBoolean(context, "user_is_online", true);
    }

    private static void notifyOnlineState() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }

        // The flag is set before, and whether or not, any callback is told.
        setUserOnline(context);

        if (listener != null && listener.get() != null) {
            if (!listener.get().isBusy()) {
                Message msg = new Message();
                msg.what = 1;
                listener.get().handleMessage(msg);
            }
        }
    }

    /**
     * 退出登录
     */
    public static void logout() {
        Context context = AppContextHolder.getContext();
        PrefUtils.putBoolean(context, "user_is_online", false);
        // With encoding on, only the name entry is overwritten, through setAccountName with null.
        // Without encoding, both the key and the name entries are set to null directly.
        if (FeatureFlags.encodeAccountName) {
            setAccountName(context, null);
        } else {
            PrefUtils.putString(context, "user_account_key", null);
            PrefUtils.putString(context, "user_account_name", null);
        }
    }

    /**
     * 判断是否登录
     */
    public static boolean isUserOnline(Context context) {
        if (context == null) {
            return false;
        }
        // Validity is checked first because isAccountValid may wipe a stale account; the online
        // flag is then forced to false so later reads agree.
        if (!isAccountValid(context)) {        // 账户无效
            PrefUtils.putBoolean(context, "user_is_online", false);
            return false;
        }
        return PrefUtils.getBoolean(context, "user_is_online");
    }

    /**
     * Check whether the user account is still valid.
     */
    public static boolean isAccountValid(Context context) {
        if (context == null) {
            return false;
        }

        // Decodes the stored name when encodeAccountName is set and returns it raw otherwise.
        String account_name = readAccountName(context, FeatureFlags.encodeAccountName);
        if (account_name == null || account_name.isEmpty()) {
            return false;
        }
        Account[] accounts = null;
        try {
            // Without the GET_ACCOUNTS permission, accounts stays null; that counts as having no
            // accounts, and the stored account is cleared below.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                accounts = AccountManager.get(context).getAccountsByType("com.google");
            }
        } catch (Exception ex) {
            ErrorLogger.log("UserOnline", ex, true);
        }
        // With no device account to match against, the stored account is treated as stale and
        // wiped.
        if (accounts == null || accounts.length == 0) {
            if (FeatureFlags.encodeAccountName) {
                setAccountName(context, null);
            } else {
                PrefUtils.putString(context, "user_account_key", null);
            }
            return false;
        }
        // The match is exact, case-sensitive string equality on the account name.
        for (Account a : accounts) {
            if (account_name.equals(a.name)) {
                return true;
            }
        }
        if (FeatureFlags.encodeAccountName) {
            setAccountName(context, null);
        } else {
            PrefUtils.putString(context, "user_account_key", null);
        }
        return false;
    }

    /**
     * 获取帐号
     */
    public static String getAccountName() {
        String result = FeatureFlags.encodeAccountName
                ? readAccountName(AppContextHolder.getContext(), true)
                : PrefUtils.getString(AppContextHolder.getContext(), "user_account_name");

        // Never returns null; a missing name becomes an empty string.
        return TextUtils.isEmpty(result) ? "" : result;
    }


    public static void backupUserDict(final SyncCallback l) {
        if (AppContextHolder.getContext() == null) {
            return;
        }
        if (l == null) {
            return;
        }
        // Returns silently when GdprManager denies network use, so l gets no message.
        if (!GdprManager.getInstance().isNetworkPermitted(AppContextHolder.getContext())) {
            return;
        }
        listener = new WeakReference<SyncCallback>(l);
        // If the user is not online, notifyOnlineState runs before the upload starts; it sets the
        // online flag itself.
        if (!isUserOnline(AppContextHolder.getContext())) {
            notifyOnlineState();
        }

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                if (AppContextHolder.getContext() == null) {
                    return false;
                }

                // Reads the stored name with enc false and sends it unchanged.
                String account = readAccountName(AppContextHolder.getContext(), false);
                if (TextUtils.isEmpty(account)) {
                    return false;
                }

                // Reads the user dictionary, passes it through HashUtils.encode and then gzips it;
                // an empty result skips the request and the task reports failure.
                String gzip = GzipUtil.compress(HashUtils.encode(DictionaryFileUtils.readUserDictionary(AppContextHolder.getContext())));
                if (!TextUtils.isEmpty(gzip)) {
                    Call<ResultData<BackupResult>> call = RequestManager.getInstance().getMiscService().saveUserDict(account, gzip);
                    Response<ResultData<BackupResult>> response = null;
                    try {
                        // execute() blocks, which works here because doInBackground runs off the
                        // main thread. An IOException leaves response null, and the task falls
                        // through to false.
                        response = call.execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (response != null && response.isSuccessful()) {
                        // Success needs an HTTP success plus a body whose data.result equals 1.
                        // Anything else, including a null body or null data, counts as failure.
                        return response.body() != null && response.body().data != null && response.body().data.result == 1;
                    }
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                // If there is no callback, or it has been collected, the result is dropped without
                // notice.
                if (listener != null && listener.get() != null) {
                    Message msg = new Message();
                    if (result) {
                        msg.what = 3;
                    } else {
                        msg.what = 4;
                    }
                    listener.get().handleMessage(msg);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Downloads the saved dictionary for the stored account and overwrites the local user
     * dictionary. It reports what 5 when the file was written and 6 otherwise. A null l is not
     * rejected: it is wrapped and then never notified.
     */
    public static void restoreUserDict(SyncCallback l) {
        if (AppContextHolder.getContext() == null) {
            return;
        }
        if (!GdprManager.getInstance().isNetworkPermitted(AppContextHolder.getContext())) {
            return;
        }
        listener = new WeakReference<SyncCallback>(l);
        if (!isUserOnline(AppContextHolder.getContext())) {
            notifyOnlineState();
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                if (AppContextHolder.getContext() == null) {
                    return null;
                }

                String account = readAccountName(AppContextHolder.getContext(), false);
                if (TextUtils.isEmpty(account)) {
                    return false;
                }

                Call<ResultData<RestoreResult>> call = RequestManager.getInstance().getMiscService().fetchUserDict(account);
                Response<ResultData<RestoreResult>> result = null;
                try {
                    result = call.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (result != null && result.isSuccessful()) {
                    if (result.body() != null && result.body().data != null) {
                        String gzipData = result.body().data.dict;
                        if (!TextUtils.isEmpty(gzipData)) {
                            // Reverses the backup steps: gunzip first, then HashUtils.decode. The
                            // file is written only when that yields non-empty text.
                            String unzip = HashUtils.decode(GzipUtil.decompress(gzipData));
                            if (!TextUtils.isEmpty(unzip)) {
                                // The write finishes on the worker thread before onPostExecute
                                // reports success.
                                DictionaryFileUtils.writeUserDictionary(AppContextHolder.getContext(), unzip);
                                return true;
                            }
                        }
                    }
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                if (listener != null && listener.get() != null) {
                    Message msg = new Message();
                    if (result) {
                        msg.what = 5;
                    } else {
                        msg.what = 6;
                    }
                    listener.get().handleMessage(msg);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * Stores the name under user_account_name after HashUtils.encode; readAccountName with enc
     * true reverses this.
     */
    public static void setAccountName(Context context, String accountName) {
        PrefUtils.putString(context, "user_account_name",
                HashUtils.encode(accountName));
    }

    /**
     * enc must match how the name was stored: true applies HashUtils.decode, and false returns the
     * raw preference.
     */
    public static String readAccountName(Context context, boolean enc) {
        String name = PrefUtils.getString(context, "user_account_name");
        if (enc) {
            return HashUtils.decode(name);
        } else {
            return name;
        }
    }

}
