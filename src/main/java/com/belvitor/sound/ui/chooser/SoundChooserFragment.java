/*
 * Lists every key sound the user can pick in a grid and applies a pick to the keyboard. On each
 * resume, loadSounds rebuilds the list in a fixed order: theme sound, installed packs, the two
 * built-ins, then the bundled inner sounds. It also finds the stored choice in that list, and
 * refreshList hands the result to SoundListAdapter. The static selectedSound is shared with the
 * adapter, which marks the matching item, and it is cleared when the fragment is destroyed. A pick
 * through onSelect stores the name, turns sound on or off, gives InputSender a matching player and
 * opens a theme try screen.
 */
package com.belvitor.sound.ui.chooser;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.vict.inputmethod.R;
import com.android.inputmethod.latin.InputSender;
import com.belvitor.config.PropertiesUpdater;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.manager.SetupWizardManager;
import com.belvitor.model.app.Sound;
import com.belvitor.sound.BaseSoundPlayer;
import com.belvitor.sound.ScorePlayer;
import com.belvitor.sound.ThemeSoundPlayer;
import com.belvitor.sound.pack.SoundPackManager;
import com.belvitor.sound.ui.list.SoundListAdapter;
import com.belvitor.ui.ThemeTryActivity;
import com.belvitor.ui.adapter.holder.SoundHolder;
import com.belvitor.ui.demo_zhihu.base.BaseFragment;
import com.belvitor.util.PackageUtils;
import com.belvitor.widget.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SoundChooserFragment extends BaseFragment implements SoundListAdapter.SoundActionListener {

    private UltimateRecyclerView recyclerView;
    private SoundListAdapter adapter;
    /**
     * Static so that SoundListAdapter can compare each item with it while binding.
     */
    public static Sound selectedSound;
    private List<Sound> sounds;
    private TextView titleView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so that loadSounds can clear and refill the same
        // list on every resume.
        sounds = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.layout_category_recycler_view, viewGroup, false);
        titleView = (TextView) rootView.findViewById(R.id.test1);
        titleView.setText("选择喜欢的场景声音");
        titleView.setVisibility(View.VISIBLE);
        recyclerView = (UltimateRecyclerView) rootView.findViewById(R.id.recycler_view);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final GridLayoutManager layoutManager = new GridLayoutManager(
                getActivity(), getResources().getInteger(R.integer.recycler_view_grid_layout_manager_sound_span_count));
        adapter = new SoundListAdapter(getActivity());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter maps a sound of type 0 to view type 2, so those sounds take a whole
                // row.
                int type = adapter.getItemType(position);
                switch (type) {
                    case 2:
                        // header items take the whole row
                        return layoutManager.getSpanCount();
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up packs installed or removed while the fragment was
        // paused, since SoundPackManager's list changes with package events.
        loadSounds();
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapter and clearing the static selection means neither outlives the
        // fragment.
        recyclerView.setAdapter(null);
        selectedSound = null;
    }

    private void loadSounds() {
        sounds.clear();
        // Index 0 is the off entry and index 1 the default sound. Both become type 1 items.
        String[] METADATA = {"Sound Off", "bells"};
        String[] METADATA_2 = getResources().getStringArray(R.array.inner_sounds_name_list);
        String selected = METADATA[0];
        SettingsService mSettingsService = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        // With sound off, the selection stays Sound Off. Otherwise the stored name is read,
        // defaulting to bells.
        if (mSettingsService.isSoundOn()) {
            selected = SettingsService.getKeySoundName(getContext().getApplicationContext(), METADATA[1]);
        }
        KeyboardTheme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null && theme.hasSound()) {
            addThemeSoundItem();
        } else {
            // the theme sound is no longer available, fall back to the default
            if ("Theme.Sound".equals(selected)) {
                selected = METADATA[1];
                // Persisted so that later reads of the key sound name also get bells.
                SettingsService.setKeySoundName(getContext(), METADATA[1]);
            }
        }
        ArrayList<Sound> packages = SoundPackManager.getInstance().getSounds();
        sounds.addAll(packages);
        addSoundItems(METADATA, 1);
        addSoundItems(METADATA_2, 2);
        // The first match by suffix wins, so order matters. If the stored name is
        // com.ikeyboard.sound.bells, that installed pack is found before the built-in bells item,
        // because packs are added earlier. If nothing matches, selectedSound keeps its previous
        // value.
        for (Sound sound : sounds) {
            if (selected.endsWith(sound.pkgName)) {
                selectedSound = sound;
                break;
            }
        }
    }

    private void addThemeSoundItem() {
        Sound theme_sound = new Sound();
        theme_sound.type = 4;
        theme_sound.pkgName = "Theme.Sound";
        sounds.add(theme_sound);
    }

    /**
     * Each name serves as both display name and pkgName. The icon name comes from lowercasing the
     * name and dropping its spaces, so Sound Off gives sound_soundoff and bells gives sound_bells.
     */
    private void addSoundItems(String[] sources, int TYPE) {
        if (sources == null || sources.length < 1) return;
        for (String source : sources) {
            Sound sound = new Sound();
            sound.name = source;
            sound.pkgName = source;
            String[] names = source.toLowerCase().split(" ");
            String tempName = "";
            for (String name : names) {
                tempName += name;
            }
            sound.icon = "sound_" + tempName;
            sound.type = TYPE;
            sounds.add(sound);
        }
    }

    /**
     * An empty list shows the empty view and leaves the adapter's earlier contents in place.
     */
    private synchronized void refreshList() {
        if (sounds == null || sounds.size() == 0) {
            recyclerView.showEmpty();
        } else {
            adapter.setSounds(sounds);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDelete(SoundHolder tag, Sound sound) {
        // Only installed packs (type 3) can be removed, by uninstalling their package. Built-in
        // and theme sounds show a toast instead.
        if (sound.type == 3) {
            PackageUtils.uninstall(getContext(), sound.pkgName);
        } else {
            Toast.makeText(getContext(), R.string.can_not_delete, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSelect(SoundHolder tag, Sound sound) {
        // When the setup wizard reports the input method as enabled, step three of setup is shown
        // and the pick is not applied.
        SetupWizardManager spu = SetupWizardManager.getInstance();
        if (spu.isInputMethodEnabled(getContext())) {
            spu.showStepThree(getContext());
            return;
        }
        SettingsService.setKeySoundName(getContext().getApplicationContext(), sound.pkgName);
        // Replacing a theme sound releases the theme's loaded sound. This check reads the old
        // selection, so it must run before selectedSound is overwritten.
        if (null != selectedSound && selectedSound.type == 4) {
            KeyboardTheme theme = ThemeManager.getInstance().getCurrentTheme();
            if (theme != null && theme.hasSound()) {
                theme.releaseSound();
            }
        }
        selectedSound = sound;
        BaseSoundPlayer soundPlayer = null;
        boolean isOn;
        // The type picks the player: 4 plays the theme sound, 2 a bundled sound by name, and 3 an
        // installed pack by package. For type 1, bells gets a player, while Sound Off turns sound
        // off with no player.
        switch (selectedSound.type) {
            case 4:
                soundPlayer = new ThemeSoundPlayer(sound.pkgName);
                isOn = true;
                break;
            case 1:
                // This tests whether the name is a suffix of Sound Off, so the built-in entry
                // Sound Off lands here.
                if ("Sound Off".endsWith(sound.pkgName)) {
                    isOn = false;
                } else if ("bells".endsWith(sound.pkgName)) {
                    soundPlayer = new BaseSoundPlayer("bells");
                    isOn = true;
                } else {
                    isOn = true;
                }
                break;
            case 2:
                soundPlayer = new BaseSoundPlayer(sound.name);
                isOn = true;
                break;
            case 3:
                soundPlayer = new ScorePlayer(sound.pkgName);
                isOn = true;
                break;
            default:
                isOn = true;
                break;
        }
        ((SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS)).setSoundOn(isOn);
        PropertiesUpdater.markUserChangedConfig(getContext(), "sp_user_changed_config_sound");
        // The player is swapped before reloadSound so that InputSender loads the new one. Sound
        // Off passes a null player along with sound turned off.
        InputSender.getInstance().setSoundPlayer(soundPlayer);
        InputSender.getInstance().reloadSound();

        // Once the sound is applied, ThemeTryActivity is opened for kind sound with the item's
        // display name.
        getContext().startActivity(ThemeTryActivity.createIntent(getContext(), "sound", sound.name, -1));
    }

}
