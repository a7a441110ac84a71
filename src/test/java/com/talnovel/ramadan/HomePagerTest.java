/*
 * Robolectric tests for home_pager, the page MainActivity shows at pager index 0: prayer labels,
 * the current-prayer highlight and countdowns, the Sehri and Iftar card, the navigation cards,
 * localized labels, and the background server check. The app reads the real clock, so localTime
 * moves the default time zone to make now a chosen hour, and restoreZone puts the zone back after
 * each test. Expected values are rebuilt from the same stored month JSON the page reads (day, at,
 * until), so the checks hold whatever the stored times are. home() builds a fresh activity each
 * time it is called.
 */
package com.talnovel.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.talnovel.ramadan.RamdanPager.home_pager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J8-J12: home_pager's today card, Ramadan card, navigation cards, labels and the fallback check. */
@RunWith(RobolectricTestRunner.class)
public class HomePagerTest {
    /**
     * Captured when the class loads, before any test moves the zone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private MainActivity activity;

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class, before any test runs.
        StubServer.ensureStarted();
    }

    @After
    public void restoreZone() {
        // Without this, a shifted zone would leak into later tests and other test classes.
        TimeZone.setDefault(ZONE);
    }

    /** The app reads the real clock: move the default time zone so that it is now hour:00 (and some seconds) here. */
    private static void localTime(int hour) {
        // Minutes since UTC midnight, 0 to 1439.
        long utcMinutes = System.currentTimeMillis() / 60000 % (24 * 60);
        // The offset that maps now to the wanted hour, folded into -720..719 minutes. At UTC 10:30
        // (630) with hour 13: (780 - 630 + 720) mod 1440 = 870, and 870 - 720 = 150, so the zone
        // is +02:30 and local time is 13:00.
        long offset = Math.floorMod(hour * 60 - utcMinutes + 12 * 60, 24 * 60) - 12 * 60;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) offset * 60)));
    }

    private View home() {
        // Keeps the new activity in the field, so later color and start checks use the latest one.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time let the page's posted startup work fill its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // get() fails the test if no home_pager fragment is attached.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof home_pager).findFirst().get().getView();
    }

    private static String text(View home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The stored row of today plus days, as Settings stored it. */
    private static JSONObject day(int plus) throws Exception {
        // The key joins month and year without padding: March 2025 gives "salatObject32025". The
        // row index is the day of the month minus one. With plus = 1 at a month's end, the date
        // rolls into the next month and so does the key.
        LocalDate date = LocalDate.now().plusDays(plus);
        JSONArray month = new JSONObject(AppSetup.prefs().getString("salatObject" + date.getMonthValue() + date.getYear(), null)).getJSONArray("data");
        return month.getJSONObject(date.getDayOfMonth() - 1);
    }

    private static String at(JSONObject day, String prayer, int minutes, String pattern) throws Exception {
        // Keeps the first five characters, so "04:50 (+06)" becomes 04:50. A minutes value of -30
        // then gives 04:20.
        LocalTime time = LocalTime.parse(day.getJSONObject("timings").getString(prayer).substring(0, 5)).plusMinutes(minutes);
        return time.format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    /** Whole minutes from now until the prayer time (plus minutes) days ahead. */
    private static long until(JSONObject day, String prayer, int minutes, int days) throws Exception {
        // The target is that time on today plus days; the result is negative once it has passed,
        // and toMinutes drops leftover seconds.
        LocalDateTime target = LocalDate.now().plusDays(days).atTime(LocalTime.parse(at(day, prayer, minutes, "HH:mm")));
        return Duration.between(LocalDateTime.now(), target).toMinutes();
    }

    /** "2h : 5m left" as minutes, checked against the expected count (one minute of slack for the clock). */
    private static void assertLeft(long expected, String text) {
        // The whole text must match "Nh : Mm left". Hours times 60 plus minutes must fall within
        // one minute of the expected count.
        Matcher m = Pattern.compile("(\\d+)h : (\\d+)m left").matcher(text);
        assertTrue(text, m.matches());
        assertEquals(text, expected, Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2)), 1);
    }

    private void assertHighlighted(View home, int row, boolean highlighted) {
        // A highlighted row has a colorPrimary background and any other row FajrBgColor; both must
        // be plain ColorDrawables.
        int color = ContextCompat.getColor(activity, highlighted ? R.color.colorPrimary : R.color.FajrBgColor);
        assertEquals(color, ((ColorDrawable) home.findViewById(row).getBackground()).getColor());
    }

    @Test
    public void todayInTwelveHoursWithDatesCityAndTheCurrentPrayerHighlighted() throws Exception {
        // 13:00 local time, set before the data is stored and the activity is built.
        localTime(13);
        AppSetup.downloaded("12", "English");
        View home = home();

        JSONObject today = day(0);
        // Expected strings use "hh:mm a" in Locale.US, so "04:50 (+06)" is expected as "04:50 AM".
        assertEquals(at(today, "Fajr", 0, "hh:mm a"), text(home, R.id.text_Fajr));
        assertEquals(at(today, "Dhuhr", 0, "hh:mm a"), text(home, R.id.text_Dhuhr));
        assertEquals(at(today, "Asr", 0, "hh:mm a"), text(home, R.id.text_Asr));
        assertEquals(at(today, "Maghrib", 0, "hh:mm a"), text(home, R.id.text_Maghrib));
        assertEquals(at(today, "Isha", 0, "hh:mm a"), text(home, R.id.text_Isha));
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)), text(home, R.id.ramadanDate));
        assertEquals("Hijri: " + today.getJSONObject("date").getJSONObject("hijri").getString("date"), text(home, R.id.text_hijri));
        assertEquals(LocalDate.now().getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.US), text(home, R.id.weekName));
        assertEquals("Dhaka", text(home, R.id.text_city));
        // 13:00 lies in Dhuhr's window, which ends 20 minutes before Asr.
        assertHighlighted(home, R.id.dhuhrLay, true);
        assertLeft(until(today, "Asr", -20, 0), text(home, R.id.text_DhuhrC));
        assertHighlighted(home, R.id.fajorLay, false);
        // A row that is not current shows "0h : 0m" with no "left".
        assertEquals("0h : 0m", text(home, R.id.text_AsrC));
    }

    @Test
    public void todayInTwentyFourHoursReadsNoonAsNoon() throws Exception {
        localTime(13);
        AppSetup.downloaded("24", "English");
        JSONObject month = new JSONObject(AppSetup.prefs().getString("salatObject" + LocalDate.now().getMonthValue() + LocalDate.now().getYear(), null));
        // Today's Dhuhr is forced to 12:05 to see how noon reads in the 24-hour format.
        month.getJSONArray("data").getJSONObject(LocalDate.now().getDayOfMonth() - 1).getJSONObject("timings").put("Dhuhr", "12:05 (+06)");
        // Committed before home() so the new activity reads the edited month.
        AppSetup.prefs().edit().putString("salatObject" + LocalDate.now().getMonthValue() + LocalDate.now().getYear(), month.toString()).commit();
        View home = home();

        JSONObject today = day(0);
        assertEquals(at(today, "Fajr", 0, "HH:mm"), text(home, R.id.text_Fajr));
        assertEquals("12:05", text(home, R.id.text_Dhuhr));
        assertEquals(at(today, "Isha", 0, "HH:mm"), text(home, R.id.text_Isha));
        assertHighlighted(home, R.id.dhuhrLay, true);
        assertLeft(until(today, "Asr", -20, 0), text(home, R.id.text_DhuhrC));

        // At 03:00, before Fajr, no prayer is current (a 12-hour parser would take 12:05 for 00:05).
        localTime(3);
        // Thirty seconds of looper time let the page's countdown update run again after the zone
        // change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertHighlighted(home, R.id.dhuhrLay, false);
        assertEquals("0h : 0m", text(home, R.id.text_DhuhrC));
    }

    @Test
    public void ramadanCardCountsToIftarThenToTomorrowsSehri() throws Exception {
        localTime(13);
        AppSetup.downloaded("12", "English");
        // Offsets in minutes stored by the setup: Sehri is expected at Fajr minus sehri, and Iftar
        // at Maghrib plus iftar.
        int sehri = Integer.parseInt(AppSetup.prefs().getString("strSheri", null));
        int iftar = Integer.parseInt(AppSetup.prefs().getString("strIftar", null));
        View home = home();

        JSONObject today = day(0);
        assertEquals(at(today, "Fajr", -sehri, "hh:mm a"), text(home, R.id.sheriTiem));
        // At 13:00 Sehri is past, so its countdown reads zero.
        assertEquals("0h : 0m left", text(home, R.id.sheriCount));
        assertEquals(at(today, "Maghrib", iftar, "hh:mm a"), text(home, R.id.ifterTime));
        assertEquals("Today", text(home, R.id.ifterTiemTo));
        assertLeft(until(today, "Maghrib", iftar, 0), text(home, R.id.ifterCount));
        // Ramadan 2025 is over: the countdown gives way to "The event started!" and no day number shows.
        assertEquals("The event started!", text(home, R.id.tvEventStart));
        assertEquals(View.GONE, home.findViewById(R.id.coundownLay).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ramdanNo).getVisibility());

        // At 20:00 Iftar is past. A rebuilt home shows tomorrow's Sehri, counted across midnight
        // with days = 1.
        localTime(20);
        home = home();
        JSONObject tomorrow = day(1);
        assertEquals(at(tomorrow, "Fajr", -sehri, "hh:mm a"), text(home, R.id.sheriTiem));
        assertEquals("Tomorrow", text(home, R.id.sheriTiemTo));
        assertLeft(until(tomorrow, "Fajr", -sehri, 1), text(home, R.id.sheriCount));
        assertEquals("0h : 0m left", text(home, R.id.ifterCount));
    }

    @Test
    public void eachCardMovesThePagerToItsPageAndSettingsOpensSettings() throws Exception {
        AppSetup.downloaded("12", "English");
        View home = home();
        ViewPager pager = activity.findViewById(R.id.viewPagerHome);
        // Pairs of card id and the pager index it should open, 1 to 10.
        int[][] cards = {{R.id.ramadan, 1}, {R.id.prayertime, 2}, {R.id.dua, 3}, {R.id.Alarm, 4}, {R.id.compass, 5},
                {R.id.tasbi, 6}, {R.id.name99, 7}, {R.id.quaran, 8}, {R.id.liveWallpaper, 9}, {R.id.clockWallpaper, 10}};
        for (int[] card : cards) {
            // Each card is pressed from page 0, and the fragment is looked up again because the
            // pager may have rebuilt its view.
            pager.setCurrentItem(0, false);
            shadowOf(Looper.getMainLooper()).idle();
            activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof home_pager)
                    .findFirst().get().getView().findViewById(card[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(card[1], pager.getCurrentItem());
        }
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof home_pager)
                .findFirst().get().getView().findViewById(R.id.settings).performClick();
        // The settings card starts the Settings activity instead of moving the pager.
        assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void labelsFollowTheChosenLanguageWithEnglishOtherwise() {
        // Each language is set, then home is rebuilt. Arabic and Bangla have their own labels, and
        // with the key removed the labels are English.
        AppSetup.downloaded("12", "Arabic");
        View home = home();
        assertEquals("الفجر", text(home, R.id.text_Fajr2));
        assertEquals("مواقيت رمضان", text(home, R.id.ramadan_time_txt));

        AppSetup.prefs().edit().putString("language", "Bangla").commit();
        home = home();
        assertEquals("ফজর", text(home, R.id.text_Fajr2));
        assertEquals("রমজানের সময়সূচি", text(home, R.id.ramadan_time_txt));

        AppSetup.prefs().edit().remove("language").commit();
        home = home();
        assertEquals("Fajr", text(home, R.id.text_Fajr2));
        assertEquals("Ramadan Time", text(home, R.id.ramadan_time_txt));
    }

    @Test
    public void fallbackDataIsClearedAndSettingsOpensWhenTheServerAnswers() throws Exception {
        AppSetup.downloaded("12", "English");
        // As the automatic download leaves it after storing the bundled times.
        AppSetup.prefs().edit().putString("errorOrNot", "false").commit();
        home();

        Intent next = null;
        // The reply comes back on another thread, so the loop sleeps real time and idles up to 100
        // times (about ten seconds). next stays null if nothing started, and the check below then
        // fails.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Settings.class.getName(), next.getComponent().getClassName());
        // Both keys are gone once the server answers.
        assertFalse(AppSetup.prefs().contains("ramadanJSArray"));
        assertFalse(AppSetup.prefs().contains("country"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheHomeScreenStopsItsCountdownsAndIgnoresALateReply() throws Exception {
        localTime(13);
        AppSetup.downloaded("12", "English");
        View home = home();
        home_pager page = (home_pager) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof home_pager).findFirst().get();
        // The Iftar countdown as shown at 13:00, for comparison once the clock has moved on.
        String iftar = text(home, R.id.ifterCount);
        // The server check is sent, and the user moves to the alarm page before its reply arrives.
        page.checkSalatServer();
        ((ViewPager) activity.findViewById(R.id.viewPagerHome)).setCurrentItem(4, false);
        // Moving to page 4 detaches home_pager, so it has no activity when the reply arrives.
        assertNull(page.getActivity());

        // Past iftar the countdown of a shown page reads zero; the left page's no longer ticks.
        localTime(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The old view keeps its 13:00 text, so its countdown no longer ticks.
        assertEquals(iftar, text(home, R.id.ifterCount));
        // About three seconds of real time let the late reply arrive. Unlike in the fallback test,
        // ramadanJSArray is still stored afterwards.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(AppSetup.prefs().contains("ramadanJSArray"));
    }

    @Test
    public void twelveHourCountdownsRunWhereTheAmPmMarkersAreNotEnglish() throws Exception {
        // 22:00 falls in Isha's window; its countdown runs to 23:59 today.
        localTime(22);
        AppSetup.downloaded("12", "English");
        Locale locale = Locale.getDefault();
        // The Korean default locale has non-English AM/PM markers; it is restored in finally so
        // other tests keep the original.
        Locale.setDefault(Locale.KOREA);
        try {
            View home = home();
            assertHighlighted(home, R.id.ishaLay, true);
            // The expected minutes are from now until 23:59 today.
            assertLeft(Duration.between(LocalDateTime.now(), LocalDate.now().atTime(23, 59)).toMinutes(), text(home, R.id.text_IshaC));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
