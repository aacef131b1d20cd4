package com.belvitor.model.app;

import android.text.TextUtils;

/**
 * A key-sound entry of the sound chooser. type 3 is an installed sound pack (pkgName is its
 * package), type 4 the current theme's sound; built-in sounds carry the drawable name in icon.
 */
public class Sound {
    public String name;
    public String pkgName;
    public String icon;
    public int type;

    public Sound() {
    }

    @Override
    public String toString() {
        return "Sound{" +
                "name='" + name + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", icon='" + icon + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * Equal by pkgName alone, so a probe carrying only the package name finds the listed entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Sound)) {
            return false;
        }
        Sound target = (Sound) obj;
        return !TextUtils.isEmpty(pkgName) && pkgName.equals(target.pkgName);
    }

    @Override
    public int hashCode() {
        return pkgName != null ? pkgName.hashCode() : 0;
    }
}
