/*
 * Hosts a bottom-bar container whose content area holds switchable palette views that implement
 * ViewLifecycle. The constructor reads theme colors, and onFinishInflate wires the child views,
 * calls the subclass hooks setupContent and onContentReady, attaches adapters, then calls
 * onLayoutReady. switchPalette hides the outgoing palette and saves its state into a per-palette
 * Bundle, then restores and shows the incoming one. Views tagged with an Integer send that key
 * code through actionListener. KeyRepeatTouchListener posts key code -5 on the EventBus and
 * repeats it while held, and the SwipeLayout callbacks re-show the emoji board.
 */
package com.belvitor.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.util.BitmapUtils;
import com.belvitor.util.DrawableTint;
import com.belvitor.util.WindThemeHelper;
import com.belvitor.widget.SwipeLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseContainerLayout extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, SwipeLayout.TouchCallback {
	private FrameLayout contentLayout;
	protected ImageView alphabetButton;
	protected ImageButton selectedButton;
	
	/**
	 * This starting value is always overwritten in the constructor by the theme color, which
	 * defaults to 0.
	 */
	private int bottomBgColor = Color.parseColor("#55"+"ff0000");
	
	/**
	 * Used only as the fallback for bottomIconColor when the theme returns 0.
	 */
	private final int functionalColor;
	
	int bottomIconColor = Color.GREEN;
	int bottomPressedColor = Color.YELLOW;
	
	/**
	 * Bundles are keyed by palette hashCode and kept across switches, so a palette that is shown
	 * again gets back the same Bundle it saved into.
	 */
	private Map<Integer, Bundle> pageStates = new HashMap<>();

	protected View mainView;
	protected SwipeLayout swipeLayout;
	protected ViewLifecycle currentPalette;
	
	protected int baseContainerColor = Color.WHITE;
	
	/**
	 * Starts as EMPTY_LISTENER and setKeyboardActionListener ignores null, so sendKey never calls
	 * through a null reference.
	 */
	private KeyboardActionListener actionListener = KeyboardActionListener.EMPTY_LISTENER;
	public BaseContainerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.emojiPalettesViewStyle);
	}
	public BaseContainerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setBackgroundColor(Color.TRANSPARENT);
		functionalColor = ThemeManager.getInstance().getColor("emojiFunctionalColor", 0x00FFFFFF);
		baseContainerColor = ThemeManager.getInstance().getColor("emojiBaseContainerColor");
		bottomBgColor = ThemeManager.getInstance().getColor("emojiBottomgBgColor", 0);
		bottomIconColor = ThemeManager.getInstance().getColor("emojiBottomIconNormalColor", 0);
		bottomPressedColor = ThemeManager.getInstance().getColor("emojiBottomBtnPressedBgColor", 0);
		// A theme value of 0 means unset: for example, if emojiBottomIconNormalColor is absent,
		// getColor returns 0 and the icon color becomes functionalColor. Because of this, fully
		// transparent black cannot be chosen on purpose.
		if (bottomIconColor == 0) {
			bottomIconColor = functionalColor;
		}
		if (bottomPressedColor == 0) {
			bottomPressedColor = 0xDD333333;
		}
		// touchHandler is final and declared further down, so it must be assigned here in the
		// constructor.
		touchHandler = new KeyRepeatTouchListener();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// super.onFinishInflate runs first, because the children looked up below only exist once
		// inflation has finished.
		setOnTouchListener(this);
		this.swipeLayout = (SwipeLayout) this.findViewById(R.id.swipe_layout);
		this.swipeLayout.setTouchCallback(this);
		this.swipeLayout.setEnableHighMode(false);
		this.mainView = this.findViewById(R.id.main_view);
		contentLayout = (FrameLayout) this.findViewById(R.id.content);
		alphabetButton = (ImageView) this.findViewById(R.id.keyboard_alphabet);
		alphabetButton.setContentDescription(getContext().getString(R.string.fun_abc_tb));
		ImageView icon = (ImageView) this.findViewById(R.id.icon);
		int lineColor = ThemeManager.getInstance().getColor("colorSuggested", Color.TRANSPARENT);
		icon.setColorFilter(lineColor, Mode.MULTIPLY);
		icon.setAlpha(0.5f);
		// Keeps the RGB of lineColor and forces the alpha to 0x33; for example, 0xFF4488CC becomes
		// 0x334488CC.
		this.findViewById(R.id.divider).setBackgroundColor(0x33000000 | (lineColor & 0x00ffffff));
		alphabetButton.setColorFilter(lineColor, Mode.MULTIPLY);
		alphabetButton.setAlpha(0.5f);
		// The tag -3 sends this click into the alphabet branch of onClick.
		alphabetButton.setTag(-3);
		alphabetButton.setOnClickListener(this);

		// The subclass fills contentLayout first, so the loop below sees the added children, and
		// onLayoutReady runs only after every ViewLifecycle child has its adapter.
		setupContent();
		onContentReady(contentLayout);
		
		int childCount = contentLayout.getChildCount();
        for(int index = 0 ; index < childCount; index++){
            View childView = contentLayout.getChildAt(index);
            if(childView instanceof ViewLifecycle){
                ((ViewLifecycle)childView).attachAdapter();
            }
        }
		onLayoutReady();
	}
	public SwipeLayout getSwipeView(){
		return this.swipeLayout;
	}
	
	public View getMainView(){
		return mainView;
	}
	
	public abstract void setupContent();
	
	public abstract void onContentReady(FrameLayout content);
	
	public void onLayoutReady(){}
	
	/**
	 * Builds an icon that uses the pressed resource, tinted with the text color resolved from
	 * baseContainerColor, while the button is selected or pressed. Otherwise it uses the normal
	 * resource tinted with baseContainerColor. The empty state set is added last because a
	 * StateListDrawable picks the first matching entry, and an empty set matches every state.
	 */
	public void setupTabButton(Context context, ImageButton button, int normal, int pressed) {
		Resources res = context.getResources();
		BitmapDrawable normalDrawable = new BitmapDrawable(res,
				BitmapUtils.createTinted(res, normal, baseContainerColor));
		BitmapDrawable pressedDrawable = new BitmapDrawable(res,
				BitmapUtils.createTinted(res, pressed, WindThemeHelper.resolveTextColor(baseContainerColor)));
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_selected }, pressedDrawable);
		stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		stateDrawable.addState(new int[] {}, normalDrawable);
		button.setImageDrawable(stateDrawable);

		Drawable line = context.getResources().getDrawable(R.drawable.emoji_tab_bg_line);
		line.setColorFilter(baseContainerColor, Mode.MULTIPLY);
		// On API 21 and later the background comes from DrawableTint.createRipple with a
		// transparent drawable, the tinted line and the ripple color; older versions show the line
		// only while the button is selected or pressed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			button.setBackground(DrawableTint.createRipple(res.getDrawable(android.R.color.transparent), line,
					getResources().getColor(R.color.ripple), -1));
		} else {
			StateListDrawable d = new StateListDrawable();
			d.addState(new int[] { android.R.attr.state_selected }, line);
			d.addState(new int[] { android.R.attr.state_pressed }, line);
			d.addState(new int[] {}, res.getDrawable(android.R.color.transparent));
			button.setBackgroundDrawable(d);
		}
	}

	/**
	 * Does nothing if the same button is chosen again. The outgoing palette's state is saved
	 * before onHide, and the incoming palette gets onCreate with its stored Bundle, or a new empty
	 * one on first use, before onShow and VISIBLE. A null palette just hides the current one.
	 */
	public void switchPalette(ViewLifecycle palette, ImageButton button) {
		if (selectedButton == button) {
			return;
		}
		if (currentPalette != null) {
			currentPalette.setVisibility(GONE);
			Bundle bundle = pageStates.get(currentPalette.hashCode());
			if (bundle == null) {
				bundle = new Bundle();
				pageStates.put(currentPalette.hashCode(), bundle);
			}
			currentPalette.onSaveInstanceState(bundle);
			currentPalette.onHide();
		}
		if (selectedButton != null) {
			selectedButton.setSelected(false);
		}
		currentPalette = palette;
		selectedButton = button;
		if (currentPalette != null) {
			Bundle bundle = pageStates.get(currentPalette.hashCode());
			if (bundle == null) {
				bundle = new Bundle();
				pageStates.put(currentPalette.hashCode(), bundle);
			}
			currentPalette.onCreate(bundle);
			currentPalette.onShow();
			currentPalette.setVisibility(VISIBLE);
		}
		if (selectedButton != null) {
			selectedButton.setSelected(true);
		}
	}

	/**
	 * A null listener is ignored, so the previous listener stays in place.
	 */
	public void setKeyboardActionListener(KeyboardActionListener listener) {
		if (listener != null) {
			this.actionListener = listener;
		}
	}

	/**
	 * The listener goes straight to the palette and is not stored here.
	 */
	public void setPaletteActionListener(ViewLifecycle palette, KeyboardActionListener listener) {
		if (palette != null) {
			palette.setKeyboardActionListener(listener);
		}
	}
	protected final KeyRepeatTouchListener touchHandler;
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only views tagged with an Integer are handled; ACTION_DOWN sends the key and consumes
		// the event, and every other action returns false.
		if(view.getTag() == null || (!(view.getTag() instanceof Integer))){
			return false;
		}
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN){
			sendKey((Integer)view.getTag());
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		if(view.getTag() == null || (!(view.getTag() instanceof Integer))){
			return;
		}
		int value = (Integer)view.getTag();
		// -3 is the tag of the alphabet button
		if(value == -3){
			sendKey((Integer)view.getTag());
			if (currentPalette != null) {
				currentPalette.setVisibility(GONE);
				currentPalette.onHide();
			}
			if (selectedButton != null) {
				selectedButton.setSelected(false);
			}
			EventBridge.sendEventWithLabel(getContext(), "keyboard_emoji", "abc", "item");
		}else{
			sendKey((Integer)view.getTag());
		}
		
	}
	
	/**
	 * Resets the swipe layout to its low position, then re-shows whatever palette and button were
	 * last active.
	 */
	public void showPalette(){
		if (swipeLayout != null) {
			swipeLayout.resetToLow();
		}
		if (currentPalette != null) {
			currentPalette.setVisibility(VISIBLE);
			currentPalette.onShow();
		}
		if (selectedButton != null) {
			selectedButton.setSelected(true);
		}		
	}
	
	public void hidePalette(){
		if (currentPalette != null) {
			currentPalette.setVisibility(GONE);
			currentPalette.onHide();
		}
		if (selectedButton != null) {
			selectedButton.setSelected(false);
		}		
	}
	
	/**
	 * Calls press, then code input with coordinates -1,-1, then a shift update, in the same order
	 * for every key.
	 */
	protected void sendKey(int key){
		this.actionListener.onKeyPressed(key, null, 0, true);
		this.actionListener.onCodeInput(key, -1, -1, false);
		this.actionListener.onUpdateShift(key, false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure measures the children first. The container's own size then ignores the
		// specs: the width is getKeyboardHeightFromResources and the height is
		// getKeyboardTotalHeight, each plus its padding.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = KeyboardUiHelper.getKeyboardHeightFromResources() + this.getPaddingLeft() + this.getPaddingRight();
		int height = KeyboardUiHelper.getKeyboardTotalHeight() + this.getPaddingTop() + this.getPaddingBottom();
		setMeasuredDimension(width, height);
	}
	
	// Sends key code -5 once on touch down and repeats it while the touch is held
	public static class KeyRepeatTouchListener implements OnTouchListener{
		private RepeatHandler repeatHandler = new RepeatHandler();
		/**
		 * Message 1000 posts press, input and release for -5 and reschedules itself after 50 ms,
		 * while 1001 removes any pending 1000. After the first repeat at 500 ms, a touch held for
		 * 1 s gives the immediate send plus repeats at 500, 550 … 1000 ms, eleven in total.
		 */
		private static class RepeatHandler extends Handler{
			/**
			 * One params object is reused for every repeated event.
			 */
			UiEvent.EventParams repeatKeyData = new UiEvent.EventParams(-5, null, -1, -1, false);
					
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case 1000:
						EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_CODE_PRESS, repeatKeyData));
						EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_CODE_INPUT, repeatKeyData));
						EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_CODE_RELEASE, repeatKeyData));
						this.sendEmptyMessageDelayed(1000, 50);
					break;
					case 1001:
						this.removeMessages(1000);
					break;
				}
			}
			
		}
		
		private synchronized void startRepeat(){
			repeatHandler.sendEmptyMessageDelayed(1000, 500);
		}
		
		private synchronized void stopRepeat(){
			// Stopping goes through the queue as a message, so the removal of pending repeats runs
			// on the handler's thread.
			repeatHandler.sendEmptyMessage(1001);
		}
		
		public void sendPressRelease(){
			UiEvent.EventParams keyData = new UiEvent.EventParams(-5, null, -1, -1, false);
			EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_CODE_PRESS, keyData));

			EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_CODE_INPUT, keyData));
			EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_CODE_RELEASE, keyData));
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					sendPressRelease();
					startRepeat();
					return true;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					stopRepeat();
					return true;
				default:
			}
			return false;
		}
	}

	@Override
	public void onClosed() {
		KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_EMOJI, true);
	}

	@Override
	public void onOutsideTouch() {
		KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_EMOJI, true);
	}
}
