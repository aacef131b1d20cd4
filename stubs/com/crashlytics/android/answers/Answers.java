// Stand-in for the Fabric Crashlytics SDK (not served on Maven Central; Fabric's repository is shut down):
// a no-op crash reporter with only the members the project calls.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    /** Events are dropped. */
    public void logCustom(CustomEvent event) {
    }
}
