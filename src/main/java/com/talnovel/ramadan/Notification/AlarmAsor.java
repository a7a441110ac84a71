/*
 * Posts a prayer-time alarm notification each time this receiver gets a broadcast. It wakes the
 * screen, builds a Stop Alarm broadcast, reads today's row from the month's prayer-time JSON
 * stored in SharedPreferences, and formats the times as 24-hour or 12-hour text according to a
 * stored preference. It then starts AlarmSoundService and shows a high-priority alarm notification
 * whose full-screen and tap targets open AlarmSound. The PendingIntent and wake-lock fields carry
 * state between the helper methods, so onReceive must fill them before createNotification reads
 * them and before releaseWakeLock runs.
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

public class AlarmAsor extends BroadcastReceiver {
    MediaPlayer mp;
    String msg = "333";
    Context context;

    /**
     * Shared by createNotificationChannel and the builder; on Android 8.0 and later the
     * notification takes its importance from this channel.
     */
    private static final String CHANNEL_ID = "my_noti_asr";
    /**
     * Set by awakeScreen and read by releaseWakeLock within the same onReceive call.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Filled by stopAlarm; createNotification attaches it as the Stop Alarm action.
     */
    private PendingIntent stopAlarmPendingIntent;
    private PendingIntent fullScreenPendingIntent;
    private PendingIntent pIntent;
    @Override
    public void onReceive(Context context, Intent intent) {
        //To wake the screen
        awakeScreen(context);
        // Must run before createNotification, or the Stop Alarm action would get a null
        // PendingIntent.
        stopAlarm(context);

        // Today's date, used to pick the stored salat data
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, so the +1 makes March give 3 and the key below become
        // "salatObject3" followed by the four-digit year.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);


        String sheriEnd = "";
        String iftarStart = "";
        CheckData checkData = new CheckData();
        SharedPreferences sharedPreferences = context.getSharedPreferences("authToken", Context.MODE_PRIVATE);
        String fajrTime = sharedPreferences.getString("fajrShare_time", "555");
        // With no stored entry this is null; parsing it then fails inside the outer try and the
        // times keep their initial values.
        String salatAllDataShare = sharedPreferences.getString("salatObject" + month + year, null);
        // Only the exact text "24" selects the 24-hour branch; every other value, including the
        // default "12", uses 12-hour formatting.
        String is24Hour = sharedPreferences.getString("time24or12", "12");
        // Both offsets are parsed with Integer.valueOf, so they must hold integer text; a
        // NumberFormatException is not among the types caught below.
        String strSheri = sharedPreferences.getString("strSheri", "10");
        String strIftar = sharedPreferences.getString("strIftar", "0");

        // These stay null if any lookup in the inner try fails, and are still passed to
        // jsonCheckDataNullReturn afterwards.
        JSONObject timings = null;
        JSONObject date = null;
        JSONObject hijri = null;
        JSONObject hijriWeekday = null;
        JSONObject gregorianWeekday = null;
        String Sunrise;
        String Asr = "";
        String Sunset;
        String Maghrib;
        String Isha;
        String readable;
        String regGlenater;
        String regArabic;
        //For Splitting Salat JSON Data
        try {

            JSONObject jsonObject = new JSONObject(salatAllDataShare);
            // Accessing the "data" array in the JSON
            JSONArray  dataArray = jsonObject.getJSONArray("data");
            // Missing parts are logged and left null; the times are still converted
            try {
                // getting a single object by day of month (row 0 is day 1)
                JSONObject desiredObject = dataArray.getJSONObject(day - 1);
                timings = desiredObject.getJSONObject("timings");
                date = desiredObject.getJSONObject("date");
                hijri = date.getJSONObject("hijri");
                hijriWeekday = hijri.getJSONObject("weekday");

                JSONObject desiredMeta= desiredObject.getJSONObject("meta");
                JSONObject regorian = date.getJSONObject("gregorian");
                gregorianWeekday = regorian.getJSONObject("weekday");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(is24Hour.equals("24")){
                // timeConvertIn24Sub receives the Fajr value and the integer parsed from strSheri.
                sheriEnd = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Fajr", timings), Integer.valueOf(strSheri));
                iftarStart = checkData.timeConvertIn24Add(checkData.jsonCheckDataNullReturn("Maghrib", timings), Integer.valueOf(strIftar));
                iftarStart = checkData.timeConvertIn24Add(checkData.jsonCheckDataNullReturn("Maghrib", timings), 20);
                // Of the three iftarStart assignments, this one, which passes Maghrib and 20 to
                // timeConvertIn24Sub, is the value the notification shows as its end time.
                iftarStart = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Maghrib", timings), 20);
                Asr = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Asr", timings),20);
                Sunrise = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Sunrise", timings),10);
                Asr = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Fajr", timings));
                Sunrise = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunrise", timings));
                String Dhuhr = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Dhuhr", timings));
                // This last assignment is the Asr value that reaches the notification; the earlier
                // ones are overwritten.
                Asr = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Asr", timings));
                Sunset = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunset", timings));
                Maghrib = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Maghrib", timings));
                Isha = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Isha", timings));
                readable = checkData.jsonCheckDataNullReturn("readable", date);
                regGlenater = checkData.jsonCheckDataNullReturn("date", hijri);
                String regGlenaterDay = checkData.jsonCheckDataNullReturn("en", gregorianWeekday);
                regArabic = checkData.jsonCheckDataNullReturn("ar", hijriWeekday);
            }
            else {

                // Same sequence as the 24-hour branch, using the 12-hour converters.
                sheriEnd = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Fajr", timings), Integer.valueOf(strSheri));
                iftarStart = checkData.timeConvertIn24to12hAdd(checkData.jsonCheckDataNullReturn("Maghrib", timings), Integer.valueOf(strIftar));
                iftarStart = checkData.timeConvertIn24to12hAdd(checkData.jsonCheckDataNullReturn("Maghrib", timings), 20);
                // Last iftarStart assignment in this branch, so it is the value passed on.
                iftarStart = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Maghrib", timings), 20);
                Asr = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Asr", timings),20);
                Sunrise = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Sunrise", timings),10);
                Asr = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Fajr", timings));
                Sunrise = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunrise", timings));
                String Dhuhr = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Dhuhr", timings));
                // Final Asr value for the 12-hour case.
                Asr = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Asr", timings));
                Sunset = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunset", timings));
                Maghrib = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Maghrib", timings));
                Isha = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Isha", timings));
                readable = checkData.jsonCheckDataNullReturn("readable", date);
                regGlenater = checkData.jsonCheckDataNullReturn("date", hijri);
                String regGlenaterDay = checkData.jsonCheckDataNullReturn("en", gregorianWeekday);
                regArabic = checkData.jsonCheckDataNullReturn("ar", hijriWeekday);
            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }



        Intent newIntent1 = new Intent(context, AlarmSound.class);
        // CLEAR_TASK with NEW_TASK starts AlarmSound in a fresh task, because a receiver has no
        // task of its own.
        newIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // This intent and the full-screen one differ only in launch flags, which
        // Intent.filterEquals ignores, so with the same request code 0 both calls yield the same
        // PendingIntent token.
        pIntent = PendingIntent.getActivity(context, 0, newIntent1, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Create a new Intent to launch the new activity
        Intent fullScreenIntent = new Intent(context, AlarmSound.class);
        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fullScreenPendingIntent = PendingIntent.getActivity(context, 0, fullScreenIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel must exist before notify on Android 8.0 and later; creating it again with
        // the same id does not change its importance.
        createNotificationChannel(context);
        // Asr becomes the start time and iftarStart the end time in the notification text.
        createNotification(context,Asr, iftarStart);
        // Release the wake lock once the alarm is posted
        releaseWakeLock();

    }


    private void createNotificationChannel(Context context) {
        // Channels exist only from Android 8.0; on older versions the builder's PRIORITY_HIGH sets
        // how the notification is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Alarm Channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private void createNotification(Context context, String startTime, String endTime) {
        // The sound service is started before the notification is built and posted.
        startAlarmService(context);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.prayer_time)
                .setContentTitle("Asr Salat Time Alart")
                .setContentText("Today Asr Salat Start From " + startTime +   ", End " + endTime)
                .setContentIntent(pIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{0, 500, 500})
                .setFullScreenIntent(fullScreenPendingIntent, true)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .addAction(R.drawable.admob_close_button_black_circle_white_cross, "Stop Alarm", stopAlarmPendingIntent)
                .setAutoCancel(true);

        // Display the notification
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The permission result is only logged; notify runs in either case.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            Log.d("checkLAlaradsa", "POST_NOTIFICATIONS permission not granted");
        }
        // The fixed id 1 means each new alarm replaces this app's previous notification with id 1
        // instead of adding another.
        notificationManager.notify(1, notification.build());
    }

    //To wake the screen
    private void awakeScreen(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and ON_AFTER_RELEASE
        // keeps it lit briefly after release.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "MyApp::MyWakeLockTag");
        // The timeout frees the lock after 3000 ms even if releaseWakeLock is never reached.
        wakeLock.acquire(3000); // Acquire the wake lock for 3 seconds
    }

    private void releaseWakeLock() {
        // The isHeld check is needed because the 3000 ms timeout may already have released the
        // lock, and releasing an unheld lock throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    // For When User Tap Stop Alarm Button
    private void stopAlarm(Context context) {
        Intent stopAlarmIntent = new Intent(context, StopAlarmReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent to
        // StopAlarmReceiver on each alarm.
        stopAlarmPendingIntent = PendingIntent.getBroadcast(context, 0, stopAlarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void startAlarmService(Context context) {

        Intent serviceIntent = new Intent(context, AlarmSoundService.class);
        // Starts AlarmSoundService with a plain Intent that carries no extras.
        context.startService(serviceIntent);
    }


}
