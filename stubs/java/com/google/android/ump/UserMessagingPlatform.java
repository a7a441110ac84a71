// Stand-in for com.google.android.ump.UserMessagingPlatform of the User Messaging Platform (not
// served here): consent is not required, so no form is loaded or shown and the listener hears at
// once that the (absent) form was dismissed without error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
