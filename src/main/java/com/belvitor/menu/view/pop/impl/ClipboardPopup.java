/*
 * Pop whose view comes from the pageddragdropgrid ClipboardPopup, which has the same simple name;
 * hence the fully qualified call.
 */
package com.belvitor.menu.view.pop.impl;

import android.content.Context;
import android.view.View;

import com.belvitor.menu.view.pop.BasePop;

public class ClipboardPopup extends BasePop {

    @Override
    protected View createView(Context context) {
        return com.belvitor.ikeyboarduirestruct.pageddragdropgrid.ClipboardPopup.create(context).getView();
    }
}
