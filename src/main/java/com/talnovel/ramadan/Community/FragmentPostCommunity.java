/*
 * Shows a community's post feed. The community and owner ids come from the host activity's intent
 * and the joined flag from the fragment arguments. A Firestore listener on the community document
 * keeps the cover image current, and posts load ten at a time. fetchPosts(false) opens a live
 * listener on the first page, and each fetchPosts(true), fired by scrolling to the end, reads one
 * later page once and appends it. Both paths share the posts list, the isLoadingPosts guard, the
 * lastVisiblePost cursor and firstPageSize, which marks how many leading entries belong to the
 * live page.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.talnovel.ramadan.Adapter.PostAdapter;
import com.talnovel.ramadan.BottomSheet.PostBottomSheet;
import com.talnovel.ramadan.Model.PostModel;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Util.GoogleLoginUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentPostCommunity extends Fragment {
    private FirebaseFirestore firestore;
    private List<PostModel> posts;
    private PostAdapter postAdapter;
    /**
     * Set while a page request is pending; fetchPosts returns at once while it is true and each
     * listener callback clears it, so repeated scroll events cannot stack requests.
     */
    private boolean isLoadingPosts = false;
    /**
     * Both come from the host activity's intent extras and stay null if the activity, intent or
     * extra is absent; communityId filters the post query and names the watched community
     * document.
     */
    private String communityId,communityOwnerId;
    private CardView postCard;
    private ImageView postCommunityProfile;
    private RecyclerView postsRecyclerView;
    private LinearLayout noPostFound;
    private GoogleLoginUtil googleLoginUtil;
    private boolean isJoined = false; // Tracks if the current user has joined the community

    // Pagination cursor
    private DocumentSnapshot lastVisiblePost;
    // How many of the posts shown came from the live first page.
    private int firstPageSize;
    /**
     * firstPageListener keeps the first page live for the view's lifetime and communityListener
     * keeps the cover image in sync; onDestroyView removes both.
     */
    private ListenerRegistration firstPageListener, communityListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_communities, container, false);
        // One helper per view, bound to the host activity; it is handed to the adapter and used by
        // the login dialog and onActivityResult.
        googleLoginUtil = new GoogleLoginUtil(requireActivity());
        postCard = view.findViewById(R.id.postCard);
        postsRecyclerView = view.findViewById(R.id.postsRecyclerView);
        noPostFound = view.findViewById(R.id.noPostFound);
        postCommunityProfile = view.findViewById(R.id.postCommunityProfile);

