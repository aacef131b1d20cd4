/*
 * Fills an ExpandableItemIndicator with the shared indicator layout and keeps a reference to its
 * image view.
 */
package com.belvitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.vict.inputmethod.R;

class IndicatorInitializer extends ExpandableItemIndicator.IndicatorImpl {

  private ImageView indicatorView;

  @Override
  public void attachIndicator(Context context, AttributeSet attrs, int defStyleAttr,
      ExpandableItemIndicator indicator) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // With attachToRoot true, inflate returns the indicator itself, so the image view is looked up
    // among the indicator's new children.
    View content = inflater.inflate(R.layout.widget_expandable_item_indicator, indicator, true);
    indicatorView = (ImageView) content.findViewById(R.id.image_view);
  }


}
