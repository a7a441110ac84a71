/*
 * Robolectric tests that drive four pages of MainActivity's pager through real view clicks: the
 * short-surah player, the compass, the tasbih counter with its saved dhikr list, and the 99 names
 * list. Before each test, AppSetup.downloaded("12", "English") stores data in the 12-hour format
 * and English. Each test then opens one page by its pager index through AppSetup.page. After each
 * click the main looper is idled so posted work has run before the checks. Sound, sensor,
 * vibrator, dialog and popup results are read back through Robolectric shadows and through
 * reflection on private fields.
 */
package com.talnovel.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talnovel.ramadan.RamdanPager.QuaranTelwat;
import com.talnovel.ramadan.RamdanPager.compass;
import com.talnovel.ramadan.RamdanPager.name_of_allaha_pager;
import com.talnovel.ramadan.RamdanPager.tasbiPager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** J22–J26: short surahs, compass, tasbih, saved dhikr and the 99 names, from MainActivity's pages. */
@RunWith(RobolectricTestRunner.class)
public class DevotionTest {

    /**
     * Runs before every test, so every page finds stored data instead of taking the no-data path.
     */
    @Before
    public void downloaded() {
        AppSetup.downloaded("12", "English");
    }

    /**
     * Idling after the click runs whatever the listener posted (adapter updates, dialogs,
     * animations); without it the checks would see the state from before the click.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts to TextView, so the id must name a TextView or one of its subclasses.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the background drawable was inflated from, which is how the play and
     * pause icons are told apart.
     */
    private static int backgroundRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void eachShortSurahButtonPlaysAndStopsItsOwnClip() {
        // The two arrays are parallel: button b must play clip b, so one can't be reordered
        // without the other.
        int[] buttons = {R.id.btnFatihah, R.id.btnFalaq, R.id.btnIkhlas, R.id.btnMasad, R.id.btnNasr,
                R.id.btnKafirun, R.id.btnKauthar, R.id.btnMaun, R.id.btnQuraish, R.id.btnFil,
                R.id.btnHumazah, R.id.btnAsr, R.id.btnTakathur, R.id.btnAlqariah};
        int[] clips = {R.raw.fatea, R.raw.falaq, R.raw.ikhlas, R.raw.masad, R.raw.nasr, R.raw.kafirun,
                R.raw.kauthar, R.raw.maun, R.raw.quraish, R.raw.fil, R.raw.humazah, R.raw.asr,
                R.raw.takathur, R.raw.alqariah};
        // Index 3 of the pager is the short-surahs page.
        View root = AppSetup.page(3, QuaranTelwat.class).getView();
        // SoundPlay's private static soundPool is read by reflection; its shadow records each play
        // by raw resource id, so plays can be counted per clip.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundPlay.class, "soundPool"));
        for (int b = 0; b < buttons.length; b++) {
            // Clearing before each button keeps earlier iterations' plays out of the counts. For b
            // = 0, fatea then reads 1 after the first click and 2 after the second, and every
            // other clip reads 0.
            pool.clearPlayed();
            click(root, buttons[b]);
            // The first click starts playback and swaps the button's background to the pause icon.
            assertEquals(R.drawable.ic_pause_circle_filled_24px, backgroundRes(root.findViewById(buttons[b])));
            for (int c = 0; c < clips.length; c++) {
                assertEquals(c == b ? 1 : 0, pool.getResourcePlaybacks(clips[c]).size());
            }
            // Stop plays the clip into the pool's single stream, which takes over the playing one,
            // and stops that stream: no other clip is touched.
            click(root, buttons[b]);
            // The second click stops it and restores the play icon.
            assertEquals(R.drawable.ic_play_circle_filled_24px, backgroundRes(root.findViewById(buttons[b])));
            for (int c = 0; c < clips.length; c++) {
                assertEquals(c == b ? 2 : 0, pool.getResourcePlaybacks(clips[c]).size());
            }
        }
    }

