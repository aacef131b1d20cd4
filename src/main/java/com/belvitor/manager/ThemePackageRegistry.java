/*
 * Keeps an in-memory list of theme package names, skipping empty names, names already present
 * directly or under a known alias, and one excluded prefix. getPackageNames hands out copies, or
 * null while the scan state is SCANNING.
 */
package com.belvitor.manager;

import android.text.TextUtils;

import com.common.config.FeatureFlags;
import com.belvitor.theme.ThemeScanStatus.ScanState;

import java.util.ArrayList;

public class ThemePackageRegistry {

  private static ThemePackageRegistry instance = null;

  private ScanState scanState = ScanState.NONE;
  private ArrayList<String> packageNames;

  private ThemePackageRegistry() {
    scanState = ScanState.NONE;
    packageNames = new ArrayList<>();
  }

  /**
   * Matches the exact name, or the last dot-separated segment under either of two theme prefixes;
   * for example "a.b.blue" counts as present if "com.ikeyboard.theme.blue" is stored. The length
   * check covers names like "." that split into an empty array.
   */
  private boolean isThemePackageRegistered(String packageName) {
    if (packageNames.contains(packageName)) {
      return true;
    }
    String[] items = packageName.split("\\.");
    if (items != null && items.length >= 1) {
      packageName = items[items.length - 1];
      packageName = "com.emoji.ikeyboard.theme." + packageName;
      if (packageNames.contains(packageName)) {
        return true;
      }
      packageName = "com.ikeyboard.theme." + items[items.length - 1];
      if (packageNames.contains(packageName)) {
        return true;
      }
    }
    return false;
  }

  public synchronized static ThemePackageRegistry getInstance() {
    if (instance == null) {
      instance = new ThemePackageRegistry();
    }

    return instance;
  }

  public ArrayList<String> getPackageNames() {
    if (scanState == ScanState.SCANNING) {
      return null;
    }

    // A shallow copy, so callers cannot change the internal list.
    return (ArrayList<String>) packageNames.clone();
  }

  /**
   * Checks in order: feature flag, empty name, already present (including aliases), then the
   * excluded prefix.
   */
  public void addPackage(String packageName) {
    if(!FeatureFlags.themePackagesEnabled){
      return ;
    }

    if (TextUtils.isEmpty(packageName)) return;

    if (isThemePackageRegistered(packageName)) return;

    if (packageName.startsWith("com.ikeyboard.theme.petal")) return;

    packageNames.add(packageName);
  }
}
