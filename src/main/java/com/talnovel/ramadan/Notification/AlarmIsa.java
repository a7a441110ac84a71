/*
 * Raises the Isha prayer alarm on its broadcast. It wakes the screen for a few seconds, looks up
 * today's entry in the cached monthly prayer-time JSON, and shows Isha's start with a fixed end of
 * midnight's last minute in a full-screen, high-priority notification, while a separate service
 * plays the sound. onReceive sets the stop-action, tap and full-screen PendingIntent fields before
 * calling createNotification, which reads them. If the stored data cannot be read, the alarm still
 * fires: the start is empty and the end is left blank, because the fixed end is assigned inside
 * the same try.
 */
package com.talnovel.ramadan.Notification;

import android.annotation.SuppressLint;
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

import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmIsa extends BroadcastReceiver {
    MediaPlayer mp;
    String msg = "333";
    Context context;
    private PendingIntent stopAlarmPendingIntent;
    private PendingIntent contentIntent;
    private PendingIntent fullScreenPendingIntent;
    /**
     * Separate from the Fajr channel ID, so Isha alarm settings can be changed on their own on
     * Android 8+.
     */
    private static final String CHANNEL_ID = "my_noti_isha";
    /**
     * Taken at the start of onReceive and released after the post, or by its 3-second timeout if
     * that comes sooner.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Wake lock
        awakeScreen(context);
        // The Stop Alarm PendingIntent must be ready before createNotification adds the action
        // that uses it.
        stopAlarm(context);

        Calendar calendar = Calendar.getInstance();

        int cDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Zero-based month plus one; in December 2024 the preference key read below becomes
        // "salatObject122024".
        int cMonth = calendar.get(Calendar.MONTH) + 1;
        int cYear = calendar.get(Calendar.YEAR);

        CheckData checkData = new CheckData();
        SharedPreferences sharedPreferences = context.getSharedPreferences("authToken", Context.MODE_PRIVATE);
        sharedPreferences.getString("fajrShare_time", "555");
        // A month with no saved entry yields null here, which is handed to the JSONObject
        // constructor inside the outer try.
        String salatObjectData = sharedPreferences.getString("salatObject" + cMonth + cYear, null);
        // Only the exact value "24" picks the 24-hour branch; the default "12" and any other value
        // pick 12-hour output.
        String time24or12 = sharedPreferences.getString("time24or12", "12");

        // Parsed with Integer.valueOf as offsets for the Fajr and Maghrib converters; the defaults
        // are "10" and "0".
        String strSheri = sharedPreferences.getString("strSheri", "10");
        String strIftar = sharedPreferences.getString("strIftar", "0");

        // Starting at null lets these be used after the inner try even if a lookup there stops
        // partway.
        JSONObject jsonObject, timings = null, date = null, hijriObject = null, gregorianObject, weekdayObject = null, hijriWeekdayObject = null;
        String startTime = "", endTime = "";

        // JSONException or NullPointerException here jumps straight to the catch, so startTime and
        // endTime both keep "".
        try {
            jsonObject = new JSONObject(salatObjectData);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            try {
                // Row 0 is day 1, so today is DAY_OF_MONTH - 1. A failed lookup leaves the later
                // objects null, and they are still handed to CheckData.
                JSONObject objectToDay = jsonArray.getJSONObject(cDay - 1);

                timings = objectToDay.getJSONObject("timings");
                date = objectToDay.getJSONObject("date");
                hijriObject = date.getJSONObject("hijri");
                hijriWeekdayObject = hijriObject.getJSONObject("weekday");
                objectToDay.getJSONObject("meta");

                gregorianObject = date.getJSONObject("gregorian");
                weekdayObject = gregorianObject.getJSONObject("weekday");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Both branches run the same conversions in different formats; only startTime and
            // endTime are used afterwards.
            if (time24or12.equals("24")) {
                checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Fajr",timings),Integer.valueOf(strSheri));
                checkData.timeConvertIn24Add(checkData.jsonCheckDataNullReturn("Maghrib",timings),Integer.valueOf(strIftar));
                // Isha's end is a fixed string rather than a converted entry; it is set only when
                // this branch is reached.
                endTime = "23:59";

                checkData.timeConvertIn24Add(checkData.jsonCheckDataNullReturn("Maghrib",timings),20);
                checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Maghrib",timings),20);
                checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Asr",timings),20);
                checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Sunrise",timings),10);
                checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Fajr",timings));
                checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunrise",timings));
                checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Dhuhr",timings));
                checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Asr",timings));
                checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunset",timings));
                checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Maghrib",timings));
                // The Isha entry converted unchanged becomes the start shown in the notification.
                startTime = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Isha",timings));

            }else {
                checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Fajr",timings),Integer.valueOf(strSheri));
                checkData.timeConvertIn24to12hAdd(checkData.jsonCheckDataNullReturn("Maghrib",timings),Integer.valueOf(strIftar));
                checkData.timeConvertIn24to12hAdd(checkData.jsonCheckDataNullReturn("Maghrib",timings),20);
                checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Maghrib",timings),20);
                checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Asr",timings),20);
                checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Sunrise",timings),10);
                checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Fajr",timings));
                checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunrise",timings));
                checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Dhuhr",timings));
                checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Asr",timings));
                checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunset",timings));
                checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Maghrib",timings));
                // In 12-hour mode, the Isha start comes from the to12h converter and the end is
                // the fixed "11:59 PM".
                startTime = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Isha",timings));
                endTime = "11:59 PM";
            }

            checkData.jsonCheckDataNullReturn("readable",date);
            checkData.jsonCheckDataNullReturn("date",hijriObject);
            checkData.jsonCheckDataNullReturn("en",weekdayObject);
            checkData.jsonCheckDataNullReturn("ar",hijriWeekdayObject);

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }




        Intent alarmSoundIntent = new Intent(context, AlarmSound.class);
        alarmSoundIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // NEW_TASK lets the AlarmSound activity start from a receiver context; CLEAR_TASK clears
        // its existing task first.
        contentIntent = PendingIntent.getActivity(context, 0, alarmSoundIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent fullScreenIntent = new Intent(context, AlarmSound.class);
        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // With the same target and request code 0 as contentIntent, this resolves to the same
        // PendingIntent; FLAG_IMMUTABLE is mandatory for apps targeting Android 12 and later.
        fullScreenPendingIntent = PendingIntent.getActivity(context, 0, fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // Must run before notify on Android 8+, where posts to an unknown channel are dropped.
        createNotificationChannel(context);

        // After a parsing failure both strings are empty, giving "Start From , End ".
        createNotification(context,startTime,endTime);
        // Drops the wake lock once the notification is out; the 3-second timeout covers the case
        // where it is not released here.
        releaseWakeLock();


    }

    // Create notification channel
    private void createNotificationChannel(Context context) {
        // Notification channels exist from API 26; older versions rely on the builder's priority
        // and vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an already existing channel ID again does not override importance or other
            // settings the user changed.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Alarm Channel", NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    // Create notification
    @SuppressLint("MissingPermission")
    private void createNotification(Context context,String start,String stop) {


        // The sound service is started before the notification is built and posted, so playback
        // begins regardless of the post.
        startAlarmService(context);
        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.prayer_time)
                .setContentTitle("Isha Salat Time Alart")
                .setContentText("Today Isha Salat Start From "+start+", End "+stop)

                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{0, 500, 500})
                .setFullScreenIntent(fullScreenPendingIntent, true)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .addAction(R.drawable.admob_close_button_black_circle_white_cross, "Stop Alarm", stopAlarmPendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        // This check only writes a log line; the notify call below runs whether or not the
        // permission is granted.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            Log.d("checkLAlaradsa", "POST_NOTIFICATIONS permission not granted");

        }

        // Id 1 is shared with the Fajr receiver, so a new post from either replaces a
        // still-visible one. Auto-cancel clears it on tap, and the vibrate pattern means 0 ms
        // delay, 500 ms on, 500 ms off.
        notificationManagerCompat.notify(1, builder.build());


    }

    /**
     * ACQUIRE_CAUSES_WAKEUP lights the screen when the lock is acquired, ON_AFTER_RELEASE delays
     * turning it off after release, and the timeout limits holding to 3 seconds.
     */
    private void awakeScreen(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "MyApp::MyWakeLockTag");
        wakeLock.acquire(3000); // Wake screen for 3 seconds
    }

    private void releaseWakeLock() {
        // Checking isHeld avoids the exception release() throws when the timeout has already freed
        // the lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Creates the broadcast PendingIntent to StopAlarmReceiver for the Stop Alarm button; it does
     * not stop anything itself.
     */
    private void stopAlarm(Context context) {
        Intent stopIntent = new Intent(context, StopAlarmReceiver.class);
        stopAlarmPendingIntent = PendingIntent.getBroadcast(context, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void startAlarmService(Context context) {
        Intent serviceIntent = new Intent(context, AlarmSoundService.class);
        // Playback lives in AlarmSoundService; no reference is kept here after it is started.
        context.startService(serviceIntent); // Start sound service
    }


}
