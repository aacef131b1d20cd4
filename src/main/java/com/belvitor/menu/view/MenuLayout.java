/*
 * Builds the keyboard's menu panel: a swipeable grid of menu cards, a pop container laid over it,
 * a close button and a tinted logo. MenuPresenter calls updateItems to create the grid layout and
 * adapter, then calls show and hide to animate the panel. show attaches the adapter, and when the
 * show animation ends each card's onAttach runs. Hiding detaches each item, drops the adapter and
 * removes pop views. While a pop is shown, notifyShown hides the grid and stops swipe scrolling,
 * and notifyHidden restores both.
 */
package com.belvitor.menu.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.bezier.AnimationEndListener;
import com.belvitor.floating.FloatingManager;
import com.belvitor.inputmethod.keyboard.lifecycle.RuntimeState;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.menu.view.item.UserMenuView;
import com.belvitor.menu.view.items.ViewItem;
import com.belvitor.menu.view.pop.Pop;
import com.belvitor.menu.view.pop.PopViewGroup;
import com.belvitor.menu.view.pop.impl.BoardPopItem;
import com.belvitor.util.AnimationHelper;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.ViewUtils;
import com.belvitor.widget.RatioFrameLayout;
import com.belvitor.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MenuLayout extends RelativeLayout implements View.OnClickListener, PopViewGroup.PopListener,
		SwipeLayout.TouchCallback {
	private SwipeLayout swipeLayout;
	private ImageView closeButton;
	private ViewGroup menuView;
	private ViewGroup rlContainer;
	private RecyclerView recyclerView;
	protected PopViewGroup popContainer;
	protected LayoutInflater inflater;
	private View tabContainer;
	private MenuAdapter adapter;
	/**
	 * Mirrors the current cards so that onHideFinished can call onDetach on each one; setList and
	 * updateItems keep it in step.
	 */
	protected List<ViewItem> items = new ArrayList<>();

	private MenuPresenter.MenuListener menuListener;
	private TranslateAnimation hideAnimation;
	private TranslateAnimation showAnimation;
	private View parentGroup;
	private boolean isPop;

	public MenuLayout(Context context, ViewGroup parentGroup) {
		super(context);
		initViews(context);
		this.parentGroup = parentGroup;
	}

	private void initViews(Context context) {
		inflater = LayoutInflater.from(context);
		// The theme is set on the context before inflating, so the menu views resolve AppTheme
		// attributes.
		context.setTheme(R.style.AppTheme);
		ViewUtils.applyTheme(inflater.inflate(R.layout.layout_menu_main, this));
		swipeLayout = (SwipeLayout) findViewById(R.id.swipe_layout);
		swipeLayout.setTouchCallback(this);
		swipeLayout.setEnableHighMode(false);
		menuView = (ViewGroup) findViewById(R.id.main_menu);
		tabContainer = findViewById(R.id.tab_container);
		rlContainer = (ViewGroup) findViewById(R.id.rl_bottom);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		popContainer = (PopViewGroup) findViewById(R.id.pop_container);

		// The pop container is as tall as the keyboard; show sets this again on each opening
		// because the keyboard height can change.
		popContainer.getLayoutParams().height = SettingsService.getKeyboardHeight(context);

		popContainer.setPopListener(this);

		swipeLayout.setRecyclerView(recyclerView); // cho phep scroll view co touch event
													// (recyclerView)

		ImageView imgIcon = (ImageView) findViewById(R.id.icon);
		TextView logoTextView = (TextView) findViewById(R.id.title);
		// The theme's "colorSuggested" colour, defaulting to 0, tints the logo and close button at
		// half opacity.
		int extraPreference = ThemeManager.getInstance().getColor("colorSuggested", 0);
		if(FeatureFlags.showTextLogo) {
			imgIcon.setVisibility(GONE);
			logoTextView.setVisibility(VISIBLE);
			logoTextView.setTextColor(extraPreference);
			logoTextView.setAlpha(0.5f);

		} else {

			imgIcon.setVisibility(VISIBLE);
			logoTextView.setVisibility(GONE);
			imgIcon.setColorFilter(extraPreference, PorterDuff.Mode.MULTIPLY);
			imgIcon.setAlpha(0.5f);
		}
		closeButton = (ImageView) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		closeButton.setColorFilter(extraPreference, PorterDuff.Mode.MULTIPLY);
		closeButton.setAlpha(0.5f);
		// Keeps the RGB value and replaces the alpha with 0x33, so the divider is a faint form of
		// the same colour; for example, 0xFF336699 becomes 0x33336699.
		extraPreference &= 0x00FFFFFF;
		extraPreference |= 0x33000000;

		findViewById(R.id.divider).setBackgroundColor(extraPreference);

		// Layout params may not exist yet, so new ones are made. The height comes from
		// NetworkUtils.getMenuHeight, and the panel is pinned to the parent's bottom.
		LayoutParams params = (LayoutParams) getLayoutParams();
		int h = NetworkUtils.getMenuHeight(context);
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, h);
		} else {
			params.height = h;
		}

		params.addRule(ALIGN_PARENT_BOTTOM);
		setLayoutParams(params);
	}

	public void setIsPop(boolean isPop){
		this.isPop = isPop;
	}

	/**
	 * Asks each Pop-tagged child to remove itself. If the child left the container, i steps back
	 * so the next child, now at the same index, is not skipped. For children [A, B], removing A
	 * moves B to index 0, and i-- then i++ visits 0 again. The loop stops at the first
	 * BoardPopItem after showing the menu board, so pops after it stay.
	 */
	private void clearPopViews(){
		for (int i = 0; i < popContainer.getChildCount(); i++) {
			View view = popContainer.getChildAt(i);
			if (view.getTag() instanceof Pop) {
				Pop pop = (Pop) view.getTag();
				pop.remove(popContainer);
				if (popContainer.indexOfChild(view) < 0) {
					i--;
				}
				if (pop instanceof BoardPopItem) {
					KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_MENU, true);
					return;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close:
				onCloseClicked();
				break;
		}

	}

	private void onCloseClicked() {
		// While pops are open, the close button only clears them and leaves the menu board as it
		// is.
		if(getPopContainer().getChildCount() > 0){
			clearPopViews();
			return;
		}
		KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_MENU, true);
	}

	public SwipeLayout getSwipeView() {
		return swipeLayout;
	}

	public void setMenuListener(MenuPresenter.MenuListener listener) {
		this.menuListener = listener;
	}

	/**
	 * Does nothing until updateItems has created the adapter. Null cards leave both the adapter
	 * and items unchanged.
	 */
	public void setList(ArrayList<ViewItem> cards) {
		if (adapter == null) {
			return;
		}
		adapter.setCards(cards);
		if (cards != null) {
			items.clear();
			items.addAll(cards);
		}
	}

	public void show(boolean animation) {
		// The theme is reapplied on each show.
		ViewUtils.applyTheme(swipeLayout);
		ViewUtils.applyTheme(tabContainer);
		if(popContainer != null){
			popContainer.getLayoutParams().height = SettingsService.getKeyboardHeight(getContext());
		}
		if (recyclerView != null) {
			recyclerView.setVisibility(View.VISIBLE);
			// onHideFinished sets the adapter to null, so it is attached again here when missing.
			if(recyclerView.getAdapter() == null){
				recyclerView.setAdapter(adapter);
			}
		}

		if (menuListener != null) {
			menuListener.onOpen();
		}

		// Both animations are built on the first show and reused afterwards; their end listeners
		// run onShowFinished and onHideFinished.
		if (showAnimation == null) {
			showAnimation = AnimationHelper.createMenuShowAnimation(getContext());
			showAnimation.setAnimationListener(new AnimationEndListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					onShowFinished();
				}
			});
			hideAnimation = AnimationHelper.createMenuHideAnimation(getContext());
			hideAnimation.setAnimationListener(new AnimationEndListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					onHideFinished();
				}
			});
		}
		com.belvitor.util.ViewUtils.setupBottomContainer(AppContextHolder.getContext(), rlContainer);
		// The swipe view is reset to its low state before the panel animates in.
		swipeLayout.resetToLow();
		startAnimation(showAnimation);
	}

	/**
	 * Runs after the show animation. It calls onAttach on each card and then posts
	 * KEYBOARD_SHOW_MENU. A missing or empty adapter returns without posting.
	 */
	public void onShowFinished() {
		if (adapter == null || adapter.getItemCount() == 0) {
			return;
		}
		for (int i = 0, count = adapter.cards.size(); i < count; i++) {
			adapter.getCard(i).onAttach();
		}
		EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_SHOW_MENU));
	}

	/**
	 * Pops are cleared first. Without animation, a HIGH swipe state is moved to LOW and the finish
	 * step runs at once.
	 */
	public void hide(boolean animation) {
		clearPopViews();
		if (animation) {
			startAnimation(hideAnimation);
		} else {
			if (swipeLayout.getState() == SwipeLayout.SwipeState.HIGH) {
				swipeLayout.setTranslationYByState(SwipeLayout.SwipeState.LOW);
			}
			onHideFinished();
		}
	}

	/**
	 * Notifies the listener, detaches every item and drops the adapter so the grid releases its
	 * views.
	 */
	private void onHideFinished() {
		if (menuListener != null) {
			menuListener.onClose();
		}

		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				items.get(i).onDetach();
			}
		}

		recyclerView.setAdapter(null);

		clearPopViews();
	}

	@Override
	public void onClosed() {
		KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_MENU, false);
	}

	@Override
	public void onOutsideTouch() {
		KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_MENU, true);
	}

	/**
	 * Rebuilds the adapter on every call from a copy of the list, but does not attach it; show
	 * does that. There are 6 columns only when the floating keyboard is hidden and the orientation
	 * value is 2; otherwise there are 4.
	 */
	public void updateItems(ArrayList<ViewItem> menuItems){
		this.items.clear();
		this.items.addAll(menuItems);
		int or = RuntimeState.getInstance().getOrientation();
		int columnCount = FloatingManager.getInstance().isFloatingShown() || or != 2 ? 4 : 6;
		adapter = new MenuAdapter(new ArrayList<>(menuItems), inflater, parentGroup);
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
				// The board row fills a whole row, and each card takes one cell.
				if ( adapter.getItemViewType(position) == MenuAdapter.TYPE_BOARD ) {
					return layoutManager.getSpanCount();
				} else {
					return 1;
				}
			}
		});
		recyclerView.setLayoutManager(layoutManager);
	}

	private static class BoardViewHolder extends RecyclerView.ViewHolder {
		BoardViewHolder(View v) {
			super(v);
		}

		void bindBoard(UserMenuView boardHelper) {
			boardHelper.bindView(this.itemView);
		}
	}

	/**
	 * Lists the cards and, when accounts are enabled, one extra board row after them.
	 */
	private static class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements UserMenuView.SignOutListener {
		static int TYPE_CARD = 0x1000;
		static int TYPE_BOARD = 0x1001;

		ArrayList<ViewItem> cards;
		/**
		 * Guards the replacement of the card list's contents in setCards.
		 */
		final Object lock = new Object();
		LayoutInflater inflater;
		UserMenuView boardHelper;
		View anchorView;

		MenuAdapter(ArrayList<ViewItem> cards, LayoutInflater inflater, View anchorView) {
			this.cards = cards;
			this.inflater = inflater;
			this.anchorView = anchorView;
	}

		void setCards(ArrayList<ViewItem> cards){
			synchronized (lock) {
				if (cards == null) {
					return;
				}
				this.cards.clear();
				this.cards.addAll(cards);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			// The last row is the user board, after the cards.
			return position == cards.size() ? TYPE_BOARD : TYPE_CARD;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (viewType == TYPE_BOARD) {
				// One UserMenuView is created on the first board view and reused. The adapter is
				// its sign-out listener.
				if (boardHelper == null) {
					boardHelper = new UserMenuView(parent.getContext(), this);
				}
				View root = inflater.inflate(boardHelper.getLayoutResId(), parent, false);
				return new BoardViewHolder(root);
			}
			return new CardViewHolder(inflater.inflate(R.layout.layout_card, parent, false), anchorView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof BoardViewHolder) {
				((BoardViewHolder) holder).bindBoard(boardHelper);
			} else if (holder instanceof CardViewHolder) {
				((CardViewHolder) holder).bindCard(cards.get(position), inflater);
			}
		}

		@Override
		public int getItemCount() {
			// For example, 7 cards with accounts enabled give 8 rows, with the board at position
			// 7.
			return cards.size() + (FeatureFlags.accountEnabled ? 1 : 0);
		}

		public ViewItem getCard(int position) {
			return cards.get(position);
		}

		@Override
		public void onSignOut() {
			// Refreshes the last row, which is the board row when accounts are enabled.
			notifyItemChanged( getItemCount() - 1 );
		}
	}

	private static class CardViewHolder extends RecyclerView.ViewHolder {
		View anchorView;

		CardViewHolder(View itemView, View anchorView) {
			super(itemView);
			itemView.setVisibility(View.VISIBLE);
			this.anchorView = anchorView;
		}

		/**
		 * Only fills RatioFrameLayout item views. The ratio is cell width over cell height. Width
		 * is the anchor width divided by the column count. Height is the keyboard height minus the
		 * bottom container, divided by 3 rows for 4 columns or 2 rows for 6 columns. For example,
		 * a 1080-wide anchor with 4 columns and 900 of keyboard gives 270 / 300 = 0.9. Without an
		 * anchor the ratio stays 1.
		 */
		void bindCard(final ViewItem item, LayoutInflater inflater) {
			if (this.itemView instanceof RatioFrameLayout) {
				RatioFrameLayout frameLayout = (RatioFrameLayout) this.itemView;
				float ratio = 1;
				int or = RuntimeState.getInstance().getOrientation();
				int columnCount = FloatingManager.getInstance().isFloatingShown() || or != 2 ? 4 : 6;
				if (anchorView != null) {
					float w = anchorView.getWidth(), h;
					int keyboardHeight = KeyboardUiHelper.getKeyboardTotalHeight() - com.belvitor.util.ViewUtils.getBottomContainerHeight(AppContextHolder.getContext());
					if(FloatingManager.getInstance().isFloatingShown() || or != 2){
						h = keyboardHeight / 3f;
					} else {
						h = keyboardHeight / 2f;
					}
					ratio = (w / columnCount) / h;
				}
				frameLayout.setRatio(ratio);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
				// Recycled holders are bound again, so old card content is removed first.
				frameLayout.removeAllViews();
				frameLayout.addView(item.createView(inflater), params);
				frameLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (item.getItemClickListener() != null) {
							item.getItemClickListener().onItemClick(item);
						}
					}
				});
			}
		}
	}

	public ViewGroup getPopContainer() {
		return popContainer;
	}

	public ViewGroup getRLContainer() {
		return rlContainer;
	}

	public ViewGroup getMenuView() {
		return menuView;
	}

	public boolean isPopEmpty() {
		// Reports false when there is no pop container.
		return popContainer != null && popContainer.getChildCount() <= 0;
	}

	public boolean canSwipe(){
		// Allows swiping only when the view is not in its high state and at least one pop is open.
		return swipeLayout != null && !swipeLayout.isHighState() && !isPopEmpty();
	}

	@Override
	public void notifyShown(String name) {
		if (recyclerView != null) {
			recyclerView.setVisibility(View.GONE);
		}
		swipeLayout.setScrollable(false);
	}

	@Override
	public void notifyHidden() {
		if (recyclerView != null) {
			recyclerView.setVisibility(View.VISIBLE);
		}
		swipeLayout.setScrollable(true);
	}
}
