/*
 * Shows the account preferences from the prefs_account XML and forwards clicks on the backup,
 * restore and sign-out entries to the hosting activity, which must implement
 * PreferenceClickListener. While resumed, the activity title shows the account name from
 * UserDictSync. On stop, the title goes back to the settings title.
 */
package com.belvitor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import com.mm.vict.inputmethod.R;
import com.belvitor.http.UserDictSync;
import com.belvitor.preference.SeekBarPreference;

public class AccountSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

    /**
     * Holds the host activity, cast in onAttach and cleared in onDetach; onPreferenceClick uses it
     * without a null check.
     */
    private PreferenceClickListener listener;

    public static AccountSettingsFragment newInstance() {
        return new AccountSettingsFragment();
    }

    public AccountSettingsFragment() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.dialog_bg);

        setDividerHeight(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The preferences exist here because onCreatePreferences has already inflated the XML;
        // findPreference returns null for a key the XML lacks, which would throw on this call.
        findPreference("pref_backup").setOnPreferenceClickListener(this);
        findPreference("pref_restore").setOnPreferenceClickListener(this);
        findPreference("pref_sign_out").setOnPreferenceClickListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.prefs_account);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // SeekBarPreference opens its own dialog; every other type falls back to the support
        // library's dialog handling.
        if (preference instanceof SeekBarPreference) {
            ((SeekBarPreference) preference).showDialog((Fragment) this);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement PreferenceClickListener makes this cast throw
        // ClassCastException at attach time.
        listener = (PreferenceClickListener) context;
    }



    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        String name = UserDictSync.getAccountName();
        getActivity().setTitle(name);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the account-name title set in onResume, so the host shows the generic settings
        // title after this screen.
        getActivity().setTitle(R.string.setting_settings);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Passes this fragment along so the host can tell which screen sent the click; returning
        // true marks the click handled whatever the host returns.
        listener.onFragmentPreferenceClick(this, preference);
        return true;
    }
}
