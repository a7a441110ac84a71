/*
 * Tests for StartPage's location-choice dialog and for the getLocation screen, with coarse and
 * fine location granted before each test. showsAFreshFix turns location on, starts getLocation,
 * delivers a fix at 23.81, 90.41 after the screen registers, and asserts the latitude shown. The
 * tests vary the permissions or shadows around that shared path.
 */
package com.talnovel.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.provider.Settings;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/** J7: the location-choice dialog of StartPage and the device fix shown by getLocation. */
@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Dialog openDialog() {
        // The latest dialog is the one StartPage showed during setup or through locationPopup, and
        // it must still be open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void automaticallyOpensGetLocationAndManuallyOrCloseDismiss() {
        StartPage page = Robolectric.buildActivity(StartPage.class).setup().get();
        Dialog dialog = openDialog();
        // Automatically must dismiss the dialog and start getLocation.
        dialog.findViewById(R.id.Automatically).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(getLocation.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Manually and closeTxt each reopen the popup, dismiss it and start no activity.
        for (int id : new int[]{R.id.Manually, R.id.closeTxt}) {
            page.locationPopup();
            dialog = openDialog();
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
            // getNextStartedActivity removes intents as it reads them, so null here means these
            // clicks started nothing new.
            assertEquals(null, shadowOf(page).getNextStartedActivity());
        }
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void getLocationShowsTheFixAndItsPlace() {
        getLocation screen = showsAFreshFix();
        assertEquals("90.41", ((TextView) screen.findViewById(R.id.lonTextView)).getText().toString());
        assertEquals("Bangladesh", ((TextView) screen.findViewById(R.id.country)).getText().toString());
        assertEquals("Dhaka", ((TextView) screen.findViewById(R.id.city)).getText().toString());
    }

    @Test
    public void getLocationWithLocationOffOpensLocationSettings() {
        // With location off, getLocation must open the system location settings as soon as it is
        // set up.
        shadowOf(locationManager).setLocationEnabled(false);
        getLocation screen = Robolectric.buildActivity(getLocation.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.getAction());
    }

    /**
     * The device's fix at 23.81, 90.41 reaches the screen, with all permissions or only approximate
     * location granted, or the cached fix failing; returns the screen.
     */
    private getLocation showsAFreshFix() {
        shadowOf(locationManager).setLocationEnabled(true);
        getLocation screen = Robolectric.buildActivity(getLocation.class).setup().get();
        // Idling after setup lets the screen request updates before the fix is simulated.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.81);
        fix.setLongitude(90.41);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        // Idling again runs the location callback, which fills in the text views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("23.81", ((TextView) screen.findViewById(R.id.latTextView)).getText().toString());
        return screen;
    }

    @Test
    public void getLocationWithOnlyApproximateLocationShowsTheFix() {
        // With fine location denied, the fix must still reach the screen.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        showsAFreshFix();
    }

    @Test
    @Config(shadows = FailingLastLocation.class)
    public void getLocationAsksForAFreshFixWhenTheCachedOneFails() {
        // With FailingLastLocation shadowed, the simulated fix must still be shown.
        showsAFreshFix();
    }
}
