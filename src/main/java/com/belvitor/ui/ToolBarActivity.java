/*
 * Sets the subclass's getLayoutId() layout as content in onCreate, and when a view with id toolbar
 * is present, makes it the action bar with the up arrow shown.
 */
package com.belvitor.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.mm.vict.inputmethod.R;

public abstract class ToolBarActivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected abstract int getLayoutId();
}
