/*
 * Holds the views of one text tab for GifIndicatorAdapter, which reads its package-private fields
 * directly. create inflates keyboard_indicator_layout, runs ViewUtils.applyDefaults on it and
 * wraps it. The constructor looks up the views by id and stretches the text view to fill the tab's
 * height.
 */
package com.belvitor.widget.viewpagerindicator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.util.ViewUtils;

public class TextIndicatorHolder extends IndicatorAdapter.IndicatorViewHolder {
    TextView textView;
    ImageView imageView;
    View lineView;

    public static View inflateLayout(LayoutInflater from, ViewGroup parent) {
        return from.inflate(R.layout.keyboard_indicator_layout, parent, false);
    }

    public static TextIndicatorHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflateLayout(inflater, parent);
        ViewUtils.applyDefaults(itemView);
        return new TextIndicatorHolder(itemView);
    }

    public TextIndicatorHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.indicator);
        imageView = (ImageView) itemView.findViewById(R.id.indicator_rd);
        lineView = itemView.findViewById(R.id.indicator_line);
        // The cast relies on the text view's parent being a FrameLayout in this layout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
        lp.bottomMargin = 0;
        lp.topMargin = 0;
        // -1 is MATCH_PARENT; together with the zeroed margins it makes the text view fill the tab
        // vertically.
        lp.height = -1;
        // Setting the params again makes the changed margins and height take effect.
        textView.setLayoutParams(lp);
    }
}
