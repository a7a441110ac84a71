/*
 * Lists community members with an Admin or Member label and a name and picture read from
 * users/{userId}. A long press reports the member's id and admin flag to the
 * ItemMemberPressedListener when one is set. A tap by a signed-in user asks for confirmation, then
 * opens or creates a one-to-one chat. A tap by a signed-out user shows a login dialog that uses
 * the GoogleLoginUtil. The chat id is built from both user ids in a fixed order, so both users
 * reach the same chats document, which ChatsActivity receives along with the other user's id.
 */
package com.talnovel.ramadan.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talnovel.ramadan.Model.CommunityMemberModel;
import com.talnovel.ramadan.Profile.ChatsActivity;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Util.GoogleLoginUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityMemberAdapter extends RecyclerView.Adapter<CommunityMemberAdapter.MemberViewHolder> {
    private List<CommunityMemberModel> members;
    private Context context;
    /**
     * Optional. While it is null, long presses are still consumed but do nothing.
     */
    private ItemMemberPressedListener itemMemberPressedListener;
    private GoogleLoginUtil googleLoginUtil;
    public CommunityMemberAdapter(List<CommunityMemberModel> members, Context context) {
        this.members = members;
        this.context = context;
    }
    public void setGoogleLoginUtil(GoogleLoginUtil googleLoginUtil){
        this.googleLoginUtil = googleLoginUtil;
    }
    /**
     * Called on the main thread from the long-click handler with the pressed member's user id and
     * isAdmin flag.
     */
    public interface ItemMemberPressedListener {
        void onItemMemberLongPressed(String userId, boolean isAdmin);
    }
    // Setter for the interface
    public void setItemMemberPressedListener(ItemMemberPressedListener listener) {
        this.itemMemberPressedListener = listener;
    }


    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_community_member, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        CommunityMemberModel member = members.get(position);
        // The role label comes only from the model's isAdmin flag and needs no read.
        if (member.isAdmin()){
            holder.memberRole.setText("Admin");
        }else {
            holder.memberRole.setText("Member");
        }

        // A recycled row drops the member it showed before; a late answer for that member is ignored.
        holder.itemView.setTag(member);
        holder.nameTextView.setText("");
        holder.profileImageView.setImageResource(R.drawable.placeholder_image);
        FirebaseFirestore.getInstance().collection("users")
                .document(member.getUserId())
                .get()
                .addOnSuccessListener(documentSnapshot -> {
            // The tag is compared with ==, so only the exact member object bound here passes. A
            // failed read leaves the empty name and placeholder in place.
            if (documentSnapshot.exists() && holder.itemView.getTag() == member) {
                String fullName = documentSnapshot.getString("name");
                String profileUri = documentSnapshot.getString("profilePicture");
                holder.nameTextView.setText(fullName);
                if (profileUri != null) {
                    // Glide.with fails on a finishing or destroyed Activity, so the load is
                    // skipped and the placeholder stays.
                    if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        Glide.with(context).load(profileUri).into(holder.profileImageView);
                    }
                }else {
                    holder.profileImageView.setImageResource(R.drawable.placeholder_image);
                }

            }
        });

        // Returning true consumes the long press, so the click listener does not run as well.
        holder.itemCommunityMember.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemMemberPressedListener != null) {
                    itemMemberPressedListener.onItemMemberLongPressed(member.getUserId(),member.isAdmin());
                }
                return true;
            }
        });

        // The signed-in user is read at tap time, not at bind time, so signing in after the list
        // appears takes effect without a rebind.
        holder.itemCommunityMember.setOnClickListener(v -> {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                checkOrCreateChat(FirebaseAuth.getInstance().getCurrentUser().getUid(),member.getUserId());
            }else {
                openNotLoginDialogue();
            }
        });
    }
    private void openNotLoginDialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Login")
                .setMessage("You are not a logged in user,login first!!")
                .setPositiveButton("Login", (dialog, which) -> {
                    // Calls signInIntent on the GoogleLoginUtil set through setGoogleLoginUtil,
                    // then closes the dialog.
                    googleLoginUtil.signInIntent();
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
    /**
     * A tap on one's own row returns before any dialog. After Yes, an existing chat is opened
     * unchanged, and only a missing one is created. A failed existence read is only logged, and no
     * screen opens.
     */
    private void checkOrCreateChat(String currentUserId, String memberId) {
        // Prevent starting a chat with the same user
        if (currentUserId.equals(memberId)) {
            return;
        }

        // Show confirmation dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Conversation")
                .setMessage("Are you want to start conversation with this user?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    // Generate a consistent chatId
                    String chatId = generateChatId(currentUserId, memberId);

                    FirebaseFirestore db = FirebaseFirestore.getInstance();
                    // Because an existing chat is opened as is, its lastMessage and lastUpdated
                    // are never reset here.
                    db.collection("chats").document(chatId)
                            .get()
                            .addOnSuccessListener(documentSnapshot -> {
                                if (documentSnapshot.exists()) {
                                    openChat(chatId, memberId);
                                } else {
                                    createChat(chatId, currentUserId, memberId);
                                }
                            })
                            .addOnFailureListener(e -> Log.e("Chat", "Error checking chat existence", e));
                })
                .setNegativeButton("No", null)
                .show();
    }

    private String generateChatId(String userId1, String userId2) {
        // The larger id by String.compareTo goes first, so the ids bob and amy give bob_amy
        // whichever of the two taps. Equal ids never reach here because checkOrCreateChat returns
        // early.
        return userId1.compareTo(userId2) > 0 ? userId1 + "_" + userId2 : userId2 + "_" + userId1;
    }

    private void createChat(String chatId, String currentUserId, String memberId) {
        Map<String, Object> chatData = new HashMap<>();
        // The tapping user is first and the member second. ChatListAdapter chooses the receiver
        // from indexes 0 and 1, so this order need not match the order used in the chat id.
        chatData.put("participants", Arrays.asList(currentUserId, memberId)); // Save both users
        chatData.put("lastMessage", "");
        // Epoch milliseconds from the device clock, which ChatListAdapter formats as hh:mm a.
        chatData.put("lastUpdated", System.currentTimeMillis());

        // Reached only when the get found no document. The chat screen opens only after this write
        // succeeds, and a failure is only logged.
        FirebaseFirestore.getInstance().collection("chats")
                .document(chatId)
                .set(chatData)
                .addOnSuccessListener(aVoid -> {
                    Log.d("Chat", "Chat created: " + chatId);
                    openChat(chatId, memberId);
                })
                .addOnFailureListener(e -> Log.e("Chat", "Error creating chat", e));
    }

    /**
     * Shares the extras used by ChatListAdapter: CHAT_ID plus RECEIVER_ID for the other
     * participant.
     */
    private void openChat(String chatId, String otherUserId) {
        Intent intent = new Intent(context, ChatsActivity.class);
        intent.putExtra("CHAT_ID", chatId);
        intent.putExtra("RECEIVER_ID", otherUserId); // Pass other user
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Caches the name, role, picture and card views of item_community_member. The card receives
     * both the click and the long-click listeners.
     */
    static class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView,memberRole;
        ImageView profileImageView;
        CardView itemCommunityMember;
        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.memberName);
            profileImageView = itemView.findViewById(R.id.memberProfileImage);
            memberRole = itemView.findViewById(R.id.memberRole);
            itemCommunityMember = itemView.findViewById(R.id.itemCommunityMember);
        }
    }
}
