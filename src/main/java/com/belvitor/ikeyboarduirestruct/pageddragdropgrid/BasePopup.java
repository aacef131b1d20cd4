/*
 * Holds a popup's content view, making it clickable but never focusable, whether by key or by
 * touch.
 */
package com.belvitor.ikeyboarduirestruct.pageddragdropgrid;

import android.view.View;

public class BasePopup {
  private final View view;

  public BasePopup(View contentView) {
    view = contentView;
    view.setClickable(true);
    view.setFocusable(false);
    view.setFocusableInTouchMode(false);
  }

  public View getView() {
    return view;
  }
}
