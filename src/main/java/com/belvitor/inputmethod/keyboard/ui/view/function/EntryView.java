/*
 * Top-bar row of function entries, split into a left container, a scrollable center and a right
 * container. setEntries rebuilds the row whenever it gets a different list. Each entry gets a view
 * and an EntryManager from EntryFactory, and the view joins the container its position names. Left
 * and right are capped by EntryFactory's entry count. The index stored on each placed entry equals
 * its child position, and findViewForType uses that index together with a map from entry type to
 * model. Managers are released on every rebuild and when the view is detached.
 */
package com.belvitor.inputmethod.keyboard.ui.view.function;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryManager;
import com.belvitor.inputmethod.keyboard.ui.helper.EntryFactory;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EntryView extends RelativeLayout {
    private LinearLayout rightContainer;
    private LinearLayout leftContainer;
    private LinearLayout centerContainer;
    /**
     * One manager per entry in the current list, including entries that got no container slot.
     */
    private List<EntryManager> presenters;
    private List<EntryModel> entries;
    private HorizontalScrollView centerScroll;

    /**
     * Rebuilt on each rebuild with a non-null list. It is keyed by entryType, so a later entry
     * with the same type replaces an earlier one.
     */
    private HashMap<String, EntryModel> entryMap;

    public EntryView(Context context) {
        super(context);
        setupViews();
    }

    public void setEntries(List<EntryModel> items) {
        // Compared by reference, so passing the same list instance again, even after changing its
        // contents, does not rebuild.
        if (entries != items) {
            entries = items;
            rebuildViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (EntryManager presenter : presenters) {
            presenter.releaseEntries();
        }
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.function_entry_view, this, true);
        leftContainer = (LinearLayout) findViewById(R.id.entry_left_container);
        centerScroll = (HorizontalScrollView) findViewById(R.id.center_scroll);
        centerScroll.setFocusable(false);
        // Returning false leaves the touch unconsumed by the listener, so the scroll view still
        // handles it itself.
        centerScroll.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });
        centerContainer = (LinearLayout) findViewById(R.id.entry_center_container);
        rightContainer = (LinearLayout) findViewById(R.id.entry_right_container);
        presenters = new ArrayList<>();
    }

    private void rebuildViews() {
        for (EntryManager presenter : presenters) {
            presenter.releaseEntries();
        }
        presenters.clear();
        leftContainer.removeAllViews();
        centerContainer.removeAllViews();
        rightContainer.removeAllViews();

        // A null list leaves all containers empty but keeps the previous entryMap.
        // findViewForType's child-count checks then return null.
        if (entries != null) {
            // Left and right each hold at most count views. Extra entries there get no view and
            // are left out of entryMap, so findViewForType finds none for them. Center has no limit.
            int count = EntryFactory.getEntryCount();
            entryMap = new HashMap<>();
            int leftindex = 0;
            int rightindex = 0;
            int centerindex = 0;
            for (EntryModel entry : entries) {
                View entryView = EntryFactory.createEntryView(entry, getContext());
                presenters.add(EntryFactory.createEntryAction(entryView, entry));
                if (entry.entryPos() == EntryModel.EntryPos.POS_LEFT) {
                    // Example: with count 2 and three left entries, the first two become children
                    // 0 and 1 with indexes 0 and 1. The third keeps its manager but has no parent.
                    if (leftContainer.getChildCount() < count) {
                        leftContainer.addView(entryView);
                        entry.setIndex(leftindex++);
                    }
                } else if (entry.entryPos() == EntryModel.EntryPos.POS_RIGHT) {
                    if (rightContainer.getChildCount() < count) {
                        rightContainer.addView(entryView);
                        entry.setIndex(rightindex++);
                    }
                } else if (entry.entryPos() == EntryModel.EntryPos.POS_CENTER) {
                    centerContainer.addView(entryView);
                    entry.setIndex(centerindex++);
                }
                // Entries without a parent are not put in the map. These are the capped ones and
                // any whose position is none of the three handled here.
                if (entryView.getParent() == null) continue;
                entryMap.put(entry.entryType(), entry);
            }
        }
    }

    /**
     * Returns the first child of the right container, or null when it has none.
     */
    public View getRightestView() {
        if (rightContainer.getChildCount() <= 0) return null;
        return rightContainer.getChildAt(0);
    }

    /**
     * Returns null when there is no map, the type is unknown, or the stored index is past the
     * container's current children.
     */
    public View findViewForType(String entryType) {
        if (entryMap != null && entryMap.size() > 0) {
            EntryModel model = entryMap.get(entryType);
            if (model == null) {
                return null;
            }
            if (model.entryPos() == EntryModel.EntryPos.POS_LEFT) {
                if (leftContainer != null && leftContainer.getChildCount() > model.getIndex()) {
                    return leftContainer.getChildAt(model.getIndex());
                }
            } else if (model.entryPos() == EntryModel.EntryPos.POS_CENTER) {
                if (centerContainer != null && centerContainer.getChildCount() > model.getIndex()) {
                    return centerContainer.getChildAt(model.getIndex());
                }
            } else if (model.entryPos() == EntryModel.EntryPos.POS_RIGHT) {
                if (rightContainer != null && rightContainer.getChildCount() > model.getIndex()) {
                    return rightContainer.getChildAt(model.getIndex());
                }
            }
        }
        return null;
    }

    public void release() {
    }

    /**
     * Consuming every touch that reaches this view keeps it from passing to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }


}
