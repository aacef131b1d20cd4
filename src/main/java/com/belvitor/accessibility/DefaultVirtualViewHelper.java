/*
 * Gives a host view the virtual-view helper contract with no real virtual children. Hit tests
 * report id 0, no ids are listed as visible, nodes are left unfilled, and actions and hover ends
 * all report unhandled.
 */
package com.belvitor.accessibility;

import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;

import java.util.List;

public class DefaultVirtualViewHelper<T extends View> extends VirtualViewHelper<T> {

    public DefaultVirtualViewHelper(T hostView) {
        super(hostView);
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        // Every point maps to id 0, even though getVisibleVirtualViews lists no ids at all.
        return 0;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {

    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {

    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle args) {
        return false;
    }

    @Override
    boolean onHoverEnd(int virtualViewId) {
        return false;
    }

}
