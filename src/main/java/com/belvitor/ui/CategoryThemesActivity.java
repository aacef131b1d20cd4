/*
 * Shows a grid of themes for one category, fetched from the server, leaving out themes already
 * installed on the device. The category key comes from a Category parcelable extra or, failing
 * that, a string extra. loadThemes enqueues the request. On success the list is stored and
 * refreshThemeList filters it in place and hands the rest to the adapter. Failures replace the
 * grid with a message whose retry action calls loadThemes again. While the activity is started and
 * theme packs are enabled, a local broadcast receiver re-runs the filter when a pack download
 * reports status 1.
 */
package com.belvitor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.accessibility.announce.AccessibilityAnnouncer;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.ThemeSettingUtil;
import com.belvitor.manager.GdprManager;
import com.belvitor.model.app.Category;
import com.belvitor.model.app.ResultData;
import com.belvitor.model.app.Theme;
import com.belvitor.model.app.ThemeList;
import com.belvitor.request.RequestManager;
import com.belvitor.ui.adapter.ThemeGridAdapter;
import com.belvitor.util.PackageUtils;
import com.belvitor.widget.UltimateRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CategoryThemesActivity extends ToolBarActivity {
	private List<Theme> themes;
	private ThemeGridAdapter adapter;
	UltimateRecyclerView recyclerView;
	private Category category;
	private int sourceFrom;

	/**
	 * Guards refreshThemeList against re-entry while it is mutating the theme list.
	 */
	private boolean isFiltering = false;

	private String categoryKey;
	private ThemeStatusReceiver themeStatusReceiver;

	public static Intent newIntent(Context context, String categoryKey, String title, int source) {
		Intent intent = new Intent(context, CategoryThemesActivity.class);
		intent.putExtra("key_category_key", categoryKey);
		intent.putExtra("title", title);
		intent.putExtra("key_source_button", source);
		return intent;
	}

	/**
	 * Adds a "from" extra, which onCreate reads into sourceFrom; plain newIntent leaves it at the
	 * default -1.
	 */
	public static Intent newIntentWithFrom(Context mContext, String categoryKey, String themeCategoryTitle, int sourceButton, int from) {
		final Intent intent = new Intent(mContext, CategoryThemesActivity.class);
		intent.putExtra("key_category_key", categoryKey);
		intent.putExtra("title", themeCategoryTitle);
		intent.putExtra("key_source_button", sourceButton);
		intent.putExtra("from", from);
		return intent;
	}

	@Override protected int getLayoutId() {
		return R.layout.activity_category_themes;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A Category extra with a non-empty key wins; otherwise the key falls back to the string
		// extra.
		category = getIntent().getParcelableExtra("key_category");
		sourceFrom = getIntent().getIntExtra("from", -1);
		if (category != null) {
			categoryKey = category.key;
		}
		if (TextUtils.isEmpty(categoryKey)) {
			categoryKey = getIntent().getStringExtra("key_category_key");
		}
		if (getIntent().hasExtra("title")) {
			setTitle(getIntent().getStringExtra("title"));
		}
		recyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);
		// Defaults to 1 when the caller supplied no source button.
		int source = getIntent().getIntExtra("key_source_button", 1);
		// The adapter and the layout manager use the same span count, and the adapter's lookup
		// decides how many columns each item occupies.
		adapter = new ThemeGridAdapter(this, getResources().getInteger(R.integer.recycler_view_grid_layout_manager_span_count));
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.recycler_view_grid_layout_manager_span_count));
		gridLayoutManager.setSpanSizeLookup(adapter.createSpanSizeLookup());
		adapter.setListener(new ThemeGridAdapter.ThemeClickListener(this, categoryKey, source, (String) getTitle(), sourceFrom));
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(adapter);
		// Progress stays visible until loadThemes replaces it with themes or an error view.
		recyclerView.showProgress();
		loadThemes(categoryKey);
	}

	@Override public String getTrackingLabel() {
		return categoryKey;
	}

	@Override public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onPostCreate(savedInstanceState, persistentState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration and unregistration in onStop are both behind this flag, and the same
		// receiver instance is reused across starts.
		if (FeatureFlags.themePackEnabled) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.nordara.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED");
			if (themeStatusReceiver == null) {
				themeStatusReceiver = new ThemeStatusReceiver();
			}
			LocalBroadcastManager.getInstance(this).registerReceiver(themeStatusReceiver, filter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (FeatureFlags.themePackEnabled) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(themeStatusReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the adapter from the list once the activity is destroyed.
		recyclerView.setAdapter(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			supportFinishAfterTransition();
		}
		return super.onOptionsItemSelected(item);
	}

	private void loadThemes(final String key) {
		// When the GDPR manager does not permit network use, no request is made and a retryable
		// connection error is shown.
		if (!GdprManager.getInstance().isNetworkPermitted(this)) {
			showErrorView(getString(R.string.connection_error_network), key, true);
			return;
		}
		retrofit2.Call<ResultData<ThemeList>> call = RequestManager.getInstance().getApiService().getThemesByCategory(key, "test");
		call.enqueue(new RequestManager.ResponseCallback<ResultData<ThemeList>>() {
			@Override public void onSuccess(retrofit2.Response<ResultData<ThemeList>> response, ResultData<ThemeList> data) {
				// The response can arrive after the screen is gone, so it is dropped then.
				if (isActivityDestroyed() || adapter == null) {
					return;
				}
				// Any missing level of the response counts as empty data and shows a retryable
				// error.
				if (data != null && data.data != null && data.data.themeList != null) {
					themes = data.data.themeList;
					refreshThemeList();

					// Announces for accessibility a theme count computed from the adapter's data
					// count.
					AccessibilityAnnouncer.announce(CategoryThemesActivity.this, getString(R.string.theme_mgr_all_ann_tb, adapter.getDataCount()/2));
				} else {
					showErrorView(getString(R.string.empty_data), key, true);
				}
			}

			// Client and server errors show the same server message; network failures show the
			// connection message. All three offer retry with the same key.
			@Override public void onClientError(retrofit2.Response<ResultData<ThemeList>> response, RequestManager.Error error, String errorMsg) {
				super.onClientError(response, error, errorMsg);
				showErrorView(getString(R.string.server_error_text), key, true);
			}

			@Override public void onServerError(retrofit2.Response<ResultData<ThemeList>> response, String errorMsg) {
				super.onServerError(response, errorMsg);
				showErrorView(getString(R.string.server_error_text), key, true);
			}

			@Override public void onNetworkError(IOException e) {
				super.onNetworkError(e);
				showErrorView(getString(R.string.connection_error_network), key, true);
			}
		});
		// Hands the call to the base class's list of pending tasks.
		addPendingTask(call);
	}

	@Override public String getScreenName() {
		return "CategoryThemes";
	}

	class ThemeStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(isActivityDestroyed()) {
				return;
			}

			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}

			if (TextUtils.equals(action, "com.nordara.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED")) {
				int status = intent.getIntExtra("status", -1);
				// Other status values, including the -1 default for a missing extra, are ignored.
				if (status == 1) {
					refreshThemeList();
				}
			}
		}
	}

	/**
	 * Works in two passes: it first collects installed themes, then removes them from the shared
	 * list. The list is changed in place, so later refreshes start from the already reduced list.
	 * For example, 5 fetched themes with 2 installed leaves 3 for the adapter. If all 5 are
	 * installed, a "no more data" view without retry is shown instead.
	 */
	private void refreshThemeList() {
		if (isFiltering) {
			return;
		}

		if (themes == null) {
			return;
		}
		// isFiltering is cleared on both branches below, so the next broadcast can filter again.
		isFiltering = true;
		List<Theme> filterThemes = new ArrayList<>();
        for (int i = 0; i < themes.size(); i++) {
            Theme theme = themes.get(i);
            if (isThemeInstalled(getApplicationContext(), theme.pkgName)) {
                filterThemes.add(theme);
            }
        }

        int filterSize = filterThemes.size();
        for (int i = 0; i < filterSize; i++) {
            // remove(Object) drops the first equal element, one per installed theme found.
            themes.remove(filterThemes.get(i));
        }

        if (themes.size() == 0) {
            // No retry listener is built, so the empty key is never used.
            showErrorView(getString(R.string.no_more_data), "", false);
            isFiltering = false;
        } else {
            adapter.setThemes(themes);
            isFiltering = false;
        }
	}

	private boolean isThemeInstalled(Context context, String pkg) {
        // Theme-pack packages excluded by ThemeSettingUtil are checked through ThemeManager's pack
        // state; every other theme is checked as an installed app package.
        if (FeatureFlags.themePackEnabled && ThemeSettingUtil.isExcludedThemePackage(pkg)) {
            return ThemeManager.getInstance().isPackThemeInstalled(pkg);
        }
		return PackageUtils.isPackageInstalled(context, pkg);
	}

	private void showErrorView(String s, final String key, boolean showRetry) {
		if (isActivityDestroyed() || recyclerView == null) {
			return;
		}
		// The listener is null when retry is off, so the empty view shows no action.
		View.OnClickListener retryListener = showRetry ? new View.OnClickListener() {
			@Override public void onClick(View v) {
				loadThemes(key);
			}
		} : null;
		recyclerView.showEmptyWithAction(s, retryListener);
	}
}
