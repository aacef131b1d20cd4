/*
 * Compact form of ErrorView that shrinks the parent's retry button, image and message. Each
 * overridden getter takes the widget from the superclass, changes its size, padding or margins,
 * and returns that same widget. Text sizes drop to 12, the button gets 6 dp padding on all sides,
 * the message gets 4 dp top and bottom margins, and the image height becomes two thirds of the
 * suggestion strip height.
 */
package com.belvitor.inputmethod.keyboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.util.DensityUtils;

public class SmallErrorView extends ErrorView{
    public SmallErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Button getErrorButton() {
        Button retryButton = super.getErrorButton();
        // 6 dp converted to pixels for the current screen density.
        int padSize = DensityUtils.dpToPx(getContext(), 6);
        retryButton.setTextSize(12);
        retryButton.setPadding(padSize, padSize, padSize, padSize);
        return retryButton;
    }

    @Override
    protected ImageView getErrorImage() {
        ImageView errImage = super.getErrorImage();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) errImage.getLayoutParams();
        // Multiplication happens before integer division, so a 120 px strip gives 80 px and a 100
        // px strip gives 66 px.
        params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.suggestions_strip_height) * 2 / 3;
        errImage.setLayoutParams(params);
        return errImage;
    }

    @Override
    protected TextView getErrorTextView() {
        TextView errView = super.getErrorTextView();
        errView.setTextSize(12);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) errView.getLayoutParams();
        int verPad = DensityUtils.dpToPx(getContext(), 4);
        // Only the top and bottom margins are set; left and right stay 0.
        params.setMargins(0, verPad, 0, verPad);
        return errView;
    }
}
