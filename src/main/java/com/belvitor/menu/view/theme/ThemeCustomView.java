/*
 * Shows a grid of custom keyboard themes: a fixed first card that opens the theme creator,
 * followed by the user's themes. onShow rebuilds the list from ThemeManager each time. The adapter
 * binds each card, marks the current theme and applies the chosen one on click. Applying pulses
 * the card and selects the theme when the pulse starts. When the pulse ends, it closes the theme
 * board with an animation, hides the board and refreshes the theme. The animating flag, held
 * during the pulse, keeps a second click from applying another theme.
 */
package com.belvitor.menu.view.theme;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.latin.LatinIME;
import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.stats.EventReporter;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.panel.ThemePanel;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.custom.CustomKeyboardTheme;
import com.belvitor.menu.view.MenuCallback;
import com.belvitor.util.AnimationHelper;
import com.belvitor.ui.ThemeCreatorActivity;
import com.belvitor.ui.adapter.holder.BaseCardHolder;
import com.belvitor.ui.adapter.holder.CardHolder;
import com.belvitor.ui.adapter.holder.MenuCardHolder;
import com.belvitor.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ThemeCustomView extends BaseThemeView {
    /**
     * Index 0 holds a CustomKeyboardTheme built from null, which backs the creator card; the user
     * themes follow from index 1.
     */
    private List<KeyboardTheme> themes = new ArrayList<>();
    /**
     * adapter and recyclerView have no initializers because init sets them during the
     * BaseThemeView constructor. An initializer here would run afterwards and overwrite them.
     */
    private CustomAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * True from the start of the pulse until it ends, is cancelled or repeats.
     */
    private boolean animating = false;

    public ThemeCustomView(Context context) {
        super(context);
    }

    public ThemeCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ViewUtils.setup(getContext(), recyclerView);
        adapter = new CustomAdapter();
        // spanCount was already set by super.init through updateSpanCount, so the grid follows the
        // orientation at construction time.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_quick_theme;
    }

    @Override
    public void onShow() {
        super.onShow();
        // The list is rebuilt on every show, so changes to the user themes appear on the next
        // show.
        themes.clear();
        List<CustomKeyboardTheme> userThemes;
        userThemes = ThemeManager.getInstance().getUserThemes();
        // Always added first, so position 0, and therefore view type 0, is the creator card even
        // when there are no user themes.
        themes.add(new CustomKeyboardTheme(null));
        // A null or empty result leaves only the creator card in the list.
        if (userThemes != null && userThemes.size() > 0) {
            themes.addAll(userThemes);
        }
        adapter.notifyDataSetChanged();
        EventReporter.trackName("kbd_customize_theme_tab_show");
    }

    /**
     * Nulling recyclerView makes getRecyclerView return null once the board closes.
     */
    public void closeBoard() {
        KeyboardUiHelper.hideBoard(BoardType.BOARD_THEME);
        recyclerView = null;
    }

    private void applyTheme(final KeyboardTheme theme, final MenuCardHolder holder) {
        // The mark is shown before the pulse so the choice is visible at once.
        holder.selectedView.setVisibility(View.VISIBLE);
        AnimationHelper.gentlePulseView(holder.cardImage, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // The theme is selected when the pulse starts, so it stays applied even if the
                // pulse is later cancelled.
                ThemeManager.getInstance().selectTheme(theme, true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // With no theme board open, the theme stays selected but nothing is closed or
                // refreshed.
                ThemePanel board = (ThemePanel) KeyboardUiHelper.getBoard(BoardType.BOARD_THEME);
                if (board != null) {
                    board.closeAnimated(new MenuCallback() {
                        @Override
                        public void onDone() {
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

    private class CustomAdapter extends RecyclerView.Adapter {

        /**
         * Weak reference to the selection mark of the last chosen card. It lets the next click
         * hide that mark without keeping a detached view alive.
         */
        private WeakReference<View> lastSelected;

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so only position 0 gets a CardHolder, and a
            // holder is reused only for the same position.
            return position;
        }

        @Override
        public BaseCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public BaseCardHolder createHolder(final ViewGroup container, int type) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Type 0 is the creator card; every other type is a theme card.
            if (type == 0) {
                return CardHolder.create(inflater, container);
            } else {
                return MenuCardHolder.create(inflater, container);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseCardHolder) holder, position);
        }

        public void bindHolder(BaseCardHolder holder, int position) {
            // Theme cards are bound from the list; the creator card only gets a click listener
            // that opens ThemeCreatorActivity.
            if (holder instanceof MenuCardHolder) {
                bindMenuHolder((MenuCardHolder) holder, position);
            } else if (holder instanceof CardHolder) {
                ((CardHolder) holder).cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The soft input is hidden first, when LatinIME has an input method, so
                        // the keyboard goes away as the creator opens.
                        if (LatinIME.getInstance().getInputMethod() != null) {
                            LatinIME.getInstance().getInputMethod().hideSoftInput(0, null);
                        }
                        Intent intent = ThemeCreatorActivity.createIntent(getContext(), "toolbar_theme");
                        // NEW_TASK allows the activity to start from a context that is not an
                        // activity. CLEAR_TOP brings an existing creator forward by closing the
                        // activities above it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        EventReporter.trackName("kbd_add_customize_theme_click");
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the creator card as well, so the count is at least 1 after any onShow.
            return themes.size();
        }

        private void bindMenuHolder(MenuCardHolder holder, int position) {
            AppCompatImageView theme = holder.cardImage;
            View m = holder.selectedView;
            AppCompatImageView circleImage = holder.adView;
            // The progress and ad views are hidden on every bind; these cards show neither.
            holder.progressBar.setVisibility(View.GONE);
            circleImage.setVisibility(View.GONE);

            bindTheme(m, theme, holder, position);
        }

        private void bindTheme(final View m, AppCompatImageView v, final MenuCardHolder holder, int position) {
            final KeyboardTheme theme = themes.get(position);
            // Binding the current theme records its mark as lastSelected so the next click can
            // hide it.
            if (ThemeManager.getInstance().isCurrentTheme(theme)) {
                m.setVisibility(View.VISIBLE);
                lastSelected = new WeakReference<>(holder.selectedView);
                // The content description names the theme and says whether it is selected, using
                // separate string resources.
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
                    // Hides the previous card's mark if its view still exists, then marks this
                    // card.
                    if (lastSelected != null && lastSelected.get() != null) {
                        lastSelected.get().setVisibility(View.GONE);
                    }
                    m.setVisibility(View.VISIBLE);
                    lastSelected = new WeakReference<>(m);
                    // Clicking the current theme, or any card while a pulse runs, changes only the
                    // mark.
                    if (!ThemeManager.getInstance().isCurrentTheme(theme) && !animating) {
                        applyTheme(theme, holder);
                    }
                }
            });
            // A plain color drawable fills the card when the theme has no preview.
            if (drawable == null) {
                v.setImageDrawable(new ColorDrawable(0xFFCFD6D9));
            } else {
                v.setImageDrawable(drawable);
            }
        }
    }
}
