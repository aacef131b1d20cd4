/*
 * Moves and shrinks an ImageView child of a CoordinatorLayout as an AppBarLayout sibling
 * collapses, using a CoordinatorLayout behavior. On each change of the app bar,
 * captureInitialValues first records start positions and sizes. Any field still at 0 is read again
 * on the next call. updateAvatarPosition then interpolates position and size by how far the bar's
 * bottom sits above the collapsed toolbar line. Progress is 1 when fully expanded and 0 when
 * collapsed. The child must be an ImageView, since every callback casts it.
 */
package com.belvitor.ui;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mm.vict.inputmethod.R;

public class DesignerBehavior extends CoordinatorLayout.Behavior {
  private int toolbarHeight;
  private int toolbarWidth;
  private int parentHeight;
  private int avatarMinSize;
  private int avatarStartY;
  private int avatarEndY;
  private int avatarMaxSize;
  private int avatarStartX;
  private int avatarEndX;
  private final Context context;

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    return isDependentView(parent, (ImageView) child, dependency);
  }

  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
    return updateAvatarPosition(parent, (ImageView) child, dependency);
  }

  @Override
  public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
    return layoutChildDefault(parent, (ImageView) child, layoutDirection);
  }

  public DesignerBehavior(Context context, AttributeSet attrs) {
    this.context = context;
  }

  public boolean isDependentView(CoordinatorLayout parent, ImageView avatar, View dependency) {
    return dependency instanceof AppBarLayout;
  }

  public boolean layoutChildDefault(CoordinatorLayout parent, ImageView child, int layoutDirection) {
    return super.onLayoutChild(parent, child, layoutDirection);
  }

  /**
   * Example with status bar 24, toolbar 56 and parent height 600: range is 520. A bar bottom of
   * 340 gives an offset of 260 and a progress of 0.5. With startY 300 and endY 40, deltaY is 260,
   * so y = 300 - 130 = 170. With sizes 120 and 40, the side becomes 80.
   */
  public boolean updateAvatarPosition(CoordinatorLayout parent, ImageView avatar, View dependency) {
    captureInitialValues(avatar, dependency);

    final int range = parentHeight - getStatusBarHeight() - toolbarHeight;
    final float dependencyOffset = dependency.getBottom() - getStatusBarHeight() - toolbarHeight;
    final float progress = dependencyOffset / (float) range;

    final float deltaY = avatarStartY - avatarEndY;
    final float deltaX = avatarStartX - avatarEndX;
    final float deltaSize = avatarMaxSize - avatarMinSize;

    final float yOffset = deltaY * (1 - progress);
    final float xOffset = deltaX * (1 - progress);
    final float sizeOffset = deltaSize * (1 - progress);

    avatar.setY(avatarStartY - yOffset);
    avatar.setX(avatarStartX - xOffset);

    // Width and height are set from the same value, so the avatar stays square while shrinking.
    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) avatar.getLayoutParams();
    lp.width = (int) (avatarMaxSize - sizeOffset);
    lp.height = (int) (avatarMaxSize - sizeOffset);
    avatar.setLayoutParams(lp);
    return true;
  }

  private void captureInitialValues(ImageView avatar, View dependency) {

    // Zero serves as the "not yet captured" marker, so a value that really is 0 is read again on
    // each call.
    if (toolbarHeight == 0) {
      Toolbar toolbar = (Toolbar) dependency.findViewById(R.id.toolbar);
      if (toolbar != null) {
        toolbarHeight = toolbar.getHeight();
        toolbarWidth = toolbar.getWidth();
      }
    }

    if (avatarMinSize == 0) {
      avatarMinSize = context.getResources().getDimensionPixelOffset(R.dimen.designer_avatar_min_size);
    }

    if (avatarStartY == 0) {
      // Start(初始位置)
      avatarStartY = (int) avatar.getY();
    }

    if (avatarEndY == 0) {
      // Scrolled (缩小后最终位置)
      avatarEndY = getStatusBarHeight() + (toolbarHeight - avatarMinSize) / 2;
    }

    // Start and scrolled(大小)
    if (avatarMaxSize == 0) {
      avatarMaxSize = avatar.getHeight();
    }

    // Start(初始位置)
    if (avatarStartX == 0) {
      avatarStartX = (int) avatar.getX();
    }

    if (parentHeight == 0) {
      parentHeight = dependency.getHeight();
    }

    // 缩小后最终位置，应为左边距
    if (avatarEndX == 0) {
      // In RTL layouts the left offset is mirrored from the toolbar's right edge, accounting for
      // the avatar's collapsed width.
      avatarEndX = toolbarHeight + context.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_content_inset_material);

      if (ViewCompat.getLayoutDirection(avatar) == ViewCompat.LAYOUT_DIRECTION_RTL) {
        avatarEndX = toolbarWidth - avatarEndX - avatarMinSize;
      }
    }
  }

  /**
   * Returns 0 below Lollipop or when the platform's status_bar_height dimension is not found.
   */
  public int getStatusBarHeight() {
    int result = 0;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return result;
    }
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }
}
