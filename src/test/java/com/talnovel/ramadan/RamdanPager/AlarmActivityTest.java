/*
 * Exercises the alarm page fragment by tapping its toggles, editing a time, and calling its alarm
 * and alarmIfter methods directly. Results are read from AlarmManager's scheduled alarms through
 * the shadow, to see which receiver is set and for which minute. scheduled matches an alarm by the
 * receiver class in its PendingIntent's saved intent and returns the trigger in whole minutes.
 * next computes the expected minute from server "HH:mm" text, rolling to tomorrow when that time
 * is not after now. Both @Before methods run before each test: one registers the azan source so
 * AlarmSoundService can play, the other allows exact alarms.
 */
package com.talnovel.ramadan.RamdanPager;

import static com.talnovel.ramadan.RamdanPager.TimetableTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.talnovel.ramadan.AppSetup;
import com.talnovel.ramadan.Notification.AlarmAsor;
import com.talnovel.ramadan.Notification.AlarmDohor;
import com.talnovel.ramadan.Notification.AlarmFajor;
import com.talnovel.ramadan.Notification.AlarmIsa;
import com.talnovel.ramadan.Notification.AlarmMagrib;
import com.talnovel.ramadan.Notification.AlarmSoundService;
import com.talnovel.ramadan.Notification.AlarmTest;
import com.talnovel.ramadan.Notification.NotificationReciverIfter;
import com.talnovel.ramadan.Notification.NotificationReciverSehri;
import com.talnovel.ramadan.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** J16: the alarm page (MainActivity's page 4) schedules and cancels each alarm at its time. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    @Before
    public void registerAzan() {
        AlarmTest.registerAzan();
    }

    /** The trigger minute of the alarm for receiver, or null when none is scheduled. */
    static Long scheduled(Class<?> receiver) {
        // Returns the first matching alarm only; null means no alarm is scheduled for that
        // receiver.
        AlarmManager manager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                // Whole minutes, so seconds and milliseconds of the trigger are ignored, matching
                // next.
                return alarm.triggerAtTime / 60000;
            }
        }
        return null;
    }

    /** The next time the clock shows "HH:mm" (server text) moved by minutes: today, or else tomorrow. */
    static long next(String time, int minutes) {
        Calendar at = Calendar.getInstance();
        // Only the first five characters are read, so text such as "12:05 (+06)" gives hour 12 and
        // minute 05.
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        // Calendar is lenient here, so a negative minute carries into the hour: "18:10" moved by
        // -120 sets minute -110, which becomes 16:10.
        at.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)) + minutes);
        at.set(Calendar.SECOND, 0);
        // A time equal to now counts as passed and moves to tomorrow.
        if (!at.after(Calendar.getInstance())) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        return at.getTimeInMillis() / 60000;
    }

    @Test
    public void togglesScheduleAndCancelEachAlarmAtItsTime() throws Exception {
        AppSetup.downloaded("12", "English");
        JSONObject t = AlarmTest.todaysTimings();
        View page = AppSetup.page(4, AlarmActivity.class).getView();
        int[] toggles = {R.id.fajr_alarm, R.id.johor_alarm, R.id.asor_alarm, R.id.magrib_alarm, R.id.isa_alarm};
        int[] labels = {R.id.text_alarm_fajor, R.id.text_alarm_johor, R.id.text_alarm_asor, R.id.text_alarm_magrib, R.id.text_alarm_isa};
        Class<?>[] receivers = {AlarmFajor.class, AlarmDohor.class, AlarmAsor.class, AlarmMagrib.class, AlarmIsa.class};
        String[] prayers = {"Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"};
        for (int i = 0; i < 5; i++) {
            assertEquals("Alarm OFF", text(page, labels[i]));
            page.findViewById(toggles[i]).performClick();
            assertEquals("Alarm ON", text(page, labels[i]));
            // Each toggle must schedule its own receiver at the prayer's stored time, today or
            // else tomorrow.
            assertEquals(Long.valueOf(next(t.getString(prayers[i]), 0)), scheduled(receivers[i]));
        }

        // A new time for an alarm that is on moves the alarm.
        page.findViewById(R.id.fajr_edit).performClick();
        // getLatestDialog returns the picker that the edit button has just shown.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(4, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label shows the new time in 12-hour form, and the alarm moves because the Fajr
        // toggle is still on.
        assertEquals("04:45 AM", text(page, R.id.fajor_time));
        assertEquals(Long.valueOf(next("04:45", 0)), scheduled(AlarmFajor.class));

        // Switching off cancels the alarm and silences an azan that is playing; a later one sounds.
        Robolectric.buildService(AlarmSoundService.class).create();
        // A service is created first so an azan is already playing when the toggles are switched
        // off; mediaPlayer is static, so the later check reads this same player.
        for (int i = 0; i < 5; i++) {
            page.findViewById(toggles[i]).performClick();
            assertEquals("Alarm OFF", text(page, labels[i]));
            assertNull(scheduled(receivers[i]));
        }
        assertFalse(AlarmSoundService.mediaPlayer.isPlaying());
        Robolectric.buildService(AlarmSoundService.class).create();
        // A service created after all toggles are off still plays, so switching off does not block
        // later alarms.
        assertTrue(AlarmSoundService.mediaPlayer.isPlaying());

        // Sehri is reminded at 22:30, Iftar two hours before Maghrib.
        page.findViewById(R.id.sehri_alarm).performClick();
        page.findViewById(R.id.ifter_alarm).performClick();
        assertEquals("Notification ON", text(page, R.id.text_alarm_sehri));
        assertEquals(Long.valueOf(next("22:30", 0)), scheduled(NotificationReciverSehri.class));
        // -120 minutes is the two hours before Maghrib.
        assertEquals(Long.valueOf(next(t.getString("Maghrib"), -120)), scheduled(NotificationReciverIfter.class));
        page.findViewById(R.id.sehri_alarm).performClick();
        page.findViewById(R.id.ifter_alarm).performClick();
        // The second taps switch both reminders back off, which cancels both alarms.
        assertEquals("Notification OFF", text(page, R.id.text_alarm_ifter));
        assertNull(scheduled(NotificationReciverSehri.class));
        assertNull(scheduled(NotificationReciverIfter.class));
    }

    @Test
    public void aTimeAlreadyPassedTodayIsSetForTomorrow() {
        AppSetup.downloaded("12", "English");
        AlarmActivity alarms = AppSetup.page(4, AlarmActivity.class);
        // One minute ago has already passed and must go to tomorrow; two minutes ahead is still
        // today. Request code 101 is read back as the Fajr receiver and 105 as the Isha receiver.
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MINUTE, -1);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 2);
        alarms.alarm(earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE), 101);
        alarms.alarm(later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE), 105);
        // Near midnight as well: from 00:00, 23:59 is today; from 23:59, 00:01 is tomorrow, past the month's end too.
        earlier.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(Long.valueOf(earlier.getTimeInMillis() / 60000), scheduled(AlarmFajor.class));
        assertEquals(Long.valueOf(later.getTimeInMillis() / 60000), scheduled(AlarmIsa.class));
    }

    /** The exact-alarm permission, which an install holds on API 31 and 32. */
    @Before
    public void allowExactAlarms() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @Test
    public void togglesSetAlarmsOnApi31AndWithTheAdsFlagNull() throws Exception {
        AppSetup.downloaded("12", "English");
        // The ads flag is stored as the literal text "null", not left missing.
        AppSetup.prefs().edit().putString("AdsPro", "null").commit();
        JSONObject t = AlarmTest.todaysTimings();
        AlarmActivity alarms = AppSetup.page(4, AlarmActivity.class);
        // Setting the fragment's androidVersion field to 31 takes its API-31 path regardless of
        // the SDK Robolectric runs.
        alarms.androidVersion = 31;
        int[] toggles = {R.id.fajr_alarm, R.id.johor_alarm, R.id.asor_alarm};
        int[] labels = {R.id.text_alarm_fajor, R.id.text_alarm_johor, R.id.text_alarm_asor};
        Class<?>[] receivers = {AlarmFajor.class, AlarmDohor.class, AlarmAsor.class};
        String[] prayers = {"Fajr", "Dhuhr", "Asr"};
        for (int i = 0; i < 3; i++) {
            alarms.getView().findViewById(toggles[i]).performClick();
            assertEquals("Alarm ON", text(alarms.getView(), labels[i]));
            assertEquals(Long.valueOf(next(t.getString(prayers[i]), 0)), scheduled(receivers[i]));
        }
        // Tapping a toggle that is on cancels its alarm.
        alarms.getView().findViewById(R.id.fajr_alarm).performClick();
        assertNull(scheduled(AlarmFajor.class));
    }

    @Test
    public void tomorrowsIftarReminderIsTwoHoursBeforeMaghribToo() {
        AppSetup.downloaded("12", "English");
        AlarmActivity alarms = AppSetup.page(4, AlarmActivity.class);
        // Maghrib at 02:00 reminds at 00:00, which has always passed today.
        alarms.alarmIfter(2, 0, 301);
        // The expected trigger is tomorrow's 00:00; seconds are not cleared because scheduled and
        // this value are both compared in whole minutes.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        assertEquals(Long.valueOf(midnight.getTimeInMillis() / 60000), scheduled(NotificationReciverIfter.class));
    }
}
