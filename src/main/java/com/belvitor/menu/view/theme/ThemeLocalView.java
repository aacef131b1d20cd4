/*
 * Shows a grid of local keyboard themes: the filtered built-in themes, followed by the other and
 * custom theme groups when their feature flags are on. On the first show, or any show with an
 * empty list, the built-ins go in at once. A loader then appends each group when ThemeManager
 * reports that it has loaded. Later shows rebuild the whole list synchronously. Two added flags,
 * shared by loadThemes and the loader, keep the loader from appending a group twice. Choosing a
 * theme that is not current logs an apply event, pulses the card, activates the enabled groups,
 * selects the theme and closes the theme board.
 */
package com.belvitor.menu.view.theme;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.constant.AppConstants;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.panel.ThemePanel;
import com.belvitor.keyboardtheme.theme.InnerKeyboardTheme;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeCallbacks;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.manager.RequestLogger;
import com.belvitor.menu.view.MenuCallback;
import com.belvitor.util.AnimationHelper;
import com.belvitor.ui.adapter.holder.MenuCardHolder;
import com.belvitor.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ThemeLocalView extends BaseThemeView {

    /**
     * adapter, loader and recyclerView have no initializers. init sets adapter and recyclerView
     * from the BaseThemeView constructor, before field initializers run, so giving them an
     * initializer would overwrite those values.
     */
    private LocalAdapter adapter;
    /**
     * Set once a group is in the list. The loader reads these flags to skip groups already added,
     * and nothing shown here resets them.
     */
    private boolean customThemesAdded = false;
    private boolean otherThemesAdded = false;
    /**
     * Order: the filtered built-in themes first, then the groups in the order they were appended.
     */
    private List<KeyboardTheme> themes = new ArrayList<>();
    private LocalThemeLoader loader;
    private RecyclerView recyclerView;
    private boolean animating = false;

    public ThemeLocalView(Context context) {
        this(context, null);
    }

    public ThemeLocalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeLocalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ViewUtils.setup(getContext(), recyclerView);
        adapter = new LocalAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onShow() {
        super.onShow();
        // An empty list means nothing has been added yet, as on the first show, so the
        // asynchronous path runs. Otherwise the list is rebuilt from what ThemeManager already
        // holds.
        if (themes == null || themes.size() <= 0) {
            subscribeThemes();
        } else {
            loadThemes();
        }
    }

    /**
     * Rebuilds the whole list from what the theme manager already holds. It does not read the
     * added flags, but sets the flag of each group it adds.
     */
    private void loadThemes() {
        List<InnerKeyboardTheme> allInnerThemes = ThemeManager.getInstance().getBuiltinThemes();
        List<InnerKeyboardTheme> chosenThemes = ThemeManager.getInstance().filterThemes(allInnerThemes, AppConstants.selectedNames);
        if (themes == null) {
            themes = new ArrayList<>();
        } else {
            themes.clear();
        }
        themes.addAll(chosenThemes);
        // On this path the other themes go before the custom ones, while the loader appends the
        // custom themes first.
        if (FeatureFlags.otherThemesEnabled) {
            themes.addAll(ThemeManager.getInstance().getOtherThemes());
            // Marking the group as added stops a pending loader callback from appending it again.
            otherThemesAdded = true;
        }
        if (FeatureFlags.customThemesEnabled) {
            themes.addAll(ThemeManager.getInstance().getCustomThemes());
            customThemesAdded = true;
        }
        adapter.notifyDataSetChanged();
    }

    private void subscribeThemes() {
        // Each call builds a new loader that holds this view only weakly.
        loader = new LocalThemeLoader(this);
        List<InnerKeyboardTheme> allInnerThemes = ThemeManager.getInstance().getBuiltinThemes();
        List<InnerKeyboardTheme> chosenThemes = ThemeManager.getInstance().filterThemes(allInnerThemes, AppConstants.selectedNames);
        if (themes == null) {
            themes = new ArrayList<>();
        } else {
            themes.clear();
        }
        this.themes.addAll(chosenThemes);
        // The built-ins appear at once; the groups arrive later through the loader's
        // onThemesLoaded.
        adapter.notifyDataSetChanged();
        // The flags are not reset here, so the loader does not append a group that is already
        // marked as added.
        if (FeatureFlags.otherThemesEnabled) {
            ThemeManager.getInstance().subscribeOtherThemes(loader);
        }
        if (FeatureFlags.customThemesEnabled) {
            ThemeManager.getInstance().subscribeCustomThemes(loader);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    public void closeBoard() {
        KeyboardUiHelper.hideBoard(BoardType.BOARD_THEME);
        // A null recyclerView also makes later loader callbacks return without changing the list.
        recyclerView = null;
    }

    private void applyTheme(final KeyboardTheme theme, final MenuCardHolder holder) {
        holder.selectedView.setVisibility(View.VISIBLE);
        // The previous theme's name is read before the selection changes, for use in the event
        // parameters.
        String lastName = ThemeManager.getInstance().getCurrentTheme().getName();
        String clickName = theme.getName();
        Analytics.EventParams params = Analytics.newParams();
        params.put("last_name", lastName);
        params.put("click_name", clickName);
        params.put("theme_order_type", String.valueOf(SettingsService.getKeyAdjustDigit()));
        // The same params go to EventBridge and, as a bundle, to RequestLogger.
        EventBridge.sendEventFull(getContext(), "keyboard_menu_theme", "theme_apply", "item", params);
        RequestLogger.getInstance().logEventWithBundleAndFlags("keyboard_menu_theme_theme_apply", params.toBundle(), 2);

        AnimationHelper.gentlePulseView(holder.cardImage, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // This runs when the pulse starts, so a cancelled pulse still leaves the groups
                // activated and the theme selected.
                if (FeatureFlags.otherThemesEnabled) {
                    ThemeManager.getInstance().activateOtherThemes();
                }
                if (FeatureFlags.customThemesEnabled) {
                    ThemeManager.getInstance().activateCustomThemes();
                }
                ThemeManager.getInstance().selectTheme(theme, true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Without an open theme board, the theme stays applied, but the board is not
                // closed and the theme is not refreshed.
                ThemePanel board = (ThemePanel) KeyboardUiHelper.getBoard(BoardType.BOARD_THEME);
                if (board != null) {
                    board.closeAnimated(new MenuCallback() {
                        @Override
                        public void onDone() {
                            // This runs only after the close animation: it hides the board, drops
                            // the grid and then refreshes the theme.
                            closeBoard();
                            ThemeManager.getInstance().refreshTheme();
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                animating = false;
            }
        });
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_quick_theme;
    }

    private class LocalAdapter extends RecyclerView.Adapter<MenuCardHolder> {
        /**
         * Weak reference to the selection mark of the last chosen card. It lets the next click
         * hide that mark without keeping a detached view alive.
         */
        private WeakReference<View> lastSelected;

        @Override
        public MenuCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public MenuCardHolder createHolder(final ViewGroup container, int type) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return MenuCardHolder.create(inflater, container);
        }

        @Override
        public void onBindViewHolder(MenuCardHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(MenuCardHolder holder, int position) {
            AppCompatImageView theme = holder.cardImage;
            View m = holder.selectedView;
            AppCompatImageView circleImage = holder.adView;
            // The progress and ad views are hidden on every bind; these cards show neither.
            holder.progressBar.setVisibility(View.GONE);
            circleImage.setVisibility(View.GONE);

            bindTheme(m, theme, holder, position);
        }

        @Override
        public int getItemCount() {
            // Reads the outer list directly, so each change to that list must be followed by
            // notifyDataSetChanged, as every writer here does.
            return themes.size();
        }

        private void bindTheme(final View m, AppCompatImageView v, final MenuCardHolder holder, int position) {
            final KeyboardTheme theme = themes.get(position);
            if (ThemeManager.getInstance().isCurrentTheme(theme)) {
                m.setVisibility(View.VISIBLE);
                lastSelected = new WeakReference<>(holder.selectedView);
                holder.itemView.setContentDescription(holder.itemView.getContext().getString(R.string.theme_quick_selected_tb, theme.getName()));
            } else {
                m.setVisibility(View.GONE);
                holder.itemView.setContentDescription(holder.itemView.getContext().getString(R.string.theme_quick_tb, theme.getName()));
            }
            Drawable drawable = theme.getPreview();
            holder.moreContent.setVisibility(View.GONE);

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    // The old mark is hidden only if its view is still referenced; the new mark
                    // shows even when no theme gets applied.
                    if (lastSelected != null && lastSelected.get() != null) {
                        lastSelected.get().setVisibility(View.GONE);
                    }
                    m.setVisibility(View.VISIBLE);
                    lastSelected = new WeakReference<>(m);
                    // Applies only a theme that is not current, and only while no pulse runs;
                    // otherwise the click just moves the mark.
                    if (!ThemeManager.getInstance().isCurrentTheme(theme) && !animating) {
                        applyTheme(theme, holder);
                    }
                }
            });
            if (drawable == null) {
                // A plain color drawable fills the card when the theme has no preview.
                v.setImageDrawable(new ColorDrawable(0xFFCFD6D9));
            } else {
                v.setImageDrawable(drawable);
            }
        }
    }

    private static class LocalThemeLoader implements ThemeCallbacks.ThemeListener {
        /**
         * Weak, so this reference held through a ThemeManager subscription does not keep the view
         * alive; once the view is collected, callbacks do nothing.
         */
        private WeakReference<ThemeLocalView> themeView;

        public LocalThemeLoader(ThemeLocalView view) {
            this.themeView = new WeakReference<ThemeLocalView>(view);
        }

        @Override
        public void onThemesLoaded() {
            final ThemeLocalView view = themeView.get();
            if (view == null) {
                return;
            }
            // recyclerView is null after closeBoard, so a closed board receives no more themes.
            if (view.recyclerView == null) {
                return;
            }
            List<KeyboardTheme> themesToAdd = new ArrayList<>();
            // Each group is appended at most once per view. For example, with both flags on, the
            // first callback adds the custom and then the other themes and sets both flags. A
            // second callback adds nothing but still notifies the adapter once.
            if (FeatureFlags.customThemesEnabled && !view.customThemesAdded) {
                themesToAdd.addAll(ThemeManager.getInstance().getCustomThemes());
                view.customThemesAdded = true;
            }
            if (FeatureFlags.otherThemesEnabled && !view.otherThemesAdded) {
                themesToAdd.addAll(ThemeManager.getInstance().getOtherThemes());
                view.otherThemesAdded = true;
            }
            view.themes.addAll(themesToAdd);
            view.adapter.notifyDataSetChanged();
        }
    }

}
