/*
 * Hosts a ToolbarItemView as a toggleable keyboard panel. onIntent reads a Class from the "pop"
 * extra, and createView hands it to the view before initView, then binds a BackgroundEntry to the
 * view's main view. Show and hide are forwarded to showToolbar and hideToolbar, and the blur
 * background is applied on every show.
 */
package com.belvitor.inputmethod.keyboard.ui.panel;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.ToggleablePanel;
import com.belvitor.inputmethod.keyboard.ui.entry.background.BackgroundEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryManager;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.views.ToolbarItemView;

public class ToolbarPanel extends ToggleablePanel {

  private EntryManager binder;
  private BackgroundEntry themeHandler;
  private ToolbarItemView toolbarItemView;

  /**
   * Stays null when the intent is null or has no "pop" extra, and is handed to the view as it is.
   */
  private Class popClass;

  @Override
  public InstanceMode getInstanceMode() {
    return InstanceMode.STANDARD;
  }

  @Override
  public void onIntent(Intent intent) {
    if (intent != null) {
      popClass = (Class) intent.getSerializableExtra("pop");
    }
  }

  @Override
  public View createView(ViewGroup parent) {
    toolbarItemView = new ToolbarItemView(parent.getContext());
    // Set before initView, so the view is built with the class from the latest onIntent.
    toolbarItemView.setPopClass(popClass);
    toolbarItemView.initView();

    themeHandler = new BackgroundEntry();
    binder = new EntryManager(toolbarItemView.getMainView());
    binder.addEntry(themeHandler).dispatchData(null);

    return (View) toolbarItemView;
  }

  @Override
  public void onDestroy() {
    binder.releaseEntries();
  }

  @Override
  public void onShowAnimated(boolean animated) {
    toolbarItemView.showToolbar(animated);
    themeHandler.applyBlurBackground();
  }

  @Override
  public void onHideAnimated(boolean animated) {
    toolbarItemView.hideToolbar(animated);
  }

  @Override
  public boolean isShown() {
    // "Shown" here means the view has been created and is attached to a parent; its visibility is
    // not checked.
    return toolbarItemView != null && toolbarItemView.getParent() != null;
  }

  @Override
  public boolean onBackPressed() {
    // Back is always consumed, after BOARD_TOOLBAR_ITEM visibility is set to true.
    KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_TOOLBAR_ITEM, true);
    return true;
  }
}
