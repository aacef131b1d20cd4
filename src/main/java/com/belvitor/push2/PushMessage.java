package com.belvitor.push2;

/**
 * One stored push message (a row of push_msg_data, see PushMessageStore for the columns).
 */
public class PushMessage {
    /** pubId */
    public int id;
    /** 1: shown even when the push setting is off. */
    public int mode;
    /** 101: opens the app page given by pushType. */
    public int actionType;
    /** Page or target of the message (1-8, 22, 24, 28, ...). */
    public int pushType;
    /** 1 plain, 6 one picture, 7 icon with images. */
    public int style;
    public String startTime;
    public String endTime;
    public String title;
    public String content;
    public String intentUri;
    /** 1: play the notification sound. */
    public int sound;
    /** 1: vibrate. */
    public int vibrate;
    public String iconUrl;
    public String pictureUrl;
    public String url;
    public String pictureUrl3;
    public String pictureUrl4;
    public String pictureUrl5;
    public int delaySeconds;
    public String newsType;
    public int newsId;
    /** 1 when the message was pulled from the server rather than pushed. */
    public int pull;
    public String value;
    public int position;
    public int count;
    public String themeKey;
    /** 0/3 any, 1 keyboard current, 2 keyboard not current. */
    public int keyboardStatus;
    /** 0 any, 1 wifi, 2 mobile, 3 connected. */
    public int networkCondition;
}
