package com.belvitor.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * 词库下载信息包装类
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DictDownloadData {

    /**
     * Only JSON mapping is declared here. Unlike Dict, this class does not implement Parcelable.
     */
    @JsonField(name = "dict_info")
    public DictDownloadInfo dictInfo;

    /**
     * If need_down is absent, needDown stays 0.
     */
    @JsonField(name = "need_down")
    public int needDown;

    @JsonField(name = "to_down_locale")
    public String toDownLocale;

    @Override
    public String toString() {
        return "DictDownloadData{" +
                "dictInfo=" + dictInfo +
                ", needDown=" + needDown +
                ", toDownLocale='" + toDownLocale + '\'' +
                '}';
    }
}
