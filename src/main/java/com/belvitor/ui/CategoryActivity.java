/*
 * Shows one content category chosen by the launching intent. It puts the matching list fragment
 * into the container and names the screen for tracking. createIntent stores the category number
 * and toolbar title. onCreate maps 0, 1 and 6 to Theme, Emoji and Home and builds the fragment. If
 * the category is missing or the title is empty, it stops after setting the layout. On destroy,
 * Glide's memory cache is cleared.
 */
package com.belvitor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.bumptech.glide.Glide;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.ui.fragment.BaseCategoryFragment;
import com.belvitor.ui.fragment.EmojiFragment;
import com.belvitor.ui.fragment.HomeFragment;
import com.belvitor.ui.fragment.ThemeListFragment;

public class CategoryActivity extends BaseActivity {
    private TrackedFragment currentFragment;
    private String categoryKey;

    /**
     * type must be 0, 1 or 6 and title must be non-empty, or onCreate shows an empty screen.
     */
    public static Intent createIntent(Context context, int type, String title) {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("extra_category", type);
        intent.putExtra("extra_title", title);
        return intent;
    }

    private void showCategory(int category) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // A category with no fragment leaves currentFragment null and commits nothing. The
        // transaction begun above is then dropped.
        currentFragment = createFragment(category);
        if (currentFragment != null) {
            transaction.replace(R.id.fragment_container, currentFragment, currentFragment.getTag()).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_local);

        int category = -1;
        String menu = "";
        final Intent intent = getIntent();
        if (intent != null) {
            category = intent.getIntExtra("extra_category", -1);
            menu = intent.getStringExtra("extra_title");
        }

        // Returning here leaves categoryKey null and skips the toolbar and fragment. getScreenName
        // then returns null, so BaseActivity skips both screen events.
        if (category == -1 || TextUtils.isEmpty(menu)) {
            return;
        }

        // Any other number leaves categoryKey null, which also disables screen tracking.
        switch (category) {
            case 0:
                categoryKey = "Theme";
                break;
            case 1:
                categoryKey = "Emoji";
                break;
            case 6:
                categoryKey = "Home";
                break;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(menu);
        showCategory(category);
    }

    @Override
    public String getScreenName() {
        // Null unless onCreate matched a known category.
        return categoryKey;
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private TrackedFragment createFragment(int category) {
        // The result is returned as a TrackedFragment, so each BaseCategoryFragment must be one.
        BaseCategoryFragment fragment = null;
        switch (category) {
            case 0:
                // Only the theme list reads the optional "theme_key" extra, which may be null.
                String tag = getIntent().getStringExtra("theme_key");
                fragment = ThemeListFragment.newInstance(tag);
                break;
            case 1:
                fragment = EmojiFragment.newInstance();
                break;
            case 6:
                // The home fragment is created with fixed arguments: false, two nulls and 0.
                fragment = HomeFragment.newInstance(false, null, null, 0);
                break;
        }

        return fragment;
    }

    @Override
    public void finish() {
        super.finish();
        // The next screen fades in while this one slides out downward.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onDestroy() {
        try {
            // Uses the application context so the cache can be cleared during teardown. Any
            // failure is printed and does not stop onDestroy.
            Glide.get(AppContextHolder.getContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Ends through the activity transition path but does not return true, so the item is
            // still passed to super.
            supportFinishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }
}
