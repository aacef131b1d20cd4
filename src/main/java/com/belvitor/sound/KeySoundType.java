package com.belvitor.sound;

/**
 * Key categories. Each can have its own sound and its own system click effect.
 */
public enum KeySoundType {
    Key_Normal,
    Key_Enter,
    Key_Space,
    Key_Del
}
