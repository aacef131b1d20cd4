/*
 * Shows four tabs whose clicks move a ViewPager to pages 0 to 3. The pages are, in order, checkbox
 * settings, sound chooser, font settings and account fragments. The fragment list is handed to
 * TabPagerAdapter together with the pager, and the tab index equals the fragment's list position.
 */
package com.belvitor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.font.ui.settings.FontSettingsFragment;
import com.belvitor.sound.ui.chooser.SoundChooserFragment;
import com.belvitor.ui.adapter.TabPagerAdapter;
import com.belvitor.ui.fragment.CheckBoxSettingsFragment;
import com.belvitor.ui.fragment.MyAccountFragment;

import java.util.ArrayList;
import java.util.List;

public class MyActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout tabOne, tabTwo, tabThree, tabFour;
    private ViewPager viewPager;
    private int pageOffset;
    private List<Fragment> fragments = null;
    private int currentTab = 0, previousTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my);
        initViews();
    }

    private void initViews() {

        tabOne = (LinearLayout) findViewById(R.id.ly_1);
        tabTwo = (LinearLayout) findViewById(R.id.ly_2);
        tabThree = (LinearLayout) findViewById(R.id.ly_3);
        tabFour = (LinearLayout) findViewById(R.id.ly_4);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        SoundChooserFragment soundChooserFragment = new SoundChooserFragment();
        CheckBoxSettingsFragment settingsFragment = new CheckBoxSettingsFragment();
        FontSettingsFragment fontSettingsFragment = new FontSettingsFragment();
        MyAccountFragment accountFragment = new MyAccountFragment();

        // List order fixes the page order, so tab ly_1 opens the settings page and tab ly_4 opens
        // the account page.
        fragments = new ArrayList<>();
        fragments.add(settingsFragment);
        fragments.add(soundChooserFragment);
        fragments.add(fontSettingsFragment);
        fragments.add(accountFragment);

        // The adapter object is not kept; the only thing set on it is a page-select listener that
        // prints the index.
        new TabPagerAdapter(getSupportFragmentManager(), viewPager, fragments).setPageSelectListener(new TabPagerAdapter.PageSelectListener() {
            @Override
            public void onPageSelected(int i) {

                System.out.println("Extra...i: "+i);
            }
        });

        viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        viewPager.setCurrentItem(0);
        // A limit of 4 is at least the three pages beside the current one, so no fragment is
        // destroyed when paging.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Evaluated once, when the listener is created, from currentTab and pageOffset as they
            // are at that moment.
            private int startPage = currentTab * 2 + pageOffset;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
            }


        });

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        tabFour.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tab maps to a fixed page index (ly_1 to 0 up to ly_4 to 3), so clicking the current
        // tab has no visible effect.
        switch (view.getId()) {

            case R.id.ly_1:

                viewPager.setCurrentItem(0);
                break;
            case R.id.ly_2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.ly_3:

                viewPager.setCurrentItem(2);

                break;
            case R.id.ly_4:

                viewPager.setCurrentItem(3);
                break;
        }

    }
}
