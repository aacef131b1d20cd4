package com.belvitor.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * compress gzips the UTF-8 bytes of a string and returns them as Base64 text, the form the user
 * dictionary is uploaded in; decompress reverses it. Both return null for null input or when the
 * data cannot be read.
 */
public class GzipUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String compress(String text) {
        if (text == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(UTF_8));
            gzip.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static String decompress(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            GZIPInputStream gzip = new GZIPInputStream(
                    new ByteArrayInputStream(Base64.decode(base64, Base64.NO_WRAP)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            gzip.close();
            return new String(out.toByteArray(), UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
