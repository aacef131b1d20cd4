package com.android.inputmethod.latin.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.InputMethodUtils;
import com.mm.vict.inputmethod.R;
import com.belvitor.manager.SetupWizardManager;
import com.belvitor.ui.PrimaryActivity;

/**
 * Full-screen setup wizard: step 1 enables the keyboard in the system settings, step 2 picks it as
 * the current input method, step 3 goes on to PrimaryActivity. The active step is recomputed from
 * the system state whenever the screen comes back or regains focus (the picker is a dialog).
 */
public class SetupWizard2Activity extends AppCompatActivity implements View.OnClickListener {

    private TextView stepOneButton;
    private TextView stepTwoButton;
    private TextView stepThreeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marked at once, so PrimaryActivity shows its warning bar instead of sending the user back
        // here when the wizard is left unfinished.
        SetupWizardManager.markSetupWizardShown(this);
        setContentView(R.layout.activity_setup_wizard);

        String imeName = getString(R.string.english_ime_name);
        ((TextView) findViewById(R.id.setup_title)).setText(getString(R.string.setup_wizard_title, imeName));
        stepOneButton = (TextView) findViewById(R.id.setup_step1);
        stepTwoButton = (TextView) findViewById(R.id.setup_step2);
        stepThreeButton = (TextView) findViewById(R.id.setup_step3);
        stepOneButton.setText(getString(R.string.setup_step1_action, imeName));
        stepTwoButton.setText(getString(R.string.setup_step2_action, imeName));
        stepOneButton.setOnClickListener(this);
        stepTwoButton.setOnClickListener(this);
        stepThreeButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSteps();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            refreshSteps();
        }
    }

    /**
     * 1 while the keyboard is not enabled, 2 while it is enabled but not current, 3 when both hold.
     */
    static int getCurrentStep(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!InputMethodUtils.isImeEnabled(context, imm)) {
            return 1;
        }
        if (!InputMethodUtils.isImeCurrent(context, imm)) {
            return 2;
        }
        return 3;
    }

    private void refreshSteps() {
        int step = getCurrentStep(this);
        showStepState(stepOneButton, 1, step);
        showStepState(stepTwoButton, 2, step);
        showStepState(stepThreeButton, 3, step);
    }

    /**
     * Only the active step can be tapped; finished steps are shown selected.
     */
    private void showStepState(TextView button, int buttonStep, int currentStep) {
        button.setEnabled(buttonStep == currentStep);
        button.setSelected(buttonStep < currentStep);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setup_step1) {
            SetupWizardManager.openInputMethodSettings(this);
        } else if (id == R.id.setup_step2) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showInputMethodPicker();
            }
        } else if (id == R.id.setup_step3) {
            finishSetup();
        }
    }

    private void finishSetup() {
        Intent intent = new Intent(this, PrimaryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Push extras that PrimaryActivity handed over (pub_id, open_page, ...) go back with it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
