/*
 * Shows the about screen: a toolbar with an Up button, the version text, an optional privacy
 * policy entry and an open source license entry. The privacy entry is hidden or wired to onClick
 * depending on a feature flag. A license tap opens a web page whose lang parameter comes from the
 * default locale.
 */
package com.belvitor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.manager.GdprManager;

import java.util.Locale;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is only set when the toolbar became the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.title_about);
        }
        TextView version = (TextView) findViewById(R.id.version_tv);
        String versionName = "1.0.2";
        version.setText(versionName);
        // Make the View describe the version number as a word instead of a number
        version.setContentDescription(encodeDots(versionName));

        View privacyPolicyView = findViewById(R.id.privacy_policy);
        // When the flag is set the entry is hidden and gets no click listener, so onClick never
        // sees its id.
        if (FeatureFlags.HIDE_PRIVACY_POLICY) {
            privacyPolicyView.setVisibility(View.GONE);
        } else {
            privacyPolicyView.setVisibility(View.VISIBLE);
            privacyPolicyView.setOnClickListener(this);
        }
        findViewById(R.id.open_source_license).setOnClickListener(this);
    }

    private String encodeDots(String version) {
        // The dot is escaped because replaceAll takes a regex, where an unescaped "." would match
        // every character.
        return version.replaceAll("\\.", "dot");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes this screen directly instead of going to a parent activity.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getScreenName() {
        return "AboutActivity";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.privacy_policy:
                GdprManager.getInstance().openPrivacyPolicy(this);
                break;
            case R.id.open_source_license:
                try {
                    // Falls back to "en" if reading the locale fails. Example: a US English locale
                    // gives "en-US", and a locale with no country gives "en-".
                    String lang_country = "en";
                    try {
                        Locale locale = Locale.getDefault();
                        if (locale != null) {
                            lang_country = locale.getLanguage() + "-" + locale.getCountry();
                        }
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://www.vendor.example/oem/open_source_license/?lang="+lang_country);
                    intent.setData(content_url);
                    // NEW_TASK launches the viewer in its own task. Any exception, such as having
                    // no app to handle the link, is swallowed and the tap does nothing.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
        }
    }
}
