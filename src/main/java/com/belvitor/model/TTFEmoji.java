/*
 * An Emoji subtype of type 4 backed by a TTF font file and a preview image on disk. It is stored
 * as a small JSON object with name, ttf_path and preview_path. It counts as valid when both files
 * are present. It is passed between components as a Parcelable whose write and read orders must
 * stay in step. Equality rests on a non-empty name alone.
 */
package com.belvitor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belvitor.model.app.Emoji;
import com.belvitor.util.FileUtils;

import java.io.File;

import org.json.JSONObject;

public class TTFEmoji extends Emoji {
    private static final String TAG = "TTFEmoji";
    public String ttfPath;

    public TTFEmoji() {
        this.type = 4;
    }

    /**
     * optString yields an empty string for a missing key, so a JSON object lacking these keys
     * still produces a TTFEmoji with empty fields. A null jsonObject throws inside the try and
     * ends in the null return.
     */
    public static TTFEmoji fromJSON(JSONObject jsonObject) {
        try {
            TTFEmoji app = new TTFEmoji();
            app.name = jsonObject.optString("name");
            app.ttfPath = jsonObject.optString("ttf_path");
            app.preview = jsonObject.optString("preview_path");

            return app;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Requires a non-empty name and both files to exist; the && chain stops at the first failing
     * check, so the File objects are not built when the name is empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && FileUtils.fileExists(new File(ttfPath)) && FileUtils.fileExists(new File(preview));
    }

    /**
     * Writes only the three keys that fromJSON reads, so the pair round-trips name, ttfPath and
     * preview. If put throws, the method returns null.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("ttf_path", ttfPath);
            jsonObject.put("preview_path", preview);
            return jsonObject;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Files are removed only when the emoji has a name; each path is deleted on its own and empty
     * paths are skipped.
     */
    public void deleteFiles() {
        if (!TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(ttfPath)) {
                FileUtils.deleteFile(new File(ttfPath));
            }
            if (!TextUtils.isEmpty(preview)) {
                FileUtils.deleteFile(new File(preview));
            }
        }
    }

    @Override
    public String toString() {
        return "TTFEmoji{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", priority=" + priority +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", type=" + type +
                ", detailIcon='" + detailIcon + '\'' +
                ", preview='" + preview + '\'' +
                ", ttfPath='" + ttfPath + '\'' +
                '}';
    }

    public static final Creator<TTFEmoji> CREATOR = new Creator<TTFEmoji>() {
        @Override
        public TTFEmoji createFromParcel(Parcel in) {
            return new TTFEmoji(in);
        }

        @Override
        public TTFEmoji[] newArray(int size) {
            return new TTFEmoji[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field by field,
        // both for the ints (id, priority, type) and for the strings around them.
        dest.writeInt(this.id);
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.priority);
        dest.writeString(this.icon);
        dest.writeString(this.url);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.pkgName);
        dest.writeInt(this.type);
        dest.writeString(this.detailIcon);
        dest.writeString(this.preview);
        dest.writeString(this.ttfPath);
    }

    protected TTFEmoji(Parcel in) {
        this.id = in.readInt();
        this.key = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.priority = in.readInt();
        this.icon = in.readString();
        this.url = in.readString();
        this.downloadUrl = in.readString();
        this.pkgName = in.readString();
        // type comes from the parcel rather than being forced to 4 as in the no-argument
        // constructor.
        this.type = in.readInt();
        this.detailIcon = in.readString();
        this.preview = in.readString();
        this.ttfPath = in.readString();
    }

    @Override public boolean equals(Object obj) {
        if (!(obj instanceof TTFEmoji)) {
            return false;
        }
        TTFEmoji emoji = (TTFEmoji) obj;
        // An emoji with an empty or null name equals nothing, not even itself. Otherwise only
        // names are compared, so two emojis with the same name but different file paths are equal.
        return (!TextUtils.isEmpty(this.name) && name.equals(emoji.name));
    }


}
