package com.talnovel.ramadan.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import androidx.core.app.NotificationManagerCompat;

/**
 * Target of the "Stop Alarm" action and of AlarmSound's buttons. It stops AlarmSoundService and
 * its azan, and removes the alarm notification, which every Alarm* receiver posts with id 1.
 */
public class StopAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, AlarmSoundService.class));

        // The player is static, so the azan stops at once even before the service is destroyed.
        MediaPlayer mediaPlayer = AlarmSoundService.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            AlarmSoundService.mediaPlayer = null;
        }

        NotificationManagerCompat.from(context).cancel(1);
    }
}
