/*
 * Binds and handles the account section of the menu. When the user is online, the view shows
 * backup, restore and logout buttons; otherwise it shows a Google sign-in button. One onClick
 * dispatches on the view id. Backup and restore pass this object as the sync callback, so their
 * results come back to handleMessage as numeric codes and are shown as toasts. Sign-out is
 * reported through a weakly held SignOutListener, so this view does not keep the menu alive.
 */
package com.belvitor.menu.view.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.http.UserDictSync;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.menu.login.LoginActivity;
import com.belvitor.util.PermissionUtils;

import java.lang.ref.WeakReference;

public class UserMenuView implements View.OnClickListener, UserDictSync.SyncCallback {

    /**
     * Weakly held, so the owner must keep its listener strongly referenced elsewhere; if it has
     * been collected, sign-out notifications are silently skipped.
     */
    private WeakReference<SignOutListener> menuRef;

    protected Context context;

    public UserMenuView(Context context, SignOutListener menu) {
        menuRef = new WeakReference<>(menu);
        this.context = context;
    }

    /**
     * Must agree with bindView, which checks the same online state. If that state changes between
     * the two calls, bindView would look up ids that the inflated layout lacks.
     */
    public int getLayoutResId() {
        if (UserDictSync.isUserOnline(context)) {
            return R.layout.menu_pop_user;
        } else {
            return R.layout.layout_menu_user;
        }
    }

    public void bindView(View container) {
        if (UserDictSync.isUserOnline(context)) {
            bindUserView(container);
        } else {
            bindGoogleView(container);
        }
    }

    private void bindGoogleView(View container) {
        View button = container.findViewById(R.id.button_google);
        button.setOnClickListener(this);

        // Theme colour for the title, with 0 passed as the fallback when the theme lacks
        // colorSuggested.
        int tintColor = ThemeManager.getInstance()
                .getColor("colorSuggested", 0);
        ((TextView)container.findViewById(R.id.title)).setTextColor(tintColor);

        button.setBackgroundColor(context.getResources().getColor(
                R.color.menu__google_button_bg));

        ((AppCompatImageView)button.findViewById(R.id.share_icon))
                .setImageResource(R.drawable.menu__logo_google);
        ((AppCompatTextView)button.findViewById(R.id.share_text))
                .setText(context.getResources().getString(R.string.menu__google));
    }

