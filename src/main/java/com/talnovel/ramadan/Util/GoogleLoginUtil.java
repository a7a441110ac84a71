/*
 * Signs the user in with a Google account, exchanges its ID token for a Firebase credential, and
 * creates a Firestore user profile on the first sign-in. The host activity calls signInIntent and
 * must then pass the result for RC_SIGN_IN to activityResult, which leads through
 * firebaseAuthWithGoogle to storeUserInfo. That last step, like logOut, ends by starting
 * MainActivity with the clear-top and new-task flags and finishing the current activity.
 */
package com.talnovel.ramadan.Util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talnovel.ramadan.MainActivity;
import com.talnovel.ramadan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleLoginUtil {

    private GoogleSignInClient googleSignInClient;
    public static final int RC_SIGN_IN = 100;
    private FirebaseAuth firebaseAuth;
    private Activity activity;
    public GoogleLoginUtil(Activity activity) {
        this.activity = activity;
        firebaseAuth = FirebaseAuth.getInstance();
        // requestIdToken is needed because firebaseAuthWithGoogle builds its credential from the
        // account's ID token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(activity, gso);

    }
    public void signInIntent(){

        Intent signInIntent = googleSignInClient.getSignInIntent();
        // The result comes back to the activity's onActivityResult under RC_SIGN_IN and is handled
        // only once it is passed to activityResult.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    public void logOut(){
        // Firebase is signed out at once; the Google sign-out is asynchronous, and the navigation
        // waits for it in the listener.
        firebaseAuth.signOut();
        googleSignInClient.signOut().addOnCompleteListener(activity, task -> {
            Toast.makeText(activity, "Logged out successfully", Toast.LENGTH_SHORT).show();
            // Revoking access disconnects the account from the app, which goes further than the
            // sign-out above.
            googleSignInClient.revokeAccess();
            Intent mainIntent = new Intent(activity, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                    .FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mainIntent);
            activity.finish();
        });
    }

    public void activityResult(Intent data){
        try {
            // Read the signed-in account and authenticate with Firebase
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // getResult throws ApiException when sign-in failed or was cancelled, and the catch
            // turns that into a log entry and a toast.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account!=null){
                firebaseAuthWithGoogle(account);
            }
        } catch (ApiException e) {
            // Sign-in failed, update UI accordingly
            Log.e("LoginIssue", "error on google login "+e.getMessage());
            Log.e("LoginIssue", "error on google login "+e);
            Toast.makeText(activity, "Google Sign-In Failed", Toast.LENGTH_SHORT).show();
        }

    }

    public void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        // Only the ID token is used; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        // A successful sign-in sets the current user, so it is read here without a
                        // null check.
                        FirebaseUser user = firebaseAuth.getCurrentUser();
                        storeUserInfo(user.getUid(), user.getDisplayName(), user.getEmail(),
                                user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null);
                        Toast.makeText(activity, "Welcome " + user.getDisplayName(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "Authentication Failed.", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private void storeUserInfo(String uid, String displayName, String email, String picture) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> user = new HashMap<>();
        List<String> joinedCommunities = new ArrayList<>();
        joinedCommunities.add("Islamic App Community-1101");
        user.put("name", displayName);
        user.put("email", email);
        user.put("profilePicture", picture);
        user.put("joinedCommunities", joinedCommunities);
        user.put("createdOn", System.currentTimeMillis());

        // The profile is written only when the read succeeds and no document exists for this uid,
        // so a returning user keeps the original createdOn and joinedCommunities; a failed read
        // writes nothing.
        db.collection("users").document(uid).get().addOnCompleteListener(task -> {
            if (task.isSuccessful() && !task.getResult().exists()) {
                db.collection("users").document(uid).set(user);
            }
            // Navigation happens whatever the read outcome and does not wait for the write.
            Intent mainIntent = new Intent(activity, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                    .FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mainIntent);
            activity.finish();

        });
    }
}
