// Stand-in for the Fabric Crashlytics SDK (not served on Maven Central; Fabric's repository is shut down):
// a no-op crash reporter with only the members the project calls.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

/** The NDK crash kit; does nothing here. */
public class CrashlyticsNdk extends Kit {
}
