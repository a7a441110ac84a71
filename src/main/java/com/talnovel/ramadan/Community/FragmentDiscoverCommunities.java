/*
 * Lists communities from Firestore in a two-column staggered grid, ten per page, with prefix
 * search by name and a create button. onCreateView builds the list, adapter and listeners and
 * loads the first page. The search box reloads page one on every text change, and the scroll
 * listener asks for the next page when the end of the list is reached. Both paths go through
 * fetchCommunities and share the isLoading flag and the lastVisibleDocument cursor; it replaces or
 * appends to communityList before notifying the adapter. Signed-out users who tap create get a
 * dialog that starts Google sign-in, and the result comes back through onActivityResult.
 */
package com.talnovel.ramadan.Community;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.talnovel.ramadan.Adapter.CommunityAdapter;
import com.talnovel.ramadan.Model.CommunityModel;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Util.GoogleLoginUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentDiscoverCommunities extends Fragment {
    private FirebaseFirestore firestore;
    private RecyclerView communityRecyclerView;
    private List<CommunityModel> communityList;
    private CommunityAdapter communityAdapter;
    /**
     * The same instance is handed to the adapter and gets the sign-in result in onActivityResult.
     */
    private GoogleLoginUtil googleLoginUtil;
    private TextInputEditText searchCommunity;
    private LinearLayout noCommunityFound;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_communities, container, false);

        Button createCommunityBtn = view.findViewById(R.id.createCommunityBtn);
        searchCommunity = view.findViewById(R.id.searchCommunity);
        noCommunityFound=view.findViewById(R.id.noCommunityFound);
        googleLoginUtil=new GoogleLoginUtil(requireActivity());
        //Click Event on button
        createCommunityBtn.setOnClickListener(v -> {
            if(FirebaseAuth.getInstance().getCurrentUser()!=null) {
                Intent intent = new Intent(getContext(), CreateCommunityActivity.class);
                startActivity(intent);
            }
            else{
                openNotLoginDialogue();
            }
        });


        communityRecyclerView=view.findViewById(R.id.communityRecyclerView);
        // Two vertical columns; the scroll listener below must combine the last visible position
        // of each column.
        communityRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        communityList = new ArrayList<>();
        communityAdapter = new CommunityAdapter(getContext(), communityList);
        communityAdapter.setGoogleLoginUtil(googleLoginUtil);
        communityRecyclerView.setAdapter(communityAdapter);
        firestore = FirebaseFirestore.getInstance();
        // Empty text selects the unfiltered query that orders by name, loading the first page.
        fetchCommunities("",false);

        searchCommunity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change requests a fresh first page, even while another request is in
                // flight; fetchCommunities drops results for text no longer in the box.
                if (!TextUtils.isEmpty(s)) {
                    fetchCommunities(s.toString(), false);
                } else {
                    fetchCommunities("", false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No action needed
            }
        });


        communityRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls with no request in flight can ask for more.
                if (!isLoading && dy > 0) { // dy > 0 means scrolling down
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int[] lastVisibleItems = layoutManager.findLastVisibleItemPositions(null);
                        int totalItemCount = layoutManager.getItemCount();

                        // If the user has scrolled to the last item
                        if (getLastVisibleItem(lastVisibleItems) + 1 >= totalItemCount) {
                            // Pages with the text in the search box.
                            fetchCommunities(String.valueOf(searchCommunity.getText()), true); // Fetch more communities
                        }
                    }
                }
            }
        });



        return view.getRootView();
    }

    /**
     * Returns the largest of the per-column positions; if every value is 0 or below, the result is
     * 0.
     */
    private int getLastVisibleItem(int[] lastVisibleItems) {
        int lastPosition = 0;
        for (int position : lastVisibleItems) {
            if (position > lastPosition) {
                lastPosition = position;
            }
        }
        return lastPosition;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google sign-in request code is forwarded, and the util handles the returned
        // data.
        if(requestCode==GoogleLoginUtil.RC_SIGN_IN){
            googleLoginUtil.activityResult(data);
        }
    }

    private void openNotLoginDialogue(){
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

    /**
     * Cursor for the next page: the last document of the most recent non-empty result, shared by
     * browsing and search.
     */
    private DocumentSnapshot lastVisibleDocument;
    /**
     * Set when a request starts and cleared only by the completion handler of a request whose text
     * is still in the box.
     */
    private boolean isLoading = false;

    private void fetchCommunities(String searchedName, boolean loadMore) {
        // Page requests made while a request is in flight are dropped, not queued.
        if(isLoading && loadMore)return;

        isLoading=true;
        Query query;
        if (TextUtils.isEmpty(searchedName)) {
            // Both queries order by lowercaseName, the field the search range uses, so the pages
            // and the cursor follow the same order.
            query = firestore.collection("communities").orderBy("lowercaseName").limit(10);
        } else {
            //queries for partial matching
            query = firestore.collection("communities")
                    .orderBy("lowercaseName")
                    .startAt(searchedName.toLowerCase())
                    .endAt(searchedName.toLowerCase() + "\uf8ff")
                    .limit(10); // Load 10 communities per page
        }
        // Only load-more applies the cursor; a first page starts again from the beginning of the
        // range.
        if (loadMore && lastVisibleDocument != null) {
            query = query.startAfter(lastVisibleDocument); // Start after the last document
        }

        query.get().addOnCompleteListener(task -> {
            // A newer search is in flight; its own result resets the flag.
            if (!searchedName.equals(String.valueOf(searchCommunity.getText()))) return;
            isLoading=false;
            if (task.isSuccessful()) {
                QuerySnapshot querySnapshot = task.getResult();
                // An empty first page shows the empty view; an empty load-more page leaves the
                // list and the cursor unchanged.
                if (querySnapshot != null && !querySnapshot.isEmpty()) {
                    if (!loadMore) {
                        communityList.clear(); // Clear old data for search or initial fetch
                    }
                    for (DocumentSnapshot document : querySnapshot.getDocuments()) {
                        CommunityModel community = document.toObject(CommunityModel.class);
                        communityList.add(community);
                    }
                    // The cursor moves only on a non-empty page, so the next load-more continues
                    // after this page's last document.
                    lastVisibleDocument = querySnapshot.getDocuments().get(querySnapshot.getDocuments().size() - 1);
                    if(communityList.isEmpty()){
                        communityRecyclerView.setVisibility(View.GONE);
                        noCommunityFound.setVisibility(View.VISIBLE);
                    }
                    else{
                        communityRecyclerView.setVisibility(View.VISIBLE);
                        noCommunityFound.setVisibility(View.GONE);
                    }
                    // Refreshes the whole grid, both when the list was replaced and when a page
                    // was appended.
                    communityAdapter.notifyDataSetChanged();
                } else {
                    if (!loadMore) {
                        communityRecyclerView.setVisibility(View.GONE);
                        noCommunityFound.setVisibility(View.VISIBLE);
                    }
                }
            } else if (getContext() != null) {
                Toast.makeText(getContext(), "Failed to fetch communities: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
