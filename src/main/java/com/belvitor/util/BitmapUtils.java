package com.belvitor.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * The color with its alpha replaced, e.g. applyAlpha(0x33, 0xFF4285F4) gives 0x334285F4.
     */
    public static int applyAlpha(int alpha, int color) {
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    // ---- tinting ----

    /**
     * The drawable resource drawn into a new bitmap in one color (alpha kept); null when the
     * resource cannot be drawn.
     */
    public static Bitmap createTintedBitmap(Resources res, int resId, int color) {
        Drawable drawable;
        try {
            drawable = res.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            ErrorLogger.log(e);
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap createTinted(Resources res, int resId, int color) {
        return createTintedBitmap(res, resId, color);
    }

    public static Bitmap getTintedBitmap(Resources res, int resId, int color) {
        return createTintedBitmap(res, resId, color);
    }

    /**
     * A mutated copy of the drawable in one color; null stays null.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return tinted;
    }

    public static Drawable tintDrawableRes(Context context, int resId, int color) {
        return tintDrawable(ContextCompat.getDrawable(context, resId), color);
    }

    public static Drawable getTintedDrawable(Context context, int resId, int color) {
        return tintDrawableRes(context, resId, color);
    }

    /**
     * Draws the image at srcPath over a solid background color and writes it as PNG to dstPath,
     * so transparent stickers show on that color. Throws when the image cannot be read or
     * written.
     */
    public static void applyTint(String srcPath, String dstPath, int color) throws IOException {
        Bitmap src = BitmapFactory.decodeFile(srcPath);
        if (src == null) {
            throw new IOException("cannot decode " + srcPath);
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(color);
        canvas.drawBitmap(src, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        src.recycle();
        OutputStream os = new FileOutputStream(dstPath);
        try {
            if (!out.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                throw new IOException("cannot write " + dstPath);
            }
        } finally {
            os.close();
            out.recycle();
        }
    }

    // ---- decoding ----

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeBitmap(String path) {
        return decodeFile(path);
    }

    public static Bitmap decodeResource(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    /**
     * null when there is no bitmap.
     */
    public static Drawable createDrawable(Resources res, Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(res, bitmap);
    }

    public static boolean isImagePathValid(String path) {
        return !TextUtils.isEmpty(path) && FileUtils.isValidFile(new File(path));
    }

    /**
     * Type from the file's first bytes: 1 JPEG, 2 GIF, 3 PNG, 4 WebP, 5 MP4, 0 anything else or
     * unreadable.
     */
    public static int getImageType(File file) {
        byte[] head = new byte[12];
        int n;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            n = in.read(head);
        } catch (IOException e) {
            return 0;
        } finally {
            FileUtils.closeQuietly(in);
        }
        if (n >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return 1;
        }
        if (n >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return 2;
        }
        if (n >= 4 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return 3;
        }
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return 4;
        }
        if (n >= 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
            return 5;
        }
        return 0;
    }

    // ---- effects and device ----

    /**
     * A blurred copy made with RenderScript (radius 0 to 25); the source itself when the blur
     * cannot run.
     */
    public static Bitmap blur(Context context, Bitmap source, float radius) {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation input = Allocation.createFromBitmap(rs, source);
            Allocation output = Allocation.createFromBitmap(rs, out);
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(out);
            return out;
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
            return source;
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
    }

    /**
     * Whether emoji must be shown black and white: color emoji fonts ship from Android 4.4.
     */
    public static boolean isBlackAndWhite(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }
}
