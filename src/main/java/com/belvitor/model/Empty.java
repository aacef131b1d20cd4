/*
 * A JSON object with no fields, mapped by LoganSquare; it carries no data.
 */
package com.belvitor.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Empty {
}
