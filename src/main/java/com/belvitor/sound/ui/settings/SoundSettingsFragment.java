package com.belvitor.sound.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.sound.ui.chooser.SoundChooserFragment;
import com.belvitor.ui.TrackedFragment;

/**
 * The sound module's page in the local content screen: the key sound list of the sound chooser,
 * where a pick sets the keyboard's key sound.
 */
public class SoundSettingsFragment extends TrackedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setId(R.id.fragment_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new SoundChooserFragment()).commit();
        }
    }
}
