/*
 * Asks the server whether a newer app version exists and, when it does, turns the reply into an
 * UpdateInfo for UpdateManager. checkUpdate checks a feature flag, the GDPR network permission and
 * connectivity, and uses a date stored in preferences to decide whether to fetch.
 * fetchUpdateConfig sends the request asynchronously, and its callback keeps the last reply in
 * updateConfig or clears it on failure.
 */
package com.belvitor.update;

import android.content.Context;
import android.os.Build;

import com.android.inputmethod.latin.ImeSwitcher;
import com.common.config.FeatureFlags;
import com.belvitor.application.AppContextHolder;
import com.belvitor.manager.GdprManager;
import com.belvitor.model.app.ResultData;
import com.belvitor.request.RequestManager;
import com.belvitor.update.model.ReleaseNote;
import com.belvitor.update.model.UpdateInfo;
import com.belvitor.util.DateUtils;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.PrefUtils;

import java.util.Collections;
import java.util.Locale;

public class UpdateChecker {

    private static UpdateChecker instance;
    private UpdateConfig updateConfig;

    private UpdateChecker(){

    }

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance.
     */
    public static synchronized UpdateChecker getInstance(){
        if(instance == null){
            instance = new UpdateChecker();
        }
        return instance;
    }

    public void checkUpdate(Context context){
        if (!FeatureFlags.updateCheckEnabled) {
            return;
        }
        if(!GdprManager.getInstance().isNetworkPermitted(AppContextHolder.getContext())){
            return;
        }
        // An empty string means no fetch date has been recorded yet.
        String jsonDate = PrefUtils.getString(context, "pref_first_fetch_update", "");
        if("".equals(jsonDate)){
            // Today is written at once, before the network check, so an offline first call still
            // records a date; jsonDate keeps the old empty value for the test below.
            PrefUtils.putString(context, "pref_first_fetch_update", DateUtils.getCurrentDate());
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }

        // With no date stored the fetch runs once connected; otherwise it runs only when
        // DateUtils.isDateBefore(today, stored) is true, and the stored date moves to today first.
        if(DateUtils.isDateBefore(DateUtils.getCurrentDate(), jsonDate) || "".equals(jsonDate)){
            PrefUtils.putString(context, "pref_first_fetch_update", DateUtils.getCurrentDate());
            fetchUpdateConfig(context);
        }
    }

    private void fetchUpdateConfig(Context context) {
        // The callback runs later, so updateConfig and UpdateManager's info change only after the
        // reply arrives, and getUpdateConfig returns null until then.
        RequestManager.getInstance().getMiscService().getUpgradeConfig("asdfafadf","com.mm.vict.inputmethod", Build.MODEL, Integer.toString(Build.VERSION.SDK_INT), 1002, "test", Locale.getDefault().getLanguage(), ImeSwitcher.getInstance().getCurrentLocale().getLanguage())
                .enqueue(new RequestManager.ResponseCallback<ResultData<UpdateConfig>>() {
                    @Override
                    public void onSuccess(retrofit2.Response<ResultData<UpdateConfig>> response, ResultData<UpdateConfig> data) {
                        // A reply without data leaves the previous updateConfig in place.
                        if(data != null && data.data != null){
                            updateConfig = data.data;
                            // Hands a newer version on to UpdateManager, whose info UpdatePopup shows.
                            if (updateConfig.hasNew == 1) {
                                UpdateInfo info = new UpdateInfo();
                                info.versionCode = updateConfig.versionCode;
                                info.versionName = updateConfig.versionName;
                                // The note comes in the language sent with the request.
                                ReleaseNote note = new ReleaseNote();
                                note.language = Locale.getDefault().getLanguage();
                                note.desc = updateConfig.releaseNote;
                                info.releaseNotes = Collections.singletonList(note);
                                // An http(s) url is downloaded (preferChannel 1), a market url opened.
                                info.downloadUrl = updateConfig.url;
                                info.googlePlayUrl = updateConfig.url;
                                // A null url gives 0, as does any url not starting with "http";
                                // both url fields get the same value because each channel uses
                                // only one of them.
                                info.preferChannel = updateConfig.url != null && updateConfig.url.startsWith("http") ? 1 : 0;
                                UpdateManager.getInstance().setUpdateInfo(info);
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ResultData<UpdateConfig>> call, Throwable t) {
                        super.onFailure(call, t);
                        // A failed request drops the cached config but leaves UpdateManager's info
                        // unchanged.
                        updateConfig = null;
                    }
                });
    }

    public UpdateConfig getUpdateConfig() {
        if(updateConfig != null){
            return updateConfig;
        }
        return null;
    }
}
