/*
 * Hands out reusable bitmaps from a size-limited LruBitmapPool and takes them back, through one
 * process-wide instance. initialize must run before get, put or clearMemory, because it builds the
 * pool with a byte limit from MemorySizeCalculator. get first tries the pool for an exact width,
 * height and config match and wipes a reused bitmap to transparent; otherwise it allocates a new
 * one. put keeps only live, mutable bitmaps that fit within the limit. get, put and clearMemory
 * hold the lock object while they touch the pool.
 */
package com.belvitor.bitmappool;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BitmapPoolManager {

    private static final Config DEFAULT_CONFIG = Config.ARGB_8888;

    private static BitmapPoolManager instance;
    private LruBitmapPool pool;
    private int maxSize;
    private Canvas canvas;
    private Paint paint;

    private int putCount;
    private int missCount;
    private int hitCount;
	private Object lock = new Object();

    /**
     * Every Config value is accepted, and from KitKat on null is accepted too, because getConfig
     * returns null for bitmaps whose format has no public Config.
     */
    private final Set<Config> allowedConfigs = createAllowedConfigs();
    private PorterDuffXfermode xfermode;

    private BitmapPoolManager() {
    }

    /**
     * Creates the single manager on first use; the second null check inside the class lock stops
     * two threads that both saw null from each building one.
     */
    public static BitmapPoolManager getInstance() {
        if (instance == null) {
            synchronized (BitmapPoolManager.class) {
                if (instance == null) {
                    instance = new BitmapPoolManager();
                }
            }
        }
        return instance;
    }

    public void initialize(Context context) {
        // Only the first call builds the pool, so later calls keep the first limit. The
        // application context's ActivityManager and display metrics are used to size it.
        if (pool == null) {
            MemorySizeCalculator calculator = new MemorySizeCalculator(context.getApplicationContext());
            maxSize = calculator.getMaxSize();
            pool = new LruBitmapPool(maxSize);
        }
    }

    public Bitmap get(int width, int height, Config config) {
        synchronized (lock) {

            Bitmap result = getFromPool(width, height, config);

            // A pooled bitmap that is recycled or immutable cannot be drawn into, so a fresh one
            // is allocated in its place.
            if (result == null || result.isRecycled() || !result.isMutable()) {
                result = createBitmap(width, height, config);
            } else {
                initCanvas();
                canvas.setBitmap(result);
                // The paint uses CLEAR mode, so drawPaint makes every pixel transparent and erases
                // the previous user's content. Detaching the bitmap afterwards stops the canvas
                // from holding it.
                canvas.drawPaint(paint);
                canvas.setBitmap(null);
            }
            return result;
        }
    }

    private void initCanvas() {
        if (canvas == null) {
            canvas = new Canvas();
            paint = new Paint();
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            paint.setXfermode(xfermode);
        }
    }

    public void put(Bitmap bitmap) {
        synchronized (lock) {
            if (bitmap == null) {
                return;
            } else if (bitmap.isRecycled()) {
                return;
            } else if (!bitmap.isMutable() || pool.getBitmapSize(bitmap) > maxSize || !allowedConfigs.contains(bitmap.getConfig())) {
                return;
            }

            try {
                pool.put(bitmap);
                putCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearMemory() {
        synchronized (lock) {
            pool.trimToSize(0);
        }
    }

    private synchronized Bitmap getFromPool(int width, int height, Config config) {
        // A null config is looked up as ARGB_8888, which matches what createBitmap allocates for
        // null.
        Bitmap result = pool.get(width, height, config == null ? DEFAULT_CONFIG : config);
        if (result != null) {
            try {
                prepareBitmap(result);
                hitCount++;
            } catch (Exception e) {
                e.printStackTrace();
                // If preparing fails, the bitmap is recycled and counted as a miss, so get falls
                // back to allocating.
                result.recycle();
                result = null;
                missCount++;
            }
        } else {
            missCount++;
        }

        return result;
    }

    private static Bitmap createBitmap(int width, int height, Config config) {
        return Bitmap.createBitmap(width, height, config == null ? DEFAULT_CONFIG : config);
    }

    private static Set<Config> createAllowedConfigs() {
        Set<Config> configs = new HashSet<Config>(Arrays.asList(Config.values()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            configs.add(null);
        }
        return Collections.unmodifiableSet(configs);
    }

    private static void prepareBitmap(Bitmap bitmap) {
        setPremultiplied(bitmap);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setPremultiplied(Bitmap bitmap) {
        // Reused bitmaps are reset to premultiplied alpha where the flag can be changed; older
        // versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmap.setPremultiplied(true);
        }
    }
}
