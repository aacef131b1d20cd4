// Stand-in for Huawei VibratorKit (com.huawei.devices.vibratorkit; device SDK, not served):
// reports that the device has no such haptic vibrator.
package com.huawei.devices.vibratorkit;

public class VibratorKitAdapter {

    VibratorKitAdapter() {
    }

    /** Every parameter reads "unsupport", the value the SDK gives on devices without the motor. */
    public String getParameter(String key) {
        return "unsupport";
    }

    public void setParameter(String parameter) {
    }
}
