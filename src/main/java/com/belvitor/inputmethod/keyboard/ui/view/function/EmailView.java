/*
 * Top-bar strip that offers three email domain suffixes. setupViews inflates the layout into this
 * view, labels the three text views and picks divider art by theme type. It then hands the three
 * view ids to an EntryManager holding one SuggestionEntry through dispatchData. The manager's
 * entries are released when the view leaves the window.
 */
package com.belvitor.inputmethod.keyboard.ui.view.function;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ui.entry.action.SuggestionEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryManager;
import com.belvitor.inputmethod.keyboard.ui.helper.SuggestionStyler;
import com.belvitor.keyboardtheme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class EmailView extends RelativeLayout {

    private EntryManager presenter;
    private View view;

    public EmailView(Context context) {
        super(context);
        setupViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // presenter is built in the constructor, so it is non-null here.
        presenter.releaseEntries();
    }

    private void setupViews() {
        SuggestionStyler.setTopBarBackground(this);

        // With a root given and attach set to true, inflate returns the root, so view is this
        // layout itself.
        view = LayoutInflater.from(getContext()).inflate(R.layout.function_email_view, this);
        List<Integer> curEntries = new ArrayList<>();
        ((TextView) findViewById(R.id.email_yahoo)).setText("@yahoo.com");
        ((TextView) findViewById(R.id.email_gmail)).setText("@gmail.com");
        ((TextView) findViewById(R.id.email_outlook)).setText("@outlook.com");
        curEntries.add(R.id.email_yahoo);
        curEntries.add(R.id.email_gmail);
        curEntries.add(R.id.email_outlook);

        int theme = ThemeManager.getInstance().getThemeType();
        // Theme type 2 selects the dolomite divider; every other type gets the standard one.
        boolean isDark = theme == 2;
        Drawable seperatorDrawable = isDark ? getContext().getResources().getDrawable(R.drawable.suggestions_strip_divider_dolomite) :
                getContext().getResources().getDrawable(R.drawable.suggestions_strip_divider);
        // Bounds are set to the drawable's own size, and the same instance then serves both
        // separator image views.
        seperatorDrawable.setBounds(0, 0, seperatorDrawable.getIntrinsicWidth(), seperatorDrawable.getIntrinsicHeight());
        ((AppCompatImageView) findViewById(R.id.sep0)).setImageDrawable(seperatorDrawable);
        ((AppCompatImageView) findViewById(R.id.sep1)).setImageDrawable(seperatorDrawable);
        presenter = new EntryManager(view);
        SuggestionEntry entry = new SuggestionEntry();
        presenter.addEntry(entry)
                .dispatchData(curEntries);
    }


    /**
     * Takes a View visibility constant such as VISIBLE or INVISIBLE and applies it to the close
     * control inside the inflated layout.
     */
    public void setCloseVisiable(int iVisiable) {
        if (view != null) {
            view.findViewById(R.id.close).setVisibility(iVisiable);
        }
    }
}
