// Stand-in for com.google.firebase.auth.FirebaseAuth of Firebase Auth (not served here). Signing
// in with a Google credential reads the account from the ID token's claims (name, email,
// picture), keeps it as the current user of the process until signOut, and gives it a uid that
// is the same for the same email every time. The sign-in Task completes on the main thread.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JSONObject claims = new JSONObject(new String(Base64.decode(
                        credential.idToken.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
                String email = claims.getString("email");
                String uid = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8))
                        .toString().replace("-", "");
                String picture = claims.optString("picture", null);
                currentUser = new FirebaseUser(uid, claims.optString("name", null), email,
                        picture == null ? null : Uri.parse(picture));
                source.setResult(new AuthResult() {
                });
            } catch (Exception e) {
                // A missing, malformed or email-less ID token is an invalid credential.
                source.setException(e);
            }
        });
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
    }
}
