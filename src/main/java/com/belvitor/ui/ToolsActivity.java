/*
 * Shows a toolbar screen with a text block of build details, and closes through the toolbar's home
 * button.
 */
package com.belvitor.ui;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.MenuItem;

import com.mm.vict.inputmethod.R;
import com.belvitor.channel.ChannelInfo;

public class ToolsActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatTextView info = (AppCompatTextView) findViewById(R.id.info);
        info.setText(buildInfoText());
    }

    /**
     * Package name, version and version code are fixed text; only the channel is read from
     * ChannelInfo.DEFAULT_CHANNEL. Any Throwable while building replaces the whole result with
     * "error".
     */
    private String buildInfoText() {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("PackageName = com.mm.vict.inputmethod\n");
            sb.append("Version = 1.0.2\n");
            sb.append("VersionCode = 1002\n");
            sb.append("Channel = ").append(ChannelInfo.DEFAULT_CHANNEL).append('\n');
        } catch (Throwable e) {
            e.printStackTrace();
            return "error";
        }
        return sb.toString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tools;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button calls supportFinishAfterTransition(), and the event still passes to super afterwards.
            supportFinishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getScreenName() {
        return "Tools";
    }
}
