/*
 * Drives a three-step keyboard setup flow through public pending and done flags, launching the
 * setup dialog activity for step 1, 2 or 3. Static helpers persist a shown-once preference, open
 * the system input-method settings, and ask InputMethodManager whether the keyboard is enabled and
 * current. The flags must be set before use: showStepOne only launches if other code set
 * stepOnePending and stepOneDone is false. shouldShowStepTwo refreshes stepTwoPending and so
 * should run before showStepTwo.
 */
package com.belvitor.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.setup.SetupWizardDialogActivity;
import com.android.inputmethod.latin.utils.InputMethodUtils;
import com.belvitor.util.PrefUtils;

public class SetupWizardManager {

  /**
   * Pending flags mean a step still needs showing and done flags mean it finished; resetSetupState
   * clears all of them.
   */
  public boolean stepOnePending = false, stepTwoPending = false;
  public boolean stepOneDone = false, stepTwoDone = false, stepThreeDone = false;
  private static SetupWizardManager instance = null;

  private SetupWizardManager() {
  }

  public static SetupWizardManager getInstance() {
    if (instance == null) {
      synchronized (SetupWizardManager.class) {
        if (instance == null) {
          instance = new SetupWizardManager();
        }
      }
    }

    return instance;
  }

  public static void openInputMethodSettings(Activity activity) {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // Request code 1001 comes back to the activity's onActivityResult when the settings screen
    // closes.
    activity.startActivityForResult(intent, 1001);
  }

  public static void markSetupWizardShown(Context context) {
    PrefUtils
      .putBoolean(context, "sp_has_enabled_once_setup_wizard", true);
  }

  public static boolean isSetupWizardShown(Context context) {
    return PrefUtils
      .getBoolean(context, "sp_has_enabled_once_setup_wizard", false);
  }

  public static void launchActivityWithFlags(Context context, Class<?> activity) {
    Intent intent = new Intent();
    intent.setClass(context, activity);
    // These flags reuse an existing instance of the activity, clearing activities above it rather
    // than stacking a new copy.
    intent.setFlags(
      Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    context.startActivity(intent);
  }

  /**
   * True when the keyboard is either not enabled or not the current input method; an exception
   * yields false, so setup is treated as complete.
   */
  public static boolean needsInputMethodSetup(Context context) {
    final InputMethodManager imm =
      (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    try {
      return !InputMethodUtils.isImeEnabled(context, imm) || !InputMethodUtils.isImeCurrent(context, imm);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public void resetSetupState() {
    stepOnePending = false;
    stepTwoPending = false;
    stepOneDone = false;
    stepTwoDone = false;
    stepThreeDone = false;
  }

  public boolean shouldShowStepTwo(Context context) {
    // Re-read from live system state on every call, so enabling the keyboard elsewhere clears step
    // two.
    stepTwoPending = needsInputMethodSetup(context);
    return stepTwoPending && !stepTwoDone;
  }

  public boolean isInputMethodEnabled(Context context) {
    return needsInputMethodSetup(context);
  }

  public void showStepOne(Context context) {
    if (context == null) {
      return;
    }
    if (stepOnePending && !stepOneDone) {
      SetupWizardDialogActivity.launch(context, 1);
    }
  }

  public void showStepTwo(Context context) {
    if (context == null) {
      return;
    }
    if (stepTwoPending && !stepTwoDone) {
      SetupWizardDialogActivity.launch(context, 2);
    }
  }

  public void showStepThree(Context context) {
    if (context == null) {
      return;
    }
    // Step three has no flag check; it launches whenever a context is given.
    SetupWizardDialogActivity.launch(context, 3);
  }
}