    @Test
    public void orientationReadingTurnsTheDial() {
        // The orientation sensor is registered with the shadow SensorManager before the compass
        // page (index 5) is built.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(orientation);
        View root = AppSetup.page(5, compass.class).getView();

        // values[0] is the heading. 87.4 is shown rounded as "87.0", and the dial rotates to -87,
        // opposite to the heading.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(orientation, new float[]{87.4f, 0, 0}).build());
        assertEquals("Heading: 87.0 degrees", text(root, R.id.tvHeading));
        Animation dial = root.findViewById(R.id.imageViewCompass).getAnimation();
        // mToDegrees is a private field of the animation, read by reflection; a delta of 0 demands
        // an exact value.
        assertEquals(-87f, (float) ReflectionHelpers.getField(dial, "mToDegrees"), 0f);

        // The next turn starts where the last one ended.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(orientation, new float[]{120.6f, 0, 0}).build());
        // 120.6 rounds to 121, so the new animation runs from the last end, -87, to -121.
        assertEquals("Heading: 121.0 degrees", text(root, R.id.tvHeading));
        dial = root.findViewById(R.id.imageViewCompass).getAnimation();
        assertEquals(-87f, (float) ReflectionHelpers.getField(dial, "mFromDegrees"), 0f);
        assertEquals(-121f, (float) ReflectionHelpers.getField(dial, "mToDegrees"), 0f);
    }

