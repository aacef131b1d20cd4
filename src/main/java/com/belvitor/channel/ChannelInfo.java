/*
 * Holds channel strings in public static fields that any code can change; getChannel ignores its
 * context and returns channelCache as it stands.
 */
package com.belvitor.channel;

import android.content.Context;

public class ChannelInfo {
    public static String DEFAULT_CHANNEL = "GOOGLE_PLAY";

    public static String channelCache;

    public static String channelCode;

    public static String getChannel(Context context) {
        return channelCache;
    }

    public static String getBlankChannel() {
        return "";
    }
}
