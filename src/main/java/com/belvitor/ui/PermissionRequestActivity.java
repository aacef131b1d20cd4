/*
 * Asks for the runtime permissions passed in the "permissions" extra. It finishes at once if the
 * extra is null or every permission is already granted; otherwise it requests them all with
 * request code 0. The result handler records each granted permission and, if any was denied, shows
 * a dialog whose two buttons both finish the activity.
 */
package com.belvitor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.PermissionUtils;

import java.util.HashSet;
import java.util.Set;

public class PermissionRequestActivity extends BaseActivity {

    public static Intent createIntent(Context context, String[] permissions) {
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra("permissions", permissions);
        // NEW_TASK allows starting this from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen shows no title.
        setTitle(null);

        String[] permissions = getIntent().getStringArrayExtra("permissions");

        // permissions are null unexpected.
        if(permissions == null) {
            supportFinishAfterTransition();
            return;
        }

        // Check all of permissions request has granted. Request again if at least one is denied.
        int has = 0;
        // Example: three permissions with two granted gives has = 2, which is not 3, so all three
        // are requested again, including the two already granted.
        for (String p : permissions) {
            if (PermissionUtils.checkPermission(this, p)) has++;
        }
        if (has == permissions.length) {
            supportFinishAfterTransition();
            return;
        }

        // Request code 0 is the only code that onRequestPermissionsResult acts on.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    @Override
    public String getScreenName() {
        return "PermissionRequest";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array returns without finishing the activity.
        if (permissions.length == 0 ) return;

        if (requestCode == 0) {
            Set<String> notGranted = new HashSet<>();
            for(int i=0; i<permissions.length; i++) {
                if (ErrorLogger.isLoggable(PermissionUtils.TAG)) {
                    // Logs each result at verbose level only when ErrorLogger allows the
                    // PermissionUtils tag.
                    Log.v(PermissionUtils.TAG, String.format("permission[%1$s] has granted[%2$s]", permissions[i], (grantResults[i] == PackageManager.PERMISSION_GRANTED)));
                }
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    notGranted.add(permissions[i]);
                } else {
                    // Only granted permissions are recorded; denied ones are collected for the
                    // dialog.
                    PermissionUtils.recordGranted(this, permissions[i]);
                }
            }
            if (notGranted.size() > 0) {
                // Both dialog callbacks finish the activity, so either button closes the screen
                // without asking again.
                showPermissionDialog(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        supportFinishAfterTransition();
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        supportFinishAfterTransition();
                    }
                });

            } else {
                supportFinishAfterTransition();
            }
        }
    }

}