    @Test
    public void tasbihCountsWrapsAndVibrates() {
        // Index 6 is the tasbih page; the same vibrator service is read from the shadow after each
        // step.
        View root = AppSetup.page(6, tasbiPager.class).getView();
        Vibrator vibrator = (Vibrator) root.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        SeekBar seekBar = root.findViewById(R.id.seekBar);

        // Thirty-three taps reach the default target: the text and the seek bar both read 33, and
        // the shadow's last buzz is 30 ms.
        for (int i = 0; i < 33; i++) {
            click(root, R.id.add_btn);
        }
        assertEquals("33", text(root, R.id.count_text));
        assertEquals(33, seekBar.getProgress());
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
        // One more tap, on add_btn2, wraps 33 to 1 and gives a 300 ms buzz instead of 30.
        click(root, R.id.add_btn2);
        assertEquals("1", text(root, R.id.count_text));
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        // Two subtractions from 1 end at 0, not -1: at zero a subtraction leaves the count as it
        // is.
        click(root, R.id.sub_btn);
        click(root, R.id.sub_btn);
        assertEquals("0", text(root, R.id.count_text));

        // txt_99 raises the target to 99. The seek bar max follows, and the hundredth tap wraps
        // the count to 1.
        click(root, R.id.txt_99);
        assertEquals(99, seekBar.getMax());
        for (int i = 0; i < 99; i++) {
            click(root, R.id.add_btn);
        }
        assertEquals("99", text(root, R.id.count_text));
        click(root, R.id.add_btn);
        assertEquals("1", text(root, R.id.count_text));

        // Reload zeroes both the text and the seek bar.
        click(root, R.id.reload_btn);
        assertEquals("0", text(root, R.id.count_text));
        assertEquals(0, seekBar.getProgress());

        // Vibration off: a count no longer buzzes; on again: it does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // virbate_btn toggles vibration. The one-second idle just before lets the last buzz end,
        // so isVibrating reflects only the tap that follows.
        click(root, R.id.virbate_btn);
        click(root, R.id.add_btn);
        assertFalse(shadowOf(vibrator).isVibrating());
        click(root, R.id.virbate_btn);
        click(root, R.id.add_btn);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    /** Fills the open dhikr dialog and presses its OK button; returns the dialog. */
    private static Dialog submit(String title, String dsc) {
        // Uses the most recently shown dialog, so the caller must have opened the create or update
        // dialog first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etTitle)).setText(title);
        ((EditText) dialog.findViewById(R.id.etDsc)).setText(dsc);
        // OK is clicked directly, then the looper is idled so validation, storage and dismissal
        // have run.
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Opens the row's popup through layMenu and calls its item listener directly. Item 0 edits and
     * item 1 deletes, as the dhikr test uses them.
     */
    private static void menu(RecyclerView list, int row, int item) {
        // The row must be laid out; findViewHolderForAdapterPosition returns null otherwise.
        click(list.findViewHolderForAdapterPosition(row).itemView, R.id.layMenu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Parses the dhikr list stored under "tasbiArray" in the app's preferences.
     */
    private static JSONArray stored() throws Exception {
        return new JSONArray(AppSetup.prefs().getString("tasbiArray", null));
    }

    @Test
    public void dhikrIsCreatedEditedSelectedAndDeleted() throws Exception {
        View root = AppSetup.page(6, tasbiPager.class).getView();
        RecyclerView list = root.findViewById(R.id.itemsRecyclerView);

        // A title of one space counts as empty: the dialog stays open with a "Required" error, and
        // tasbiArray is never written.
        click(root, R.id.create_btn);
        Dialog dialog = submit(" ", "");
        assertTrue(dialog.isShowing());
        assertEquals("Required", ((EditText) dialog.findViewById(R.id.etTitle)).getError().toString());
        assertFalse(AppSetup.prefs().contains("tasbiArray"));
        // A valid title closes the dialog, stores the entry at index 0 under "name" and adds one
        // row to the list.
        assertFalse(submit("SubhanAllah", "Glory be to Allah").isShowing());
        assertEquals("SubhanAllah", stored().getJSONObject(0).getString("name"));
        assertEquals(1, list.getAdapter().getItemCount());

        // Editing reopens the dialog with its OK button labelled "Update". Submitting replaces the
        // entry rather than appending, so the length stays 1.
        menu(list, 0, 0);
        assertEquals("Update", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnOk)).getText().toString());
        submit("Alhamdulillah", "Praise be to Allah");
        assertEquals(1, stored().length());
        assertEquals("Alhamdulillah", stored().getJSONObject(0).getString("name"));
        assertEquals("Alhamdulillah", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.txt_title));

        // A tap before selecting the row shows that selection resets the counter: the title
        // changes, and the count and seek bar return to 0.
        click(root, R.id.add_btn);
        click(list.findViewHolderForAdapterPosition(0).itemView, R.id.layAll);
        assertEquals("Alhamdulillah", text(root, R.id.txt_title));
        assertEquals("0", text(root, R.id.count_text));
        assertEquals(0, ((SeekBar) root.findViewById(R.id.seekBar)).getProgress());

        // Deleting empties both the stored array and the adapter.
        menu(list, 0, 1);
        assertEquals(0, stored().length());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void ninetyNineNamesAreListed() {
        // Index 7 lists 99 names; the first row is checked in all three of its text fields.
        View root = AppSetup.page(7, name_of_allaha_pager.class).getView();
        RecyclerView list = root.findViewById(R.id.itemsRecyclerView);
        assertEquals(99, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("الرحمن", text(first, R.id.txt_arabic));
        assertEquals("Ar-Rahman", text(first, R.id.txt_eng));
        assertEquals("The Most Gracious", text(first, R.id.txt_min));
    }

    @Test
    public void leavingShortSurahsReleasesTheirSoundPool() {
        QuaranTelwat page = AppSetup.page(3, QuaranTelwat.class);
        SoundPool pool = (SoundPool) ReflectionHelpers.getStaticField(SoundPlay.class, "soundPool");
        // Fatihah is started so that a live pool is released when the page goes.
        click(page.getView(), R.id.btnFatihah);

        // Three pages on, the pager drops the short surahs' page: the playing pool is released.
        ((ViewPager) page.getActivity().findViewById(R.id.viewPagerHome)).setCurrentItem(6, false);
        // Idling lets the pager's fragment teardown run before the pool's state is read.
        shadowOf(Looper.getMainLooper()).idle();
        // mState is read by reflection from the SoundPool's inherited player state and compared
        // with the released constant.
        assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED,
                (int) ReflectionHelpers.getField(pool, "mState"));
    }
}
