/*
 * Shows the locally available keyboard themes in a grid split into four expandable groups, with
 * advrecyclerview's expandable item manager wrapping ThemeListAdapter. onViewCreated builds the
 * views, restores or seeds the expanded-group state, and wires the adapter, span lookup, spacing
 * and animator. onResume registers with ThemeManager and shows either the progress bar or the
 * list; onThemesLoaded later swaps them and refreshes the adapter. onSaveInstanceState stores the
 * manager's state under the key onViewCreated reads back, and onDestroy unregisters and releases
 * the manager and the wrapped adapter. onVisibleChanged switches the adapter's edit mode, while
 * onVisibilityChanged forwards to a listener taken from the attached context.
 */
package com.belvitor.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.mm.vict.inputmethod.R;
import com.belvitor.accessibility.announce.AccessibilityAnnouncer;
import com.belvitor.keyboardtheme.ThemeCallbacks;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.ui.ThemeTryActivity;
import com.belvitor.ui.TrackedFragment;
import com.belvitor.ui.adapter.ThemeListAdapter;

public class ThemeLocalFragment extends TrackedFragment implements
        RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener,
        ThemeCallbacks.ThemeChangeListener,TrackedFragment.VisibilityListener {

    private RecyclerView.LayoutManager layoutManager;
    /**
     * The unwrapped ThemeListAdapter, which is the one refreshed and put into edit mode; the
     * RecyclerView holds wrappedAdapter built from it.
     */
    ThemeListAdapter adapter;
    private RecyclerViewExpandableItemManager expandableItemManager;
    /**
     * Created once by the expandable item manager in onViewCreated; the same instance is set on
     * the RecyclerView, counted in the accessibility announcements and released in onDestroy.
     */
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Set from the attached context when it implements VisibilityListener and cleared in onDetach;
     * onVisibilityChanged forwards to it.
     */
    private TrackedFragment.VisibilityListener listener;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private FloatingActionButton fab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_local,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setContentDescription(getString(R.string.theme_manager_edit_btn_tb));

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        final Context context = getContext();
        layoutManager = new GridLayoutManager(context, getResources().getInteger(R.integer.recycler_view_grid_layout_manager_span_count));

        // Restores the expanded groups from a previous instance under the key onSaveInstanceState
        // writes.
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable("RecyclerViewExpandableItemManager") : null;
        // On a first creation there is no saved state, so it is seeded with group ids 0, 1 and 2
        // as the starting expanded groups.
        if (eimSavedState == null)
            eimSavedState = new RecyclerViewExpandableItemManager.SavedState(new long[]{0, 1, 2});

        expandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        // The casts pick which of setOnGroupExpandListener() and setOnGroupCollapseListener() receives this, since the fragment implements both
        // listener interfaces.
        expandableItemManager.setOnGroupExpandListener((RecyclerViewExpandableItemManager.OnGroupExpandListener) this);
        expandableItemManager.setOnGroupCollapseListener((RecyclerViewExpandableItemManager.OnGroupCollapseListener) this);

        // adapter
        String[] group = new String[4];
        group[0] = getActivity().getResources().getString(R.string.group_name_pa);
        group[1] = getActivity().getResources().getString(R.string.customize);
        group[2] = getActivity().getResources().getString(R.string.group_name_down);
        group[3] = getActivity().getResources().getString(R.string.group_name_pre_intalled);
        adapter = new ThemeListAdapter(group, expandableItemManager);
        adapter.setStatusListener(this);
        adapter.setListener(new ThemeListAdapter.OnThemeClickListener() {
            @Override
            public void onThemeClick(ThemeListAdapter adapter, View view, String themePkg, int position) {
                // A tapped theme opens ThemeTryActivity with the "theme" tag, the theme package
                // and the tapped position.
                startActivity(ThemeTryActivity.createIntent(getContext(), "theme", themePkg, position));
            }
        });

        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows for which RecyclerViewExpandableItemManager.getPackedPositionChild returns NO_POSITION span the
                // width from the layout manager's getSpanCount(). Every other row takes one cell, so a row
                // holds as many of them as the span count resource gives.
                final long expandablePosition = expandableItemManager.getExpandablePosition(position);
                if (RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition) == RecyclerView.NO_POSITION) {
                    // group item
                    return ((GridLayoutManager) layoutManager).getSpanCount();
                } else {
                    // child item
                    return 1;
                }
            }
        });

        // The RecyclerView must get this wrapper rather than adapter, because the manager maps
        // flat positions to group and child positions through it.
        wrappedAdapter = expandableItemManager.createWrappedAdapter(adapter);

        final com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator itemAnimator = new com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator();
        // Change animations are off, so rebinding items in place, for example after
        // notifyEditModeChanged, runs no change animation.
        itemAnimator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets a 2 px inset on every side, so neighbouring cells end up 4 px
                // apart.
                outRect.set(2, 2, 2, 2);
            }
        });

        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setHasFixedSize(false);

        // Attaching comes last, once the layout manager and wrapped adapter are in place.
        expandableItemManager.attachRecyclerView(recyclerView);
        fab.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Undoes the addListener made in onResume.
        ThemeManager.getInstance().removeListener(ThemeLocalFragment.this);

        // Both are null-checked because they are only set in onViewCreated, and onDestroy can run
        // for a fragment whose view was never created.
        if (expandableItemManager != null) {
            expandableItemManager.release();
        }

        if (wrappedAdapter != null) {
            com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils.releaseAll(wrappedAdapter);
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered before isLoading is checked, so a load that finishes
        // afterwards still reaches onThemesLoaded and showContent.
        ThemeManager.getInstance().addListener(this);
        if (ThemeManager.getInstance().isLoading()) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // Announces the wrapped adapter's current row count.
            AccessibilityAnnouncer.announce(getActivity(), getString(R.string.theme_manager_tb, wrappedAdapter.getItemCount()));
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears any ThemeListener on ThemeManager; the cast selects the setThemeListener overload
        // for the null argument.
        ThemeManager.getInstance().setThemeListener((ThemeCallbacks.ThemeListener) null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any theme load still in progress when the fragment stops.
        ThemeManager.getInstance().stopLoading();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {

    }

    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
        // Only user taps scroll; expansions from restored state or from code leave the scroll
        // position unchanged.
        if (fromUser) {
            scrollToGroup(groupPosition);
        }
    }

    private void scrollToGroup(int groupPosition) {
        // 16 dp in pixels, for example 32 at density 2.0; it is passed as the top and bottom
        // margins, and 100 is passed as the child item height argument.
        final int childItemHeight = (int) (getActivity().getResources().getDisplayMetrics().density * 16.0F);

        expandableItemManager.scrollToGroup(groupPosition, 100, childItemHeight, childItemHeight);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (expandableItemManager != null) {
            final Parcelable eimSavedState = expandableItemManager.getSavedState();
            // Saved under the same key onViewCreated reads, so the expanded groups survive
            // recreation.
            outState.putParcelable("RecyclerViewExpandableItemManager", eimSavedState);
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onThemesLoaded() {
        showContent();
    }

    private void showContent() {
        // onThemesLoaded can arrive after the activity is gone or before onViewCreated has set the
        // views, so both cases return early.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        if (recyclerView == null || progressBar == null || adapter == null) {
            return;
        }
        AccessibilityAnnouncer.announce(getActivity(), getString(R.string.theme_manager_tb, wrappedAdapter.getItemCount()));
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        adapter.refresh();
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        if(adapter != null){
            // Visible turns edit mode on and hidden turns it off; the adapter is then told the
            // mode changed.
            adapter.setEditMode(visible);
            adapter.notifyEditModeChanged();
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host becomes the listener only if it implements the interface; otherwise none is
        // set.
        if (context instanceof TrackedFragment.VisibilityListener) {
            setVisibilityListener((TrackedFragment.VisibilityListener) context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        setVisibilityListener(null);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Read once into a local, so a setVisibilityListener(null) between the check and the call
        // cannot cause a null dereference.
        TrackedFragment.VisibilityListener listener = this.listener;
        if (listener != null) {
            listener.onVisibilityChanged(visible);
        }
    }

    @Override
    public void setVisibilityListener(TrackedFragment.VisibilityListener listener) {
        this.listener = listener;
    }

    public boolean isEditMode() {
        // False until the adapter exists.
        return adapter != null && adapter.isEditMode();
    }
}
