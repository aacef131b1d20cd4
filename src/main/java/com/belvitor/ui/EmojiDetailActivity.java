package com.belvitor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.manager.SetupWizardManager;
import com.belvitor.model.app.Item;

/**
 * Detail screen of an online emoji style: its preview and a download button that opens the
 * style's download link (an emoji pack APK).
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
            if (!hasPermission(item.downloadUrl, null)) {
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
