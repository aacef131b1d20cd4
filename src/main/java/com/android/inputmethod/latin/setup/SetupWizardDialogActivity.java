package com.android.inputmethod.latin.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mm.vict.inputmethod.R;
import com.belvitor.manager.SetupWizardManager;
import com.belvitor.ui.PrimaryActivity;

/**
 * Dialog showing one setup step: 1 enable the keyboard, 2 pick it as current, 3 done (back to
 * PrimaryActivity). A step is never shown past the first step the system state still needs.
 */
public class SetupWizardDialogActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String EXTRA_STEP = "setup_step";
    private static final String EXTRA_ALL_STEPS = "setup_all_steps";

    private int step;
    /**
     * True: walk on through the following steps. False: close once the shown step is done.
     */
    private boolean allSteps;

    private TextView titleView;
    private TextView messageView;
    private TextView actionButton;

    /**
     * Starts at the first step the keyboard still needs.
     */
    public static void start(Context context, boolean allSteps) {
        launch(context, SetupWizard2Activity.getCurrentStep(context), allSteps);
    }

    public static void launch(Context context, int step) {
        launch(context, step, false);
    }

    private static void launch(Context context, int step, boolean allSteps) {
        Intent intent = new Intent(context, SetupWizardDialogActivity.class);
        intent.putExtra(EXTRA_STEP, step);
        intent.putExtra(EXTRA_ALL_STEPS, allSteps);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setup_wizard);
        step = getIntent().getIntExtra(EXTRA_STEP, 1);
        allSteps = getIntent().getBooleanExtra(EXTRA_ALL_STEPS, false);

        titleView = (TextView) findViewById(R.id.setup_dialog_title);
        messageView = (TextView) findViewById(R.id.setup_dialog_message);
        actionButton = (TextView) findViewById(R.id.setup_dialog_action);
        actionButton.setOnClickListener(this);
        findViewById(R.id.setup_dialog_close).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshStep();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            refreshStep();
        }
    }

    private void refreshStep() {
        int needed = SetupWizard2Activity.getCurrentStep(this);
        if (step > needed) {
            step = needed;
        } else if (step < needed) {
            // The shown step has been done meanwhile.
            if (allSteps) {
                step = needed;
            } else {
                finish();
                return;
            }
        }
        showStep();
    }

    private void showStep() {
        String imeName = getString(R.string.english_ime_name);
        switch (step) {
            case 1:
                titleView.setText(R.string.setup_step1_title);
                messageView.setText(getString(R.string.setup_step1_message, imeName));
                actionButton.setText(getString(R.string.setup_step1_action, imeName));
                break;
            case 2:
                titleView.setText(R.string.setup_step2_title);
                messageView.setText(getString(R.string.setup_step2_message, imeName));
                actionButton.setText(getString(R.string.setup_step2_action, imeName));
                break;
            default:
                titleView.setText(R.string.setup_step3_title);
                messageView.setText(getString(R.string.setup_step3_message, imeName));
                actionButton.setText(R.string.setup_step3_action);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setup_dialog_close) {
            finish();
            return;
        }
        switch (step) {
            case 1:
                SetupWizardManager.getInstance().stepOneDone = true;
                SetupWizardManager.openInputMethodSettings(this);
                break;
            case 2:
                SetupWizardManager.getInstance().stepTwoDone = true;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showInputMethodPicker();
                }
                break;
            default:
                SetupWizardManager.getInstance().stepThreeDone = true;
                Intent intent = new Intent(this, PrimaryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }
}
