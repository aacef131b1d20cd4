/*
 * Returns the real Theme instance as a plain Object; ServiceManager uses it as the Theme module
 * factory.
 */
package com.belvitor.application;

import com.belvitor.theme.Theme;

public final class ThemeProvider {
  public static Object getInstance() {
    return Theme.getRealInstance();
  }
}
