/*
 * Builds the auto-correction settings screen, adding one threshold list per built-in dictionary
 * language at runtime. The static XML supplies a hidden demo list, whose dependency key is copied
 * onto each generated list. Each generated ListPreference is persisted under
 * "<locale>_auto_correction_threshold". Each change is reported to analytics and flagged as a
 * user-changed config before it is accepted. The host activity's floating button is hidden when
 * the view is created and shown again on detach, if the host is a SettingsActivity.
 */
package com.belvitor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.config.PropertiesUpdater;
import com.belvitor.inputmethod.stats.EventReporter;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.SubtypeManager;
import com.belvitor.ui.SettingsActivity;

public class AutoCorrectSettingsFragment extends PreferenceFragmentCompat {

    private PreferenceClickListener listener;

    public static AutoCorrectSettingsFragment newInstance() {
        return new AutoCorrectSettingsFragment();
    }

    public AutoCorrectSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.primary_bg);

        setDividerHeight(0);

        // If the host is not a SettingsActivity, the cast throws and the exception is only
        // printed, so the screen still works in other activities.
        try {
            ((SettingsActivity) getActivity()).hideFab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final SubtypeManager subtypeManager = SubtypeManager.getInstance();
        final ListPreference autoCorrectDemo = ((ListPreference) findPreference("pref_key_demo"));
        // The demo entry is never shown; it stays only as a template whose dependency the
        // per-language lists copy.
        autoCorrectDemo.setVisible(false);

        // With no subtype manager or no built-in subtypes, the screen shows only what the XML
        // defines.
        if (subtypeManager != null && subtypeManager.getBuiltinSubtypes() != null) {
            // For each language that we have a dictionary, add a preference.
            for (DictionaryInfo info : subtypeManager.getBuiltinSubtypes()) {
                final String locale = info.getLocale();
                // For a locale "en_US" the key becomes "en_US_auto_correction_threshold", so each
                // language keeps its own stored threshold.
                final String prefKey = locale + "_auto_correction_threshold";
                final ListPreference listPreference = new ListPreference(getContext());
                listPreference.setKey(prefKey);
                listPreference.setPersistent(true);
                // The title is the dictionary's display name, while the summary below is the
                // platform's localized name for the same locale.
                listPreference.setTitle((CharSequence) info.getDisplayName());
                final String summary = SubtypeLocaleUtils.getSubtypeLocaleDisplayName(getContext(), info.getLocale());
                // Entries are the visible labels and entry values are the stored strings;
                // logAutoCorrectSetting expects those values to be "0" to "3".
                listPreference.setEntries(R.array.auto_correction_threshold_modes);
                listPreference
                        .setEntryValues(R.array.auto_correction_threshold_mode_indexes);
                // Preselects the second entry of the value array on the newly created list.
                listPreference.setValueIndex(1);
                // Each generated list is enabled or disabled along with whatever preference the
                // demo entry depends on.
                listPreference.setDependency(autoCorrectDemo.getDependency());
                listPreference.setSummary((CharSequence) summary);
                listPreference.setNegativeButtonText(R.string.cancel);
                listPreference
                        .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(
                                    Preference pf, Object nv) {
                                // ListPreference delivers its new value as a String, so this cast
                                // holds for these lists.
                                logAutoCorrectSetting(pf, (String) nv);
                                // Records under this key that the user changed auto-correction
                                // themselves.
                                PropertiesUpdater
                                        .markUserChangedConfig(
                                                AppContextHolder
                                                        .getContext(),
                                                "sp_user_changed_config_auto_correction");
                                // Returning true lets the new value be stored; false would discard
                                // the user's choice.
                                return true;
                            }

                        });
                // Generated lists are appended after the entries inflated from XML, in the order
                // getBuiltinSubtypes returns them.
                getPreferenceScreen().addPreference(listPreference);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement PreferenceClickListener makes this cast throw
        // ClassCastException.
        listener = (PreferenceClickListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

        // Same guarded cast as in onViewCreated, restoring the button hidden there.
        try {
            ((SettingsActivity) getActivity()).showFab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.prefs_auto_correct_settings);
    }


    /**
     * Maps the stored index "0" to "3" to a readable state. Any other value is reported without a
     * state, and the language is added only when autoCorrectState.getTitle() is non-null.
     */
    private void logAutoCorrectSetting(Preference autoCorrectState, String newState) {
        Analytics.EventParams params = Analytics.createParams();
        String val = null;
        switch (newState) {
            case "0": val = "off"; break;
            case "1": val = "modest"; break;
            case "2": val = "aggressive"; break;
            case "3": val = "very aggressive"; break;
            default: break;
        }
        if (null != val) {
            params.put("state", val);
        }
        if (null != autoCorrectState.getTitle()) {
            params.put("language", autoCorrectState.getTitle().toString());
        }
        // For example, choosing value "2" on a list titled "English" reports state "aggressive"
        // with language "English" under the "settings_adv_settings" / "auto_correct" event.
        EventReporter.report(AppContextHolder.getContext(),
                "settings_adv_settings", "auto_correct", "item", params);
    }

}
