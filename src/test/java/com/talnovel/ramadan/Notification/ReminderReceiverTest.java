/*
 * Sends each reminder receiver the explicit broadcast its alarm would deliver and checks the
 * notification it posts. The Sehri one is looked up under id 201 and the Iftar one under 301. Each
 * must sit on its own channel and carry its own title. The channels are created first because the
 * test builds the manager state that the alarm page would otherwise have set up.
 */
package com.talnovel.ramadan.Notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J18: the Sehri and Iftar reminders, once their alarm fires, are posted on their own channels. */
@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {

    @Test
    public void remindersPostOnTheirChannels() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // AlarmActivity creates these channels when it schedules the reminders.
        manager.createNotificationChannel(new NotificationChannel("my_noti_sehri", "my_noti_cnl", NotificationManager.IMPORTANCE_DEFAULT));
        manager.createNotificationChannel(new NotificationChannel("my_noti_ifter", "my_noti_cnl", NotificationManager.IMPORTANCE_DEFAULT));

        // The alarms deliver these explicit broadcasts (request codes 201 and 301).
        app.sendBroadcast(new Intent(app, NotificationReciverSehri.class));
        app.sendBroadcast(new Intent(app, NotificationReciverIfter.class));
        // sendBroadcast only queues delivery, so idling the main looper runs both receivers before
        // the manager is read.
        shadowOf(Looper.getMainLooper()).idle();

        // A missing notification here would make the assertions below fail with a
        // NullPointerException rather than an assertion message.
        Notification sehri = shadowOf(manager).getNotification(201);
        Notification ifter = shadowOf(manager).getNotification(301);
        assertEquals("my_noti_sehri", sehri.getChannelId());
        assertEquals("Sehri Reminder", shadowOf(sehri).getContentTitle());
        assertEquals("my_noti_ifter", ifter.getChannelId());
        assertEquals("Iftar Reminder", shadowOf(ifter).getContentTitle());
    }
}
