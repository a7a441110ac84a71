/*
 * Shows up to six communities from the Firestore communities collection in a two-column grid, with
 * a see-more link that opens CommunityActivity. onCreateView builds the grid and an adapter over
 * communityList, then fetchCommunities attaches a snapshot listener whose callback refills that
 * same list in place and notifies the adapter. The listener registration is kept in a field so
 * onDestroyView can remove it. fetchCommunities must run after onCreateView has set up
 * communityList, the adapter and the see-more view, because the callback touches all three.
 */
package com.talnovel.ramadan.Community.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.talnovel.ramadan.Adapter.CommunityAdapter;
import com.talnovel.ramadan.Community.CommunityActivity;
import com.talnovel.ramadan.Model.CommunityModel;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Util.GoogleLoginUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentHomeCommunity extends Fragment {

    private RecyclerView homeCommunityRecyclerView;
    private CommunityAdapter communityAdapter;
    /**
     * Shared with communityAdapter as the same object. The listener clears and refills it rather
     * than replacing it, so the adapter keeps seeing current data.
     */
    private List<CommunityModel> communityList;
    private TextView homeCommunitySeeMore;
    private GoogleLoginUtil googleLoginUtil;
    /**
     * Set by fetchCommunities and removed in onDestroyView; it is null until fetchCommunities has
     * run.
     */
    private ListenerRegistration communitiesListener;


    public FragmentHomeCommunity() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_community, container, false);
        homeCommunityRecyclerView = view.findViewById(R.id.homeCommunityRecyclerView);
        homeCommunitySeeMore = view.findViewById(R.id.homeCommunitySeeMore);
        googleLoginUtil = new GoogleLoginUtil(requireActivity());

        // Two columns, scrolling vertically, so items of unequal height fill each column
        // independently.
        homeCommunityRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        communityList = new ArrayList<>();
        communityAdapter = new CommunityAdapter(getContext(), communityList);
        communityAdapter.setGoogleLoginUtil(googleLoginUtil);
        homeCommunityRecyclerView.setAdapter(communityAdapter);

        fetchCommunities();

        homeCommunitySeeMore.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), CommunityActivity.class));
        });

        // The inflated view has no parent yet because attachToRoot is false, so getRootView
        // returns that same view.
        return view.getRootView();
    }


    private void fetchCommunities() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        // Six communities ordered by lowercaseName. Because this is a snapshot listener, the
        // callback runs again whenever the result changes, and each run rebuilds the list, until
        // the view is destroyed.
        communitiesListener = db.collection("communities")
                .orderBy("lowercaseName")
                .limit(6)
                .addSnapshotListener((queryDocumentSnapshots, e) -> {
                    // On a listener error the toast is shown, and the list and the see-more link
                    // keep their last state.
                    if (e != null) {
                        Toast.makeText(getContext(), "Failed to fetch communities: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (queryDocumentSnapshots != null) {
                        // Cleared first so each snapshot replaces the list; without it every
                        // change would append the six items again.
                        communityList.clear();
                        for (DocumentSnapshot document : queryDocumentSnapshots.getDocuments()) {
                            CommunityModel communityModel = document.toObject(CommunityModel.class);
                            communityList.add(communityModel);

                        }
                        Log.d("communityList", "communityList -> " + communityList.size());
                        // With no communities there is nothing more to see, so the link is hidden.
                        // It comes back once a later snapshot has items.
                        if (communityList.isEmpty()) {
                            homeCommunitySeeMore.setVisibility(View.GONE);
                        } else {
                            homeCommunitySeeMore.setVisibility(View.VISIBLE);
                        }

                        communityAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        communitiesListener.remove();
    }
}
