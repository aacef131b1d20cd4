/*
 * Holds one user-built keyboard theme (colors, blur, brightness, font, key border settings and
 * image paths) and turns it into the drawables and color lists the keyboard draws with. The
 * version field steers almost every method: version 1 uses the button edge, fill, size and
 * background-index fields, versions 2 and 3 use the type flag for flatness, and version 4 and
 * later use keyBorderStyle. A theme comes from createDefaultTheme or from saved JSON through
 * fromJSON, and toJson writes it back. It can also be passed between components as a Parcelable
 * whose read and write orders mirror each other. Image files for a saved theme live in a folder
 * named after timeStamp, which therefore acts as the theme's identity on disk.
 */
package com.belvitor.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.font.FontInfo;
import com.belvitor.keyboardtheme.custom.ThemeDrawableIds;
import com.belvitor.util.BitmapUtils;
import com.belvitor.util.DensityUtils;
import com.belvitor.util.FileUtils;
import com.belvitor.util.ErrorLogger;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class CustomTheme2 implements Parcelable {
    /**
     * Alpha values on the 0 to 255 scale: 102 gives hint labels about 40% opacity, and 48 is
     * shared by dividers and key borders.
     */
    public static final int DEFAULT_TEXT_ALPHA = 102;
    public static final int DEFAULT_DIVIDER_ALPHA = 48;
    public static final int DEFAULT_KEY_BORDER_STYLE = BorderStyle.NORMAL;
    public static final int DEFAULT_KEY_BORDER_OPACITY = 48;

    public static final int DEFAULT_TEXT_COLOR = 0xFF_FF_FF_FF;
    private static final String TAG = "CustomTheme";
    /**
     * Edge and fill defaults matter only for version 1 button styling; both are translucent white.
     */
    private static final int DEFAULT_EDGE_COLOR = 0x5A_FF_FF_FF;
    private static final int DEFAULT_FILL_COLOR = 0x40_FF_FF_FF;
    public static final int DEFAULT_DIVIDER_COLOR = 0x48_00_00_00;
    public static final int DEFAULT_POPUP_COLOR = 0xFF_55_55_55;
    public static final int DEFAULT_GESTURE_COLOR = 0xFF_00_B8_C0;
    public static final float DEFAULT_BLUR = 1.0f;
    public static final int DEFAULT_BRIGHTNESS = 0;
    /**
     * 100 means the background color is used as stored; getBackgroundColor only rewrites the
     * brightness when this value differs.
     */
    public static final int DEFAULT_BACKGROUND_COLOR_BRIGHTNESS = 100;
    /**
     * Scale factors relative to the keyboard's base text size; 0.8 and 1.2 match the tiny and huge
     * steps of getCompatFontSize.
     */
    public static final float FONT_SIZE_MAX = 1.2f;
    public static final float FONT_SIZE_MIN = 0.8f;
    public static final float DEFAULT_FONT_SIZE = 1.0f;
    /**
     * The Uri and the string point at the same bundled asset; deleteImage skips any path
     * containing /android_asset/, so this default is never deleted.
     */
    public static final Uri DEFAULT_BACKGROUND_URI = Uri.parse("file:///android_asset/images/theme/custom_4.jpg");
    public static final String DEFAULT_BACKGROUND_PATH = "file:///android_asset/images/theme/custom_4.jpg";
    /**
     * New themes from createDefaultTheme get version 4, the first version where isFlat reads
     * keyBorderStyle instead of type.
     */
    public static final int DEFAULT_VERSION = 4;
    /**
     * Gradient fallbacks for version 1 themes without a usable background image, picked by
     * bgResIdx in createKeyboardBackground.
     */
    public static final Drawable[] DEFAULT_BACKGROUNDS;

    static {
        List<Drawable> list = new LinkedList<>();
        int[][] colors = {
                {0xFF00C8A4, 0xFF009178},
                {0xFFFF679D, 0xFFD84673},
                {0xFF1DF7E7, 0xFF2EB6D0},
                {0xFFA297FE, 0xFF816DD1},
                {0xFFFE9F67, 0xFFCA67C9, 0xFF328DDE}
        };
        // Each color set becomes a vertical linear gradient; the last set has three stops, the
        // others two.
        for (int[] color : colors) {
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color);
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            list.add(drawable);
        }
        DEFAULT_BACKGROUNDS = list.toArray(new Drawable[0]);
    }

    /**
     * Creation time in milliseconds. It names the theme's image folder and files, so changing it
     * after images are saved points the file getters at a different folder.
     */
    public long timeStamp;
    public FontInfo font;
    public int textColor;
    public int hintLabelColor;
    public int dividerColor;
    /**
     * Opaque white works as a marker in getBackgroundColor: at this exact value no brightness
     * adjustment is applied.
     */
    public int backgroundColor = 0xFFFFFFFF;
    public int popupBackgroundColor;
    public int gestureLineColor;
    public float blur;
    public int brightness;
    public String backgroundImagePath;
    public String previewImagePath;
    public String originalImagePath;
    /**
     * transient only affects Java serialization; the parcel code writes this flag explicitly, and
     * fromJSON always sets it to true.
     */
    public transient boolean isSaved;
    public int version;
    public float fontSize;
    /**
     * Legacy flatness flag: for versions 2 and 3, a value of 1 makes isFlat return true;
     * setKeyBorderStyle resets it to 0.
     */
    public int type;
    // 亮度
    public int backgroundColorBrightness = DEFAULT_BACKGROUND_COLOR_BRIGHTNESS;
    // 键盘按键边框样式
    public int keyBorderStyle;
    /**
     * 按键背景透明度
     */
    public int keyBorderOpacity;

    /**
     * kikaResIdx appears only in toString in this class. bgResIdx picks the DEFAULT_BACKGROUNDS
     * entry for version 1 themes; a constructed theme starts at index 3, the fourth gradient,
     * while fromJSON defaults a missing value to 0.
     */
    public int kikaResIdx = -1;
    public int bgResIdx = 3;

    /**
     * Button styling is read only when version is 1. fromJSON substitutes its own defaults, such
     * as bg_style2 for a missing edge style, so the values here hold only for themes built in
     * code.
     */
    public BtnEdgeStyle btnEdgeStyle = BtnEdgeStyle.bg_style3;
    public int btnEdgeColor = CustomTheme2.DEFAULT_EDGE_COLOR;
    public int btnFillColor = CustomTheme2.DEFAULT_FILL_COLOR;
    public BtnFontSize btnSize = BtnFontSize.size_default;

    public CustomTheme2() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side only shifts every later read. Fields absent from the parcel, such as hintLabelColor,
     * bgResIdx and the version 1 button settings, come back with their field initializers.
     */
    protected CustomTheme2(Parcel in) {
        textColor = in.readInt();
        dividerColor = in.readInt();
        backgroundColor = in.readInt();
        popupBackgroundColor = in.readInt();
        gestureLineColor = in.readInt();
        brightness = in.readInt();
        blur = in.readFloat();
        backgroundImagePath = in.readString();
        previewImagePath = in.readString();
        originalImagePath = in.readString();
        // isSaved is encoded inverted, 0x00 meaning true, matching writeToParcel.
        isSaved = in.readByte() == 0x00;
        version = in.readInt();
        type = in.readInt();
        timeStamp = in.readLong();
        backgroundColorBrightness = in.readInt();
        fontSize = in.readFloat();
        font = in.readParcelable(FontInfo.class.getClassLoader());
        keyBorderStyle = in.readInt();
        keyBorderOpacity = in.readInt();
    }

    /**
     * Builds a version 4 theme with normal key borders. Text is opaque white, hint labels use the
     * same white with alpha 102, and the original image path points at the bundled asset, while
     * backgroundImagePath and previewImagePath stay null.
     */
    public static CustomTheme2 createDefaultTheme() {
        CustomTheme2 defaultTheme = new CustomTheme2();
        defaultTheme.textColor = BitmapUtils.applyAlpha(0xff, DEFAULT_TEXT_COLOR);
        defaultTheme.hintLabelColor = BitmapUtils.applyAlpha(DEFAULT_TEXT_ALPHA, DEFAULT_TEXT_COLOR);
        defaultTheme.dividerColor = BitmapUtils.applyAlpha(DEFAULT_DIVIDER_ALPHA, DEFAULT_DIVIDER_COLOR);
        defaultTheme.originalImagePath = DEFAULT_BACKGROUND_PATH;
        defaultTheme.popupBackgroundColor = DEFAULT_POPUP_COLOR;
        defaultTheme.blur = DEFAULT_BLUR;
        defaultTheme.brightness = DEFAULT_BRIGHTNESS;
        defaultTheme.gestureLineColor = DEFAULT_GESTURE_COLOR;
        defaultTheme.version = DEFAULT_VERSION;
        defaultTheme.isSaved = false;
        // A fresh timestamp gives this theme its own image folder.
        defaultTheme.timeStamp = System.currentTimeMillis();
        defaultTheme.type = 0;
        defaultTheme.fontSize = DEFAULT_FONT_SIZE;
        defaultTheme.keyBorderStyle = DEFAULT_KEY_BORDER_STYLE;
        defaultTheme.keyBorderOpacity = DEFAULT_KEY_BORDER_OPACITY;
        return defaultTheme;
    }

    /**
     * Each theme is rebuilt through the Parcel constructor, so its field order applies here too.
     */
    public static final Creator<CustomTheme2> CREATOR = new Creator<CustomTheme2>() {
        @Override
        public CustomTheme2 createFromParcel(Parcel in) {
            return new CustomTheme2(in);
        }

        @Override
        public CustomTheme2[] newArray(int size) {
            return new CustomTheme2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract with the Parcel constructor: five color ints, brightness,
     * blur, three paths, the inverted isSaved byte, then version, type, timestamp, background
     * brightness, font size, font and the two border settings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(textColor);
        dest.writeInt(dividerColor);
        dest.writeInt(backgroundColor);
        dest.writeInt(popupBackgroundColor);
        dest.writeInt(gestureLineColor);
        dest.writeInt(brightness);
        dest.writeFloat(blur);
        dest.writeString(backgroundImagePath);
        dest.writeString(previewImagePath);
        dest.writeString(originalImagePath);
        dest.writeByte((byte) (isSaved ? 0x00 : 0x01));
        dest.writeInt(version);
        dest.writeInt(type);
        dest.writeLong(timeStamp);
        dest.writeInt(backgroundColorBrightness);
        dest.writeFloat(fontSize);
        dest.writeParcelable(font, flags);
        dest.writeInt(keyBorderStyle);
        dest.writeInt(keyBorderOpacity);
    }

    /**
     * Versions 2 and 3 are flat when type is 1, version 4 and later when keyBorderStyle is FLAT,
     * and version 1 or lower never. For example, version 3 with type 1 is flat whatever
     * keyBorderStyle holds.
     */
    public boolean isFlat() {
        if (version > 1 && version < 4 && type == 1) {
            return true;
        }

        if (version >= 4) {
            return keyBorderStyle == BorderStyle.FLAT;
        }

        return false;
    }

    /**
     * Returns false for version 1 or lower and true for every higher version, since both later
     * paths return true.
     */
    public boolean isFlatResource() {
        if (version <= 1) {
            return false;
        }

        if (version > 1 && version < 4) {
            return true;
        }

        return true;
    }

    /**
     * Setting a border style also clears type, so a version 2 or 3 theme stops being flat through
     * the legacy flag.
     */
    public void setKeyBorderStyle(@KeyBorderStyle int keyBorderStyle) {
        this.keyBorderStyle = keyBorderStyle;
        this.type = 0;
    }

    /**
     * Resolves custom_themes/<timeStamp> under the app's files directory and asks FileUtils to
     * create it, so each file getter below creates the folder as a side effect.
     */
    public File getImageSaveFolder(Context ctx) {
        File parent = FileUtils.getFilesSubDir(ctx, "custom_themes");
        File currentDir = new File(parent, String.valueOf(timeStamp));
        FileUtils.createDirectory(currentDir);

        return currentDir;
    }

    /**
     * For timeStamp 42 this resolves to custom_themes/42/42_prev.jpg.
     */
    public File getPreviewFile(Context ctx) {
        File parent = getImageSaveFolder(ctx);
        String previewFileName = String.valueOf(timeStamp) + "_prev.jpg";

        return new File(parent, previewFileName);
    }

    /**
     * For timeStamp 42 the name is background_42.jpg; the original copy below adds _original
     * before the extension.
     */
    public File getBackgroundFile(Context ctx) {
        File parent = getImageSaveFolder(ctx);
        String backgroundFileName = "background_" + String.valueOf(timeStamp) + ".jpg";

        return new File(parent, backgroundFileName);
    }
    public File getOriginalBackgroundFile(Context ctx) {
        File parent = getImageSaveFolder(ctx);
        String backgroundFileName = "background_" + String.valueOf(timeStamp) + "_original.jpg";

        return new File(parent, backgroundFileName);
    }

    /**
     * Replaces the HSV value channel with the brightness setting and forces full alpha, keeping
     * hue and saturation. With backgroundColorBrightness 50, 0xFF3366CC (value 0.8) comes back
     * with value 0.5. Opaque white and the default brightness 100 skip the conversion and return
     * the stored color, alpha included.
     */
    public int getBackgroundColor() {
        int bgColor =  backgroundColor;
        if (bgColor == 0xFFFFFFFF) {    // default color, no brightness applied
            return bgColor;
        }
        if (backgroundColorBrightness == DEFAULT_BACKGROUND_COLOR_BRIGHTNESS) {
            return bgColor;
        }
        float hsv[] = new float[3];
        Color.colorToHSV(bgColor, hsv);
        hsv[2] = backgroundColorBrightness / 100f;
        return Color.HSVToColor(0xff, hsv);
    }

    /**
     * Tints the drawable mapped from iconId with textColor and wraps it with the app's resources.
     * An iconId of 0 returns null without logging; a failed tint logs an exception naming both ids
     * and returns null.
     */
    public BitmapDrawable getCustomColorIconBitmap(int iconId) {
        Bitmap bp = null;
        int color = textColor;
        // The loop body runs once: it either returns or breaks.
        if (iconId != 0) for (;;) {
            int innerResId = ThemeDrawableIds.getDrawableId(iconId);
            bp = BitmapUtils.getTintedBitmap(AppContextHolder.getContext().getResources(), innerResId, color);
            if (bp == null) {
                String reportInfo = "bp is null in Key.getCustomColorIconBitmap";
                // A null Locale formats without localization; %n puts a line separator before the
                // ids.
                reportInfo += String.format((Locale) null, "%niconId is %1$d, innerIconResId is %2$d",
                        iconId, innerResId);
                ErrorLogger.logException(new Exception(reportInfo));
                return null;
            }
            break;
        }
        return bp != null ? new BitmapDrawable(AppContextHolder.getContext().getResources(), bp) : null;
    }

    /**
     * Version 4 or later with NORMAL borders gets the normal radius; any other version 2 or
     * higher, including version 4 with FLAT, gets the flat radius, both filled with
     * popupBackgroundColor made opaque. Version 1 uses the inverse of textColor at alpha 0xe6, so
     * white text gives near-opaque black. Version 0 or below gets a transparent drawable.
     */
    public Drawable createMoreKeyboardContainerBg() {
        if (version >= 4 && keyBorderStyle == BorderStyle.NORMAL) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(BitmapUtils.applyAlpha(0xff, popupBackgroundColor));
            drawable.setCornerRadius(AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.custom_keyboard_normal_radius));
            return drawable;
        } else if (version >= 2) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(BitmapUtils.applyAlpha(0xff, popupBackgroundColor));
            drawable.setCornerRadius(AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.custom_keyboard_flat_radius));
            return drawable;
        } else if (version == 1) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(
                    Color.argb(0xe6, 0xff - Color.red(textColor), 0xff - Color.green(textColor),
                            0xff - Color.blue(textColor)));
            // Version 1 converts a 2 dp radius with DensityUtils, while the later branches read
            // dimension resources that are already in pixels.
            drawable.setCornerRadius(DensityUtils.dpToPx(AppContextHolder.getContext(), 2.0f));
            return drawable;
        } else {
            return new ColorDrawable(Color.TRANSPARENT);
        }
    }

    /**
     * Ordinals are stored in JSON for version 1 themes, so reordering these constants changes how
     * saved themes load.
     */
    public enum BtnFontSize {
        size_tiny,
        size_small,
        size_default,
        size_big,
        size_huge
    }

    /**
     * Ordinals are persisted as btnEdgeStyle. createKeyBackground maps styles 2 to 5 to corner
     * radii 0, 12, 24 and 36 px, and draws style 1 with no normal fill.
     */
    public enum BtnEdgeStyle {
        bg_style1,
        bg_style2,
        bg_style3,
        bg_style4,
        bg_style5
    }

    /**
     * Lists fields for logging; keyBorderStyle and keyBorderOpacity are not included.
     */
    @Override
    public String toString() {
        return "CustomTheme2{" +
                "timeStamp=" + timeStamp +
                ", kikaResIdx=" + kikaResIdx +
                ", bgResIdx=" + bgResIdx +
                ", btnEdgeStyle=" + btnEdgeStyle +
                ", btnEdgeColor=" + btnEdgeColor +
                ", btnFillColor=" + btnFillColor +
                ", font=" + font +
                ", btnSize=" + btnSize +
                ", textColor=" + textColor +
                ", hintLabelColor=" + hintLabelColor +
                ", dividerColor=" + dividerColor +
                ", backgroundColor=" + backgroundColor +
                ", popupBackgroundColor=" + popupBackgroundColor +
                ", gestureLineColor=" + gestureLineColor +
                ", blur=" + blur +
                ", brightness=" + brightness +
                ", type=" + type +
                ", backgroundImagePath='" + backgroundImagePath + '\'' +
                ", previewImagePath='" + previewImagePath + '\'' +
                ", originalImagePath='" + originalImagePath + '\'' +
                ", isSaved=" + isSaved +
                ", version=" + version +
                ", fontSize=" + fontSize +
                ", backgroundColorBrightness=" + backgroundColorBrightness +
                '}';
    }

    public Uri getOriginalBackgroundUri() {
        Uri uri = null;
        try {
            if (!TextUtils.isEmpty(originalImagePath)) {
                if (originalImagePath.startsWith("file://") || originalImagePath.startsWith("content://")) {
                    uri = Uri.parse(originalImagePath);
                } else {
                    uri = Uri.fromFile(new File(originalImagePath));
                }
            }
        } catch (Exception ignore) {
        }
        return uri;
    }

    /**
     * Deletes each of the three image files whose path is set; paths containing /android_asset/
     * are bundled assets and are skipped.
     */
    public void deleteImage() {
        for (String path : new String[] { backgroundImagePath, previewImagePath, originalImagePath }) {
            if (!TextUtils.isEmpty(path) && !path.contains("/android_asset/")) {
                FileUtils.deleteFile(new File(path));
            }
        }
    }

    /**
     * Writes the snake_case keys that fromJSON reads first. Colors go out as signed ints, so
     * opaque colors appear negative. Any exception is logged and yields null instead of a partial
     * object.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("time_stamp", timeStamp);
            json.put("background_image_path", backgroundImagePath);
            json.put("original_image_path", originalImagePath);
            json.put("preview_path", previewImagePath);
            json.put("text_color", textColor);
            json.put("label_color", hintLabelColor);
            json.put("divider_color", dividerColor);
            json.put("gesture_line_color", gestureLineColor);
            json.put("popup_color", popupBackgroundColor);
            json.put("background_color", backgroundColor);
            json.put("blur", blur);
            json.put("brightness", brightness);
            json.put("type", type);
            json.put("version", version);
            json.put("background_color_brightness", backgroundColorBrightness);
            json.put("font_size", fontSize);

            json.put("key_border_style", keyBorderStyle);
            json.put("key_border_opacity", keyBorderOpacity);

            // font is omitted when null; fromJSON then treats the missing key as no font.
            if (font != null) {
                json.put("font", this.font.toJson());
            }

            // Button settings are written only for version 1, the only version fromJSON reads them
            // back for; enum values are stored by ordinal.
            if (this.version == 1) {
                json.put("bgResIdx", this.bgResIdx);
                json.put("btnEdgeStyle", this.btnEdgeStyle.ordinal());
                json.put("btnEdgeColor", this.btnEdgeColor);
                json.put("btnFillColor", this.btnFillColor);
                json.put("btnSize", this.btnSize.ordinal());
            }
            return json;
        } catch (Exception e) {
            Log.e(TAG, "toJson failed", e);
            return null;
        }
    }

    /**
     * Reads toJson output as well as older camelCase keys (timeStamp, btnTxtColor,
     * backGroundPhotoPath, previewPath): each snake_case key falls back to its older name and then
     * to a default. A missing version means 1. Any exception, including a font entry that is
     * present but not a JSON object, is logged and returns null.
     */
    public static CustomTheme2 fromJSON(JSONObject json) {
        try {
            CustomTheme2 theme = new CustomTheme2();
            theme.timeStamp = json.optLong("time_stamp", json.optLong("timeStamp"));
            theme.version = json.optInt("version", 1);
            theme.textColor = json.optInt("text_color", json.optInt("btnTxtColor", DEFAULT_TEXT_COLOR));
            // The hint label default derives from the text color just read, so a text color of
            // 0xFFFF0000 gives the same red passed through applyAlpha with 102.
            theme.hintLabelColor = json.optInt("label_color", BitmapUtils.applyAlpha(DEFAULT_TEXT_ALPHA, theme.textColor));
            // Anything loaded from JSON counts as saved.
            theme.isSaved = true;
            // Version 1 data has no divider, gesture, popup, blur or background-color fields.
            // Those keep their field defaults: 0 for those colors, blur and brightness, white for
            // the background and 100 for its brightness.
            if (theme.version > 1) {
                theme.dividerColor = json.optInt("divider_color", DEFAULT_DIVIDER_COLOR);
                theme.gestureLineColor = json.optInt("gesture_line_color", DEFAULT_GESTURE_COLOR);
                theme.popupBackgroundColor = json.optInt("popup_color", DEFAULT_POPUP_COLOR);
                theme.blur = (float) json.optDouble("blur", DEFAULT_BLUR);
                theme.brightness = json.optInt("brightness", DEFAULT_BRIGHTNESS);
                // This key has no explicit default, so a missing key yields 0, fully transparent
                // black, rather than the white marker.
                theme.backgroundColor = json.optInt("background_color");
                theme.backgroundColorBrightness = json.optInt("background_color_brightness", DEFAULT_BACKGROUND_COLOR_BRIGHTNESS);
                theme.originalImagePath = json.optString("original_image_path");
            }

            // New key, then old key, then the bundled asset. previewImagePath has no asset
            // fallback and may end up null.
            theme.backgroundImagePath = json.optString("background_image_path", json.optString("backGroundPhotoPath", DEFAULT_BACKGROUND_PATH));
            theme.previewImagePath = json.optString("preview_path", json.optString("previewPath", null));
            theme.type = json.optInt("type", 0);

            // Only FLAT or NORMAL are kept; any other stored value, such as 5, falls back to
            // NORMAL. Opacity is taken as stored, without a range check.
            int keyBorderStyle = json.optInt("key_border_style", DEFAULT_KEY_BORDER_STYLE);
            if (keyBorderStyle == BorderStyle.FLAT || keyBorderStyle == BorderStyle.NORMAL) {
                theme.keyBorderStyle = keyBorderStyle;
            } else {
                theme.keyBorderStyle = DEFAULT_KEY_BORDER_STYLE;
            }
            theme.keyBorderOpacity = json.optInt("key_border_opacity", DEFAULT_KEY_BORDER_OPACITY);

            // Version 2 themes never load a font, so font stays null for them even if the key
            // exists.
            if (theme.version != 2) {
                JSONObject fontJson = json.isNull("font") ? null : json.getJSONObject("font");
                theme.font = fontJson == null ? null : FontInfo.fromJson(fontJson);
            }

            if (theme.version == 1) {
                theme.btnFillColor = json.optInt("btnFillColor", DEFAULT_FILL_COLOR);
                theme.btnEdgeColor = json.optInt("btnEdgeColor", DEFAULT_EDGE_COLOR);
                theme.bgResIdx = json.optInt("bgResIdx", 0);
                // Out-of-range ordinals fall back to bg_style2: a stored 7 or -1 becomes index 1.
                // btnSize is clamped the same way to size_default.
                int styleIdx = json.optInt("btnEdgeStyle", BtnEdgeStyle.bg_style2.ordinal());
                if (styleIdx < 0 || styleIdx >= BtnEdgeStyle.values().length) {
                    styleIdx = BtnEdgeStyle.bg_style2.ordinal();
                }
                theme.btnEdgeStyle = BtnEdgeStyle.values()[styleIdx];

                int btnSizeIdx = json.optInt("btnSize", BtnFontSize.size_default.ordinal());
                if (btnSizeIdx < 0 || btnSizeIdx >= BtnFontSize.values().length) {
                    btnSizeIdx = BtnFontSize.size_default.ordinal();
                }
                theme.btnSize = BtnFontSize.values()[btnSizeIdx];
                // Version 1 has no font_size key; the scale comes from btnSize, so size_big loads
                // as 1.1.
                theme.fontSize = getCompatFontSize(theme.btnSize);

            } else {
                theme.fontSize = (float) json.optDouble("font_size", DEFAULT_FONT_SIZE);
            }

            return theme;
        } catch (Exception e) {
            Log.e(TAG, "get theme error", e);
            return null;
        }
    }

    /**
     * Maps the five legacy sizes to scales from 0.8 to 1.2 in steps of 0.1. Any other value,
     * including size_default or null, gives 1.0.
     */
    private static float getCompatFontSize(BtnFontSize bs) {
        float fs;
        if (bs == CustomTheme2.BtnFontSize.size_big) {
            fs = 1.1f;
        } else if (bs == CustomTheme2.BtnFontSize.size_huge) {
            fs = 1.2f;
        } else if (bs == CustomTheme2.BtnFontSize.size_small) {
            fs = 0.9f;
        } else if (bs == CustomTheme2.BtnFontSize.size_tiny) {
            fs = 0.8f;
        } else {
            fs = 1.0f;
        }
        return fs;
    }

    /**
     * Version 1 or lower scales by btnSize, later versions by fontSize. With a base of 20 px, a
     * version 1 theme at size_small gives 18 and a version 4 theme with fontSize 1.2 gives 24.
     */
    public float getFontSize(float defaultFontSize) {
        if (version <= 1) {
            return defaultFontSize * getCompatFontSize(btnSize);
        }
        return defaultFontSize * fontSize;
    }

    /**
     * Only version 3 and later allow font changes; versions 0 to 2 and any negative version return
     * false.
     */
    public boolean canChangeFont() {
        boolean result;
        switch (version) {
            case 2:
            case 1:
            case 0:
                result = false;
                break;
            default:
                result = version >= 3;
        }
        return result;
    }

    /**
     * Tries the background image first, then a color for version 2 and later, then a gradient for
     * older versions. It ends on black if nothing produced a drawable; a decode failure is
     * swallowed so that black fallback applies.
     */
    public Drawable createKeyboardBackground(Context context) {
        Drawable drawable = null;
        if (BitmapUtils.isImagePathValid(backgroundImagePath)) {
            try {
                drawable = new BitmapDrawable(context.getResources(),
                        BitmapUtils.decodeBitmap(backgroundImagePath));
            } catch (Exception e) {
            }
        } else {
            if (version > 1) {
                drawable = new ColorDrawable(getBackgroundColor());
            } else {
                // Out-of-range indexes, such as 9 with five gradients, fall back to the first
                // gradient.
                int idx = bgResIdx;
                if (idx < 0 || idx >= DEFAULT_BACKGROUNDS.length) {
                    idx = 0;
                }
                try {
                    // Callers receive the static instance itself, so changes one caller makes to
                    // it are seen by every later caller.
                    drawable = DEFAULT_BACKGROUNDS[idx];
                } catch (Exception ignore) {
                }
            }
        }

        if (drawable == null) {
            drawable = new ColorDrawable(Color.BLACK);
        }
        return drawable;
    }

    /**
     * Version 0 or below returns null. StateListDrawable uses the first state set a key's state
     * satisfies, so each branch adds its specific sets, pressed variants first, before the shared
     * pressed and empty fallbacks at the end. A version 2+ theme whose keyBorderStyle is neither
     * FLAT nor NORMAL gets only those two fallbacks, with drawables that have no color set.
     */
    public StateListDrawable createKeyBackground(Context context) {
        if (version <= 0) {
            return null;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable pressdrawable = new GradientDrawable();
        GradientDrawable normaldrawable = new GradientDrawable();

        // The version 1 pressed fill inverts btnFillColor at alpha 0x33, so a white fill presses
        // to translucent black. The corner radius comes from btnEdgeStyle in raw pixels.
        if (version == 1) {
            pressdrawable.setColor(
                    Color.argb(0x33, 0xFF - Color.red(btnFillColor),
                            0xFF - Color.green(btnFillColor), 0xFF - Color.blue(btnFillColor)));
            pressdrawable.setStroke(0, 0x00_00_00_00);
            float radius;

            if (btnEdgeStyle == CustomTheme2.BtnEdgeStyle.bg_style2) {
                radius = 0;
            } else if (btnEdgeStyle == CustomTheme2.BtnEdgeStyle.bg_style3) {
                radius = 12;
            } else if (btnEdgeStyle == CustomTheme2.BtnEdgeStyle.bg_style4) {
                radius = 24;
            } else if (btnEdgeStyle == CustomTheme2.BtnEdgeStyle.bg_style5) {
                radius = 36;
            } else if (btnEdgeStyle == CustomTheme2.BtnEdgeStyle.bg_style1) {
                pressdrawable.setCornerRadius(0);
                normaldrawable.setCornerRadius(0);
                normaldrawable.setColor(0x00_00_00_00);
                normaldrawable.setStroke(0, 0x00_00_00_00);
                radius = 0;
            } else {
                // A null btnEdgeStyle matches no branch and yields null.
                return null;
            }

            // Other styles fill with btnFillColor and draw a 2 px border in btnEdgeColor, using
            // the radius picked above.
            if (btnEdgeStyle != CustomTheme2.BtnEdgeStyle.bg_style1) {
                pressdrawable.setCornerRadius(radius);
                normaldrawable.setCornerRadius(radius);
                normaldrawable.setColor(btnFillColor);
                normaldrawable.setStroke(2, btnEdgeColor);
            }
        } else if (version>=2&&keyBorderStyle==BorderStyle.FLAT) {
            normaldrawable.setColor(Color.TRANSPARENT);
            pressdrawable.setColor(0x33333333);

            GradientDrawable singleChekedDrawable = new GradientDrawable();
            singleChekedDrawable.setColor(BitmapUtils.applyAlpha(keyBorderOpacity, dividerColor));

            GradientDrawable singleChekedPressedDrawable = new GradientDrawable();
            singleChekedPressedDrawable.setColor(BitmapUtils.applyAlpha(0x77, dividerColor));

            stateListDrawable.addState(new int[] {android.R.attr.state_single, android.R.attr.state_pressed},
                    singleChekedPressedDrawable);

            stateListDrawable.addState(new int[] {android.R.attr.state_single},
                    singleChekedDrawable);

            stateListDrawable.addState(new int[] {android.R.attr.state_active, android.R.attr.state_pressed},
                    singleChekedPressedDrawable);

            stateListDrawable.addState(new int[] {android.R.attr.state_active},
                    singleChekedDrawable);
            stateListDrawable.addState(new int[] {android.R.attr.state_empty}, normaldrawable);
        } else if (version >= 2 && keyBorderStyle == BorderStyle.NORMAL) {
            pressdrawable.setColor(BitmapUtils.applyAlpha(keyBorderOpacity, popupBackgroundColor));
            pressdrawable.setStroke(0, 0x00_00_00_00);

            normaldrawable.setColor(BitmapUtils.applyAlpha(keyBorderOpacity, dividerColor));

            Resources res = context.getResources();
            float radius = res.getDimensionPixelSize(R.dimen.custom_keyboard_normal_radius);
            pressdrawable.setCornerRadius(radius);
            normaldrawable.setCornerRadius(radius);

            GradientDrawable singleChekedDrawable = new GradientDrawable();
            singleChekedDrawable.setColor(Color.TRANSPARENT);

            GradientDrawable singleChekedPressedDrawable = new GradientDrawable();
            singleChekedPressedDrawable.setColor(0x33333333);
            singleChekedDrawable.setCornerRadius(radius);
            singleChekedPressedDrawable.setCornerRadius(radius);

            stateListDrawable.addState(new int[] {android.R.attr.state_single, android.R.attr.state_pressed},
                    singleChekedPressedDrawable);

            stateListDrawable.addState(new int[] {android.R.attr.state_single},
                    singleChekedDrawable);

            stateListDrawable.addState(new int[] {android.R.attr.state_active, android.R.attr.state_pressed},
                    pressdrawable);

            stateListDrawable.addState(new int[] {android.R.attr.state_active},
                    normaldrawable);

            stateListDrawable.addState(new int[] {android.R.attr.state_checkable, android.R.attr.state_checked, android.R.attr.state_pressed},
                    normaldrawable);
            stateListDrawable.addState(new int[] {android.R.attr.state_checkable, android.R.attr.state_pressed},
                    singleChekedPressedDrawable);
            stateListDrawable.addState(new int[] {android.R.attr.state_checkable, android.R.attr.state_checked},
                    normaldrawable);
            stateListDrawable.addState(new int[] {android.R.attr.state_checkable},
                    singleChekedDrawable);
        }

        // These two sets come last because the empty set matches every key; added earlier, they
        // would hide the specific sets.
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, pressdrawable);
        stateListDrawable.addState(new int[0], normaldrawable);
        return stateListDrawable;
    }

    /**
     * The pressed drawable is mutated before tinting so the color change stays on this copy and
     * not on the resource's shared state; the normal drawable is used as loaded.
     */
    public StateListDrawable createMoreKeyBackground(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // Load the normal drawable; the pressed color is the text color at 25% opacity
        Drawable normalMoreKeyBackground = context.getResources().getDrawable(R.drawable.keyboard_background_more_key_normal);
        int bgClr = BitmapUtils.applyAlpha(64, textColor);

        // Load the pressed drawable and tint it with that color
        Drawable pressedMoreKeyBackground = context.getResources().getDrawable(R.drawable.keyboard_background_more_key_pressed).mutate();
        // Only GradientDrawable and ShapeDrawable are tinted; any other drawable type keeps its
        // resource color.
        if (pressedMoreKeyBackground instanceof GradientDrawable) {
            ((GradientDrawable) pressedMoreKeyBackground).setColor(bgClr);
        } else if (pressedMoreKeyBackground instanceof ShapeDrawable) {
            ((ShapeDrawable) pressedMoreKeyBackground).getPaint().setColor(bgClr);
        }

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedMoreKeyBackground);
        stateListDrawable.addState(new int[]{}, normalMoreKeyBackground);

        return stateListDrawable;
    }

    /**
     * Every state maps to textColor, so the list resolves to the same color whatever the key
     * state, and the state order has no visible effect while the colors stay equal.
     */
    public ColorStateList createTextColorDrawable() {
        int[][] states = new int[][] {

                new int[] {android.R.attr.state_single}, // single checked normal
                new int[] {android.R.attr.state_single, android.R.attr.state_pressed}, // single checked pressed
                new int[] {android.R.attr.state_active}, // active
                new int[] {android.R.attr.state_active, android.R.attr.state_pressed}, // active pressed
                new int[] {android.R.attr.state_empty},
                new int[] {android.R.attr.state_pressed}, // pressed
                new int[] { } // default
        };
        int color = textColor;
        int[] colors = new int[] {
                color,
                color,
                color,
                color,
                color,
                color,
                color
        };
        return new ColorStateList(states, colors);
    }

    /**
     * The corner radius follows keyBorderStyle alone, not version, and the fill is
     * popupBackgroundColor made opaque. A ShapeDrawable only gets the color, since the radius is
     * set only on GradientDrawable.
     */
    public Drawable createPopupDrawable(Context context) {
        // mutate keeps the recolor from reaching other drawables loaded from the same resource.
        Drawable popDrawable = context.getResources().getDrawable(R.drawable.keyboard_key_popup_background).mutate();
        float radius = 0;
        if (keyBorderStyle == BorderStyle.FLAT) {
            radius = context.getResources().getDimensionPixelSize(R.dimen.custom_keyboard_flat_radius);
        } else {
            radius = context.getResources().getDimensionPixelSize(R.dimen.custom_keyboard_normal_radius);
        }
        if (popDrawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) popDrawable;
            gradientDrawable.setColor(BitmapUtils.applyAlpha(0xff ,popupBackgroundColor));
            gradientDrawable.setCornerRadius(radius);
        } else if (popDrawable instanceof ShapeDrawable) {
            ShapeDrawable shapeDrawable = (ShapeDrawable) popDrawable;
            shapeDrawable.getPaint().setColor(BitmapUtils.applyAlpha(0xff, popupBackgroundColor));
        }
        return popDrawable;
    }

    /**
     * Passes keyBorderOpacity as the alpha to applyAlpha; with the default opacity 48 the divider
     * is about 19% opaque.
     */
    public int getDividerColor() {
        return BitmapUtils.applyAlpha(keyBorderOpacity, dividerColor);
    }

    /**
     * Source-only marker for int parameters meant to hold a BorderStyle value; it has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface KeyBorderStyle {

    }

    /**
     * Values are persisted in JSON as key_border_style, and fromJSON keeps only these two.
     */
    public interface BorderStyle {
        /**
         * 扁平
         */
        int FLAT = 0;
        /**
         * 普通
         */
        int NORMAL = 1;
    }
}
