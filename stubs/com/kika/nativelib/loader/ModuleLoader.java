// Stand-in for the Kika native-module loader (com.kika.nativelib.loader.ModuleLoader; vendor SDK, not served):
// loads a bundled native library by name with System.loadLibrary and reports whether it worked.
package com.kika.nativelib.loader;

import android.content.Context;

public final class ModuleLoader {

    private ModuleLoader() {
    }

    /** Returns false, instead of throwing, when the library is not in the app. */
    public static boolean loadLibrary(Context context, String libName) {
        try {
            System.loadLibrary(libName);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            return false;
        }
    }
}
