/*
 * Turns a menu tile into an on/off switch: the icon frame holds two centered indicator images, and
 * setChecked swaps the main icon between the on and off resources while showing one indicator. A
 * click inverts checked, asks the ToggleListener, and applies the new state unless the listener
 * rejects it. The initial state comes from a ToggleStateProvider when one is set, and on attach
 * only the "vibrate_on" key is resynced from SettingsService. Configuration goes through the
 * nested builder, which changes one instance and hands it back.
 */
package com.belvitor.menu.view.items;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.util.DensityUtils;

public class ToggleMenuItem extends MenuItem2 {

    /**
     * Main icon for each state; setChecked passes one of them to setIconResId.
     */
    protected int onIconResId;
    protected int offIconResId;
    protected ToggleListener toggleListener;
    /**
     * A non-zero value replaces the default indicator drawable and moves its 12 dp padding from
     * the left side to the top.
     */
    protected int onIconOverride;
    protected int offIconOverride;
    protected String preferenceKey;
    private ToggleStateProvider stateProvider;
    private String onDescription;
    private String offDescription;

    protected ImageView onIconView; // not initialized (null) until createView() is called
    protected ImageView offIconView; // not initialized (null) until createView() is called
    /**
     * Kept across createView calls; a state provider overrides it each time the view is built.
     */
    protected boolean checked = false;
    protected SharedPreferences preferences;

    public ToggleMenuItem(Context context) {
        // Preferences come from the application context holder, not from the context argument.
        preferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // check if we are running in floating mode
        this.scale = computeScale(inflater.getContext());
        // super.createView is not called, so redPointView stays null and red-point calls do
        // nothing, and the item description is not put on the view.
        this.view = createLayout(inflater.getContext(), scale);
        // set content descriptions for toggle items
        onIconView = (ImageView) view.findViewById(R.id.on);
        // The indicators are cached so setChecked can flip their visibility without lookups.
        onIconView.setContentDescription(onDescription);
        offIconView = (ImageView) view.findViewById(R.id.off);
        offIconView.setContentDescription(offDescription);
        // set name
        setText(this.text);
        // set icon
        setIconResId(iconResId);
        // set up corresponding toggle element
        if (stateProvider != null)
            checked = stateProvider.isInitiallyChecked();
        // Always runs, so one indicator is hidden, since both start visible; it also replaces the
        // icon set just above with the on or off resource.
        setChecked(checked);
        // create click listener
        this.itemClickListener = new ItemClickListener() {
            // checked is flipped before the listener runs, so isChecked inside onToggle reports
            // the proposed state. Example: starting off, a click sets checked to true; if onToggle
            // returns false the on icon is applied, and if it returns true checked goes back to
            // false and the view is left alone.
            @Override
            public void onItemClick(ViewItem item) {
                // perform state toggle
                checked = !checked;
                // notify the listener; it may veto the change by returning true
                if (toggleListener != null ? !toggleListener.onToggle(ToggleMenuItem.this) : true) {
                    // apply the new state
                    setChecked(checked);
                }
                else {
                    // vetoed: restore the previous state
                    checked = !checked;
                }
            }
        };
        return view;
    }

    /**
     * Replaces the parent's red-dot frame; the icon size and margins use the same scaled values as
     * in MenuItem2.
     */
    View createIconView(Context context, float scale) {
        // frame layout with three childs: icon, on and off indicators
        // icon view
        FrameLayout layout = new FrameLayout(context);
        ImageView iconView = new ImageView(context);
        iconView.setId(R.id.image);
        int size = DensityUtils.dpToPx(context, scaleBy(iconSize, scale));
        FrameLayout.LayoutParams frame_params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        frame_params.setMargins(DensityUtils.dpToPx(context, scaleBy(15, scale)), DensityUtils.dpToPx(context, scaleBy(7, scale)), DensityUtils.dpToPx(context, scaleBy(15, scale)), DensityUtils.dpToPx(context, scaleBy(3, scale)));
        iconView.setLayoutParams(frame_params);
        layout.addView(iconView);


        // "on" indicator image, centered
        ImageView onIconView = new ImageView(context);
        onIconView.setId(R.id.on); // special case
        frame_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        // Override images get a scaled 12 dp top padding and the default image a 12 dp left
        // padding, which shifts the indicator off center within the frame; the off indicator below
        // follows the same rule.
        if (onIconOverride != 0) {
            onIconView.setImageResource(onIconOverride);
            onIconView.setPadding(0, DensityUtils.dpToPx(context, scaleBy(12, scale)), 0, 0);
        }
        else {
            onIconView.setImageResource(R.drawable.menu_icon_on);
            onIconView.setPadding(DensityUtils.dpToPx(context, scaleBy(12, scale)), 0, 0, 0);
        }
        onIconView.setLayoutParams(frame_params);
        layout.addView(onIconView);

        // "off" indicator image, centered
        ImageView overlay = new ImageView(context);
        overlay.setId(R.id.off); // special case
        frame_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        if (offIconOverride != 0) {
            overlay.setImageResource(offIconOverride);
            overlay.setPadding(0, DensityUtils.dpToPx(context, scaleBy(12, scale)), 0, 0);
        }
        else {
            overlay.setImageResource(R.drawable.menu_icon_off);
            overlay.setPadding(DensityUtils.dpToPx(context, scaleBy(12, scale)), 0, 0, 0);
        }
        overlay.setLayoutParams(frame_params);
        layout.addView(overlay);

        return layout;
    }

