/*
 * Returns the real Font instance as a plain Object; ServiceManager uses it as the Font module
 * factory.
 */
package com.belvitor.application;

import com.belvitor.font.Font;

public final class FontProvider {
  public static Object getInstance() {
    return Font.getRealInstance();
  }
}
