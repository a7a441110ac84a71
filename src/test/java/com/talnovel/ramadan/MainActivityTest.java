/*
 * Two launch tests for MainActivity against the "authToken" preferences. In the first, a row for
 * every day of the current month is stored under salatObject plus month plus year, and the
 * activity shows home_pager at pager index 0 without starting anything else. In the second,
 * nothing is stored, so the activity starts Settings and finishes.
 */
package com.talnovel.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talnovel.ramadan.RamdanPager.home_pager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** J1: the launcher shows home_pager when this month's data is stored, and Settings otherwise. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsHomeWhenMonthDataIsStored() throws Exception {
        // Calendar months start at 0, hence the +1 in the key below.
        Calendar c = Calendar.getInstance();
        // One aladhan-style row per day, as Settings stores it under salatObject<M><YYYY>.
        JSONObject day = new JSONObject("{\"timings\":{\"Fajr\":\"04:50 (+06)\",\"Sunrise\":\"06:05 (+06)\","
                + "\"Dhuhr\":\"12:10 (+06)\",\"Asr\":\"15:30 (+06)\",\"Sunset\":\"18:05 (+06)\",\"Maghrib\":\"18:05 (+06)\","
                + "\"Isha\":\"19:20 (+06)\"},\"date\":{\"readable\":\"01 Mar 2025\",\"hijri\":{\"date\":\"01-09-1446\","
                + "\"weekday\":{\"ar\":\"السبت\"}},\"gregorian\":{\"weekday\":{\"en\":\"Saturday\"}}},\"meta\":{}}");
        JSONArray data = new JSONArray();
        // Thirty-one copies of the same row cover any day-of-month index the page can ask for.
        for (int i = 0; i < 31; i++) {
            data.put(day);
        }
        // The same preferences file and key format the app reads; commit writes them before the
        // activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("authToken", Context.MODE_PRIVATE).edit()
                .putString("salatObject" + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.YEAR), new JSONObject().put("data", data).toString())
                .commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.viewPagerHome);
        assertEquals(0, pager.getCurrentItem());
        Fragment home = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof home_pager).findFirst().get();
        // The home fragment is resumed, not just created.
        assertTrue(home.isResumed());
        // With no format setting stored, Fajr's "04:50 (+06)" shows as "04:50 AM".
        assertEquals("04:50 AM", ((TextView) home.getView().findViewById(R.id.text_Fajr)).getText().toString());
        // Nothing else was launched, so Settings was not opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void opensSettingsWhenNoMonthDataIsStored() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Without stored data, the activity starts Settings.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
