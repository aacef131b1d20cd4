package com.belvitor.ikeyboarduirestruct.pageddragdropgrid;

/**
 * One row of the preference pop: the preference key it toggles, its icon and its title.
 */
public class PreferenceItem {
    public final String key;
    public final int iconRes;
    public final int titleRes;

    public PreferenceItem(String key, int iconRes, int titleRes) {
        this.key = key;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }
}
