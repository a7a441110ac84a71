package com.talnovel.ramadan.Community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.talnovel.ramadan.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Test steps shared by the community, post, profile and chat tests: what a user taps and reads. */
public final class CommunityUi {

    private CommunityUi() {
    }

    /** Runs posted work, frames and Firestore callbacks until nothing is left. */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Binds row 0, whose user is name, and reads it at textId; then binds row 0 again and row 1,
     * whose user has no document, while the first lookup is still on its way: the row stays empty.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void assertReboundRowShowsOnlyItsNewUser(RecyclerView.Adapter adapter, Activity activity, int textId, String name) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        TextView text = holder.itemView.findViewById(textId);
        adapter.bindViewHolder(holder, 0);
        idle();
        assertEquals(name, text.getText().toString());
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        idle();
        assertEquals("", text.getText().toString());
    }

    /** Signs the account in from the hub's login prompt (Create Community while signed out); returns its uid. */
    public static String signIn(String name, String email) {
        FirebaseAuth.getInstance().signOut();
        CommunityActivity hub = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        idle();
        hub.findViewById(R.id.createCommunityBtn).performClick();
        loginResult(hub, Activity.RESULT_OK, GoogleSignIn.standInResult(name, email, "https://photos.example/" + name + ".png"));
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Taps Login on the shown login prompt and hands the sign-in screen's result back to activity. */
    public static void loginResult(Activity activity, int resultCode, Intent data) {
        tap(DialogInterface.BUTTON_POSITIVE);
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, resultCode, data);
        idle();
    }

    /** Taps a button of the latest alert dialog. */
    public static void tap(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    /** Creates a community through the create screen with preset cover 1; returns its id. */
    public static String createCommunity(String name) {
        CreateCommunityActivity create = Robolectric.buildActivity(CreateCommunityActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.etCommunityName)).setText(name);
        ((EditText) create.findViewById(R.id.etShortDescription)).setText("About " + name);
        create.findViewById(R.id.btnCreateCommunity).performClick();
        idle();
        return find("communities", "name", name).getId();
    }

    /** Opens a community screen as a community card's tap does. */
    public static SingleCommunityActivity openCommunity(String communityId, String ownerId) {
        SingleCommunityActivity activity = Robolectric.buildActivity(SingleCommunityActivity.class,
                new Intent().putExtra("COMMUNITY_ID", communityId).putExtra("COMMUNITY_OWNER", ownerId)).setup().get();
        idle();
        return activity;
    }

    /** The shown fragment of the given type (a ViewPager2 page once it is the current one). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Presses the view with a finger until the long press fires, then lifts it. */
    public static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** The row at position of the list, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static DocumentSnapshot doc(String path) {
        String[] parts = path.split("/", 2);
        return result(FirebaseFirestore.getInstance().collection(parts[0]).document(parts[1]).get());
    }

    public static QuerySnapshot all(String collection) {
        return result(FirebaseFirestore.getInstance().collection(collection).get());
    }

    /** The one document of the collection whose field equals value. */
    public static DocumentSnapshot find(String collection, String field, Object value) {
        return result(FirebaseFirestore.getInstance().collection(collection).whereEqualTo(field, value).get())
                .getDocuments().get(0);
    }

    private static <T> T result(com.google.android.gms.tasks.Task<T> task) {
        idle();
        return task.getResult();
    }
}
