/*
 * Shows a community's creator and member list and lets signed-in users message the creator or
 * promote members. Ids come from the host activity's intent and the joined flag from arguments.
 * The creator card is filled once from the users collection. Members load ten at a time by join
 * time through one-time reads, each scroll to the end appending the page after lastVisibleDocument
 * under the isLoading guard. Adapter long presses can lead to a confirmed isAdmin write, and
 * tapping the creator card finds or creates a two-person chat document, then opens the chat
 * screen.
 */
package com.talnovel.ramadan.Community;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.talnovel.ramadan.Adapter.CommunityMemberAdapter;
import com.talnovel.ramadan.Model.CommunityMemberModel;
import com.talnovel.ramadan.Profile.ChatsActivity;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Util.GoogleLoginUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with the adapter as the long-press listener, so member presses arrive in
 * onItemMemberLongPressed.
 */
public class FragmentUserListCommunity extends Fragment implements CommunityMemberAdapter.ItemMemberPressedListener {

    /**
     * Read from the intent extras; it keys the users lookup for the creator card, is the chat
     * partner when that card is tapped, and is compared with the signed-in uid for promotion
     * rights.
     */
    private String communityOwnerId;
    private TextView creatorName, creatorRole,creatorTitle;
    private ImageView creatorProfileImage;
    private CardView itemCommunityCreator;

    private RecyclerView memberListRecyclerView;
    private LinearLayout noCommunityMemberFound;
    private CommunityMemberAdapter adapter;
    private List<CommunityMemberModel> members;
    private String communityId;
    private GoogleLoginUtil googleLoginUtil;
    /**
     * Read from the fragment arguments; while false the promote dialog never appears.
     */
    private boolean isJoined = false;
    /**
     * Blocks overlapping member reads; cleared as soon as each read completes, whatever its
     * outcome.
     */
    private boolean isLoading = false;
    /**
     * Last document of the newest page loaded; startAfter uses it so each load-more continues
     * after it in join order.
     */
    private DocumentSnapshot lastVisibleDocument;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list_communities, container, false);
        googleLoginUtil = new GoogleLoginUtil(requireActivity());

        memberListRecyclerView = view.findViewById(R.id.memberListRecyclerView);
        noCommunityMemberFound = view.findViewById(R.id.noCommunityMemberFound);
        creatorName = view.findViewById(R.id.creatorName);
        creatorRole = view.findViewById(R.id.creatorRole);
        creatorTitle = view.findViewById(R.id.creatorTitle);
        creatorProfileImage = view.findViewById(R.id.creatorProfileImage);
        itemCommunityCreator = view.findViewById(R.id.itemCommunityCreator);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        memberListRecyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this list instance, so fetches change it in place and then notify the
        // adapter.
        members = new ArrayList<>(); // Initialize the members list
        adapter = new CommunityMemberAdapter(members, getContext()); // Pass context to the adapter
        adapter.setGoogleLoginUtil(googleLoginUtil);
        adapter.setItemMemberPressedListener(this);
        memberListRecyclerView.setAdapter(adapter);

