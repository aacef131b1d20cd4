/*
 * Models a blacklist: a size, a timeused string and a list of Websites entries. Each entry pairs a
 * url with an Editor that records an input field's attributes taken from an Android EditorInfo.
 * Editor can be parcelled and has a loose equality: it ignores int fields set to NO_DATA and
 * string fields that are null on either side. The package name, however, must be present on both
 * sides and equal. hashCode uses only the package name, so Editors that compare equal share a
 * hash.
 */
package com.belvitor.model.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.inputmethod.EditorInfo;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * The JSON mapping follows the non-private fields, so size, timeused and websites are read and
 * written under those exact names.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class BlackList {

    public int size;
    public String timeused;
    public List<Websites> websites;
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Websites {
        public Editor editor;
        public String url;

        @Override
        public String toString() {
            return "Websites{" +
                    "editor=" + editor +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
    // Marks an int field without a value; such fields are skipped by Editor.equals
    private static final int NO_DATA = -11;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Editor implements Parcelable {
        /**
         * Copies thirteen EditorInfo attributes. label, actionLabel and hintText are CharSequences
         * and are turned into Strings, with null kept as null, so they can be compared with
         * String.equals, parcelled with writeString and written to JSON.
         */
        public Editor(EditorInfo editorInfo) {
            this.fieldId = editorInfo.fieldId;
            this.fieldName = editorInfo.fieldName;
            this.initialCapsMode = editorInfo.initialCapsMode;
            this.imeOptions = editorInfo.imeOptions;
            this.privateImeOptions = editorInfo.privateImeOptions;
            this.initialSelEnd = editorInfo.initialSelEnd;
            this.label = editorInfo.label == null ? null : editorInfo.label.toString();
            this.actionLabel = editorInfo.actionLabel == null ? null : editorInfo.actionLabel.toString();
            this.hintText = editorInfo.hintText == null ? null : editorInfo.hintText.toString();
            this.actionId = editorInfo.actionId;
            this.inputType = editorInfo.inputType;
            this.packageName = editorInfo.packageName;
            this.initialSelStart = editorInfo.initialSelStart;

        }

        /**
         * Used by the JSON mapper; it leaves every int field at NO_DATA and every string null, and
         * equals treats all of these as unknown.
         */
        public Editor() {
        }

        public String fieldName;
        /**
         * Every int field starts at NO_DATA so that a value never supplied can be told apart from
         * a real 0 and skipped in equals.
         */
        public int initialCapsMode = NO_DATA;
        public int imeOptions = NO_DATA;
        public String privateImeOptions;
        public int initialSelEnd = NO_DATA;
        public String label;
        public String actionLabel;
        public String hintText;
        public int actionId = NO_DATA;
        public int inputType = NO_DATA;
        public String packageName;
        public int initialSelStart = NO_DATA;
        public int fieldId = NO_DATA;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here must match the read order in the Parcel constructor field for
         * field; reordering one side misaligns every later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.fieldName);
            dest.writeInt(this.initialCapsMode);
            dest.writeInt(this.imeOptions);
            dest.writeString(this.privateImeOptions);
            dest.writeInt(this.initialSelEnd);
            dest.writeString(this.label);
            dest.writeString(this.actionLabel);
            dest.writeString(this.hintText);
            dest.writeInt(this.actionId);
            dest.writeInt(this.inputType);
            dest.writeString(this.packageName);
            dest.writeInt(this.initialSelStart);
            dest.writeInt(this.fieldId);
        }

        /**
         * Reads in exactly the order writeToParcel writes, from fieldName through fieldId.
         */
        protected Editor(Parcel in) {
            this.fieldName = in.readString();
            this.initialCapsMode = in.readInt();
            this.imeOptions = in.readInt();
            this.privateImeOptions = in.readString();
            this.initialSelEnd = in.readInt();
            this.label = in.readString();
            this.actionLabel = in.readString();
            this.hintText = in.readString();
            this.actionId = in.readInt();
            this.inputType = in.readInt();
            this.packageName = in.readString();
            this.initialSelStart = in.readInt();
            this.fieldId = in.readInt();
        }

        public static final Parcelable.Creator<Editor> CREATOR = new Parcelable.Creator<Editor>() {
            @Override
            public Editor createFromParcel(Parcel source) {
                return new Editor(source);
            }

            @Override
            public Editor[] newArray(int size) {
                return new Editor[size];
            }
        };

        @Override
        public String toString() {
            return "Editor{" +
                    "fieldName='" + fieldName + '\'' +
                    ", initialCapsMode=" + initialCapsMode +
                    ", imeOptions=" + imeOptions +
                    ", privateImeOptions='" + privateImeOptions + '\'' +
                    ", initialSelEnd=" + initialSelEnd +
                    ", label='" + label + '\'' +
                    ", actionLabel='" + actionLabel + '\'' +
                    ", hintText='" + hintText + '\'' +
                    ", actionId=" + actionId +
                    ", inputType=" + inputType +
                    ", packageName='" + packageName + '\'' +
                    ", initialSelStart=" + initialSelStart +
                    ", fieldId=" + fieldId +
                    '}';
        }

        /**
         * Returns true when any given value is NO_DATA, and false when no values are given;
         * isEmpty(-11, 5) is true, isEmpty(3, 5) is false.
         */
        private boolean isEmpty(int... datas) {
            if (datas == null || datas.length <= 0) {
                return false;
            }
            for (int data : datas) {
                if (data == NO_DATA) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True when either string is null, so equals compares a pair only when both are set.
         */
        private boolean isEmpty(String data, String nextData) {
            if (data == null || nextData == null) {
                return true;
            }
            return false;
        }

        /**
         * Each int and string check treats an unset side as matching anything. With inputType 1 on
         * one Editor and NO_DATA on the other, that check is skipped and the result rests on the
         * other fields and the package name. initialSelStart and initialSelEnd are not compared at
         * all.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Editor editor = (Editor) o;

            // The order of the arguments to isEmpty has no effect, since it checks each value for
            // NO_DATA.
            if (!isEmpty(editor.initialCapsMode, initialCapsMode)) {
                if (initialCapsMode != editor.initialCapsMode) {
                    return false;
                }
            }


            if (!isEmpty(imeOptions, editor.imeOptions)) {
                if (imeOptions != editor.imeOptions) {
                    return false;
                }
            }


            if (!isEmpty(actionId, editor.actionId)) {
                if (actionId != editor.actionId) {
                    return false;
                }
            }


            if (!isEmpty(inputType, editor.inputType)) {
                if (inputType != editor.inputType) {
                    return false;
                }
            }

            if (!isEmpty(fieldId, editor.fieldId)) {
                if (fieldId != editor.fieldId) {
                    return false;
                }
            }

            // isEmpty returned false, so both strings are non-null and fieldName.equals cannot
            // throw here.
            if (!isEmpty(fieldName, editor.fieldName)) {
                if (!fieldName.equals(editor.fieldName)) {
                    return false;
                }
            }

            if (!isEmpty(privateImeOptions, editor.privateImeOptions)) {
                if (!privateImeOptions.equals(editor.privateImeOptions)) {
                    return false;
                }
            }

            if (!isEmpty(label, editor.label)) {
                if (!label.equals(editor.label)) {
                    return false;
                }
            }

            if (!isEmpty(actionLabel, editor.actionLabel)) {
                if (!actionLabel.equals(editor.actionLabel)) {
                    return false;
                }
            }

            if (!isEmpty(hintText, editor.hintText)) {
                if (!hintText.equals(editor.hintText)) {
                    return false;
                }
            }
            // The package name is required: a missing one never matches
            if (isEmpty(packageName, editor.packageName)) {
                return false;
            }
            // Reached only when both package names are non-null.
            return packageName.equals(editor.packageName);
        }

        /**
         * Only the package name, the one field that equals always compares: the other fields match
         * any value when one side leaves them unset, so they cannot take part in the hash.
         */
        @Override
        public int hashCode() {
            return packageName != null ? packageName.hashCode() : 0;
        }
    }

    public BlackList() {
    }
}
