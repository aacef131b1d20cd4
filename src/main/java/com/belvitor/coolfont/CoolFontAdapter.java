/*
 * Shows the picker's style names in a grid and marks the active one with a check icon. On a tap it
 * saves the new style through CoolFont, logs the choice and broadcasts a keyboard refresh. The
 * names are fetched once from CoolFontManager, so the style that getStyleNames filters out never
 * appears.
 */
package com.belvitor.coolfont;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.manager.RequestLogger;

import java.util.List;

public class CoolFontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> fontNames;

    public CoolFontAdapter(Context context) {
        this.context = context;
        // getStyleNames builds a fresh list on each call, so this adapter owns its copy and
        // getItemCount is that list's size.
        this.fontNames = CoolFontManager.getInstance().getStyleNames();
    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return new ItemHolder(layoutInflater.inflate(R.layout.cool_font_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, final int position) {
        View rootView = holder0.itemView;
        TextView view = rootView.findViewById(R.id.cool_font_preview);
        view.setTextColor(ThemeManager.getInstance().getColor("colorSuggested", 0));
        final String fontName = fontNames.get(position);

        String sCoolFontStyle = CoolFont.getInstance().getCoolFontStyle();

        AppCompatImageView selectedIV = rootView.findViewById(R.id.selected);
        // A row is marked when its name equals the stored style, or when no style is stored and
        // the row is "Default", because choosing Default saves an empty string.
        if ((!TextUtils.isEmpty(sCoolFontStyle) && sCoolFontStyle.equals(fontName))
                || (TextUtils.isEmpty(sCoolFontStyle) && "Default".equals(fontName))) {
            selectedIV.setVisibility(View.VISIBLE);
        } else {
            selectedIV.setVisibility(View.GONE);
        }

        view.setText(fontName);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sCoolFontStyle = CoolFont.getInstance().getCoolFontStyle();
                // The style is read again at click time because it may have changed since binding.
                // Tapping the style that is already stored does nothing.
                if (fontName.equals(sCoolFontStyle)) {
                    return;
                }

                if (fontName.equals("Default")) {
                    // Default is stored as empty, which makes getGlyph return letters unchanged
                    // and lets the check above mark the Default row.
                    CoolFont.getInstance().writeCoolFontStyle(context, "");
                } else {
                    CoolFont.getInstance().writeCoolFontStyle(context, fontName);
                }

                if (!TextUtils.isEmpty(fontName)) {
                    Analytics.EventParams params = Analytics.createParams();
                    params.put("n", fontName);
                    // The reported index is 1-based, so the first row sends "1".
                    params.put("i", String.valueOf(position + 1));

                    EventBridge.sendEventFull(context, "keyboard_menu_font", "font_apply", "item", params);
                    RequestLogger.getInstance().logEventWithBundleAndFlags("keyboard_menu_font_font_apply", params.build(), 2);
                }

                // Sent only after the write, so the static style already holds the new value when
                // receivers registered for this action run.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_refresh_keyboard"));
            }
        });
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
