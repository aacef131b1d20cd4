package com.belvitor.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belvitor.receiver.LockScreenReceiver;
import com.belvitor.receiver.RestartReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The lock-screen receiver. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverJobTest {

    @Test
    public void lockScreenReceiverSchedulesTheRestart() {
        Context context = RuntimeEnvironment.getApplication();
        LockScreenReceiver receiver = new LockScreenReceiver();
        // Registered at run time (it unregisters itself).
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        receiver.onReceive(context, new Intent(Intent.ACTION_SCREEN_OFF));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RestartReceiver.class.getName(), restart.getComponent().getClassName());
        assertEquals("com.kika.keyboard.RESTART_APP", restart.getAction());
    }
}
