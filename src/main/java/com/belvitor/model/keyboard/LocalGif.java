package com.belvitor.model.keyboard;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A GIF as the keyboard sends it and keeps it in the recent list. GifUtils stores gifUrl, mp4Url,
 * gifSourceUrl and preViewUrl; the sizes (bytes) are only reported with the send event.
 */
public class LocalGif {
    public String gifUrl;
    public String mp4Url;
    public String gifSourceUrl;
    public String preViewUrl;
    public int gifSize;
    public int mp4Size;

    public LocalGif() {
    }

    /**
     * The file an MP4 downloaded from mp4Url is cached in, under the app cache dir (shareable
     * through the app's FileProvider). The directory is created if missing.
     */
    public static File getMp4CacheFile(Context context, String mp4Url) {
        File dir = new File(context.getCacheDir(), "gif_mp4");
        dir.mkdirs();
        return new File(dir, hash(mp4Url) + ".mp4");
    }

    /**
     * The file the GIF at media is copied to before it is shared, under the app cache dir. The
     * directory is created if missing.
     */
    public static File getGifCacheFile4Share(Context context, String media) {
        File dir = new File(context.getCacheDir(), "gif_share");
        dir.mkdirs();
        return new File(dir, hash(media) + ".gif");
    }

    private static String hash(String url) {
        String text = url == null ? "" : url;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    @Override
    public String toString() {
        return "LocalGif{" +
                "gifUrl='" + gifUrl + '\'' +
                ", mp4Url='" + mp4Url + '\'' +
                ", gifSourceUrl='" + gifSourceUrl + '\'' +
                ", preViewUrl='" + preViewUrl + '\'' +
                ", gifSize=" + gifSize +
                ", mp4Size=" + mp4Size +
                '}';
    }

    /**
     * Equal by gifUrl, so sending a GIF already in the recent list does not add it twice.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LocalGif)) {
            return false;
        }
        LocalGif target = (LocalGif) obj;
        return !TextUtils.isEmpty(gifUrl) && gifUrl.equals(target.gifUrl);
    }

    @Override
    public int hashCode() {
        return gifUrl != null ? gifUrl.hashCode() : 0;
    }
}
