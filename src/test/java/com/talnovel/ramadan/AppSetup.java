package com.talnovel.ramadan;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;

/**
 * Shared fixture: leaves the app as Settings leaves it after a completed manual download for
 * Dhaka, Bangladesh from the local server, by driving the real Settings screen (location
 * unticked, country picked, Dhaka, language, 12/24 h, Next) until it opens MainActivity and the
 * month data and Ramadan window are stored.
 */
public final class AppSetup {

    private AppSetup() {
    }

    /** time24or12 "12" or "24"; language as listed in Settings' spinner, e.g. "English". */
    public static void downloaded(String time24or12, String language) {
        StubServer.ensureStarted();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.location_checkBox.setChecked(false);
        pickCountry(settings, "Bangladesh");
        select(settings.spinnerState, "Dhaka");
        select(settings.spinnerLang, language);
        (time24or12.equals("24") ? settings.radioButton24 : settings.radioButton12).performClick();
        settings.findViewById(R.id.nextBtn).performClick();
        Intent next = awaitDownload(settings);
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())
                || !prefs().contains("ramadanJSArray")) {
            throw new IllegalStateException("Settings did not store the data and open MainActivity: " + next);
        }
    }

    /** Picks a country in Settings' country picker as a user does: tap, then the country's row. */
    public static void pickCountry(Settings settings, String country) {
        settings.ShortCode_ccp.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (country.equals(list.getAdapter().getItem(i).toString())) {
                shadowOf(dialog).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new IllegalArgumentException(country);
    }

    static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new IllegalArgumentException(item);
    }

    /**
     * Lets Settings' timer, its delayed start of the next screen and Volley's replies run (the
     * main looper's clock moves with real time) until every month from now to December and the
     * Ramadan window are stored and Settings has started its next screen, or 60 s pass. Returns
     * that screen's intent, or null.
     */
    public static Intent awaitDownload(Settings settings) {
        Calendar c = Calendar.getInstance();
        Intent next = null;
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent started; next == null && (started = shadowOf(settings).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null) next = started;
            }
            boolean stored = prefs().contains("ramadanJSArray");
            for (int month = c.get(Calendar.MONTH) + 1; month <= 12; month++) {
                stored &= prefs().contains("salatObject" + month + c.get(Calendar.YEAR));
            }
            if (next != null && stored) {
                return next;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return next;
            }
        }
        return next;
    }

    /** MainActivity moved to the given PagerAdapterHome position, and the page shown there. */
    public static <T extends Fragment> T page(int position, Class<T> type) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPagerHome)).setCurrentItem(position);
        // Long enough for the lists' smooth scroll to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().get();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("authToken", Context.MODE_PRIVATE);
    }
}
