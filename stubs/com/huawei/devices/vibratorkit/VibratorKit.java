// Stand-in for Huawei VibratorKit (com.huawei.devices.vibratorkit; device SDK, not served):
// reports that the device has no such haptic vibrator.
package com.huawei.devices.vibratorkit;

import android.content.Context;

public class VibratorKit {

    public VibratorKit(Context context) {
    }

    public VibratorKitAdapter initialize(int type) {
        return new VibratorKitAdapter();
    }
}
