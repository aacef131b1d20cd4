/*
 * Runs a floating strip above the keyboard that slides in recommended stickers from a
 * FlashPopSuggest and can turn into a Tenor GIF search panel. PopupManager feeds data through
 * update/onUpdate, and then onShow resets the views and either opens search at once or waits for
 * the adapter to report item widths, which drive the slide-in position. Drag callbacks from the
 * content list move the strip: a release to the right dismisses it, and a release to the left
 * opens search. Search text from the edit box is debounced on a shared Handler, results are
 * fetched from Tenor, and tapping an item downloads the GIF, copies it to the cache and shares it
 * into the current editor. The state enum, the measured item widths and recommendGroup are shared
 * by all of these paths.
 */
package com.belvitor.inputmethod.keyboard.pop.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.android.inputmethod.hangul.HangulComposer;
import com.android.inputmethod.latin.ImeSwitcher;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.suggestion.JapaneseEngine;
import com.bumptech.glide.Glide;
import com.nordara.feature.FeatureManager;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.constant.AppConstants;
import com.belvitor.inputmethod.keyboard.connection.InputConnector;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.gif.GifUtils;
import com.belvitor.inputmethod.keyboard.lifecycle.SearchTextBridge;
import com.belvitor.inputmethod.keyboard.pop.BasePopup;
import com.belvitor.inputmethod.keyboard.pop.PopupData;
import com.belvitor.inputmethod.keyboard.pop.PopupManager;
import com.belvitor.inputmethod.keyboard.pop.flash.model.FlashPopSuggest;
import com.belvitor.inputmethod.keyboard.pop.flash.model.MultiRecommendGroup;
import com.belvitor.inputmethod.keyboard.pop.flash.model.MultiRecommendPopup;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.model.Info;
import com.belvitor.inputmethod.keyboard.ui.model.SearchInfo;
import com.belvitor.manager.FlashKeywordManager;
import com.belvitor.manager.SearchSourceManager;
import com.belvitor.model.tenor.TenorCategoryObject;
import com.belvitor.model.tenor.TenorCategoryResultData;
import com.belvitor.model.tenor.TenorGifObject;
import com.belvitor.model.tenor.TenorGifResultData;
import com.belvitor.model.tenor.TenorMediaObject;
import com.belvitor.request.RequestManager;
import com.belvitor.task.Priority;
import com.belvitor.task.TaskManager;
import com.belvitor.ui.SpaceItemDecoration;
import com.belvitor.util.DensityUtils;
import com.belvitor.util.DeviceUtils;
import com.belvitor.util.FileUtils;
import com.belvitor.util.HashUtils;
import com.belvitor.util.Logger;
import com.belvitor.util.NetworkUtils;
import com.belvitor.widget.SearchEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the drag callback for the content list and as the item listener for both adapters, so
 * every click, load and tip tap from either list ends up here.
 */
public class FlashPopPanel extends BasePopup implements DraggableRecyclerView.DraggableCallback, FlashRecommendAdapter.FlashRecommendListener {

	/**
	 * None holds until the first slide-in, Normal after returnToNormal, Dragging between drag
	 * start and release, and GifSearch from openGifSearch until closeGifSearch or a drag release
	 * sets Normal again.
	 */
	private enum PopState {
		None, Normal, Dragging, GifSearch
	}

	/**
	 * Category tip the user last tapped; it is dropped once the search text differs from it and
	 * decides whether a shared GIF is tracked as "hot_tag" or "search".
	 */
	private String hotTagKeyword;

	/**
	 * Set in bindSearchViews to 44dp plus the arrow height, in pixels; the tip strip hides by
	 * translating up by this amount, and adjustTopMargin reserves it above the keyboard.
	 */
	private int tipContainerHeight;

	private Context context;
	private Handler handler2;
	private DraggableRecyclerView contentList;
	private RecyclerView keywordList;
	private FlashRecommendAdapter contentAdapter;
	private FlashRecommendAdapter keywordAdapter;
	private FrameLayout popContainer;
	private FlashPopSuggest popSuggest;

	@Override
	protected void onViewCreated(Context context) {
		super.onViewCreated(context);
		this.context = context;
		// Bound to the looper of the thread running onViewCreated; the auto-dismiss, search and
		// list-update runnables all run on it, so they never overlap each other.
		this.handler2 = new Handler();
		bindContentViews(container);
		bindSearchViews(container);
		setShowDelay(250);
	}

	private ImageView clearKeywordButton;
	private View searchEditContainer, searchIcon;
	private View loadingView;
	private ObjectAnimator loadingAnimator;
	private ImageView tipContainerArrow;
	private TextView searchResTipText;
	private ImageView searchResTipImage;
	private SearchEditText searchEditText;
	private FrameLayout tipContainer;
	
	/**
	 * Computed by detach so the tip arrow sits centred under the flash entry button.
	 */
	private int arrowLeftMargin;
	/**
	 * The three widths are reset to 0 in prepareShow and filled by onItemLoaded; animateSlideIn
	 * uses the first two to choose the rest position.
	 */
	private int firstItemWidth;
	private int secondItemWidth;
	private int thirdItemWidth;
	private int itemSpacing;
	private String editorPackageName;
	private String arrowSide;
	private String searchKeyword = "";
	/**
	 * Rest X of popContainer after slide-in; finishDrag measures the release distance from it.
	 */
	private int targetTranslationX;
	/**
	 * Held while recommendGroup is replaced together with the content adapter's group, so the two
	 * are changed as one step.
	 */
	private final Object dataLock = new Object();
	private boolean gifSearchWithContents;

	private boolean gifSelected = false;

	private FlashRecommendGroupRes recommendGroup;

