/*
 * The keyboard app's main menu screen. onCreate first checks whether the input method still needs
 * setup; if it does and the wizard has not been shown, it sends the user to the setup wizard and
 * closes. Otherwise it builds the menu rows and opens any page named by a notification's launch
 * extras. onResume re-checks setup state, shows a warning bar and schedules a delayed setup
 * prompt, which onPause cancels. Account login runs in three steps: the GET_ACCOUNTS permission
 * (request 1), then the account chooser (request 234), then onActivityResult, which stores the
 * chosen name.
 */
package com.belvitor.ui;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.inputmethod.latin.LanguageFeatureCheck;
import com.android.inputmethod.latin.setup.SetupWizard2Activity;
import com.android.inputmethod.latin.setup.SetupWizardDialogActivity;
import com.bumptech.glide.Glide;
import com.common.config.FeatureFlags;
import com.nordara.feature.FeatureManager;
import com.mm.vict.inputmethod.R;
import com.belvitor.accessibility.announce.AccessibilityAnnouncer;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AnalyticsTracker;
import com.belvitor.application.AppContextHolder;
import com.belvitor.http.UserDictSync;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.manager.MechanicalKeyboardManager;
import com.belvitor.manager.RequestLogger;
import com.belvitor.manager.SetupWizardManager;
import com.belvitor.subtype.SubtypeManager;
import com.belvitor.ui.fragment.SettingsFragment;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.PermissionUtils;
import com.belvitor.util.PrefUtils;

public class PrimaryActivity extends BaseActivity implements View.OnClickListener, UserDictSync.SyncCallback {
    /**
     * Menu row hidden in onResume while the mechanical keyboard switch is on; it is null until
     * onCreate assigns it, hence the null check there.
     */
    private View soundView;
    private Toolbar toolbar;
    /**
     * Assigned only when FeatureFlags.accountEnabled is set; refreshAccountInfo returns before
     * touching it otherwise.
     */
    private AppCompatTextView accountTitle;
    private AppCompatTextView accountSummary;
    /**
     * Shown by onResume while setup is still needed; clicking it opens the setup dialog activity.
     */
    private FrameLayout warningBar;
    private AppCompatTextView warningBarText;
    /**
     * Built with no looper argument during construction, so it posts to the main thread's looper.
     */
    private Handler handler = new Handler();
    private long lastTimestamp = 0L;
    /**
     * Shows setup step one when it runs; onResume posts it after 3000 ms and onPause removes it,
     * so it cannot fire once the screen is left.
     */
    private Runnable hideWarningRunnable = new Runnable() {
        @Override
        public void run() {
            SetupWizardManager.getInstance().showStepOne(PrimaryActivity.this);
        }
    };

