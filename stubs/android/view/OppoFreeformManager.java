// Stand-in for the Oppo framework class android.view.OppoFreeformManager (present only in Oppo
// ROMs, not served): reports that freeform (floating window) mode is unsupported.
package android.view;

import android.graphics.Rect;

public class OppoFreeformManager {

    private static final OppoFreeformManager INSTANCE = new OppoFreeformManager();

    private OppoFreeformManager() {
    }

    public static OppoFreeformManager getInstance() {
        return INSTANCE;
    }

    /** Leaves rect untouched: there is no freeform stack. */
    public void getFreeformStackBounds(Rect rect) {
    }

    public boolean isInFreeformMode() {
        return false;
    }
}
