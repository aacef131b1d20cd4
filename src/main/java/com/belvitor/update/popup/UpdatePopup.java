/*
 * Builds and shows a full-screen pop-up announcing an available update. initContent reads the
 * current UpdateInfo from UpdateManager, fills in the title, release description and update
 * button, and creates the popup. show then centres it over a parent view and records the show time
 * in preferences. When the update is forced, the pop-up can only be closed through its button,
 * which also starts the update.
 */
package com.belvitor.update.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.popup.BasePopup;
import com.belvitor.popup.DismissablePopup;
import com.belvitor.update.UpdateManager;
import com.belvitor.update.UpdateValidator;
import com.belvitor.update.model.ReleaseNote;
import com.belvitor.update.model.UpdateInfo;
import com.belvitor.util.PrefUtils;

public class UpdatePopup extends BasePopup {

    @Override
    protected void initContent(final Context context) {
        // Once built, the popup is kept, so later changes to UpdateInfo do not alter it.
        if (popup != null) {
            return;
        }

        UpdateInfo updateInfo = UpdateManager.getInstance().getUpdateInfo();
        // On invalid info popup stays null, and show then does nothing.
        if (!UpdateValidator.isValid(updateInfo)) {
            return;
        }

        final boolean forceUpdate = UpdateManager.getInstance().isForceUpdate();

        // Inflate the content view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_update, null);
        // Tapping anywhere on the content closes an optional update; a forced update gets no such
        // listener.
        if (!forceUpdate) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }

        TextView title = (TextView) contentView.findViewById(R.id.title);
        title.setText(context.getString(R.string.update_title, updateInfo.versionName));

        TextView content = (TextView) contentView.findViewById(R.id.content);
        content.setText(getReleaseDesc(context, updateInfo));

        TextView button = (TextView) contentView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                UpdateManager.getInstance().update();
            }
        });

        // Get the display dimensions.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // The full display width and height make the pop-up cover the whole screen.
        int minWidth = metrics.widthPixels;
        int minHeight = metrics.heightPixels;

        popup = new DismissablePopup(contentView, minWidth, minHeight);
        // if forceUpdate, can not dismiss by touch outside
        popup.setOutsideTouchable(!forceUpdate);

        popup.setFocusable(true);
        // The pop-up takes focus but does not need to interact with the input method.
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Picks the note whose language is contained in the locale's lowercase language code. For
     * example, locale "en" with notes "zh" then "en" returns the "en" text. If no note matches and
     * the locale contains "en", the last note scanned wins; any other unmatched locale, such as
     * "fr", gets "".
     */
    private String getReleaseDesc(Context context, UpdateInfo updateInfo) {
        Configuration config = context.getResources().getConfiguration();
        String desc = "";
        if (config.locale != null) {
            String l = config.locale.getLanguage();
            if (l != null) {
                l = l.toLowerCase();
                for (ReleaseNote r : updateInfo.releaseNotes) {
                    if (l.contains(r.language)) {
                        return r.desc;
                    } else if (l.contains("en")) {
                        desc = r.desc;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }

        return "";
    }

    @Override
    protected void show(View parent) {
        // The time is recorded only when the pop-up actually opens, so repeated calls while it is
        // showing do not move the stored time.
        if (popup != null && !popup.isShowing() && parent != null) {
            // Show centered over the parent view.
            popup.showAtLocation(parent, Gravity.CENTER, 0, 0);

            Context context = parent.getContext();
            PrefUtils.putLong(context, "pref_update_pop_show_time", System.currentTimeMillis());
        }
    }

}
