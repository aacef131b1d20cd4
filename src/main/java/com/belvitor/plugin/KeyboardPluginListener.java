/*
 * Connects keyboard lifecycle callbacks to plugin state, and most callbacks do nothing. Creating
 * the keyboard clears the feature-loaded flag. Showing the window reveals the function strip's
 * entry view when a strip exists. Hiding the window applies any pending feature update and then
 * asks the theme push manager to show its next item. Because the flag is cleared on create and
 * consumed on hide, this path refreshes the theme at most once per feature load, and only while
 * the keyboard is hidden.
 */
package com.belvitor.plugin;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.belvitor.inputmethod.keyboard.ui.listener.KeyboardUiListener;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.push.ThemePushManager;

public class KeyboardPluginListener implements KeyboardUiListener {

	@Override
	public void onCreate(Context context) {
		PluginStateHelper.resetFeatureState();
	}

	@Override
	public void onDestroy() {}

	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {}

	@Override
	public void onConfigurationChanged(Configuration configuration){}

	@Override
	public void onInputViewCreated(View view) {}

	@Override
	public void onStartInput(EditorInfo editorInfo, boolean z) {}

	@Override
	public void onOrientationChanged(boolean portrait) {}

	@Override
	public void onWindowShown() {
		// The getter can return null, so the entry view is shown only when a strip view exists.
		if (KeyboardUiHelper.getFunctionStripView() != null)
			KeyboardUiHelper.getFunctionStripView().showEntryView();
	}

	@Override
	public void onStartInputView(EditorInfo editorInfo, boolean z) {
	}

	@Override
	public void onWindowHidden() {
		// Applies any pending theme refresh first, then lets the push manager show its next item
		// if one is due.
		PluginStateHelper.consumePendingUpdate();
		ThemePushManager.getInstance().showNextIfDue();
	}

	@Override
	public void onFinishInput() {

	}

	@Override
	public void onBindInput() {

	}

	@Override
	public void onUnbindInput() {

	}

	@Override
	public void onInitializeInterface() {

	}

	@Override
	public void onLowMemory() {

	}
}
