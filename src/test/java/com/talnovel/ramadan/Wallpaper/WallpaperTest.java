/*
 * Drives the wallpaper screens through Robolectric: the bundled grid opened from MainActivity, the
 * clock-face page with its live wallpaper engine, and the server grid hosted in a bare
 * FragmentActivity. The stub server is started once for the class. Before each test, the
 * WorkManager and androidx.startup singletons are cleared and InitializationProvider is created
 * again, so no test sees work queued by another. Most steps act and then idle the main looper in
 * 100 ms slices, and waits for background work poll with a real sleep for at most 100 rounds,
 * about 10 s. Checks read the shadow WallpaperManager, the "WallpaperPrefs" and app preferences,
 * toasts, and the enqueued entries of "DailyWallpaperChangeWork".
 */
package com.talnovel.ramadan.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.talnovel.ramadan.AppSetup;
import com.talnovel.ramadan.MainActivity;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.StubServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** J27–J30: bundled, live, clock and server wallpapers. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * Application context through which WallpaperManager, WorkManager and the "WallpaperPrefs"
     * file are all looked up.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The server grid needs the stub server up before it requests its list; ensureStarted returns
     * at once after its first call in the JVM.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    /**
     * Order matters: the singletons are cleared first, then the provider is created. Its startup
     * initializers can then build a new WorkManager instead of getInstance handing back the
     * previous test's instance with its queued work.
     */
    @Before
    public void processStart() {
        // Robolectric keeps static fields from test to test; a new process has no WorkManager yet.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        // Created after the reset so that the provider's initializers run again against the
        // cleared fields.
        Robolectric.buildContentProvider(InitializationProvider.class).create();
    }

    /**
     * The negative button sets the tapped image as a plain wallpaper. Position 2 is the third
     * image, wall3; its index is stored, and no daily change may be queued.
     */
    @Test
    public void wallpaperSetsTappedImageOnHomeAndLockAndDimsIt() throws Exception {
        RecyclerView grid = openPage(R.id.liveWallpaper).findViewById(R.id.liveWallpaperRecyclerView);
        choose(grid, 2, DialogInterface.BUTTON_NEGATIVE);

        assertOnlyWallpaper(R.drawable.wall3);
        assertEquals(2, wallpaperPrefs().getInt("currentWallpaperIndex", -1));
        // Delta 0 makes the alpha checks exact. Position 1 is the untapped neighbour that must
        // keep full opacity.
        assertEquals(0.5f, image(grid, 2).getAlpha(), 0);
        assertEquals(1f, image(grid, 1).getAlpha(), 0);
        assertTrue(daily().isEmpty());
    }

    /**
     * The positive button makes position 4 (wall5) the wallpaper, shows the success toast, and
     * must leave exactly one enqueued daily entry.
     */
    @Test
    public void liveWallpaperSetsTappedImageAndMovesOnDaily() throws Exception {
        RecyclerView grid = openPage(R.id.liveWallpaper).findViewById(R.id.liveWallpaperRecyclerView);
        choose(grid, 4, DialogInterface.BUTTON_POSITIVE);

        assertOnlyWallpaper(R.drawable.wall5);
        assertEquals(4, wallpaperPrefs().getInt("currentWallpaperIndex", -1));
        assertEquals(0.5f, image(grid, 4).getAlpha(), 0);
        assertEquals("Successfully set live wallpaper", ShadowToast.getTextOfLatestToast());
        List<WorkInfo> first = daily();
        assertEquals(1, first.size());

        // 08:00: WorkManager starts the queued run, as its scheduler does once the delay is over.
        WorkManagerImpl.getInstance(app).startWork(first.get(0).getId().toString());
        // next starts as the first list so the loop runs at least once. It polls, at most 100
        // rounds of 100 ms sleep plus looper idling, until an enqueued entry with a new id
        // appears, which shows the run finished and queued its successor.
        List<WorkInfo> next = first;
        for (int i = 0; i < 100 && (next.isEmpty() || next.get(0).getId().equals(first.get(0).getId())); i++) {
            Thread.sleep(100);
            idle();
            next = daily();
        }
        // One run moves the wallpaper one step on: index 4 becomes 5, and wall5 becomes wall6.
        assertOnlyWallpaper(R.drawable.wall6);
        assertEquals(5, wallpaperPrefs().getInt("currentWallpaperIndex", -1));
        // A single enqueued entry with a different id shows the work queued its next run without
        // doubling.
        assertEquals(1, next.size());
        assertNotEquals(first.get(0).getId(), next.get(0).getId());
    }

    /**
     * Clicks the eight faces in turn. Each click must set the matching dial w1..w8 and background
     * b1..b8 in ClockWallpaperService's static fields, and must launch the live wallpaper chooser
     * aimed at that service.
     */
    @Test
    public void eachClockFaceSetsTheLookAndOpensTheChooserAndTheEngineDraws() {
        MainActivity activity = openPage(R.id.clockWallpaper);
        int[] faces = {R.id.watchFace1, R.id.watchFace2, R.id.watchFace3, R.id.watchFace4,
                R.id.watchFace5, R.id.watchFace6, R.id.watchFace7, R.id.watchFace8};
        int[] dials = {R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4,
                R.drawable.w5, R.drawable.w6, R.drawable.w7, R.drawable.w8};
        int[] backgrounds = {R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4,
                R.drawable.b5, R.drawable.b6, R.drawable.b7, R.drawable.b8};
        for (int i = 0; i < faces.length; i++) {
            activity.findViewById(faces[i]).performClick();
            assertEquals(dials[i], ClockWallpaperService.selectedWatchFace);
            assertEquals(backgrounds[i], ClockWallpaperService.selectedBackground);
            // getNextStartedActivity takes the intent off the queue, so each round reads the
            // chooser its own click launched.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
            assertEquals(new ComponentName(activity, ClockWallpaperService.class),
                    chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        }

        // The engine is built after the loop, so it draws with the last face chosen: b8 and w8.
        WallpaperService.Engine engine = Robolectric.buildService(ClockWallpaperService.class).create().get()
                .onCreateEngine();
        // The system allows drawing once it has given the engine its surface.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        // Becoming visible makes the engine draw. The canvas the surface holder hands out keeps a
        // shadow description naming the drawable resources drawn on it.
        engine.onVisibilityChanged(true);
        Canvas canvas = engine.getSurfaceHolder().lockCanvas();
        String drawn = shadowOf(canvas).getDescription();
        assertTrue(drawn, drawn.contains("drawable/b8") && drawn.contains("drawable/w8"));
        // The drawLine count is pinned at exactly three, so a change in how many lines the face
        // draws fails here.
        assertEquals(3, shadowOf(canvas).getLinePaintHistoryCount());
    }

    /**
     * Hosts WallpaperPager alone and polls until the grid has items; the stub server's list has
     * four.
     */
    @Test
    public void serverWallpapersShowSetAndFavourite() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WallpaperPager()).commitNow();
        RecyclerView grid = activity.findViewById(R.id.itemsRecyclerView);
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(4, grid.getAdapter().getItemCount());

        // Tapping the second cell (index 1) opens the "slideshow" fragment at that image, so the
        // counter reads "2 of 4". Moving the pager to index 2 changes it to "3 of 4".
        tap(grid, grid.getChildAt(1));
        View slideshow = activity.getSupportFragmentManager().findFragmentByTag("slideshow").getView();
        TextView count = slideshow.findViewById(R.id.lbl_count);
        assertEquals("2 of 4", count.getText().toString());
        ((ViewPager) slideshow.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("3 of 4", count.getText().toString());

        // The set button puts the current image on the system screen, and sameAs compares the
        // stored bitmap with wall4 pixel by pixel.
        slideshow.findViewById(R.id.betWalpaper).performClick();
        // The server's image "17" is the bundled wall4.
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.wall4)));
        // ... the very picture that the server serves under that name.
        assertTrue(BitmapFactory.decodeStream(new URL("http://wallpapers.example/wallpapers/17.png").openStream())
                .sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.wall4)));
        // The toast is checked after the bitmap, so it confirms the set finished.
        assertEquals("Wallpaper set!", ShadowToast.getTextOfLatestToast());

        // The love button toggles. The first click stores the current image's URL as the only
        // entry of the JSON array in "arrayListLoveStr", and the second click removes it, leaving
        // an empty array.
        slideshow.findViewById(R.id.love).performClick();
        JSONArray favourites = new JSONArray(AppSetup.prefs().getString("arrayListLoveStr", ""));
        assertEquals("http://wallpapers.example/wallpapers/17.png", favourites.getString(0));
        assertEquals(1, favourites.length());
        slideshow.findViewById(R.id.love).performClick();
        assertEquals(0, new JSONArray(AppSetup.prefs().getString("arrayListLoveStr", "")).length());
    }

    /** The launcher with this month's data, moved to the page of the home card. */
    private static MainActivity openPage(int card) {
        // Runs AppSetup.downloaded("12", "English") before the activity starts. The looper is
        // idled after setup and again after the card click, so posted work runs before the page is
        // returned.
        AppSetup.downloaded("12", "English");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(card).performClick();
        idle();
        return activity;
    }

    /** Taps the bundled image at position and answers the dialog with button. */
    private static void choose(RecyclerView grid, int position, int button) {
        // The dialog is taken as the latest AlertDialog, so it must be the one this tap opened.
        // The idle afterwards lets work posted by the answer run.
        image(grid, position).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * Only positions already laid out have a view holder; for any other,
     * findViewHolderForAdapterPosition gives null and the test fails with an exception.
     */
    private static View image(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.liveWallpaperImage);
    }

    /**
     * Sends a down and then an up 50 ms later at the centre of child, in the grid's coordinates.
     * For example, a 200x300 child at left 0, top 100 gets x = 100, y = 250.
     */
    private static void tap(RecyclerView grid, View child) {
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Home and lock screen both show resource and nothing else. */
    private void assertOnlyWallpaper(int resource) {
        // hasResourceWallpaper must be true for resource alone among the bundled wallpapers, so a
        // leftover earlier wallpaper also fails. Positive ids for FLAG_SYSTEM and FLAG_LOCK show
        // both screens were set.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
        for (int wall : FragmentLiveWallpaper.wallpapers) {
            assertEquals(wall == resource, wallpaperManager.hasResourceWallpaper(wall));
        }
        assertTrue(wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM) > 0);
        assertTrue(wallpaperManager.getWallpaperId(WallpaperManager.FLAG_LOCK) > 0);
    }

    /**
     * Only ENQUEUED entries count, so finished or running entries of the unique work are left out;
     * an empty list means nothing is waiting.
     */
    private List<WorkInfo> daily() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("DailyWallpaperChangeWork").get().stream()
                .filter(w -> w.getState() == WorkInfo.State.ENQUEUED).collect(Collectors.toList());
    }

    private SharedPreferences wallpaperPrefs() {
        return app.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Moves the main looper's clock 100 ms ahead and runs what falls due in that window. Work on
     * other threads needs the polling loops' real sleeps as well.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The default ProxySelector is process-wide, so it is restored in finally; otherwise later
     * tests in the JVM would lose their connections too.
     */
    @Test
    public void wallpaperListThatFailsStopsTheSpinner() throws Exception {
        ProxySelector system = ProxySelector.getDefault();
        // Offline: every connection goes to a port where nothing listens.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            // wallpaperPager waits only while the spinner shows. Here it returns once the failed
            // request has stopped the spinner, and the grid must then be empty.
            FragmentActivity activity = wallpaperPager();
            assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.itemsRecyclerView)).getAdapter().getItemCount());
        } finally {
            ProxySelector.setDefault(system);
        }
    }

    /**
     * The saved list holds the same URL twice. The slideshow opened from the second cell must show
     * the filled heart, and one tap must clear both copies, leaving an empty array and the border
     * icon.
     */
    @Test
    public void savedFavouriteShowsAsSavedAndOneTapRemovesIt() throws Exception {
        String url = "http://wallpapers.example/wallpapers/16.png";
        // Saved twice over, as a second tap used to add it again.
        AppSetup.prefs().edit().putString("arrayListLoveStr", new JSONArray().put(url).put(url).toString()).commit();
        FragmentActivity activity = wallpaperPager();
        RecyclerView grid = activity.findViewById(R.id.itemsRecyclerView);
        tap(grid, grid.getChildAt(1));
        ImageView love = activity.getSupportFragmentManager().findFragmentByTag("slideshow").getView().findViewById(R.id.love);
        assertEquals(R.drawable.favorite_24px, shadowOf(love.getDrawable()).getCreatedFromResId());

        love.performClick();
        assertEquals(0, new JSONArray(AppSetup.prefs().getString("arrayListLoveStr", "")).length());
        assertEquals(R.drawable.favorite_border_24px, shadowOf(love.getDrawable()).getCreatedFromResId());
    }

    /** The server wallpaper grid, once its list has been answered. */
    private static FragmentActivity wallpaperPager() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WallpaperPager()).commitNow();
        SwipeRefreshLayout spinner = activity.findViewById(R.id.swipeRefreshLayout);
        // Polls at most 100 times, with a 100 ms sleep and a looper idle each time, while the
        // spinner shows. It returns either way, so callers assert on the state themselves.
        for (int i = 0; i < 100 && spinner.isRefreshing(); i++) {
            Thread.sleep(100);
            idle();
        }
        return activity;
    }
}
