package com.belvitor.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.inputmethod.latin.utils.DictionaryInfoFactory;
import com.android.inputmethod.latin.utils.LayoutUtils;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.mm.vict.inputmethod.R;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.SubtypeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Custom input styles (settings key custom_input_styles): the styles added so far, each removable,
 * and "add", a language and one of its layouts, kept through SubtypeManager.addExtraSubtype. An
 * added style is turned on and becomes the keyboard's language, as in the language chooser.
 */
public class CustomInputStylesFragment extends Fragment {
    /** Languages the keyboard's code handles besides its built-ins. */
    private static final String[] MORE_LOCALES = {"zh_TW", "zh_HK", "ko", "ja"};

    private LinearLayout styles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_input_styles, container, false);
        styles = view.findViewById(R.id.styles);
        view.findViewById(R.id.add_style).setOnClickListener(v -> pickLanguage());
        showStyles();
        return view;
    }

    private void showStyles() {
        styles.removeAllViews();
        final SubtypeManager manager = SubtypeManager.getInstance();
        for (final DictionaryInfo style : new ArrayList<>(manager.getExtraSubtypes())) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_custom_input_style, styles, false);
            ((TextView) row.findViewById(R.id.style_name)).setText(
                    SubtypeLocaleUtils.getSubtypeLocaleDisplayName(getContext(), style.getLocale()) + " (" + style.getLayoutName() + ")");
            row.findViewById(R.id.style_remove).setOnClickListener(v -> {
                manager.removeExtraSubtype(style);
                manager.removeSubtype(style);
                showStyles();
            });
            styles.addView(row);
        }
    }

    private void pickLanguage() {
        final List<String> locales = new ArrayList<>();
        for (DictionaryInfo info : SubtypeManager.getInstance().getBuiltinSubtypes()) {
            locales.add(info.getLocale());
        }
        locales.addAll(Arrays.asList(MORE_LOCALES));
        List<String> names = new ArrayList<>();
        for (String locale : locales) {
            names.add(SubtypeLocaleUtils.getSubtypeLocaleDisplayName(getContext(), locale));
        }
        new MaterialDialog.Builder(getContext())
                .title(R.string.style_language)
                .items(names)
                .itemsCallback((dialog, itemView, position, text) -> pickLayout(locales.get(position)))
                .show();
    }

    private void pickLayout(final String locale) {
        final String[] layouts = LayoutUtils.getLayoutIds(locale);
        new MaterialDialog.Builder(getContext())
                .title(R.string.switch_keyboard_layout)
                .items(layouts)
                .itemsCallback((dialog, itemView, position, text) -> addStyle(locale, layouts[position]))
                .show();
    }

    /**
     * Null from addExtraSubtype (the keyboard has this language and layout on) adds nothing; else
     * the style takes the place of the language's other layout.
     */
    private void addStyle(String locale, String layout) {
        SubtypeManager manager = SubtypeManager.getInstance();
        DictionaryInfo style = manager.addExtraSubtype(DictionaryInfoFactory.create(locale, layout, SubtypeLocaleUtils.createExtraValue(locale, layout)));
        if (style != null) {
            DictionaryInfo other = manager.findActiveSubtype(locale);
            if (other != null && locale.equals(other.getLocale())
                    && !TextUtils.equals(other.getLayoutName(), layout)) {
                manager.removeSubtype(other);
            }
            manager.addSubtypeWithLayout(style);
            manager.setSubtype(style);
        }
        showStyles();
    }
}
