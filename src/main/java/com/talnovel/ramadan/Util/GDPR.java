/*
 * Gathers ad consent through the User Messaging Platform and starts the Mobile Ads SDK once ads
 * may be requested. A consent-status update is requested asynchronously; on success the consent
 * form is shown if one is required, and the form callback starts the SDK. A second check runs
 * right after the request is made, so a status stored from earlier sessions can start ads at once,
 * and an atomic flag lets only the first of these calls initialize.
 */
package com.talnovel.ramadan.Util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

public class GDPR {
    static ConsentInformation consentInformation;

    public static void requestGDPRConsentForm(final Activity context) {
        Log.d("dfdf","dfdf1");

        // Set tag for under age of consent. Here false means users are not under
        // age.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();


        consentInformation = UserMessagingPlatform.getConsentInformation(context);
        consentInformation.requestConsentInfoUpdate(
                context,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(context, loadAndShowError -> {
                        if (loadAndShowError != null) {
                            Log.d("dfdf","dfdf2");
                            // Consent gathering failed.
                            Log.w("TAG123", String.format("%s: %s",
                                    loadAndShowError.getErrorCode(),
                                    loadAndShowError.getMessage()));
                        }

                        // Consent has been gathered.
                        if (consentInformation.canRequestAds()) {
                            Log.d("dfdf","dfdf3");
                            initializeMobileAdsSdk(context);
                        }
                    });
                },
                requestConsentError -> {
                    Log.d("dfdf","dfdf4");
                    Log.w("TAG", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });
        // Runs before either callback, so it sees the status cached from earlier sessions rather
        // than the result of this update.
        if (consentInformation.canRequestAds()){
            Log.d("dfdf","dfdf5");
            initializeMobileAdsSdk(context);
        }
    }

    static AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private static void initializeMobileAdsSdk(Context context) {
        // getAndSet returns the old value and sets true in one step, so when both the immediate
        // check and the form callback arrive here, only the first one initializes.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(context);

    }
}
