/*
 * Toolbar panel pinned to the bottom of its parent that hosts a Pop inside a swipeable container.
 * The caller sets the Pop type with setPopClass, then calls initView. initView inflates the
 * layout, tints the title, icon, close button and divider with the theme's suggestion color, sizes
 * the pop area to the keyboard height, and shows the Pop through initPop; without a usable class,
 * getPop returns null and no Pop is shown. showToolbar creates the show and hide animations on its
 * first call and reuses them afterwards. hideToolbar removes the Pop views at once and again when
 * the hide animation ends. The close button, onClosed and onOutsideTouch each report the
 * visibility of BOARD_TOOLBAR_ITEM to KeyboardUiHelper.
 */
package com.belvitor.inputmethod.keyboard.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.bezier.AnimationEndListener;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.ViewUtils;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.menu.view.pop.Pop;
import com.belvitor.menu.view.pop.PopViewGroup;
import com.belvitor.util.AnimationHelper;
import com.belvitor.util.NetworkUtils;
import com.belvitor.widget.SwipeLayout;

public class ToolbarItemView extends RelativeLayout implements View.OnClickListener, PopViewGroup.PopListener, SwipeLayout.TouchCallback {
    /**
     * Children whose tag is a Pop are removed from here by hidePopChildren.
     */
    protected PopViewGroup popContainer;
    private View mainView;

    private TranslateAnimation hideAnimation;
    private TranslateAnimation showAnimation;
    private ViewGroup bottomLayout;
    private SwipeLayout swipeLayout;

    /**
     * Instantiated through its no-argument constructor by getPop.
     */
    private Class popClass;

    public ToolbarItemView(Context context) {
        this(context, null);
    }

    public ToolbarItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolbarItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before showToolbar, hideToolbar or the click handling, since it assigns swipeLayout
     * and popContainer.
     */
    public void initView() {
        Context context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Set before inflating, so views inflated with this context resolve AppTheme attributes.
        context.setTheme(R.style.AppTheme);

        ViewUtils.setupView(inflater.inflate(R.layout.layout_toolbar_item_view, this));

        swipeLayout = (SwipeLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setTouchCallback(this);
        swipeLayout.setEnableHighMode(false);
        mainView = findViewById(R.id.main_view);
        bottomLayout = (ViewGroup) findViewById(R.id.rl_bottom);
        popContainer = (PopViewGroup) findViewById(R.id.pop_container);
        // Makes the pop area exactly as tall as the keyboard.
        popContainer.getLayoutParams().height = SettingsService.getKeyboardHeight(context);
        popContainer.setPopListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        int suggestColor = ThemeManager.getInstance().getColor("colorSuggested", 0);
        title.setTextColor(suggestColor);

        ImageView icon = (ImageView) findViewById(R.id.icon);
        // MULTIPLY tints the icon with the suggestion color, and half alpha dims it.
        icon.setColorFilter(suggestColor, PorterDuff.Mode.MULTIPLY);
        icon.setAlpha(.5f);

        ImageView close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        close.setColorFilter(suggestColor, PorterDuff.Mode.MULTIPLY);
        close.setAlpha(.5f);

        View divider = findViewById(R.id.divider);
        // suggestion color with its alpha replaced by 0x33 (about 20%)
        int fadeSuggestColor = (suggestColor & 0x00FFFFFF) | 0x33000000;
        // For example, 0xFF112233 becomes 0x33112233.
        divider.setBackgroundColor(fadeSuggestColor);

        // Reuses the existing params when present, otherwise creates full-width ones; both get the
        // toolbar height and bottom alignment.
        LayoutParams params = (LayoutParams) getLayoutParams();
        int toolbarHeight = NetworkUtils.getToolbarHeight(context);
        if (params == null) {
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight);
        } else {
            params.height = toolbarHeight;
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(params);

        initPop();
        // Looked up inside popContainer after initPop has run.
        swipeLayout.setRecyclerView((RecyclerView) popContainer.findViewById(R.id.recycler_view));
    }


    public void initPop() {
        // Null when popClass is unset or cannot be instantiated.
        Pop pop = getPop();
        if (pop != null) {
            pop.show(getContext(), popContainer, "");
        }
    }

    public View getMainView() {
        return mainView;
    }


    public void showToolbar(boolean animate) {
        // Both animations are created together, so hideAnimation exists once showToolbar has run.
        if (showAnimation == null) {
            showAnimation = AnimationHelper.createMenuShowAnimation(getContext());
            hideAnimation = AnimationHelper.createMenuHideAnimation(getContext());
            // Removes the Pop views once the hide animation finishes.
            hideAnimation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    onHideAnimationEnd();
                }
            });
        }
        // Returns the swipe layout to its low position before sliding in.
        swipeLayout.resetToLow();
        startAnimation(showAnimation);
    }

    private void onHideAnimationEnd() {
        hidePopChildren();
    }

    public void hideToolbar(boolean animate) {
        // The Pop views are removed before the animation starts and again through the listener
        // when it ends.
        hidePopChildren();

        if (animate) {
            startAnimation(hideAnimation);
        } else {
            // Without animation, a raised swipe layout is moved straight to its low position.
            if (swipeLayout.getState() == SwipeLayout.SwipeState.HIGH) {
                swipeLayout.setTranslationYByState(SwipeLayout.SwipeState.LOW);
            }

            onHideAnimationEnd();
        }
    }


    @Override
    public void onClosed() {
        // Passes false here, while onOutsideTouch and closeToolbar pass true.
        KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_TOOLBAR_ITEM, false);
    }

    @Override
    public void onOutsideTouch() {
        KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_TOOLBAR_ITEM, true);
    }

    @Override
    public void notifyShown(String keyword) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            closeToolbar();
        }
    }

    private void closeToolbar() {
        hidePopChildren();
        KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_TOOLBAR_ITEM, true);
    }

    private void hidePopChildren() {
        for (int i = 0; i < popContainer.getChildCount(); i++) {
            View child = popContainer.getChildAt(i);
            if (child.getTag() instanceof Pop) {
                ((Pop) child.getTag()).remove(popContainer);
            }
        }
    }

    @Override
    public void notifyHidden() {

    }

    public void setPopClass(Class popClass) {
        this.popClass = popClass;
    }

    /**
     * Builds a new instance on every call. Any exception, such as a null class, no accessible
     * constructor or a class that is not a Pop, is caught and printed, and null is returned.
     */
    public Pop getPop() {
        try {
            return (Pop) popClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
