/*
 * Attaches the same layout as the base initializer and keeps its image view. TargetApi(21) lets
 * lint accept API 21 calls inside this class.
 */
package com.belvitor.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.vict.inputmethod.R;

@TargetApi(21)
class LollipopIndicatorInitializer extends ExpandableItemIndicator.IndicatorImpl {

  private ImageView indicatorView;

  @Override
  public void attachIndicator(Context context, AttributeSet attrs, int defStyleAttr,
      ExpandableItemIndicator indicator) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflating with the indicator as root attaches the layout directly to it, and the returned
    // view is the indicator.
    View content = inflater.inflate(R.layout.widget_expandable_item_indicator, indicator, true);
    indicatorView = (ImageView) content.findViewById(R.id.image_view);

  }


}
