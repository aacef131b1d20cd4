/*
 * A keyboard popup that moves the cursor with arrow keys, toggles a shift-based selection mode,
 * and runs cut or select-all, copy, paste and delete on the current input connection. Clicks are
 * dispatched in onClick. A long press on an arrow starts a DirectionRepeater, and a long press on
 * delete starts deleteRepeater; both repost themselves on the main-thread handler until onTouch
 * sees the finger lift, cancel or slide off. Mode records whether a left-shift press was sent, and
 * updateSelectButton recolours the toggle to match. After each click, updateLabels is posted to
 * re-read the selection and clipboard and switch the first button between cut and select-all.
 */
package com.belvitor.ikeyboarduirestruct.pageddragdropgrid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.manager.ClipboardManager;
import com.belvitor.util.WindThemeHelper;
import com.belvitor.util.ViewUtils;

public class SelectorPopup extends BasePopup implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    private Handler handler;
    /**
     * Sends key code 67 and reposts itself every 100 ms. Removing any pending copy first keeps at
     * most one instance queued. It stops only when onTouch removes its callbacks on up, on cancel,
     * or on a move after which the delete container is no longer pressed.
     */
    private Runnable deleteRepeater = new Runnable() {
        @Override
        public void run() {
            AppContextHolder.getMainThreadHandler().removeCallbacks(this);
            KeyboardManager.getInstance().sendKeyCode(67);
            AppContextHolder.getMainThreadHandler().postDelayed(this, 100);
        }
    };

    private View deleteContainer;
    private TextView selectButton;

    /**
     * Index 0 is top, 1 bottom, 2 left and 3 right; onClick, onLongClick and onTouch all depend on
     * this order.
     */
    private View[] buttons;

    /**
     * Starts in direction mode, so the select button is first drawn in its direction-mode colours.
     */
    private Mode mode = Mode.dir;
    private DirectionRepeater arrowRepeater = new DirectionRepeater();
    /**
     * Read once at construction. In RTL layouts, buttons[2] sends DPAD_RIGHT and buttons[3] sends
     * DPAD_LEFT.
     */
    private final boolean rtl;
    private Context context;
    /**
     * The theme's "colorSuggested" value, or 0 if the theme has none. Labels, icon tints and both
     * select-button colours are derived from it.
     */
    protected int color;

    /**
     * Reached only through create. initViews runs after context and rtl are set, because it reads
     * strings through context.
     */
    private SelectorPopup(Context context, View container) {
        super(container);
        this.context = context;
        rtl = ViewUtils.isRtl();
        initViews();
    }


    /**
     * A delete long press runs deleteRepeater at once, which sends one key and schedules the
     * repeats. An arrow long press maps the view to a direction, mirrored left/right in RTL, and
     * hands it to arrowRepeater, whose first repeat comes after 200 or 300 ms. Returning true
     * consumes the long press, so no click follows it.
     */
    public boolean onLongClick(View v) {
        if (v == deleteContainer) {
            deleteRepeater.run();
        } else {
            Direction direction;
            if (buttons[0] == v) {
                direction = Direction.top;
            } else if (buttons[1] == v) {
                direction = Direction.bottom;
            } else if (buttons[2] == v) {
                direction = rtl ? Direction.right : Direction.left;
            } else if (buttons[3] == v) {
                direction = rtl ? Direction.left : Direction.right;
            } else {
                return true;
            }
            if(arrowRepeater == null){
                arrowRepeater = new DirectionRepeater();
            }
            arrowRepeater.setDirection(direction);
        }
        return true;
    }

    /**
     * Returns false, so each view still handles its own click and long click. Up or cancel stops
     * the repeater that this view drives. A move stops it once the view reports it is no longer
     * pressed, which happens when the finger slides off.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (v == deleteContainer) {
                    AppContextHolder.getMainThreadHandler().removeCallbacks(deleteRepeater);
                } else {
                    arrowRepeater.setDirection(null);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (v == deleteContainer) {
                    if (!deleteContainer.isPressed()) {
                        AppContextHolder.getMainThreadHandler().removeCallbacks(deleteRepeater);
                    }
                }
                // && binds tighter than ||, so each clause pairs one button with its own pressed
                // state.
                if (v == buttons[0] && !buttons[0].isPressed() || v == buttons[1] && !buttons[1].isPressed() || v == buttons[2] && !buttons[2].isPressed() || v == buttons[3] && !buttons[3].isPressed()) {
                    arrowRepeater.setDirection(null);
                }
                break;
        }

        return false;
    }

    /**
     * Inflates popup_selector with no parent and wraps it as the popup's content.
     */
    static public SelectorPopup create(Context context) {
        View inflated = View.inflate(context, R.layout.popup_selector, null);
        return new SelectorPopup(context, inflated);
    }

    // selection management
    private void updateLabels() {
        // With no input connection the labels keep their last state. An empty or null selection
        // counts as none.
        InputConnection ic = getInputConnection();
        if (ic == null) {
            return;
        }
        CharSequence selection = ic.getSelectedText(0);
        boolean hasSelection = !TextUtils.isEmpty(selection);
        boolean hasClip = ClipboardManager.getInstance().hasClip();

        // the click handler reads the selection state from the tag
        cutContainer.setTag(hasSelection);

        // With a selection the first button cuts; without one it selects all. It is therefore
        // never disabled, unlike copy, which needs a selection, and paste, which needs a clip.
        if (hasSelection) {
            cutLabel.setText(R.string.util_panel_cut_btn_txt);
            cutLabel.setContentDescription(context.getString(R.string.selector_cut_tb));
            cutIcon.setImageResource(R.drawable.menu_selector_cut);
        } else {
            cutLabel.setText(R.string.util_panel_select__all_btn_txt);
            cutLabel.setContentDescription(context.getString(R.string.selector_select_all_tb));
            cutIcon.setImageResource(R.drawable.menu_selector_all);
        }

        copyContainer.setEnabled(hasSelection);
        pasteContainer.setEnabled(hasClip);
    }

    private View cutContainer;
    private View copyContainer;
    private View pasteContainer;
    private ImageView cutIcon;
    private TextView cutLabel;
    private ImageView pasteIcon;
    private TextView pasteLabel;
    private void initViews() {
        // Read before any view is set up, because every tint below is derived from it.
        color = ThemeManager.getInstance().getColor("colorSuggested", 0);
        handler = AppContextHolder.getMainThreadHandler();
        View view = getView();
        selectButton = (TextView) view.findViewById(R.id.select);

        buttons = new View[]{
                view.findViewById(R.id.iv_top),
                view.findViewById(R.id.iv_bottom),
                view.findViewById(R.id.iv_left),
                view.findViewById(R.id.iv_right)
        };
        buttons[0].setContentDescription(context.getString(R.string.selector_top_tb));
        buttons[1].setContentDescription(context.getString(R.string.selector_bottom_tb));
        buttons[2].setContentDescription(context.getString(R.string.selector_left_tb));
        buttons[3].setContentDescription(context.getString(R.string.selector_right_tb));

        selectButton.setOnClickListener(this);
        for (View button : buttons) {
            button.setOnClickListener(this);
            button.setOnLongClickListener(this);
            button.setOnTouchListener(this);
            // Only ImageView buttons receive the accent tint.
            if (button instanceof ImageView) {
                ((ImageView) button).setColorFilter(WindThemeHelper.resolveAccentColor(color));
            }
        }

        cutContainer = view.findViewById(R.id.container1);
        copyContainer = view.findViewById(R.id.container2);

        copyContainer.findViewById(R.id.tv_name_2).setContentDescription(context.getString(R.string.selector_copy_tb));

        pasteContainer = view.findViewById(R.id.container3);
        pasteContainer.findViewById(R.id.tv_name_3).setContentDescription(context.getString(R.string.selector_paste_tb));

        deleteContainer = view.findViewById(R.id.container4);
        deleteContainer.findViewById(R.id.tv_name_4).setContentDescription(context.getString(R.string.selector_delete_tb));

        cutIcon = (ImageView) view.findViewById(R.id.iv_btn_1);
        cutLabel = (TextView) view.findViewById(R.id.tv_name_1);
        cutLabel.setTextColor(color);
        pasteIcon = (ImageView) view.findViewById(R.id.iv_btn_3);
        pasteLabel = (TextView) view.findViewById(R.id.tv_name_3);
        pasteLabel.setTextColor(color);

        ((TextView)view.findViewById(R.id.tv_name_2)).setTextColor(color);
        ((TextView)view.findViewById(R.id.tv_name_4)).setTextColor(color);

        cutIcon.setColorFilter(color);
        pasteIcon.setColorFilter(color);
        ((ImageView)view.findViewById(R.id.iv_btn_2)).setColorFilter(color);
        ImageView ivBtn4 = (ImageView)view.findViewById(R.id.iv_btn_4);
        ivBtn4.setColorFilter(color);
        // Flips the delete icon 180 degrees in RTL layouts.
        if (ViewUtils.isRtl()) {
            ivBtn4.setRotation(180);
        } else {
            ivBtn4.setRotation(0);
        }

        deleteContainer.setOnClickListener(this);
        deleteContainer.setOnLongClickListener(this);
        deleteContainer.setOnTouchListener(this);
        cutContainer.setOnClickListener(this);
        copyContainer.setOnClickListener(this);
        pasteContainer.setOnClickListener(this);
        // Sets the starting colours and labels. updateLabels returns early when no editor is
        // connected.
        updateSelectButton();
        updateLabels();
    }

    private void updateSelectButton() {

        int fgColor;
        int bgColor;
        Drawable background = selectButton.getBackground();
        // In select mode the text uses the theme colour and the background uses its inverse with
        // full alpha, because -1 - c equals ~c. For example, 0xFF336699 becomes 0x00CC9966, then
        // 0xFFCC9966. In direction mode the background is the resolved accent colour and the text
        // comes from the inverted colour. One named theme overrides these with fixed colours.
        if (mode != Mode.dir) {
            if ("MOBA Games 3D Mechanical".equals(ThemeManager.getInstance().getCurrentTheme().getName())) {
                fgColor = Color.WHITE;
                bgColor = -4784110;
            } else {
                fgColor = color;
                bgColor = 0xff000000 | (-1 - fgColor);
            }
        } else {
            fgColor = Color.WHITE;
            if (!"MOBA Games 3D Mechanical".equals(ThemeManager.getInstance().getCurrentTheme().getName())) {
                fgColor = WindThemeHelper.resolveTextColor(0xff000000 | (-1 - color));
            }
            bgColor = WindThemeHelper.resolveAccentColor(color);
        }
        selectButton.setTextColor(fgColor);
        // MULTIPLY tints the drawable's own pixels by bgColor rather than replacing them.
        background.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
        selectButton.setBackground(background);
    }

    @Override
    public void onClick(View v) {
        // Flips the mode before calling switchToSelectMode, so that call sends a shift press; the
        // other branch sends the shift release.
        if (selectButton == v) {
            if (mode == Mode.dir) {
                mode = Mode.select;
                switchToSelectMode();
            } else {
                mode = Mode.dir;
                resetToDirMode();
            }
            updateSelectButton();
        } else if (buttons[0] == v) {
            sendArrowKey(Direction.top);
        } else if (buttons[1] == v) {
            sendArrowKey(Direction.bottom);
        } else if (buttons[2] == v) {
            sendArrowKey(rtl ? Direction.right : Direction.left);
        } else if (buttons[3] == v) {
            sendArrowKey(rtl ? Direction.left : Direction.right);
        } else if (cutContainer == v) {
            final InputConnection ic = getInputConnection();
            if (ic == null) {
                return;
            }
            if(Boolean.TRUE.equals(cutContainer.getTag())) {
                Analytics.EventParams ep = Analytics.newParams();
                ep.put("extra", "cut");
                EventBridge.sendEventFull(context, "keyboard_menu", "selector", "item", ep);

                ic.performContextMenuAction(android.R.id.cut);
            } else {
                Analytics.EventParams ep = Analytics.newParams();
                ep.put("extra", "selectAll");
                EventBridge.sendEventFull(context, "keyboard_menu", "selector", "item", ep);

                ic.performContextMenuAction(android.R.id.selectAll);
            }
            // Sends a shift release and returns the toggle to direction mode after the action.
            resetToDirMode();
        } else if (copyContainer == v) {
            final InputConnection ic = getInputConnection();
            if (ic == null) {
                return;
            }
            // Without a selection, copy returns early and skips the mode reset, the analytics
            // event and the label refresh.
            CharSequence selected = ic.getSelectedText(0);
            if (TextUtils.isEmpty(selected)) {
                return;
            }
            ic.performContextMenuAction(android.R.id.copy);

            resetToDirMode();

            Analytics.EventParams ep = Analytics.newParams();
            ep.put("extra", "copy");
            EventBridge.sendEventFull(context, "keyboard_menu", "selector", "item", ep);
        } else if (pasteContainer == v) {
            final InputConnection ic = getInputConnection();
            if (ic == null) {
                return;
            }
            ic.performContextMenuAction(android.R.id.paste);

            resetToDirMode();

            // Re-applies the theme tint to the paste icon and label.
            pasteIcon.setColorFilter(color);
            pasteLabel.setTextColor(color);

            Analytics.EventParams ep = Analytics.newParams();
            ep.put("extra", "paste");
            EventBridge.sendEventFull(context, "keyboard_menu", "selector", "item", ep);
        } else if (deleteContainer == v) {
            // A click deletes once; holding the button repeats through deleteRepeater.
            KeyboardManager.getInstance().sendKeyCode(KeyEvent.KEYCODE_DEL);

            Analytics.EventParams ep = Analytics.newParams();
            ep.put("extra", "delete");
            EventBridge.sendEventFull(context, "keyboard_menu", "selector", "item", ep);
        }

        // refresh the labels once the click has been handled
        AppContextHolder.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                updateLabels();
            }
        });
    }

    /**
     * May return null when no editor is bound, and every caller checks for that.
     */
    private InputConnection getInputConnection() {
        return LatinIME.getInstance().getCurrentInputConnection();
    }

    /**
     * Sends the event only when a connection exists.
     */
    private void sendKeyEvent2(KeyEvent ke) {
        if (getInputConnection() != null) {
            getInputConnection().sendKeyEvent(ke);
        }
    }

    /**
     * Without a connection this does nothing, so the mode and the button colours also stay
     * unchanged.
     */
    private void resetToDirMode() {
        if (getInputConnection() == null) {
            return;
        }
        sendKeyEvent2(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
        mode = Mode.dir;
        updateSelectButton();
    }

    /**
     * When called from onClick, mode is already select, so this sends a shift press. If mode is
     * anything else, it releases shift instead.
     */
    private void switchToSelectMode() {
        if (getInputConnection() == null) {
            return;
        }
        if (mode != Mode.select) {
            resetToDirMode();
        } else {
            sendKeyEvent2(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
        }
    }

    /**
     * Both a null direction and a missing connection send nothing.
     */
    private void sendArrowKey(Direction direction) {
        if (getInputConnection() == null) {
            return;
        }
        if (direction != null) {
            if (direction == Direction.top) {
                KeyboardManager.getInstance().sendKeyCode(KeyEvent.KEYCODE_DPAD_UP);
            } else if (direction == Direction.bottom) {
                KeyboardManager.getInstance().sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
            } else if (direction == Direction.left) {
                KeyboardManager.getInstance().sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
            } else if (direction == Direction.right) {
                KeyboardManager.getInstance().sendKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
            }

        }
    }

    private enum Mode {
        select, dir
    }

    private enum Direction {
        top, bottom, left, right
    }

    // repeats the arrow key while a direction button is held
    private class DirectionRepeater implements Runnable {
        /**
         * A null direction means idle. The delay is 200 ms for left or right and 300 ms for up or
         * down. The scheduled flag prevents a second post while a tick is already pending.
         */
        Direction direction = null;
        long delay = 200;
        private boolean scheduled = false;

        /**
         * Each tick sends one arrow, refreshes the labels and reposts after the current delay.
         * Once the direction is cleared, the next tick clears scheduled and stops, so a later
         * setDirection can post again.
         */
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (direction == null) {
                scheduled = false;
                return;
            }
            repeatDirection();
            scheduled = true;
            handler.postDelayed(this, delay);
        }

        private void repeatDirection() {
            if (direction == null) {
                return;
            }
            sendArrowKey(direction);
            updateLabels();
        }

        /**
         * The delay changes only when the direction changes; null leaves it as it was. A non-null
         * direction posts the first tick after the delay unless one is already pending. For
         * example, a long press on top sets 300 ms, and the first arrow comes after 300 ms, then
         * every 300 ms until setDirection(null).
         */
        public void setDirection(Direction direction) {
            if (this.direction != direction) {
                this.direction = direction;
                if (this.direction == Direction.left || this.direction == Direction.right) {
                    delay = 200;
                } else if (this.direction == Direction.top || this.direction == Direction.bottom) {
                    delay = 300;
                }
            }
            if (direction != null) {
                if (!scheduled) {
                    scheduled = true;
                    handler.postDelayed(arrowRepeater, delay);
                }
            }
        }
    }

}
