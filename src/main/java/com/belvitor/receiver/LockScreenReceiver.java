/*
 * One-shot receiver. On a screen-off broadcast it schedules a restart broadcast two seconds ahead
 * and then kills its own process. For any other action it only unregisters itself.
 */
package com.belvitor.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

public class LockScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent maps to the empty string, which matches no action, so only the unregister
        // call runs.
        String action = intent == null ? "" : intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            restartApp(context);
        }
        context.unregisterReceiver(this);
    }

    private void restartApp(Context context) {
        Intent intent = new Intent(context, RestartReceiver.class);
        intent.setAction("com.kika.keyboard.RESTART_APP");
        PendingIntent restartIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Wall-clock time plus 2000 ms with RTC_WAKEUP, so the alarm can wake the device and
            // deliver RESTART_APP to RestartReceiver after this process has ended.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2 * 1000L, restartIntent);
        }
        // The alarm is set first because the process ends here, so the unregister call back in
        // onReceive is not reached on this path.
        Process.killProcess(Process.myPid());
    }
}
