package com.android.inputmethod.latin.settings;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.vict.inputmethod.R;

/**
 * Framework fragment with links to the keyboard settings the platform owns: the input method list
 * and the personal dictionary.
 */
public class PlatformSettingsFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_platform_settings, container, false);
        view.findViewById(R.id.platform_input_methods).setOnClickListener(this);
        view.findViewById(R.id.platform_user_dictionary).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String action = v.getId() == R.id.platform_input_methods
                ? Settings.ACTION_INPUT_METHOD_SETTINGS : Settings.ACTION_USER_DICTIONARY_SETTINGS;
        try {
            startActivity(new Intent(action));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
