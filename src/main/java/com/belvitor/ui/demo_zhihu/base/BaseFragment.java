package com.belvitor.ui.demo_zhihu.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the demo tabs: keeps the host activity while attached. refreshState reloads what a tab
 * shows when it becomes current again.
 */
public class BaseFragment extends Fragment {

    protected FragmentActivity activity;
    /**
     * Time of the last refreshState call; set by prepareRefresh.
     */
    protected long lastRefreshTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    protected void prepareRefresh() {
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Returns true when the tab reloaded its state.
     */
    public boolean refreshState() {
        return false;
    }
}
