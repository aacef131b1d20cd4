/*
 * Pop whose view is the one built by CustomToolbarPopup.create; all showing and removal come from
 * BasePop.
 */
package com.belvitor.menu.view.pop.impl;

import android.content.Context;
import android.view.View;

import com.belvitor.ikeyboarduirestruct.pageddragdropgrid.CustomToolbarPopup;
import com.belvitor.menu.view.pop.BasePop;

public class BoardPopItem extends BasePop {

    @Override
    protected View createView(Context context) {
        return CustomToolbarPopup.create(context).getView();
    }
}
