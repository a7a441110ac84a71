/*
 * Shows one row per chat with its last message, that message's time, and the other participant's
 * name and picture. Tapping a row opens ChatsActivity with the chat id and the receiver id. The
 * other participant is participant 1 when participant 0 is the signed-in user, and participant 0
 * otherwise. Name and picture are read from users/{id} on every bind. The ChatModel stored as the
 * row tag lets a late answer for a recycled row be dropped.
 */
package com.talnovel.ramadan.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talnovel.ramadan.Model.ChatModel;
import com.talnovel.ramadan.Profile.ChatsActivity;
import com.talnovel.ramadan.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {
    /**
     * Kept by reference, so the owner must notify the adapter after it changes the list, because
     * getItemCount and onBindViewHolder read it directly.
     */
    private final List<ChatModel> chatList;
    private final Context context;

    public ChatListAdapter(List<ChatModel> chatList, Context context) {
        this.chatList = chatList;
        this.context = context;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, and parent is passed
        // only so the row's layout params resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_chat, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        ChatModel chat = chatList.get(position);
        holder.lastMessage.setText(chat.getLastMessage());

        // hh:mm a is a 12-hour time with an AM/PM marker and no date, so a chat updated at 15:05
        // on any day shows 03:05 PM in an English locale.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        // lastUpdated is read as epoch milliseconds, which is what createChat in
        // CommunityMemberAdapter writes using System.currentTimeMillis.
        String formattedUpdated = sdf.format(new Date(chat.getLastUpdated()));
        holder.lastUpdated.setText(formattedUpdated);

        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ChatsActivity.class);
            intent.putExtra("CHAT_ID", chat.getChatId());

            // Only indexes 0 and 1 are read, so participants needs at least two ids and a user
            // must be signed in. For example, with participants [A, B] and B signed in,
            // RECEIVER_ID is A.
            if (chat.getParticipants().get(0).equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                intent.putExtra("RECEIVER_ID", chat.getParticipants().get(1));
            }else {
                intent.putExtra("RECEIVER_ID", chat.getParticipants().get(0));
            }
            context.startActivity(intent);
        });

        //attach the other participant's details
        String otherUserId;
        if (chat.getParticipants().get(0).equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
            otherUserId = chat.getParticipants().get(1);
        }else {
            otherUserId = chat.getParticipants().get(0);
        }
        // The user document is read asynchronously. The row is cleared first, and name and picture
        // are set only when the document exists and the row still shows this chat.
        holder.itemView.setTag(chat);
        holder.chatReceiverName.setText("");
        holder.chatReceiverProfile.setImageResource(R.drawable.placeholder_image);
        FirebaseFirestore.getInstance().collection("users").document(otherUserId)
                .get()
                .addOnSuccessListener(documentSnapshot -> {
                    // The tag is compared with ==, so only the exact ChatModel object bound here
                    // matches. A rebind to another chat sets a new tag and starts its own read.
                    if (documentSnapshot.exists() && holder.itemView.getTag() == chat) {
                        String receiverName = documentSnapshot.getString("name");
                        String receiverImgUrl = documentSnapshot.getString("profilePicture");
                        holder.chatReceiverName.setText(receiverName);
                        // A missing profilePicture field resets the placeholder. A failed read has
                        // no listener, so the row keeps the empty name and placeholder set at
                        // bind.
                        if (receiverImgUrl != null) {
                            // Glide.with throws on a finishing or destroyed Activity, so the load
                            // is skipped then. With a non-Activity context no picture is ever
                            // loaded.
                            if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                                Glide.with(context).load(receiverImgUrl).into(holder.chatReceiverProfile);
                            }
                        }else {
                            holder.chatReceiverProfile.setImageResource(R.drawable.placeholder_image);
                        }

                    }
                });
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    /**
     * Looks up the four views of item_user_chat once per row so that binds do not repeat
     * findViewById.
     */
    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView lastMessage, lastUpdated,chatReceiverName;
        ImageView chatReceiverProfile;

        public ChatViewHolder(@NonNull View itemView) {
            super(itemView);
            lastMessage = itemView.findViewById(R.id.userChatLastMessage);
            lastUpdated = itemView.findViewById(R.id.userChatUpdated);
            chatReceiverProfile = itemView.findViewById(R.id.chatReceiverProfile);
            chatReceiverName = itemView.findViewById(R.id.chatReceiverName);
        }
    }
}
