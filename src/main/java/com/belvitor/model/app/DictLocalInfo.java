/*
 * Records a dictionary on the device: its engine and type, the locale to download and the locale
 * in use, its version, file name and size. NONPRIVATE_FIELDS maps all eight public fields to JSON
 * under their own names.
 */
package com.belvitor.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DictLocalInfo {
    public int engineType;
    public String toDownLocale;
    public String usingLocale;
    public int version;
    public int dictType;
    public int isABTestDict;
    public String dictFileName;
    public long dictSize;

    public DictLocalInfo() {
    }

    /**
     * The parameter order differs from the field declaration order. fileName and dictSizeSize are
     * stored in dictFileName and dictSize.
     */
    public DictLocalInfo(int engineType, String toDownLocale, String usingLocale, int version, int dictType, int isABTestDict, String fileName, long dictSizeSize) {
        this.engineType = engineType;
        this.toDownLocale = toDownLocale;
        this.usingLocale = usingLocale;
        this.version = version;
        this.dictType = dictType;
        this.isABTestDict = isABTestDict;
        this.dictFileName = fileName;
        this.dictSize = dictSizeSize;
    }

    /**
     * Shortcut that sets both locales to the same value and starts version and isABTestDict at 0.
     * dictFileName stays null and dictSize stays 0.
     */
    public DictLocalInfo(int engineType, String locale, int dictType) {
        this.engineType = engineType;
        this.toDownLocale = locale;
        this.usingLocale = locale;
        this.version = 0;
        this.dictType = dictType;
        this.isABTestDict = 0;
    }

    /**
     * dictFileName and dictSize are not included in this text.
     */
    @Override
    public String toString() {
        return "DictLocalInfo{" +
               "engineType=" + engineType +
               ", dictType=" + dictType +
               ", toDownLocale='" + toDownLocale + '\'' +
               ", usingLocale='" + usingLocale + '\'' +
               ", version=" + version +
               ", isABTestDict=" + isABTestDict +
               '}';
    }
}
