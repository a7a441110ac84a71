/*
 * Drives PrayerNotificationService under Robolectric and reads its ongoing notification back by
 * applying the big view's RemoteViews to a FrameLayout. Each prayer's time text and time-left text
 * is then compared with values worked out from the same stored month through CheckData. Tests fix
 * the clock by shifting the default time zone with clockAt, and restoreZone puts the captured zone
 * back after each test so later tests see the real clock. The service is created, then the main
 * looper is idled for one second so its first tick posts the notification. Some tests instead set
 * the service's cDay field and call salatTimeJsonArray24 themselves to redraw from a chosen row.
 */
package com.talnovel.ramadan.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talnovel.ramadan.AppSetup;
import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** J19: the ongoing notification with today's prayer times and the current prayer's time left. */
@RunWith(RobolectricTestRunner.class)
public class PrayerNotificationTest {

    /**
     * The three arrays are parallel: index i names the same prayer in TIMES (its time text), in
     * LEFT (its time-left text) and in PRAYERS (its key in a day's timings object).
     */
    private static final int[] TIMES = {R.id.text_Fajr, R.id.text_Dhuhr, R.id.text_Asr, R.id.text_Maghrib, R.id.text_Isha};
    private static final int[] LEFT = {R.id.text_FajrC, R.id.text_DhuhrC, R.id.text_AsrC, R.id.text_MaghribC, R.id.text_IshaC};
    private static final String[] PRAYERS = {"Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final CheckData checkData = new CheckData();
    /**
     * Captured when the test instance is built, which is before any test body calls clockAt.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Moves the default time zone so that the clock shows hour:mm of today's UTC date. */
    static void clockAt(int hour) {
        // Example: if UTC reads 09:xx and hour is 13, the zone becomes UTC+4, so the local clock
        // reads 13:xx with the same minutes.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(hour - OffsetDateTime.now(ZoneOffset.UTC).getHour())));
    }

    /** The service's notification as shown, its big view applied. */
    private View shown() {
        // Only bigContentView is applied, so every assertion reads the time rows and row layouts
        // from that view.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(PrayerNotificationService.NOTIFICATION_ID).bigContentView.apply(app, new FrameLayout(app));
    }

    /** Starts the service with the stored format and returns its notification after the first tick. */
    private View start(String time24or12) {
        // commit() writes synchronously, so the format is stored before the service is created on
        // the next line.
        AppSetup.prefs().edit().putString("time24or12", time24or12).commit();
        Robolectric.buildService(PrayerNotificationService.class).create();
        // One second of looper time runs the service's first tick, which posts the notification
        // that shown() then reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shown();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String left(long millis) {
        // Mirrors the service's time-left text, for example 5,430,000 ms gives 5430000 / 3600000 =
        // 1 hour and a remainder of 1,830,000 ms, which is 30 whole minutes, so "1h : 30m left".
        return millis / 3600000 + "h : " + millis % 3600000 / 60000 + "m left";
    }

    @Test
    public void showsTodaysTimesAndTheCurrentPrayersTimeLeftIn12And24Hours() throws Exception {
        // 13:xx is inside Dhuhr's window, which ends 20 minutes before Asr.
        clockAt(13);
        AppSetup.downloaded("12", "English");
        JSONObject t = AlarmTest.todaysTimings();
        // The result is "HH:mm", so the hour is the first two characters and the minute starts at
        // index 3.
        String dhuhrEnd = checkData.timeConvertIn24Sub(t.getString("Asr"), 20);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dhuhrEnd.substring(0, 2)));
        end.set(Calendar.MINUTE, Integer.parseInt(dhuhrEnd.substring(3)));
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        for (String format : new String[] {"12", "24"}) {
            // before and after bracket the service's own reading of the clock, because real time
            // passes while it starts and the shown minute may fall on either side of a minute
            // boundary.
            String before = left(end.getTimeInMillis() - System.currentTimeMillis());
            View shown = start(format);
            String after = left(end.getTimeInMillis() - System.currentTimeMillis());
            for (int i = 0; i < 5; i++) {
                String time = t.getString(PRAYERS[i]);
                assertEquals(format.equals("12") ? checkData.timeConvertIn24to12h(time) : checkData.timeConvertIn24(time), text(shown, TIMES[i]));
                // At 13:xx only Dhuhr (index 1) is current, so every other row must show zero time
                // left.
                if (i != 1) {
                    assertEquals("0h : 0m", text(shown, LEFT[i]));
                }
            }
            String dhuhrLeft = text(shown, R.id.text_DhuhrC);
            assertTrue(dhuhrLeft, dhuhrLeft.equals(before) || dhuhrLeft.equals(after));
            // The current prayer's row is marked by a colorPrimary background.
            assertEquals(ContextCompat.getColor(app, R.color.colorPrimary), ((ColorDrawable) shown.findViewById(R.id.dhuhrLay).getBackground()).getColor());
        }
    }

    @Test
    public void noPrayerIsCurrentBeforeANoonDhuhrIn12And24Hours() throws Exception {
        // 11:xx is after Fajr's window and before a Dhuhr at 12:05, as in Dhaka in January.
        clockAt(11);
        AppSetup.downloaded("12", "English");
        Calendar c = Calendar.getInstance();
        String key = "salatObject" + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.YEAR);
        JSONObject month = new JSONObject(AppSetup.prefs().getString(key, null));
        // Every row of the month is changed, so whichever day is today has Dhuhr at 12:05 and
        // 11:xx falls between Fajr's window and Dhuhr.
        for (int i = 0; i < month.getJSONArray("data").length(); i++) {
            month.getJSONArray("data").getJSONObject(i).getJSONObject("timings").put("Dhuhr", "12:05 (+06)");
        }
        // Saved back under the same key so the service started below reads the edited month.
        AppSetup.prefs().edit().putString(key, month.toString()).commit();
        for (String format : new String[] {"12", "24"}) {
            View shown = start(format);
            for (int id : LEFT) {
                assertEquals(format, "0h : 0m", text(shown, id));
            }
        }
    }

    @Test
    public void readsTheRowOfTheDayAtMonthStartAndEnd() throws Exception {
        AppSetup.downloaded("24", "English");
        PrayerNotificationService service = Robolectric.buildService(PrayerNotificationService.class).create().get();
        // salatObjectStr holds the month the service loaded; data has one row per day, with row 0
        // for day 1.
        JSONArray days = new JSONObject(service.salatObjectStr).getJSONArray("data");
        // Day 1 and the month's last day test both ends of the day-to-row index (day - 1).
        for (int day : new int[] {1, days.length()}) {
            service.cDay = day;
            service.salatTimeJsonArray24(days);
            JSONObject timings = days.getJSONObject(day - 1).getJSONObject("timings");
            for (int i = 0; i < 5; i++) {
                assertEquals(checkData.timeConvertIn24(timings.getString(PRAYERS[i])), text(shown(), TIMES[i]));
            }
        }
    }

    @Test
    public void showsTheNewDaysTimesWhenRunningIntoAnotherDay() throws Exception {
        AppSetup.downloaded("24", "English");
        PrayerNotificationService service = Robolectric.buildService(PrayerNotificationService.class).create().get();
        JSONArray days = new JSONObject(service.salatObjectStr).getJSONArray("data");
        // As if started on a day far from today and kept running since.
        service.cDay = service.cDay <= days.length() / 2 ? days.length() : 1;
        // Worked case: with a 30-row month and today the 10th, cDay becomes 30; if today were the
        // 20th, it becomes 1, so the row drawn is not today's row.
        service.salatTimeJsonArray24(days);
        // The tick must notice the day it holds is not today and redraw from today's row, which is
        // what the loop below checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JSONObject today = AlarmTest.todaysTimings();
        for (int i = 0; i < 5; i++) {
            assertEquals(checkData.timeConvertIn24(today.getString(PRAYERS[i])), text(shown(), TIMES[i]));
        }
    }

    @Test
    public void postsNoMoreOnceDestroyed() {
        // Destroying the service and then cancelling everything clears what was already posted, so
        // any notification found after 31 seconds of idling would have been reposted by a callback
        // still scheduled.
        Robolectric.buildService(PrayerNotificationService.class).create().destroy();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(shadowOf(manager).getNotification(PrayerNotificationService.NOTIFICATION_ID));
    }

    @Test
    public void ishaIsCurrentAt22In12HoursWhereTheAmPmMarkersAreNotEnglish() throws Exception {
        clockAt(22);
        AppSetup.downloaded("12", "English");
        Locale locale = Locale.getDefault();
        // Korean AM/PM markers differ from English ones, yet 22:xx in 12-hour mode must still
        // select Isha; the finally block restores the locale for later tests.
        Locale.setDefault(Locale.KOREA);
        try {
            View shown = start("12");
            assertEquals(ContextCompat.getColor(app, R.color.colorPrimary), ((ColorDrawable) shown.findViewById(R.id.ishaLay).getBackground()).getColor());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
