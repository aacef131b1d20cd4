/*
 * Shows or hides a tip banner whose button opens a fixed external package, based on a show window
 * kept in preferences. When the tip may show, the button launches that package if it is installed;
 * otherwise it only checks whether it was downloaded. Either way it logs a click event to two
 * analytics sinks. A successful launch or a completed download pushes the window forward by a day
 * and hides the IME window.
 */
package com.belvitor.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.analytics.Analytics;
import com.belvitor.analytics.Analytics.EventParams;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.manager.RequestLogger;
import com.belvitor.util.AppInstallUtils;
import com.belvitor.util.PackageUtils;
import com.belvitor.util.PrefUtils;

import java.util.concurrent.TimeUnit;

public class CleanTipView extends RelativeLayout {

    private TextView tipButton;

    public CleanTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CleanTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_clean_tip,this);
        tipButton = (TextView) findViewById(R.id.tips_button);
        showTip(context);
    }


    public void showTip(final Context context) {

        // The click listener is attached only when the tip is visible; shouldShowTip may write to
        // preferences, so each call can move the window.
        if (shouldShowTip(context)) {
            setVisibility(VISIBLE);
            tipButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventParams params = Analytics.createParams();
                    Intent intent;
                    if (PackageUtils.isInstalled(context, "com.booster.master.cleaner.cooler.oem")) {
                        intent = context.getPackageManager().getLaunchIntentForPackage("com.booster.master.cleaner.cooler.oem");
                        if (null != intent) {
                            // Starting an activity from a non-activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                context.startActivity(intent);
                                // The snooze happens only after a successful start; any exception
                                // is dropped, and the tip is not snoozed.
                                snoozeTip(context);
                            } catch (Exception e) {

                            }
                        }
                        // "open" is recorded whenever the package is installed, even if there was
                        // no launch intent or the start failed.
                        params.put("desc", "open");
                    }
                    else {
                        // No install is started here; the tip is snoozed only if the package has
                        // already been downloaded.
                        if (AppInstallUtils.isDownloaded(context,"com.booster.master.cleaner.cooler.oem")) {
                            snoozeTip(context);
                        }
                        params.put("desc", "download");
                    }
                    EventBridge.endEventFull(AppContextHolder.getContext(), "clean", "click_icon", "click", params);
                    RequestLogger.getInstance().logEventWithBundleAndFlags("cleanclick_icon", params.toBundle(), 2);
                }
            });
        }
        else {
            setVisibility(GONE);
        }
    }

    /**
     * Example: the tip shows from start T to T+24h; a check at T+30h moves the start to T+48h and
     * hides the tip, and a check at T+50h shows it again until T+72h, so days shown roughly
     * alternate with days hidden.
     */
    private boolean shouldShowTip(Context context) {

        long tipStartTime = PrefUtils.getLong(context, "pref_can_show_clean_tip_start_time",0);

        // 0 means no window is stored yet: the current time becomes the start, and the tip shows.
        if (tipStartTime == 0) {
            PrefUtils.putLong(context, "pref_can_show_clean_tip_start_time",System.currentTimeMillis());
            return true;
        }
        else {
            long delt = System.currentTimeMillis() - tipStartTime;
            // A start in the future, set by a snooze or by the roll-forward below, keeps the tip
            // hidden until that time.
            if (delt < 0) {
                return false;
            }
            if (delt < TimeUnit.DAYS.toMillis(1)) {
                return true;
            }
            else {
                // The start is advanced by two days from the old start, not from now.
                PrefUtils.putLong(context, "pref_can_show_clean_tip_start_time", tipStartTime + 2 * TimeUnit.DAYS.toMillis(1));
                return false;
            }
        }
    }

    private void snoozeTip(Context context) {
        // Sets the start one day ahead, so the tip stays hidden for a day and then shows for the
        // next; the IME window is also closed.
        PrefUtils.putLong(context, "pref_can_show_clean_tip_start_time", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        LatinIME.getInstance().hideWindow();
    }

}
