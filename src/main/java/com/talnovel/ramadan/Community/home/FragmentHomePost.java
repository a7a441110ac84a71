/*
 * Shows the post feed of one community, newest first in pages of ten, under a composer card and
 * the community's cover image. onCreateView wires the composer card to PostBottomSheet for
 * signed-in users or to a login dialog otherwise, then starts fetchCommunityDetails and the first
 * fetchPosts. Scrolling to the end calls fetchPosts again for the next page. The first page is a
 * live listener that rewrites its own slice at the head of posts, while later pages are read once
 * and appended; firstPageSize, lastVisiblePost and isLoadingPosts tie the two together.
 * onDestroyView removes both live listeners.
 */
package com.talnovel.ramadan.Community.home;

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
import com.google.firebase.auth.FirebaseUser;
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

public class FragmentHomePost extends Fragment {

    private RecyclerView postsRecyclerView;
    private LinearLayout noPostFound;
    private FirebaseFirestore firestore;
    private PostAdapter postAdapter;
    private List<PostModel> posts;
    /**
     * Cursor for paging: the last document of the last page loaded, passed to startAfter by the
     * next paged query. It is null until a page has arrived.
     */
    private DocumentSnapshot lastVisiblePost;
    // How many of the posts shown came from the live first page.
    private int firstPageSize;
    /**
     * Set when a query starts and cleared on its first callback, so scrolling cannot start a
     * second page query while one is pending.
     */
    private boolean isLoadingPosts = false;
    /**
     * firstPageListener holds the live first-page query and communityListener holds the community
     * document listener. onDestroyView removes both, so both must have been set by then.
     */
    private ListenerRegistration firstPageListener, communityListener;
    private CardView postCard;
    private ImageView postCommunityProfile;


    /**
     * This fixed id is used for the composer, the feed, the adapter and the cover lookup. isJoined stays
     * true unless arguments are supplied.
     */
    private String communityId = "Islamic App Community-1101";
    private boolean isJoined = true;

    public FragmentHomePost() {
    }

