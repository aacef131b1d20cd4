package com.belvitor.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.belvitor.update.UpdateManager;
import com.belvitor.update.UpdateValidator;

/**
 * Asks the user to allow installing packages from this app, then installs the downloaded update
 * when the permission was given.
 */
public class InstallPermissionRequestActivity extends AppCompatActivity {

    private static final int REQUEST_INSTALL_PERMISSION = 1;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, InstallPermissionRequestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:" + getPackageName()));
            try {
                startActivityForResult(intent, REQUEST_INSTALL_PERMISSION);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        installIfAllowed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INSTALL_PERMISSION) {
            installIfAllowed();
        }
    }

    private void installIfAllowed() {
        if (UpdateValidator.canInstallPackages(this)) {
            UpdateManager.getInstance().installLocalFile(this);
        }
        finish();
    }
}
