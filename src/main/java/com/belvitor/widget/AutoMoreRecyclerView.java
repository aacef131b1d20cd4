/*
 * Extends RecyclerView so that scrolling near the end of the list asks a listener to load more,
 * while an adapter subclass can draw a progress footer after the data. attachScrollListener
 * installs the scroll check: once the last visible item comes within threshold of the end, it
 * raises isLoading and calls onLoadMore. setAdapter registers an observer, and every data change
 * clears isLoading and shows or hides the footer by data count. A caller sets the listener and
 * adapter, calls attachScrollListener, and after loading notifies the adapter, which arms the next
 * load.
 */
package com.belvitor.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mm.vict.inputmethod.R;

public class AutoMoreRecyclerView extends RecyclerView {
    /**
     * The scroll listener calls this without a null check, so it must be set before the user
     * scrolls once attachScrollListener has run.
     */
    private OnLoadMoreListener loadMoreListener;

    private LoadMoreAdapter loadMoreAdapter;
    private AdapterDataObserver dataObserver;
    private OnScrollListener scrollListener;

    // default to load more when 3 items left
    private int threshold = 3;

    // default to false
    private boolean isLoading = false;

    public AutoMoreRecyclerView(Context context) {
        super(context);
    }

    public AutoMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * threshold is the number of remaining items (rows for a staggered grid) at which onLoadMore
     * fires. It is also the minimum data count at which refreshLoadMoreState shows the footer.
     */
    public void setLoadMoreListener(OnLoadMoreListener listener, int threshold) {
        this.loadMoreListener = listener;
        this.threshold = threshold;

    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        setLoadMoreListener(listener, 3);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Calling this again replaces the previous listener instead of stacking a second one, which
     * would fire onLoadMore twice per scroll.
     */
    public void attachScrollListener() {
        // remove it first
        if (scrollListener != null) {
            removeOnScrollListener(scrollListener);
        }

        scrollListener = new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While a load is pending the check is skipped, so each approach to the end
                // triggers one onLoadMore until a data change clears isLoading.
                if (isLoading) {
                    return;
                }

                int totalItemCount = getLayoutManager().getItemCount();
                int lastVisibleItemPosition;
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    int[] lastVisiblePositions = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPositions(
                            (int[]) null);
                    // Only the first span's last visible position is used. For example, with
                    // threshold 3, span count 2, 20 items and position 14, 20 - 14 = 6 is within 3
                    // * 2 = 6, so loading starts.
                    lastVisibleItemPosition = lastVisiblePositions[0];
                    // the threshold counts rows, so scale it by the span count
                    if ((totalItemCount - lastVisibleItemPosition) <= threshold
                            * ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).getSpanCount()) {
                        if (loadMoreAdapter != null) {
                            loadMoreAdapter.showFooter();
                        }
                        isLoading = true;

                        loadMoreListener.onLoadMore(AutoMoreRecyclerView.this,
                                totalItemCount - 1);
                    }
                } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    // GridLayoutManager is tested before LinearLayoutManager because it is a
                    // subclass of it; here the threshold is not scaled by the span count.
                    lastVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager())
                            .findLastVisibleItemPosition();
                    // Example: with threshold 3 and 50 items, last visible position 47 gives 3 and
                    // loading starts; at 46 it gives 4 and nothing happens.
                    if ((totalItemCount - lastVisibleItemPosition) <= threshold) {
                        if (loadMoreAdapter != null) {
                            loadMoreAdapter.showFooter();
                        }
                        isLoading = true;

                        loadMoreListener.onLoadMore(AutoMoreRecyclerView.this,
                                totalItemCount - 1);
                    }
                } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findLastVisibleItemPosition();
                    if ((totalItemCount - lastVisibleItemPosition) <= threshold) {
                        if (loadMoreAdapter != null) {
                            loadMoreAdapter.showFooter();
                        }
                        isLoading = true;

                        loadMoreListener.onLoadMore(AutoMoreRecyclerView.this,
                                totalItemCount - 1);
                    }
                }

            }
        };

        // reattach
        addOnScrollListener(scrollListener);
    }

    /**
     * Returns the LoadMoreAdapter given to setAdapter, which is null until that overload is
     * called.
     */
    @Override
    public LoadMoreAdapter getAdapter() {
        return loadMoreAdapter;
    }

    /**
     * Overloads RecyclerView.setAdapter, so only an argument typed as LoadMoreAdapter reaches this
     * method and gets the observer. The old adapter's observer is removed first, so an adapter
     * that has been swapped out no longer resets this view's loading state. Passing null leaves no
     * observer.
     */
    public void setAdapter(LoadMoreAdapter adapter) {
        super.setAdapter(adapter);
        if (loadMoreAdapter != null && dataObserver != null) {
            loadMoreAdapter.unregisterAdapterDataObserver(dataObserver);
            dataObserver = null;
        }
        loadMoreAdapter = adapter;
        if (adapter == null) {
            return;
        }

        // attach data change listener to reset the load more state
        dataObserver = new AdapterDataObserver() {
            // Every kind of change, including moves and payload updates, goes to
            // refreshLoadMoreState, so any notify call from the caller ends a pending load.
            @Override
            public void onChanged() {
                super.onChanged();
                refreshLoadMoreState();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                refreshLoadMoreState();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                refreshLoadMoreState();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                refreshLoadMoreState();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                refreshLoadMoreState();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                refreshLoadMoreState();
            }
        };
        adapter.registerAdapterDataObserver(dataObserver);

    }

    /**
     * Clears isLoading so the next scroll near the end can trigger another load. Footer visibility
     * is only changed after attachScrollListener has run. Example: with threshold 3, two data
     * items hide the footer, while three or more show it.
     */
    private void refreshLoadMoreState() {
        if (loadMoreAdapter == null) {
            return;
        }
        // data sets changed, reset load more state to false
        if (isLoading) {
            isLoading = false;
        }

        if (scrollListener == null) {
            return;
        }
        // show the footer while there are at least threshold items, else hide it
        if (loadMoreAdapter.getDataCount() >= threshold) {
            loadMoreAdapter.showFooter();
        } else {
            loadMoreAdapter.hideFooter();
        }

    }

    // called when more items should be loaded
    public interface OnLoadMoreListener {

        /**
         * Loads more items.
         *
         * @param recyclerView recycler view
         * @param totalItemsCount item count minus one
         */
        void onLoadMore(AutoMoreRecyclerView recyclerView, int totalItemsCount);
    }

    /*******************************************************************************************************************************/
    /*
     * Footer View Holder
     */
    public static class FooterViewHolder extends ViewHolder {
        /**
         * Progress bar inside the footer layout, shown or hidden on bind according to
         * footerVisible.
         */
        ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_bottom);
        }
    }

    /*******************************************************************************************************************************/
    /* Adapter that can show a progress footer after its items */
    public abstract static class LoadMoreAdapter<VH extends ViewHolder> extends Adapter<ViewHolder> {
        // footer type id
        static final int MY_FOOTER_VIEW_TYPE = 285212673;

        private View footerView;
        private FooterViewHolder footerHolder;

        /**
         * hasFooter decides whether one extra row follows the data; footerVisible only decides
         * whether that row's progress bar shows.
         */
        private boolean hasFooter = false;
        private boolean footerVisible = false;

        /**
         * Creates holders for every view type except the footer type. The returned holder must be
         * a VH, since onBindViewHolder casts to it.
         */
        public abstract VH createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        public abstract void bindItemViewHolder(VH holder, int position);

        /**
         * Number of data items, without the footer; getItemCount, isEmpty and the footer rules all
         * build on it.
         */
        public abstract int getDataCount();

        /**
         * A subclass that overrides this must not return the footer type constant, or a data row
         * would be built as a footer.
         */
        public int getItemType(int position) {
            // default type for general items
            return 285212672;
        }

        /*******************************************************************************************************************************/
        /* RecyclerView.Adapter overrides */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The footer layout is inflated with attachToRoot false so that the RecyclerView can
            // attach it itself.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // check if itemType is equal to footer view type
            if (viewType == MY_FOOTER_VIEW_TYPE) {
                footerView = inflater.inflate(R.layout.bottom_progress_bar, parent, false);
                footerHolder = new FooterViewHolder(footerView);
                return footerHolder;
            }

            // inflate your layout and pass it to view holder
            return createItemViewHolder(inflater, parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Footer rows are recognised by holder class, not by position, and return before the
            // data bind, so bindItemViewHolder never sees them.
            if (holder instanceof FooterViewHolder) {
                // draw footer view and set visible state
                if (footerVisible) {
                    ((FooterViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                } else {
                    ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                }

                return;
            }

            // if it isn't the footer, bind your data
            bindItemViewHolder((VH) holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            int viewType;
            // With a footer, position getDataCount() is the footer; for example, 10 data items
            // give 11 rows, and position 10 gets the footer type.
            if (hasFooter) {
                // last index is footer
                if (position == getItemCount() - 1) {
                    viewType = MY_FOOTER_VIEW_TYPE;
                    return viewType;
                } else {
                    // middle items
                    return getItemType(position);
                }
            } else {
                return getItemType(position);
            }

        }

        @Override
        public int getItemCount() {
            return getDataCount() + (hasFooter ? 1 : 0);
        }

        /**
         * Counts only data items, so a list that shows just a footer is still empty.
         */
        public boolean isEmpty() {
            return getDataCount() == 0;
        }

        /*******************************************************************************************************************************/
        /* These methods invoked by caller */
        public void showFooter() {
            // The guard avoids a needless rebind. notifyItemChanged on the last position makes
            // RecyclerView rebind that row, and onBindViewHolder then applies the new visibility.
            if (footerVisible) {
                return;
            }
            footerVisible = true;
            notifyItemChanged(getItemCount() - 1);
        }

        public void hideFooter() {
            // Like showFooter, it does not rebind when the footer is already hidden.
            if (!footerVisible) {
                return;
            }
            footerVisible = false;
            notifyItemChanged(getItemCount() - 1);
        }
    }
}
