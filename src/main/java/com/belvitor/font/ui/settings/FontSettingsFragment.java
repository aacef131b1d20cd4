package com.belvitor.font.ui.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.font.Font;
import com.belvitor.ui.TrackedFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keyboard font chooser: "Default" and the fonts of the font folder, each shown in its own
 * typeface. Picking one stores it in the font settings and reloads the keyboard typeface.
 */
public class FontSettingsFragment extends TrackedFragment {

    private ListView listView;
    private final List<String> paths = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    private com.belvitor.modularization.Font getFontModule() {
        return com.belvitor.modularization.Font.isSupport()
                ? com.belvitor.modularization.Font.getInstance() : Font.getRealInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_font_settings, container, false);
        listView = (ListView) view.findViewById(R.id.font_list);
        listView.setEmptyView(view.findViewById(R.id.font_empty));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selectFont(position);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFonts();
    }

    private void loadFonts() {
        Context context = getContext();
        com.belvitor.modularization.Font module = getFontModule();
        paths.clear();
        names.clear();
        paths.add("");
        names.add(getString(R.string.font_default));
        String folder = module.getFontFolder();
        for (String fileName : module.getFontList()) {
            paths.add(new File(folder, fileName).getAbsolutePath());
            names.add(fileName);
        }
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Typeface typeface = position == 0 ? null : Font.loadTypeface(paths.get(position));
                view.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
                return view;
            }
        });
        String current = com.belvitor.modularization.Font.readFontSettingPath(context, "");
        int checked = TextUtils.isEmpty(current) ? 0 : Math.max(0, paths.indexOf(current));
        listView.setItemChecked(checked, true);
    }

    private void selectFont(int position) {
        Context context = getContext();
        com.belvitor.modularization.Font.writeFontSettingID(context, position);
        com.belvitor.modularization.Font.writeFontSettingName(context, position == 0 ? "" : names.get(position));
        com.belvitor.modularization.Font.writeFontSettingPath(context, paths.get(position));
        com.belvitor.modularization.Font.writeFontSettingPackageName(context, context.getPackageName());
        getFontModule().initFontType(context);
        listView.setItemChecked(position, true);
    }

    @Override
    public String getPageName() {
        return "LocalFont";
    }
}
