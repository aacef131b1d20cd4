/*
 * Shows all items of a layout entry as slides in an auto-cycling SliderLayout, each slide carrying
 * the item's image and name. bind stores the entry and rebuilds the slides from its items. Slide
 * taps go to a SlideClickListener with the slide, the entry, the item and its index. startSlider,
 * stopSlider and restartSlider let the owner control cycling. restartSlider also removes the
 * slides, so another bind is needed to show them again.
 */
package com.belvitor.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.slider.ItemSliderView;
import com.daimajia.slider.library.SliderLayout;
import com.mm.vict.inputmethod.R;
import com.belvitor.model.LayoutItemEntry;
import com.belvitor.model.app.Item;

import java.util.List;

public class SliderHolder extends BaseItemHolder {
    public SliderLayout sliderLayout;
    /**
     * Read inside the slide click callbacks when a tap happens, so a tap reports the entry from
     * the latest bind.
     */
    private LayoutItemEntry entry;
    private SlideClickListener listener;

    public static View inflateView(LayoutInflater inflater, ViewGroup container, int viewType) {
        return inflater.inflate(R.layout.home_item_slider, container, false);
    }

    public static SliderHolder create(LayoutInflater inflater, ViewGroup container, int viewType) {
        return new SliderHolder(inflateView(inflater, container, viewType));
    }

    public SliderHolder(View itemView) {
        super(itemView);

        sliderLayout = (SliderLayout) itemView.findViewById(R.id.slider_layout);
    }

    @Override
    public void bind(LayoutItemEntry entry) {
        if (entry == null) {
            return;
        }
        this.entry = entry;
        bindSlides(entry.getItems());
    }

    private void bindSlides(List<Item> items) {
        if (sliderLayout == null) {
            return;
        }

        // A null or empty list clears the slides from the previous bind and hides the layout.
        sliderLayout.removeAllSliders();
        if (items == null || items.size() == 0) {
            sliderLayout.setVisibility(View.GONE);
            return;
        }

        sliderLayout.setVisibility(View.VISIBLE);

        // Slides are added in list order. For example, three items give three slides with indexes
        // 0, 1 and 2.
        for (int i = 0; i < items.size(); i++) {
            final ItemSliderView sliderView = new ItemSliderView(itemView.getContext());

            final Item item = items.get(i);
            sliderView.image(item.image);
            sliderView.description(item.name);

            // A final copy of the loop counter, because the anonymous listener cannot capture the
            // changing i.
            final int index = i;
            sliderView.setOnSliderClickListener(new com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView clickedSlider) {
                    // The listener is read at tap time; taps before setListener are dropped.
                    if (listener != null) {
                        // The slide passed on is the ItemSliderView built in this loop, not the
                        // clickedSlider argument.
                        listener.onSlideClick(sliderView, entry, item, index);
                    }
                }
            });

            sliderLayout.addSlider(sliderView);
        }
    }

    public void setListener(SlideClickListener listener) {
        this.listener = listener;
    }

    /**
     * Calls stopAutoCycle() and then removeAllSliders(); does nothing when there is no slider layout.
     */
    public void restartSlider() {
        if (sliderLayout != null) {
            sliderLayout.stopAutoCycle();
            sliderLayout.removeAllSliders();
        }
    }

    public void startSlider() {
        // Needs the slider layout found in the constructor to be non-null. Unlike restartSlider,
        // neither this method nor stopSlider checks for null.
        sliderLayout.startAutoCycle();
    }

    public void stopSlider() {
        sliderLayout.stopAutoCycle();
    }

    public interface SlideClickListener {
        void onSlideClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider, LayoutItemEntry entry, Item item, int index);
    }
}
