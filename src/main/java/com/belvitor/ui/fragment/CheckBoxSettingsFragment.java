/*
 * Shows three checkboxes bound to the keyboard SettingsService fetched from SettingsRegistry under
 * KeyboardType.SETTINGS: the first for vibration, the second for sound, the third for key popups.
 * Each click writes the new state to the service at once. onResume reads the service back into the
 * boxes, so they reflect changes made elsewhere. Before detaching, the fragment writes checkbox
 * states to the service once more.
 */
package com.belvitor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.ui.TrackedFragment;

public class CheckBoxSettingsFragment extends TrackedFragment {
    /**
     * The three box fields are set in onCreateView and are used in onResume and onDetach, so those
     * callbacks rely on the view having been created.
     */
    private CheckBox firstCheckBox;
    private CheckBox secondCheckBox;
    private CheckBox thirdCheckBox;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.activity_checkbox, container, false);

        firstCheckBox = view.findViewById(R.id.checkBox1);
        secondCheckBox = view.findViewById(R.id.checkBox2);
        thirdCheckBox = view.findViewById(R.id.checkBox3);
        // Looked up once per view creation and captured by all three click listeners below.
        final SettingsService settingsService = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);

        firstCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its OnClickListener runs, so isChecked already
                // gives the state the user just chose.
                settingsService.setVibrateOn(firstCheckBox.isChecked());
            }
        });

        secondCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsService.setSoundOn(secondCheckBox.isChecked());
            }
        });

        thirdCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsService.setPopupOn(thirdCheckBox.isChecked());
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched again rather than kept in a field, so each resume reads whatever instance the
        // registry holds now.
        final SettingsService settingsService = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        // setChecked does not fire OnClickListener, so syncing the boxes here writes nothing back
        // to the service.
        firstCheckBox.setChecked(settingsService.isVibrateOn());
        secondCheckBox.setChecked(settingsService.isSoundOn());
        thirdCheckBox.setChecked(settingsService.isPopupOn());
        updateCheckBoxes();
        refreshState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private synchronized void refreshState() {
    }

    private void updateCheckBoxes() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing VisibilityListener is passed on; setVisibilityListener in this
        // class keeps nothing.
        if (context instanceof VisibilityListener) {
            this.setVisibilityListener((VisibilityListener) context);
        }
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach while the checkbox fields still point at the last inflated
        // views.
        SettingsService settingsService = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        // Saves the vibration state from the first box.
        settingsService.setVibrateOn(firstCheckBox.isChecked());
        settingsService.setPopupOn(secondCheckBox.isChecked());
        settingsService.setPopupOn(thirdCheckBox.isChecked());
        super.onDetach();
        this.setVisibilityListener(null);
    }

    @Override
    public void setVisibilityListener(VisibilityListener listener) {
    }

    @Override
    public void onVisibleChanged(boolean visible) {
    }

    @Override
    public String getPageName() {
        return null;
    }
}
