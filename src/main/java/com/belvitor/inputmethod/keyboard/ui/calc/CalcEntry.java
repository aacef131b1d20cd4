/*
 * Builds and positions the calculator result panel that sits over the keyboard. createView
 * inflates the layout, tints the result text and close icon from the theme's suggested-text color,
 * and wires both clicks. onShow sets layout params on rootView, so it must run after createView.
 * Tapping the result logs an event, commits the shown text through KeyboardManager and hides the
 * board. The close icon hides the board and posts a keyboard refresh, which onDestroy also posts.
 */
package com.belvitor.inputmethod.keyboard.ui.calc;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics.EventParams;
import com.belvitor.floating.FloatingManager;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.util.WindThemeHelper;

import org.greenrobot.eventbus.EventBus;

public class CalcEntry extends Panel implements View.OnClickListener {
    private Context context;
    private View rootView;
    private static String expression;
    private AppCompatTextView resultText;
    @Override
    public View createView(ViewGroup container) {
        context = KeyboardUiHelper.getAppContext();
        rootView = LayoutInflater.from(context).inflate(
                R.layout.intelligent_calc_layout, container, false);
        // The result view is kept in a field because onClick reads its current text and
        // getResultView hands it to callers.
        resultText = rootView.findViewById(R.id.tv_result);
        AppCompatImageView iconClose = rootView.findViewById(R.id.iv_close);

        // Falls back to 0 when the theme has no colorSuggested entry; the close icon's tint is
        // derived from the same color so the two match.
        int color = ThemeManager.getInstance().getColor("colorSuggested", 0);
        resultText.setTextColor(color);
        resultText.setOnClickListener(this);
        iconClose.setColorFilter(WindThemeHelper.resolveAccentColor(color));
        // Closing posts KEYBOARD_REFRESH on the event bus so keyboard views that listen for it
        // redraw after the panel is hidden.
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUiHelper.hideBoard(BoardType.BOARD_INTELLIGENT_CALC);
                EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_REFRESH));
            }
        });
        return rootView;
    }
    @Override
    public boolean isShown() {
        // Delegates to the root view, so calling this before createView has set rootView throws a
        // NullPointerException.
        return rootView.isShown();
    }

    @Override
    public void onShow() {
        super.onShow();

        // With the floating keyboard, the panel copies the container's width and margins and adds
        // the total-minus-base height to the bottom margin. For example, total 300, base 240 and
        // bottom margin 10 give a bottom margin of 70, so the panel covers only the base area.
        if (FloatingManager.getInstance().isFloatingShown()) {
            RelativeLayout.LayoutParams lastParam =
                    (RelativeLayout.LayoutParams) KeyboardUiHelper.getKeyboardContainer().getLayoutParams();
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                            lastParam.width, KeyboardUiHelper.getKeyboardBaseHeight()
                    );
            params.setMargins(
                    lastParam.leftMargin,
                    lastParam.topMargin,
                    lastParam.rightMargin,
                    lastParam.bottomMargin + KeyboardUiHelper.getKeyboardTotalHeight() - KeyboardUiHelper.getKeyboardBaseHeight()
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootView.setLayoutParams(params);
        } else {
            // Docked case: full width and base height, lifted from the bottom by the total height
            // minus the base height.
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            KeyboardUiHelper.getKeyboardBaseHeight()
                    );
            params.setMargins(0, 0, 0,
                            KeyboardUiHelper.getKeyboardTotalHeight() - KeyboardUiHelper.getKeyboardBaseHeight());
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // The expression and the shown result are logged before that same result text is committed
        // to the input field.
        EventParams eventParams = new EventParams();
        eventParams.put("calcu", expression);
        eventParams.put("result", resultText.getText().toString());
        EventBridge.pauseEventFull(AppContextHolder.getContext(), "intell_caluc", "click_calcu_result","click", eventParams);
        KeyboardManager.getInstance().commitText(resultText.getText().toString());
        KeyboardUiHelper.hideBoard(BoardType.BOARD_INTELLIGENT_CALC);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new UiEvent(UiEvent.EventType.KEYBOARD_REFRESH));
    }

    public View getResultView() {
        return resultText;
    }
}
