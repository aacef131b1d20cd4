package com.belvitor.push2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belvitor.application.AppContextHolder;
import com.belvitor.util.ErrorLogger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads push messages from push_msg_data (PushMsgDbHelper). Column use: pubId id, msgType
 * pushType, trigCondition the trigger a message waits for, preConditionKB keyboardStatus,
 * preConditionNetwork networkCondition, trigDelay delaySeconds, subTitle content, icon iconUrl,
 * imgList "pictureUrl,pictureUrl3,pictureUrl4,pictureUrl5", remindShock vibrate, remindRing sound,
 * force mode, notiIntent intentUri, data1 value, data2 url, data3 themeKey, data4 a JSON object
 * with style, actionType, position, count, newsType, newsId and pull.
 */
public class PushMessageStore {

    private static PushMessageStore instance;

    private final PushMsgDbHelper dbHelper;

    private PushMessageStore(Context context) {
        dbHelper = new PushMsgDbHelper(context);
    }

    public static synchronized PushMessageStore getInstance() {
        if (instance == null) {
            instance = new PushMessageStore(AppContextHolder.getContext());
        }
        return instance;
    }

    /**
     * Messages waiting for the given trigger; null when the table cannot be read.
     */
    public synchronized List<PushMessage> getMessagesByTrigger(int trigger) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("push_msg_data", null, "trigCondition = ?",
                    new String[]{String.valueOf(trigger)}, null, null, "_id");
            List<PushMessage> messages = new ArrayList<>();
            while (cursor.moveToNext()) {
                messages.add(read(cursor));
            }
            return messages;
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized void remove(int id) {
        try {
            dbHelper.getWritableDatabase().delete("push_msg_data", "pubId = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    private static PushMessage read(Cursor c) {
        PushMessage msg = new PushMessage();
        msg.id = c.getInt(c.getColumnIndexOrThrow("pubId"));
        msg.pushType = c.getInt(c.getColumnIndexOrThrow("msgType"));
        msg.keyboardStatus = c.getInt(c.getColumnIndexOrThrow("preConditionKB"));
        msg.networkCondition = c.getInt(c.getColumnIndexOrThrow("preConditionNetwork"));
        msg.startTime = c.getString(c.getColumnIndexOrThrow("startTime"));
        msg.endTime = c.getString(c.getColumnIndexOrThrow("endTime"));
        msg.delaySeconds = c.getInt(c.getColumnIndexOrThrow("trigDelay"));
        msg.title = c.getString(c.getColumnIndexOrThrow("title"));
        msg.content = c.getString(c.getColumnIndexOrThrow("subTitle"));
        msg.iconUrl = c.getString(c.getColumnIndexOrThrow("icon"));
        msg.vibrate = c.getInt(c.getColumnIndexOrThrow("remindShock"));
        msg.sound = c.getInt(c.getColumnIndexOrThrow("remindRing"));
        msg.mode = c.getInt(c.getColumnIndexOrThrow("force"));
        msg.intentUri = c.getString(c.getColumnIndexOrThrow("notiIntent"));
        msg.value = c.getString(c.getColumnIndexOrThrow("data1"));
        msg.url = c.getString(c.getColumnIndexOrThrow("data2"));
        msg.themeKey = c.getString(c.getColumnIndexOrThrow("data3"));

        String imgList = c.getString(c.getColumnIndexOrThrow("imgList"));
        if (!TextUtils.isEmpty(imgList)) {
            String[] images = imgList.split(",", -1);
            msg.pictureUrl = images.length > 0 ? images[0] : null;
            msg.pictureUrl3 = images.length > 1 ? images[1] : null;
            msg.pictureUrl4 = images.length > 2 ? images[2] : null;
            msg.pictureUrl5 = images.length > 3 ? images[3] : null;
        }

        String extra = c.getString(c.getColumnIndexOrThrow("data4"));
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                msg.style = json.optInt("style");
                msg.actionType = json.optInt("actionType");
                msg.position = json.optInt("position");
                msg.count = json.optInt("count");
                msg.newsType = json.optString("newsType", null);
                msg.newsId = json.optInt("newsId");
                msg.pull = json.optInt("pull");
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        return msg;
    }
}
