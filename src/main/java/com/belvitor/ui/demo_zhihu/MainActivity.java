package com.belvitor.ui.demo_zhihu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.mm.vict.inputmethod.R;
import com.belvitor.sound.ui.chooser.SoundChooserFragment;
import com.belvitor.ui.adapter.TabPagerAdapter;
import com.belvitor.ui.demo_zhihu.base.BaseFragment;
import com.belvitor.ui.demo_zhihu.ui.account.LoginFragment;
import com.belvitor.ui.demo_zhihu.ui.account.SettingsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen opened from the keyboard menu: tabs sound (0), settings (1) and account (2).
 * The "tabpos" extra picks the tab shown first; a tab is refreshed each time it is selected.
 */
public class MainActivity extends AppCompatActivity {

    private final List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhihu_main);

        fragments.add(new SoundChooserFragment());
        fragments.add(SettingsFragment.newInstance());
        fragments.add(LoginFragment.newInstance());

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(fragments.size());
        new TabPagerAdapter(getSupportFragmentManager(), viewPager, fragments).setPageSelectListener(new TabPagerAdapter.PageSelectListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment fragment = fragments.get(position);
                if (fragment instanceof BaseFragment && fragment.getView() != null) {
                    ((BaseFragment) fragment).refreshState();
                }
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(R.string.title_sound);
        tabLayout.getTabAt(1).setText(R.string.setting_settings);
        tabLayout.getTabAt(2).setText(R.string.title_account);

        selectTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        int tab = intent == null ? 0 : intent.getIntExtra("tabpos", 0);
        if (tab >= 0 && tab < fragments.size()) {
            viewPager.setCurrentItem(tab);
        }
    }
}
