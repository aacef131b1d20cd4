package com.belvitor.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import com.mm.vict.inputmethod.R;
import com.belvitor.model.app.Theme;
import com.belvitor.model.app.ThemeList;
import com.belvitor.request.RequestManager;
import com.belvitor.ui.ThemeDetailActivity;
import com.belvitor.ui.adapter.ThemeGridAdapter;
import com.belvitor.widget.UltimateRecyclerView;

/**
 * All online themes in a grid. A theme key passed in (from a push link) opens that theme's detail
 * screen once.
 */
public class ThemeListFragment extends BaseCategoryFragment {

    private static final String ARG_THEME_KEY = "theme_key";

    private ThemeGridAdapter adapter;

    public static ThemeListFragment newInstance(String themeKey) {
        Bundle args = new Bundle();
        args.putString(ARG_THEME_KEY, themeKey);
        ThemeListFragment fragment = new ThemeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String themeKey = getArguments() == null ? null : getArguments().getString(ARG_THEME_KEY);
        if (savedInstanceState == null && !TextUtils.isEmpty(themeKey)) {
            Theme theme = new Theme();
            theme.key = themeKey;
            startActivity(ThemeDetailActivity.createThemeIntent(getContext(), theme, "notify", null, 0));
        }
    }

    @Override
    protected void setupRecyclerView(UltimateRecyclerView recyclerView) {
        int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_span_count);
        adapter = new ThemeGridAdapter(getContext(), spanCount);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(adapter.createSpanSizeLookup());
        adapter.setListener(new ThemeGridAdapter.ThemeClickListener(getContext(), getCategoryName(), spanCount, null, 0));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        request(RequestManager.getInstance().getApiService().getAllThemes("test"), new DataListener<ThemeList>() {
            @Override
            public void onData(ThemeList data) {
                if (data.themeList == null || data.themeList.isEmpty()) {
                    showError(getString(R.string.empty_data));
                } else {
                    adapter.setThemes(data.themeList);
                }
            }
        });
    }

    @Override
    protected String getCategoryName() {
        return "theme_online";
    }
}
