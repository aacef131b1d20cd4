/*
 * Holds the description of one downloadable dictionary file. @JsonField gives the JSON key
 * wherever it differs from the Java field name. Every non-private field is mapped, so locale,
 * version and size use their own names as keys. equals and hashCode both cover all eight fields,
 * so instances with identical values behave as the same key in hash-based collections.
 */
package com.belvitor.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DictDownloadInfo {
    @JsonField(name = "download_url")
    public String downloadUrl;
    public String locale;
    public int version;
    @JsonField(name = "check_value")
    public String checkValue;
    public long size;
    @JsonField(name = "engine_type")
    public int engineType;
    @JsonField(name = "type")
    public int dictType;
    @JsonField(name = "is_ab_test")
    public int isABTestDict;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means an instance of a subclass never equals a DictDownloadInfo,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DictDownloadInfo that = (DictDownloadInfo) o;

        // The cheap primitive checks run before the string comparisons.
        if (size != that.size) {
            return false;
        }
        if (engineType != that.engineType) {
            return false;
        }
        if (dictType != that.dictType) {
            return false;
        }
        if (version != that.version) {
            return false;
        }
        if (isABTestDict != that.isABTestDict) {
            return false;
        }
        if (downloadUrl != null ? !downloadUrl.equals(that.downloadUrl) : that.downloadUrl != null) {
            return false;
        }
        if (checkValue != null ? !checkValue.equals(that.checkValue) : that.checkValue != null) {
            return false;
        }
        return locale != null ? locale.equals(that.locale) : that.locale == null;

    }

    @Override
    public int hashCode() {
        int result = downloadUrl != null ? downloadUrl.hashCode() : 0;
        result = 31 * result + (checkValue != null ? checkValue.hashCode() : 0);
        // Folds the 64-bit size into 32 bits by XORing its high and low halves. For example, size
        // 4294967297 has high half 1 and low half 1, giving 0.
        result = 31 * result + (int) (size ^ (size >>> 32));
        result = 31 * result + engineType;
        result = 31 * result + dictType;
        result = 31 * result + (locale != null ? locale.hashCode() : 0);
        result = 31 * result + version;
        result = 31 * result + isABTestDict;
        return result;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in quotes, so a null field prints as 'null'.
        return "DictDownloadInfo{" +
               "downloadUrl='" + downloadUrl + '\'' +
               ", locale='" + locale + '\'' +
               ", version=" + version +
               ", checkValue='" + checkValue + '\'' +
               ", size=" + size +
               ", engineType=" + engineType +
               ", dictType=" + dictType +
               ", isABTestDict=" + isABTestDict +
               '}';
    }
}
