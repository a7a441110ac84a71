package com.talnovel.ramadan.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.talnovel.ramadan.AppSetup;
import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Calendar;

/** J17: each prayer alarm posts today's start and end, sounds the azan, and Stop silences it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CheckData checkData = new CheckData();

    @Before
    public void setUp() {
        registerAzan();
    }

    /** Lets the azan play: MediaPlayer.create(context, R.raw.azan1) reads this source under Robolectric. */
    public static void registerAzan() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.talnovel.ramadan/" + R.raw.azan1),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        AlarmSoundService.mediaPlayer = null;
    }

    /** Today's timings as Settings stored them: row 0 of the month is day 1. */
    public static JSONObject todaysTimings() throws Exception {
        Calendar c = Calendar.getInstance();
        return new JSONObject(AppSetup.prefs().getString("salatObject" + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.YEAR), null))
                .getJSONArray("data").getJSONObject(c.get(Calendar.DAY_OF_MONTH) - 1).getJSONObject("timings");
    }

    /** Fires the receiver as its alarm does, runs the azan service it starts, and returns the notification. */
    private Notification fire(Class<?> receiver) {
        app.sendBroadcast(new Intent(app, receiver));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AlarmSoundService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AlarmSoundService.class, service).create().startCommand(0, 1);
        assertTrue(AlarmSoundService.mediaPlayer.isPlaying());
        // A tick of the ongoing prayer-times notification leaves the alarm's in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    @Test
    public void prayerAlarmsPostTodaysTimesAndStopSilencesThem() throws Exception {
        AppSetup.downloaded("12", "English");
        JSONObject t = todaysTimings();
        Robolectric.buildService(PrayerNotificationService.class).create();
        // Receiver, its prayer, and the end of its window: a timing moved by minutes (Isha: 11:59 PM).
        Object[][] alarms = {
                {AlarmFajor.class, "Fajr", "Sunrise", -10},
                {AlarmDohor.class, "Dhuhr", "Asr", -20},
                {AlarmAsor.class, "Asr", "Maghrib", -20},
                {AlarmMagrib.class, "Maghrib", "Maghrib", 20},
                {AlarmIsa.class, "Isha", null, 0},
        };
        for (Object[] a : alarms) {
            // Each alarm sounds again after the previous one was stopped.
            Notification n = fire((Class<?>) a[0]);
            String text = shadowOf(n).getContentText().toString();
            String end = a[2] == null ? "11:59 PM" : checkData.timeConvertIn24to12hAdd(t.getString((String) a[2]), (Integer) a[3]);
            assertTrue(text, text.contains(a[1] + " Salat") && text.contains(checkData.timeConvertIn24to12h(t.getString((String) a[1]))));
            assertTrue(text, text.endsWith(" " + end));
            if (a[2] != null) {
                // The notification's Stop action.
                n.actions[0].actionIntent.send();
            } else {
                // The full-screen alarm page's stop button.
                AlarmSound page = Robolectric.buildActivity(AlarmSound.class, shadowOf(n.fullScreenIntent).getSavedIntent()).setup().get();
                page.findViewById(R.id.btnStoop).performClick();
                assertTrue(page.isFinishing());
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(AlarmSoundService.mediaPlayer);
            assertEquals(AlarmSoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
            assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(PrayerNotificationService.NOTIFICATION_ID));
        }
    }

    @Test
    public void prayerAlarmsSoundWhenTheMonthIsNotStoredYet() {
        // No timings stored for this month, e.g. the first alarm after the month changed.
        for (Class<?> receiver : new Class<?>[] {AlarmFajor.class, AlarmDohor.class, AlarmAsor.class, AlarmMagrib.class, AlarmIsa.class}) {
            assertNotNull(receiver.getSimpleName(), fire(receiver));
            app.sendBroadcast(new Intent(app, StopAlarmReceiver.class));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void azanPlayersAreReleasedWhenTheAlarmEnds() {
        // The alarm page's toggle stops the service's azan before the service ends.
        ServiceController<AlarmSoundService> service = Robolectric.buildService(AlarmSoundService.class).create();
        AlarmSoundService.mediaPlayer.stop();
        service.destroy();
        assertNull(AlarmSoundService.mediaPlayer);

        // The full-screen alarm page, left with the back button while it plays.
        MediaPlayer[] pagePlayer = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> pagePlayer[0] = player);
        ActivityController<AlarmSound> page = Robolectric.buildActivity(AlarmSound.class).setup();
        page.get().getOnBackPressedDispatcher().onBackPressed();
        page.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(pagePlayer[0]).getState());
    }
}
