/*
 * Holds an expand/collapse indicator whose content is attached by an IndicatorImpl picked from the
 * running API level. Child views are kept out of saved instance state, so only this view's own
 * state is saved and restored.
 */
package com.belvitor.widget;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

public class ExpandableItemIndicator extends FrameLayout {

    private IndicatorImpl impl;

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImpl(context, attrs, 0);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initImpl(context, attrs, defStyle);
    }

    /**
     * Both constructors route here. API 21 and later get the Lollipop initializer and older
     * devices get the fallback; the chosen one attaches itself to this view.
     */
    protected void initImpl(Context context, AttributeSet attrs, int defStyle) {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            impl = new LollipopIndicatorInitializer();
        } else {
            impl = new IndicatorInitializer();
        }

        this.impl.attachIndicator(context, attrs, defStyle, this);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        //Do not dispatch freeze state to child views!
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        //Do not dispatch thaw state to child views!
        super.dispatchThawSelfOnly(container);
    }

    /**
     * Strategy for attaching indicator content to the given indicator view, chosen once per
     * instance.
     */
    abstract static class IndicatorImpl {
        public abstract void attachIndicator(Context context, AttributeSet attrs, int def,
                                             ExpandableItemIndicator indicator);
    }
}
