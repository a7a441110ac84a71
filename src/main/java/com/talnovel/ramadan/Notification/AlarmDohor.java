/*
 * Handles the Dhuhr alarm broadcast: it turns the screen on briefly, reads the cached prayer-time
 * JSON for the current month from SharedPreferences, formats today's Dhuhr start and an end
 * derived from Asr in the user's 12- or 24-hour setting, and posts a high-priority alarm
 * notification. onReceive runs everything in a fixed order: the wake lock and the three
 * PendingIntent fields are set first because createNotification reads those fields, the channel is
 * created before posting, and the wake lock is released last. The notification starts
 * AlarmSoundService, opens the AlarmSound activity on tap or full screen, and offers a Stop Alarm
 * action that broadcasts to StopAlarmReceiver.
 */
package com.talnovel.ramadan.Notification;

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

/**
 * Instance fields carry state between the helper methods within one onReceive call rather than
 * passing it as arguments.
 */
public class AlarmDohor extends BroadcastReceiver {

    Context context;
    MediaPlayer mp;
    /**
     * Set by awakeScreen and read by releaseWakeLock, so both must run on the same instance.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * The same id names the channel in createNotificationChannel and the builder in
     * createNotification; on Android O and later a notification posted to a channel id that was
     * never created is not shown.
     */
    private static final String CHANNEL_ID = "my_noti_dhuhr";
    /**
     * Assigned in onReceive before createNotification uses it as the tap action; if that order
     * changes, the builder gets null.
     */
    private PendingIntent pIntent;
    /**
     * Filled by stopAlarm, which must run before createNotification adds the Stop Alarm action.
     */
    private PendingIntent stopAlarmPendingIntent;
    private PendingIntent fullScreenPendingIntent;
    String msg = "333";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Acquire the wake lock to turn on the screen
        awakeScreen(context);
        // Prepare the Stop Alarm action
        stopAlarm(context);