    /**
     * Carries no extras, so handleLaunchIntent opens nothing and logs nothing for this intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PrimaryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTracker.init();

        // The launch event is sent before the setup check, so it is counted even when the activity
        // immediately redirects to the wizard.
        EventBridge.sendParams(this, new Analytics.EventParams().put("launch_type", "app"));
        // Passing getIntent() lets push extras reach the wizard; finish and return come before
        // setContentView, so none of the view lookups below run on this path.
        if (SetupWizardManager.needsInputMethodSetup(this) && !SetupWizardManager.isSetupWizardShown(this)) {
            launchSetupWizard(getIntent());
            finish();
            return;
        }
        try {
            // Clears the notification with id 1101; any exception is only printed, so a failure
            // here does not stop the screen from being built.
            NotificationManagerCompat.from(getApplicationContext()).cancel(1101);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_primary);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        toolbar.setNavigationIcon(R.mipmap.ic_launcher_keyboard);
        toolbar.setTitle(getTitle());

        // The account login row and its gap line follow the account flag together; the title and
        // summary views are looked up only in the enabled branch.
        View accountLoginButton = findViewById(R.id.account_login_google);
        View gapLine = findViewById(R.id.primary_gap_line);
        if (FeatureFlags.accountEnabled) {
            accountTitle = (AppCompatTextView) findViewById(R.id.tv_accunt_tittle);
            accountSummary = (AppCompatTextView) findViewById(R.id.tv_accunt_summary);
            accountLoginButton.setVisibility(View.VISIBLE);
            accountLoginButton.setOnClickListener(this);
            gapLine.setVisibility(View.VISIBLE);
        } else {
            accountLoginButton.setVisibility(View.GONE);
            gapLine.setVisibility(View.GONE);
        }
        findViewById(R.id.font).setOnClickListener(this);

        soundView = findViewById(R.id.sound);
        soundView.setOnClickListener(this);
        View personalDictionary = findViewById(R.id.personal_dictionary);
        // The personal dictionary row is tied to the same account flag as the login row.
        if (FeatureFlags.accountEnabled) {
            personalDictionary.setVisibility(View.VISIBLE);
            personalDictionary.setOnClickListener(this);
        } else {
            personalDictionary.setVisibility(View.GONE);
        }
        findViewById(R.id.language).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);

        warningBar = (FrameLayout) findViewById(R.id.warning_bar);
        warningBarText = (AppCompatTextView) findViewById(R.id.warning_bar_text);

        EventBridge.startScreen(PrimaryActivity.this, "core_count_mainapp_entrance");
        FeatureManager.getInstance().refreshIfExpired();

        // Runs last, so any page it opens starts on top of a fully built menu screen.
        handleLaunchIntent();
    }

    /**
     * Acts only when both pub_id and open_page are present. open_page chooses the screen: 2 opens
     * the theme category (index 0), 3 opens emoji (index 1), 4 opens the local font list, 22 opens
     * the local sound list, and 28 and 5 open theme screens keyed by theme_key. For example,
     * pub_id 7 with open_page 22 opens the sound list, then logs push_id "7" and page_id "22". An
     * unmatched page opens nothing but is still logged.
     */
    private void handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("pub_id") && intent.hasExtra("open_page")) {
            int pubId = intent.getIntExtra("pub_id", -1);
            int openPage = intent.getIntExtra("open_page", -1);
            switch (openPage) {
                case 2:
                    startActivity(CategoryActivity.createIntent(this, 0, getString(R.string.title_theme)));
                    break;
                case 4:
                    startActivity(CategoryLocalActivity.newIntent(this, 4,
                            getString(R.string.title_font)));
                    break;
                case 3:
                    startActivity(CategoryActivity.createIntent(this, 1, getString(R.string.title_emoji)));
                    break;
                case 22:
                    startActivity(CategoryLocalActivity.newIntent(this, 3,
                            getString(R.string.title_sound)));
                    break;
                case 28:
                    String categoryName = intent.getStringExtra("theme_key");
                    String storeTitle = intent.getStringExtra("title");
                    // Case 28 needs both strings; if either is null or empty it skips navigation,
                    // but the analytics block below still runs.
                    if (TextUtils.isEmpty(categoryName) || TextUtils.isEmpty(storeTitle)) {
                        break;
                    }
                    startActivity(CategoryThemesActivity.newIntent(this, categoryName, storeTitle, 3));
                    break;
                case 5:
                    String themeType = intent.getStringExtra("theme_key");
                    // Case 5 forwards theme_key to the theme category screen and opens nothing
                    // when the key is empty.
                    if (!TextUtils.isEmpty(themeType)) {
                        Intent launchIntent = CategoryActivity.createIntent(this, 0, getString(R.string.title_theme));
                        launchIntent.putExtra("theme_key", themeType);
                        startActivity(launchIntent);
                    }
                    break;
            }
            // getIntExtra yields -1 when a value is missing or not an int, so those launches mark
            // nothing and send no push analytics.
            if (pubId != -1 && openPage != -1) {
                ((SettingsService) SettingsRegistry.getService(KeyboardType.SETTINGS)).setTyping(true);
                SetupWizardManager.getInstance().stepThreeDone = true;
                Analytics.EventParams params = Analytics.newParams();
                params.put("push_id", String.valueOf(pubId));
                params.put("page_id", String.valueOf(openPage));
                // is_pull defaults to 0 when the launch intent does not carry it.
                params.put("is_pull", String.valueOf(getIntent().getIntExtra("is_pull", 0)));
                EventBridge.endEventFull(this, "push", "source", "tech", params);
                EventBridge.startScreen(AppContextHolder.getContext(), "core_count_notification_click");
                RequestLogger.getInstance().logTimedEvent("push_message_source", params.build(), 2);
            }
        }
    }

    /**
     * Copies every extra of the given intent into the wizard intent, so notification data such as
     * pub_id survives the detour; NEW_TASK with CLEAR_TOP lets it start from a finishing activity.
     */
    private void launchSetupWizard(Intent intent) {
        Intent setupIntent = new Intent();
        setupIntent.setClass(PrimaryActivity.this, SetupWizard2Activity.class);
        setupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (intent != null && intent.getExtras() != null) {
            setupIntent.putExtras(intent.getExtras());
        }
        startActivity(setupIntent);
    }

    /**
     * The font, sound, language and settings rows each show setup step three instead of their
     * screen whenever isInputMethodEnabled returns true.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.font:
                if (SetupWizardManager.getInstance().isInputMethodEnabled(this)) {
                    SetupWizardManager.getInstance().showStepThree(this);
                } else {
                    startActivity(CategoryLocalActivity.newIntent(this, 4, getString(R.string.title_font)));
                }
                break;
            case R.id.sound:
                if (SetupWizardManager.getInstance().isInputMethodEnabled(this)) {
                    SetupWizardManager.getInstance().showStepThree(this);
                } else {
                    startActivity(CategoryLocalActivity.newIntent(this, 3, getString(R.string.title_sound)));
                }
                break;
            case R.id.language:
                if (SetupWizardManager.getInstance().isInputMethodEnabled(this)) {
                    SetupWizardManager.getInstance().showStepThree(this);
                } else if (LanguageFeatureCheck.isAvailable()) {
                    startActivity(LanguageChooserActivity.createIntent(this));
                }
                break;
            case R.id.settings:
                if (SetupWizardManager.getInstance().isInputMethodEnabled(this)) {
                    SetupWizardManager.getInstance().showStepThree(this);
                } else if (SubtypeManager.isInstantiated()) {
                    Intent intent = new Intent(this, SettingsActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.setting_load_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.account_login_google:
                // A signed-in user goes straight to the account screen. Otherwise GET_ACCOUNTS is
                // requested under code 1, and onRequestPermissionsResult continues the flow when
                // it is granted; the return skips the chooser until then.
                if (UserDictSync.isUserOnline(this)) {
                    startActivity(new Intent(this, AccountActivity.class));
                } else {
                    if (!PermissionUtils.hasPermission(this, Manifest.permission.GET_ACCOUNTS)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 1);
                        return;
                    }
                    onAccountPermissionGranted();
                }
                break;
            case R.id.personal_dictionary:
                // Uses the application context to build the user dictionary intent from
                // SettingsFragment.
                startActivity(SettingsFragment.createUserDictionaryIntent(getApplicationContext()));
                break;
            default:
                break;
        }
    }

    private void onAccountPermissionGranted() {
        // The system's account chooser; its answer comes back to onActivityResult as 234.
        startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null), 234);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on each resume because the mechanical keyboard switch can change while this
        // screen is in the background.
        if (soundView != null) {
            if (MechanicalKeyboardManager.getInstance().isSwitchOn()) {
                soundView.setVisibility(View.GONE);
            } else {
                soundView.setVisibility(View.VISIBLE);
            }
        }
        // Three cases follow: setup done, so hide the bar and clear the pending flag; setup needed
        // but wizard never shown, so open the wizard and finish; setup needed after the wizard, so
        // show the warning bar.
        if (!SetupWizardManager.needsInputMethodSetup(this)) {
            SetupWizardManager.getInstance().stepOnePending = false;
            warningBar.setVisibility(View.GONE);
        } else if (!SetupWizardManager.isSetupWizardShown(getApplicationContext())) {
            openSetupWizard();
            finish();
            // Returning skips the delayed prompt and the view refreshes, since the activity is
            // finishing.
            return;
        } else {
            // onPause sets stepOneDone, so after this screen has paused once this computes false
            // unless other code clears stepOneDone.
            SetupWizardManager.getInstance().stepOnePending = !SetupWizardManager.getInstance().stepOneDone;
            warningBarText.setText(getString(R.string.setup_warning_bar, getString(R.string.english_ime_name)));
            warningBar.setVisibility(View.VISIBLE);
            warningBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetupWizardDialogActivity.start(PrimaryActivity.this, true);
                }
            });
        }
        if (SetupWizardManager.getInstance().stepOnePending) {
            // Removing before posting keeps at most one pending prompt when onResume runs
            // repeatedly.
            handler.removeCallbacks(hideWarningRunnable);
            handler.postDelayed(hideWarningRunnable, 3000L);
        }
        updateFontVisibility();
        refreshAccountInfo();
    }


    private void updateFontVisibility() {
        // The font row is hidden while TalkBack is on.
        int visibility = AccessibilityAnnouncer.isTalkBackOn() ? View.GONE : View.VISIBLE;
        findViewById(R.id.font).setVisibility(visibility);
    }

    @Override
    protected void onDestroy() {
        // Resets the shared setup state and frees Glide's memory cache; a failure in the cache
        // call is only printed.
        SetupWizardManager.getInstance().resetSetupState();
        try {
            Glide.get(AppContextHolder.getContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty permissions array means the request was interrupted, so nothing is recorded.
        if (permissions.length == 0) {
            return;
        }

        // Request 0 records each granted permission one by one; denied ones are only logged.
        if (requestCode == 0) {
            if (ErrorLogger.isLoggable(PermissionUtils.TAG)) {
                Log.v(PermissionUtils.TAG, "Request core permission's results:");
            }
            for (int i = 0; i < permissions.length; i++) {
                if (ErrorLogger.isLoggable(PermissionUtils.TAG)) {
                    Log.v(PermissionUtils.TAG, String.format("permission[%1$s] has granted[%2$s]", permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
                }

                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.recordGranted(this, permissions[i]);
                }
            }
        } else if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onAccountPermissionGranted();
        }
    }

    @Override
    public String getScreenName() {
        return "PrimaryActivity";
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissDialog();
        // Cancels the delayed step-one prompt and marks step one done, which the next onResume
        // reads when it computes stepOnePending.
        handler.removeCallbacks(hideWarningRunnable);
        SetupWizardManager.getInstance().stepOneDone = true;
    }

    /**
     * Same target and flags as launchSetupWizard, but it forwards no extras.
     */
    private void openSetupWizard() {
        Intent intent = new Intent();
        intent.setClass(this, SetupWizard2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    public boolean isBusy() {
        // Reports busy only once the activity has been destroyed, as isActivityDestroyed judges
        // it.
        return isActivityDestroyed();
    }

    @Override
    public void handleMessage(Message message) {
        // what 1 is a successful login: it refreshes the account row and toasts. what 2 is a
        // failure: it toasts and logs the user out. Other values are ignored.
        switch (message.what) {
            case 1:
                refreshAccountInfo();
                Toast.makeText(this, getString(R.string.user_toast_successful_login), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, getString(R.string.user_toast_login_failed), Toast.LENGTH_SHORT).show();
                UserDictSync.logout();
                break;
        }
    }

    public void refreshAccountInfo() {
        // With the flag off, the account views were never looked up, so this early return keeps
        // them from being used.
        if (!FeatureFlags.accountEnabled) return;
        String tittle;
        String summary;
        // Signed in shows only the account name; signed out shows the generic title plus the
        // summary text.
        if (UserDictSync.isUserOnline(this)) {
            tittle = UserDictSync.getAccountName();
            summary = "";
            accountTitle.setVisibility(View.VISIBLE);
            accountSummary.setVisibility(View.GONE);
        } else {
            tittle = getString(R.string.setup_title_google);
            summary = getString(R.string.setting_account_summary);
            accountTitle.setVisibility(View.VISIBLE);
            accountSummary.setVisibility(View.VISIBLE);

        }
        if (accountTitle != null && accountSummary != null) {
            accountTitle.setText(tittle);
            accountSummary.setText(summary);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles chooser results (234, and also 236) only with RESULT_OK; a null data intent is
        // dropped.
        if ((requestCode == 234
                || requestCode == 236)
                && resultCode == Activity.RESULT_OK) {

            if (data == null) {
                return;
            }
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // With account sync on, the name goes to UserDictSync; otherwise it is stored under
            // two preference keys that both hold the same account name.
            if (FeatureFlags.useAccountSync) {
                UserDictSync.setAccountName(getApplicationContext(), accountName);
            } else {
                PrefUtils.putString(getApplicationContext(), "user_account_key", accountName);
                PrefUtils.putString(getApplicationContext(), "user_account_name", accountName);
            }
            // Registers this activity as the sync callback after the name is stored.
            UserDictSync.registerListener(this);

        } else {
            // Every other result goes to UserDictSync, including a cancelled chooser.
            UserDictSync.onActivityResult(requestCode, resultCode, data);
        }
    }
}
