// Stand-in for the store's billing service (Google Play Billing is not served here): asked whether
// the user holds the premium subscription, it always answers no, since nothing can be bought here.
package com.talnovel.billing;

public class Billing {
    private Billing() {
    }

    public static boolean isSubscribed() {
        return false;
    }
}
