/*
 * Response wrapper: an error code, an error message, and a payload of type T. Because of the
 * NONPRIVATE_FIELDS policy and the JsonField annotations, the fields map to JSON keys of the same
 * names.
 */
package com.belvitor.model.app;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ResultData<T> {

    @JsonField
    public int errorCode = Integer.MAX_VALUE;
    @JsonField
    public String errorMsg;
    @JsonField
    public T data;

    @Override
    public String toString() {
        return "ResultData{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", data=" + data +
                '}';
    }
}
