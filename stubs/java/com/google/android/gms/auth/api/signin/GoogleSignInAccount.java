// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount of Google Sign-In
// (play-services-auth, not served here): the signed-in account as the sign-in screen hands it
// back. Its ID token carries the account's name, email and picture as claims, as a Google ID
// token does; the Firebase Auth stand-in reads them from there.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
