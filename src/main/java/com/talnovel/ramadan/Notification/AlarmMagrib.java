/*
 * Posts the Maghrib alarm when its broadcast arrives. It wakes the screen, reads this month's
 * stored prayer timetable from the "authToken" preferences and formats today's times in 12- or
 * 24-hour style through CheckData. It then starts AlarmSoundService and posts a full-screen
 * notification that opens AlarmSound. onReceive fills the PendingIntent fields before
 * createNotification reads them, so stopAlarm and the two getActivity calls must run before the
 * notification is built. A parse failure only leaves the times empty; the alarm still goes off,
 * and the wake lock is released at the end.
 */
package com.talnovel.ramadan.Notification;

import android.Manifest;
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

import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmMagrib extends BroadcastReceiver {
    Context context;
    String msg = "333";
    MediaPlayer mp;

    /**
     * Channel id for this receiver only; AlarmReciver registers a different id, so the two alarms
     * appear as separate channels in system settings.
     */
    private static final String CHANNEL_ID = "my_noti_maghrib";
    /**
     * These PendingIntent fields carry state from onReceive into createNotification within one
     * call; each is null until onReceive assigns it.
     */
    private PendingIntent pIntent;
    private PendingIntent fullScreenPendingIntent;

    /**
     * Held from awakeScreen until releaseWakeLock runs or its 3000 ms timeout lapses, whichever
     * comes first.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Built by stopAlarm and attached to the Stop Alarm action in createNotification; if stopAlarm
     * had not run first, the action would get null.
     */
    private PendingIntent stopAlarmPendingIntent;


    @Override
    public void onReceive(Context context, Intent intent) {

        // Awaken screen
        awakeScreen(context);

        //stop action
        stopAlarm(context);

        // Today's date in the device's default time zone picks both the month's stored timetable
        // and today's row inside it.
        Calendar calendar = Calendar.getInstance();
        int dayNumber = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1-based month used in the key: in
        // March the key is "salatObject3" followed by the year digits.
        int monthNumber = calendar.get(Calendar.MONTH) + 1;
        int yearNumber = calendar.get(Calendar.YEAR);


        // Each stays an empty string if parsing fails; only magribTime and magribEndTime are
        // passed on to the notification.
        String imsakTime = "", sunriseTime = "",
                fajrTime = "", dhuhrTime = "", asrTime = "",
                sunsetTime = "", magribTime = "", magribEndTime = "", ishaTime = "";
        JSONObject hijriObject = null, ar_dateObj = null, en_dateObj = null;

        CheckData checkData = new CheckData();
        // Same preference file that AlarmReciver opens; the timetable is kept under one key per
        // month and year, and the null default means nothing is stored for it.
        SharedPreferences sharedPreferences = context.getSharedPreferences("authToken", Context.MODE_PRIVATE);

        String fajrShare_time = sharedPreferences.getString("fajrShare_time", "555");
        String salatData = sharedPreferences.getString("salatObject" + monthNumber + yearNumber, null);
        // Any value other than "24", including the default "12", sends every conversion below to
        // the 12-hour helpers.
        String time_24_12 = sharedPreferences.getString("time24or12", "12");
        // Both strings are parsed with Integer.valueOf below and used as the offsets handed to
        // CheckData's Sub and Add helpers.
        String strSheri = sharedPreferences.getString("strSheri", "10");
        String strIftar = sharedPreferences.getString("strIftar", "0");

        JSONObject jsonObject = null;
        try {

            jsonObject = new JSONObject(salatData);

            // The "data" array holds one object per day of the month, each with its own "timings"
            // and "date" objects.
            JSONArray dataArray = jsonObject.getJSONArray("data");

            //get  prayers time corresponding to the index
            JSONObject timingsObject = null;
            JSONObject dateObject = null;

            try {
                // Row 0 is day 1, so the index is DAY_OF_MONTH - 1. A missing index throws
                // JSONException, which the catch below absorbs, leaving timingsObject and the date
                // objects null.
                JSONObject dayObject = dataArray.getJSONObject(dayNumber - 1);
                timingsObject = dayObject.getJSONObject("timings");
                dateObject = dayObject.getJSONObject("date");
                hijriObject = dateObject.getJSONObject("hijri");
                ar_dateObj = hijriObject.getJSONObject("weekday");
                // The returned object is not kept, but a missing "meta" still throws here, which
                // leaves en_dateObj null while the objects read before it stay set.
                dayObject.getJSONObject("meta");
                en_dateObj = dateObject.getJSONObject("gregorian").getJSONObject("weekday");
            } catch (JSONException e) {

                e.printStackTrace();
            }

            // From this first block, magribEndTime is the value that reaches the notification; the
            // block below assigns the other variables again.
            if (time_24_12.equals("24")) {
                imsakTime = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Fajr", timingsObject), Integer.valueOf(strSheri));
                sunriseTime = checkData.timeConvertIn24Add(checkData.jsonCheckDataNullReturn("Maghrib", timingsObject), Integer.valueOf(strIftar));
                // End time shown in the notification: the Maghrib value shifted by 20 through the
                // Add helper, in the same hour style as the start time.
                magribEndTime = checkData.timeConvertIn24Add(checkData.jsonCheckDataNullReturn("Maghrib", timingsObject), 20);
            } else {
                imsakTime = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Fajr", timingsObject), Integer.valueOf(strSheri));
                sunriseTime = checkData.timeConvertIn24to12hAdd(checkData.jsonCheckDataNullReturn("Maghrib", timingsObject), Integer.valueOf(strIftar));
                magribEndTime = checkData.timeConvertIn24to12hAdd(checkData.jsonCheckDataNullReturn("Maghrib", timingsObject), 20);
            }

            // Offsets for the shifted assignments just below; each of those variables is assigned
            // again a few lines later from the plain conversion, and that later value is what it
            // holds afterwards.
            int sof_mag = 20, juhur_asr = 20, fog_imsak = 10;

            if (time_24_12.equals("24")) {

                magribTime = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Maghrib", timingsObject), sof_mag);
                asrTime = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Asr", timingsObject), juhur_asr);
                sunriseTime = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Sunrise", timingsObject), fog_imsak);
                fajrTime = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Fajr", timingsObject));
                sunriseTime = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunrise", timingsObject));
                dhuhrTime = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Dhuhr", timingsObject));
                asrTime = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Asr", timingsObject));
                sunsetTime = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunset", timingsObject));
                // Final magribTime is the unshifted Maghrib value in 24-hour form, and it is the
                // start time shown in the notification.
                magribTime = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Maghrib", timingsObject));
                ishaTime = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Isha", timingsObject));

                String readable, hijri, en, ar;

                readable = checkData.jsonCheckDataNullReturn("readable", dateObject);
                hijri = checkData.jsonCheckDataNullReturn("date", hijriObject);
                en = checkData.jsonCheckDataNullReturn("en", en_dateObj);
                ar = checkData.jsonCheckDataNullReturn("ar", ar_dateObj);

            } else {

                magribTime = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Maghrib", timingsObject), sof_mag);
                asrTime = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Asr", timingsObject), juhur_asr);
                sunriseTime = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Sunrise", timingsObject), fog_imsak);
                fajrTime = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Fajr", timingsObject));
                sunriseTime = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunrise", timingsObject));
                dhuhrTime = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Dhuhr", timingsObject));
                asrTime = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Asr", timingsObject));
                sunsetTime = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunset", timingsObject));
                // Final magribTime in 12-hour form, again unshifted, which the notification shows
                // as the start.
                magribTime = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Maghrib", timingsObject));
                ishaTime = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Isha", timingsObject));

                String readable, hijri, en, ar;

                readable = checkData.jsonCheckDataNullReturn("readable", dateObject);
                hijri = checkData.jsonCheckDataNullReturn("date", hijriObject);
                en = checkData.jsonCheckDataNullReturn("en", en_dateObj);
                ar = checkData.jsonCheckDataNullReturn("ar", ar_dateObj);
            }

        } catch (JSONException | NullPointerException e) {
            // A JSONException, or no timings stored (null), does not stop the alarm here. The
            // notification below is still posted with whatever times were filled in.
            e.printStackTrace();
        }


        // Both intents target AlarmSound with request code 0 and an equal Intent, so Android
        // returns one shared PendingIntent for them, the same one AlarmReciver builds;
        // FLAG_IMMUTABLE is required when targeting Build.VERSION_CODES.S and later.
        Intent alam_activity = new Intent(context, AlarmSound.class);
        // NEW_TASK is needed to start an activity from a receiver's non-activity context, and
        // CLEAR_TASK clears the task it launches into, so AlarmSound opens alone.
        alam_activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.pIntent = PendingIntent.getActivity(context, 0, alam_activity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent fullScreenIntent2 = new Intent(context, AlarmSound.class);
        fullScreenIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.fullScreenPendingIntent = PendingIntent.getActivity(context, 0, fullScreenIntent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // On API 26 and later a notification posted to a channel that does not exist is not shown,
        // so the channel is created first; creating it again on later alarms keeps the user's
        // settings for it.
        createNotificationChannel(context);
        // Passes the unshifted Maghrib time as start and the shifted value as end; both are empty
        // strings if the timetable could not be read.
        createNotification(context, magribTime, magribEndTime);
        //remove wake logs once the alarm is posted
        releaseWakeLock();


    }

    /**
     * Runs only from API 26, since older versions have no channels and rely on the builder's
     * priority; IMPORTANCE_HIGH lets the notification appear as heads-up and use its full-screen
     * intent.
     */
    private void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Alarm Channel",
                    NotificationManager.IMPORTANCE_HIGH
            );
            // Full notification content is shown on the lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Starts the sound service before posting notification id 1; AlarmReciver also posts id 1, so
     * whichever alarm fires later replaces the other's notification.
     */
    private void createNotification(Context context, String start, String end) {
        startAlarmService(context);
        // With high priority and the alarm category, the full-screen intent lets the system launch
        // AlarmSound directly when the device is locked or idle, otherwise it shows heads-up; Stop
        // Alarm fires the StopAlarmReceiver broadcast, and auto-cancel removes the notification on
        // tap.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.prayer_time)
                .setContentTitle("Maghrib Salat Time Alart")
                .setContentText("Today Maghrib Salat Start From " + start + ", End " + end)
                .setContentIntent(pIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{0, 500, 500})
                .setFullScreenIntent(fullScreenPendingIntent, true)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .addAction(R.drawable.admob_close_button_black_circle_white_cross, "Stop Alarm", stopAlarmPendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Check for POST_NOTIFICATIONS permission before showing the notification
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            Log.d("checkLAlaradsa", "POST_NOTIFICATIONS permission not granted");
        }

        notificationManager.notify(1, builder.build());

    }

    /**
     * SCREEN_BRIGHT_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on at once, and
     * ON_AFTER_RELEASE keeps it lit briefly after release; the 3000 ms timeout frees the lock even
     * if releaseWakeLock is never reached.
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
        // The timed lock may already have lapsed, and releasing a lock that is no longer held
        // throws, so isHeld is checked first.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Builds but does not send the broadcast fired by the Stop Alarm button; request code 0 and an
     * equal Intent make it the same PendingIntent that AlarmReciver builds.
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
     * AlarmSoundService starts sound and vibration in its onCreate; if the service is already
     * running, only its onStartCommand runs and the playing sound carries on.
     */
    private void startAlarmService(Context context) {
        Intent serviceIntent = new Intent(context, AlarmSoundService.class);
        context.startService(serviceIntent);
    }

}