    private void bindUserView(View container) {
        int tintColor = ThemeManager.getInstance()
                .getColor("colorSuggested", 0);

        View backupView = container.findViewById(R.id.button_backup);
        backupView.setOnClickListener(this);
        View restoreView = container.findViewById(R.id.button_restore);
        restoreView.setOnClickListener(this);

        ImageView logoutView = (ImageView) container.findViewById(R.id.button_login_out);
        // MULTIPLY blends the theme colour into the logout icon instead of replacing its pixels.
        logoutView.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
        logoutView.setOnClickListener(this);

        String accountName = UserDictSync.getAccountName();
        // An empty or null account name leaves the layout's own text in user_name untouched.
        if (!TextUtils.isEmpty(accountName)) {
            TextView nameView = (TextView) container.findViewById(R.id.user_name);
            nameView.setTextColor(tintColor);
            nameView.setText(accountName);
        }

        ((AppCompatImageView)backupView.findViewById(R.id.button_icon))
                .setImageResource(R.drawable.menu_user_backup);
        ((AppCompatTextView) backupView.findViewById(R.id.button_text))
                .setText(context.getResources().getString(
                        R.string.user_backup).toUpperCase());

        ((AppCompatImageView)restoreView.findViewById(R.id.button_icon))
                .setImageResource(R.drawable.menu_user_restore);
        ((AppCompatTextView) restoreView.findViewById(R.id.button_text))
                .setText(context.getResources().getString(
                        R.string.user_restore).toUpperCase());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_google:
                // Without GET_ACCOUNTS, the click only requests the permission and returns. The
                // user must click again once it is granted, and nothing is logged for the first
                // click.
                if (!PermissionUtils.hasPermission(view.getContext(),
                        "android.permission.GET_ACCOUNTS")) {
                    PermissionUtils.requestPermission(
                            "android.permission.GET_ACCOUNTS",
                            context.getString(
                                    R.string.permission_rationale_dialog_content,
                                    context.getString(R.string.english_ime_name)));
                    return;
                }
                // NEW_TASK allows starting LoginActivity from a non-Activity context; LOGIN_TYPE 0
                // is the value passed for this button.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("LOGIN_TYPE", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                EventBridge.sendEventWithLabel(
                        context,
                        "menu_ucenter",
                        "google",
                        "item");
                KeyboardUiHelper.hideBoard(BoardType.BOARD_MENU);
                break;
            case R.id.button_backup:
                if (context == null) {
                    return;
                }
                // With an invalid account, backup does nothing and logs nothing. With a valid one,
                // the result arrives later in handleMessage as code 3 or 4.
                if (UserDictSync.isAccountValid(context)) {
                    UserDictSync.backupUserDict(this);
                    Analytics.EventParams params = Analytics.getCurrentParams();
                    EventBridge.sendEventFull(context,
                            "menu_ucenter", "backup", "item", params);
                }
                break;
            case R.id.button_restore:
                if (context == null) {
                    return;
                }
                // Same guard as backup; the restore result arrives as code 5 or 6.
                if (UserDictSync.isAccountValid(context)) {
                    UserDictSync.restoreUserDict(this);
                    Analytics.EventParams params = Analytics.getCurrentParams();
                    EventBridge.sendEventFull(context,
                            "menu_ucenter", "restore", "item", params);
                }
                break;
            case R.id.button_login_out:
                if (context == null) {
                    return;
                }
                // Logs out only for a valid account, but the listener below is notified either
                // way, so the menu reacts even when the account was already invalid.
                if (UserDictSync.isAccountValid(context)) {
                    UserDictSync.logout();
                    Analytics.EventParams params = Analytics.getCurrentParams();
                    EventBridge.sendEventFull(context,
                            "menu_ucenter", "singn_out", "item", params);
                }
                if (menuRef != null && menuRef.get() != null) {
                    menuRef.get().onSignOut();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Code 1 notifies the listener. Code 2 shows the login-failure toast and then logs out.
        // Codes 3 to 6 show backup or restore success or failure toasts. Any other code is
        // ignored, and a null context skips codes 2 to 6.
        switch (message.what) {
            case 1:
                if (menuRef != null && menuRef.get() != null) {
                    menuRef.get().onSignOut();
                }
                break;
            case 2:
                // failed to login
                if (context == null) {
                    return;
                }
                String loginErrorMsg = context.getString(
                        R.string.user_toast_login_failed);
                KeyboardUiHelper.showToast(loginErrorMsg, Toast.LENGTH_SHORT);
                UserDictSync.logout();
                break;
            case 3:
                // backup successful
                if (context == null) {
                    return;
                }
                String backupSuccessMsg = context.getString(
                        R.string.user_toast_successful_backup);
                KeyboardUiHelper.showToast(backupSuccessMsg, Toast.LENGTH_SHORT);
                break;
            case 4:
                // backup failed
                if (context == null) {
                    return;
                }
                String backupErrorMsg = context.getString(
                        R.string.user_toast_failed_backup);
                KeyboardUiHelper.showToast(backupErrorMsg, Toast.LENGTH_SHORT);
                break;
            case 5:
                // restore successful
                if (context == null) {
                    return;
                }
                String restoreSuccessMsg = context.getString(
                        R.string.user_toast_successful_restore);
                KeyboardUiHelper.showToast(restoreSuccessMsg, Toast.LENGTH_SHORT);
                break;
            case 6:
                // failed to restore
                if (context == null) {
                    return;
                }
                String restoreErrorMsg = context.getString(
                        R.string.user_toast_failed_restore);
                KeyboardUiHelper.showToast(restoreErrorMsg, Toast.LENGTH_SHORT);
                break;
        }
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    /**
     * Implemented by the owning menu; it is called after a logout click and on callback code 1.
     */
    public interface SignOutListener {
        void onSignOut();
    }
}
