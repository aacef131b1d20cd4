/*
 * Shows a suggested word and lets the user delete it or cancel. update copies the word from index
 * 0 of the popup data into the label. A tap on delete removes the word through KeyboardManager
 * under a source type chosen from the current editor, posts a deletion UiEvent on the EventBus,
 * logs a stats event and then falls through to dismiss. Taps on cancel or on the background only
 * dismiss.
 */
package com.belvitor.inputmethod.keyboard.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.EditorFieldUtils;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.lifecycle.SearchTextBridge;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.stats.EventBridge;

import org.greenrobot.eventbus.EventBus;

/**
 * @DESC:允许用户删除提示词的弹窗
 */
public class DeleteSuggestedWordsPopup extends BasePopup implements View.OnClickListener {

    private TextView suggestionView;
    private String suggestion;

    @Override
    protected void onViewCreated(Context context) {
        super.onViewCreated(context);

        suggestionView = (TextView) findViewById(R.id.tv_suggestion_words);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.container).setOnClickListener(this);

    }

    @Override
    public void update(PopupData data) {
        // The catch absorbs any failure, such as a null entry at index 0 making toString throw, so
        // the label and the stored word keep their previous values.
        try {
            if (data != null) {
                suggestion = data.get(0).toString();
                if (suggestion != null) {
                    suggestionView.setText(suggestion);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                deleteSuggestion(suggestion);
            case R.id.container:  // fall through
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    private void deleteSuggestion(String suggestion) {
        KeyboardManager.getInstance().deleteSuggestedWord(getSourceType(),suggestion);
        EventBus.getDefault().post(new UiEvent(UiEvent.EventType.FUNCTION_SUGGESTED_WORD_DELETED, this.suggestion));
        EventBridge.endEvent(AppContextHolder.getContext(), "smart_suggestion", "suggestion_deleted", "click");

    }

    /**
     * The source type is "phone" when the current editor is a phone-number field, and "mail" for
     * any other editor field.
     */
    private String getSourceType() {
        if(EditorFieldUtils.isPhoneInput(SearchTextBridge.getInstance().getCurrentEditorInfo())){
            return "phone";
        } else {
            return "mail";
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_del_suggested_words_layout;
    }
}
