/*
 * Generic wrapper with a code, a message, an optional count and a payload of type T; total is an
 * Integer so that a missing or null value stays null.
 */
package com.belvitor.model.pinyin;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Result<T> implements Serializable {

    @JsonField
    public String code;

    @JsonField
    public T data;

    @JsonField
    public String msg;

    @JsonField
    public Integer total;
}
