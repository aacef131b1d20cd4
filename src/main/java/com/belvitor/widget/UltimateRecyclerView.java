/*
 * Wraps an AutoMoreRecyclerView and an empty-state layout in one FrameLayout, with the empty
 * layout stacked above the list and centered. The constructor reads padding, clipping and the
 * empty layout resource from XML attributes, inflates the empty layout at once and installs
 * DefaultEmptyView as the callback that fills it. Callers then set a layout manager and a
 * LoadMoreAdapter, and setAdapter hooks an observer so every data change reruns updateEmptyState.
 * That method shows or hides the empty layout and asks the callback to show the empty title.
 * showProgress, hideProgress and the show-empty methods only forward to the current callback,
 * passing the inflated empty view.
 */
package com.belvitor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;

import java.lang.ref.WeakReference;

public class UltimateRecyclerView extends FrameLayout {

    /**
     * Created and added as the first child in initViews, so every later child of this FrameLayout
     * is drawn above it.
     */
    protected AutoMoreRecyclerView recyclerView;

    /**
     * Read in pixels from XML; a non-zero paddingAll takes the place of the four per-side values.
     */
    protected int paddingAll;
    protected int paddingTop;
    protected int paddingBottom;
    protected int paddingLeft;
    protected int paddingRight;
    protected boolean clipToPadding;
    /**
     * Holds the empty layout resource and is inflated at the end of initViews. After that,
     * setVisibility on the stub is forwarded to the inflated layout, which is how setAdapter and
     * updateEmptyState show or hide it.
     */
    private ViewStub emptyViewStub;
    /**
     * The inflated empty layout, held weakly; its get() result is what every callback method
     * receives as its parent view.
     */
    private WeakReference<View> emptyView;
    private EmptyViewCallback emptyViewCallback;

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    /**
     * Both public constructors come here. The null-attrs branch falls back to zero padding, no
     * clipping and the default empty layout.
     */
    private void initViews(AttributeSet attrs) {
        int r = R.layout.empty_view_empty;
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.UltimateRecyclerView);
            try {
                // getDimension returns a float that the cast truncates, so 10.7px becomes 10. A
                // non-zero paddingAll later replaces all four sides: paddingAll 8 with paddingTop
                // 16 gives 8 on every side.
                paddingAll = (int) ta.getDimension(2, 0);
                paddingTop = (int) ta.getDimension(6, 0);
                paddingBottom = (int) ta.getDimension(3, 0);
                paddingLeft = (int) ta.getDimension(
                        4, 0);
                paddingRight = (int) ta.getDimension(5, 0);
                clipToPadding = ta.getBoolean(1, false);
                // An unset attribute keeps the default empty layout, the same one used when attrs
                // is null.
                r = ta.getResourceId(0, R.layout.empty_view_empty);
            } finally {
                ta.recycle();
            }

        } else {
            paddingAll = 0;
            paddingTop = 0;
            paddingBottom = 0;
            paddingLeft = 0;
            paddingRight = 0;
            clipToPadding = false;
        }

        recyclerView = new AutoMoreRecyclerView(getContext());
        addView(recyclerView);

        // Added after the list, so the FrameLayout draws the empty layout on top of it. Full
        // width, wrapped height and center gravity place it in the vertical middle.
        emptyViewStub = new ViewStub(getContext());
        addView(emptyViewStub);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        emptyViewStub.setLayoutParams(layoutParams);
        // The resource must be set before the inflate call below, which reads it.
        emptyViewStub.setLayoutResource(r);
