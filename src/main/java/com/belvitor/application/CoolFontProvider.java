/*
 * Returns the real CoolFont instance as a plain Object; ServiceManager uses it as the CoolFont
 * module factory.
 */
package com.belvitor.application;

import com.belvitor.coolfont.CoolFont;

public final class CoolFontProvider {
  public static Object getInstance() {
    return CoolFont.getRealInstance();
  }
}