        Calendar mCal = Calendar.getInstance();
        int day = mCal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so January gives 1 here, matching the month part of the
        // cache key below.
        int month = mCal.get(Calendar.MONTH) + 1;
        int year = mCal.get(Calendar.YEAR);
        String dhuhr = "";
        String dhuhrEnd = "";
        CheckData checkData = new CheckData();
        SharedPreferences sharedPreferences = context.getSharedPreferences("authToken", Context.MODE_PRIVATE);
        String fajrKey = sharedPreferences.getString("fajrShare_time", "555");
        // The key joins month and year with no separator, so month 3 gives "salatObject3" followed
        // by the year digits. With no entry the value is null, and parsing it ends in the outer
        // catch.
        String salatObject = sharedPreferences.getString("salatObject" + month + year, null);
        // Only the exact text "24" selects the 24-hour branch; the default "12" and any other
        // value fall to the 12-hour branch.
        String time12to24 = sharedPreferences.getString("time24or12", "12");
        // This value and strIftarGet go through Integer.valueOf below, which throws
        // NumberFormatException on non-numeric text; neither catch here handles that exception.
        String strSheriGet = sharedPreferences.getString("strSheri", "10");
        String strIftarGet = sharedPreferences.getString("strIftar", "0");
        try {
            JSONObject jsonObject = new JSONObject(salatObject);
            JSONArray m_jArry = jsonObject.getJSONArray("data");
            JSONObject jsonObjectData = null;
            JSONObject jsonObjectTiming = null;
            JSONObject readable = null;
            JSONObject  date = null;
            JSONObject  en = null;
            JSONObject  ar = null;
            try {
                // The data array holds one entry per day of the month, day 1 at index 0, so day 15
                // reads index 14. A shorter array throws JSONException, which leaves this and
                // every later object null.
                jsonObjectData = m_jArry.getJSONObject(day - 1);
                jsonObjectTiming = jsonObjectData.getJSONObject("timings");
                readable = jsonObjectData.getJSONObject("date");
                date = readable.getJSONObject("hijri");
                ar = date.getJSONObject("weekday");
                // The result is discarded; the call only throws when "meta" is absent, which stops
                // parsing before en is read.
                jsonObjectData.getJSONObject("meta");
                en = readable.getJSONObject("gregorian").getJSONObject("weekday");
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs even when parsing stopped part way, with whatever was read so far
                if (time12to24.equals("24")) {
                    // The timing lookups below receive jsonObjectTiming even when it is still null
                    // after a parse failure.
                    String time1 = checkData.jsonCheckDataNullReturn("Fajr", jsonObjectTiming);
                    String sheriTime = checkData.timeConvertIn24Sub(time1, Integer.valueOf(strSheriGet));
                    String maghribTime = checkData.jsonCheckDataNullReturn("Maghrib", jsonObjectTiming);
                    String ifterTime = checkData.timeConvertIn24Add(maghribTime, Integer.valueOf(strIftarGet));
                    String openTime = checkData.timeConvertIn24Add(maghribTime, 20);
                    String closeTime = checkData.timeConvertIn24Sub(maghribTime, 20);
                    String asrTime = checkData.jsonCheckDataNullReturn("Asr", jsonObjectTiming);
                    // The Dhuhr end shown in the notification comes from the Asr timing passed to
                    // timeConvertIn24Sub with 20 as the offset, not from any Dhuhr field.
                    dhuhrEnd = checkData.timeConvertIn24Sub(asrTime, 20);
                    String fajrTime = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Sunrise", jsonObjectTiming), 10);

                    String fajr = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Fajr", jsonObjectTiming));
                    String sunrise = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunrise", jsonObjectTiming));
                    // The Dhuhr start shown in the notification is the raw Dhuhr timing converted
                    // by the 24-hour helper.
                    dhuhr = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Dhuhr", jsonObjectTiming));
                    String asr2 = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Asr", jsonObjectTiming));
                    String sunset = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunset", jsonObjectTiming));
                    String maghrib = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Maghrib", jsonObjectTiming));
                    String isha = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Isha", jsonObjectTiming));
                    String bangla_date = checkData.jsonCheckDataNullReturn("readable", readable);
                    String islamic1 = checkData.jsonCheckDataNullReturn("date", date);
                    String en_day = checkData.jsonCheckDataNullReturn("en", en);
                    String ar_day = checkData.jsonCheckDataNullReturn("ar", ar);
                } else {
                    String time1 = checkData.jsonCheckDataNullReturn("Fajr", jsonObjectTiming);
                    String sheriTime = checkData.timeConvertIn24to12hSub(time1, Integer.valueOf(strSheriGet));
                    String maghribTime = checkData.jsonCheckDataNullReturn("Maghrib", jsonObjectTiming);
                    String ifterTime = checkData.timeConvertIn24to12hAdd(maghribTime, Integer.valueOf(strIftarGet));
                    String openTime = checkData.timeConvertIn24to12hAdd(maghribTime, 20);
                    String closeTime = checkData.timeConvertIn24to12hSub(maghribTime, 20);
                    String asrTime = checkData.jsonCheckDataNullReturn("Asr", jsonObjectTiming);
                    // The 12-hour counterpart of the Asr-derived Dhuhr end, using the same offset
                    // of 20.
                    dhuhrEnd = checkData.timeConvertIn24to12hSub(asrTime, 20);
                    String fajrTime = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Sunrise", jsonObjectTiming), 10);

                    String fajr = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Fajr", jsonObjectTiming));
                    String sunrise = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunrise", jsonObjectTiming));
                    // The 12-hour counterpart of the Dhuhr start.
                    dhuhr = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Dhuhr", jsonObjectTiming));
                    String asr2 = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Asr", jsonObjectTiming));
                    String sunset = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunset", jsonObjectTiming));
                    String maghrib = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Maghrib", jsonObjectTiming));
                    String isha = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Isha", jsonObjectTiming));
                    String bangla_date = checkData.jsonCheckDataNullReturn("readable", readable);
                    String islamic1 = checkData.jsonCheckDataNullReturn("date", date);
                    String en_day = checkData.jsonCheckDataNullReturn("en", en);
                    String ar_day = checkData.jsonCheckDataNullReturn("ar", ar);

                }
            }
        } catch (JSONException | NullPointerException e) {
            // Malformed or missing cached JSON ends here and leaves dhuhr and dhuhrEnd as "", so
            // the notification text shows blank times.
            e.printStackTrace();
        }

