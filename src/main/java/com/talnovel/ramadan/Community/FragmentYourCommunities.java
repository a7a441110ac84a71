/*
 * Shows documents from the Firestore "communities" collection in a two-column staggered grid. The
 * documents are ordered by lowercaseName and loaded ten at a time, with no filter on membership.
 * fetchInitialBatch runs once while the view is built, and after that the scroll listener calls
 * fetchNextBatch when the user scrolls down to the last loaded item. Both fetches append to
 * joinedCommunitiesList, which the adapter renders. They share isLoading, lastVisible and
 * fetchedCommunityIds, so only one query runs at a time, each page starts after the previous one,
 * and no document is added twice. The create button opens the creation screen for signed-in users
 * and a login dialog for everyone else.
 */
package com.talnovel.ramadan.Community;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talnovel.ramadan.Adapter.CommunityAdapter;
import com.talnovel.ramadan.Model.CommunityModel;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Util.GoogleLoginUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FragmentYourCommunities extends Fragment {

    private LinearLayout noCommunityFound;
    private RecyclerView joinedCommunitiesRecyclerView;
    private CommunityAdapter adapter;
    /**
     * Set just before a query starts and cleared in both its success and failure listeners, so
     * scrolling cannot start an overlapping fetch.
     */
    private boolean isLoading = false;
    /**
     * Used as the limit for both the first query and every later page.
     */
    private final int batchSize = 10; // Batch size for each fetch
    /**
     * Null until the first non-empty page arrives, and reset to null when a later page comes back
     * empty; while it is null, fetchNextBatch does nothing.
     */
    private DocumentSnapshot lastVisible; // Keeps track of the last document fetched
    /**
     * The adapter is given this same list instance, so both fetches only append to it and then
     * call notifyDataSetChanged.
     */
    private final List<CommunityModel> joinedCommunitiesList = new ArrayList<>();
    private GoogleLoginUtil googleLoginUtil;
    /**
     * Guards against a document id being appended twice if pages overlap; it is never cleared
     * while the fragment lives.
     */
    private final Set<String> fetchedCommunityIds = new HashSet<>(); // Keep track of IDs already fetched

    public FragmentYourCommunities() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_your_communities, container, false);

        // Initialize RecyclerView and LinearLayout for "No Communities Found"
        joinedCommunitiesRecyclerView = view.findViewById(R.id.joinedCommunitiesRecyclerView);
        noCommunityFound = view.findViewById(R.id.noCommunityFound);

        // Google Login Utility
        googleLoginUtil = new GoogleLoginUtil(requireActivity());

        // Setup RecyclerView with StaggeredGridLayoutManager
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        joinedCommunitiesRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new CommunityAdapter(getContext(), joinedCommunitiesList);
        adapter.setGoogleLoginUtil(googleLoginUtil);
        joinedCommunitiesRecyclerView.setAdapter(adapter);

        // Handle create community button click
        Button createCommunityBtn = view.findViewById(R.id.createCommunityBtn);
        // Sign-in is checked on each click rather than once, so signing in through the dialog
        // takes effect on the next tap.
        createCommunityBtn.setOnClickListener(v -> {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                Intent intent = new Intent(getContext(), CreateCommunityActivity.class);
                startActivity(intent);
            } else {
                openNotLoginDialogue();
            }
        });

        // Fetch the initial batch of communities
        fetchInitialBatch();

        // Setup RecyclerView scroll listener
        joinedCommunitiesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging; upward scrolls and layout passes with
                // dy of 0 are ignored.
                if (dy > 0) {
                    // The array has one slot per column, so with two spans it holds the last
                    // visible position in each column.
                    int[] lastVisiblePositions = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]);
                    int lastVisibleItem = getLastVisibleItem(lastVisiblePositions);

                    // For example, with 10 items loaded and visible positions {8, 9}, the largest
                    // position is 9, which is at least 10 - 1, so the next page is requested.
                    if (!isLoading && lastVisibleItem >= joinedCommunitiesList.size() - 1) {
                        fetchNextBatch();
                    }
                }
            }
        });

        return view.getRootView();
    }

    /**
     * Returns the largest position across the columns, e.g. {7, 9} gives 9. For an empty array it
     * returns Integer.MIN_VALUE, which never reaches the paging threshold.
     */
    private int getLastVisibleItem(int[] lastVisiblePositions) {
        int lastPosition = Integer.MIN_VALUE;
        for (int pos : lastVisiblePositions) {
            lastPosition = Math.max(lastPosition, pos);
        }
        return lastPosition;
    }
    private void openNotLoginDialogue() {
        new AlertDialog.Builder(getContext())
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
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request code is forwarded; all other results are left to the
        // superclass.
        if (requestCode == GoogleLoginUtil.RC_SIGN_IN){
            googleLoginUtil.activityResult(data);  // Handle login response
        }
    }

    // Fetch the initial batch of communities
    private void fetchInitialBatch() {
        Log.d("fetchCommunities", "fetchInitialBatch -> " + joinedCommunitiesList.size() );
        // Raised before the asynchronous query so the scroll listener cannot also call
        // fetchNextBatch while this one is pending.
        isLoading = true;

        FirebaseFirestore.getInstance()
                .collection("communities")
                .orderBy("lowercaseName")
                .limit(batchSize)
                .get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    // An empty first result leaves lastVisible null and does not touch visibility,
                    // so paging never starts. The cursor is taken from the last snapshot returned,
                    // even if that document was skipped as a duplicate.
                    if (!queryDocumentSnapshots.isEmpty()) {
                        for (DocumentSnapshot document : queryDocumentSnapshots.getDocuments()) {
                            String documentId = document.getId();
                            if (!fetchedCommunityIds.contains(documentId)) {
                                // If not already fetched, add it to the list and set
                                CommunityModel community = document.toObject(CommunityModel.class);
                                // The document id is not one of the mapped fields, so it is copied
                                // onto the model so the adapter's items can refer back to their
                                // document.
                                community.setCommunityId(documentId);
                                joinedCommunitiesList.add(community);
                                fetchedCommunityIds.add(documentId); // Mark this ID as fetched
                            }
                        }

                        // Update visibility of the RecyclerView or the "No Community Found" layout
                        if (joinedCommunitiesList.isEmpty()) {
                            joinedCommunitiesRecyclerView.setVisibility(View.GONE);
                            noCommunityFound.setVisibility(View.VISIBLE);
                        } else {
                            joinedCommunitiesRecyclerView.setVisibility(View.VISIBLE);
                            noCommunityFound.setVisibility(View.GONE);
                        }

                        // Save the last visible document for pagination
                        lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size() - 1);
                        // Rows were appended in place, so the whole adapter is refreshed instead
                        // of notifying a range.
                        adapter.notifyDataSetChanged();
                    }
                    isLoading = false;
                })
                .addOnFailureListener(e -> {
                    // The cursor is left unchanged on failure, so a later scroll can try the same
                    // query again.
                    isLoading = false;
                    Toast.makeText(getContext(), "Failed to fetch communities: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
    }

    // Fetch the next batch of communities
    private void fetchNextBatch() {
        Log.d("fetchCommunities", "fetchNextBatch -> " + joinedCommunitiesList.size() );
        // Stops when there is no cursor, i.e. before the first page arrives or after the end is
        // reached, and also while another query is running.
        if (lastVisible == null || isLoading) return;

        isLoading = true;

        // Must use the same ordering as fetchInitialBatch, because startAfter places the cursor
        // within that order.
        FirebaseFirestore.getInstance()
                .collection("communities")
                .orderBy("lowercaseName")
                .startAfter(lastVisible)
                .limit(batchSize)
                .get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    if (!queryDocumentSnapshots.isEmpty()) {
                        for (DocumentSnapshot document : queryDocumentSnapshots.getDocuments()) {
                            String documentId = document.getId();
                            // Ids already in the set are skipped, but they still count toward the
                            // batch of ten.
                            if (!fetchedCommunityIds.contains(documentId)) {
                                // If not already fetched, add it to the list and set
                                CommunityModel community = document.toObject(CommunityModel.class);
                                community.setCommunityId(documentId);
                                joinedCommunitiesList.add(community);
                                fetchedCommunityIds.add(documentId); // Mark this ID as fetched
                            }
                        }
                        // Save the last visible document for pagination
                        lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size() - 1);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page marks the end; no further page is requested for as long as
                        // this fragment instance lives.
                        lastVisible = null; // No more data to fetch
                    }
                    isLoading = false;
                })
                .addOnFailureListener(e -> {
                    // The cursor is kept, so the next downward scroll retries from the same
                    // position.
                    isLoading = false;
                    Toast.makeText(getContext(), "Failed to fetch more communities: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
    }
}