	/**
	 * A single reused runnable: setItems overwrites the pending list, so if two result sets arrive
	 * before it runs, only the later one is shown.
	 */
	private ListUpdateTask updateListTask = new ListUpdateTask();

	/**
	 * Falls back to an empty string when there is no current editor or it reports no package name.
	 */
	private void updateEditorPackage() {
		EditorInfo editor = LatinIME.getInstance().getCurrentInputEditorInfo();
		if (editor == null || TextUtils.isEmpty(editor.packageName)) {
			editorPackageName = "";
		} else {
			editorPackageName = editor.packageName;
		}
	}

	private void bindContentViews(ViewGroup contentView) {
		// Init recommend pops.
		contentList = (DraggableRecyclerView) view.findViewById(R.id.content_list);
		popContainer = (FrameLayout) view.findViewById(R.id.rv_container);
		LinearLayoutManager horiLayoutManager = new LinearLayoutManager(contentList.getContext(),
				LinearLayoutManager.HORIZONTAL, false);
		contentList.setLayoutManager(horiLayoutManager);
		// 2dp gap between items, converted to pixels; animateSlideIn adds it twice per visible
		// item when computing the rest position.
		itemSpacing = DensityUtils.dp2px(contentView.getContext(), 2);
		contentList.addItemDecoration(new SpaceItemDecoration(0, itemSpacing, 0, 0));
		contentList.setDraggableCallBack(this);
		contentList.setContainerView(popContainer);
		contentAdapter = new FlashRecommendAdapter(contentView.getContext());

		searchResTipText = (TextView) this.view.findViewById(R.id.tv_search_res_tips);
        searchResTipImage = (ImageView) this.view.findViewById(R.id.img_search_res_tips);
        loadingView = this.view.findViewById(R.id.res_loading_view);
	}

