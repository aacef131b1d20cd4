package com.belvitor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.manager.SetupWizardManager;
import com.belvitor.model.app.Item;
import com.belvitor.service.TTFEmojiDownloadService;

/**
 * Detail screen of an online emoji style: its preview and a download button. A TTF emoji pack
 * (a .7z link) is downloaded, unpacked and applied by TTFEmojiDownloadService, whose status
 * broadcasts set the button; any other link (an emoji pack APK) is opened.
 */
public class EmojiDetailActivity extends BaseDetailActivity<Item> {

    private Item item;

    public static Intent createItemIntent(Context context, Item item, String source) {
        Intent intent = new Intent(context, EmojiDetailActivity.class);
        intent.putExtra("key_item", item);
        intent.putExtra("key_source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = getIntent().getParcelableExtra("key_item");
        if (item == null) {
            finish();
            return;
        }
        displayName = item.key;
        setItemTitle(item.name);
        bindDetail(getApplicationContext(), item.name, item.image, item.pkgName, null);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(downloadButton) && item != null && !TextUtils.isEmpty(item.downloadUrl)) {
            if (SetupWizardManager.getInstance().shouldShowStepTwo(this)) {
                SetupWizardManager.getInstance().showStepTwo(this);
                return;
            }
            if (item.downloadUrl.endsWith(".7z")) {
                downloadButton.setEnabled(false);
                TTFEmojiDownloadService.start(this, item.downloadUrl, item.name);
            } else if (!hasPermission(item.downloadUrl, null)) {
                showSnackbar(R.string.error_start_activity_url);
            } else {
                supportFinishAfterTransition();
            }
            Analytics.EventParams params = Analytics.newParams();
            params.put("n", itemName);
            params.put("from", source);
            EventBridge.endEventFull(this, getEventName(), "download", "item", params);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver,
                new IntentFilter("com.nordara.action.TTF_EMOJI_DOWNLOAD_STATUS_CHANGED"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
    }

    /**
     * Status 1: the pack is applied; 3: it failed or was cancelled, and it can be downloaded again.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (item == null || !TextUtils.equals(item.downloadUrl, intent.getStringExtra("url"))) {
                return;
            }
            int status = intent.getIntExtra("status", -1);
            if (status == 1) {
                downloadButton.setText(R.string.applied);
            } else if (status == 3) {
                downloadButton.setEnabled(true);
                downloadButton.setText(R.string.download);
                if (intent.getBooleanExtra("show_tip", false)) {
                    Toast.makeText(EmojiDetailActivity.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public String getTrackingLabel() {
        return displayName;
    }

    @Override
    public String getScreenName() {
        return "EmojiDetail";
    }

    @Override
    protected String getEventName() {
        return "emoji_detail";
    }

    @Override
    protected boolean hasDesigner() {
        return false;
    }

    @Override
    protected void setItemTitle(String title) {
        setTitle(title);
    }
}
