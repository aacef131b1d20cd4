/*
 * Hosts the account settings fragment and acts on three of its preference clicks: back up the user
 * dictionary, restore it, or sign out. It is also the UserDictSync callback. isBusy reports the
 * activity as busy once it is destroyed, and handleMessage maps result codes to toasts. The
 * floating action button from the shared layout is hidden.
 */
package com.belvitor.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.mm.vict.inputmethod.R;
import com.belvitor.http.UserDictSync;
import com.belvitor.ui.fragment.AccountSettingsFragment;
import com.belvitor.ui.fragment.PreferenceClickListener;

public class AccountActivity extends BaseActivity implements UserDictSync.SyncCallback, PreferenceClickListener {
    /**
     * Kept so the same instance added in onCreate can be reached later; it is assigned once per
     * onCreate.
     */
    private AccountSettingsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        fragment = AccountSettingsFragment.newInstance();
        if (fragment != null) {
            // replace with the class name as tag means a recreated activity swaps in a fresh
            // fragment instead of stacking a second one.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, fragment.getClass().getName())
                    .commit();
        }

        View fab = findViewById(R.id.fab);
        // The shared settings layout includes a FAB that this screen does not use.
        fab.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it behaves exactly like the system back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getScreenName() {
        return "Account";
    }

    @Override
    public boolean onFragmentPreferenceClick(Fragment fragment, Preference preference) {
        // Keys are compared ignoring case. Backup and restore only start when UserDictSync reports
        // a valid account, but the click counts as handled either way.
        if (preference.getKey().equalsIgnoreCase("pref_backup")) {
            if (UserDictSync.isAccountValid(this)) {
                UserDictSync.backupUserDict(this);
            }
            return true;
        } else if (preference.getKey().equalsIgnoreCase("pref_restore")) {
            if (UserDictSync.isAccountValid(this)) {
                UserDictSync.restoreUserDict(this);
            }
            return true;
        } else if (preference.getKey().equalsIgnoreCase("pref_sign_out")) {
            // After logout the back stack is popped and the activity is closed, so the settings
            // for the old account are not shown again.
            UserDictSync.logout();
            getSupportFragmentManager().popBackStack();
            finish();
            return true;
        }
        // Returning false lets the fragment handle all other preferences itself.
        return false;
    }

    @Override
    public boolean isBusy() {
        // Tied to the destroyed flag from BaseActivity: true only after onDestroy has begun.
        return isActivityDestroyed();
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 3 and 4 show backup success and failure toasts, and 5 and 6 show restore success
        // and failure toasts. Any other code is ignored.
        switch (msg.what) {
            case 3:
                Toast.makeText(this, getString(R.string.user_toast_successful_backup), Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(this, getString(R.string.user_toast_failed_backup), Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(this, getString(R.string.user_toast_successful_restore), Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Toast.makeText(this, getString(R.string.user_toast_failed_restore), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
