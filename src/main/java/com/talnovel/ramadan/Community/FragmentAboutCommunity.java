/*
 * Shows one community's details from Firestore and lets a member leave it or an admin change its
 * cover. onCreateView reads COMMUNITY_ID and COMMUNITY_OWNER from the host activity's intent. It
 * then starts a snapshot listener on the community document that keeps the name, description,
 * creator and cover in sync. It also does a one-time read of the user's member document to show or
 * hide the leave button, and, when signed in, starts a listener on the members subcollection that
 * toggles the change-cover button. Both listeners are kept in fields and removed in onDestroyView.
 */
package com.talnovel.ramadan.Community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.talnovel.ramadan.Model.CommunityMemberModel;
import com.talnovel.ramadan.R;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class FragmentAboutCommunity extends Fragment {
    private ImageView aboutCommunityCoverImage;
    private TextView aboutCommunityName, aboutCommunityShortDescription, aboutCommunityCreatedBy, aboutCommunityCreatedDate;
    private Button leaveCommunityButton,changeCoverBtn;
    /**
     * Both come from the host activity's intent extras; communityId is part of every Firestore
     * path this fragment builds.
     */
    private String communityId,communityOwnerId;
    /**
     * Kept so onDestroyView can remove both listeners; otherwise they would keep writing to views
     * of a destroyed layout.
     */
    private ListenerRegistration communityListener, membersListener;
    /**
     * Request code that onActivityResult matches to recognise the cover picker's result.
     */
    private static final int PICK_IMAGE_REQUEST = 3;



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_communities, container, false);

        // Initialize UI elements
        aboutCommunityCoverImage = view.findViewById(R.id.aboutCommunityCoverImage);
        aboutCommunityName = view.findViewById(R.id.aboutCommunityName);
        aboutCommunityShortDescription = view.findViewById(R.id.aboutCommunityShortDescription);
        aboutCommunityCreatedBy = view.findViewById(R.id.aboutCommunityCreatedBy);
        aboutCommunityCreatedDate = view.findViewById(R.id.aboutCommunityCreatedDate);
        leaveCommunityButton = view.findViewById(R.id.leaveCommunityButton);
        changeCoverBtn=view.findViewById(R.id.changeCoverBtn);

        // Safely retrieve community details from the intent
        if (getActivity() != null && getActivity().getIntent() != null) {
            communityId = getActivity().getIntent().getStringExtra("COMMUNITY_ID");
            communityOwnerId= getActivity().getIntent().getStringExtra("COMMUNITY_OWNER");
        }

        // These calls build Firestore paths from communityId, so the intent extras must be read
        // first, as above.
        fetchCommunityDetails();
        checkIfUserIsMember();
        // The admin listener reads the current user's uid inside its callback, so it is only
        // started for a signed-in user.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) checkMemberIsAdminOrNot();
        changeCoverBtn.setOnClickListener(v -> openImagePicker());

        leaveCommunityButton.setOnClickListener(v -> {
            if(FirebaseAuth.getInstance().getCurrentUser()!=null) {
                // For the owner, whose uid equals COMMUNITY_OWNER, a click does nothing; other
                // members must confirm before leaveCommunity runs. communityOwnerId must be
                // non-null here.
                if(!communityOwnerId.equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                    new AlertDialog.Builder(getContext())
                            .setTitle("Leave Community")
                            .setMessage("Are you sure you want to leave this community?")
                            .setPositiveButton("Leave", (dialog, which) -> {
                                leaveCommunity();
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
            }
            else{
                openNotLoginDialogue();
            }
        });



        return view.getRootView() ;
    }

private void openImagePicker() {
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("image/*");
    startActivityForResult(intent, PICK_IMAGE_REQUEST);
}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data gets here. The content URI string becomes the new
        // coverImageUrl, and the community listener then reloads the cover from it.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            modifyCommunityCoverImage(data.getData().toString());
        }
    }


    /**
     * Only informs the user; both buttons just close the dialog.
     */
    private void openNotLoginDialogue(){
        new AlertDialog.Builder(getContext())
                .setTitle("Login")
                .setMessage("You are not a logged in user,login first!!")
                .setPositiveButton("ok", null)
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void checkMemberIsAdminOrNot(){

        // Listens to the whole members subcollection; only the current user's own member document
        // decides whether the admin-only cover button shows.
        membersListener = FirebaseFirestore.getInstance().collection("communities").document(communityId).collection("members")
                .addSnapshotListener((snapshot, e) -> {
                    // On a listener error the button is hidden, so a failed listen does not grant
                    // the admin-only control.
                    if(e!=null){
                        changeCoverBtn.setVisibility(View.GONE);
                        return;
                    }
                    if(snapshot!=null){
                        for(DocumentSnapshot doc : snapshot.getDocuments()){
                            if(doc.exists()){
                                // The document id is the member's uid, so only the current user's
                                // own document passes the match below. For example, with members A
                                // (admin) and B (not admin), A sees the button and B does not.
                                CommunityMemberModel communityMemberModel=new CommunityMemberModel(doc.getId(),
                                        doc.getBoolean("isAdmin"),
                                        doc.getTimestamp("joinedAt"));
                                if(communityMemberModel.getUserId().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())){
                                    if(communityMemberModel.isAdmin()==true){
                                        changeCoverBtn.setVisibility(View.VISIBLE);

                                    }
                                    else{
                                        changeCoverBtn.setVisibility(View.GONE);
                                    }
                                }
                            }
                            else{
                                changeCoverBtn.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }


    /**
     * Only coverImageUrl changes and coverImage is left as it is; fetchCommunityDetails prefers a
     * non-empty URL, so the picked image replaces any preset.
     */
    private void modifyCommunityCoverImage(String coverImageUrl){
        FirebaseFirestore.getInstance().collection("communities").document(communityId).update("coverImageUrl",coverImageUrl);
    }

    private void fetchCommunityDetails() {
        // With no id, no listener is registered and the views keep their layout defaults.
        if (communityId==null) return;

        communityListener = FirebaseFirestore.getInstance().collection("communities").document(communityId)
                .addSnapshotListener((value, error) -> {
                    if (error != null) {
                        Log.e("Firestore", "Error fetching community details: ", error);
                        return;
                    }

                    // Glide needs the fragment's context.
                    if (value != null && value.exists() && getContext() != null) {
                        String name = value.getString("name");
                        String shortDescription = value.getString("shortDescription");
                        String coverImageUrl = value.getString("coverImageUrl");
                        // Firestore returns whole numbers as Long; the value is null when the
                        // field is missing.
                        Long coverImage = value.getLong("coverImage");
                        String createdBy = value.getString("createdBy");
                        Long createdAt = value.getLong("createdAt");

                        // Set data to UI elements
                        aboutCommunityName.setText(name);
                        aboutCommunityShortDescription.setText(shortDescription);
                        // The raw uid shows first; setCommunityOwnerName replaces it with the
                        // user's name once that read succeeds.
                        aboutCommunityCreatedBy.setText("Created by: "+ createdBy);
                        aboutCommunityCreatedDate.setText("Created on: "+ convertToShortDate(createdAt));
                        // A missing coverImage becomes 0, which falls to the default preset below.
                        if(coverImage==null){
                            coverImage=0L;
                        }
                        // Load the cover image
                        if(coverImageUrl!=null&&!coverImageUrl.isEmpty()) {
                            Glide.with(getContext())
                                    .load(coverImageUrl)
                                    .into(aboutCommunityCoverImage);
                        }
                        else {
                            // Maps the preset numbers saved by CreateCommunityActivity, 1 to 5, to
                            // community_cover_1 to 5; 0 or any other value shows cover 1. For
                            // example, a community with coverImage 0 and an empty URL shows cover
                            // 1.
                            if(coverImage == 1){
                                aboutCommunityCoverImage.setImageResource(R.drawable.community_cover_1);
                            }
                            else if(coverImage == 2){
                                aboutCommunityCoverImage.setImageResource(R.drawable.community_cover_2);
                            }
                            else if(coverImage == 3){
                                aboutCommunityCoverImage.setImageResource(R.drawable.community_cover_3);
                            }
                            else if(coverImage == 4){
                                aboutCommunityCoverImage.setImageResource(R.drawable.community_cover_4);
                            }
                            else if(coverImage == 5){
                                aboutCommunityCoverImage.setImageResource(R.drawable.community_cover_5);
                            }
                            else{
                                aboutCommunityCoverImage.setImageResource(R.drawable.community_cover_1);
                            }
                        }
                        // Get name of the community creator
                        setCommunityOwnerName(createdBy);
                    }
                });
    }

    private void setCommunityOwnerName(String createdBy) {
        FirebaseFirestore.getInstance().collection("users").document(createdBy)
                .get()
                .addOnSuccessListener(ownerDoc->{
                    // If the users document is missing, the creator line keeps showing the raw
                    // uid.
                    if(ownerDoc.exists()){
                        String ownerName=ownerDoc.getString("name");
                        aboutCommunityCreatedBy.setText("Created by: "+ownerName);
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
        // Removal is tied to the view's lifetime because both listeners update this fragment's
        // views.
        if (communityListener != null) communityListener.remove();
        if (membersListener != null) membersListener.remove();
    }

    private void leaveCommunity() {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // Kept now: the delete rebuilds the host's tabs, which detaches this fragment.
        Activity activity = requireActivity();
        // Hidden at once, so it cannot be tapped again while the delete and update run.
        leaveCommunityButton.setVisibility(View.GONE);
        // Remove user from communities/{communityId}/members/{userId}
        firestore.collection("communities")
                .document(communityId)
                .collection("members")
                .document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .delete()
                .addOnSuccessListener(aVoid ->{
                    firestore.collection("users")
                            .document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .update("joinedCommunities", FieldValue.arrayRemove(communityId)).addOnCompleteListener(task -> {
                                activity.finish();
                            });
                });

    }

    /**
     * A one-time get, unlike the two listeners, so the leave button does not react to later
     * membership changes while this screen is open.
     */
    private void checkIfUserIsMember(){
        if(FirebaseAuth.getInstance().getCurrentUser()!=null){
            FirebaseFirestore.getInstance().collection("communities").document(communityId).collection("members")
                    .document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .get()
                    .addOnSuccessListener(snapshot -> {
                       if(snapshot.exists()){
                           leaveCommunityButton.setVisibility(View.VISIBLE);
                       }
                       else{
                           leaveCommunityButton.setVisibility(View.GONE);
                       }
                    });
        }
        else{
            leaveCommunityButton.setVisibility(View.GONE);
        }
    }


    /**
     * Formats epoch millis in the device's time zone. On API 26 and above it shows the weekday
     * name, short month, day and 24-hour time; below that it shows day/month/year with 24-hour
     * time, so the text differs by OS version.
     */
    public static String convertToShortDate(long timestamp) {
        String formattedDate="";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.systemDefault());
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("EEEE, MMM dd HH:mm");
            formattedDate = dateTime.format(formatter);
        } else {
            Date date = new Date(timestamp);
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            formattedDate = formatter.format(date);
        }
        return formattedDate;
    }

}