        Intent alarmSoundIntent = new Intent(context, AlarmSound.class);
        alarmSoundIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE states mutability explicitly, which Android 12 and later require when
        // creating a PendingIntent.
        pIntent = PendingIntent.getActivity(context, 0, alarmSoundIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent notificationIntent = new Intent(context, AlarmSound.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // This intent targets the same activity with the same request code 0 as pIntent, and flags
        // are not part of Intent equality, so Android returns the same pending intent token for
        // both fields.
        fullScreenPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // Channel creation must come before posting so the notification has a channel to go to on
        // Android O and later.
        createNotificationChannel(context);
        // dhuhr and dhuhrEnd are still "" here when parsing failed before they were set.
        createNotification(context, dhuhr, dhuhrEnd);
        // Release the wake lock once the alarm is posted
        releaseWakeLock();

    }

    private void createNotificationChannel(Context context) {
        // Channels only exist from API 26, so older devices skip this and rely on the builder's
        // priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so
            // editing IMPORTANCE_HIGH here has no effect where the channel was already created.
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Alarm Channel",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * start and end are placed into the content text exactly as given, including empty strings.
     */
    private void createNotification(Context context, String start, String end) {
        // Start a service to play the sound in the background
        startAlarmService(context);

        // Build the notification with full-screen intent
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.prayer_time)
                .setContentTitle("Dhuhr Salat Time Alert")
                .setContentText("Today Dhuhr Salat starts from " + start +", ends "+ end)
                .setContentIntent(pIntent)  // Open the AlarmSound activity when notification is clicked
                .setPriority(NotificationCompat.PRIORITY_HIGH)  // Set high priority for heads-up
                .setVibrate(new long[]{0, 500, 500})  // Vibrate for alert
                .setFullScreenIntent(fullScreenPendingIntent, true)  // Launch full-screen activity
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .addAction(R.drawable.admob_close_button_black_circle_white_cross, "Stop Alarm", stopAlarmPendingIntent)
                .setAutoCancel(true);

        // NotificationManagerCompat posts through the platform manager on any API level.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            Log.d("checkLAlaradsa","POST_NOTIFICATIONS permission not granted");
        }

        // A fixed id of 1 means each later post with id 1 from this app replaces the shown
        // notification instead of adding another.
        notificationManager.notify(1, builder.build());
    }

    private void awakeScreen(Context context) {
        // Acquire a wake lock to turn on the screen
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and ON_AFTER_RELEASE
        // keeps it lit a little longer after release.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyApp::MyWakeLockTag");
        // The timeout releases the lock automatically after 3000 ms even if releaseWakeLock is
        // never reached.
        wakeLock.acquire(3000); // Keep the screen on for 3 seconds
    }

    private void releaseWakeLock() {
        // Release the wake lock if it is still held
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Only builds the Stop Alarm broadcast intent; nothing is stopped until the user taps the
     * action and StopAlarmReceiver receives it.
     */
    private void stopAlarm(Context context) {
        Intent stopIntent = new Intent(context, StopAlarmReceiver.class);
        stopAlarmPendingIntent = PendingIntent.getBroadcast(context, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void startAlarmService(Context context) {
        Intent serviceIntent = new Intent(context, AlarmSoundService.class);
        // The sound service is started each time a notification is built, before the notification
        // itself is posted.
        context.startService(serviceIntent);
    }

}
