/*
 * Shows community cards with name, short description, cover, a capped post count and a Join or
 * Joined state, and opens SingleCommunityActivity with the community id and creator id on tap. For
 * anyone but the creator, the join state comes from a live snapshot listener on the signed-in
 * user's member document. That listener is held in the holder and removed on rebind and in
 * onViewRecycled, so one row is never driven by two. Joining writes that member document and adds
 * the id to the user's joinedCommunities array. With nobody signed in, a login dialog uses the
 * GoogleLoginUtil, which has to be set beforehand.
 */
package com.talnovel.ramadan.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.talnovel.ramadan.Community.SingleCommunityActivity;
import com.talnovel.ramadan.Model.CommunityModel;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Util.GoogleLoginUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.CommunityViewHolder> {
    private Context context;
    /**
     * Held by reference and read by position, so the owner must notify the adapter after changing
     * it.
     */
    private List<CommunityModel> communityList;
    /**
     * Set after construction through setGoogleLoginUtil. Only the login dialog's positive button
     * reads it.
     */
    private GoogleLoginUtil googleLoginUtil;
    public CommunityAdapter(Context context, List<CommunityModel> communityList) {
        this.context = context;
        this.communityList = communityList;
    }
    public void setGoogleLoginUtil(GoogleLoginUtil googleLoginUtil){
        this.googleLoginUtil = googleLoginUtil;
    }

    @NonNull
    @Override
    public CommunityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_community, parent, false);
        return new CommunityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommunityViewHolder holder, int position) {
        CommunityModel community = communityList.get(position);
        holder.itemCommunityName.setText(community.getName());
        holder.itemCommunityDescription.setText(community.getShortDescription());

        // A cover URL takes precedence over the numbered cover. If the context is not a live
        // Activity, nothing is loaded and the view keeps whatever image it last held.
        if (community.getCoverImageUrl()!=null){
            if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                Glide.with(context).load(community.getCoverImageUrl()).into(holder.itemCommunityCoverImage);
            }
        }else {
            // coverImage selects one of five bundled covers, and any other value falls back to
            // cover 1. For example, 3 gives community_cover_3 while 0 or 7 gives
            // community_cover_1.
            if (community.getCoverImage() ==1){
                holder.itemCommunityCoverImage.setImageResource(R.drawable.community_cover_1);
            }else if (community.getCoverImage() ==2){
                holder.itemCommunityCoverImage.setImageResource(R.drawable.community_cover_2);
            }else if (community.getCoverImage() ==3){
                holder.itemCommunityCoverImage.setImageResource(R.drawable.community_cover_3);
            }else if (community.getCoverImage() ==4){
                holder.itemCommunityCoverImage.setImageResource(R.drawable.community_cover_4);
            }else if (community.getCoverImage() ==5){
                holder.itemCommunityCoverImage.setImageResource(R.drawable.community_cover_5);
            }else {
                holder.itemCommunityCoverImage.setImageResource(R.drawable.community_cover_1);
            }
        }

        // The creator id travels with the community id so the next screen receives both.
        holder.itemCommunity.setOnClickListener(v -> {
            context.startActivity(
                    new Intent(context,SingleCommunityActivity.class)
                            .putExtra("COMMUNITY_ID",community.getCommunityId())
                            .putExtra("COMMUNITY_OWNER",community.getCreatedBy()));
        });
        // The creator is shown as joined without any lookup. Everyone else goes through
        // checkIfUserJoined, which changes nothing when no one is signed in. Either way the
        // listener for the community the holder showed before is removed first.
        if (holder.joinedListener != null) holder.joinedListener.remove();
        // createdBy is null-checked before equals, so a community without a creator id goes
        // through checkIfUserJoined like any other.
        if (FirebaseAuth.getInstance().getCurrentUser() != null && community.getCreatedBy()!=null
                && community.getCreatedBy().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())){
            holder.itemCommunityJoinBtn.setVisibility(View.GONE);
            holder.itemCommunityJoinedBtn.setVisibility(View.VISIBLE);
        }else {
            checkIfUserJoined(community.getCommunityId(), holder);
        }
        // The label is capped: 150 shows Posts: 99+, 99 shows Posts: 99, and 0 shows Posts: 0.
        if (community.getTotalPost() > 99){
            holder.itemCommunityTotalPost.setText("Posts: 99+");
        }else {
            holder.itemCommunityTotalPost.setText("Posts: "+community.getTotalPost());
        }

        // Only Join has a click action here. It stays hidden while the listener or joinCommunity
        // reports membership.
        holder.itemCommunityJoinBtn.setOnClickListener(v -> {
            joinCommunity(community.getCommunityId(),holder);
        });
    }

    @Override
    public int getItemCount() {
        return communityList.size();
    }

    @Override
    public void onViewRecycled(@NonNull CommunityViewHolder holder) {
        // Stops Firestore updates for a row that leaves the screen, so an old listener cannot flip
        // the buttons of a holder later bound to another community.
        if (holder.joinedListener != null) holder.joinedListener.remove();
    }

    static class CommunityViewHolder extends RecyclerView.ViewHolder{
        TextView itemCommunityName, itemCommunityDescription,itemCommunityTotalPost,itemCommunityJoinBtn,itemCommunityJoinedBtn;
        ImageView itemCommunityCoverImage;
        CardView itemCommunity;
        /**
         * Live membership listener for the bound community. It stays null until a signed-in
         * non-creator bind, and it is not cleared after remove.
         */
        ListenerRegistration joinedListener;
        public CommunityViewHolder(@NonNull View itemView) {
            super(itemView);
            itemCommunityName = itemView.findViewById(R.id.itemCommunityName);
            itemCommunityDescription = itemView.findViewById(R.id.itemCommunityDescription);
            itemCommunityCoverImage = itemView.findViewById(R.id.itemCommunityCoverImage);
            itemCommunityTotalPost = itemView.findViewById(R.id.itemCommunityTotalPost);
            itemCommunityJoinBtn = itemView.findViewById(R.id.itemCommunityJoinBtn);
            itemCommunityJoinedBtn = itemView.findViewById(R.id.itemCommunityJoinedBtn);
            itemCommunity = itemView.findViewById(R.id.itemCommunity);
        }
    }



    /**
     * Membership means communities/{id}/members/{uid} exists. The snapshot listener re-applies the
     * buttons on every change to that document until the holder is bound again or recycled, and a
     * listener error falls back to showing Join.
     */
    private void checkIfUserJoined(String communityId, CommunityViewHolder holder) {
        if (FirebaseAuth.getInstance().getCurrentUser() != null){
            // Stored at once so a later rebind or onViewRecycled can remove it. The callback
            // captures the holder, not the adapter position.
            holder.joinedListener = FirebaseFirestore.getInstance().collection("communities")
                    .document(communityId)
                    .collection("members")
                    .document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .addSnapshotListener((documentSnapshot, e) -> {
                        if (e != null) {
                            holder.itemCommunityJoinBtn.setVisibility(View.VISIBLE);
                            holder.itemCommunityJoinedBtn.setVisibility(View.GONE);
                            return;
                        }
                        // The first snapshot reports the current state, and later ones follow each
                        // change to the document, so a join made elsewhere flips the buttons
                        // without a rebind.
                        if (documentSnapshot != null && documentSnapshot.exists()) {
                            holder.itemCommunityJoinBtn.setVisibility(View.GONE);
                            holder.itemCommunityJoinedBtn.setVisibility(View.VISIBLE);
                        } else {
                            holder.itemCommunityJoinBtn.setVisibility(View.VISIBLE);
                            holder.itemCommunityJoinedBtn.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void joinCommunity(String communityId, CommunityViewHolder holder) {
        if (FirebaseAuth.getInstance().getCurrentUser() != null){
            // The member write and the joinedCommunities arrayUnion are sent as two separate
            // requests, and only the first reports back to the row. arrayUnion adds the id only
            // when it is not already present.
            FirebaseFirestore db = FirebaseFirestore.getInstance();

            // Add to community members
            Map<String, Object> memberData = new HashMap<>();
            // isAdmin false marks a plain member. joinedAt is filled with Firestore's server time
            // on write, not the device clock.
            memberData.put("isAdmin", false);
            memberData.put("joinedAt", FieldValue.serverTimestamp());
            // set replaces any document already at this path rather than merging into it.
            db.collection("communities")
                    .document(communityId)
                    .collection("members")
                    .document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .set(memberData)
                    .addOnCompleteListener(task -> {
                        // On success the buttons are set the same way the snapshot listener would
                        // set them. On failure a Toast is shown and Join is restored.
                        if (task.isSuccessful()) {
                            holder.itemCommunityJoinBtn.setVisibility(View.GONE);
                            holder.itemCommunityJoinedBtn.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(context, "Failed to join community", Toast.LENGTH_SHORT).show();
                            holder.itemCommunityJoinBtn.setVisibility(View.VISIBLE);
                            holder.itemCommunityJoinedBtn.setVisibility(View.GONE);
                        }

                    });

            // Add community to user's joined list
            db.collection("users")
                    .document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .update("joinedCommunities", FieldValue.arrayUnion(communityId));
        }else {
            // Joining needs a signed-in user, whose uid names the member document.
            openNotLoginDialogue();
        }
    }

    private void openNotLoginDialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Login")
                .setMessage("You are not a logged in user,login first!!")
                .setPositiveButton("Login", (dialog, which) -> {
                    // Calls signInIntent on the GoogleLoginUtil given through setGoogleLoginUtil
                    // before the dialog is dismissed.
                    googleLoginUtil.signInIntent();
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

}
