/*
 * Runs a started foreground service that shows one day's prayer times in an ongoing notification
 * and counts down the time left in whichever prayer window is current. onCreate reads the
 * language, the time format and the current month's cached JSON from the "authToken" preferences.
 * It picks today's entry from the "data" array, turns each timing into a window start and end with
 * CheckData's converters, and writes the starts into one RemoteViews that every notification is
 * built around. A main-thread Handler then ticks every 30 seconds. Each tick reloads the times if
 * the date has changed, parses the starts and ends against today's date, highlights the first
 * window that contains now with its remaining hours and minutes, resets the other rows, and
 * re-posts the notification under NOTIFICATION_ID. The 12 or 24 hour setting must steer the
 * converters and the parse pattern the same way, because the converted text is parsed back with
 * that pattern.
 */
package com.talnovel.ramadan.Notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in instance fields that only onCreate and the Handler's runnable touch, and both run
 * on the main thread, so nothing here is synchronized.
 */
public class PrayerNotificationService extends Service {
    /**
     * Used by both createNotificationChannel and the builder. On Android O and later a
     * notification posted to a channel id that was never created is not shown, which is why
     * buildNotification creates the channel before it builds.
     */
    public static final String CHANNEL_ID = "PrayerNotificationChannel";
    /** Its own id: the alarms post, and StopAlarmReceiver cancels, id 1. */
    static final int NOTIFICATION_ID = 100;
    /**
     * Set in onCreate, and again by the first tick of a new day, from the current date. cMonth and
     * cYear pick the cache key, and cDay picks the entry in the month's "data" array, so the shown
     * times are those of the day they were set on.
     */
    int cDay;
    /**
     * 1 to 12, because getMonthYear adds 1 to Calendar.MONTH. In the cache key it appears
     * unpadded, so March is "3".
     */
    int cMonth;
    int cYear;
    /**
     * Raw JSON of the month, read by getSharePre. It becomes null when that month's key is absent,
     * and then onCreate and the tick skip getSalatTime and keep whatever times were loaded before.
     */
    String salatObjectStr = "";
    private NotificationManager notificationManager;
    /**
     * Replaced by countDownSalat. onDestroy removes callbacks through this later instance, which
     * is the same one the runnable posts itself on.
     */
    private Handler handler;
    /**
     * The tick. It posts itself again on each run, so it alone keeps the countdown going until
     * onDestroy removes it.
     */
    private Runnable runnable;
    /**
     * One instance for the whole life of the service. setText and every tick add actions to it,
     * and each buildNotification wraps the same object, so a row keeps its last text and colors
     * until something sets them again.
     */
    private RemoteViews remoteViews;
    /**
     * Window starts, in the text format chosen by time24or12. They serve both as the labels
     * written by setText and as the strings the tick parses. They stay null until the first
     * successful load, and until then every tick's parse fails into the catch block.
     */
    private String Fajr;
    private String Dhuhr;
    private String Asr;
    private String Maghrib;
    private String Isha;
    /**
     * Supplies the language bundle, the null-tolerant JSON lookup and every time conversion, so
     * each time string in this service comes from it.
     */
    private CheckData checkData;
    /**
     * Read with a null default and passed to getLanguage unchanged.
     */
    private String language;
    /**
     * The app-private "authToken" preferences, which hold the language, the time format and one
     * cached JSON per month.
     */
    private SharedPreferences shareAuthSetting;
    private List<String> prayerTimes;
    /**
     * "12" when unset. getSalatTime picks the 24 hour converters only for "24", and the tick picks
     * the 12 hour parse pattern only for "12".
     */
    private String time24or12;
    /**
     * Refreshed on every tick and combined with the stored times. When they differ from cDay,
     * cMonth and cYear, the tick first reloads the times of the new day.
     */
    int mYear;
    int mMonth;
    int mDay;
    /**
     * Window ends. Isha's is rewritten at the start of every tick. The other four are set only
     * when a day's times load, each one from a later timing rather than from its own prayer's
     * timing.
     */
    private String IshaWakt ="";
    private String MaghribWakt ="";
    private String AsrWakt ="";
    private String FajorWakt="";
    private String DohorWakt="";
    private Bundle bundle = new Bundle();