//padding设置
        if (paddingAll != 0)
            recyclerView.setPadding(paddingAll, paddingAll, paddingAll, paddingAll);
        else
            recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // With clipping off, items scroll into the padding area instead of being cut off at its
        // edge.
        recyclerView.setClipToPadding(clipToPadding);

        // Inflating here means the empty layout exists from construction and stays visible until
        // setAdapter hides it. The default callback is installed last, once emptyView is valid.
        View v = emptyViewStub.inflate();
        emptyView = new WeakReference<>(v);
        setEmptyViewCallback(new DefaultEmptyView());
    }

    /**
     * onLoadMore
     *
     * @param onMoreListener 加载更多
     */
    public void setOnLoadMoreListener(AutoMoreRecyclerView.OnLoadMoreListener onMoreListener) {
        // Hands the listener to the inner list, then has the list attach its scroll listener; both
        // steps run on every call.
        recyclerView.setOnLoadMoreListener(onMoreListener);
        recyclerView.attachScrollListener();
    }

    /**
     * Exposes the inner list so callers can use RecyclerView methods that this wrapper does not
     * forward.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Takes effect only when the current item animator is a `SimpleItemAnimator`. Any other animator, or none,
     * leaves the call without effect.
     */
    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(supportsChangeAnimations);
    }

    /**
     * Replaces the callback used by the show and hide methods and by updateEmptyState; null turns
     * all of them into no-ops.
     */
    public void setEmptyViewCallback(EmptyViewCallback callback) {
        emptyViewCallback = callback;
    }

    public void showProgress() {
        // Only the callback acts here; the empty layout's own visibility is not changed, so the
        // progress bar is seen only while that layout is visible.
        if (emptyViewCallback != null)
            emptyViewCallback.onShowProgress(this, emptyView.get());
    }

    public void hideProgress() {
        if (emptyViewCallback != null)
            emptyViewCallback.onHideProgress(this, emptyView.get());
    }

    /**
     * Unlike updateEmptyState, this leaves the empty layout's visibility alone and passes no
     * title, so the title already shown stays.
     */
    public void showEmpty() {
        if (emptyViewCallback != null)
            emptyViewCallback.onShowEmpty(emptyView.get());
    }

    /**
     * The listener goes to the layout's button; with DefaultEmptyView, a null listener hides that
     * button.
     */
    public void showEmptyWithAction(CharSequence title, OnClickListener onClickListener) {
        if (emptyViewCallback != null)
            emptyViewCallback.onShowEmptyWithAction(emptyView.get(), title, onClickListener);
    }

    public View getEmptyView() {
        return emptyView.get();
    }


    public void setLayoutManager(RecyclerView.LayoutManager layoutMgr) {
        recyclerView.setLayoutManager(layoutMgr);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setAdapter(AutoMoreRecyclerView.LoadMoreAdapter newAdapter) {
        // Each call with a non-null adapter registers a new observer on it, and every notification
        // that observer gets reruns updateEmptyState.
        recyclerView.setAdapter(newAdapter);
        /**
         * 内置监听器
         */
        if (newAdapter != null)
            recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    updateEmptyState();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    updateEmptyState();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    updateEmptyState();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    updateEmptyState();
                }

                @Override
                public void onChanged() {
                    super.onChanged();
                    updateEmptyState();
                }
            });

        // The first visibility uses getDataCount, while later updates use isEmpty. A null adapter
        // or one with 0 data items shows the empty layout, anything else hides it, and the
        // callback is not called here.
        if (newAdapter == null || newAdapter.getDataCount() == 0) {
            emptyViewStub.setVisibility(VISIBLE);
        } else {
            emptyViewStub.setVisibility(GONE);
        }
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }


    /**
     * Runs after every adapter notification. With no adapter it returns and keeps the current
     * visibility. An empty adapter shows the layout and has the callback show the empty_data title
     * with no button; a non-empty one hides the layout.
     */
    private void updateEmptyState() {
        if (recyclerView.getAdapter() == null)
            return;
        if (recyclerView.getAdapter().isEmpty()) {
            emptyViewStub.setVisibility(View.VISIBLE);
            if (emptyViewCallback != null)
                emptyViewCallback.onShowEmptyWithTitle(emptyView.get(), getContext().getString(R.string.empty_data));
        } else {
            emptyViewStub.setVisibility(View.GONE);
        }
    }

    /**
     * Default filler for the empty layout. Every child is looked up by id and skipped when absent,
     * so a custom layout may leave out the progress bar, button, image or title.
     */
    public class DefaultEmptyView implements EmptyViewCallback {
        @Override
        public void onShowProgress(UltimateRecyclerView urv, View parentView) {
            // Hides the message block and shows the spinner. onHideProgress later hides only the
            // spinner, so the message stays hidden until a show-empty call.
            View emptyLayout = parentView.findViewById(R.id.empty_layout_empty);
            if (emptyLayout != null) {
                emptyLayout.setVisibility(GONE);
            }
            ProgressBar pBar = (ProgressBar) parentView.findViewById(R.id.progress_bar);
            if (pBar != null) {
                pBar.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onHideProgress(UltimateRecyclerView urv, View parentView) {
            ProgressBar pBar = (ProgressBar) parentView.findViewById(R.id.progress_bar);
            if (pBar != null) {
                pBar.setVisibility(GONE);
            }
        }

        /**
         * Shared by the three show-empty entries. It hides the spinner, shows the message block,
         * shows the button only when a listener is given, and sets the title only when one is
         * given.
         */
        private void bindEmptyView(
                View parentView, CharSequence title,
                OnClickListener onClickListener) {
            ProgressBar pBar = (ProgressBar) parentView.findViewById(R.id.progress_bar);
            if (pBar != null) {
                pBar.setVisibility(GONE);
            }
            View emptyLayout = parentView.findViewById(R.id.empty_layout_empty);
            if (emptyLayout != null) {
                emptyLayout.setVisibility(VISIBLE);
                Button btn = (Button) emptyLayout.findViewById(R.id.empty_btn_empty);
                if (btn != null) {
                    if (onClickListener != null) {
                        btn.setOnClickListener(onClickListener);
                        btn.setVisibility(VISIBLE);
                    } else {
                        btn.setVisibility(GONE);
                    }
                }
                if (title != null) {
                    // When the title equals the no_more_data string, the image becomes ic_smile;
                    // no branch here sets it back for other titles.
                    if (TextUtils.equals(title, parentView.getContext().getString(R.string.no_more_data))) {
                        ImageView imageView = (ImageView) emptyLayout.findViewById(R.id.empty_img);
                        if (imageView != null) {
                            imageView.setImageResource(R.drawable.ic_smile);
                        }
                    }
                    TextView emptyTitle = (TextView) emptyLayout.findViewById(R.id.empty_title);
                    if (emptyTitle != null) {
                        emptyTitle.setText(title);
                    }
                }
            }
        }

        @Override
        public void onShowEmptyWithAction(View parentView, CharSequence title, OnClickListener onClickListener) {
            bindEmptyView(parentView, title, onClickListener);
        }

        @Override
        public void onShowEmptyWithTitle(View parentView, CharSequence title) {
            bindEmptyView(parentView, title, null);
        }

        @Override
        public void onShowEmpty(View v) {
            bindEmptyView(v, null, null);
        }
    }

    /**
     * Receives the inflated empty layout as parentView; the two progress methods also receive this
     * wrapper.
     */
    public interface EmptyViewCallback {

        void onShowProgress(UltimateRecyclerView urv, View parentView);

        void onHideProgress(UltimateRecyclerView urv, View parentView);

        void onShowEmptyWithAction(View parentView, CharSequence title, OnClickListener onClickListener);

        void onShowEmptyWithTitle(View parentView, CharSequence title);

        void onShowEmpty(View parentView);
    }

}
