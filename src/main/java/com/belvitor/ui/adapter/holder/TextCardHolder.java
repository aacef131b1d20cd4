/*
 * Sizes a sample text card to its width. Once the text view is laid out, it measures a four-symbol
 * line with the view's paint and picks one of two fixed twelve-symbol layouts. selectedView is
 * inherited from BaseCardHolder and assigned from the layout.
 */
package com.belvitor.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.vict.inputmethod.R;
import com.belvitor.widget.LayoutSensitiveTextView;

public class TextCardHolder extends BaseCardHolder {

    public LayoutSensitiveTextView textView;

    public static View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.recommend_text_layout_card, container, false);
    }

    public static TextCardHolder create(LayoutInflater inflater, ViewGroup container) {
        return new TextCardHolder(inflateView(inflater, container));
    }

    public TextCardHolder(View itemView) {
        super(itemView);
        textView = (LayoutSensitiveTextView) itemView.findViewById(R.id.card_image_text);
        textView.setOnLayoutCallback(new LayoutSensitiveTextView.OnLayoutCallback() {
            @Override
            public void onSizeLaidOut(int w, int h) {
                // If the four-symbol line is strictly narrower than the laid-out width w, the text
                // becomes three lines of four symbols; otherwise it becomes four lines of three.
                // For example, a line measuring 180 pixels in a 200-pixel view gets the three-line
                // layout. Equal widths get the four-line layout.
                if (Float.compare(textView.getPaint().measureText("\uD83D\uDE00 \uD83D\uDE03 \uD83D\uDE0A \u263A"), w) < 0) {
                    textView.setText("\uD83D\uDE00 \uD83D\uDE03 \uD83D\uDE0A \u263A\n\uD83D\uDE1A \uD83D\uDE1C \uD83D\uDE1D \uD83D\uDE33\n\uD83D\uDE12 \uD83D\uDE1E \uD83D\uDE23 \uD83D\uDE02");
                } else {
                    textView.setText("\uD83D\uDE00 \uD83D\uDE03 \uD83D\uDE0A\n\u263A \uD83D\uDE1A \uD83D\uDE1C\n\uD83D\uDE1D \uD83D\uDE33 \uD83D\uDE12\n\uD83D\uDE1E \uD83D\uDE23 \uD83D\uDE02");
                }
            }
        });

        selectedView = itemView.findViewById(R.id.selected);
    }
}
