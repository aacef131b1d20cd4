/*
 * Shows a section header for a layout entry: its title and a more control. The more control is
 * shown only when the entry has a URL, and tapping it reports the entry through notifyItemClick. A
 * null entry leaves the row unchanged.
 */
package com.belvitor.ui.adapter.holder;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.vict.inputmethod.R;
import com.belvitor.model.LayoutItemEntry;

public class TitleHolder extends BaseItemHolder {
    AppCompatTextView titleText;
    View moreView;

    public static View inflateView(LayoutInflater inflater, ViewGroup container, int viewType) {
        return inflater.inflate(R.layout.home_item_title, container, false);
    }

    public static TitleHolder create(LayoutInflater inflater, ViewGroup container, int viewType) {
        return new TitleHolder(inflateView(inflater, container, viewType));
    }

    public TitleHolder(View itemView) {
        super(itemView);
        titleText = (AppCompatTextView) itemView.findViewById(R.id.text_title);
        moreView = itemView.findViewById(R.id.action_more);
    }

    @Override
    public void bind(final LayoutItemEntry entry) {
        if (entry == null) {
            return;
        }
        titleText.setText(entry.getTitle());

        if (TextUtils.isEmpty(entry.getUrl())) {
            // INVISIBLE keeps the control's space in the layout. Any listener from an earlier bind
            // stays attached, but the hidden view receives no taps.
            moreView.setVisibility(View.INVISIBLE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            Context context = moreView.getContext();
            // The content description inserts the lowercased title into a string resource. The
            // title must be non-null here, or toLowerCase throws.
            moreView.setContentDescription(context.getString(R.string.theme_mgr_more, entry.getTitle().toLowerCase()));
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick(v, entry);
                }
            });
        }
    }
}
