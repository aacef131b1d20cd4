package com.belvitor.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.belvitor.push2.PushMsgDbHelper;
import com.belvitor.push2.PushNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A push message stored as a delivered push would store it (FCM delivery is not part of
 * the build) becomes a notification when its trigger is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Test
    public void storedPushMessageBecomesANotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        ContentValues row = new ContentValues();
        row.put("pubId", 42);
        row.put("msgType", 3);
        row.put("trigCondition", 5);
        row.put("startTime", format.format(new Date(now - 3600000L)));
        row.put("endTime", format.format(new Date(now + 3600000L)));
        row.put("title", "New themes");
        row.put("subTitle", "Ten new themes are in the store.");
        row.put("data4", "{\"style\":1,\"actionType\":101}");
        new PushMsgDbHelper(context).getWritableDatabase().insert("push_msg_data", null, row);

        PushNotifier.PushTask task = new PushNotifier.PushTask();
        task.msgId = 5;
        PushNotifier.getInstance().checkMsgAsync(task);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(manager).getNotification(42) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Notification notification = shadowOf(manager).getNotification(42);
        assertNotNull(notification);
        assertEquals("New themes", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ten new themes are in the store.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
