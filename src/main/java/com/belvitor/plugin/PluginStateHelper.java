/*
 * Gates theme refreshes on the feature manager's loaded flag: reset clears it, and consume
 * refreshes the theme and clears the flag only when it is set. Both are synchronized on the class,
 * so a check and clear here cannot interleave with the other call.
 */
package com.belvitor.plugin;

import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.plugin.feature.FeatureManager;

public class PluginStateHelper {
	protected static synchronized void resetFeatureState() {
		FeatureManager.getInstance().setLoaded(false);
	}
	
	protected static synchronized void consumePendingUpdate() {
		if (FeatureManager.getInstance().isLoaded()) {
			ThemeManager.getInstance().refreshTheme();
			// Clearing after the refresh means a second hide with no new load does nothing.
			FeatureManager.getInstance().setLoaded(false);
		}
	}
}
