/*
 * A language-keyed piece of text. key is compared with the device language code, and value is the
 * text shown in the notification. Lists of these form a ThemePushItem's title and subtitle.
 * Instances are read from JSON by the generated mapper and can travel in a Parcel.
 */
package com.belvitor.push.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PushTitle implements Parcelable {

    @JsonField(name = "key")
    public String key;

    @Override
    public String toString() {
        return "PushTitle{" + "key='" + key + '\'' + ", value='" + value + '\'' + '}';
    }

    @JsonField(name = "value")
    public String value;

    /**
     * Only key is compared, so entries with the same key but different values are equal.
     * TextUtils.equals treats two null keys as equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof PushTitle)) {
            return false;
        }

        final PushTitle item = (PushTitle) obj;
        return TextUtils.equals(this.key, item.key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order, key then value, must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    public PushTitle() {

    }

    protected PushTitle(final Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public static final Creator<PushTitle> CREATOR = new Creator<PushTitle>() {
        @Override
        public PushTitle createFromParcel(final Parcel source) {
            return new PushTitle(source);
        }

        @Override
        public PushTitle[] newArray(final int size) {
            return new PushTitle[size];
        }
    };
}
