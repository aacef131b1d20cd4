// Stand-in for the Fabric Crashlytics SDK (not served on Maven Central; Fabric's repository is shut down):
// a no-op crash reporter with only the members the project calls.
package io.fabric.sdk.android;

/** Base type of the kits handed to Fabric.Builder.kits(...). */
public abstract class Kit {
}