// Get the community ID from the activity's intent
        if (getActivity() != null && getActivity().getIntent() != null) {
            communityId = getActivity().getIntent().getStringExtra("COMMUNITY_ID");
            communityOwnerId = getActivity().getIntent().getStringExtra("COMMUNITY_OWNER");
        }
        if (getArguments() != null) {
            isJoined = getArguments().getBoolean("isJoined");
        }
        // Both reads depend on the ids taken from the intent just above, so they must come after
        // that lookup.
        fetchGroupCreatorInfo();
        fetchCommunityMembers(false); // Initial fetch

        memberListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) { // Scrolling down
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // Load more items when the user reaches the end of the list
                    if (!isLoading && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        fetchCommunityMembers(true); // Fetch next page
                    }
                }
            }

        });
        itemCommunityCreator.setOnClickListener(v->{
            if(FirebaseAuth.getInstance().getCurrentUser()!=null) {
                String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                // Opens a confirmation dialog first; nothing happens when the signed-in user is
                // the creator.
                checkOrCreateChat(currentUserId, communityOwnerId);
            }else {
                openNotLoginDialogue();
            }
        });
        // The layout was inflated without attaching to the container, so it has no parent and
        // getRootView() returns the layout itself.
        return view.getRootView();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request code is handled; its data goes to the login helper.
        if (requestCode == GoogleLoginUtil.RC_SIGN_IN) { // 100 is the request code for Google Sign-In
            googleLoginUtil.activityResult(data);
        }
    }

    private void fetchCommunityMembers(boolean loadMore) {
        // Logs the current size before the guard, so it also appears for calls that return early.
        Log.d("fetchCommunityMembers", "fetchCommunityMembers -> "+members.size());
        if (isLoading) return;

        isLoading = true;

        // Members are a subcollection of the community document, ordered oldest join first so
        // pages append in a stable order; orderBy leaves out any member document without joinedAt.
        Query query = FirebaseFirestore.getInstance()
                .collection("communities").document(communityId)
                .collection("members")
                .orderBy("joinedAt", Query.Direction.ASCENDING) // Sort by join time
                .limit(10); // Fetch 10 items per page

        if (loadMore && lastVisibleDocument != null) {
            query = query.startAfter(lastVisibleDocument); // Fetch the next page
        }

        // A one-time read rather than a listener, so later joins or role changes are not pushed
        // into the shown list.
        query.get()
                .addOnCompleteListener(task -> {
                    // Cleared before any other branch so a failed or empty read does not block the
                    // next scroll.
                    isLoading = false;

                    if (task.isSuccessful()) {
                        QuerySnapshot querySnapshot = task.getResult();
                        // An empty later page returns quietly and keeps the cursor, so scrolling
                        // to the end again repeats the same query.
                        if (querySnapshot == null || querySnapshot.isEmpty()) {
                            if (!loadMore) {
                                // Handle empty state
                                memberListRecyclerView.setVisibility(View.GONE);
                                noCommunityMemberFound.setVisibility(View.VISIBLE);
                            }
                            return;
                        }

                        if (!loadMore) {
                            // Cleared only for the first page, so a repeated initial fetch
                            // replaces entries instead of duplicating them.
                            members.clear(); // Clear the list only for initial fetch
                        }

                        for (DocumentSnapshot snapshot : querySnapshot.getDocuments()) {
                            // Each member is built from its document id plus its isAdmin and
                            // joinedAt fields.
                            CommunityMemberModel member = new CommunityMemberModel(
                                    snapshot.getId(),
                                    snapshot.getBoolean("isAdmin"),
                                    snapshot.getTimestamp("joinedAt")
                            );
                            members.add(member);
                        }

                        // The snapshot is non-empty here, so a full page of 10 puts the cursor at
                        // index 9.
                        lastVisibleDocument = querySnapshot.getDocuments().get(querySnapshot.getDocuments().size() - 1);

                        // Handle empty state or list visibility
                        if (members.isEmpty()) {
                            memberListRecyclerView.setVisibility(View.GONE);
                            noCommunityMemberFound.setVisibility(View.VISIBLE);
                        } else {
                            memberListRecyclerView.setVisibility(View.VISIBLE);
                            noCommunityMemberFound.setVisibility(View.GONE);
                        }

                        adapter.notifyDataSetChanged();
                    } else if (getContext() != null) {
                        // Errors show as a toast only while the fragment still has a context.
                        Toast.makeText(getContext(), "Failed to fetch members: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    private void fetchGroupCreatorInfo() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        // Read once, with only a success callback, so a failed read leaves the card as inflated.
        db.collection("users").document(communityOwnerId)
                .get()
                .addOnSuccessListener(documentSnapshot -> {
                    // The user may have left the screen before the lookup came back.
                    if (!isAdded()) return;
                    if (documentSnapshot.exists()) {
                        String name = documentSnapshot.getString("name");
                        String profilePictureUrl = documentSnapshot.getString("profilePicture");

                        creatorName.setText(name);
                        creatorRole.setText("Community Creator");
                        // A missing picture field shows the placeholder; otherwise Glide, tied to
                        // this fragment's lifecycle, loads the URL.
                        if (profilePictureUrl != null) {
                            Glide.with(this).load(profilePictureUrl).into(creatorProfileImage);
                        } else {
                            creatorProfileImage.setImageResource(R.drawable.placeholder_image);
                        }
                    } else {
                        // With no user document for the owner, the creator heading and card are
                        // both hidden.
                        creatorTitle.setVisibility(View.GONE);
                        itemCommunityCreator.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void promoteToAdmin(String userId) {
        // update() changes only isAdmin and fails if the member document does not exist; the
        // adapter is not notified here.
        FirebaseFirestore.getInstance().collection("communities")
                .document(communityId)
                .collection("members")
                .document(userId)
                .update("isAdmin", true)
                .addOnSuccessListener(aVoid -> {
                    Toast.makeText(getContext(), "Successfully promoted to admin.", Toast.LENGTH_SHORT).show();
                })
                .addOnFailureListener(e -> {
                    Log.e("Promote Member", "Error promoting to admin: ", e);
                });
    }

    @Override
    public void onItemMemberLongPressed(String userId, boolean isAdmin) {
        if(FirebaseAuth.getInstance().getCurrentUser()!=null){
            if(communityOwnerId.equals(FirebaseAuth.getInstance().getCurrentUser().getUid())){
                // Show popup here
                showPromoteToAdminPopup(userId);
            }else if(isAdmin){
                showPromoteToAdminPopup(userId);
            }
        }
         else {
        openNotLoginDialogue();
    }
    }
    private void showPromoteToAdminPopup(String userId) {
        // Non-members get no dialog at all, whatever their role.
        if(isJoined) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Promote to Admin")
                    .setMessage("Are you sure you want to promote this member to an admin?")
                    .setPositiveButton("Promote", (dialog, which) -> {
                        promoteToAdmin(userId);
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    private void openNotLoginDialogue() {
        new AlertDialog.Builder(getContext())
                .setTitle("Login")
                .setMessage("You are not a logged in user,login first!!")
                .setPositiveButton("Login", (dialog, which) -> {
                    googleLoginUtil.signInIntent();
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void checkOrCreateChat(String currentUserId, String otherUserId) {
        // Messaging oneself is skipped, as when the owner taps their own card.
        if (currentUserId.equals(otherUserId)) return;
        new AlertDialog.Builder(getContext())
                .setTitle("Conversation")
                .setMessage("Are you want to start conversation with this user?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    String chatId = generateChatId(currentUserId, otherUserId);
                    FirebaseFirestore db = FirebaseFirestore.getInstance();
                    // The id depends only on the two users, so an existing document is reused and
                    // only a missing one is created.
                    db.collection("chats").document(chatId).get().addOnSuccessListener(documentSnapshot -> {
                        if (documentSnapshot.exists()) {
                            openChat(chatId, otherUserId);
                        } else {
                            createChat(chatId, currentUserId, otherUserId);
                        }
                    }).addOnFailureListener(e -> Log.e("Chat", "Error checking chat existence", e));
                })
                .setNegativeButton("No", null)
                .show();

    }

    private String generateChatId(String user1, String user2) {
        // Orders the pair so both users get the same id: for ids "a" and "b", either argument
        // order yields "b_a".
        return user1.compareTo(user2) > 0 ? user1 + "_" + user2 : user2 + "_" + user1;
    }

    private void createChat(String chatId, String currentUserId, String otherUserId) {
        Map<String, Object> chat = new HashMap<>();
        // Participants are stored in call order, current user first; lastMessage starts empty and
        // lastUpdated holds epoch milliseconds.
        chat.put("participants", Arrays.asList(currentUserId, otherUserId));
        chat.put("lastMessage", "");
        chat.put("lastUpdated", System.currentTimeMillis());

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // set() writes the whole document; the chat screen opens only after the write succeeds.
        db.collection("chats").document(chatId).set(chat).addOnSuccessListener(aVoid -> openChat(chatId, otherUserId)).addOnFailureListener(e -> Log.e("Chat", "Error creating chat", e));
    }

    private void openChat(String chatId, String otherUserId) {
        // Passes the chat id and the other user's id to the chat screen as CHAT_ID and
        // RECEIVER_ID.
        Intent intent = new Intent(getContext(), ChatsActivity.class);
        intent.putExtra("CHAT_ID", chatId);
        intent.putExtra("RECEIVER_ID", otherUserId);
        startActivity(intent);
    }
}
