/*
 * Exposes the words of a suggestion strip to touch exploration as virtual views. Virtual id n
 * stands for strip item 2n, and strip item i maps back to id i / 2. Nodes take their text, spoken
 * description and bounds from the strip's suggestion list and items. A suggestion is picked only
 * through a click action; unlike the base helper, a hover exit picks nothing.
 */
package com.belvitor.accessibility;

import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.MotionEvent;

import com.mm.vict.inputmethod.R;
import com.belvitor.widget.SuggestionStrip;

import java.util.List;

public class SuggestionViewHelper extends VirtualViewHelper<SuggestionStrip> {
    private static final String TAG = "d";

    public SuggestionViewHelper(SuggestionStrip strip) {
        super(strip);
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        // Integer division folds items 2n and 2n+1 onto id n; for example, items 4 and 5 both give
        // id 2.
        return hostView.indexAt((int) x, (int) y) / 2;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        int lastIndex = hostView.getLastVisibleItemIndex();
        log("last visible virtual item index " + lastIndex);
        // Only even item indices become ids: a last index of 4 adds ids 0, 1, 2, and a last index
        // of 5 adds the same three.
        for (int i = 0; i <= lastIndex; i += 2) {
            virtualViewIds.add(i / 2);
        }
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        log("onPopulate node for virtual view " + virtualViewId);
        List suggestions = hostView.getSuggestions();
        // Ids outside the suggestion list get only an "unknown" description, with no text and no
        // bounds.
        if (virtualViewId >= 0 && virtualViewId < suggestions.size()) {
            node.setText((CharSequence) suggestions.get(virtualViewId));
            node.setContentDescription(hostView.getContext().getString(R.string.key_suggestion_word_tb, suggestions.get(virtualViewId)));
            node.setBoundsInParent(hostView.getItem(virtualViewId * 2).getBounds());
        } else {
            node.setContentDescription("unknown");
        }
    }

    @Override
    public boolean handleHoverEvent(MotionEvent event) {
        // Bypasses the base handleHoverEvent so that a hover exit never reaches onHoverEnd, and
        // lifting the finger does not pick a word.
        return super.dispatchHoverEvent(event);
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle args) {
        switch (action) {
            case AccessibilityNodeInfoCompat.ACTION_CLICK:
                return onHoverEnd(virtualViewId);
            default:
                break;
        }
        // Any action other than a click is still reported as handled.
        return true;
    }

    @Override
    boolean onHoverEnd(int virtualViewId) {
        log("on item clicked " + virtualViewId);
        // Picks strip item 2 * id, the same item whose bounds onPopulateNodeForVirtualView
        // reported for this id.
        hostView.pickItem(hostView.getItem(virtualViewId * 2));
        return true;
    }

    void log(String message) {

    }
}
