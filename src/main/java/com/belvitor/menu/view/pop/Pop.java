/*
 * Contract for a pop that is shown in and removed from a parent view group, with an attach
 * listener and a showing check.
 */
package com.belvitor.menu.view.pop;

import android.content.Context;
import android.view.ViewGroup;

public interface Pop {

    void show(Context context, ViewGroup parent, String origin);

    void setListener(PopAttachListener listener);

    public boolean isShowing();

    public void remove(final ViewGroup parent);
}