    private GoogleLoginUtil googleLoginUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_post, container, false);
        googleLoginUtil = new GoogleLoginUtil(requireActivity());

        postCard = view.findViewById(R.id.postCard);
        postsRecyclerView = view.findViewById(R.id.postsRecyclerView);
        noPostFound = view.findViewById(R.id.noPostFound);
        postCommunityProfile = view.findViewById(R.id.postCommunityProfile);
        if (getArguments() != null) {
            // Bundle.getBoolean gives false when the key is absent, so arguments without isJoined
            // turn isJoined off.
            isJoined = getArguments().getBoolean("isJoined");
        }

        postCard.setOnClickListener(v -> {
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            // Signed-in state is read at tap time, so a user who logs in through the dialog can
            // compose on the next tap.
            if (currentUser != null) {
                PostBottomSheet.newInstance(communityId).show(getActivity().getSupportFragmentManager(), "PostsBottomSheet");
            } else {
                openNotLoginDialogue();
            }
        });

        firestore = FirebaseFirestore.getInstance();
        posts = new ArrayList<>();
        // The adapter gets the same posts list that fetchPosts edits in place, and isJoined as it
        // stands here, after the arguments are read.
        postAdapter = new PostAdapter(posts, communityId, null, getContext(), isJoined);
        postAdapter.setGoogleLoginUtil(googleLoginUtil);
        postAdapter.setFragmentManager(getFragmentManager());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        postsRecyclerView.setLayoutManager(layoutManager);
        postsRecyclerView.setAdapter(postAdapter);

        postsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) { // Check if scrolling down
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // Example: with 10 items, the first visible at position 6 and 4 on screen, 4 +
                    // 6 >= 10, so the next page is requested. The isLoadingPosts check here and in
                    // fetchPosts keeps repeated scroll events from stacking queries.
                    if (!isLoadingPosts && (visibleItemCount + firstVisibleItemPosition >= totalItemCount)) {
                        fetchPosts(true);
                    }
                }
            }
        });

        // Both start after the adapter and views exist, since their callbacks write to them.
        fetchCommunityDetails();

        fetchPosts(false);

        return view;
    }

    private void openNotJoinedDialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Join Community")
                .setMessage("You are not the community member join  first!!")
                .setPositiveButton("ok", null)
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleLoginUtil.RC_SIGN_IN) {
            // Only the Google sign-in result is forwarded, and GoogleLoginUtil receives the
            // returned data.
            googleLoginUtil.activityResult(data);
        }
    }

    private void openNotLoginDialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Login")
                .setMessage("You are not a logged in user,login first!!")
                .setPositiveButton("Login", (dialog, which) -> {
                    googleLoginUtil.signInIntent();
                    dialog.dismiss();

                })
                .setNegativeButton("Cancel", null)
                .show();
    }


    private void fetchPosts(boolean loadMore) {
        if (isLoadingPosts) return;

        isLoadingPosts = true;

        Query query = firestore.collection("posts")
                .whereEqualTo("communityId", communityId)
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .limit(10);

        // Without a cursor, because no page has arrived yet, a load-more call runs the same query
        // as the first page.
        if (loadMore && lastVisiblePost != null) {
            query = query.startAfter(lastVisiblePost);
        }

        // A one-element array lets the lambda reach the registration this same call returns, since
        // a captured local must be effectively final.
        ListenerRegistration[] registration = new ListenerRegistration[1];
        registration[0] = query.addSnapshotListener((queryDocumentSnapshots, e) -> {
            // Only the first page stays live; a later page is read once.
            if (loadMore) registration[0].remove();
            // Cleared before the error check, so a failed query still lets the next scroll try
            // again.
            isLoadingPosts = false;
            if (e != null) {
                Log.e("FirestoreError", "Error fetching posts", e);
                return;
            }

            if (queryDocumentSnapshots != null && !queryDocumentSnapshots.isEmpty()) {
                // The first page replaces its own posts at the top, keeping the pages loaded after
                // it. A paged load appends after the posts already shown.
                if (!loadMore) {
                    // Trace: on the first callback firstPageSize is 0, so nothing is removed and
                    // 10 posts are inserted at positions 0 to 9. If a new post later arrives, the
                    // old 10 are removed and the new 10 go back in at 0 to 9, ahead of any paged
                    // posts.
                    posts.subList(0, firstPageSize).clear();
                    firstPageSize = queryDocumentSnapshots.size();
                }

                int position = loadMore ? posts.size() : 0;
                for (DocumentSnapshot document : queryDocumentSnapshots.getDocuments()) {
                    PostModel post = document.toObject(PostModel.class);
                    // A post that moved up into the first page leaves its place in a later page.
                    if (!loadMore) posts.removeIf(shown -> document.getId().equals(shown.getPostId()));
                    posts.add(position++, post);
                }

                // The cursor moves to the last page's last document, and the next paged query
                // starts after it. The non-empty check above keeps the index size() - 1 at zero
                // or more.
                if (loadMore || posts.size() == firstPageSize) {
                    lastVisiblePost = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size() - 1);
                }
                if (posts.isEmpty()) {
                    postsRecyclerView.setVisibility(View.GONE);
                    noPostFound.setVisibility(View.VISIBLE);
                } else {
                    postsRecyclerView.setVisibility(View.VISIBLE);
                    noPostFound.setVisibility(View.GONE);
                }
                postAdapter.notifyDataSetChanged();
            } else if (!loadMore) {
                postsRecyclerView.setVisibility(View.GONE);
                noPostFound.setVisibility(View.VISIBLE);
            }
        });
        if (!loadMore) firstPageListener = registration[0];
    }

    private void fetchCommunityDetails() {
        if (communityId == null) return;

        communityListener = FirebaseFirestore.getInstance()
                .collection("communities")
                .document(communityId)
                .addSnapshotListener((snapshot, e) -> {
                    if (e != null) {
                        Log.e("Firestore", "Error fetching community details: ", e);
                        return;
                    }

                    if (snapshot != null && snapshot.exists()) {
                        String coverImageUrl = snapshot.getString("coverImageUrl");
                        Long coverImage = snapshot.getLong("coverImage");

                        // getLong gives null when the field is missing. That case is treated as 0
                        // here and so falls through to the first default cover.
                        if (coverImage == null) coverImage = 0L;


                        // A non-empty URL takes priority over the numbered cover.
                        if (coverImageUrl != null && !coverImageUrl.isEmpty()) {
                            // Load the cover image from URL
                            Glide.with(getContext())
                                    .load(coverImageUrl)
                                    .into(postCommunityProfile);
                        } else {
                            // Load the default cover image based on coverImage value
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
                                // Fall back to the first default cover for any other value
                                postCommunityProfile.setImageResource(R.drawable.community_cover_1);
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the first-page listener is stored; each paged listener removes itself on its first
        // callback.
        firstPageListener.remove();
        // A page removed before it arrived never clears the flag, and the next view loads afresh.
        isLoadingPosts = false;
        communityListener.remove();
    }

}