// Get the community ID from the activity's intent
        if (getActivity() != null && getActivity().getIntent() != null) {
            communityId = getActivity().getIntent().getStringExtra("COMMUNITY_ID");
            communityOwnerId = getActivity().getIntent().getStringExtra("COMMUNITY_OWNER");
        }
        if (getArguments() != null) {
            isJoined = getArguments().getBoolean("isJoined");
        }

        // Three outcomes: a signed-in member gets the post sheet for this community, a signed-in
        // non-member gets the join prompt, and anyone not signed in gets the login prompt.
        postCard.setOnClickListener(v -> {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                if (isJoined) {
                    PostBottomSheet bottomSheet = PostBottomSheet.newInstance(communityId);
                    bottomSheet.show(getActivity().getSupportFragmentManager(), "PostsBottomSheet");
                } else {
                    openNotJoinedDialogue();
                }
            } else {
                openNotLoginDialogue();
            }
        });

        firestore = FirebaseFirestore.getInstance();
        // The adapter holds this same list instance, so fetchPosts edits it in place and then
        // notifies the adapter instead of passing a new list.
        posts = new ArrayList<>();
        postAdapter = new PostAdapter(posts, communityId, communityOwnerId, getContext(), isJoined); // Pass the isJoined state to the adapter
        postAdapter.setGoogleLoginUtil(googleLoginUtil);
        postAdapter.setFragmentManager(getFragmentManager());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        postsRecyclerView.setLayoutManager(layoutManager);
        postsRecyclerView.setAdapter(postAdapter);

        // Add scroll listener for pagination
        postsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) { // Scrolling down
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // Loads more once the last item is on screen: with 4 children visible starting
                    // at position 6 of 10 items, 4 + 6 = 10 ≥ 10, so the next page is requested.
                    if (!isLoadingPosts && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        fetchPosts(true); // Load more posts
                    }
                }
            }
        });

        // Fetch community details (cover image)
        fetchCommunityDetails();

        // Runs after the adapter is attached so the first snapshot has a list and views to fill.
        fetchPosts(false);  // Initial fetch
        return view;
    }

    private void fetchCommunityDetails() {
        // Without an id there is no document to watch, and communityListener stays null, which
        // onDestroyView allows for.
        if (communityId == null) return;

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        DocumentReference communityRef = db.collection("communities").document(communityId);

        // A listener rather than a one-time read, so a changed cover shows without reopening the
        // screen.
        communityListener = communityRef.addSnapshotListener((snapshot, error) -> {
            if (error != null) {
                Log.e("Firestore", "Error fetching community details: ", error);
                return;
            }

            // Glide needs the fragment's context.
            if (snapshot != null && snapshot.exists() && getContext() != null) {
                String coverImageUrl = snapshot.getString("coverImageUrl");
                Long coverImage = snapshot.getLong("coverImage");
                // A missing number is treated as 0, which falls to the last branch and shows the
                // first default cover.
                if (coverImage == null) {
                    coverImage = 0L;
                }

                // Load image into the postCommunityProfile ImageView
                if (coverImageUrl != null && !coverImageUrl.isEmpty()) {
                    Glide.with(getContext())
                            .load(coverImageUrl)
                            .into(postCommunityProfile);
                } else {
                    // Set a default image if no cover image URL is provided
                    if (coverImage == 1) {
                        postCommunityProfile.setImageResource(R.drawable.community_cover_1);
                    } else if (coverImage == 2) {
                        postCommunityProfile.setImageResource(R.drawable.community_cover_2);
                    } else if (coverImage == 3) {
                        postCommunityProfile.setImageResource(R.drawable.community_cover_3);
                    } else if (coverImage == 4) {
                        postCommunityProfile.setImageResource(R.drawable.community_cover_4);
                    } else if (coverImage == 5) {
                        postCommunityProfile.setImageResource(R.drawable.community_cover_5);
                    } else {
                        postCommunityProfile.setImageResource(R.drawable.community_cover_1);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the live first-page listener so it no longer edits the list or touches views of
        // the destroyed layout.
        firstPageListener.remove();
        // A page removed before it arrived never clears the flag, and the next view loads afresh.
        isLoadingPosts = false;
        if (communityListener != null) communityListener.remove();
    }

    private void openNotJoinedDialogue() {
        new AlertDialog.Builder(getContext())
                .setTitle("Join Community")
                .setMessage("You are not the community member join  first!!")
                .setPositiveButton("ok", null)
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request is forwarded; its result data goes to the login helper.
        if (requestCode == GoogleLoginUtil.RC_SIGN_IN) { // 100 is the request code for Google Sign-In
            googleLoginUtil.activityResult(data);
        }
    }

    private void openNotLoginDialogue() {
        new AlertDialog.Builder(getContext())
                .setTitle("Login")
                .setMessage("You are not a logged in user,login first!!")
                .setPositiveButton("Login", (dialog, which) -> {
                    // Starts Google sign-in through the helper; the outcome returns through
                    // onActivityResult.
                    googleLoginUtil.signInIntent();
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * With loadMore false it installs the live first-page listener; with true it reads the page
     * after lastVisiblePost once. It returns without querying while an earlier request is still
     * pending.
     */
    private void fetchPosts(boolean loadMore) {
        if (isLoadingPosts) return;
        isLoadingPosts = true;

        // No orderBy is applied, so pages follow Firestore's default document-ID order for this
        // filter, and startAfter continues from the cursor document in that order.
        Query query = firestore.collection("posts")
                .whereEqualTo("communityId", communityId)
                .limit(10); // Fetch 10 posts at a time

        if (loadMore && lastVisiblePost != null) {
            query = query.startAfter(lastVisiblePost); // Start after the last visible post
        }

        // A one-element array lets the lambda reach the registration, which is only assigned once
        // addSnapshotListener returns.
        ListenerRegistration[] registration = new ListenerRegistration[1];
        registration[0] = query.addSnapshotListener((snapshot, e) -> {
            // Only the first page stays live; a later page is read once.
            if (loadMore) registration[0].remove();
            // Cleared on every callback, error or not, so a failed page does not block later
            // scrolling; each later update of the live page clears it again.
            isLoadingPosts = false;
            if (e != null) {
                Log.e("FirestoreError", "Error fetching posts", e);
                return;
            }

            // An empty later page leaves the list and cursor unchanged, so the next scroll to the
            // end asks for the same page again.
            if (snapshot != null && !snapshot.isEmpty()) {
                if (!loadMore) {
                    // Replace the first page's posts at the top; later pages stay
                    posts.subList(0, firstPageSize).clear();
                    // With 10 live posts and 10 from a second page the list holds 20; a new
                    // first-page snapshot of 10 clears indexes 0 to 9, keeps the 10 later ones and
                    // sets firstPageSize to 10 before reinserting at the top.
                    firstPageSize = snapshot.size();
                }

                // Live-page documents go in from index 0 in snapshot order; a later page is
                // appended after everything shown.
                int position = loadMore ? posts.size() : 0;
                for (DocumentSnapshot document : snapshot.getDocuments()) {
                    PostModel post = document.toObject(PostModel.class);
                    // A post that moved up into the first page leaves its place in a later page
                    if (!loadMore) posts.removeIf(shown -> document.getId().equals(shown.getPostId()));
                    // The top block was cleared and snapshot ids are distinct, so any match
                    // removed above lay after position, and the insert index stays valid.
                    posts.add(position++, post);
                }

                // Update `lastVisiblePost` to the end of the last page
                if (loadMore || posts.size() == firstPageSize) {
                    // On a first-page update the cursor moves only when no later page is shown;
                    // otherwise it stays at the end of the last appended page, so the next
                    // load-more continues from there.
                    lastVisiblePost = snapshot.getDocuments().get(snapshot.size() - 1);
                }

                // Handle empty state
                if (posts.isEmpty()) {
                    postsRecyclerView.setVisibility(View.GONE);
                    noPostFound.setVisibility(View.VISIBLE);
                } else {
                    postsRecyclerView.setVisibility(View.VISIBLE);
                    noPostFound.setVisibility(View.GONE);
                }

                // A full refresh, since entries may have been removed, replaced and inserted at
                // several positions.
                postAdapter.notifyDataSetChanged();
            } else if (!loadMore) {
                postsRecyclerView.setVisibility(View.GONE);
                noPostFound.setVisibility(View.VISIBLE);
            }
        });
        // Only the live listener is kept for onDestroyView; a load-more listener removes itself
        // inside its own callback.
        if (!loadMore) firstPageListener = registration[0];
    }

}
