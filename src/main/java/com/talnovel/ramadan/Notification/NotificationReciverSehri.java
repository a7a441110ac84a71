package com.talnovel.ramadan.Notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.talnovel.ramadan.MainActivity;
import com.talnovel.ramadan.R;

/**
 * Sehri reminder that AlarmActivity schedules for 22:30 under request code 201. It posts on the
 * "my_noti_sehri" channel, which AlarmActivity creates before scheduling.
 */
public class NotificationReciverSehri extends BroadcastReceiver {
    private final String channelId, title, text;
    private final int id;

    public NotificationReciverSehri() {
        this("my_noti_sehri", 201, "Sehri Reminder", "Don't forget to wake up for Sehri");
    }

    /** The Iftar reminder posts the same way on its own channel and id. */
    NotificationReciverSehri(String channelId, int id, String title, String text) {
        this.channelId = channelId;
        this.id = id;
        this.title = title;
        this.text = text;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, mainIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.prayer_time)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);

        // Ids 201 and 301 keep the reminders apart from the prayer alarms' id 1.
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
