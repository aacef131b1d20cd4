/*
 * Declares an integer preference whose range and step come from XML attributes and whose value is
 * stored behind a ValueProxy. showDialog opens a SeekBarDialogFragment aimed at the given
 * preference fragment and passes the range, the step and the proxy when one is set. The dialog can
 * also recover the proxy later through getValueProxy. setValueProxy needs a non-null proxy,
 * because it reads the current value at once to fill the summary.
 */
package com.belvitor.preference;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import com.mm.vict.inputmethod.R;

public class SeekBarPreference extends DialogPreference {
	private final int minValue;
	private final int maxValue;
	private final int stepValue;
	private ValueProxy valueProxy;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.SeekBarPreference, 0, 0);
		// Attributes are read by their index in the styleable, and each missing one defaults to 0.
		maxValue = a.getInt(3,0);
		minValue = a.getInt(5,0);
		stepValue = a.getInt(8,0);
		a.recycle(); 
	}

	/**
	 * The dialog calls getValue and formatValue when binding, previewValue when a drag ends, and
	 * saveValue, resetValue or getDefaultValue from its buttons.
	 */
	public interface ValueProxy {
		int getValue(String key);

		void saveValue(int value, String key);

		void previewValue(int value);

		void resetValue(String key);

		String formatValue(int value);

		int getDefaultValue(String key);
	}

	public void setValueProxy(ValueProxy proxy) {
		valueProxy = proxy;
		setSummary(proxy.formatValue(proxy.getValue(getKey())));
	}

	public ValueProxy getValueProxy() {
		return valueProxy;
	}

	public void showDialog(Fragment target) {
		SeekBarDialogFragment dialogFragment = SeekBarDialogFragment.newInstance(getKey(), maxValue, minValue, stepValue);
		// The target lets the dialog's base class find this preference again by its key.
		dialogFragment.setTargetFragment(target, 0);
		if (valueProxy != null) {
			dialogFragment.setValueProxy(valueProxy);
		}
		// Uses the same tag the support preference fragment uses for its own preference dialogs.
		dialogFragment.show(target.getFragmentManager(),
				"android.support.v7.preference.PreferenceFragment.DIALOG");
	}

	@Override
	protected void onClick() {
		// Ignores taps while the hosting activity is finishing, so no dialog is started on a
		// closing screen.
		if (getContext() instanceof Activity) {
			Activity v = (Activity) getContext();
			if (v.isFinishing())
				return;
		}
		super.onClick();
	}
}