    /**
     * Binding hands clients no interface; the service is only ever started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs once per instance, and again when the system recreates the service because of
     * START_STICKY. The order matters. The date has to be set before getSharePre, because the
     * cache key uses cMonth and cYear. remoteViews and notificationManager have to exist before
     * getSalatTime, because its setText writes views and posts the notification.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the notification manager
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Initialize the handler
        handler = new Handler();

        // Initialize the remote views layout
        remoteViews = new RemoteViews(getPackageName(), R.layout.prayer_notification_layout);

        // Initialize the data helper
        checkData = new CheckData();

        // get the current day, month and year
        getMonthYear();

        // get the language, cached salat times and time format
        getSharePre();

        // set the language
        bundle = checkData.getLanguage(language);

        // get the salat time from the cache
        if (salatObjectStr != null) {
            // Its setText already posts under NOTIFICATION_ID before startForeground below
            // promotes that same id to the foreground notification. When the month is not cached,
            // the first notification shows the layout without times.
            getSalatTime();
        }

        // set the notification
        startForeground(NOTIFICATION_ID, buildNotification());

        // start the prayer time countdown
        countDownSalat();
    }

    /**
     * Without this the runnable, which posts itself again, would keep notifying after destruction
     * and keep this instance reachable from the main looper's queue.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Builds a new Notification around the shared remoteViews on every call. Posting it under an
     * id already shown replaces that notification instead of adding a second one.
     */
    private Notification buildNotification() {
        createNotificationChannel();
        // Ongoing keeps the notification from being swiped away. Only-alert-once keeps the re-post
        // every 30 seconds and every setText from sounding or vibrating again.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Prayer Times")
                .setCustomBigContentView(remoteViews)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setSmallIcon(R.drawable.alarm)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    /**
     * Channels exist only from Android O, so older versions skip this. It runs on every build.
     * Creating a channel whose id already exists does not change its importance or sound, so those
     * stay as first created or as the user later changed them.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Prayer Notification Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            // No channel sound, so posting every tick stays silent on Android O and later.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Must run after getMonthYear, because the key is built from cMonth and cYear by string
     * concatenation. March 2024 gives "salatObject" + "3" + "2024", that is "salatObject32024". A
     * missing key leaves salatObjectStr null.
     */
    public void getSharePre(){
        shareAuthSetting = getSharedPreferences("authToken", Context.MODE_PRIVATE);
        language = shareAuthSetting.getString("language", null);

        // get the salat time from the cache
        salatObjectStr =  shareAuthSetting.getString("salatObject"+cMonth+cYear, null);

        // get the time format 12 or 24
        time24or12 = shareAuthSetting.getString("time24or12", "12");

    }

    /**
     * Callers check salatObjectStr for null first. Malformed JSON or a missing "data" array throws
     * JSONException, which is printed, and every time field keeps its earlier value, so the
     * notification keeps the previous day's times or shows none.
     */
    public void getSalatTime(){

        try{
            JSONObject jsonObject = new JSONObject(salatObjectStr);
            JSONArray salatJsonArray = jsonObject.getJSONArray("data");
            // check if user want time 24 or 12 format
            if(time24or12 != null){
                // Only the exact string "24" selects the 24 hour converters. "12" and any other
                // value use the 12 hour set.
                if(time24or12.equals("24")){
                    salatTimeJsonArray24(salatJsonArray);
                }else{
                    salatTimeJsonArray(salatJsonArray);
                }
            }else{
                salatTimeJsonArray(salatJsonArray);
            }

        }catch (JSONException err){
            err.printStackTrace();
        }

    }
    /**
     * Starts a repeating tick. The first run is after 1 second, then every 30 seconds until the
     * service is destroyed.
     */
    public void countDownSalat(){
        // A Handler made with no Looper argument binds to the calling thread's Looper. Here that
        // is the main thread from onCreate, so every tick runs there, never at the same time as
        // the lifecycle calls.
        handler = new Handler();
        runnable = new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                   // Scheduled before any work, so whatever the body does, the next run comes 30
                   // seconds after this one started.
                   handler.postDelayed(this, 30000);
                   try{
                       String timePattern;
                       // Compared without a null check. The pattern has to match what the
                       // converters produced: "hh:mm aa" for text like "05:10 AM", "HH:mm" for 24
                       // hour text.
                       if(time24or12.equals("12")){
                           timePattern = "yyyy-MM-dd hh:mm aa";
                           // Isha's window runs to the last minute of the day, made by the
                           // converter of the other times so it parses with the same AM/PM marker.
                           // After midnight no window matches until Fajr starts.
                           IshaWakt = checkData.timeConvertIn24to12h("23:59");
                       }else{
                           timePattern = "yyyy-MM-dd HH:mm";
                           IshaWakt ="23:59";
                       }

                       // Uses the default locale and time zone, so the parsed instants are today's
                       // wall-clock times in the device's zone, which is the same zone as new
                       // Date() below. When parsing, SimpleDateFormat ignores how many pattern
                       // letters a field has if separators delimit it, so the unpadded "2024-3-5"
                       // built below still matches "yyyy-MM-dd".
                       SimpleDateFormat sdf = new SimpleDateFormat(timePattern);
                       Calendar c = Calendar.getInstance();
                       mYear = c.get(Calendar.YEAR);
                       // Calendar.MONTH counts from 0, so March reads 2 and becomes 3 here. This
                       // is the same convention as getMonthYear, so the comparison below can hold.
                       mMonth = c.get(Calendar.MONTH)+1;
                       mDay= c.get(Calendar.DAY_OF_MONTH);
                       // Past midnight the stored times are still the previous day's: load today's,
                       // as onCreate does.
                       if (mDay != cDay || mMonth != cMonth || mYear != cYear) {
                           // Moves cDay, cMonth and cYear to today, so later ticks skip this block
                           // until the next date change. When the month has also changed, the key
                           // that getSharePre reads changes with it.
                           getMonthYear();
                           getSharePre();
                           // If the new month is not cached, the previous day's times stay in the
                           // fields and are parsed against today's date.
                           if (salatObjectStr != null) {
                               getSalatTime();
                           }
                       }
                       // Each end and start is today's date plus a stored time string, for example
                       // "2024-3-5 06:20 AM". A null or unparsable string throws here and skips
                       // the rest of the body to the catch block.
                       Date FajrEnd = sdf.parse(mYear+"-"+mMonth+"-"+mDay+" "+FajorWakt );
                       Date DhuhrEnd = sdf.parse(mYear+"-"+mMonth+"-"+mDay+" "+DohorWakt );
                       Date AsrEnd = sdf.parse(mYear+"-"+mMonth+"-"+mDay+" "+AsrWakt );
                       Date MaghribEnd = sdf.parse(mYear+"-"+mMonth+"-"+mDay+" "+MaghribWakt );
                       Date IshaEnd = sdf.parse(mYear+"-"+mMonth+"-"+mDay+" "+IshaWakt );

                       // The starts parse the same strings that setText shows as labels.
                       Date FajrStart = sdf.parse(mYear+"-"+mMonth+"-"+mDay+" "+Fajr );
                       Date DhuhrStart = sdf.parse(mYear+"-"+mMonth+"-"+mDay+" "+Dhuhr );
                       Date AsrStart = sdf.parse(mYear+"-"+mMonth+"-"+mDay+" "+Asr );
                       Date MaghribStart = sdf.parse(mYear+"-"+mMonth+"-"+mDay+" "+Maghrib);
                       Date IshaStart = sdf.parse(mYear+"-"+mMonth+"-"+mDay+" "+Isha );

                       // The countdown text is built from these pieces in order: hours, "h ", ":",
                       // " ", minutes, "m ", "left". That gives, for example, "1h : 25m left".
                       String html = "";
                       String space = " ";
                       String m = "m ";
                       String h = "h ";
                       String colon = ":";
                       String left = "left";
                       // Read after the date fields above. Right at midnight it can fall on the
                       // day after the one the windows were built for, and then it is past every
                       // end and the final else clears the rows.
                       Date currentTime = new Date();

                       // Windows are tested in day order and the first match wins. Both bounds are
                       // inclusive: start <= now, and now not after end. A time outside all five,
                       // such as after midnight before Fajr or in any gap between one end and the
                       // next start, falls through to the final else.
                       if(!currentTime.after(FajrEnd) && currentTime.getTime()>=FajrStart.getTime()){
                           // Whole hours and then whole minutes are taken from the millisecond
                           // gap, rounding down. With the end at 06:20 and now at 04:54:30, the
                           // gap is 5,130,000 ms. That gives 1 hour, leaving 1,530,000 ms, which
                           // gives 25 minutes, and the row shows "1h : 25m left".
                           long difference = FajrEnd.getTime() - currentTime.getTime();
                           long hours = difference / (60 * 60 * 1000);
                           difference -= hours * (60 * 60 * 1000);
                           long minutes = difference / (60 * 1000);
                           difference -= minutes * (60 * 1000);
                           long seconds = difference / 1000;
                           html += hours;
                           html += h;
                           html += colon;
                           html += space;
                           html += minutes;
                           html += m;

                           html += left;

                           // set time and color
                           remoteViews.setTextViewText(R.id.text_FajrC, html);
                           // The active row gets the primary background, and its countdown and
                           // both labels turn white.
                           remoteViews.setInt(
                                   R.id.fajorLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                           remoteViews.setTextColor(R.id.text_FajrC, getResources().getColor(R.color.white));
                           remoteViews.setTextColor(R.id.text_Fajr, getResources().getColor(R.color.white));
                           remoteViews.setTextColor(R.id.text_Fajr2, getResources().getColor(R.color.white));

                           // Second element (DhuhrTime)
                           remoteViews.setTextViewText(
                                   R.id.text_DhuhrC, "0h : 0m");
                           // Every other row goes back to the placeholder, the plain background
                           // and dark text on each tick. remoteViews keeps its earlier actions, so
                           // without this the row that was active before a window change would
                           // stay highlighted.
                           remoteViews.setInt(
                                   R.id.dhuhrLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_DhuhrC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Dhuhr, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Dhuhr2, getResources().getColor(R.color.black));

                           // Third element (AsrTime)
                           remoteViews.setTextViewText(
                                   R.id.text_AsrC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.asrLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_AsrC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Asr, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Asr2, getResources().getColor(R.color.black));

                           // Forth element (MaghribTime)
                           remoteViews.setTextViewText(
                                   R.id.text_MaghribC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.maghribLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_MaghribC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Maghrib, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Maghrib2, getResources().getColor(R.color.black));

                           // Fifth element (IshaTime)
                           remoteViews.setTextViewText(
                                   R.id.text_IshaC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.ishaLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_IshaC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Isha, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Isha2, getResources().getColor(R.color.black));

                       }else if(!currentTime.after(DhuhrEnd) && currentTime.getTime()>=DhuhrStart.getTime()){
                           // Get the time difference between the two
                           long difference = DhuhrEnd.getTime() - currentTime.getTime();
                           // times and get the output in hours, minutes and seconds

                           long hours = difference / (60 * 60 * 1000);
                           difference -= hours * (60 * 60 * 1000);
                           long minutes = difference / (60 * 1000);
                           difference -= minutes * (60 * 1000);
                           long seconds = difference / 1000;

                           html += hours;
                           html += h;
                           html += colon;
                           html += space;
                           html += minutes;
                           html += m;

                           html += left;

                           // set time and color
                           remoteViews.setTextViewText(
                                   R.id.text_DhuhrC, html);
                           // Same set of actions as the Fajr branch, with the Dhuhr row active.
                           // The five branches differ only in which end is counted down and which
                           // row is highlighted.
                           remoteViews.setInt(
                                   R.id.dhuhrLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                           // White text matches the primary background. The reset in the other
                           // branches sets the countdown back to grayDip and the labels back to
                           // black.
                           remoteViews.setTextColor(R.id.text_DhuhrC, getResources().getColor(R.color.white));
                           remoteViews.setTextColor(R.id.text_Dhuhr, getResources().getColor(R.color.white));
                           remoteViews.setTextColor(R.id.text_Dhuhr2, getResources().getColor(R.color.white));

                           // First element (FajrTime)
                           remoteViews.setTextViewText(
                                   R.id.text_FajrC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.fajorLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_FajrC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Fajr, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Fajr2, getResources().getColor(R.color.black));

                           // Third element (AsrTime)
                           remoteViews.setTextViewText(
                                   R.id.text_AsrC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.asrLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_AsrC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Asr, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Asr2, getResources().getColor(R.color.black));

                           // Forth element (MaghribTime)
                           remoteViews.setTextViewText(
                                   R.id.text_MaghribC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.maghribLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_MaghribC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Maghrib, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Maghrib2, getResources().getColor(R.color.black));

                           // Fifth element (IshaTime)
                           remoteViews.setTextViewText(
                                   R.id.text_IshaC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.ishaLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_IshaC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Isha, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Isha2, getResources().getColor(R.color.black));

                       }else if(!currentTime.after(AsrEnd) && currentTime.getTime()>=AsrStart.getTime()){
                           // Get the time difference between the two
                           long difference = AsrEnd.getTime() - currentTime.getTime();
                           // times and get the output in hours, minutes and seconds

                           long hours = difference / (60 * 60 * 1000);
                           difference -= hours * (60 * 60 * 1000);
                           long minutes = difference / (60 * 1000);
                           difference -= minutes * (60 * 1000);
                           long seconds = difference / 1000;

                           html += hours;
                           html += h;
                           html += colon;
                           html += space;
                           html += minutes;
                           html += m;

                           html += left;

                           // set time and color
                           remoteViews.setTextViewText(
                                   R.id.text_AsrC, html);
                           // Counts down to AsrWakt, which comes from the Maghrib timing, not from
                           // any Asr value.
                           remoteViews.setInt(
                                   R.id.asrLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                           remoteViews.setTextColor(R.id.text_AsrC, getResources().getColor(R.color.white));
                           remoteViews.setTextColor(R.id.text_Asr, getResources().getColor(R.color.white));
                           remoteViews.setTextColor(R.id.text_Asr2, getResources().getColor(R.color.white));

                           // First element (FajrTime)
                           remoteViews.setTextViewText(
                                   R.id.text_FajrC, "0h : 0m");
                           // Fajr's row is reset even though its window passed long ago. Only this
                           // full reset of the other four rows guarantees that exactly one row is
                           // highlighted.
                           remoteViews.setInt(
                                   R.id.fajorLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_FajrC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Fajr, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Fajr2, getResources().getColor(R.color.black));

                           // Second element (DhuhrTime)
                           remoteViews.setTextViewText(
                                   R.id.text_DhuhrC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.dhuhrLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_DhuhrC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Dhuhr, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Dhuhr2, getResources().getColor(R.color.black));

                           // Forth element (MaghribTime)
                           remoteViews.setTextViewText(
                                   R.id.text_MaghribC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.maghribLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_MaghribC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Maghrib, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Maghrib2, getResources().getColor(R.color.black));

                           // Fifth element (IshaTime)
                           remoteViews.setTextViewText(
                                   R.id.text_IshaC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.ishaLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_IshaC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Isha, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Isha2, getResources().getColor(R.color.black));

                       }else if(!currentTime.after(MaghribEnd) && currentTime.getTime()>=MaghribStart.getTime()){
                           // Get the time difference between the two
                           long difference = MaghribEnd.getTime() - currentTime.getTime();
                           // times and get the output in hours, minutes and seconds

                           long hours = difference / (60 * 60 * 1000);
                           difference -= hours * (60 * 60 * 1000);
                           long minutes = difference / (60 * 1000);
                           difference -= minutes * (60 * 1000);
                           long seconds = difference / 1000;

                           html += hours;
                           html += h;
                           html += colon;
                           html += space;
                           html += minutes;
                           html += m;

                           html += left;

                           // set time and color
                           remoteViews.setTextViewText(
                                   R.id.text_MaghribC, html);
                           // MaghribWakt comes from the Maghrib timing through the Add converter,
                           // so this is the only window whose start and end both come from the
                           // same timing.
                           remoteViews.setInt(
                                   R.id.maghribLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                           remoteViews.setTextColor(R.id.text_MaghribC, getResources().getColor(R.color.white));
                           remoteViews.setTextColor(R.id.text_Maghrib, getResources().getColor(R.color.white));
                           remoteViews.setTextColor(R.id.text_Maghrib2, getResources().getColor(R.color.white));

                           // First element (FajrTime)
                           remoteViews.setTextViewText(
                                   R.id.text_FajrC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.fajorLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_FajrC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Fajr, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Fajr2, getResources().getColor(R.color.black));

                           // Second element (DhuhrTime)
                           remoteViews.setTextViewText(
                                   R.id.text_DhuhrC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.dhuhrLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_DhuhrC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Dhuhr, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Dhuhr2, getResources().getColor(R.color.black));

                           // Third element (AsrTime)
                           remoteViews.setTextViewText(
                                   R.id.text_AsrC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.asrLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_AsrC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Asr, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Asr2, getResources().getColor(R.color.black));

                           // Fifth element (IshaTime)
                           remoteViews.setTextViewText(
                                   R.id.text_IshaC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.ishaLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_IshaC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Isha, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Isha2, getResources().getColor(R.color.black));

                       }else if(!currentTime.after(IshaEnd) && currentTime.getTime()>=IshaStart.getTime()){
                           // Get the time difference between the two
                           long difference = IshaEnd.getTime() - currentTime.getTime();
                           // times and get the output in hours, minutes and seconds

                           long hours = difference / (60 * 60 * 1000);
                           difference -= hours * (60 * 60 * 1000);
                           long minutes = difference / (60 * 1000);
                           difference -= minutes * (60 * 1000);
                           long seconds = difference / 1000;

                           html += hours;
                           html += h;
                           html += colon;
                           html += space;
                           html += minutes;
                           html += m;

                           html += left;


                           // set time and color
                           remoteViews.setTextViewText(
                                   R.id.text_IshaC, html);
                           // Counts toward the last minute of the day, set at the top of the tick.
                           // With now at 22:10:00 and the end at 23:59, the gap is 6,540,000 ms,
                           // shown as "1h : 49m left".
                           remoteViews.setInt(
                                   R.id.ishaLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                           remoteViews.setTextColor(R.id.text_IshaC, getResources().getColor(R.color.white));
                           remoteViews.setTextColor(R.id.text_Isha, getResources().getColor(R.color.white));
                           remoteViews.setTextColor(R.id.text_Isha2, getResources().getColor(R.color.white));

                           // First element (FajrTime)
                           remoteViews.setTextViewText(
                                   R.id.text_FajrC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.fajorLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_FajrC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Fajr, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Fajr2, getResources().getColor(R.color.black));

                           // Second element (DhuhrTime)
                           remoteViews.setTextViewText(
                                   R.id.text_DhuhrC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.dhuhrLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_DhuhrC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Dhuhr, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Dhuhr2, getResources().getColor(R.color.black));

                           // Third element (AsrTime)
                           remoteViews.setTextViewText(
                                   R.id.text_AsrC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.asrLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_AsrC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Asr, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Asr2, getResources().getColor(R.color.black));

                           // Forth element (MaghribTime)
                           remoteViews.setTextViewText(
                                   R.id.text_MaghribC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.maghribLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_MaghribC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Maghrib, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Maghrib2, getResources().getColor(R.color.black));

                       }else{
                           // First element (FajrTime)
                           remoteViews.setTextViewText(
                                   R.id.text_FajrC, "0h : 0m");
                           // No window contains now, so all five rows get the placeholder and
                           // plain colors, and no row stays highlighted from the window that just
                           // ended.
                           remoteViews.setInt(
                                   R.id.fajorLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_FajrC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Fajr, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Fajr2, getResources().getColor(R.color.black));

                           // Second element (DhuhrTime)
                           remoteViews.setTextViewText(
                                   R.id.text_DhuhrC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.dhuhrLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_DhuhrC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Dhuhr, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Dhuhr2, getResources().getColor(R.color.black));

                           // Third element (AsrTime)
                           remoteViews.setTextViewText(
                                   R.id.text_AsrC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.asrLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_AsrC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Asr, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Asr2, getResources().getColor(R.color.black));

                           // Forth element (MaghribTime)
                           remoteViews.setTextViewText(
                                   R.id.text_MaghribC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.maghribLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_MaghribC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Maghrib, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Maghrib2, getResources().getColor(R.color.black));

                           // Fifth element (IshaTime)
                           remoteViews.setTextViewText(
                                   R.id.text_IshaC, "0h : 0m");
                           remoteViews.setInt(
                                   R.id.ishaLay,
                                   "setBackgroundColor",
                                   ContextCompat.getColor(getApplicationContext(), R.color.FajrBgColor));
                           remoteViews.setTextColor(R.id.text_IshaC, getResources().getColor(R.color.grayDip));
                           remoteViews.setTextColor(R.id.text_Isha, getResources().getColor(R.color.black));
                           remoteViews.setTextColor(R.id.text_Isha2, getResources().getColor(R.color.black));

                       }
                   }catch(Exception err){
                       // Any parse or resource failure lands here. The finally block still
                       // re-posts under its id, so the foreground notification keeps its last views.
                       err.printStackTrace();
                   }finally {
                       // Update the existing notification using the NotificationManager
                       notificationManager.notify(NOTIFICATION_ID, buildNotification());
                   }

            }
        };
        // The first run comes one second after onCreate, so the current window is highlighted
        // almost at once instead of after a 30 second wait.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Fills the five starts and four ends from today's "timings" object with the 12 hour
     * converters, then shows the starts through setText. cDay counts from 1 and the array from 0,
     * so day 5 reads index 4.
     */
    public void salatTimeJsonArray(JSONArray salatTime){

        JSONObject data = null;
        try {
            // If the array has fewer than cDay entries, or the entry has no "timings", the
            // exception is printed and data stays null. Every lookup below then receives null.
            data = salatTime.getJSONObject(cDay-1).getJSONObject("timings");
        } catch (JSONException err){
            err.printStackTrace();
        }

        // The four ends come from later timings. Maghrib's end is the Maghrib timing with 20
        // through the Add converter. Asr's end is the same timing with 20 through Sub. Dhuhr's end
        // is the Asr timing with 20 through Sub, and Fajr's is the Sunrise timing with 10 through
        // Sub. Changing an offset moves where one window stops and where the countdown text goes
        // blank.
        MaghribWakt = checkData.timeConvertIn24to12hAdd(
                checkData.jsonCheckDataNullReturn("Maghrib",data),20);
        AsrWakt = checkData.timeConvertIn24to12hSub(
                checkData.jsonCheckDataNullReturn("Maghrib",data),20);
        DohorWakt = checkData.timeConvertIn24to12hSub(
                checkData.jsonCheckDataNullReturn("Asr",data),20);
        FajorWakt = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Sunrise",data),10);

        // Starts are the raw timings converted with no offset. They are both the labels and the
        // window starts, so they must come out in the format the tick's pattern parses.
        Fajr = checkData.timeConvertIn24to12h(
                checkData.jsonCheckDataNullReturn("Fajr",data));

        Dhuhr = checkData.timeConvertIn24to12h(
                checkData.jsonCheckDataNullReturn("Dhuhr",data));

        Asr = checkData.timeConvertIn24to12h(
                checkData.jsonCheckDataNullReturn("Asr",data));

        Maghrib = checkData.timeConvertIn24to12h(
                checkData.jsonCheckDataNullReturn("Maghrib",data));

        Isha = checkData.timeConvertIn24to12h(
                checkData.jsonCheckDataNullReturn("Isha",data));

        // Writes the labels and posts at once, so new times appear without waiting for the next
        // tick.
        setText();



    }
    /**
     * Same as salatTimeJsonArray, but with the 24 hour converters. Its output must match the
     * "HH:mm" pattern that countDownSalat uses when time24or12 is not "12".
     */
    public void salatTimeJsonArray24(JSONArray salatTime){

        JSONObject data = null;
        try {
            // Same day index and the same null-data path as in salatTimeJsonArray.
            data = salatTime.getJSONObject(cDay-1).getJSONObject("timings");
        } catch (JSONException err){
            err.printStackTrace();
        }

        // Same offsets and source timings as the 12 hour set, with the 24 hour converters, so a
        // window ends at the same moment in either format.
        MaghribWakt = checkData.timeConvertIn24Add(checkData.jsonCheckDataNullReturn("Maghrib",data),20);
        AsrWakt = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Maghrib",data),20);
        DohorWakt = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Asr",data),20);
        FajorWakt = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Sunrise",data),10);


        Fajr = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Fajr",data));

        Dhuhr = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Dhuhr",data));

        Asr = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Asr",data));

        Maghrib = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Maghrib",data));

        Isha = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Isha",data));

        setText();



    }

    /**
     * Reads the default time zone. The tick compares its own Calendar reading with these values,
     * so both use the same 1-based month.
     */
    public void getMonthYear(){
        Calendar calendar = Calendar.getInstance();
        cDay = calendar.get(Calendar.DAY_OF_MONTH);
        cMonth = calendar.get(Calendar.MONTH) + 1;
        cYear = calendar.get(Calendar.YEAR);

    }

    /**
     * Writes only the five label views and leaves countdown text and colors to the tick. It is
     * reached from the converters, so it runs in onCreate before startForeground and again on each
     * date change.
     */
    public void setText(){
        remoteViews.setTextViewText(R.id.text_Fajr, Fajr);
        remoteViews.setTextViewText(R.id.text_Dhuhr, Dhuhr);
        remoteViews.setTextViewText(R.id.text_Asr, Asr);
        remoteViews.setTextViewText(R.id.text_Maghrib, Maghrib);
        remoteViews.setTextViewText(R.id.text_Isha, Isha);

        // Posting here shows the new labels right away instead of at the tick's next re-post.
        notificationManager.notify(NOTIFICATION_ID, buildNotification());
    }

    /**
     * The intent is never read, so the null intent of a sticky restart is harmless. START_STICKY
     * asks the system to recreate the service after killing it, and that runs onCreate again,
     * which reloads everything from preferences.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }
}
