// Stand-in for the Fabric Crashlytics SDK (not served on Maven Central; Fabric's repository is shut down):
// a no-op crash reporter with only the members the project calls.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {

    private CrashlyticsCore() {
    }

    public static class Builder {

        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
