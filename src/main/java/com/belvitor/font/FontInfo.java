package com.belvitor.font;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A keyboard font: the same four values the Font module keeps in its settings (id, package name,
 * name, path). Custom themes carry one, stored as JSON.
 */
public class FontInfo implements Parcelable {
    public int id;
    public String packageName;
    public String name;
    public String path;

    public FontInfo() {
    }

    protected FontInfo(Parcel in) {
        id = in.readInt();
        packageName = in.readString();
        name = in.readString();
        path = in.readString();
    }

    public static final Creator<FontInfo> CREATOR = new Creator<FontInfo>() {
        @Override
        public FontInfo createFromParcel(Parcel in) {
            return new FontInfo(in);
        }

        @Override
        public FontInfo[] newArray(int size) {
            return new FontInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeString(path);
    }

    /**
     * Returns null on failure.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("package_name", packageName);
            json.put("name", name);
            json.put("path", path);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    public static FontInfo fromJson(JSONObject json) {
        FontInfo font = new FontInfo();
        font.id = json.optInt("id", 0);
        font.packageName = json.optString("package_name", null);
        font.name = json.optString("name", null);
        font.path = json.optString("path", null);
        return font;
    }

    @Override
    public String toString() {
        return "FontInfo{id=" + id + ", packageName=" + packageName + ", name=" + name
                + ", path=" + path + "}";
    }
}