	private void bindSearchViews(ViewGroup contentView) {
		// Tip strip height in pixels: a 44dp keyword row plus room for the arrow above it.
		tipContainerHeight = DensityUtils.dp2px(AppContextHolder.getContext(), 44) + AppContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.fpopup_open_list_arrow_height);
		tipContainerArrow = (ImageView)this.view.findViewById(R.id.tip_container_arrow);
        tipContainer = (FrameLayout)this.view.findViewById(R.id.tip_container);
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, tipContainerHeight);
        // The top margin equals the content row height, so the keyword strip starts just below the
        // stickers.
        lp.setMargins(0,contentView.getContext().getResources().getDimensionPixelOffset(R.dimen.fpopup_recyclerview_container_height_with_shadow),0,0);
        tipContainer.setLayoutParams(lp);
        keywordAdapter = new FlashRecommendAdapter(contentView.getContext());

		keywordList = (RecyclerView) view.findViewById(R.id.list_keyword);
		keywordList.setLayoutManager(new LinearLayoutManager(contentView.getContext(),
				LinearLayoutManager.HORIZONTAL, false));
		keywordList.setAdapter(keywordAdapter);
		// Scrolling the keyword row by hand collapses the search box back to its icon so more tips
		// fit.
		keywordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					setSearchVisible(false);
				}
			}
		});
		clearKeywordButton = (ImageView) view.findViewById(R.id.btn_clear_keyword);
		// Clearing drops the keyboard's composition and then finishes any Japanese or Korean
		// pending input, which in turn empties the search box through the text bridge.
		clearKeywordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KeyboardManager.getInstance().resetComposition();
				finishComposing();
			}
		});


		searchEditText = (SearchEditText) view.findViewById(R.id.edit_text_search);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Text changes outside GifSearch are ignored; this is why openGifSearch sets state
				// before fillSearchKeyword writes into the box.
				if (state != PopState.GifSearch) return;

				// Only a real change of keyword drops the recommended group, so setting the same
				// text again keeps what is already bound.
				if (!searchKeyword.equals(editable.toString())) {
					synchronized (dataLock) {
						recommendGroup = null;
						contentAdapter.clearGroup();
					}
				}

				searchKeyword = editable.toString();
				// A tapped tip stays recorded only while the text still equals it; any edit turns
				// the next share into a plain "search".
				if (!TextUtils.isEmpty(hotTagKeyword) && !TextUtils.equals(searchKeyword, hotTagKeyword)) {
					hotTagKeyword = null;
				}
				setSearchVisible(true);

				// Searches are scheduled only while this popup is showing; runSearch checks the
				// same condition again when the delay runs out.
				if (PopupManager.getInstance().isShowing(FlashPopPanel.class)) {
					scheduleSearch();
				}
			}
		});
		searchEditContainer = view.findViewById(R.id.search_edit_container);
		searchIcon = view.findViewById(R.id.search_icon);
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setSearchVisible(true);
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Returning true for the search action consumes it, so the IME action does not
				// reach the editor; the watcher already drives the search.
				return actionId == EditorInfo.IME_ACTION_SEARCH;
			}
		});
	}

	/**
	 * Resets per-show state before each show: widths become 0 and the strip is parked invisible at
	 * X equal to the screen width, off the right edge, until returnToNormal slides it in. The tip
	 * strip is hidden above its own height with alpha 0 for animateShowTip to bring down.
	 */
	private void prepareShow() {
		Context context = AppContextHolder.getContext();
		Resources r = context.getResources();
		updateEditorPackage();

		gifSelected = false;

		firstItemWidth = 0;
		secondItemWidth = 0;
		thirdItemWidth = 0;

		gifSearchWithContents = false;
		hotTagKeyword = null;

		// Init content scrollable RecyclerView.
		popContainer.setVisibility(View.INVISIBLE);
		popContainer.setTranslationX(NetworkUtils.getScreenWidth(context));
		popContainer.setPadding(0, popContainer.getPaddingTop(), popContainer.getPaddingRight(), popContainer.getPaddingBottom());
		popContainer.setBackground(r.getDrawable(R.drawable.fpopup_bg_popbox_2));
		contentAdapter.setListener(this);

		contentList.setDraggable(true);
		contentList.setAdapter(contentAdapter);
		tipContainerArrow.setVisibility(View.GONE);
		tipContainer.setVisibility(View.GONE);
		tipContainer.setAlpha(0);
		tipContainer.setTranslationY(-tipContainerHeight);
		tipContainer.setBackground(r.getDrawable(R.drawable.fpopup_bg_open_list_kika_3));
		// Init keyword scrollable RecyclerView.
		keywordAdapter.setListener(this);
		// Recomputes the arrow position, since the entry button may have moved since the last
		// show.
		detach();
	}

	/**
	 * Centres the arrow under the flash entry view. For example, an entry at x=300 that is 60px
	 * wide with a 20px arrow gives 300 + (60 - 20) / 2 = 320. With no entry view found, the
	 * previous margin is kept.
	 */
	public void detach() {
		View flashView = null;
		if (KeyboardUiHelper.getFunctionStripView() != null && KeyboardUiHelper.getFunctionStripView().getEntryView() != null) {
			flashView = KeyboardUiHelper.getFunctionStripView().getEntryView().findViewForType
					("ENTRY_FLASH_POP");
		}

		if (flashView == null) {
			Logger.debug("flashView: null");
			return;
		}

		int flashPos[] = new int[2];
		flashView.getLocationOnScreen(flashPos);

		Logger.debug("flashPos: " + flashPos[0] + " : " + flashPos[1]);

		int flashW = flashView.getWidth();
		int arrowW = container.getContext().getResources().getDimensionPixelSize(R.dimen.fpopup_open_list_arrow_width);
		arrowLeftMargin = flashPos[0] + (flashW - arrowW) / 2;
	}

	/**
	 * Decides the outcome of a release by its distance from the rest position. Moving right by
	 * more than a quarter of the first item dismisses at once, so a 200px item with release at
	 * target+60 exceeds 50 and dismisses. Moving left by more than an eighth of the screen opens
	 * search, so on a 1080px screen a release 200px left of the target exceeds 135. Anything
	 * shorter snaps back, and a release exactly at the target takes the left branch and snaps
	 * back.
	 */
	private void finishDrag() {
		boolean rightScroll = popContainer.getTranslationX() - targetTranslationX > 0;
		if (rightScroll) {
			if (popContainer.getTranslationX() - targetTranslationX > firstItemWidth / 4) {
				scheduleAutoDismiss(0);
			} else {
				returnToNormal();
			}
		} else {
			int screen = NetworkUtils.getScreenWidth(AppContextHolder.getContext());
			if (Math.abs(targetTranslationX - popContainer.getTranslationX()) > screen / 8) {
				openGifSearch(true, false);
			} else {
				returnToNormal();
			}
		}
	}

	/**
	 * Replaces any pending dismiss, so only the latest delay counts.
	 */
	private void scheduleAutoDismiss(int delay) {
		handler2.removeCallbacks(autoDismissTask);
		handler2.postDelayed(autoDismissTask, delay);
	}

	/**
	 * The cancel is posted rather than run inline, so a dismiss already queued on the handler
	 * ahead of it still runs.
	 */
	private void startDrag() {
		state = PopState.Dragging;
		postCancelAutoDismiss(0);
	}

	/**
	 * Slides the strip back to its rest position and re-enables dragging. The 5 s auto-dismiss is
	 * armed here only when no recommended group exists; onShow arms it for the other case.
	 */
	private void returnToNormal() {
		state = PopState.Normal;

		animateSlideIn();
		contentList.setDraggable(true);

		if (recommendGroup == null) {
			scheduleAutoDismiss(5000);
		}
	}

	/**
	 * showWithContents is only forwarded to listeners in the Open event, and directly is recorded
	 * in gifSearchWithContents. The strip slides to X=0, the tip strip drops in, and the list is
	 * frozen until ListUpdateTask fills it. The auto-dismiss is cancelled only after 1 s.
	 */
	private void openGifSearch(boolean showWithContents, boolean directly) {
		state = PopState.GifSearch;
		gifSearchWithContents = directly;
		popContainer.setPadding(0, popContainer.getPaddingTop(), popContainer.getPaddingRight(), popContainer.getPaddingBottom());
		popContainer.setBackgroundResource(R.drawable.fpopup_bg_popbox);
		animateShowTip();
		contentList.setDraggable(false);
		contentList.setLayoutFrozen(true);

		postCancelAutoDismiss(1000);

		// An empty keyword returns true and triggers a trending search here; a non-empty keyword
		// is written into the box, and the watcher schedules the search.
		if (fillSearchKeyword()) {
			scheduleSearch();
		}

		Intent intent = new Intent();
		intent.putExtra("show_gif_search_with_contents", showWithContents);
		EventBus.getDefault().post(new FlashEvent(FlashEvent.EventType.Open, intent));
	}

	private PopState state = PopState.None;

	/**
	 * Shows two pops when the first item plus half the second plus two gaps fits in half the
	 * screen. With a 1080px screen, widths 300 and 200 and 6px gaps: 300 + 100 + 12 = 412 <= 540,
	 * so the target is 1080 - 300 - 12 - 200 - 12 = 556 over 225 ms. Otherwise the target is 1080
	 * - 300 - 12 = 768 over 150 ms. The feature flag plus an open emoji board also forces the
	 * single-pop layout.
	 */
	private void animateSlideIn() {
		popContainer.setVisibility(View.VISIBLE);
		tipContainer.setVisibility(View.GONE);
		int screen = NetworkUtils.getScreenWidth(AppContextHolder.getContext());
		boolean show2Pops = (firstItemWidth + (secondItemWidth / 2) + 2 * itemSpacing <= screen / 2);
		long duration = 150;
		if (isShownOnEmojiBoard() || !show2Pops) {
			arrowSide = "1";
			targetTranslationX = screen - firstItemWidth - 2 * itemSpacing;
		} else {
			arrowSide = "2";
			targetTranslationX = screen - firstItemWidth - 2 * itemSpacing - secondItemWidth - 2 * itemSpacing;
			duration = 225;
		}
		popContainer.animate()
				.translationX(targetTranslationX)
				.setDuration(duration)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
					}
				});
	}

	/**
	 * Chains three steps: slide the strip to X=0, fade and drop the tip strip in over 10 ms, then
	 * reveal the arrow at the margin computed by detach.
	 */
	private void animateShowTip() {
		popContainer.setVisibility(View.VISIBLE);
		tipContainer.setVisibility(View.VISIBLE);
		popContainer.animate()
				.translationX(0)
				.setDuration(150)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						tipContainer.animate().alpha(1).translationY(0).setDuration(10).setListener(new AnimatorListenerAdapter(){
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                tipContainerArrow.setVisibility(View.VISIBLE);
                                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)tipContainerArrow.getLayoutParams();
                                flp.leftMargin = arrowLeftMargin;
                            }
                        });
					}
				});
	}

	/**
	 * Slides the strip off the right edge in 15 ms. Listeners are cleared because a
	 * ViewPropertyAnimator keeps its listener for later animations, which would otherwise rerun
	 * the end callbacks from animateShowTip.
	 */
	private void animateClose() {
		int screen = NetworkUtils.getScreenWidth(AppContextHolder.getContext());
		if (tipContainer.getVisibility() == View.GONE) {
			popContainer.animate()
					.translationX(screen)
					.setDuration(15);
			popContainer.animate().setListener(null);
			tipContainer.animate().setListener(null);
		} else {
			tipContainerArrow.setVisibility(View.GONE);
			tipContainer.animate()
					.alpha(0)
					.translationY(-tipContainerHeight).setDuration(10);
			popContainer.animate()
					.translationX(screen)
					.setDuration(15);
			popContainer.animate().setListener(null);
		}
	}

	/**
	 * Loads tip placeholders first, then picks the keyword. CJK keyboards use the keyboard's last
	 * keyword, others use the whole editor text, and an empty result falls back to the
	 * suggestion's keyword. Returns true when the keyword is still empty.
	 */
	private boolean fillSearchKeyword() {
		loadTipCategories();

		String keyword;
		boolean emptyKeyword = false;
		InputConnector inputConnector = KeyboardManager.getInstance().getInputConnector();
		String text = inputConnector == null ? "" : inputConnector.getAllText();
		if (isCjkLanguage()) {
			keyword = KeyboardManager.getInstance().getLastKeyword();
		} else {
			keyword = text;
		}
		searchKeyword = keyword;

		if (TextUtils.isEmpty(searchKeyword) && popSuggest != null &&
				popSuggest.keyWord != null) {
			searchKeyword = popSuggest.keyWord;
		}
		focusSearchEdit();

		if (TextUtils.isEmpty(searchKeyword)) {
			emptyKeyword = true;
		} else {
			searchEditText.setText(searchKeyword);
			searchEditText.setSelection(searchKeyword.length());
			// Restarts composition after the text is placed; this call goes through
			// getInputConnector without the null check used above.
			KeyboardManager.getInstance().getInputConnector().restartComposing(0, true);
		}

		return emptyKeyword;
	}

	/**
	 * Posts a canceller instead of cancelling now, so a dismiss that comes due before the delay
	 * elapses still fires.
	 */
	private void postCancelAutoDismiss(int delay) {
		handler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler2.removeCallbacks(autoDismissTask);
			}
		}, delay);
	}

	/**
	 * Routes typing into the search box through SearchTextBridge, then focuses and clicks it after
	 * 200 ms.
	 */
	private void focusSearchEdit() {
		SearchTextBridge.getInstance().attachSearchText(searchEditText);
		searchEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				searchEditText.requestFocus();
				searchEditText.callOnClick();
			}
		}, 200);
	}

	/**
	 * Detaches the bridge and empties the box. On non-CJK keyboards it also moves the editor
	 * cursor to the end of its text and refreshes suggestions.
	 */
	private void clearSearchInput() {
		SearchTextBridge.getInstance().detachSearchText();
		searchEditText.setText("");
		if (!isCjkLanguage()) {
			String text = KeyboardManager.getInstance().getInputConnector().getAllText();
			KeyboardManager.getInstance().setSelection(text.length(), text.length());
			KeyboardManager.getInstance().refreshSuggestions();
		}
	}

	public boolean isGifSearching() {
		return state == PopState.GifSearch;
	}

	/**
	 * Leaves GIF search: the search box is cleared and the bar returns to its normal state.
	 */
	public void closeGifSearch() {
		if (isGifSearching()) {
			clearSearchInput();
			returnToNormal();
		}
	}

	/**
	 * Debounces by 500 ms: each keystroke cancels the pending search, so only a pause in typing
	 * sends a request.
	 */
	private void scheduleSearch() {
		handler2.removeCallbacks(searchTask);
		handler2.postDelayed(searchTask, 500);
	}

	/**
	 * Dismisses through PopupManager with auto_dismiss set, so onDismiss and its callers can tell
	 * a timeout from a user action.
	 */
	private Runnable autoDismissTask = new Runnable() {
		@Override
		public void run() {
			Bundle data = new Bundle();
			data.putBoolean("auto_dismiss", true);
			PopupManager.getInstance().dismiss(data);
		}
	};

	private Runnable searchTask = new Runnable() {
		@Override
		public void run() {
			runSearch();
		}
	};

	/**
	 * Works only while showing and only for the Tenor source. The spinner replaces the list only
	 * when no recommended group is bound, and an empty keyword swaps the search call for trending;
	 * both ask for 20 results.
	 */
	private void runSearch() {
		if (!PopupManager.getInstance().isShowing(FlashPopPanel.class)) {
			return;
		}

		// Show the res_loading animation.
		if (!contentAdapter.hasGroup()) {
			showLoading();
			contentAdapter.clearItems(true);
		}

		if (SearchSourceManager.getInstance().getCurrentSource() == SearchSourceManager.SearchSource.TENOR) {
			Call<TenorGifResultData<TenorGifObject>> call = RequestManager.getInstance().getTagsService().searchGifs(AppConstants.appCode, ImeSwitcher.getInstance().getCurrentLocale().toString(),
					searchKeyword, "minimal", "medium", 20);

			if (TextUtils.isEmpty(searchKeyword)) {
				call = RequestManager.getInstance().getTagsService().fetchTrending(AppConstants.appCode,
						ImeSwitcher.getInstance().getCurrentLocale().toString(), "minimal", "medium", 20);
			}

			call.enqueue(new RequestManager.ResponseCallback<TenorGifResultData<TenorGifObject>>() {
				@Override
				public void onSuccess(Response<TenorGifResultData<TenorGifObject>> call, TenorGifResultData<TenorGifObject> tenorGifResultData) {
					if (tenorGifResultData != null && tenorGifResultData.results != null) {
						List<SearchInfo> searchInfoList = new ArrayList<>();
						for (TenorGifObject tenorGifObject : tenorGifResultData.results) {
							SearchInfo searchInfo = new SearchInfo();
							searchInfo.type = 2;
							searchInfo.id = tenorGifObject.tenorId;
							searchInfo.source = SearchSourceManager.SearchSource.TENOR.name();
							// Only the first media map's tinygif entry with at least two
							// dimensions is kept; dims[0] is the width and dims[1] the height.
							if (tenorGifObject.tenorMedia != null && tenorGifObject.tenorMedia.size() > 0) {
								Map<String, TenorMediaObject> map = tenorGifObject.tenorMedia.get(0);
								TenorMediaObject object = map.get("tinygif");
								if (object != null && object.tenorDims != null && object.tenorDims.length >= 2) {
									Info info = new Info();
									info.url = object.tenorUrl;
									info.height = object.tenorDims[1];
									info.width = object.tenorDims[0];

									searchInfo.picInfo = info;
									searchInfo.tinyInfo = info;
									searchInfoList.add(searchInfo);
								}
							}
						}
						showSearchResults(searchInfoList, "");
					} else {
						// A response without results is removed from the HTTP cache so the next
						// identical query goes to the network again.
						RequestManager.removeCache(RequestManager.getInstance().getCacheClient3(), call.raw().request());
						showEmptyResult();
					}
				}

				@Override
				public void onComplete() {
					showNetworkError();
				}
			});
		}
	}

	/**
	 * Keeps only type 2 results with a non-empty URL that is not already one of the first two
	 * recommended pops. Width and height are passed into setShowType and setPopDelay. When nothing
	 * survives the filter, the empty tip is shown instead of the list.
	 */
	private void showSearchResults(List<SearchInfo> results, String tag) {
		contentList.setVisibility(View.VISIBLE);
		searchResTipImage.setVisibility(View.GONE);
		searchResTipText.setVisibility(View.GONE);

		List<FlashPopItem> pops = new ArrayList<>();
		for (SearchInfo searchInfo : results) {
			searchInfo.tag = tag;

			// Only GIF results are shown.
			if (searchInfo.type != 2) {
				continue;
			}

			String url = searchInfo.picInfo.url;
			int width = searchInfo.picInfo.width;
			int height = searchInfo.picInfo.height;
			if (TextUtils.isEmpty(url) || isRecommendedUrl(url)) {
				continue;
			}
			FlashPopItem popCell = new FlashPopItem();
			popCell.setTag(SearchSourceManager.SearchSource.TENOR.name());
			popCell.setType(FlashPopItem.PopType.Sticker);
			popCell.setSource(url);
			popCell.setKeyWord(searchKeyword);
			popCell.setSearchInfo(searchInfo);
			popCell.setShowType(width);
			popCell.setPopDelay(height);
			pops.add(popCell);
		}

		if (pops.size() == 0) {
			showEmptyResult();
		} else {
			hideLoading();
			updateListTask.setItems(pops);
			// Posted rather than applied inline; ListUpdateTask also unfreezes the list that
			// openGifSearch froze.
			handler2.post(updateListTask);
		}
	}

	private void onTipLoadFailed() {

	}

	private void showEmptyResult() {
		hideLoading();
		contentList.setVisibility(View.GONE);
		searchResTipImage.setVisibility(View.VISIBLE);
		searchResTipText.setVisibility(View.VISIBLE);
		searchResTipImage.setImageResource(R.drawable.newpopup_ic_no_found);
		searchResTipText.setText(R.string.empty_data);
	}

	private void showNetworkError() {
		hideLoading();
		contentList.setVisibility(View.GONE);
		searchResTipImage.setVisibility(View.VISIBLE);
		searchResTipText.setVisibility(View.VISIBLE);
		searchResTipImage.setImageResource(R.drawable.newpopup_ic_on_internet);
		searchResTipText.setText(R.string.error_internet);
	}

	/**
	 * Compares only against the first and second pops of the group, the ones the strip can show
	 * beside search results.
	 */
	private boolean isRecommendedUrl(String url) {
		boolean recommended = false;
		if (url != null && recommendGroup != null) {
			boolean r1, r2;
			r1 = recommendGroup.getFirstPop() != null
					&& url.equals(recommendGroup.getFirstPop().getUrl());
			r2 = recommendGroup.getSecondPop() != null
					&& url.equals(recommendGroup.getSecondPop().getUrl());
			recommended = r1 || r2;
		}
		return recommended;
	}

	/**
	 * Cancels any earlier spinner so only one animator runs, then spins 360 degrees every 500 ms
	 * with no end until hideLoading.
	 */
	private void showLoading() {
		searchResTipText.setVisibility(View.INVISIBLE);
		searchResTipImage.setVisibility(View.INVISIBLE);
		contentList.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		if (loadingAnimator != null) {
			loadingAnimator.cancel();
		}
		ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat
				(loadingView, "rotation", 0f, 360f);
		rotateAnimator.setDuration(500);
		rotateAnimator.setRepeatCount(-1);
		rotateAnimator.start();
		loadingAnimator = rotateAnimator;
	}

	private void hideLoading() {
		if (loadingAnimator != null) {
			loadingAnimator.cancel();
			loadingAnimator = null;
		}
		contentList.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Shows four placeholder tips at once, then replaces them with up to 20 Tenor category search
	 * terms when the request succeeds.
	 */
	private void loadTipCategories() {
		List<FlashPopItem> nullTips = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			FlashPopItem item = new FlashPopItem();
			item.setType(FlashPopItem.PopType.TipNull);
			nullTips.add(item);
		}
		keywordAdapter.updateItems(nullTips);

		if (SearchSourceManager.getInstance().getCurrentSource() == SearchSourceManager.SearchSource.TENOR) {
			RequestManager.getInstance().getTagsService().fetchCategories(
					AppConstants.appCode, ImeSwitcher.getInstance().getCurrentLocale().toString(),
					"medium").enqueue(new RequestManager.ResponseCallback<TenorCategoryResultData<TenorCategoryObject>>() {
				@Override
				public void onSuccess(Response<TenorCategoryResultData<TenorCategoryObject>> call, TenorCategoryResultData<TenorCategoryObject> tenorCategoryResultData) {
					if (tenorCategoryResultData != null && tenorCategoryResultData.tags != null) {
						List<FlashPopItem> tips = new ArrayList<>();
						int i = 0;
						for (TenorCategoryObject object : tenorCategoryResultData.tags) {
							if (i < 20) {
								FlashPopItem item = new FlashPopItem();
								item.setType(FlashPopItem.PopType.Tip);
								item.setTag(SearchSourceManager.SearchSource.TENOR.name());
								item.setKeyWord(object.tenorSearchterm);
								tips.add(item);
								i++;
							} else break;
						}
						keywordAdapter.updateItems(tips);
					} else {
						onTipLoadFailed();
					}
				}

				@Override
				public void onComplete() {
					onTipLoadFailed();
				}
			});
		} else {
			onTipLoadFailed();
		}
	}

	/**
	 * The edit box and the search icon are always opposite. Nothing happens when both are already
	 * in the wanted state, which avoids re-focusing on every keystroke.
	 */
	private void setSearchVisible(final boolean visible) {
		int searchVisibility = View.VISIBLE;
		int searchIconVisibility = View.VISIBLE;
		searchVisibility = visible ? View.VISIBLE : View.GONE;
		searchIconVisibility = visible ? View.GONE : View.VISIBLE;
		if (searchEditContainer.getVisibility() != searchVisibility || searchIcon.getVisibility() != searchIconVisibility) {
			searchEditContainer.setVisibility(searchVisibility);
			searchIcon.setVisibility(searchIconVisibility);
			if (visible) {
				searchEditText.postDelayed(new Runnable() {
					@Override
					public void run() {
						searchEditText.requestFocus();
						searchEditText.callOnClick();
					}
				}, 200);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_pop_flash;
	}

	/**
	 * A null payload dismisses the current popup. Otherwise, under the lock, both adapters are
	 * cleared, the payload's first entry is cast to FlashPopSuggest (any other type throws), and a
	 * group is bound only if it has at least one pop.
	 */
	@Override
	public void update(PopupData data) {
		if (data == null) {
			PopupManager.getInstance().dismissCurrent();
		} else {
			synchronized (dataLock) {
				recommendGroup = null;

				contentAdapter.clearGroup();
				contentAdapter.clearItems(false);
				keywordAdapter.clearItems(false);

				this.popSuggest = (FlashPopSuggest) data.get(0);

				FlashRecommendGroupRes group = buildRecommendGroup(this.popSuggest);

				if (group != null && group.getPopCount() > 0) {
					if (contentList.getVisibility() != View.VISIBLE) {
						contentList.setVisibility(View.VISIBLE);
						searchResTipImage.setVisibility(View.GONE);
						searchResTipText.setVisibility(View.GONE);
					}

					recommendGroup = group;
					contentAdapter.bindGroup(recommendGroup);
				}
			}
		}
	}

	/**
	 * Unlike update, this leaves the adapters alone and only swaps recommendGroup. A finished
	 * group opens search unless search is already open.
	 */
	@Override
	protected void onUpdate(final PopupData data) {
		if (data == null) {
			PopupManager.getInstance().dismissCurrent();
		} else {
			this.popSuggest = (FlashPopSuggest) data.get(0);

			FlashRecommendGroupRes group = buildRecommendGroup(this.popSuggest);
			if (group != null && group.getPopCount() > 0) {
				recommendGroup = group;

				if (recommendGroup.isFinished() && !isGifSearching()) {
					openGifSearch(true, false);
				}
			}
		}
	}

	/**
	 * Returns null when either the suggestion or its multi-group is missing. GIF-text popups are
	 * skipped, so the pop count can be lower than the popup list size, and the finished flag
	 * mirrors showGifSearchDirectly.
	 */
	private FlashRecommendGroupRes buildRecommendGroup(FlashPopSuggest popSuggest) {
		if (popSuggest == null) return null;

		MultiRecommendGroup recommendGroup = popSuggest.multiGroup;

		if (recommendGroup == null) return null;

		FlashRecommendGroupRes res = new FlashRecommendGroupRes();
		List<FlashRecommendPopRes> pops = new ArrayList<>();
		for (MultiRecommendPopup rPop : recommendGroup.popupList) {
			FlashRecommendPopRes pop = new FlashRecommendPopRes();
			if (!rPop.isGifText()) {
				pop.setType(FlashRecommendPopRes.TYPE_ITEM);
				pop.setUrl(rPop.sticker.image.url);
				pop.setSource(rPop.sticker.sourceText);
				pop.setId(rPop.sticker.packageId);
				pop.setTitle(rPop.sticker.iconUrl);
				pop.setSticker(rPop.sticker);
				pops.add(pop);
			}
		}

		res.setPops(pops);
		res.setFinished(popSuggest.showGifSearchDirectly);
		return res;
	}

	/**
	 * The margin is fixed and the views reset before the show decision. A direct suggestion jumps
	 * to search; otherwise the 5 s auto-dismiss is armed only when a group exists, because
	 * returnToNormal arms it in the other case. The fallback keyword request runs in both cases.
	 */
	@Override
	protected void onShow(ViewGroup rootView, View panelView, PopupData data) {
		super.onShow(rootView, panelView, data);

		adjustTopMargin(panelView);

		prepareShow();

		if (popSuggest != null && popSuggest.showGifSearchDirectly) {
			openGifSearch(false, true);
		} else {
			if (recommendGroup != null) {
				scheduleAutoDismiss(5000);
			}

			EventBus.getDefault().post(new FlashEvent(FlashEvent.EventType.Show));
		}

		if (popSuggest != null) {
			FlashKeywordManager.getInstance().requestFallbackPopup(popSuggest.keyWord, popSuggest.showType);
		}
	}

	/**
	 * Cancels the pending dismiss, animates out and releases both adapters. The event sent depends
	 * on whether search was open, and only the search case clears the box.
	 */
	@Override
	protected void onDismiss(Bundle action) {
		super.onDismiss(action);

		postCancelAutoDismiss(0);

		animateClose();
		contentAdapter.release();
		keywordAdapter.release();

		if (state != PopState.GifSearch) {
			EventBus.getDefault().post(new FlashEvent(FlashEvent.EventType.Dismiss));
		} else {
			clearSearchInput();
			EventBus.getDefault().post(new FlashEvent(FlashEvent.EventType.Close));
		}
	}

	/**
	 * Blocks keyboard input, floats, ignores back and outside touches, and is not full screen.
	 */
	@Override
	public boolean isBlockingInput() {
		return true;
	}

	@Override
	public boolean isFloating() {
		return true;
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean isBackEnabled() {
		return false;
	}

	@Override
	public boolean isCancelOnTouchOutside() {
		return false;
	}

	/**
	 * Places the panel so the content row and tip strip end at the keyboard's top edge. For
	 * example, with the keyboard at y=1500, content 180, tips 160, offset 60 and arrow 20: 1500 -
	 * 180 - 160 - 60 + 20 = 1120. Nothing changes when no keyboard container exists.
	 */
	protected void adjustTopMargin(View view) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
		int recyclerViewHeight = AppContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.fpopup_recyclerview_container_height_with_shadow);
		int keywordsHeight = tipContainerHeight;
		int offset = NetworkUtils.getViewOffset(view);

		int arrowOffset = -(AppContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.fpopup_open_list_arrow_height));

		final int[] loc = new int[2];
		if (KeyboardUiHelper.getKeyboardContainer() != null) {
			KeyboardUiHelper.getKeyboardContainer().getLocationOnScreen(loc);
			params.topMargin = loc[1] - recyclerViewHeight - keywordsHeight - offset - arrowOffset;
			view.setLayoutParams(params);
		}
	}

	/**
	 * All three drag callbacks are ignored while the emoji board is open.
	 */
	@Override
	public void onDragEnd(MotionEvent event) {
		if (isDragAllowed()) {
			finishDrag();
		}
	}

	@Override
	public void onDragStart(MotionEvent event) {
		if (isDragAllowed()) {
			startDrag();
		}
	}

	@Override
	public void onDragOffset(float offset) {
		if (isDragAllowed()) {
			// Moves popContainer by the raw offset; finishDrag later reads this translation back.
			popContainer.setTranslationX(offset);
		}
	}

	/**
	 * Only positions 0 to 2 count, and only while dragging is enabled, so loads during search are
	 * ignored. With two or more pops it waits for both of the first two widths, and every
	 * qualifying load after that calls returnToNormal again and re-slides.
	 */
	@Override
	public void onItemLoaded(int pos, FlashPopItem.PopType type, int width) {
		if (contentList == null || !contentList.isDraggable() || pos != 0 && pos != 1 && pos != 2) {
			return;
		}

		if (pos == 0) {
			firstItemWidth = width;
		} else if (pos == 1) {
			secondItemWidth = width;
		} else {
			thirdItemWidth = width;
		}

		if (recommendGroup != null && recommendGroup.getPopCount() >= 2 &&
				(firstItemWidth == 0 || secondItemWidth == 0)) {
			return;
		}

		returnToNormal();
	}

	@Override
	public void onItemShown(int pos, long duration) {

	}

	@Override
	public void onItemReady(int pos) {

	}

	@Override
	public void onItemFailed(int pos) {

	}

	/**
	 * Ignored mid-drag. The GIF is downloaded with a blocking Glide call on a background task, and
	 * the rest runs on the UI thread. The keyboard window and menu board are hidden even when the
	 * file is invalid, but not when the download throws.
	 */
	@Override
	public void onItemClicked(int pos, final String url, SearchInfo sInfo) {
		if (state == PopState.Dragging) {
			return;
		}

		gifSelected = true;

		final String cachedPath = FileUtils.getCachePath(AppContextHolder.getContext());
		final Uri uri = Uri.parse(url);
		TaskManager.getInstance().createTask(Void.class).load(Priority.background(), new TaskManager.ResultCallback<Class<Void>>() {
			@Override
			public void done(Class<Void> result) {
				try {
					final File gif = Glide.with(AppContextHolder.getContext()).download(url)
							.submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

					contentList.post(new Runnable() {
						@Override
						public void run() {
							if (FileUtils.isValidFile(gif)) {
								if (null == cachedPath) {
									return;
								}

								FileUtils.ensureDirectory(new File(cachedPath));
								// Named from the URL hash and its last path segment, for example
								// "<hash>-tenor.gif", so the same URL maps to the same cache file.
								File newFile = new File(cachedPath, HashUtils.hash(url) + "-" + uri.getLastPathSegment());
								String newPath = newFile.getAbsolutePath();
								if (FileUtils.copyFile(gif, newPath)) {
									// Tracked as "hot_tag" only when a tip was tapped and the box
									// still holds exactly that tip.
									Analytics.getInstance().track("from",
											TextUtils.isEmpty(hotTagKeyword)
													|| !TextUtils.equals(hotTagKeyword, searchEditText.getText()) ?
													"search" : "hot_tag");

									// Outside search the composition is reset and the popup
									// dismissed. Inside search this happens only for WhatsApp,
									// which also records the keyword and clears the box; other
									// editors keep search open after sharing.
									if (state != PopState.GifSearch) {
										KeyboardManager.getInstance().resetComposition();
									} else if (DeviceUtils.isWhatsAppEditor()) {
										FlashKeywordManager.getInstance().recordKeyword(searchKeyword);
										clearSearchInput();
										KeyboardManager.getInstance().resetComposition();
									}
									GifUtils.sharelocalMedia(context, newPath,
											LatinIME.getInstance().getCurrentInputEditorInfo().packageName, "", "", false);

									if (state != PopState.GifSearch) {
										PopupManager.getInstance().dismissCurrent();
										EventBus.getDefault().post(new FlashEvent(FlashEvent.EventType.Dismiss));
										EventBus.getDefault().post(new UiEvent(UiEvent.EventType.FUNCTION_SWITCH_ENTRY));
									} else if (DeviceUtils.isWhatsAppEditor()) {
										PopupManager.getInstance().dismissCurrent();
										EventBus.getDefault().post(new FlashEvent(FlashEvent.EventType.Close));
										EventBus.getDefault().post(new UiEvent(UiEvent.EventType.FUNCTION_SWITCH_ENTRY));
									}
								}
							}
							LatinIME.getInstance().hideWindow();
							KeyboardUiHelper.hideBoard(BoardType.BOARD_MENU);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * hotTagKeyword is set before setText so the watcher sees equal text and keeps it. While
	 * searching, the watcher has already set searchKeyword to the tip by the time setSelection
	 * reads its length.
	 */
	@Override
	public void onTipClicked(String tip) {
		setSearchVisible(true);
		hotTagKeyword = tip;
		searchEditText.setText(tip);
		searchEditText.setSelection(searchKeyword.length());
		KeyboardManager.getInstance().getInputConnector().restartComposing(0, true);
		finishComposing();
	}

	/**
	 * Delays only when the popup is already visible, so a first show is immediate and a refresh
	 * waits.
	 */
	@Override
	protected boolean shouldDelayShow() {
		if (!isShowing()) {
			return false;
		}

		return true;
	}

	private boolean isDragAllowed() {
		return !KeyboardUiHelper.isBoardOpen(BoardType.BOARD_EMOJI);
	}

	/**
	 * True only when the "fpopup_only_display_first" flag is "1" and the emoji board is open;
	 * animateSlideIn then shows a single pop.
	 */
	private boolean isShownOnEmojiBoard() {
		if (isOnlyDisplayFirst()) {
			return KeyboardUiHelper.isBoardOpen(BoardType.BOARD_EMOJI);
		}
		return false;
	}

	public boolean isOnlyDisplayFirst() {
		return FeatureManager.getInstance().getString("fpopup_only_display_first", "0").equals("1");
	}

	private boolean isCjkLanguage() {
		return KeyboardUiHelper.isCurrentLocaleIn(Locale.JAPAN.getLanguage(),
				Locale.KOREA.getLanguage(), Locale.CHINESE.getLanguage());
	}

	/**
	 * Japanese commits pending input and Korean cancels its composition; other languages do
	 * nothing.
	 */
	private void finishComposing() {
		if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
			JapaneseEngine.getInstance().commitPending();
		} else if (KeyboardUiHelper.isCurrentLanguage(Locale.KOREA.getLanguage())) {
			HangulComposer.getInstance().cancelComposing();
		}
	}


	public SearchEditText getSearchEditText() {
		return searchEditText;
	}


	/**
	 * Unfreezes the list before handing over the items, because openGifSearch froze it when
	 * switching to search.
	 */
	private final class ListUpdateTask implements Runnable {
		private List<FlashPopItem> listItems;

		public void setItems(List<FlashPopItem> items) {
			this.listItems = items;
		}

		@Override
		public void run() {
			contentList.setLayoutFrozen(false);
			contentAdapter.updateItems(listItems);
		}
	}
}
