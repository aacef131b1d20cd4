/*
 * Pop whose view is the one built by PreferencePanel.create; all show and remove handling is
 * inherited from BasePop.
 */
package com.belvitor.menu.view.pop.impl;

import android.content.Context;
import android.view.View;

import com.belvitor.ikeyboarduirestruct.pageddragdropgrid.PreferencePanel;
import com.belvitor.menu.view.pop.BasePop;

public class PreferencePopup extends BasePop {

    @Override
    protected View createView(Context context) {
        return PreferencePanel.create(context).getView();
    }
}
