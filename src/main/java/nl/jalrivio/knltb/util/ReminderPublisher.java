package nl.jalrivio.knltb.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms ReminderHelper schedules and posts the notification they carry.
 */
public class ReminderPublisher extends BroadcastReceiver {

    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        if (notification == null) {
            return;
        }
        // One notification per reminder type, as there is one alarm per type; the item id tags it.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(intent.getStringExtra(ReminderHelper.ITEM_ID),
                intent.getIntExtra(ReminderHelper.REMINDER_TYPE, 0), notification);
    }
}
