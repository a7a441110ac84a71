/*
 * Raises the Fajr prayer alarm when its broadcast arrives. It briefly wakes the screen, reads
 * today's row from the month's prayer-time JSON kept in SharedPreferences, and turns that row into
 * a start and an end time. It then starts the alarm sound service and posts a high-priority
 * full-screen notification. onReceive fixes the order: wake lock and stop-action PendingIntent
 * first, then the JSON lookup, then the tap and full-screen PendingIntents, then the channel, the
 * notification and the wake-lock release. The three PendingIntent fields are written in onReceive
 * and read in createNotification, so they must exist before it runs.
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

public class AlarmFajor extends BroadcastReceiver {
    MediaPlayer mp;
    String msg = "333";
    Context context;
    private PendingIntent stopAlarmPendingIntent;
    private PendingIntent contentIntent;
    private PendingIntent fullScreenPendingIntent;
    /**
     * Differs from the Isha receiver's ID, so on Android 8+ each prayer alarm has its own
     * user-adjustable channel.
     */
    private static final String CHANNEL_ID = "my_noti_fajr";
    /**
     * Held from the start of onReceive until the notification is posted, or until its 3-second
     * timeout, whichever comes first.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Wake lock
        awakeScreen(context);
        // Runs first so stopAlarmPendingIntent is set by the time createNotification attaches the
        // Stop Alarm action.
        stopAlarm(context);

        Calendar calendar = Calendar.getInstance();

        int cDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so +1 gives 1 to 12; for March 2025 the key read below is
        // "salatObject32025".
        int cMonth = calendar.get(Calendar.MONTH) + 1;
        int cYear = calendar.get(Calendar.YEAR);

        CheckData checkData = new CheckData();
        SharedPreferences sharedPreferences = context.getSharedPreferences("authToken", Context.MODE_PRIVATE);
        sharedPreferences.getString("fajrShare_time", "555");
        // Defaults to null when this month has no stored entry; that null goes into the JSONObject
        // constructor inside the outer try.
        String salatObjectData = sharedPreferences.getString("salatObject" + cMonth + cYear, null);
        // Any value other than "24", including the default "12", selects the 12-hour branch below.
        String time24or12 = sharedPreferences.getString("time24or12", "12");

        // Kept as strings and parsed with Integer.valueOf when passed as offsets to the Fajr and
        // Maghrib converters; the defaults are "10" and "0".
        String strSheri = sharedPreferences.getString("strSheri", "10");
        String strIftar = sharedPreferences.getString("strIftar", "0");

        // The null starting values let these names be used after the inner try even when a lookup
        // there throws partway.
        JSONObject jsonObject, timings = null, date = null, hijriObject = null, gregorianObject, weekdayObject = null, hijriWeekdayObject = null;
        String startTime = "", endTime = "";

        // A JSONException from parsing or from a missing "data" array, or a NullPointerException,
        // skips every conversion below and leaves startTime and endTime as "".
        try {
            jsonObject = new JSONObject(salatObjectData);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            try {
                // Row 0 is day 1, so today is DAY_OF_MONTH - 1. If any lookup here fails,
                // the objects after it stay null and are still passed to CheckData below.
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

            // Both branches make the same calls and differ only in output format; in each, only
            // endTime and startTime reach the notification.
            if (time24or12.equals("24")) {
                checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Fajr",timings),Integer.valueOf(strSheri));
                checkData.timeConvertIn24Add(checkData.jsonCheckDataNullReturn("Maghrib",timings),Integer.valueOf(strIftar));
                checkData.timeConvertIn24Add(checkData.jsonCheckDataNullReturn("Maghrib",timings),20);
                checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Maghrib",timings),20);
                checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Asr",timings),20);
                // The Fajr end shown to the user is the Sunrise entry run through the subtracting
                // converter with 10, while the start is the Fajr entry converted unchanged.
                endTime = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Sunrise",timings),10);

                startTime = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Fajr",timings));
                checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunrise",timings));
                checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Dhuhr",timings));
                checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Asr",timings));
                checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunset",timings));
                checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Maghrib",timings));
                checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Isha",timings));

            }else {
                // The 12-hour converters take the same entries and offsets as the 24-hour branch
                // above.
                checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Fajr",timings),Integer.valueOf(strSheri));
                checkData.timeConvertIn24to12hAdd(checkData.jsonCheckDataNullReturn("Maghrib",timings),Integer.valueOf(strIftar));
                checkData.timeConvertIn24to12hAdd(checkData.jsonCheckDataNullReturn("Maghrib",timings),20);
                checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Maghrib",timings),20);
                checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Asr",timings),20);
                endTime = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Sunrise",timings),10);

                startTime = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Fajr",timings));
                checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunrise",timings));
                checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Dhuhr",timings));
                checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Asr",timings));
                checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunset",timings));
                checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Maghrib",timings));
                checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Isha",timings));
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
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK drops any
        // existing task for it first.
        contentIntent = PendingIntent.getActivity(context, 0, alarmSoundIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent fullScreenIntent = new Intent(context, AlarmSound.class);
        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Same component and request code 0 as contentIntent, so the system returns the same
        // PendingIntent; FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
        fullScreenPendingIntent = PendingIntent.getActivity(context, 0, fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // On Android 8+ a post to a channel that does not exist is dropped, so the channel is
        // created before notifying.
        createNotificationChannel(context);

        // If parsing failed, both strings are empty and the text reads "Start From , End ".
        createNotification(context,startTime,endTime);
        // Releases the lock once the post is done; otherwise the 3-second timeout set in
        // awakeScreen ends it.
        releaseWakeLock();


    }

    // Create notification channel
    private void createNotificationChannel(Context context) {
        // Channels exist only from API 26; below that, the builder's own priority and vibration
        // apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel ID on later alarms does not reset importance or
            // other settings the user changed.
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


        // The sound service starts before the notification is built, so the sound does not depend
        // on the post being shown.
        startAlarmService(context);
        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.prayer_time)
                .setContentTitle("Fajr Salat Time Alart")
                .setContentText("Today Fajr Salat Start From "+start+", End "+stop)

                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{0, 500, 500})
                .setFullScreenIntent(fullScreenPendingIntent, true)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .addAction(R.drawable.admob_close_button_black_circle_white_cross, "Stop Alarm", stopAlarmPendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        // The check only logs; notify below is called either way.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            Log.d("checkLAlaradsa", "POST_NOTIFICATIONS permission not granted");

        }

        // Fixed id 1 is also used by the Isha receiver, so a new post from either replaces the one
        // still shown. setAutoCancel removes it on tap, and the vibrate pattern means no delay,
        // 500 ms on, 500 ms off.
        notificationManagerCompat.notify(1, builder.build());


    }

    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, ON_AFTER_RELEASE keeps it
     * lit briefly after release, and acquire(3000) caps holding at 3 seconds.
     */
    private void awakeScreen(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "MyApp::MyWakeLockTag");
        wakeLock.acquire(3000); // Wake screen for 3 seconds
    }

    private void releaseWakeLock() {
        // isHeld keeps release() from throwing after the 3-second timeout has already let the lock
        // go.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Only prepares the broadcast PendingIntent to StopAlarmReceiver used by the Stop Alarm
     * action; nothing is stopped here.
     */
    private void stopAlarm(Context context) {
        Intent stopIntent = new Intent(context, StopAlarmReceiver.class);
        stopAlarmPendingIntent = PendingIntent.getBroadcast(context, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void startAlarmService(Context context) {
        Intent serviceIntent = new Intent(context, AlarmSoundService.class);
        // AlarmSoundService handles playback; this receiver keeps no reference to it after
        // starting it.
        context.startService(serviceIntent); // Start sound service
    }


}
