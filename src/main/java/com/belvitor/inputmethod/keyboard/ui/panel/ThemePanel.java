/*
 * Wraps a theme menu page as a toggleable keyboard panel. onIntent creates a fresh WeakThemePage,
 * and createView must come after it because it builds its view from that page and binds a
 * BackgroundEntry to the inner theme view. Show and hide are forwarded to the page, and a blur
 * background is applied on each real show. The suppressed flag lets a caller skip one show and
 * block hides, and closeAnimated slides the swipe layout shut before calling back.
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
import com.belvitor.menu.view.MenuCallback;
import com.belvitor.menu.view.theme.ThemePage;
import com.belvitor.menu.view.theme.WeakThemePage;
import com.belvitor.widget.SwipeLayout;

public class ThemePanel extends ToggleablePanel {
  private ThemePage themeMenu;

  private EntryManager binder;
  private BackgroundEntry themeHandler;
  /**
   * The page's view, cast to the menu module's class that has the same simple name as this one; it
   * provides the theme view and the swipe layout.
   */
  private com.belvitor.menu.view.theme.ThemePanel themeView;

  // When set, the next show is skipped once and hiding is ignored.
  private boolean suppressed = false;

  @Override
  public InstanceMode getInstanceMode() {
    return InstanceMode.STANDARD;
  }

  @Override
  public void onIntent(Intent intent) {
    themeMenu = new WeakThemePage();
  }

  @Override
  public View createView(ViewGroup parent) {
    themeView = (com.belvitor.menu.view.theme.ThemePanel) themeMenu.createView(KeyboardUiHelper.getAppContext(), parent);

    themeHandler = new BackgroundEntry();
    binder = new EntryManager(themeView.getThemeView());
    binder.addEntry(themeHandler).dispatchData(null);

    return (View) themeView;
  }

  @Override
  public void onDestroy() {
    binder.releaseEntries();
  }

  @Override
  public void onShowAnimated(boolean animated) {
    // A suppressed show is consumed: it clears the flag and skips both the page show and the blur.
    if (suppressed) {
      suppressed = false;
      return;
    }
    themeMenu.show(animated);
    themeHandler.applyBlurBackground();
  }

  @Override
  public void onHideAnimated(boolean animated) {
    // The flag is not cleared here, so hides keep being ignored until a show consumes it or
    // setSuppressed(false) is called.
    if (suppressed) {
      return;
    }
    themeMenu.hide(animated);
  }

  /**
   * Returns without calling the callback when there is no view or swipe layout. Otherwise it
   * closes in 200ms, or 100ms from the LOW state, and runs the callback 100ms after the animation
   * ends.
   */
  public void closeAnimated(final MenuCallback callback) {
    if (themeView == null || themeView.getSwipeView() == null) {
      return;
    }
    final SwipeLayout swipeLayout = themeView.getSwipeView();
    long duration = 200;
    if (swipeLayout.getState() == SwipeLayout.SwipeState.LOW) {
      duration = 100;
    }
    swipeLayout.animateToState(SwipeLayout.SwipeState.CLOSE, duration, new SwipeLayout.AnimationCallback() {
      @Override
      public void onAnimationStart2() {

      }

      @Override
      public void onAnimationEnd2() {
        if (callback != null) {
          swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
              callback.onDone();
            }
          }, 100);
        }
      }
    });
  }

  public void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
  }

  @Override
  public boolean isShown() {
    return themeMenu != null && themeMenu.isShown();
  }

  @Override
  public boolean onBackPressed() {
    // Back is always consumed by returning true, after BOARD_THEME visibility is set to true.
    KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_THEME, true);
    return true;
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }
}