    @Override
    public void onAttach() {
        // The parent attach runs first, so EventBus registration and any visibility check happen
        // before the resync.
        super.onAttach();
        // update the state if preference is used
        if (TextUtils.equals(preferenceKey, "vibrate_on")) {
            // just update for this type of preferences
            SettingsService ss = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
            // Only this key is resynced, and a null key fails TextUtils.equals; other keys keep
            // the state left by the last click or provider.
            setChecked(ss.isVibrateOn());
        }
    }

    /**
     * Before createView only the state and the chosen icon id are stored, because onIconView is
     * still null. Only onIconView is null-checked because createView assigns both indicators
     * together.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            setIconResId(onIconResId);
            if (onIconView != null) {
                onIconView.setVisibility(View.VISIBLE);
                offIconView.setVisibility(View.GONE);
            }
        }
        else {
            setIconResId(offIconResId);
            if (onIconView != null) {
                onIconView.setVisibility(View.GONE);
                offIconView.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Holds one item created up front: every with-call changes it directly and build returns that
     * same instance, so calling build twice gives one shared item.
     */
    public static class ToggleMenuItemBuilder {
        protected ToggleMenuItem item;

        public ToggleMenuItemBuilder(Context context) {
            item = new ToggleMenuItem(context);
        }

        public ToggleMenuItemBuilder withOnIconResId(int onIconResId) {
            this.item.setOnIconResId(onIconResId);
            return this;
        }

        public ToggleMenuItemBuilder withText(String name) {
            this.item.setText(name);
            return this;
        }

        public ToggleMenuItemBuilder withOffIconResId(int offIconResId) {
            this.item.setOffIconResId(offIconResId);
            return this;
        }

        public ToggleMenuItemBuilder withToggleListener(ToggleListener listener) {
            this.item.setToggleListener(listener);
            return this;
        }

        public ToggleMenuItemBuilder withPreferenceKey(String key) {
            this.item.setPreferenceKey(key);
            return this;
        }

        public ToggleMenuItem build() {
            return item;
        }

        public ToggleMenuItemBuilder withStateProvider(
                ToggleStateProvider toggleStateProvider) {
            item.setStateProvider(toggleStateProvider);
            return this;
        }

        public ToggleMenuItemBuilder withOnIconOverride(int onIconOverride) {
            item.setOnIconOverride(onIconOverride);
            return this;
        }

        public ToggleMenuItemBuilder withOffIconOverride(int offIconOverride) {
            item.setOffIconOverride(offIconOverride);
            return this;
        }
    }

    // returns true to reject the toggle
    public static interface ToggleListener {
        public boolean onToggle(ToggleMenuItem item);
    }

    // supplies the initial checked state when the view is created
    public static interface ToggleStateProvider {
        public boolean isInitiallyChecked();
    }

    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public void setStateProvider(ToggleStateProvider stateProvider) {
        this.stateProvider = stateProvider;
    }

    public void setPreferenceKey(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }

    /**
     * Stored only; the visible icon changes at the next setChecked.
     */
    public void setOnIconResId(int onIconResId) {
        this.onIconResId = onIconResId;
    }

    public void setOffIconResId(int offIconResId) {
        this.offIconResId = offIconResId;
    }

    /**
     * Read only by createIconView, so it has to be set before createView to have an effect.
     */
    public void setOnIconOverride(int onIconOverride) {
        this.onIconOverride = onIconOverride;
    }

    public void setOffIconOverride(int offIconOverride) {
        this.offIconOverride = offIconOverride;
    }
}
