/*
 * Handles the general prayer-time alarm with fixed text and no timetable lookup. It wakes the
 * screen, prepares the Stop Alarm and AlarmSound PendingIntents, starts AlarmSoundService, posts a
 * full-screen alarm notification and then a second, plainer one. Finally it releases the wake
 * lock. The PendingIntent fields are set in onReceive before createNotification reads them, so
 * stopAlarm and the getActivity calls must come before the notification is built.
 */
package com.talnovel.ramadan.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.talnovel.ramadan.R;

public class AlarmReciver extends BroadcastReceiver {
    Context context;
    String msg = "333";
    MediaPlayer mp;

    /**
     * Separate channel id from AlarmMagrib's, though both channels carry the visible name "Alarm
     * Channel".
     */
    private static final String CHANNEL_ID = "my_noti";
    private PendingIntent pIntent;
    private PendingIntent fullScreenPendingIntent;

    private PowerManager.WakeLock wakeLock;
    private PendingIntent stopAlarmPendingIntent;


    @Override
    public void onReceive(Context context, Intent intent) {

        // Awaken screen
        awakeScreen(context);

        //stop action
        stopAlarm(context);


        SharedPreferences sharedPreferences = context.getSharedPreferences("authToken", Context.MODE_PRIVATE);

        String fajrShare_time = sharedPreferences.getString("fajrShare_time", "555");


        // Same target, request code and Intent as in AlarmMagrib, so both receivers end up sharing
        // one PendingIntent for AlarmSound.
        Intent alam_activity = new Intent(context, AlarmSound.class);
        alam_activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.pIntent = PendingIntent.getActivity(context, 0, alam_activity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent fullScreenIntent2 = new Intent(context, AlarmSound.class);
        fullScreenIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.fullScreenPendingIntent = PendingIntent.getActivity(context, 0, fullScreenIntent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        createNotificationChannel(context);
        // Posts the full alarm as id 1; the branch below then adds a second notification under a
        // different id.
        createNotification(context);
        // On API 26 and later this posts id 200 on the same high-importance channel with only an
        // icon and a tap action; before that, id 0 gets a title, text and DEFAULT_ALL, so sound,
        // vibration and lights come from system defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.prayer_time)
                    .setContentIntent(pIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(200, builder.build());
        } else {
            Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.prayer_time)
                    .setContentTitle("Prayer Time Alart")
                    .setContentText("Prayer Time. Please perform prayer")
                    .setContentIntent(pIntent) // Set the intent to open on notification tap
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .build();
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(0, notification);
        }
        Log.d("AlarmAlarm", "alarm");

        //remove wake logs once the notifications are posted
        releaseWakeLock();

    }
    /**
     * The channel must exist before notify on API 26 and later; on older versions the priorities
     * set on the builders decide how the notifications show.
     */
    private void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Alarm Channel",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Starts the sound service and then posts id 1, the same id AlarmMagrib uses, so the later
     * alarm's notification replaces the earlier one; the full-screen intent opens AlarmSound over
     * the lock screen.
     */
    private void createNotification(Context context) {

        startAlarmService(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.prayer_time)
                .setContentTitle("Prayer Time Alart")
                .setContentText("Prayer Time. Please perform prayer")
                .setContentIntent(pIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{0, 500, 500})
                .setFullScreenIntent(fullScreenPendingIntent, true)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .addAction(R.drawable.admob_close_button_black_circle_white_cross, "Stop Alarm", stopAlarmPendingIntent)
                .setAutoCancel(true);

        // Build the notification
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Check for POST_NOTIFICATIONS permission before showing the notification
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            Log.d("checkLAlaradsa", "POST_NOTIFICATIONS permission not granted");
        }
        notificationManager.notify(1, builder.build());

    }

    /**
     * The 3000 ms timeout frees the lock if onReceive stops early; ON_AFTER_RELEASE keeps the
     * screen lit a little after release.
     */
    private void awakeScreen(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE,
                "MyApp::MyWakeLockTag");
        wakeLock.acquire(3000);  // Wake up the device for 3000 ms
    }

    private void releaseWakeLock() {
        // The lock may already have timed out, and releasing a lock no longer held throws, hence
        // the isHeld check.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Only builds the PendingIntent; nothing is sent until the user taps Stop Alarm on the
     * notification.
     */
    private void stopAlarm(Context context) {

        Intent intent = new Intent(context, StopAlarmReceiver.class);

        stopAlarmPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    /**
     * A start while the service is already running reaches only its onStartCommand, so the sound
     * and the 30-second timer are not restarted.
     */
    private void startAlarmService(Context context) {
        Intent serviceIntent = new Intent(context, AlarmSoundService.class);
        context.startService(serviceIntent);
    }

}
