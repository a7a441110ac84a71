// Stand-in for com.google.android.ump.ConsentForm of the User Messaging Platform (not served
// here); only its dismissal listener is used. No form is ever shown.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
