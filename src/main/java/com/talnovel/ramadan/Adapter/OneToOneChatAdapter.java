/*
 * Shows a one-to-one conversation in a RecyclerView, using one of two row layouts per message
 * depending on whether its sender id equals the current user's id. getItemViewType returns 1 for
 * the user's own messages and 0 for all others. onCreateViewHolder inflates the layout for that
 * type, and onBindViewHolder picks the bind call by the holder's class. The message list is stored
 * by reference, so a caller that changes it must notify the adapter itself.
 */
package com.talnovel.ramadan.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.ramadan.Model.MessageModel;
import com.talnovel.ramadan.R;

import java.util.List;

public class OneToOneChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MessageModel> messages;
    private String currentUserId;
    private Context context;

    public OneToOneChatAdapter(List<MessageModel> messages, String currentUserId, Context context) {
        this.messages = messages;
        this.currentUserId = currentUserId;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        MessageModel message = messages.get(position);
        // getSenderId() is dereferenced, so every message needs a sender id; a null currentUserId
        // makes every message count as received.
        if (message.getSenderId().equals(currentUserId)) {
            return 1; // Sent message view type
        } else {
            return 0; // Received message view type
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1 falls through to the received layout.
        if (viewType == 1) {
            // Sent message
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sent, parent, false);
            return new SentMessageViewHolder(view);
        } else {
            // Received message
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_received, parent, false);
            return new ReceivedMessageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageModel message = messages.get(position);
        // The branch is chosen by holder class rather than by view type, which keeps it consistent
        // with whatever onCreateViewHolder built for this row.
        if (holder instanceof SentMessageViewHolder) {
            ((SentMessageViewHolder) holder).bind(message);
        } else {
            ((ReceivedMessageViewHolder) holder).bind(message);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    // Sent Message ViewHolder
    static class SentMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView textMessage;

        public SentMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both row layouts must contain a TextView with id textMessage, otherwise bind
            // dereferences null.
            textMessage = itemView.findViewById(R.id.textMessage);
        }

        void bind(MessageModel message) {
            textMessage.setText(message.getText());
        }
    }

    // Received Message ViewHolder
    static class ReceivedMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView textMessage;

        public ReceivedMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            textMessage = itemView.findViewById(R.id.textMessage);
        }

        /**
         * Same body as the sent holder; only the inflated layout differs.
         */
        void bind(MessageModel message) {
            textMessage.setText(message.getText());
        }
    }
}
