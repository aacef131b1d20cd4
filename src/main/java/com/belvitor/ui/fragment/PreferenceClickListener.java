/*
 * Callback for a host activity to receive preference clicks from its fragments, along with the
 * fragment that sent them.
 */
package com.belvitor.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;

public interface PreferenceClickListener {
    boolean onFragmentPreferenceClick(Fragment fragment, Preference preference);
}
