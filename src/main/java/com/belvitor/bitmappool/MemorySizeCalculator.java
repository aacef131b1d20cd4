/*
 * Computes the bitmap pool's byte limit as the smaller of two values: a few screens' worth of
 * four-byte pixels, and a share of the app's memory class.
 */
package com.belvitor.bitmappool;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class MemorySizeCalculator {

    final static int bitmapMultiplier = Build.VERSION.SDK_INT < 26 ? 4 : 1;
    private final int maxSize;

    public MemorySizeCalculator(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClassBytes = calculateMaxSize(manager, 0.4f, 0.33f);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a 1080x1920 screen below API 26 gives 1080*1920*4*4 = 33,177,600 bytes;
        // from API 26 the multiplier is 1, so it is one screen.
        int size = Math.round(dm.widthPixels * dm.heightPixels * 4 * bitmapMultiplier);

        if (size <= memoryClassBytes) {
            maxSize = size;
        } else {
            maxSize = memoryClassBytes;
        }
    }

    private boolean isLowMemoryDevice(ActivityManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return manager.isLowRamDevice();
        else
            return true;
    }

    private int calculateMaxSize(ActivityManager manager, float defaultSizeMultiplier, float lowMemorySizeMultiplier) {
        // Memory class is in megabytes. A 256 MB class allows 0.4 of it normally and 0.33 on
        // low-RAM devices, which includes every device before KitKat.
        return Math.round((1024 * 1024 * manager.getMemoryClass()) * (isLowMemoryDevice(manager) ? lowMemorySizeMultiplier : defaultSizeMultiplier));
    }

    public int getMaxSize() {
        return maxSize;
    }
}
