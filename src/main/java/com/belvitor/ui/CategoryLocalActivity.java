/*
 * Hosts one local-content fragment picked by an integer category from the launching intent: 0 for
 * themes, 1 for emoji, 3 for sounds and 4 for fonts. onCreate reads the intent, sets the toolbar
 * title and installs the fragment. For themes it can also open a try screen shortly after resume.
 * For categories 0 and 1, an edit menu item toggles the fragment between edit and normal states
 * through onVisibleChanged. The fragment reports back through onVisibilityChanged, which enables
 * or disables the item and resets it.
 */
package com.belvitor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.bumptech.glide.Glide;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.modularization.Font;
import com.belvitor.modularization.Sound;
import com.belvitor.ui.fragment.EmojiListFragment;
import com.belvitor.ui.fragment.ThemeLocalFragment;

/**
 * Receives visibility callbacks from the hosted fragment, so the edit item can follow what the
 * fragment shows.
 */
public class CategoryLocalActivity extends BaseActivity implements TrackedFragment.VisibilityListener {

	private static final String EXTRA_CATEGORY = "extra_category";
	private static final String EXTRA_TITLE = "extra_title";
	private static final String EXTRA_SHOW_TRY = "extra_show_try";

	/**
	 * Returned as the screen name; it stays null for categories with no mapping in onCreate, such
	 * as 2.
	 */
	private String categoryKey;

	public static Intent newIntent(Context packageContext, int category, String title) {
		Intent intent = new Intent(packageContext, CategoryLocalActivity.class);
		intent.putExtra(EXTRA_CATEGORY, category);
		intent.putExtra(EXTRA_TITLE, title);
		return intent;
	}

	/**
	 * Replaces whatever is in the container. Nothing is committed when createFragment returns null
	 * for an unknown category, and currentFragment is then null.
	 */
	private void showFragment(int category) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		currentFragment = createFragment(category);
		if (currentFragment != null) {
			fragmentTransaction.replace(R.id.fragment_container, currentFragment, currentFragment.getTag()).commit();
		}
	}

	private int categoryType;
	/**
	 * Set only for the theme category when the try extra is true, in onCreate or onNewIntent. The
	 * runnable clears it, so each request opens the try screen once.
	 */
	private boolean showTryOnResume = false;
	private Runnable showTryThemeRunnable = new Runnable() {
		@Override
		public void run() {
			showTryOnResume = false;
			startActivity(ThemeTryActivity.createIntent(CategoryLocalActivity.this, "theme"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_local);
		categoryType = -1;
		String title = "";
		// This local shadows the field; its value reaches the field only after the early-return
		// checks pass, and only for category 0.
		boolean showTryOnResume = false;
		Intent intent = getIntent();
		if (intent != null) {
			categoryType = intent.getIntExtra(EXTRA_CATEGORY, -1);
			title = intent.getStringExtra(EXTRA_TITLE);
			showTryOnResume = intent.getBooleanExtra(EXTRA_SHOW_TRY, false);
		}
		// A missing category or an empty title skips toolbar setup and fragment creation, so
		// currentFragment stays null and the edit item does nothing.
		if (categoryType == -1 || TextUtils.isEmpty(title)) {
			return;
		}
		switch (categoryType) {
			case 0:
				categoryKey = "LocalTheme";
				break;
			case 1:
				categoryKey = "LocalEmoji";
				break;
			case 3:
				categoryKey = "LocalSound";
				break;
			case 4:
				categoryKey = "LocalFont";
				break;
			default:
				break;
		}

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// The title is known to be non-empty here because of the check above.
		setTitle(title);
		showFragment(categoryType);
		if (categoryType == 0 && showTryOnResume) {
			this.showTryOnResume = true;
		}
	}

	/**
	 * Font and sound fragments come from their modules' singletons; theme and emoji fragments are
	 * created fresh each time.
	 */
	private TrackedFragment createFragment(int category) {
		switch (category) {
			case 1:
				return new EmojiListFragment();
			case 0:
				return new ThemeLocalFragment();
			case 4:
				return Font.getInstance().getBaseFragment();
			case 3:
				return Sound.getInstance().getBaseFragment();
			default:
				break;
		}
		return null;
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cancelling before posting means repeated resumes within 500 ms still schedule only one
		// launch.
		if (showTryOnResume) {
			cancelDelayed(showTryThemeRunnable);
			postDelayed(showTryThemeRunnable, 500);
		}
	}

	/**
	 * Only re-arms the try flag; the category and the fragment already shown stay as they are, and
	 * the following onResume posts the launch.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			int category = intent.getIntExtra(EXTRA_CATEGORY, -1);
			boolean showOnResume = intent.getBooleanExtra(EXTRA_SHOW_TRY, false);
			if (category == 0 && showOnResume) {
				showTryOnResume = true;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Set right after super.finish() so the closing animation replaces the default one.
		overridePendingTransition(R.anim.fade_in, R.anim.slide_out_to_bottom);
	}

	/**
	 * Clears Glide's in-memory cache when the screen goes away; any exception is only printed so
	 * destruction still completes.
	 */
	@Override protected void onDestroy() {
		try {
			Glide.get(AppContextHolder.getContext()).clearMemory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private TrackedFragment currentFragment;
	private MenuItem editItem;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			supportFinishAfterTransition();
		} else if (id == R.id.edit) {
			if (currentFragment != null) {
				// The state is read from the item's current title. Switching the label to done
				// calls onVisibleChanged(true), and switching it back calls
				// onVisibleChanged(false).
				if (item.getTitle().equals(getString(R.string.menu_edit))) {
					item.setTitle(R.string.menu_done);
					currentFragment.onVisibleChanged(true);
				} else {
					item.setTitle(R.string.menu_edit);
					currentFragment.onVisibleChanged(false);
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only theme and emoji categories get the edit item. Its initial enabled state is taken
		// from the fragment's needsRefresh().
		if (categoryType == 0 || categoryType == 1) {
			getMenuInflater().inflate(R.menu.menu_edit, menu);
			editItem = menu.findItem(R.id.edit);
			// MenuItem.setContentDescription exists only from API 26, hence the version guard.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				editItem.setContentDescription(getString(R.string.emoji_mgr_edit_tb));
			}
			if (currentFragment != null && editItem != null) {
				editItem.setEnabled(currentFragment.needsRefresh());
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public String getScreenName() {
		return categoryKey;
	}

	@Override
	public void onVisibilityChanged(boolean visibile) {
		if (editItem != null) {
			editItem.setEnabled(visibile);
			// When the fragment hides its content, the label goes back to edit and the fragment is
			// told to leave edit mode, so the toggle and the fragment stay in step.
			if (currentFragment != null && !visibile) {
				editItem.setTitle(R.string.menu_edit);
				currentFragment.onVisibleChanged(false);
			}
		}
	}

}
