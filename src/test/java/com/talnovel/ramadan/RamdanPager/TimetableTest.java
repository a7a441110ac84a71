/*
 * Robolectric tests for MainActivity's Ramadan page (page 1) and month page (page 2). Every test
 * first seeds stored prayer data with AppSetup.downloaded and only then opens a page, so the page
 * reads that stored data. The tests check that the list highlights today's row and scrolls it into
 * view, and that tapping a row opens a day dialog whose Next button steps one day forward. They
 * also check that rows with another model type still bind their text, and that leaving the Ramadan
 * page removes its countdown callback. The helpers text, assertToday and assertDayDialogPages are
 * shared by these tests and take the expected values from the same stored JSON the page reads.
 */
package com.talnovel.ramadan.RamdanPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talnovel.ramadan.AppSetup;
import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/** J13–J15: the Ramadan and month timetables, as MainActivity's pages 1 and 2 show them. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

    /**
     * Used for its 24-to-12-hour conversion and for checkDate, so expected times are formatted the
     * same way the app formats them.
     */
    private final CheckData checkData = new CheckData();

    static String text(View root, int id) {
        // Casts the view to TextView, so the id must name a TextView under root; an id that is not
        // found gives null and a NullPointerException here.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list shows row as today's (the highlighted layout), no other row so, and row on screen. */
    static void assertToday(RecyclerView list, int row) {
        // View type 1 is the highlighted layout and 0 is every other row; checking each index
        // means a second highlighted row fails with its index in the message.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertEquals("row " + i, i == row ? 1 : 0, list.getAdapter().getItemViewType(i));
        }
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // The row must also lie between the first and last visible positions, which shows the list
        // scrolled to it; for example, row 20 of 30 fails if only rows 0 to 8 are laid out.
        assertTrue(layout.findFirstVisibleItemPosition() <= row && row <= layout.findLastVisibleItemPosition());
    }

    /** Taps row, checks the day dialog shows it, presses Next and checks the next day is shown. */
    private void assertDayDialogPages(RecyclerView list, int row, JSONArray days, int tapId) throws Exception {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // tapped row must already be on screen.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(tapId).performClick();
        // The dialog root is fetched once, so the test requires Next to update this same dialog
        // view rather than open a new one.
        View pop = ShadowDialog.getLatestDialog().findViewById(R.id.next_pop).getRootView();
        // Two passes check the tapped day and then, after one Next, the following day; the second
        // Next at the end leaves the dialog two days past the tapped row.
        for (int day = row; day <= row + 1; day++) {
            JSONObject d = days.getJSONObject(day);
            assertEquals(d.getJSONObject("date").getString("readable"), text(pop, R.id.textDate));
            assertEquals(checkData.timeConvertIn24to12h(d.getJSONObject("timings").getString("Fajr")), text(pop, R.id.textFajrTime));
            assertEquals(checkData.timeConvertIn24to12h(d.getJSONObject("timings").getString("Sunrise")), text(pop, R.id.sunrise));
            assertEquals(checkData.timeConvertIn24to12h(d.getJSONObject("timings").getString("Sunset")), text(pop, R.id.sunset));
            // For the seeded Dhaka setup, this field is expected to hold the place text.
            assertEquals("Dhaka, Bangladesh", text(pop, R.id.textDateHijri));
            pop.findViewById(R.id.next_pop).performClick();
        }
    }

    @Test
    public void ramadanTimetableMarksTodayAndPagesTheDayDialog() throws Exception {
        AppSetup.downloaded("12", "English");
        // Ramadan 2025 is over: make its 21st fast today.
        JSONArray window = new JSONArray(AppSetup.prefs().getString("ramadanJSArray", null));
        // Only the Gregorian date of index 20, the 21st day, is replaced, using today's date in
        // dd-MM-yyyy form.
        window.getJSONObject(20).getJSONObject("date").getJSONObject("gregorian")
                .put("date", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        // commit writes synchronously, so the page opened next reads the edited window.
        AppSetup.prefs().edit().putString("ramadanJSArray", window.toString()).commit();

        View page = AppSetup.page(1, ramadanPager.class).getView();
        RecyclerView list = page.findViewById(R.id.reViewM);
        assertEquals(30, list.getAdapter().getItemCount());
        assertToday(list, 20);
        assertEquals("21 Ramadan", text(list.findViewHolderForAdapterPosition(20).itemView, R.id.ramadanText));
        assertDayDialogPages(list, 20, window, R.id.layRow);
        View pop = ShadowDialog.getLatestDialog().findViewById(R.id.next_pop).getRootView();
        // Two Next presses go from index 20 to 21 to 22, and the label is the index plus one,
        // giving "23 Ramadan".
        assertEquals("23 Ramadan", text(pop, R.id.ramadn));
    }

    @Test
    public void startDayChooserShowsOnlyWhileCheckDateAllowsIt() {
        AppSetup.downloaded("12", "English");
        View page = AppSetup.page(1, ramadanPager.class).getView();
        // Settings stored the first fast as March 1 ("2025-3-0"), the chooser's "01" choice.
        assertEquals("2025-3-0", AppSetup.prefs().getString("rStartDate", null));
        assertTrue(((RadioButton) page.findViewById(R.id.radio6)).isChecked());
        // Its choices are the possible starts of Ramadan 2025, long passed; so is the countdown.
        assertFalse(checkData.checkDate());
        assertEquals(View.GONE, page.findViewById(R.id.dateLay).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.coundownLayAll).getVisibility());
    }

    @Test
    public void monthTimetableMarksTodayAndPagesTheDayDialog() throws Exception {
        AppSetup.downloaded("12", "English");
        Calendar c = Calendar.getInstance();
        // Months are stored under "salatObject" followed by the 1-based month and then the year;
        // for example, Calendar.MONTH 2 gives "salatObject3" plus the year.
        JSONArray month = new JSONObject(AppSetup.prefs().getString("salatObject" + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.YEAR), null))
                .getJSONArray("data");

        View page = AppSetup.page(2, salatPager.class).getView();
        RecyclerView list = page.findViewById(R.id.reViewM);
        // There is one row per day of the current month, so a 31-day month gives 31 rows.
        assertEquals(c.getActualMaximum(Calendar.DAY_OF_MONTH), list.getAdapter().getItemCount());
        int today = c.get(Calendar.DAY_OF_MONTH) - 1;
        assertToday(list, today);
        // Next from the last day wraps round to the first.
        int tapped = Math.min(today, month.length() - 2);
        assertDayDialogPages(list, tapped, month, R.id.lay);
    }

    @Test
    public void monthTimetableFindsTodayOnTheFirstAndLastDay() throws Exception {
        AppSetup.downloaded("12", "English");
        salatPager month = AppSetup.page(2, salatPager.class);
        RecyclerView list = month.getView().findViewById(R.id.reViewM);
        JSONArray days = new JSONObject(month.salatObjectStr).getJSONArray("data");
        for (int day : new int[] {days.length(), 1}) {
            // The item list is cleared so the rebuilt list holds only the rows from this call;
            // cDay then sets the day the page treats as today.
            month.itemLis.clear();
            month.cDay = day;
            month.salatTimeJsonArray(days);
            // Advances the main looper clock by two seconds so that work posted with a delay runs
            // before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertToday(list, day - 1);
        }
    }

    @Test
    public void rowsOfAnotherModelTypeShowAsPlainRows() {
        AppSetup.downloaded("12", "English");
        salatPager month = AppSetup.page(2, salatPager.class);
        RecyclerView list = month.getView().findViewById(R.id.reViewM);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        // Setting model type 2 on today's row and notifying only that position rebinds it; the row
        // must still show its readable date in text_date.
        month.itemLis.get(today).setType(2);
        list.getAdapter().notifyItemChanged(today);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(month.itemLis.get(today).getReadable_date(), text(list.findViewHolderForAdapterPosition(today).itemView, R.id.text_date));

        ramadanPager ramadan = AppSetup.page(1, ramadanPager.class);
        list = ramadan.getView().findViewById(R.id.reViewM);
        // Same check on the Ramadan page: row 0 with model type 2 must still read "1 Ramadan".
        ramadan.itemLis.get(0).setType(2);
        list.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 Ramadan", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.ramadanText));
    }

    @Test
    public void leavingTheRamadanPageStopsItsCountdown() {
        AppSetup.downloaded("12", "English");
        ramadanPager ramadan = AppSetup.page(1, ramadanPager.class);
        // The private handler and runnable are read by reflection, so these field names must match
        // ramadanPager's fields.
        Handler handler = ReflectionHelpers.getField(ramadan, "handler");
        Runnable countdown = ReflectionHelpers.getField(ramadan, "runnable");
        assertTrue(handler.hasCallbacks(countdown));
        ((ViewPager) ramadan.requireActivity().findViewById(R.id.viewPagerHome)).setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(handler.hasCallbacks(countdown));
    }
}
