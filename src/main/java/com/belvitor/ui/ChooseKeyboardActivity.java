/*
 * Shows the system input method picker as soon as the window gains focus, then finishes with
 * RESULT_OK when focus comes back after the picker closes.
 */
package com.belvitor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

/**
 * {@link BaseActivity} that opens the input method picker.
 */
public class ChooseKeyboardActivity extends BaseActivity {
  /**
   * Gets an intent to launch the choose keyboard activity.
   *
   * @param context The context this intent will run in.
   */
  public static Intent newIntent(Context context) {
    return new Intent(context, ChooseKeyboardActivity.class);
  }

  /**
   * Becomes true once the picker is requested; after that, regaining focus means the picker has
   * been dismissed.
   */
  private boolean pickerShown = false;
  private boolean hadFocus;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Clears the title so the transient screen shows none.
    setTitle(null);
  }

  void showPicker() {
    pickerShown = true;
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.showInputMethodPicker();
  }


  private Runnable showPickerRunnable = new Runnable() {
    @Override
    public void run() {
      showPicker();
    }
  };

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    if (hasFocus) {
      if (!pickerShown) {
        // Focus can arrive more than once before the picker opens; cancelling first keeps a single
        // pending request.
        cancelDelayed(showPickerRunnable);
        postDelayed(showPickerRunnable, 50);
      } else if (hadFocus != hasFocus) {
        setResult(RESULT_OK);
        finish();
      }
    }
    hadFocus = hasFocus;
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public String getScreenName() {
    return "Choose Keyboard";
  }
}
