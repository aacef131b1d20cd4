package com.belvitor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.manager.UsedLanguageManager;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.ui.LanguageChooserActivity;
import com.belvitor.widget.ChooseLanguageView;

import java.util.ArrayList;

/**
 * Grid cells of the first-run language picker. A tap ticks or unticks a language in
 * UsedLanguageManager; the trailing "more" cell opens the language screen and closes the picker.
 */
public class LanguageGridAdapter extends BaseAdapter {

    private final ChooseLanguageView chooseLanguageView;
    private final Context context;
    private final ArrayList<DictionaryInfo> languages;

    public LanguageGridAdapter(ChooseLanguageView chooseLanguageView, Context context, ArrayList<DictionaryInfo> languages) {
        this.chooseLanguageView = chooseLanguageView;
        this.context = context;
        this.languages = languages;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public DictionaryInfo getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_choose_language, parent, false);
        }
        final DictionaryInfo info = getItem(position);
        final boolean isMore = "more".equals(info.getLocale());
        view.setText(isMore ? context.getString(R.string.more_languages) : info.getDisplayName());
        view.setSelected(!isMore && UsedLanguageManager.getInstance().isUsed(info));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMore) {
                    Intent intent = LanguageChooserActivity.createIntent(context);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    chooseLanguageView.dismiss();
                } else {
                    v.setSelected(UsedLanguageManager.getInstance().toggle(info));
                }
            }
        });
        return view;
    }
}
