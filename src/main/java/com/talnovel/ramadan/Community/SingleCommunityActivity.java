/*
 * Hosts one community's screen: a ViewPager2 with About, Posts and User List tabs, which opens on
 * Posts, plus a join button. The community and owner ids come from the Intent extras.
 * checkIfUserOwner decides membership: the owner counts as joined, a signed-out user does not, and
 * any other user gets a live Firestore listener on their own member document. Each path ends in
 * setupViewPagerAndTabs, which rebuilds the pager using the current isJoined flag. Joining writes
 * the member document and rebuilds again.
 */
package com.talnovel.ramadan.Community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.talnovel.ramadan.Adapter.InnerCommunityPagerAdapter;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Util.GoogleLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleCommunityActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private Button btnJoinCommunity;
    /**
     * Read from the "COMMUNITY_ID" extra and used to build every Firestore path here.
     */
    private String communityId;
    /**
     * Read from the "COMMUNITY_OWNER" extra; with a signed-in user it must be non-null, because
     * equals is called on it.
     */
    private String communityOwnerId;
    /**
     * Passed into the pager adapter on each rebuild and also controls whether the join button is
     * shown.
     */
    private boolean isJoined = false;
    private GoogleLoginUtil googleLoginUtil;
    /**
     * Set only when the member listener is attached, which never happens for the owner or a
     * signed-out user.
     */
    private ListenerRegistration memberListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_community);
        googleLoginUtil = new GoogleLoginUtil(this);

        tabLayout = findViewById(R.id.tab_layout_single_community);
        viewPager = findViewById(R.id.pagerSingleCommunity);
        btnJoinCommunity = findViewById(R.id.btnJoinCommunity);

        // Set custom TabLayout properties programmatically
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#561CA9"));
        // Converts 3 dp to pixels; at a density of 2.0 the indicator is 6 px tall.
        tabLayout.setSelectedTabIndicatorHeight((int) (getResources().getDisplayMetrics().density * 3.0F));
        tabLayout.setTabTextColors(Color.parseColor("#6030A5"), Color.parseColor("#561CA9"));

        // Retrieve the COMMUNITY_ID from the Intent
        communityId = getIntent().getStringExtra("COMMUNITY_ID");
        communityOwnerId = getIntent().getStringExtra("COMMUNITY_OWNER");

        // Check if the current user is a member of the community
        checkIfUserOwner();


// Join community button click
        btnJoinCommunity.setOnClickListener(v -> joinCommunity());
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleLoginUtil.RC_SIGN_IN) {
            googleLoginUtil.activityResult(data);  // Handle login response
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the Firestore listener so its callback does not touch views after the activity
        // is gone.
        if (memberListener != null) memberListener.remove();
    }

    /**
     * Needs a signed-in user, since getUid is called on the current user. It is only reached from
     * checkIfUserOwner after that check. Until the screen is destroyed, the listener fires on every
     * change to the member document, and each firing rebuilds the tabs.
     */
    private void checkIfUserJoined() {
        // Path is communities/{communityId}/members/{uid}; the document's existence alone is taken
        // as membership.
        DocumentReference memberRef = FirebaseFirestore.getInstance()
                .collection("communities")
                .document(communityId)
                .collection("members")
                .document(FirebaseAuth.getInstance().getCurrentUser().getUid());

        memberListener = memberRef.addSnapshotListener((documentSnapshot, e) -> {
            // On a listener error the join button is hidden and the tabs are not rebuilt by this
            // callback.
            if (e != null) {
                // Handle error
                btnJoinCommunity.setVisibility(View.GONE);
                return;
            }

            if (documentSnapshot != null && documentSnapshot.exists()) {
                isJoined = true;
                // User is a member, hide the join button
                btnJoinCommunity.setVisibility(View.GONE);
            } else {
                isJoined = false;
                // User is not a member, show the join button
                btnJoinCommunity.setVisibility(View.VISIBLE);
            }

            setupViewPagerAndTabs(); // This should be called regardless of the user's membership status
        });
    }

    private void checkIfUserOwner(){
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // The owner is matched by uid and treated as joined without reading any member
            // document.
            if (communityOwnerId.equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                isJoined = true;
                setupViewPagerAndTabs();
            } else {
                checkIfUserJoined();
            }
        } else {
            // A signed-out user gets the tabs with isJoined false; the join button then leads to
            // the login dialog.
            setupViewPagerAndTabs();
        }
    }

    private void setupViewPagerAndTabs() {
        // New fragment instances are created on every call, so each rebuild replaces the previous
        // tab contents.
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> tabTitles = new ArrayList<>();

        // Add fragments and corresponding tab titles
        fragmentList.add(new FragmentAboutCommunity());
        tabTitles.add("About");

        fragmentList.add(new FragmentPostCommunity());
        tabTitles.add("Posts");

        fragmentList.add(new FragmentUserListCommunity());
        tabTitles.add("User List");

        // Hide the join button if the user has joined
        if (isJoined) {
            btnJoinCommunity.setVisibility(View.GONE);
        } else {
            btnJoinCommunity.setVisibility(View.VISIBLE);
        }

        InnerCommunityPagerAdapter pagerAdapter = new InnerCommunityPagerAdapter(this, fragmentList, isJoined);
        viewPager.setAdapter(pagerAdapter);

        // Attached after the new adapter is set, so the tab titles line up with the three
        // fragments in order.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            tab.setText(tabTitles.get(position));
        }).attach();
        // Selects index 1, the Posts tab, without animation after every rebuild.
        viewPager.setCurrentItem(1, false);

    }

    private void joinCommunity() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseFirestore db = FirebaseFirestore.getInstance();

            // Add user to the 'members' subcollection of the community
            Map<String, Object> memberData = new HashMap<>();
            // A new member is always stored as non-admin, with a server-side join timestamp.
            memberData.put("isAdmin", false);
            memberData.put("joinedAt", FieldValue.serverTimestamp());

            // The member set and the users update are issued one after the other without waiting;
            // only the member write's outcome is checked. set replaces any existing member
            // document for this uid.
            db.collection("communities").document(communityId).collection("members")
                    .document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .set(memberData)
                    .addOnCompleteListener(task -> {
                        // On success the pager is rebuilt as joined; an active member listener
                        // will also see the new document and rebuild again.
                        if (task.isSuccessful()) {
                            isJoined = true;
                            setupViewPagerAndTabs();
                        } else {
                            Toast.makeText(SingleCommunityActivity.this, "Failed to join community", Toast.LENGTH_SHORT).show();
                        }
                    });

            // Also update the user's 'joinedCommunities' list in their document
            db.collection("users").document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .update("joinedCommunities", FieldValue.arrayUnion(communityId));
        } else {
            openNotLoginDialogue();
        }
    }
    private void openNotLoginDialogue() {
        new AlertDialog.Builder(this)
                .setTitle("Login")
                .setMessage("You are not a logged in user,login first!!")
                .setPositiveButton("Login", (dialog, which) -> {
                    googleLoginUtil.signInIntent(); // Handle login
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", null)
                .show();

    }
    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        // Checked once per gesture, at the first touch-down.
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof TextInputEditText) {
                android.graphics.Rect outRect = new android.graphics.Rect();
                v.getGlobalVisibleRect(outRect);
                // Raw screen coordinates are compared with the field's on-screen rectangle, so a
                // tap outside it clears focus and hides the keyboard.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the tap still reaches whatever view was touched.
        return super.dispatchTouchEvent(event);
    }
}
