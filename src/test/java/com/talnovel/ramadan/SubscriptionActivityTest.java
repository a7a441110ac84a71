/*
 * Checks the subscribe button of SubscriptionActivity in two cases. With Billing as it is, the tap
 * shows a no-subscription toast and leaves "AdsPro" unset. With ShadowPaidBilling installed
 * through @Config, no toast appears and "AdsPro" is stored as the string "true".
 */
package com.talnovel.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnovel.billing.Billing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    /** Test-only: makes the billing stand-in answer that the subscription is paid. */
    @Implements(Billing.class)
    public static class ShadowPaidBilling {
        @Implementation
        public static boolean isSubscribed() {
            return true;
        }
    }

    /**
     * Builds the activity through its full lifecycle, clicks the subscribe button, and returns the
     * "authToken" preferences file, which the tests read for the "AdsPro" key.
     */
    private SharedPreferences clickSubscribe() {
        SubscriptionActivity activity = Robolectric.setupActivity(SubscriptionActivity.class);
        activity.findViewById(R.id.subs_btn).performClick();
        return activity.getSharedPreferences("authToken", Context.MODE_PRIVATE);
    }

    @Test
    public void unpaidSaysSoAndUnlocksNothing() {
        SharedPreferences prefs = clickSubscribe();
        assertEquals("No subscription purchased", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("AdsPro"));
    }

    @Test
    @Config(shadows = ShadowPaidBilling.class)
    public void paidUnlocksPremium() {
        SharedPreferences prefs = clickSubscribe();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The default "false" makes this fail when the key is absent, not only when it holds
        // another value.
        assertEquals("true", prefs.getString("AdsPro", "false"));
    }
}
