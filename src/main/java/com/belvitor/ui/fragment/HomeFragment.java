package com.belvitor.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.mm.vict.inputmethod.R;
import com.belvitor.model.LayoutItemEntry;
import com.belvitor.model.app.LayoutItem;
import com.belvitor.model.app.LayoutList;
import com.belvitor.request.RequestManager;
import com.belvitor.ui.adapter.LayoutItemAdapter;
import com.belvitor.util.LayoutBuilder;
import com.belvitor.widget.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The online home page (or, with themePage, the theme page) built from the server's layout list:
 * sliders, titles, cards and lists through LayoutItemAdapter.
 */
public class HomeFragment extends BaseCategoryFragment {

    private static final String ARG_THEME_PAGE = "theme_page";
    private static final String ARG_SECTION = "section";
    private static final String ARG_LAYOUT = "layout_items";
    private static final String ARG_POSITION = "position";

    private LayoutItemAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * @param themePage   the theme page layout instead of the home page layout
     * @param sectionName section reported for clicks; null picks "theme_online" or "home"
     * @param layoutItems layout to show without a request, or null to fetch it
     * @param position    entry scrolled to once the layout is shown
     */
    public static HomeFragment newInstance(boolean themePage, String sectionName, ArrayList<LayoutItem> layoutItems, int position) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_THEME_PAGE, themePage);
        args.putString(ARG_SECTION, sectionName);
        args.putParcelableArrayList(ARG_LAYOUT, layoutItems);
        args.putInt(ARG_POSITION, position);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isThemePage() {
        return getArguments() != null && getArguments().getBoolean(ARG_THEME_PAGE);
    }

    @Override
    protected String getCategoryName() {
        String section = getArguments() == null ? null : getArguments().getString(ARG_SECTION);
        if (!TextUtils.isEmpty(section)) {
            return section;
        }
        return isThemePage() ? "theme_online" : "home";
    }

    @Override
    protected void setupRecyclerView(UltimateRecyclerView recyclerView) {
        adapter = new LayoutItemAdapter(getContext(), getCategoryName());
        adapter.setItemListener(new LayoutItemAdapter.DefaultLayoutItemClickListener(getCategoryName()));
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        List<LayoutItem> preset = getArguments() == null ? null : getArguments().<LayoutItem>getParcelableArrayList(ARG_LAYOUT);
        if (preset != null) {
            showLayout(preset);
            return;
        }
        RequestManager manager = RequestManager.getInstance();
        request(isThemePage() ? manager.getApiService().getThemePageLayout("test")
                : manager.getApiService().getHomeLayout("test"), new DataListener<LayoutList>() {
            @Override
            public void onData(LayoutList data) {
                showLayout(data.layoutList);
            }
        });
    }

    private void showLayout(List<LayoutItem> layoutItems) {
        List<LayoutItemEntry> entries = LayoutBuilder.buildLayoutEntries(layoutItems, 0, null);
        if (entries == null || entries.isEmpty()) {
            showError(getString(R.string.empty_data));
            return;
        }
        adapter.setEntries(entries);
        int position = getArguments() == null ? 0 : getArguments().getInt(ARG_POSITION);
        if (position > 0 && position < entries.size()) {
            layoutManager.scrollToPosition(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.startAllSliders();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopAllSliders();
        }
    }
}
