/*
 * Covers the surah list fragment and the QuranDetails reader, with a local stub server started
 * once for the class. The reader fetches verses off the main thread, so awaitRows alternates real
 * sleeps with main-looper idles until the adapter holds the expected row count. Audio is faked by
 * registering verse URLs with ShadowMediaPlayer and collecting every player through a create
 * listener. Each play, and each automatic next verse, therefore appears as a new entry in the
 * players list, in order. Fake time is advanced with idleFor so a 3000 ms verse reaches its end
 * and the completion handling runs.
 */
package com.talnovel.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.ramadan.Quran.QuranDetails;
import com.talnovel.ramadan.Quran.QuranName;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J20, J21: the surah list opens a surah; the reader loads, switches and plays its verses. */
@RunWith(RobolectricTestRunner.class)
public class QuranTest {

    /**
     * Verse URLs are built as AUDIO + surah number + "/" + three-digit verse number + ".mp3".
     */
    private static final String AUDIO = "https://raw.githubusercontent.com/example-owner/quranjson/master/source/audio/";

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    /** Idles the main looper until the reader's list holds the surah's rows. */
    private static void awaitRows(RecyclerView list, int rows) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds of real waiting: the sleep lets the
        // background fetch progress and the idle runs whatever it posts to the main thread.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the count matches, 100 ms of looper time runs delayed main-thread work posted after
        // the rows arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Fails with the actual count if the wait ran out.
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /** Taps a row's play button and lets the stream, once buffered, start. */
    private static void tapPlay(RecyclerView list, int row) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // visible rows can be tapped this way.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.playbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void surahListOpensTheTappedSurah() {
        AppSetup.downloaded("12", "English");
        QuranName names = AppSetup.page(8, QuranName.class);
        RecyclerView list = names.getView().findViewById(R.id.itemsRecyclerView);
        // One entry per surah, 114 in all, so position 2 is surah 3.
        assertEquals(114, list.getAdapter().getItemCount());
        View third = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Ali 'Imran", ((TextView) third.findViewById(R.id.txt_min)).getText().toString());

        third.findViewById(R.id.layAll).performClick();
        Intent opened = shadowOf(names.getActivity()).getNextStartedActivity();
        assertEquals(QuranDetails.class.getName(), opened.getComponent().getClassName());
        // The surah number is passed 1-based, as a string extra named "no".
        assertEquals("3", opened.getStringExtra("no"));
    }

    @Test
    public void readerLoadsSwitchesAndPlaysVersesInTurn() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Each MediaInfo gives a 3000 ms duration and no preparation delay, so streams prepare at
        // once and end after three seconds of looper time.
        for (String verse : new String[]{"001", "002", "004", "005"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + "113/" + verse + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        // Surah 112 has four verses, hence four rows below.
        ActivityController<QuranDetails> controller = Robolectric.buildActivity(QuranDetails.class,
                new Intent().putExtra("no", "112")).setup();
        QuranDetails reader = controller.get();
        RecyclerView list = reader.findViewById(R.id.itemsRecyclerView);
        awaitRows(list, 4);
        assertEquals("Al-Ikhlas", ((TextView) reader.findViewById(R.id.txtName)).getText().toString());

        // The number strip's 113th entry loads Al-Falaq in place.
        ((LinearLayout) reader.findViewById(R.id.layNo)).getChildAt(112).performClick();
        // The same list is reused, so it now waits for Al-Falaq's five rows.
        awaitRows(list, 5);
        assertEquals("Al-Falaq", ((TextView) reader.findViewById(R.id.txtName)).getText().toString());
        assertEquals("113 - ", ((TextView) reader.findViewById(R.id.txtNo)).getText().toString());

        tapPlay(list, 0);
        assertEquals(DataSource.toDataSource(AUDIO + "113/001.mp3"), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());

        // When verse 1 ends, verse 2 streams (its row is rebound as playing and plays a second later).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        // 4500 ms covers the 3000 ms verse plus the one-second delay before the next one plays, so
        // exactly one more player exists.
        assertEquals(2, players.size());
        assertEquals(DataSource.toDataSource(AUDIO + "113/002.mp3"), shadowOf(players.get(1)).getDataSource());
        assertTrue(players.get(1).isPlaying());

        // The last verse's end plays nothing further.
        tapPlay(list, 4);
        // Row 4 is verse 5, the last; after it ends, players[2] is released and no fourth player
        // is created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(3, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());

        // Play, stop, and play the same verse again.
        tapPlay(list, 4);
        // Each tap on a row creates a fresh player: the first tap here is players[3], the second
        // tap releases it to END, and the third tap is players[4].
        assertTrue(players.get(3).isPlaying());
        tapPlay(list, 4);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(3)).getState());
        tapPlay(list, 4);
        assertTrue(players.get(4).isPlaying());

        // Leaving the reader stops the stream.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(4)).getState());

        // A verse that ends just before the reader is left starts no next verse.
        ActivityController<QuranDetails> left = Robolectric.buildActivity(QuranDetails.class,
                new Intent().putExtra("no", "113")).setup();
        // Players 0 to 4 already exist; tapping row 3 creates players[5], 3500 ms ends that 3000
        // ms verse, and leaving inside the one-second gap must keep the total at six.
        RecyclerView leftList = left.get().findViewById(R.id.itemsRecyclerView);
        awaitRows(leftList, 5);
        tapPlay(leftList, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(6, players.size());
    }

    @Test
    public void playReturnsAtOnceAndTheVerseStartsWhenBuffered() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Two seconds of buffering before the stream can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + "113/001.mp3"),
                new ShadowMediaPlayer.MediaInfo(3000, 2000));
        QuranDetails reader = Robolectric.buildActivity(QuranDetails.class,
                new Intent().putExtra("no", "113")).setup().get();
        RecyclerView list = reader.findViewById(R.id.itemsRecyclerView);
        awaitRows(list, 5);

        // An unchanged fake uptime across the click shows the click returned without waiting out
        // the 2000 ms preparation delay.
        long before = SystemClock.uptimeMillis();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.playbtn).performClick();
        assertEquals(before, SystemClock.uptimeMillis());
        assertFalse(players.get(0).isPlaying());
        // Once the 2000 ms preparation delay has passed in looper time, the prepared stream starts
        // playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(players.get(0).isPlaying());
    }
}
