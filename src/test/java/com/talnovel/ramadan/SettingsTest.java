/*
 * Robolectric tests for the Settings activity, run against a StubServer that is started once for
 * the class. They cover manual country and city choices, automatic location through the
 * PlaceGeocoder shadow and simulated fixes, error replies, the notification checkbox, the Set
 * Default menu item and the location-off prompt. A typical test opens Settings with open(),
 * presses nextBtn and waits through AppSetup.awaitDownload for the activity started after
 * downloading. It then checks the month JSON, the Ramadan window and the place strings stored in
 * AppSetup.prefs(). Both location permissions are granted before each test, and some tests deny
 * fine location afterwards.
 */
package com.talnovel.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.talnovel.ramadan.Notification.PrayerNotificationService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;

/** J2-J6: Settings' manual and automatic downloads, notification checkbox, Set Default, location prompt. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Supplies the current month and year that month(int) uses to build preference keys.
     */
    private final Calendar now = Calendar.getInstance();
    /**
     * A single Location that locationWithFix fills in and that tests pass to simulateLocation.
     */
    private final Location fix = new Location(LocationManager.GPS_PROVIDER);

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @Before
    public void allowLocation() {
        // Granting both permissions lets the location paths run; the approximate-location test
        // revokes the fine permission afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Settings open() {
        // setup runs the create, start and resume steps, and idling then runs posted main-thread
        // work before the test touches any view.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private JSONArray month(int month) throws Exception {
        // Reads the month stored under "salatObject" plus the month and the current year; a month
        // that was not stored makes parsing fail.
        return new JSONObject(AppSetup.prefs().getString("salatObject" + month + now.get(Calendar.YEAR), null)).getJSONArray("data");
    }

    private static String readable(JSONArray days, int i) throws Exception {
        return days.getJSONObject(i).getJSONObject("date").getString("readable");
    }

    @Test
    public void manualDhakaStoresEveryMonthTheRamadanWindowAndTheSettings() throws Exception {
        AppSetup.downloaded("24", "Bangla");

        // Every month from the current one through December must be stored, each with Dhaka's
        // latitude to within 0.05.
        for (int m = now.get(Calendar.MONTH) + 1; m <= 12; m++) {
            assertEquals(23.81, month(m).getJSONObject(0).getJSONObject("meta").getDouble("latitude"), 0.05);
        }
        JSONArray ramadan = new JSONArray(AppSetup.prefs().getString("ramadanJSArray", null));
        assertEquals(30, ramadan.length());
        assertEquals("01 Mar 2025", readable(ramadan, 0));
        assertEquals("30 Mar 2025", readable(ramadan, 29));
        assertEquals("Bangladesh", AppSetup.prefs().getString("country", null));
        assertEquals("Dhaka", AppSetup.prefs().getString("city", null));
        assertEquals("Bangla", AppSetup.prefs().getString("language", null));
        assertEquals("24", AppSetup.prefs().getString("time24or12", null));
        assertEquals("2025-3-0", AppSetup.prefs().getString("rStartDate", null));
        assertEquals("false", AppSetup.prefs().getString("newUser", null));
    }

    @Test
    public void typedCityOfAnotherCountryAndAStartOn28FebruaryCrossTheMonth() throws Exception {
        // rStartDate is written before Settings opens, so Settings starts from it; the window's
        // first two entries then fall in different months, and the stored value must be kept
        // unchanged.
        AppSetup.prefs().edit().putString("rStartDate", "2025-2-27").commit();
        Settings settings = open();
        // Unticking location switches to manual entry; for this country the typed-city field must
        // show.
        settings.location_checkBox.setChecked(false);
        AppSetup.pickCountry(settings, "Egypt");
        assertEquals(View.VISIBLE, settings.layStateTxt.getVisibility());
        settings.editState.setText("Cairo");
        settings.findViewById(R.id.nextBtn).performClick();

        Intent next = AppSetup.awaitDownload(settings);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(30.04, month(now.get(Calendar.MONTH) + 1).getJSONObject(0).getJSONObject("meta").getDouble("latitude"), 0.05);
        JSONArray ramadan = new JSONArray(AppSetup.prefs().getString("ramadanJSArray", null));
        assertEquals(30, ramadan.length());
        assertEquals("28 Feb 2025", readable(ramadan, 0));
        assertEquals("01 Mar 2025", readable(ramadan, 1));
        assertEquals("29 Mar 2025", readable(ramadan, 29));
        assertEquals("Egypt", AppSetup.prefs().getString("country", null));
        assertEquals("Cairo", AppSetup.prefs().getString("city", null));
        // The language was never changed, so the stored language is English.
        assertEquals("English", AppSetup.prefs().getString("language", null));
        assertEquals("2025-2-27", AppSetup.prefs().getString("rStartDate", null));
    }

    @Test
    public void theStateSentIsTheOneShownAfterTheCountryChanged() {
        Settings settings = open();
        settings.location_checkBox.setChecked(false);
        AppSetup.pickCountry(settings, "India");
        // The state spinner is moved away and back before the country changes, so the value stored
        // must be the one shown after the switch, which is Dhaka.
        AppSetup.select(settings.spinnerState, settings.spinnerState.getItemAtPosition(1).toString());
        AppSetup.select(settings.spinnerState, settings.spinnerState.getItemAtPosition(0).toString());
        AppSetup.pickCountry(settings, "Bangladesh");
        assertEquals("Dhaka", settings.spinnerState.getSelectedItem());
        settings.findViewById(R.id.nextBtn).performClick();

        AppSetup.awaitDownload(settings);
        assertEquals("Dhaka", AppSetup.prefs().getString("city", null));
    }

    @Test
    public void aCityTheServerCannotFindStoresNothing() throws Exception {
        Settings settings = open();
        settings.location_checkBox.setChecked(false);
        AppSetup.pickCountry(settings, "Egypt");
        settings.editState.setText("Nowhere Town");
        settings.findViewById(R.id.nextBtn).performClick();

        Intent next = null;
        // Polls 30 times at about 100 ms each, sleeping in real time for background threads and
        // advancing the looper, and keeps the first activity started.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = next == null ? shadowOf(settings).getNextStartedActivity() : next;
        }
        // MainActivity opens regardless; with no month stored, home sends the user back to Settings.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // For a city the server cannot resolve, no month, no Ramadan window and no city are
        // stored.
        assertFalse(AppSetup.prefs().contains("salatObject" + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.YEAR)));
        assertFalse(AppSetup.prefs().contains("ramadanJSArray"));
        assertFalse(AppSetup.prefs().contains("city"));
    }

    @Test
    public void emptyCustomCityShowsToastAndSendsNothing() {
        Settings settings = open();
        settings.location_checkBox.setChecked(false);
        AppSetup.pickCountry(settings, "Bangladesh");
        // Choosing the custom entry swaps the state spinner for the text field.
        AppSetup.select(settings.spinnerState, "+Add Custom City/State");
        assertEquals(View.VISIBLE, settings.layStateTxt.getVisibility());
        assertEquals(View.GONE, settings.layStateSp.getVisibility());

        settings.findViewById(R.id.nextBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Enter City/State Name", ShadowToast.getTextOfLatestToast());
        // A null progress dialog, a null timer and no started activity show that nothing was
        // downloaded after the toast.
        assertNull(settings.pDialogcount);
        assertNull(settings.swipeTimer);
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /** Location on and a device fix at Dhaka: cached, or delivered once the app asks for one. */
    private LocationManager locationWithFix(boolean cached) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location is turned on and the fix gets the current time; with cached true it becomes the
        // last known GPS fix, otherwise the test must deliver it later with simulateLocation.
        shadowOf(manager).setLocationEnabled(true);
        fix.setLatitude(23.81);
        fix.setLongitude(90.41);
        fix.setTime(System.currentTimeMillis());
        if (cached) {
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        return manager;
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void automaticPlaceDownloadsByANewFixAndStoresTheGeocodedPlace() throws Exception {
        LocationManager manager = locationWithFix(false);
        // The static geocoder results are set before Settings opens so that the fix resolves to
        // this place.
        PlaceGeocoder.country = "Bangladesh";
        PlaceGeocoder.city = "Dhaka";
        Settings settings = open();
        assertTrue(settings.location_checkBox.isChecked());
        settings.findViewById(R.id.nextBtn).performClick();
        // Idling first lets the app register for location updates, so the simulated fix is
        // delivered to it.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(manager).simulateLocation(fix);

        Intent next = AppSetup.awaitDownload(settings);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        JSONObject meta = month(now.get(Calendar.MONTH) + 1).getJSONObject(0).getJSONObject("meta");
        // The exact coordinates of the fix are expected, hence the 1e-9 tolerance rather than
        // 0.05.
        assertEquals(23.81, meta.getDouble("latitude"), 1e-9);
        assertEquals(90.41, meta.getDouble("longitude"), 1e-9);
        assertEquals("true", AppSetup.prefs().getString("errorOrNot", null));
        assertEquals(30, new JSONArray(AppSetup.prefs().getString("ramadanJSArray", null)).length());
        assertEquals("Bangladesh", AppSetup.prefs().getString("country", null));
        assertEquals("Dhaka", AppSetup.prefs().getString("city", null));
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void automaticPlaceStoresTheBundledTimesWhenTheServerAnswersWithAnError() throws Exception {
        locationWithFix(true);
        Settings settings = open();
        settings.methodId = "3"; // a method the server does not serve: every request gets an error reply
        settings.findViewById(R.id.nextBtn).performClick();

        Intent next = AppSetup.awaitDownload(settings);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The bundled raw resource is read as UTF-8, and the stored month must equal its data
        // array exactly.
        JSONArray bundled = new JSONObject(new String(app.getResources().openRawResource(R.raw.country_prayertime).readAllBytes(), "UTF-8")).getJSONArray("data");
        assertEquals(bundled.toString(), month(now.get(Calendar.MONTH) + 1).toString());
        // errorOrNot is "false" here, against "true" after a successful automatic download.
        assertEquals("false", AppSetup.prefs().getString("errorOrNot", null));
        JSONArray ramadan = new JSONArray(AppSetup.prefs().getString("ramadanJSArray", null));
        assertEquals(30, ramadan.length());
        assertEquals(readable(bundled, 0), readable(ramadan, 0));
    }

    @Test
    public void notificationCheckboxStartsAndStopsTheService() {
        Settings settings = open();
        // The first click must start the service and store true; the second must stop it and store
        // false.
        settings.prayer_notification_checkBox.performClick();
        assertEquals(PrayerNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The getBoolean defaults are the opposite of the expected value, so a missing key fails
        // the check.
        assertTrue(app.getSharedPreferences("PrayerNotificationPrefs", 0).getBoolean("isPrayerNotificationEnable", false));

        settings.prayer_notification_checkBox.performClick();
        assertEquals(PrayerNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("PrayerNotificationPrefs", 0).getBoolean("isPrayerNotificationEnable", true));
    }

    @Test
    public void setDefaultResetsSehriAndIftarForTheCountry() {
        Settings settings = open();
        AppSetup.pickCountry(settings, "Pakistan");
        settings.etSheri.setText("30");
        settings.etIfter.setText("30");

        // Menu item 1 must be handled (clickMenuItem returns true), replacing both typed 30s with
        // the country's values in the fields and in the preferences.
        assertTrue(shadowOf(settings).clickMenuItem(1));

        assertEquals("1", settings.etSheri.getText().toString());
        assertEquals("11", settings.etIfter.getText().toString());
        assertEquals("1", AppSetup.prefs().getString("strSheri", null));
        assertEquals("11", AppSetup.prefs().getString("strIftar", null));
    }

    @Test
    public void locationOffPromptOpensTheSystemLocationSettings() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With location off, nextBtn must show the toast and a prompt whose OK button closes it
        // and opens the system location settings.
        shadowOf(manager).setLocationEnabled(false);
        Settings settings = open();
        settings.findViewById(R.id.nextBtn).performClick();

        assertEquals("Turn on location", ShadowToast.getTextOfLatestToast());
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.okBtn).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    @Config(shadows = {PlaceGeocoder.class, FailingLastLocation.class})
    public void automaticPlaceWithOnlyApproximateLocationAndAFailedCachedFixDownloadsByANewFix() throws Exception {
        // Only approximate location is granted while FailingLastLocation is shadowed; the stored
        // latitude must still equal the simulated fix exactly.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = locationWithFix(true);
        Settings settings = open();
        settings.findViewById(R.id.nextBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(manager).simulateLocation(fix);

        Intent next = AppSetup.awaitDownload(settings);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(23.81, month(now.get(Calendar.MONTH) + 1).getJSONObject(0).getJSONObject("meta").getDouble("latitude"), 1e-9);
    }

    /** Location unticked, the country picked and the city typed. */
    private Settings typedCity(String country, String city) {
        Settings settings = open();
        settings.location_checkBox.setChecked(false);
        AppSetup.pickCountry(settings, country);
        settings.editState.setText(city);
        return settings;
    }

    @Test
    public void aTypedCityWithLettersOutsideAsciiIsFound() throws Exception {
        // A city with non-ASCII letters must be found (latitude about 51.77) and stored exactly as
        // typed.
        Settings settings = typedCity("Poland", "Łódź");
        settings.findViewById(R.id.nextBtn).performClick();

        assertEquals(MainActivity.class.getName(), AppSetup.awaitDownload(settings).getComponent().getClassName());
        assertEquals(51.77, month(now.get(Calendar.MONTH) + 1).getJSONObject(0).getJSONObject("meta").getDouble("latitude"), 0.05);
        assertEquals("Łódź", AppSetup.prefs().getString("city", null));
    }

    @Test
    public void aRamadanWindowTheServerCannotSendIsToldToTheUser() throws Exception {
        Settings settings = typedCity("Egypt", "Nowhere Town");
        settings.findViewById(R.id.nextBtn).performClick();

        // Waits up to about three seconds for this toast, stopping early once it appears.
        for (int i = 0; i < 30 && !"Could not load the Ramadan times".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Could not load the Ramadan times", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextPressedAgainStoresThirtyRamadanDays() throws Exception {
        Settings settings = open();
        settings.location_checkBox.setChecked(false);
        AppSetup.pickCountry(settings, "Bangladesh");
        AppSetup.select(settings.spinnerState, "Dhaka");
        for (int press = 0; press < 2; press++) {
            // The window is removed before each press, so each press must store it again; after
            // two presses it must still hold exactly 30 days.
            AppSetup.prefs().edit().remove("ramadanJSArray").commit();
            settings.findViewById(R.id.nextBtn).performClick();
            assertEquals(MainActivity.class.getName(), AppSetup.awaitDownload(settings).getComponent().getClassName());
        }
        assertEquals(30, new JSONArray(AppSetup.prefs().getString("ramadanJSArray", null)).length());
    }

    @Test
    public void theProgressWorkerEndsOnceTheBarIsFull() throws Exception {
        // Threads alive before the download are recorded so that only the new progress worker is
        // checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Settings settings = typedCity("Egypt", "Cairo");
        settings.findViewById(R.id.nextBtn).performClick();
        // Waits up to 300 rounds (about 30 seconds) for the progress bar to reach its maximum.
        for (int i = 0; i < 300 && settings.pDialogcount.getProgress() < settings.pDialogcount.getMax(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(settings.pDialogcount.getMax(), settings.pDialogcount.getProgress());

        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The worker is the new plain thread running Settings' code (not a Timer's or Volley's).
            if (!before.contains(thread.getKey()) && thread.getKey().getName().startsWith("Thread-") && Arrays.stream(thread.getValue()).anyMatch(f -> f.getClassName().startsWith(Settings.class.getName() + "$"))) {
                // Joining for up to two seconds, the worker must have ended.
                thread.getKey().join(2000);
                assertFalse(thread.getKey().isAlive());
            }
        }
    }
}
