/*
 * Hosts the settings pages in one container. It shows SettingsFragment by default, or a page named
 * by the ":android:show_fragment" extra when that name passes the allow-list. Subpages opened from
 * preference clicks are added on the back stack over the root page, and a back-stack listener
 * hides or exposes the root page to accessibility as they change. Results for permission request 2
 * either enable weather suggestions or show a permission dialog. A floating button opens the theme
 * try screen and can be shown or hidden by the pages.
 */
package com.belvitor.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.android.inputmethod.latin.settings.PlatformSettingsFragment;
import com.android.inputmethod.latin.userdictionary.UserDictionarySettingsFragment;
import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.subtype.SubtypeManager;
import com.belvitor.ui.fragment.AutoCorrectSettingsFragment;
import com.belvitor.ui.fragment.PreferenceClickListener;
import com.belvitor.ui.fragment.SettingsFragment;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.PermissionUtils;

import java.util.HashSet;
import java.util.Set;

public class SettingsActivity extends BaseActivity implements View.OnClickListener,
        PreferenceClickListener {
    /**
     * Set only when the default page is shown; it stays null when a named page is launched, so its
     * users check for null.
     */
    private SettingsFragment settingsFragment;
    private View fabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Fragment fragment = null;
        String showFragmentName = getIntent().getStringExtra(":android:show_fragment");
        // An empty name or one not on the allow-list falls back to the default root page.
        if (TextUtils.isEmpty(showFragmentName) || !isAllowedFragment(showFragmentName)) {
            fragment = SettingsFragment.newInstance();
            settingsFragment = (SettingsFragment) fragment;
        } else {
            // For the platform page, fragment stays null, so the support transaction below is
            // skipped. A page like SettingsFragment given by name is built here too, which leaves
            // settingsFragment null.
            if (showFragmentName.equalsIgnoreCase(PlatformSettingsFragment.class.getName())) {
                // Framework (non-support) fragments go through the platform fragment manager
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, android.app.Fragment.instantiate(this, showFragmentName), PlatformSettingsFragment.class.getName())
                        .commitAllowingStateLoss();
            } else {
                fragment = Fragment.instantiate(this, showFragmentName);
            }

        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, fragment.getClass().getName())
                    .commit();
        }
        // Runs on every push or pop, so the root page's accessibility follows the back-stack
        // depth.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (settingsFragment != null && settingsFragment.getView() != null) {
                    settingsFragment.getView().setImportantForAccessibility(getAccessibilityMode());
                }
            }
        });
        fabView = findViewById(R.id.fab);
        // The button's starting visibility comes from KeyboardManager; hideFab and showFab change
        // it later.
        if (KeyboardManager.getInstance().shouldShowThemeTry()) {
            fabView.setVisibility(View.VISIBLE);
        } else {
            fabView.setVisibility(View.GONE);
        }
        fabView.setOnClickListener(this);
    }

    // Only these settings pages may be opened through the launch intent
    private static boolean isAllowedFragment(String name) {
        // Exact, case-sensitive match, so the equalsIgnoreCase check in onCreate only ever sees
        // names that already match exactly.
        return PlatformSettingsFragment.class.getName().equals(name)
                || SettingsFragment.class.getName().equals(name)
                || AutoCorrectSettingsFragment.class.getName().equals(name)
                || UserDictionarySettingsFragment.class.getName().equals(name);
    }

    // Hides the root settings page from accessibility while another page is on the back stack
    private int getAccessibilityMode() {
        // Below API 19 the hiding mode is not available, so the root stays exposed (YES) at any
        // depth there.
        return getSupportFragmentManager().getBackStackEntryCount() > 0
                ? Build.VERSION.SDK_INT >= 19 ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                : View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_YES;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, popping an open subpage before leaving the
        // activity.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getScreenName() {
        return "Settings";
    }

    private void showFragment(Fragment fragment) {
        // Adding rather than replacing keeps the root page alive underneath, and back pops back to
        // it.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, fragment.getClass().getName())
                .addToBackStack("SettingsActivity")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    @Override
    public boolean onFragmentPreferenceClick(Fragment fragment, Preference preference) {
        // The auto-correct page opens only when there is at least one active subtype; otherwise
        // the click falls through and returns false.
        if (preference.getKey().equalsIgnoreCase("pref_auto_correct_settings")) {
            SubtypeManager subtypeManager = SubtypeManager.getInstance();
            if (subtypeManager != null && subtypeManager.getActiveSubtypes() != null
                    && subtypeManager.getActiveSubtypes().size() > 0) {
                showFragment(AutoCorrectSettingsFragment.newInstance());
                return true;
            }
        } else if (preference.getKey().equals("custom_input_styles")) {
            // For custom input styles, the page class is taken from the preference's own fragment
            // attribute.
            showFragment(Fragment.instantiate(this, preference.getFragment()));
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled here; an empty result array is ignored.
        if (requestCode == 2) {
            if (permissions.length == 0) {
                return;
            }
            Set<String> denyPermissions = new HashSet<>();
            // Splits the results: granted ones are recorded, denied ones are collected.
            for (int i = 0; i < permissions.length; i++) {
                if (ErrorLogger.isLoggable(PermissionUtils.TAG)) {
                    Log.v(PermissionUtils.TAG, String.format("permission[%1$s] has granted[%2$s]", permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
                }

                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denyPermissions.add(permissions[i]);
                } else {
                    PermissionUtils.recordGranted(this, permissions[i]);
                }
            }
            // Weather suggestion is enabled only if every permission was granted and the root page
            // exists; any denial shows the permission dialog instead.
            if (denyPermissions.size() == 0) {
                if (settingsFragment != null) {
                    settingsFragment.setWeatherSuggestionEnabled(true);
                }
            } else {
                showPermissionDialog(null, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            startActivity(ThemeTryActivity.createIntent(v.getContext(), "settings"));
        }
    }

    public void hideFab() {
        // Changes visibility only when the current state differs, and does nothing before onCreate
        // has assigned the view.
        if (fabView != null && fabView.getVisibility() == View.VISIBLE) {
            fabView.setVisibility(View.GONE);
        }
    }

    public void showFab() {
        if (fabView != null && fabView.getVisibility() == View.GONE) {
            fabView.setVisibility(View.VISIBLE);
        }
    }
}
