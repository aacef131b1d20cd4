// Stand-in for the Fabric Crashlytics SDK (not served on Maven Central; Fabric's repository is shut down):
// a no-op crash reporter with only the members the project calls.
package com.crashlytics.android.answers;

/** An Answers event; carries nothing here. */
public class CustomEvent {
}
