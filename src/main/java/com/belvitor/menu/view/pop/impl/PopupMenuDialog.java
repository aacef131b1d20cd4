/*
 * Pop whose view comes from SelectorPopup, with an extra ViewUtils.setup on the container after
 * each show.
 */
package com.belvitor.menu.view.pop.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvitor.ikeyboarduirestruct.pageddragdropgrid.SelectorPopup;
import com.belvitor.menu.view.pop.BasePop;
import com.belvitor.util.ViewUtils;

public class PopupMenuDialog extends BasePop {
    @Override
    protected View createView(Context context) {
        return SelectorPopup.create(context).getView();
    }

    @Override
    public void show(Context context, ViewGroup container, String position) {
        super.show(context, container, position);
        // This runs even when BasePop skipped the show because the container already had a child.
        ViewUtils.setup(context, container);
    }
}
