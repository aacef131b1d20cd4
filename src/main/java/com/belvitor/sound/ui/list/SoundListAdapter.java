/*
 * Backs the sound grid: it holds its own copy of the sound list, builds a holder for each item and
 * marks the selected one. The fragment supplies the list through setSounds and the listener
 * through setListener. Each bind wires item taps to onSelect and the delete button to onDelete.
 * Selection state lives in SoundChooserFragment.selectedSound, so after a tap every row is rebound
 * to move the mark.
 */
package com.belvitor.sound.ui.list;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.vict.inputmethod.R;
import com.belvitor.model.app.Sound;
import com.belvitor.sound.ui.chooser.SoundChooserFragment;
import com.belvitor.ui.adapter.holder.SoundHolder;
import com.belvitor.widget.AutoMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SoundListAdapter extends AutoMoreRecyclerView.LoadMoreAdapter {
    private SoundActionListener listener;
    private List<Sound> sounds;
    private boolean editMode = false;
    private Activity activity;
    /**
     * Guards setSounds so that clearing and refilling the list happen as one step.
     */
    private final Object lock = new Object();

    public SoundListAdapter(Activity act) {
        sounds = new ArrayList<>();
        this.activity = act;
    }

    /**
     * Copies the given items instead of keeping the caller's list. The fragment can then clear its
     * own list on resume without changing what is shown until the next call.
     */
    public void setSounds(List<Sound> sounds) {
        synchronized (lock) {
            this.sounds.clear();
            this.sounds.addAll(sounds);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int view_type) {
        switch (view_type) {
            case 1:
            case 2:
                View view = inflater.inflate(R.layout.sound_local_item, viewGroup, false);
                return new SoundHolder(view);
            // Only view types 1 and 2 get a holder here; every other type returns null.
            default:
                return null;
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int Position) {
        if (holder instanceof SoundHolder) {
            // A missing list or an out-of-range position leaves the holder as it was last bound.
            if (sounds == null || Position < 0 || Position > sounds.size())
                return;
            final Sound sound = sounds.get(Position);
            final SoundHolder soundHolder = (SoundHolder) holder;
            soundHolder.bind(sound);
            // The delete button and its name background show only in edit mode, and only for
            // installed packs (type 3).
            if (editMode && sound.type == 3) {
                soundHolder.deleteButton.setVisibility(View.VISIBLE);
                soundHolder.nameBg.setVisibility(View.VISIBLE);
            } else {
                soundHolder.deleteButton.setVisibility(View.GONE);
                soundHolder.nameBg.setVisibility(View.GONE);
            }
            Context context = soundHolder.itemView.getContext();
            // Equality with the shared selection decides both the check mark and the spoken
            // description, so screen readers announce whether an item is selected.
            if (sound.equals(SoundChooserFragment.selectedSound)) {
                soundHolder.selectedView.setVisibility(View.VISIBLE);
                soundHolder.itemView.setContentDescription(context.getString(R.string.setting_sound_selected_tb, sound.name));
            } else {
                soundHolder.selectedView.setVisibility(View.GONE);
                soundHolder.itemView.setContentDescription(context.getString(R.string.setting_sound_tb, sound.name));
            }
            if (listener != null) {
                // Listeners are set again on each bind because holders are reused, and each
                // listener must capture the sound now at this position.
                soundHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored in edit mode, so pressing an item while deleting
                        // doesn't also select it.
                        if (editMode) {
                            return;
                        }
                        listener.onSelect(soundHolder, sound);
                        // Every row is redrawn because selecting one item also unmarks the
                        // previous one.
                        notifyDataSetChanged();
                    }
                });
                soundHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDelete(soundHolder, sound);
                    }
                });
            }
        }
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty.
        return sounds == null ? 0 : sounds.size();
    }

    @Override
    public int getItemType(int position) {
        // Sounds with type 0 use view type 2. Every other type uses 1. createItemViewHolder
        // builds both.
        if (sounds.get(position).type == 0) {
            return 2;
        }
        return 1;
    }

    public void setListener(SoundActionListener listener) {
        this.listener = listener;
    }

    public interface SoundActionListener {
        void onDelete(SoundHolder tag, Sound sound);

        void onSelect(SoundHolder tag, Sound sound);
    }
}
