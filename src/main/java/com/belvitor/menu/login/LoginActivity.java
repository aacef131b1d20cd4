/*
 * Runs a sign-in flow chosen by the "LOGIN_TYPE" intent extra and shows toasts for later login,
 * backup and restore results. Type 0 logs an event and opens the system chooser for Google
 * accounts. The chosen account name comes back through onActivityResult, which stores it and
 * registers this activity as the UserDictSync listener. Sync outcomes then arrive in
 * handleMessage, which shows a toast and dismisses the dialog. Request codes other than 234 and
 * 236 are passed on to UserDictSync.
 */
package com.belvitor.menu.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.http.UserDictSync;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.ui.BaseActivity;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.PrefUtils;

public class LoginActivity extends BaseActivity implements UserDictSync.SyncCallback {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra defaults to 0, so the Google chooser opens; values other than 0 and 1 do
		// nothing here.
		switch (this.getIntent().getIntExtra("LOGIN_TYPE", 0)) {
		case 0:
			EventBridge.pauseEvent(this, "account", "account_google", "item");
			// The system's account chooser; its answer comes back to onActivityResult as 234.
			startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null), 234);
			break;
		case 1:
			// Without a network the activity shows a toast and closes before the Facebook event is
			// logged.
			if (!NetworkUtils.isNetworkAvailable(this))
			{
				Toast.makeText( this, getString(R.string.no_network_connected_toast), Toast.LENGTH_SHORT ).show();

				finish();
				return;
			}

			EventBridge.pauseEvent(this, "account", "account_facebook", "item");
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 234 is the chooser request from onCreate; 236 is handled the same way and differs only
		// in which event is logged.
		if (requestCode == 234 || requestCode == 236) {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == 236) {
					EventBridge.pauseEvent(this, "setup_step4", "complete_google", "item");
				} else {
					EventBridge.pauseEvent(this, "login_popup_google", "ok", "item");
				}
				// A null result returns before the account is stored or dismissDialog runs.
				if (data == null) {
					return;
				}

				String authAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				// The flag chooses where the name is kept: through UserDictSync, or written to
				// both preference keys with the same value.
				if (FeatureFlags.useAccountSync) {
					UserDictSync.setAccountName(this, authAccount);
				} else {
					PrefUtils.putString(AppContextHolder.getContext(), "user_account_key", authAccount);
					PrefUtils.putString(AppContextHolder.getContext(), "user_account_name", authAccount);
				}

				// Registering here is what routes later sync results to handleMessage.
				UserDictSync.registerListener(this);
			}

			// This also runs when the result is not OK, so a cancelled choice still closes the
			// dialog.
			dismissDialog();
		} else {
			UserDictSync.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes come in pairs: 1 and 2 for login, 3 and 4 for backup, 5 and 6 for restore, success
		// first. A failed login also logs out. Unknown codes only dismiss the dialog.
		switch (msg.what) {
		case 1:
			Toast.makeText(this, getString(R.string.user_toast_successful_login), Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(this, getString(R.string.user_toast_login_failed), Toast.LENGTH_SHORT).show();
			UserDictSync.logout();
			break;
		case 3:
			Toast.makeText(this, getString(R.string.user_toast_successful_backup), Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(this, getString(R.string.user_toast_failed_backup), Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(this, getString(R.string.user_toast_successful_restore), Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(this, getString(R.string.user_toast_failed_restore), Toast.LENGTH_SHORT).show();
			break;
		}
		dismissDialog();
	}

	@Override
	public boolean isBusy() {
		if (this.isActivityDestroyed()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getScreenName() {
		return "Login";
	}
}
