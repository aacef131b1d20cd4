package com.android.inputmethod.slider;

import android.content.Context;

import com.daimajia.slider.library.SliderTypes.TextSliderView;

/**
 * One banner page of the home slider: the item's image with its name as the caption.
 */
public class ItemSliderView extends TextSliderView {

    public ItemSliderView(Context context) {
        super(context);
    }
}
