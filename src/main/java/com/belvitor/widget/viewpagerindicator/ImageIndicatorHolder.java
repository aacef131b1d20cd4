/*
 * Holds the views of one image tab, looked up by id from the keyboard_image_indicator_layout item
 * view. create inflates that layout and wraps it, and StickerIndicatorAdapter uses these fields
 * when it binds a sticker.
 */
package com.belvitor.widget.viewpagerindicator;

import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;

public class ImageIndicatorHolder extends IndicatorAdapter.IndicatorViewHolder {
    public TextView titleView;
    public AppCompatImageView imageView;
    public View lineView;
    /**
     * Package-private; StickerIndicatorAdapter shows it for stickers in its selected list and
     * hides it otherwise.
     */
    ImageView rdIndicator;

    public ImageIndicatorHolder(View itemView) {
        super(itemView);
        imageView = (AppCompatImageView) itemView.findViewById(R.id.indicator);
        rdIndicator = (ImageView) itemView.findViewById(R.id.indicator_rd);
        titleView = (TextView) itemView.findViewById(R.id.indicator_title);
        lineView = itemView.findViewById(R.id.indicator_line);
    }

    public static View inflateLayout(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return inflater.inflate(R.layout.keyboard_image_indicator_layout, parent, false);
    }

    public static ImageIndicatorHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new ImageIndicatorHolder(inflateLayout(inflater, parent));
    }
}
