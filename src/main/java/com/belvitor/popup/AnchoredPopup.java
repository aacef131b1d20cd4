/*
 * Builds and shows a popup over the keyboard in which a DragScaleLayout lets the user resize the
 * keyboard or restore its default size. initContent inflates the layout, places the scale view
 * relative to the anchor, wires the resize callbacks and creates the window, and show then
 * displays it. Each callback stores the new size in SettingsService, updates the keyboard
 * container's layout params, restarts the input view so the keyboard is rebuilt, and resets the
 * floating drag state. Whether floating-mode sizes and margins are used is fixed once, at
 * construction.
 */
package com.belvitor.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.UpdateUtils;
import com.android.inputmethod.latin.utils.InputRefresher;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.floating.FloatingManager;
import com.belvitor.floating.FloatingMarginCache;
import com.belvitor.floating.FloatingState;
import com.belvitor.inputmethod.keyboard.KeyboardState;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.DensityUtils;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.ViewUtils;
import com.belvitor.widget.DragScaleLayout;

/**
 * Is used for showing popup containing in it a simple UI
 * for adjusting the keyboard height.
 * 
 */
public class AnchoredPopup extends BasePopup {

    /**
     * The latin IME instance.
     */
	private LatinIME ime;
	
	/**
	 * The anchor view.
	 */
	private View anchor;
	
	/**
	 * Whether we should position the adjusting
	 * container according to the floating mode.
	 */
    private boolean useNewLayout;
	
    /**
     * The devices resources.
     */
	private Resources resources;
	

    /**
     * Creates a new instance of the popup.
     * @param ime the IME instance
     * @param anchor the anchor view of the
     * adjusting container
     */
	public AnchoredPopup(LatinIME ime, View anchor) {
		this.ime = ime;
		this.anchor = anchor;
        // Read once here, so a later change of floating mode does not affect this popup; every
        // callback branches on this value.
        this.useNewLayout = FloatingState.isFloatingEnabled();
	}

	/**
     * Provides caller with application resources.
     * @return devices resources
     */
	private Resources getResources() {
		// Null until initContent runs; the callbacks that call this are registered there, so they
		// see the assigned value.
		return resources;
	}

