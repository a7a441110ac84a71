/*
 * Starts MainActivity, then drains the main looper so that callbacks posted to the main thread run
 * before GDPR's consent state and its initialized flag are read.
 */
package com.talnovel.ramadan.Util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talnovel.ramadan.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J41: MainActivity asks for consent at start, and ads are initialized once consent allows. */
@RunWith(RobolectricTestRunner.class)
public class GDPRTest {

    @Test
    public void consentAtStartInitializesAds() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GDPR.consentInformation.canRequestAds());
        assertTrue(GDPR.isMobileAdsInitializeCalled.get());
    }
}
