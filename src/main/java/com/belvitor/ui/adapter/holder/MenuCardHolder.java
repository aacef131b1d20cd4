/*
 * Builds a menu card from its layout and looks up its views once in the constructor. These are a
 * card image, the card_ad image, a selected marker, a progress spinner, and a more-content area
 * with its text. selectedView and adView are inherited from BaseCardHolder and are assigned here.
 * No bind method is defined in this class, so callers fill the public fields themselves.
 */
package com.belvitor.ui.adapter.holder;

import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mm.vict.inputmethod.R;
import com.belvitor.util.NetworkUtils;

public class MenuCardHolder extends BaseCardHolder {
    public ProgressBar progressBar;
    public View moreContent;
    public AppCompatTextView moreContentText;
    public AppCompatImageView cardImage;

    public static View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.menu_layout_card, container, false);
    }

    public static MenuCardHolder create(LayoutInflater inflater, ViewGroup container) {
        return new MenuCardHolder(inflateView(inflater, container));
    }

    public MenuCardHolder(View itemView) {
        super(itemView);
        cardImage  = (AppCompatImageView) itemView.findViewById(R.id.card_image);
        selectedView = itemView.findViewById(R.id.selected);
        adView = (AppCompatImageView) itemView.findViewById(R.id.card_ad);

        progressBar = (ProgressBar) itemView.findViewById(R.id.card_progress);
        int accentColor = ContextCompat.getColor(itemView.getContext(), R.color.accent_color);
        // The spinner is tinted with the accent color unless NetworkUtils.isTintRestricted()
        // returns true on a release older than Lollipop. On Lollipop and later it is always
        // tinted.
        if (!NetworkUtils.isTintRestricted() ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mutate() gives this spinner its own drawable state, so the color filter does not
            // spread to other views that share the same drawable.
            progressBar.getIndeterminateDrawable().mutate().setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
        }

        moreContent = itemView.findViewById(R.id.more_content);
        moreContentText = (AppCompatTextView) itemView.findViewById(R.id.more_content_text);
    }
}