    /**
     * Dismiss the popup by applying common
     * dismiss routines.
     */
	public void dismissPopup() {
		// Only closes the window; unlike hide, it keeps this popup registered with PopupManager
		// and keeps the window reference, so a later PopupManager.show re-shows the same window
		// without rebuilding it.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	/**
     * Inflates the content of the adjusting container
     * as well as hooks the UI listeners.
     * @param context the context of the app
     */
	@Override
	protected void initContent(final Context context) {
		resources = ime.getResources();
		RelativeLayout parent = (RelativeLayout) LayoutInflater.from(ime).inflate(R.layout.popupwindow_content, null);
		final View transparentView = parent.findViewById(R.id.extra_transparent);
		KeyboardUiHelper.getKeyboardBaseHeight();
        final DragScaleLayout scaleView = (DragScaleLayout) parent.findViewById(R.id.scale_view);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scaleView.getLayoutParams();
		scaleView.setOnScaleViewEventListener(new DragScaleLayout.OnScaleViewEventListener() {
			@Override
			public void onRestoreDefault() {
				KeyboardState.reset();
                // In floating mode the default height is compared with both the docked and the
                // floating stored heights, and the scale view is re-measured only if either
                // differs; the default height and the base width then become the floating size.
                if (useNewLayout){
                    int normalHeight = SettingsService.getDefaultKeyboardHeight(ime);
                    int oldFloatingWidth = SettingsService.getBaseKeyboardWidth(getResources());
                    if (normalHeight != SettingsService.getKeyboardHeight(ime) || normalHeight != SettingsService.getFloatKeyboardHeight(ime)) {
                        scaleView.requestMeasure();
                    }
                    if (ime == null) {
                       return;
                    }
                    SettingsService.setFloatKeyboardHeight(normalHeight, ime);
                    SettingsService.setFloatKeyboardWidth(oldFloatingWidth);
                }else{
                    // Docked mode clears the saved bottom padding and stores the default height,
                    // re-measuring only when it differs from the current keyboard height.
                    ViewUtils.saveBottomPadding(context, 0);
                    int newHeight = SettingsService.getDefaultKeyboardHeight(context);
                    if (newHeight != SettingsService.getKeyboardHeight(ime)) {
                        scaleView.requestMeasure();
                    }
                    if (ime == null) {
                        return;
                    }
                    SettingsService.setKeyboardWidth(newHeight, ime);
                }
				// Floating mode pulls the margins back so the default-size keyboard stays on
				// screen; docked mode passes -1, which matches neither direction, so only the
				// height is applied.
				if(useNewLayout){
                    clampLayoutAndSave();
                                    }else{
                    applyLayoutParams(-1);
                }
				// Restarting the input view with the current editor info rebuilds the keyboard at
				// the size just saved; in floating mode the input panel's layout is then restored
				// on top of it.
				ime.onStartInputView(ime.getCurrentInputEditorInfo(), false);
				if(useNewLayout){
                    ((PopupPanel)KeyboardUiHelper.getBoard(BoardType.BOARD_INPUT)).restoreLayout();
                                    }
		        dismissPopup();
		        FloatingManager.getInstance().resetDragState();
			}

			@Override
			public void onTouchDown() {
			}

			@Override
			public void onFinish() {
				dismissPopup();
			}
			
			@Override
			public void onResizeComplete(int direction){
				// Floating mode stores the scale view's width and height, docked mode its height
				// and bottom padding. The direction then picks which margin applyLayoutParams
				// copies, and the refresher cache is cleared before the input view restarts so the
				// keyboard is rebuilt at the new size; unlike restore-default, the popup stays
				// open.
				KeyboardState.reset();
				if(useNewLayout){
                    SettingsService.setFloatKeyboardHeight(scaleView.getKeyboardHeight(), ime);
					SettingsService.setFloatKeyboardWidth(scaleView.getKeyboardWidth());
				} else {
                    SettingsService.setKeyboardWidth(scaleView.getKeyboardHeight(), ime);
                    ViewUtils.saveBottomPadding(context, scaleView.getBottomPadding());
                }
				applyLayoutParams(direction);
				InputRefresher.clearCache();
				ime.onStartInputView(ime.getCurrentInputEditorInfo(), false);
				if(useNewLayout){
                    ((PopupPanel)KeyboardUiHelper.getBoard(BoardType.BOARD_INPUT)).restoreLayout();
                }
                FloatingManager.getInstance().resetDragState();
			}

            // Height always comes from the keyboard total. Width and margins change only in
            // floating layout, and both margins are then cached under the UpdateUtils.isPortrait flag.
            private void applyLayoutParams(int direction){
                RelativeLayout container = KeyboardUiHelper.getKeyboardContainer();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                params.height = KeyboardUiHelper.getKeyboardTotalHeight();
                if(useNewLayout){
                    params.width = scaleView.getKeyboardWidth();
                    // Direction 1 copies the bottom margin and 2 the left margin from the scale
                    // view; any other value keeps both margins as they are.
                    if(direction == 1){
                        params.bottomMargin = scaleView.getKeyboardBottomMargin();
                    }else if(direction == 2){
                        params.leftMargin = scaleView.getKeyboardLeftMargin();
                    }
                }
                container.setLayoutParams(params);
                if(useNewLayout){
                    boolean isPortrait = UpdateUtils.isPortrait(context);
                    // Both margins are cached, not only the one that changed; initContent reads
                    // the left one back to place the scale view the next time.
                    FloatingMarginCache.cacheMargin(AppContextHolder.getContext(), true, isPortrait, params.leftMargin);
                    FloatingMarginCache.cacheMargin(AppContextHolder.getContext(), false, isPortrait, params.bottomMargin);
                }

            }
			
			// Width comes from the base keyboard width. Margins are shifted back by any
			// overflow: screen 1080, width 900, left margin 300 gives overflow 120 and a margin of
			// 180. A keyboard wider than the screen gets a negative margin.
			private void clampLayoutAndSave(){
				RelativeLayout container = KeyboardUiHelper.getKeyboardContainer();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                params.height = KeyboardUiHelper.getKeyboardTotalHeight();
                params.width = SettingsService.getBaseKeyboardWidth(getResources());
                if (params.width + params.leftMargin > NetworkUtils.getScreenWidth(AppContextHolder.getContext())) {
                    params.leftMargin -= (params.width + params.leftMargin - NetworkUtils.getScreenWidth(AppContextHolder.getContext()));
                }
                // Same rule for the bottom: screen height 2000, height 800, bottom margin 1500
                // gives overflow 300 and a bottom margin of 1200.
                if (params.height + params.bottomMargin > NetworkUtils.getScreenHeight(AppContextHolder.getContext())) {
                    params.bottomMargin -= (params.height + params.bottomMargin - NetworkUtils.getScreenHeight(AppContextHolder.getContext()));
                }
                container.setLayoutParams(params);
                boolean isPortrait = UpdateUtils.isPortrait(context);
                FloatingMarginCache.cacheMargin(AppContextHolder.getContext(), true, isPortrait, params.leftMargin);
                FloatingMarginCache.cacheMargin(AppContextHolder.getContext(), false, isPortrait, params.bottomMargin);
			}
		});
		// A touch on the extra transparent view closes the popup; returning false leaves the event
		// unconsumed.
		transparentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopup();
				return false;
			}
		});


        boolean isPortrait = UpdateUtils.isPortrait(AppContextHolder.getContext());
        int defaultLeftMarg = FloatingMarginCache.getCachedMargin(AppContextHolder.getContext(), true, isPortrait);


		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int top = location[1];
		// The scale view's top sits this far above the anchor's screen top. Example: status bar
		// 72px and 30dp at density 3 is 90px, so the offset is 72 + 45 = 117, and an anchor at y
		// 900 gives a top margin of 783.
		int offset = NetworkUtils.getStatusBarHeight(anchor) + DensityUtils.dpToPx(ime, 30.0F) / 2;
		int margTop = top - offset;
        params.topMargin = margTop;
		params.leftMargin = 0;
        if (useNewLayout) {
            // In floating mode both horizontal margins shift by half of 30dp (45px at density 3):
            // the left one starting from the cached keyboard margin, the right one from the
            // layout's own value.
            params.leftMargin = defaultLeftMarg - DensityUtils.dpToPx(ime, 30.0F) / 2;
            params.rightMargin = params.rightMargin - DensityUtils.dpToPx(ime, 30.0F) / 2;
        }

		scaleView.setLayoutParams(params);
		scaleView.setCompateMargTop(offset);
		// Width -1 is MATCH_PARENT; the height is six fifths of the screen height, multiplied
		// before dividing, so a 2000px screen gives 2400px.
		this.popup = new DismissablePopup(parent, -1, NetworkUtils.getScreenHeight(ime) * 6/5);
		this.popup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
		this.popup.setOutsideTouchable(true);
	}

	/**
     * Shows the adjusting container popup.
     * @param anchor the anchor view
     */
	@Override
	protected void show(View anchor) {
		if (popup == null || popup.isShowing()) {
			return;
		}
		// Shows at the anchor given to the constructor, not at the argument, with no gravity and
		// offset 0,0; it does nothing before initContent or while already showing.
		popup.showAtLocation(this.anchor, Gravity.NO_GRAVITY, 0, 0);
	}
	
}
