package com.belvitor.start;

import android.Manifest;
import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Arrays;
import java.util.List;

/**
 * The system's install-time grant: the normal permissions the manifest asks for are held from
 * install on, before the Application starts (runtime permissions still wait for the user).
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowInstallPermissions extends ShadowContextImpl {
    private static final List<String> NORMAL = Arrays.asList(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE);

    @Implementation
    @Override
    protected int checkPermission(String permission, int pid, int uid) {
        if (NORMAL.contains(permission)) return PackageManager.PERMISSION_GRANTED;
        return super.checkPermission(permission, pid, uid);
    }
}
