/*
 * Shares GIFs, images and videos from the keyboard into the app whose editor is active, and keeps
 * a list of recently sent GIFs in preferences. sendGif picks a route from the editor's package: a
 * GIF file share through shareMediaFile, an MP4 video share through shareVideo, or committing a
 * text message with the GIF URL. Files not yet on disk are fetched by ResourceLoadTask and shared
 * from its success callback, so a share may finish after the caller returns. shareImageFile tries
 * ShareCommitter first and falls back to an ACTION_SEND chooser in shareImage, which on failure
 * can commit a path as text. The recent list is round-tripped as a JSON array through toJson and
 * parseGifJson under KEY_RECENT.
 */
package com.belvitor.inputmethod.keyboard.gif;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Log;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.ListUtils;
import com.bumptech.glide.Glide;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.model.keyboard.LocalGif;
import com.belvitor.share.ShareCommitter;
import com.belvitor.util.BitmapUtils;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.FileUtils;
import com.belvitor.util.HashUtils;
import com.belvitor.util.PackageUtils;
import com.belvitor.util.PrefUtils;
import com.kika.common.io.FileCopier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GifUtils {

    private static final String TAG = "GifUtils";
    /**
     * Preference key whose value is the recent GIF list as a JSON array, or an empty string when
     * the list is empty.
     */
    private static final String KEY_RECENT = "gif_emoji_recent_keys";
    /**
     * Cap on the recent list; saveRecentGif trims anything past the tenth entry.
     */
    public static final int MAX_SIZE = 10;


    /**
     * Editor packages for which sendGif shares the GIF file itself. It is checked before
     * mp4ShareApps, and two of that list's three entries are also here, so those two take the GIF
     * route in sendGif.
     */
    public static final ArrayList<String> gifAllowedApps;

    public static final ArrayList<String> mp4ShareApps;

    static {
        gifAllowedApps = new ArrayList<>();
        gifAllowedApps.add("com.tencent.mm");
        gifAllowedApps.add("com.mm.victemoji.inputmethod");
        gifAllowedApps.add("com.facebook.orca");
        gifAllowedApps.add("com.twitter.android");
        gifAllowedApps.add("com.google.android.talk");
        gifAllowedApps.add("org.telegram.messenger");
        gifAllowedApps.add("com.whatsapp");
        gifAllowedApps.add("com.facebook.katana");
        gifAllowedApps.add("jp.naver.line.android");

        mp4ShareApps = new ArrayList<>();
        mp4ShareApps.add("com.tencent.mm");
        mp4ShareApps.add("com.skype.raider");
        mp4ShareApps.add("com.facebook.katana");

    }


    /**
     * Rebuilds LocalGif entries from the JSON array written by toJson, keeping array order. An
     * entry is kept only when gifUrl, mp4Url and gifSourceUrl were all read; preViewUrl may be
     * missing. An IOException from the reader, such as from reading an empty string, yields the
     * immutable Collections.emptyList(), so callers must not add to that result.
     */
    private static List<LocalGif> parseGifJson(String data) {
        List<LocalGif> gifList = ListUtils.newArrayList();
        JsonReader reader = new JsonReader(new StringReader(data));
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                String gifUrl = null;
                String mp4Url = null;
                String gifSourceUrl = null;
                String preViewUrl = null;

                while (reader.hasNext()) {
                    // A value that nextString can't read, such as a nested object or JSON null,
                    // throws here; skipValue then drops it so the loop goes on with the next name.
                    try {
                        String name = reader.nextName();
                        if ("gifUrl".equals(name)) {
                            gifUrl = reader.nextString();
                        } else if ("mp4Url".equals(name)) {
                            mp4Url = reader.nextString();
                        } else if ("gifSourceUrl".equals(name)) {
                            gifSourceUrl = reader.nextString();
                        } else if ("preViewUrl".equals(name)) {
                            preViewUrl = reader.nextString();
                        } else {
                            // Unknown names are logged and their values skipped so the reader
                            // stays aligned on the next name.
                            Log.w(TAG, "Invalid name: " + name);
                            reader.skipValue();
                        }
                    } catch (Exception e) {
                        reader.skipValue();
                    }
                }

                // Entries missing a required URL are dropped silently, but endObject still runs so
                // the reader moves on to the next array element.
                if (gifUrl != null && mp4Url != null && gifSourceUrl != null) {
                    LocalGif gif = new LocalGif();
                    gif.gifUrl = gifUrl;
                    gif.mp4Url = mp4Url;
                    gif.gifSourceUrl = gifSourceUrl;
                    gif.preViewUrl = preViewUrl;
                    gifList.add(gif);
                }
                reader.endObject();
            }
            reader.endArray();

        } catch (IOException e) {
            return Collections.emptyList();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }

        return gifList;
    }

    /**
     * A missing preference gives the empty-string default, which parses to an empty list.
     */
    public static List<LocalGif> loadRecentGifs() {
        String data = PrefUtils.getString(AppContextHolder.getContext(), KEY_RECENT, "");
        return parseGifJson(data);
    }

    public static void shareVideo(Context context, String packageName, String path) {
        if (TextUtils.isEmpty(packageName) || LatinIME.getInstance() == null
                || !packageName.equals(LatinIME.getInstance().getCurrentInputEditorInfo().packageName)) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            KeyboardUiHelper.showToast(context.getString(R.string.video_share_failed), Toast.LENGTH_SHORT);
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            KeyboardUiHelper.showToast(context.getString(R.string.video_share_failed), Toast.LENGTH_SHORT);
            return;
        }
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, "com.mm.vict.inputmethod.provider.files",
                        file);

                // For this one package the FileProvider URI is swapped for a MediaStore URI from
                // findVideoUri, which registers the file with MediaStore if no row exists yet.
                if (TextUtils.equals(packageName, "com.tencent.mm")
                        && uri != null && !TextUtils.isEmpty(uri.toString())) {
                    uri = findVideoUri(context, file);
                }
            } else {
                uri = Uri.fromFile(file);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // setFlags overwrites all flags, so the URI grants must be added after it, as below.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("video/*");
            shareIntent.setPackage(packageName);
            // The grants let the receiving app open the content URI it is given.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "share video failed", e);
            KeyboardUiHelper.showToast(context.getString(R.string.video_share_failed), Toast.LENGTH_SHORT);
        }

    }

    /**
     * Shares mp4Url with the current editor's app: as a video for packages in mp4ShareApps,
     * downloading it to the MP4 cache file first when that file isn't there, otherwise by
     * committing a text message with the URL. An empty mp4Url for a video package does nothing,
     * and a failed download only shows ResourceLoadTask's toast.
     */
    public static void shareGifToCurrentApp(final Context context, final String mp4Url) {
        String packageName = "";
        if (LatinIME.getInstance().getCurrentInputEditorInfo() != null) {
            packageName = LatinIME.getInstance().getCurrentInputEditorInfo().packageName;
        }
        if (mp4ShareApps.contains(packageName)) {
            if (!TextUtils.isEmpty(mp4Url)) {
                final String mp4LocalPath = LocalGif.getMp4CacheFile(AppContextHolder.getContext(), mp4Url).getAbsolutePath();
                // Copy of packageName for the anonymous callback, which can only capture
                // effectively final variables.
                final String app = packageName;
                if (LocalGif.getMp4CacheFile(context, mp4Url).exists()) {
                    shareVideo(context, packageName, LocalGif.getMp4CacheFile(context, mp4Url).getAbsolutePath());

                } else {
                    ResourceLoadTask.startLoad(context, mp4Url, mp4LocalPath, new ResourceLoadTask.LoadCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess() {
                            // Runs after the download; shareVideo re-checks that this app is still
                            // the current editor, so the share is dropped if the user switched
                            // apps meanwhile.
                            shareVideo(context, app, mp4LocalPath);
                        }

                        @Override
                        public void onFailure() {
                        }

                    });
                }
            }
        } else {
            GifUtils.shareText(context, mp4Url);
        }
    }

    /**
     * Shares imageFile with type, preferring ShareCommitter; when that returns false, shareImage's
     * chooser share is used with the same arguments. For one listed package, a GIF on API 25 or
     * later skips ShareCommitter when that package's installed version code is below the
     * threshold.
     */
    public static void shareImageFile(Context context, String packageName, String image,
                                      String localGifPath, int em, String type, File imageFile) {
        if ("com.facebook.orca".equals(packageName) && "image/gif".equals(type)) {
            // The version-code check runs only on API 25 and up; on older devices every type still
            // tries ShareCommitter first.
            if (Build.VERSION.SDK_INT >= 25) {
                if (PackageUtils.getVersionCode(context, packageName) < 49938297) {
                    // older Messenger builds get the chooser share for gifs
                    shareImage(context, packageName, image, localGifPath, em, type);
                    return;
                }
            }
        }

        if (!ShareCommitter.shareFile(context, "", type, imageFile)) {
            shareImage(context, packageName, image, localGifPath, em, type);
        }
    }

    public static void shareImage(Context context, String packageName, String image, String localGifPath, int em, String type) {
        boolean failed = false;
        if (TextUtils.isEmpty(image)) {
            KeyboardUiHelper.showToast(context.getString(R.string.img_share_failed), Toast.LENGTH_SHORT);
            failed = true;
        } else {
            File file = new File(image);
            if (!file.exists()) {
                KeyboardUiHelper.showToast(context.getString(R.string.img_share_failed), Toast.LENGTH_SHORT);
                failed = true;

            } else {
                try {
                    if (packageName != null) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                        shareIntent.setType(TextUtils.isEmpty(type) ? "image/*" : type);
                        if (Build.VERSION.SDK_INT >= 24) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                                    "com.mm.vict.inputmethod.provider.files", file));
                        } else {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        }
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setPackage(packageName);
                        // The chooser too is started from the input method's context: a new task.
                        context.startActivity(Intent.createChooser(shareIntent, "Share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        KeyboardUiHelper.showToast(context.getString(R.string.img_share_failed), Toast.LENGTH_SHORT);
                        failed = true;
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(TAG, e, false);
                    KeyboardUiHelper.showToast(context.getString(R.string.img_share_failed), Toast.LENGTH_SHORT);
                    failed = true;
                }
            }
        }
        //fallback logic
        if (failed && !TextUtils.isEmpty(localGifPath)) {
            KeyboardManager.getInstance().commitText(localGifPath);
        }

    }

    /**
     * Shares the image at imageUrl with the current editor's app through sharelocalMedia, caching
     * it as image-shares/<hash of imageUrl>.png; the .png name is fixed, and sharelocalMedia picks
     * the MIME type from BitmapUtils.getImageType. If the cache file is missing it is downloaded
     * first and the share runs from the success callback.
     */
    public static void shareCachedImage(final Context context, final String imageUrl) {
        String packageName = "";
        if (LatinIME.getInstance().getCurrentInputEditorInfo() != null) {
            packageName = LatinIME.getInstance().getCurrentInputEditorInfo().packageName;
        }

        File cacheDir = FileUtils.getCacheSubDir(context, "image-shares");
        String fileName = HashUtils.hash(imageUrl) + ".png";
        File imageFile = new File(cacheDir, fileName);
        final String path = imageFile.getAbsolutePath();
        final String app = packageName;
        if (imageFile.exists()) {
            // imageUrl fills both localGifPath and localImagePath, so a failed chooser share falls
            // back to committing the URL as text.
            sharelocalMedia(context, path, app, imageUrl, imageUrl);
        } else {
            ResourceLoadTask.startLoad(context, imageUrl, path, new ResourceLoadTask.LoadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    sharelocalMedia(context, path, app, imageUrl, imageUrl);
                }

                @Override
                public void onFailure() {
                }

            });
        }
    }

    /**
     * Sends gif to the current editor's app and, once a route has been taken, records it as recent
     * and logs the send event. Routes are tried in order: the GIF file when the package is in
     * gifAllowedApps or ShareCommitter accepts image/gif, else the MP4 video for mp4ShareApps,
     * else a text message with the GIF URL. When a download is needed it runs in the background,
     * so the recent entry and event are recorded before the share completes or fails.
     */
    public static void sendGif(Context context, LocalGif gif, GifShareCallback callback, Analytics.EventParams eventParam) {
        if (gif == null) {
            return;
        }
        String packageName = "";
        if (LatinIME.getInstance().getCurrentInputEditorInfo() != null) {
            packageName = LatinIME.getInstance().getCurrentInputEditorInfo().packageName;
        }

        String mp4Url = gif.mp4Url;

        String gifUrl = gif.gifUrl;

        // An editor with no EditorInfo leaves packageName empty, which matches no list, so only
        // the image/gif check can pick this branch for it.
        if (gifAllowedApps.contains(packageName) || ShareCommitter.isMimeTypeAccepted("image/gif")) {
            // The size is added only when known and positive; with eventParam null no event is
            // sent at all.
            if (eventParam != null && gif.gifSize > 0) {
                eventParam.put("size", String.valueOf(gif.gifSize));
            }
            // A false return means the Glide fetch threw; then neither the recent list nor the
            // event is updated.
            if (!shareMediaFile(context, gifUrl, packageName, callback)) {
                return;
            }
        } else if (mp4ShareApps.contains(packageName)) {
            if (eventParam != null && gif.mp4Size > 0) {
                eventParam.put("size", String.valueOf(gif.mp4Size));
            }
            if (!TextUtils.isEmpty(mp4Url)) {
                final String mp4LocalPath = LocalGif.getMp4CacheFile(AppContextHolder.getContext(), mp4Url).getAbsolutePath();
                final String app = packageName;
                if (LocalGif.getMp4CacheFile(context, mp4Url).exists()) {
                    shareVideo(context, packageName, LocalGif.getMp4CacheFile(context, mp4Url).getAbsolutePath());
                } else {
                    // callback is forwarded only when a download is needed; when the MP4 is
                    // already cached it is never invoked.
                    ResourceLoadTask.startLoad(context, mp4Url, mp4LocalPath, new ResourceLoadTask.LoadCallback() {
                        @Override
                        public void onStart() {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            // callback.onSuccess fires before shareVideo, which may still drop the
                            // share if the editor app changed.
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            shareVideo(context, app, mp4LocalPath);

                        }

                        @Override
                        public void onFailure() {
                            if (callback != null) {
                                callback.onFailure();
                            }

                        }

                    });
                }
            } else {
                // With no MP4 URL the send stops here, so nothing is saved as recent.
                KeyboardUiHelper.showToast(context.getString(R.string.gif_format), Toast.LENGTH_SHORT);
                return;
            }
        } else {
            if (gifUrl != null && gifUrl.startsWith("file://")) {
                KeyboardUiHelper.showToast(context.getString(R.string.gif_cannot_share),
                        Toast.LENGTH_SHORT);
                return;
            }
            shareText(context, gifUrl);
            if (eventParam != null && gif.gifSize > 0) {
                eventParam.put("size", String.valueOf(gif.gifSize));
            }
        }

        // Reached for every route that didn't return early, even when the share failed or is still
        // downloading.
        saveRecentGif(gif);

        if (eventParam != null) {
            EventBridge.sendEventFull(context, "keyboard_gif", "send", "item", eventParam);

        }
    }

    /**
     * Copies the fetched GIF into the share cache file, but only if that file doesn't exist yet,
     * then shares it as image/gif. If the cache file is still missing, the download goes to path,
     * not to gifPath, and that file is shared. The three caught exceptions are printed and
     * reported to callback as a failure; nothing is shared and false is returned.
     */
    private static boolean shareMediaFile(final Context context, final String media, final String packageName, final GifShareCallback callback) {
        // Share cache file for this media URL; when it exists, this path is what gets shared.
        String gifPath = LocalGif.getGifCacheFile4Share(AppContextHolder.getContext(), media).getAbsolutePath();
        final File gifFile = new File(gifPath);
        final String mediaLocalPath = gifPath;

        // get() below blocks the calling thread until Glide's fetch finishes or fails.
        com.bumptech.glide.request.FutureTarget<File> future = Glide.with(context)
                .download(media)
                .submit(100, 100);
        try {
            File file = future.get();
            final String path = file.getAbsolutePath();

            // The copy happens once; an existing share file is reused as is.
            if (file.exists() && !gifFile.exists()) {
                FileCopier.copyFile(path, gifPath);
            }
            if (gifFile.exists()) {
                GifUtils.shareImageFile(context, packageName, mediaLocalPath, null, 1, "image/gif", gifFile);
            } else {
                // callback only hears about this branch; the direct share above reports nothing to
                // it.
                ResourceLoadTask.startLoad(context, media, path, new ResourceLoadTask.LoadCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        shareImageFile(context, packageName, path, null, 1, "image/gif", new File(path));
                    }

                    @Override
                    public void onFailure() {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                });

            }
            // true means a share was started or queued, not that it succeeded.
            return true;

        } catch (InterruptedException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        }
        return false;
    }

    /**
     * Serialises the list as a JSON array of objects with the four URL fields, skipping null
     * entries and entries without gifUrl or mp4Url. A null or empty list, or an IOException from
     * the writer, gives an empty string, which parseGifJson reads back as an empty list.
     */
    private static String toJson(List<LocalGif> gifList) {
        if (gifList == null || gifList.isEmpty()) {
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        JsonWriter writer = new JsonWriter(stringWriter);
        try {
            writer.beginArray();
            for (LocalGif gif : gifList) {
                if (gif != null && gif.gifUrl != null && gif.mp4Url != null) {
                    writer.beginObject();
                    writer.name("gifUrl").value(gif.gifUrl);
                    writer.name("mp4Url").value(gif.mp4Url);
                    writer.name("gifSourceUrl").value(gif.gifSourceUrl);
                    writer.name("preViewUrl").value(gif.preViewUrl);
                    writer.endObject();
                }
            }
            writer.endArray();
            return stringWriter.toString();

        } catch (IOException e) {
            return "";
        } finally {
            try {
                writer.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Puts gif at the front of the stored recent list unless an equal entry is already in it, in
     * which case the order is left unchanged, then trims to MAX_SIZE and writes it back. It is
     * synchronized on the class so two sends can't interleave their read-modify-write of the
     * preference.
     */
    private static synchronized void saveRecentGif(LocalGif gif) {

        if (gif == null) {
            return;
        }
        List<LocalGif> recentGifs = loadRecentGifs();

        boolean exist = false;
        for (int i = 0; i < recentGifs.size(); i++) {
            if (recentGifs.get(i).equals(gif)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            // loadRecentGifs can return the immutable Collections.emptyList(), and add(0, ...) on
            // it would throw UnsupportedOperationException, so an empty result is replaced by a
            // fresh list.
            if (recentGifs.isEmpty()) {
                recentGifs = new ArrayList<>();
            }
            recentGifs.add(0, gif);
        }

        // Example: ten stored entries plus a new one give size 11; the loop starts at i = 11,
        // removes index 10 and stops at i = 10, dropping the oldest entry.
        if (recentGifs.size() > MAX_SIZE) {
            for (int i = recentGifs.size(); i > MAX_SIZE; i--) {
                recentGifs.remove(i - 1);
            }
        }

        String infoStr = toJson(recentGifs);
        PrefUtils.putString(AppContextHolder.getContext(), KEY_RECENT, infoStr);
    }


    /**
     * Commits "<text_share string> Gif: <media>" into the current editor as plain text; an empty
     * media or no keyboard instance shows a failure toast instead.
     */
    public static void shareText(Context context, String media) {
        if (TextUtils.isEmpty(media) || LatinIME.getInstance() == null) {
            KeyboardUiHelper.showToast(context.getString(R.string.text_share_failed), Toast.LENGTH_SHORT);
        } else {
            String text = String.format("%1$s Gif: %2$s", context.getString(R.string.text_share), media);
            KeyboardManager.getInstance().commitText(text);
        }
    }

    /**
     * True only for an existing file whose BitmapUtils.getImageType code is 1, 3 or 4; a missing
     * file returns false before the type is read.
     */
    public static boolean isSupportedImage(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        switch (BitmapUtils.getImageType(file)) {
            case 1:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * Shares with tinting on; see the six-argument overload.
     */
    public static void sharelocalMedia(Context context, String localMedia, String packageName, String localGifPath, String localImagePath) {
        sharelocalMedia(context, localMedia, packageName, localGifPath, localImagePath, true);
    }

    public static void sharelocalMedia(Context context, String localMedia, String packageName, String localGifPath, String localImagePath, boolean tintImage) {
        File file = new File(localMedia);
        if (!file.exists()) {
            return;
        }
        switch (BitmapUtils.getImageType(file)) {
            case 1:

                shareImageFile(context, packageName, localMedia, localGifPath, 2, "image/jpeg", new File(localMedia));
                break;
            case 2:
                shareImageFile(context, packageName, localMedia, localGifPath, 2, "image/gif", file);
                break;
            case 3:
                final String path;
                if (tintImage) {
                    String shareDir = FileUtils.getShareDirectory(context);
                    File pfile = new File(shareDir);
                    FileUtils.ensureDirectory(pfile);
                    // The name hashes path and package together, so each target app gets its own
                    // copy tinted with its own colour.
                    String fileName = HashUtils.hash(localMedia + packageName) + "_share.png";
                    File imageFile = new File(pfile, fileName);
                    String tinyPath = imageFile.getAbsolutePath();
                    // tint color depends on the target app
                    int defaultColor = 0xE8E8E8;
                    if (!TextUtils.isEmpty(packageName)) {
                        if (packageName.equals("com.whatsapp")
                                || packageName.equals("com.tencent.mm")
                                || packageName.equals("com.tencent.mobileqq")
                                || packageName.equals("jp.naver.line.android")) {
                            defaultColor = 0xFFE8E8E8;
                        } else if (packageName.equals("com.bbm")) {
                            defaultColor = 0xFFF5F5F5;
                        } else if (packageName.equals("com.kakao.talk")) {
                            defaultColor = 0xFF9BBBD4;
                        } else if (packageName.equals("com.facebook.orca")) {
                            defaultColor = 0xFFFFFFFF;
                        }
                    }
                    try {
                        BitmapUtils.applyTint(localMedia, tinyPath, defaultColor);
                    } catch (Exception e) {
                        tinyPath = localMedia;
                    }
                    path = tinyPath;
                } else {
                    path = localMedia;
                }
                String imageType = "image/png";
                // For this package on API 25 or later the MIME type becomes image/jpeg; the file
                // path is unchanged.
                if ("com.facebook.orca".equals(packageName)) {
                    if (Build.VERSION.SDK_INT >= 25) {
                        imageType = "image/jpeg";
                    }
                }
                shareImageFile(context, packageName, path, localGifPath, 2, imageType, new File(path));

                break;
            case 5:
                if (mp4ShareApps.contains(packageName)) {
                    GifUtils.shareVideo(context, packageName, localMedia);
                } else {
                    shareImage(context, packageName, localMedia, localGifPath, 2, "video/mp4");
                }
                break;
            default:
                shareImage(context, packageName, localMedia, localGifPath, 2, "image/*");
                break;
        }

    }

    /**
     * Copies path into dir as <hash of source>.gif, tinted if needTinify, and returns the new
     * path. The file recorded under the preference sticker2_renamed_static_image is deleted first
     * and the new path recorded afterwards, so each call replaces the copy made by the previous
     * call.
     */
    public static String copyAsGif(Context context, String dir, String path, String source, boolean needTinify) {
        String oldStatic = PrefUtils.getString(context, "sticker2_renamed_static_image");
        // Deleting before writing matters when source is unchanged: the old and new paths then
        // match, and the fresh copy survives.
        if (oldStatic != null) {
            File oldStaticFile = new File(oldStatic);
            if (oldStaticFile.exists()) {
                oldStaticFile.delete();
            }
        }
        String newStaticPath = new File(dir, HashUtils.hash(source) + ".gif").getAbsolutePath();
        if (needTinify) {
            int defaultColor = 0xFFE8E8E8;
            try {
                BitmapUtils.applyTint(path, newStaticPath, defaultColor);
            } catch (Exception e) {
                FileUtils.copyFile(new File(path), new File(newStaticPath));
            }
        } else {
            FileUtils.copyFile(new File(path), new File(newStaticPath));
        }
        PrefUtils.putString(context, "sticker2_renamed_static_image", newStaticPath);
        return newStaticPath;
    }


    /**
     * Returns a MediaStore content URI for the video at newFile: the existing row whose DATA
     * column equals its absolute path, else a newly inserted row for that path if the file exists,
     * else null.
     */
    public static Uri findVideoUri(Context context, File newFile) {
        String filePath = newFile.getAbsolutePath();

        Cursor localCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ", new String[]{filePath}, null);

        if (localCursor != null && localCursor.moveToFirst()) {
            int id = localCursor.getInt(localCursor.getColumnIndex(MediaStore.Video.Media._ID));
            return Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + id);
        }
        if (newFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }
}
