/*
 * Keeps one shared set of feature configs, a name-indexed cache built from it, and a loaded flag
 * that reports a fresh set has been accepted. setConfigSet ignores null or empty sets, so the last
 * non-empty set stays in effect. An accepted set rebuilds the cache and sets the flag, which the
 * plugin state helper later reads and clears. It also records the first launch time in
 * preferences.
 */
package com.belvitor.plugin.feature;

import android.content.Context;
import android.text.TextUtils;

import com.belvitor.util.PrefUtils;

import java.util.HashMap;
import java.util.Map;

public class FeatureManager {
	private FeatureConfigSet configSet;
	private boolean loaded = false;
	
	private long firstLaunchTime = 0L;
	public void recordFirstLaunch(Context context){
		// Only the first call that finds no stored time writes the preference; later calls leave
		// it unchanged.
		if (!PrefUtils.contains(context, "pref_first_launcher_time")) {
			firstLaunchTime = System.currentTimeMillis();
			PrefUtils.putLong(context, "pref_first_launcher_time", firstLaunchTime);
		}
	}

	public static FeatureManager getInstance() {
		if (instance == null) {
			instance = new FeatureManager();
		}
		return instance;
	}

	public synchronized void setConfigSet(FeatureConfigSet configSet) {
		if (configSet != null && configSet.configs != null && configSet.configs.size() != 0) {
			this.configSet = configSet;
			rebuildCache();
		}
	}
	
	private void rebuildCache() {
		if (configSet == null || configSet.configs == null) {
			return;
		}
		configCache.clear();
		for (FeatureConfig config : configSet.configs) {
			// Entries without a name are skipped; for duplicate names the last entry wins, since
			// HashMap.put replaces the earlier one.
			if (config == null || TextUtils.isEmpty(config.name)) {
				continue;
			}
			try {
				configCache.put(config.name, config);
			} catch (Exception e) {
			}
		}
		// Set even when every entry was skipped, so a set of unnamed entries still counts as
		// loaded.
		loaded = true;
	}
	
	private static FeatureManager instance;
	private static final Map<String, FeatureConfig> configCache = new HashMap<String, FeatureConfig>();
	private static final Map<String, Long> cacheTimestamps = new HashMap<String, Long>();
	
	public boolean isLoaded(){return loaded;}
	public void setLoaded(boolean b) { this.loaded = b; }
}
