/*
 * Returns the real Sound instance as a plain Object; ServiceManager uses it as the Sound module
 * factory.
 */
package com.belvitor.application;

import com.belvitor.sound.Sound;

public final class SoundProvider {
  public static Object getInstance() {
    return Sound.getRealInstance();
  }
}
