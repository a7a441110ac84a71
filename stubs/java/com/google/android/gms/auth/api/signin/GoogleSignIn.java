// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn of Google Sign-In
// (play-services-auth, not served here). The sign-in screen's result Intent carries the account's
// ID token in the extra "idToken"; a result without one is a failed or cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignIn {
    static final String EXTRA_ID_TOKEN = "idToken";
    // GoogleSignInStatusCodes.SIGN_IN_CANCELLED of the real library.
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign-in cancelled")));
        }
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }

    /**
     * Stand-in only, no member of the real library: the result Intent the sign-in screen hands
     * back for this account. The ID token is an unsigned JWT whose claims are name, email and
     * picture (picture left out when photoUrl is null).
     */
    public static Intent standInResult(String displayName, String email, String photoUrl) {
        try {
            JSONObject claims = new JSONObject().put("name", displayName).put("email", email)
                    .putOpt("picture", photoUrl);
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            String idToken = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                    + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
            return new Intent().putExtra(EXTRA_ID_TOKEN, idToken);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
