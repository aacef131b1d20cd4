/*
 * Builds the style picker as a RecyclerView grid inflated from cool_font_layout and fed by a
 * CoolFontAdapter. The grid is wrapped in a BasePopup, and createView returns that popup's view.
 */
package com.belvitor.coolfont;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.vict.inputmethod.R;
import com.belvitor.floating.FloatingManager;
import com.belvitor.ikeyboarduirestruct.pageddragdropgrid.BasePopup;
import com.belvitor.inputmethod.keyboard.lifecycle.RuntimeState;
import com.belvitor.menu.view.pop.BasePop;

public class CoolFontPopup extends BasePop {

  @Override
  protected View createView(Context context) {
    return createPagedGrid(context).getView();
  }

  private BasePopup createPagedGrid(Context context) {
    RecyclerView view = (RecyclerView) LayoutInflater.from(
        context.getApplicationContext()).inflate(R.layout.cool_font_layout, null);

    // The adapter gets the application context, which it later passes to preference writes and the
    // refresh broadcast.
    CoolFontAdapter coolFontAdapter = new CoolFontAdapter(context.getApplicationContext());
    boolean isFloating = FloatingManager.getInstance().isFloatingShown();
    // Three columns by default. Six are used only when the floating keyboard is not shown and
    // RuntimeState reports landscape.
    int spanCount = 3;
    if(!isFloating && RuntimeState.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
      spanCount = 6;
    }
    view.setLayoutManager(new GridLayoutManager(context, spanCount));
    view.setAdapter(coolFontAdapter);

    return new BasePopup(view);
  }


}
