/*
 * Tracks privacy consent and an anonymous (no-history) keyboard mode. Each flag is stored in
 * preferences, and in-memory caches hold the consent and anonymous values. fetchGdprConfigIfNeeded
 * asks the server for config only when feature flag, region, network permission, consent state,
 * dialog count and a stored next-request time all allow it. The response stores the mode and the
 * next request time, and may switch anonymous mode. setAcceptGdpr and setAnonymousMode update the
 * cache and preference first, then queue follow-up work on one background thread. The class also
 * decides whether networking and statistics upload are allowed, counts consent dialog showings,
 * and opens privacy pages in a browser.
 */
package com.belvitor.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.common.config.FeatureFlags;
import com.belvitor.application.AppContextHolder;
import com.belvitor.config.ConfigManager;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.lock.DeviceLockState;
import com.belvitor.model.GDPRConfig;
import com.belvitor.model.app.ResultData;
import com.belvitor.receiver.LockScreenReceiver;
import com.belvitor.request.RequestManager;
import com.belvitor.device.AnalyticsAgent;
import com.belvitor.util.DateUtils;
import com.belvitor.util.DeviceUtils;
import com.belvitor.util.Logger;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.PrefUtils;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GdprManager {

  private static final String PREF_ACCEPT_GDPR = "pref_accept_gdpr";
  private static final String PREF_ANONYMOUS_MODE = "pref_anonymous_mode_gdpr";
  private static final String PREF_GDPR_CONFIG_MODE = "pref_gdpr_config_mode";
  private static final String PREF_GDPR_REQUEST_INTERVAL = "pref_gdpr_next_request_time";
  private static final String PREF_GDPR_DIALOG_LAST_SHOW_DATE = "pref_gdpr_dialog_last_show_date";
  private static final String PREF_GDPR_DIALOG_SHOW_NUMBER = "pref_gdpr_dialog_show_number";

  private static final String PREF_FORCE_ENABLE_WORD_TRACE_FOR_XIAOMI =
      "pref_force_enable_word_trace_for_xiaomi";
  private static final String PREF_ENABLE_WORD_TRACE_FOR_XIAOMI =
      "pref_enable_word_trace_for_xiaomi";
  private static final String PREF_FORCE_DISABLE_KOALA_STAT = "pref_force_disable_koala_stat";

  private static final String PREF_NEED_SHOW_PRIVACY_POP = "pref_need_show_privacy_pop";
  private static final String PREF_SHOW_PRIVACY_POP_TIME = "pref_show_privacy_pop_time";

  private static final String PREF_ALLOW_NETWORK = "pref_allow_network";

  /**
   * A single thread runs the mode-change tasks one at a time, in the order setAnonymousMode queued
   * them.
   */
  private ExecutorService executor = Executors.newSingleThreadExecutor();

  /**
   * -1 means not yet read from preferences, 1 enabled, 0 disabled; isAnonymousModeEnabled loads it
   * lazily and setAnonymousMode overwrites it directly.
   */
  private int anonymousModeCache = -1;

  /**
   * Same tri-state as the anonymous cache, loaded lazily by isGdprAccepted and overwritten by
   * setAcceptGdpr.
   */
  private int acceptGdprCache = -1;

  /**
   * volatile so the double-checked locking in getInstance never hands out a partly constructed
   * object.
   */
  private static volatile GdprManager instance = null;
  /**
   * One receiver object is reused so onNormalModeEnabled can unregister exactly the object that
   * was registered.
   */
  private BroadcastReceiver lockScreenReceiver = null;

  private GDPRConfig gdprConfig;

  private GdprManager() {
    // Until a fetch succeeds, the mode comes from the last stored server value (default 0) and the
    // interval is one day, 86,400,000 ms; without an app context the GDPRConfig defaults stay.
    gdprConfig = new GDPRConfig();

    Context context = AppContextHolder.getContext();
    if (context != null) {
      gdprConfig.anonymousMode = PrefUtils.getInt(context, PREF_GDPR_CONFIG_MODE, 0);
      gdprConfig.requestInterval = 24 * 60 * 60 * 1000;
    }
  }

  public static GdprManager getInstance() {
    if (instance == null) {
      synchronized (GdprManager.class) {
        if (instance == null) {
          instance = new GdprManager();
        }
      }
    }
    return instance;
  }

  /*
   * 查询后台配置
   */
  public void fetchGdprConfigIfNeeded(final Context context) {
    if (shouldRequestGdpr(context)) {
      fetchGdprConfig(context);
    }
  }

  private void fetchGdprConfig(final Context context) {
    // Locale, time zone and SIM country go to the server with the request.
    String locale = Locale.getDefault().toString();
    String zone = DeviceUtils.getTimeZoneName();
    String simCountry = DeviceUtils.getSimCountryCode(context);

    RequestManager.getInstance().getApiService()
        .getGdprConfig("1.0.2", String.valueOf(1002), locale, zone, simCountry)
        .enqueue(new RequestManager.ResponseCallback<ResultData<GDPRConfig>>() {
          @Override public void onSuccess(retrofit2.Response<ResultData<GDPRConfig>> response,
              ResultData<GDPRConfig> data) {
            Logger.verbose("fetch gdpr success");
            if (data != null && data.data != null) {
              gdprConfig = data.data;
              // 请求间隔以分钟为单位，无效时默认 1 天
              long interval = data.data.requestInterval * 60 * 1000;
              if (interval <= 0) {
                interval = 24 * 60 * 60 * 1000;
              }

              PrefUtils.putInt(context, PREF_GDPR_CONFIG_MODE, gdprConfig.anonymousMode);
              // Stores an absolute time, now plus interval, which shouldRequestGdpr compares
              // against the current time.
              PrefUtils.putLong(context, PREF_GDPR_REQUEST_INTERVAL,
                  System.currentTimeMillis() + interval);
              int anonymousMode = gdprConfig.anonymousMode;
              Logger.verbose("anonymousMode " + anonymousMode);
              // Modes 0 and 2 force anonymous mode on for users who have not consented, and mode 1
              // turns it off only if the consent dialog was never shown; other values change
              // nothing.
              switch (anonymousMode) {
                case 0:
                case 2:
                  //从未同意隐私政策且未开启无痕模式时，开启无痕模式
                  if (!isGdprAccepted(context) && !isAnonymousModeEnabled(context)) {
                    setAnonymousMode(context, true);
                    registerLockScreenReceiver();
                  }
                  break;
                case 1:
                  if (isAnonymousModeEnabled(context) && getDialogShowNumber(context) == 0) {
                    setAnonymousMode(context, false);
                  }
                  break;
              }
            }
          }

          @Override public void onComplete() {
          }

          @Override public void onUnexpectedError(Throwable t) {
          }
        });
  }

  /**
   * Returns without registering when there is no app context; the filter only carries screen-off
   * events.
   */
  public void registerLockScreenReceiver() {

    Context context = AppContextHolder.getContext();

    if (context == null) {
      return;
    }
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

    if (lockScreenReceiver == null) {
      lockScreenReceiver = new LockScreenReceiver();
    }
    context.registerReceiver(lockScreenReceiver, intentFilter);
  }

  public GDPRConfig getGdprConfig() {
    return gdprConfig;
  }

  /**
   * Checks run in order: feature off gives false whatever is stored, a locked device gives true,
   * otherwise the cached preference, which defaults to true when never written, so a fresh install
   * starts anonymous.
   */
  public boolean isAnonymousModeEnabled(Context context) {
    if (!FeatureFlags.gdprEnabled) return false;
    if (DeviceLockState.isLocked()) return true;
    if (anonymousModeCache == -1) {
      anonymousModeCache = PrefUtils.getBoolean(context, PREF_ANONYMOUS_MODE, true) ? 1 : 0;
    }
    return anonymousModeCache > 0;
  }

  /**
   * The cache is set before queueing the follow-up task, because that task rechecks the mode when
   * it runs; history recording is always the inverse of the mode.
   */
  public void setAnonymousMode(Context context, boolean enabled) {
    anonymousModeCache = enabled ? 1 : 0;
    PrefUtils.putBoolean(context, PREF_ANONYMOUS_MODE, enabled);

    if (enabled) {
      onAnonymousModeEnabled();
    } else {
      onNormalModeEnabled();
    }

    KeyboardManager.getInstance().setRecordHistory(!enabled);
    Logger.verbose("recordHistory " + !enabled);
  }

  public boolean isGdprAccepted(Context context) {
    if (acceptGdprCache == -1) {
      acceptGdprCache = PrefUtils.getBoolean(context, PREF_ACCEPT_GDPR, false) ? 1 : 0;
    }
    return acceptGdprCache > 0;
  }

  /**
   * Accepting consent leaves anonymous mode, and revoking it re-enters anonymous mode through the
   * same path.
   */
  public void setAcceptGdpr(Context context, boolean accept) {
    acceptGdprCache = accept ? 1 : 0;
    PrefUtils.putBoolean(context, PREF_ACCEPT_GDPR, accept);
    Logger.debug("setAcceptGdpr: " + accept);
    setAnonymousMode(context, !accept);
  }

  private void onAnonymousModeEnabled() {
    // The task rechecks the mode when it runs because a later call may have flipped it while
    // queued; only if still anonymous does it disable the analytics agent.
    executor.execute(new Runnable() {
      @Override public void run() {
        Context context = AppContextHolder.getContext();
        if (context == null || !isAnonymousModeEnabled(context)) {
          return;
        }
        Logger.debug("doOnAnonymousMode");
        AnalyticsAgent.enabled = false;
      }
    });
  }

  public void clearUserDataIfAnonymous() {
    if (isClearUserDataEnabled()) {
      KeyboardManager.getInstance().getUserDataManager().clearUserData();
      Logger.verbose("doOnAnonymousMode clearUserData");
    }
  }

  /**
   * 是否清除用户数据
   */
  private boolean isClearUserDataEnabled() {
    return false;
  }

  private void onNormalModeEnabled() {
    // The context is captured on the calling thread; the task exits if anonymous mode was turned
    // back on before it ran, but only when the GDPR feature is on.
    final Context appContext = AppContextHolder.getContext();
    executor.execute(new Runnable() {
      @Override public void run() {
        if (appContext == null || (FeatureFlags.gdprEnabled && anonymousModeCache > 0)) {
          return;
        }
        Logger.debug("doOnNormalMode");

        // Unregisters the screen-off receiver and clears the field so a later
        // registerLockScreenReceiver creates a fresh one.
        if (lockScreenReceiver != null) {
          appContext.unregisterReceiver(lockScreenReceiver);
          lockScreenReceiver = null;
        }

        // Settings reload, config fetch and user dictionary creation are skipped while the device
        // is locked.
        if (!DeviceLockState.isLocked()) {
          SettingsRegistry.getInstance().reload(KeyboardType.PRIMARY);
          ConfigManager.getInstance().fetchConfig(appContext, true);
          KeyboardManager.getInstance().getUserDataManager().createUserDict();
          Logger.verbose("doOnNormalMode createUserDict");
        }
      }
    });
  }

  /**
   * Example: feature on, GDPR region, network permitted, not accepted, dialog shown 2 times,
   * online, and now past the stored time gives true; after consent or a third showing it always
   * gives false. The default stored time 0 lets the first check pass.
   */
  private boolean shouldRequestGdpr(Context context) {
    if (!FeatureFlags.gdprEnabled) {
      return false;
    }

    if (!NetworkUtils.isGdprRegion(context)) {
      return false;
    }

    if (!isNetworkPermitted(context)) {
      return false;
    }

    if (!isGdprAccepted(context) && getDialogShowNumber(context) < 3) {

      if (!NetworkUtils.isNetworkAvailable(context)) {
        return false;
      }

      long nextRequestTime = PrefUtils.getLong(context, PREF_GDPR_REQUEST_INTERVAL, 0L);
      if (System.currentTimeMillis() < nextRequestTime) {
        return false;
      }
      return true;
    }
    return false;
  }

  public void recordDialogShown() {
    // Saves today's date and increments the count, which gates shouldRequestGdpr (below 3) and the
    // mode 1 branch of the fetch (equal to 0).
    PrefUtils.putString(AppContextHolder.getContext(), PREF_GDPR_DIALOG_LAST_SHOW_DATE, DateUtils.getCurrentDate());
    int showNumbers = PrefUtils.getInt(AppContextHolder.getContext(), PREF_GDPR_DIALOG_SHOW_NUMBER, 0) + 1;
    PrefUtils.putInt(AppContextHolder.getContext(), PREF_GDPR_DIALOG_SHOW_NUMBER, showNumbers);
  }

  public void decreaseDialogShowNumber() {
    int showNumbers = PrefUtils.getInt(AppContextHolder.getContext(), PREF_GDPR_DIALOG_SHOW_NUMBER, 0) - 1;
    // Clamped at zero: a count of 1 becomes 0, and a count of 0 stays 0 instead of going to -1.
    PrefUtils.putInt(AppContextHolder.getContext(), PREF_GDPR_DIALOG_SHOW_NUMBER, showNumbers <= 0 ? 0 : showNumbers);
  }

  public int getDialogShowNumber(Context context) {
    return PrefUtils.getInt(context, PREF_GDPR_DIALOG_SHOW_NUMBER, 0);
  }

  /**
   * Only acts in a GDPR region; any failure, including no activity able to open the page, is
   * swallowed.
   */
  public void openPrivacyPolicy(Context context) {
    try {
      if (!NetworkUtils.isGdprRegion(context)) {
        return;
      }

      String locale = "en";
      try {
        Locale l = Locale.getDefault();
        if (l != null) {
          // Builds language-country, e.g. "fr-FR"; "en" stays if the default locale cannot be
          // read.
          locale = l.getLanguage() + "-" + l.getCountry();
        }
      } catch (Exception e) {
      }

      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      Uri content_url = Uri.parse("http://www.privacy-portal.example/oem/privacy/?lang=" + locale);
      intent.setData(content_url);
      // NEW_TASK is required because the context may not be an Activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
    }
  }

  /**
   * 打开数据收集政策
   */
  public void openDataCollectPolicy(Context context) {
    try {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      Uri content_url = Uri.parse("http://www.privacy-portal.example/oem/datacollectpolicy/");
      intent.setData(content_url);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
    }
  }

  /**
   * Clears the pending-popup flag and records when it was shown.
   */
  public void markPrivacyPopShown(Context context) {
    PrefUtils.putBoolean(context, PREF_NEED_SHOW_PRIVACY_POP, false);
    PrefUtils.putLong(context, PREF_SHOW_PRIVACY_POP_TIME, System.currentTimeMillis());

  }

  /**
   * With the switch feature off, word trace is always on; otherwise it is on if either the forced
   * or the user preference is set.
   */
  public boolean isWordTraceEnabled(Context context) {
    if (!FeatureFlags.wordTraceSwitchEnabled) return true;

    return hasForcedWordTrace(context);
  }

  /**
   * Persists the choice first, then pushes it into the settings service.
   */
  public void setWordTraceEnabled(Context context, boolean enabled) {
    saveWordTracePref(context, enabled);
    applyWordTraceSetting(enabled);
  }

  public void saveWordTracePref(Context context, boolean enabled) {
    PrefUtils.putBoolean(context, PREF_ENABLE_WORD_TRACE_FOR_XIAOMI, enabled);
  }

  public void applyWordTraceSetting(boolean enabled) {
    SettingsService service = (SettingsService) SettingsRegistry.getService(KeyboardType.SETTINGS);
    service.setEmojiPrediction(enabled);
  }

  public void applyForcedWordTrace(boolean enabled) {
    SettingsService service = (SettingsService) SettingsRegistry.getService(KeyboardType.SETTINGS);
    service.setGdprAccepted(enabled);
  }

  /**
   * 隐私弹框关闭时调用
   */
  public void onPrivacyPopDismiss(Context context) {
    // The permission is stored first because isNetworkAllowedForStats reads it when consent is
    // required; the analytics agent then gets the updated answer.
    allowNetwork(context);

    AnalyticsAgent.allowNetwork = isNetworkAllowedForStats(context);
    Logger.debug("onPrivacyPopDismiss Agent.setAllowNetwork: " + GdprManager.getInstance().isNetworkAllowedForStats(context));
  }

  public void setForceWordTrace(Context context, boolean enable) {
    PrefUtils.putBoolean(context, PREF_FORCE_ENABLE_WORD_TRACE_FOR_XIAOMI, enable);
  }

  /**
   * The analytics agent's network permission is recomputed right away so the new value takes
   * effect without restart.
   */
  public void setForceDisableKoalaStat(Context context, boolean disable) {
    PrefUtils.putBoolean(context, PREF_FORCE_DISABLE_KOALA_STAT, disable);

    AnalyticsAgent.allowNetwork = isNetworkAllowedForStats(context);
    Logger.debug("setForceDisableKoalaStat Agent.setAllowNetwork: " + GdprManager.getInstance().isNetworkAllowedForStats(context));
  }

  private boolean hasForcedWordTrace(Context context) {
    // isForceEnableWordTrace && open state
    if (PrefUtils.getBoolean(context, PREF_FORCE_ENABLE_WORD_TRACE_FOR_XIAOMI, false)) {
      return true;
    }
    // open state
    return PrefUtils.getBoolean(context, PREF_ENABLE_WORD_TRACE_FOR_XIAOMI, false);
  }

  /**
   * 是否允许上传埋点数据
   */
  public boolean isNetworkAllowedForStats(Context context) {
    // A locked device or the force-disable preference blocks upload; otherwise the answer is the
    // same as isNetworkPermitted.
    if (DeviceLockState.isLocked()) return false;
    if (PrefUtils.getBoolean(context, PREF_FORCE_DISABLE_KOALA_STAT, false)) return false;
    return isNetworkPermitted(context);
  }

  /**
   * 是否允许联网
   */
  public boolean isNetworkPermitted(Context context) {
    // Locked gives false; builds that require consent use the stored allow flag (default false),
    // builds restricted to a region use the region check, others allow. The consent flag is
    // checked first, so the region flag is ignored when both are set.
    if (DeviceLockState.isLocked()) return false;
    if (FeatureFlags.requireNetworkConsent) {
      return PrefUtils.getBoolean(context, PREF_ALLOW_NETWORK, false);
    } else if (FeatureFlags.restrictNetworkToGdprRegion) {
      return NetworkUtils.isGdprRegion(context);
    }
    return true;
  }

  public void allowNetwork(Context context) {
    PrefUtils.putBoolean(context, PREF_ALLOW_NETWORK, true);
  }
}
