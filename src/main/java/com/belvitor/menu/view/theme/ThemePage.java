/*
 * Interface for a theme board page: it creates its view, shows or hides it with optional
 * animation, and reports whether it is shown.
 */
package com.belvitor.menu.view.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ThemePage {
    public View createView(Context context, ViewGroup parent);

    public void show(boolean showAnim);

    public boolean isShown();

    public void hide(boolean hideAnim);
}
