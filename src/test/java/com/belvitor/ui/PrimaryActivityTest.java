package com.belvitor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.setup.SetupWizard2Activity;
import com.android.inputmethod.latin.setup.SetupWizardDialogActivity;
import com.belvitor.util.PrefUtils;
import com.mm.vict.inputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The launcher screen and its rows, the setup wizard and the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PrimaryActivityTest {
    private static final String IME = "com.android.inputmethod.latin.LatinIME";

    private static void enableKeyboard(Application app) {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app.getPackageName(), IME, "Keyboard", null)));
    }

    private static void selectKeyboard(Application app) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app.getPackageName() + "/" + IME);
    }

    @Test
    public void rowsOpenTheirScreensOnceTheKeyboardIsSetUp() {
        Application app = RuntimeEnvironment.getApplication();
        enableKeyboard(app);
        selectKeyboard(app);
        PrimaryActivity activity = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.warning_bar).getVisibility());

        // The system binds the selected keyboard, whose service loads the languages the rows need.
        Robolectric.buildService(LatinIME.class).create();
        activity.findViewById(R.id.language).performClick();
        assertEquals(LanguageChooserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.font).performClick();
        assertEquals(CategoryLocalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freshDeviceIsSentThroughTheWizardStepByStep() {
        Application app = RuntimeEnvironment.getApplication();
        PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).create().get();
        assertTrue(primary.isFinishing());
        Intent wizard = shadowOf(primary).getNextStartedActivity();
        assertEquals(SetupWizard2Activity.class.getName(), wizard.getComponent().getClassName());

        SetupWizard2Activity activity = Robolectric.buildActivity(SetupWizard2Activity.class, wizard).setup().get();
        View step1 = activity.findViewById(R.id.setup_step1);
        assertTrue(step1.isEnabled());
        step1.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        enableKeyboard(app);
        SetupWizard2Activity again = Robolectric.buildActivity(SetupWizard2Activity.class, wizard).setup().get();
        assertTrue(again.findViewById(R.id.setup_step2).isEnabled());
        selectKeyboard(app);
        SetupWizard2Activity last = Robolectric.buildActivity(SetupWizard2Activity.class, wizard).setup().get();
        last.findViewById(R.id.setup_step3).performClick();
        assertEquals(PrimaryActivity.class.getName(),
                shadowOf(last).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void warningBarOpensTheWizardDialogAfterTheWizardWasShown() {
        Application app = RuntimeEnvironment.getApplication();
        PrefUtils.putBoolean(app, "sp_has_enabled_once_setup_wizard", true);
        PrimaryActivity activity = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
        View bar = activity.findViewById(R.id.warning_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        assertEquals(SetupWizardDialogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountRowSignsInWithTheChosenGoogleAccountThenOpensTheAccountScreen() {
        Application app = RuntimeEnvironment.getApplication();
        enableKeyboard(app);
        selectKeyboard(app);
        PrimaryActivity activity = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
        View row = activity.findViewById(R.id.account_login_google);
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        row.performClick();
        // The system's account chooser answers with the account the user picked on the device.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Account account = new Account("ann@example.com", "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name));
        assertEquals("ann@example.com", ((TextView) activity.findViewById(R.id.tv_accunt_tittle)).getText().toString());

        row.performClick();
        assertEquals(AccountActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
