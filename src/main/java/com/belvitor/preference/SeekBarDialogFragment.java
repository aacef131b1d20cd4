/*
 * Shows a preference's integer setting as a seek bar dialog. Progress runs from 0 to max minus min
 * and becomes a value by adding minValue and snapping through clampValue. Values are read,
 * formatted, previewed, saved and reset through the preference's value proxy. The fragment gets
 * the proxy from setValueProxy or, failing that, looks it up through the target preference
 * fragment when the dialog view is bound. Range and step travel in the arguments bundle from
 * newInstance and are read in onCreate, which runs before onCreateDialogView sizes the bar.
 */
package com.belvitor.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.util.ErrorLogger;

public class SeekBarDialogFragment extends PreferenceDialogFragmentCompat implements SeekBar.OnSeekBarChangeListener {

	private SeekBar seekBar;
	private TextView valueText;
	/**
	 * Null until it is set or recovered in onBindDialogView; it is not in the arguments bundle, so
	 * a recreated fragment starts without it.
	 */
	private SeekBarPreference.ValueProxy valueProxy;
	private int maxValue;
	private int minValue;
    private int stepValue;

	/**
	 * The dialog base class finds its preference through the "key" argument and the target
	 * fragment, so both must be set before the fragment is shown.
	 */
	public static SeekBarDialogFragment newInstance(String key, int maxValue, int minValue, int stepValue) {
		SeekBarDialogFragment fragment = new SeekBarDialogFragment();

		Bundle args = new Bundle();
		args.putString("key", key);
		args.putInt("max_value", maxValue);
		args.putInt("min_value", minValue);
        args.putInt("step_value", stepValue);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which reads the preference's dialog layout, so the custom
		// seek bar layout is the one inflated.
		getPreference().setDialogLayoutResource(R.layout.seek_bar_dialog);
		super.onCreate(savedInstanceState);
		maxValue = getArguments().getInt("max_value");
		minValue = getArguments().getInt("min_value");
        stepValue = getArguments().getInt("step_value");
	}

	public void setValueProxy(SeekBarPreference.ValueProxy proxy) {
		valueProxy = proxy;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public String getKey() {
		return getPreference().getKey();
	}

	public void setSummary(String summary) {
		getPreference().setSummary(summary);
	}

	@Override
	protected View onCreateDialogView(Context context) {
		View view = super.onCreateDialogView(context);
		if (view != null) {
			seekBar = (SeekBar) view.findViewById(R.id.seek_bar_dialog_bar);
			// Progress 0 stands for minValue, so with min 10 and max 50 the bar runs from 0 to 40.
			seekBar.setMax(maxValue - minValue);
			seekBar.setOnSeekBarChangeListener(this);
			valueText = (TextView) view.findViewById(R.id.seek_bar_dialog_value);
		}
		return view;
	}
	
	private int valueToProgress(int value) {
		return value - minValue;
	}
	
	private int progressToValue(int progress) {
		return progress + minValue;
	}
	
	private int clampValue(int value) {
        // After clamping, the value is rounded down to a multiple of stepValue counted from zero,
        // but never below minValue.
        // For example, step 7 turns 26 into 21. A step of 0 or 1 means no rounding.
        value = Math.min(maxValue, Math.max(minValue, value));
        if (stepValue <= 1){
            return value;
        }
        else {
            // The minValue floor keeps the low end reachable: with min 5, max 100 and step 10, an
            // input of 7 gives 7 minus 7, which is 0, raised to 5.
            return Math.max(minValue, value - value % stepValue);
        }
	}
	
	private int progressToClampedValue(int progress) {
		return clampValue(progressToValue(progress));
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// Recover the proxy from the preference and report that it was missing.
		if (valueProxy == null) {
			Fragment target = getTargetFragment();
			// Only a PreferenceFragmentCompat target can look the preference up by key, and the
			// cast expects that preference to be a SeekBarPreference.
			if (target instanceof PreferenceFragmentCompat) {
				SeekBarPreference preference = (SeekBarPreference) ((PreferenceFragmentCompat) target).findPreference(getKey());
				if (preference != null) {
					valueProxy = preference.getValueProxy();
				}
			}
			StringBuilder sbUser = new StringBuilder()
					.append("mValueProxy is null in SeekBarDialogFragment.onBindDialogView!")
					.append(String.format(
							"%nin fragment:%1$s, the key is %2$s%n",
							target != null ? target.getClass().getSimpleName() : "null",
							getKey()));
			if (valueProxy == null)
				sbUser.append("it is still null!");
			else
				sbUser.append("it is not null now.");
			// The exception only carries the message to the error logger and is not thrown, so
			// binding continues.
			Exception exception = new Exception(sbUser.toString());
			ErrorLogger.logException(exception);
		}
		if (valueProxy != null) {
			int value = valueProxy.getValue(getKey());
			valueText.setText(valueProxy.formatValue(value));
			// The stored value is snapped before conversion, so an out-of-range or off-step saved
			// value still maps to a valid position; a changed progress also triggers
			// onProgressChanged, which relabels with the snapped value.
			seekBar.setProgress(valueToProgress(clampValue(value)));
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// All three buttons route to this fragment's onClick.
		builder.setPositiveButton(R.string.action_ok, this).setNegativeButton(R.string.cancel, this)
				.setNeutralButton(R.string.button_default, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The base class records which button was pressed here for its close handling.
		super.onClick(dialog, which);
		String key = getKey();
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			// Neutral shows the proxy's default in the summary and leaves the reset to the proxy,
			// without moving the seek bar.
			int value = valueProxy.getDefaultValue(key);
			setSummary(valueProxy.formatValue(value));
			valueProxy.resetValue(key);
		} else if (which == DialogInterface.BUTTON_POSITIVE) {
			// Saves the same snapped value the label showed for this position.
			int value = progressToClampedValue(seekBar.getProgress());
			setSummary(valueProxy.formatValue(value));
			valueProxy.saveValue(value, key);
		}
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int value = progressToClampedValue(progress);
		if (valueProxy != null) {
			valueText.setText(valueProxy.formatValue(value));
		}
		// Programmatic changes snap back to a step position, while user drags move freely and only
		// the label shows the snapped value; with min 0 and step 5, setProgress of 12 is followed
		// by setProgress of 10, whose own callback changes nothing.
		if(!fromUser) {
			seekBar.setProgress(valueToProgress(value));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (valueProxy != null) {
			// Previews only when the drag ends, using the same snapped value as the label.
			valueProxy.previewValue(progressToClampedValue(seekBar.getProgress()));
		}
	}
}
