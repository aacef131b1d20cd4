/*
 * Shows the first item of a layout entry as a text card. The card holds the pinyin from the item's
 * idIom, the item name, and one text block that combines the idIom explanation and example. The
 * inflated root view is the card itself. bind only sets text and attaches no click listeners.
 */
package com.belvitor.ui.adapter.holder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.model.LayoutItemEntry;
import com.belvitor.model.app.Item;

public class LinearItemHolder extends BaseItemHolder {
    public AppCompatTextView zhuyinText;
    public AppCompatTextView titleText;
    public TextView explainText;

    public CardView cardView;
    private Listener listener;

    public static View inflateView(LayoutInflater inflater, ViewGroup container, int viewType) {
        return inflater.inflate(R.layout.home_item_linear, container, false);
    }

    public static LinearItemHolder create(LayoutInflater inflater, ViewGroup container, int viewType) {
        return new LinearItemHolder(inflateView(inflater, container, viewType));
    }

    public LinearItemHolder(View itemView) {
        super(itemView);
        // The root of home_item_linear must be a CardView, or this cast throws.
        cardView = (CardView)itemView;
        zhuyinText = (AppCompatTextView) itemView.findViewById(R.id.text_zhuyin);
        titleText = (AppCompatTextView) itemView.findViewById(R.id.text_title);
        explainText = (TextView) itemView.findViewById(R.id.text_explain);
    }

    @Override
    public void bind(final LayoutItemEntry entry) {
        // Needs a non-null entry with at least one item and a non-null idIom on that item;
        // otherwise this line or the next throws.
        final Item item = entry.getItems().get(0);
        zhuyinText.setText(item.idIom.pinyin);
        titleText.setText(item.name);
        // Both idIom fields go into one text view as two labelled lines joined by a newline.
        // String concatenation prints a null field as the word null.
        explainText.setText("释义: " + item.idIom.explanation + "\n" + "例子: " + item.idIom.example);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {

    }
}
