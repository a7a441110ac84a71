/*
 * Shows one private chat live and lets the user add to it. onCreate opens chats/{CHAT_ID}, loads
 * the receiver's name from users for the title, and attaches a snapshot listener on the messages
 * ordered by timestamp that refills the list backing the adapter. Sending adds a MessageModel to
 * the subcollection and copies its text and time onto the chat document. The listener registration
 * is kept in a field so onDestroy can detach it.
 */
package com.talnovel.ramadan.Profile;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.talnovel.ramadan.Adapter.OneToOneChatAdapter;
import com.talnovel.ramadan.Model.MessageModel;
import com.talnovel.ramadan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Private chat chats/{CHAT_ID} with RECEIVER_ID, whose name is the title. Messages live in the
 * chat's "messages" subcollection; the chat keeps the last one and its time for the chat list.
 */
public class ChatsActivity extends AppCompatActivity {
    private ListenerRegistration messagesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chats);
        // Assumes a user is signed in when the activity opens.
        String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        DocumentReference chatRef = db.collection("chats").document(getIntent().getStringExtra("CHAT_ID"));
        db.collection("users").document(getIntent().getStringExtra("RECEIVER_ID")).get()
                .addOnSuccessListener(documentSnapshot -> setTitle(documentSnapshot.getString("name")));

        RecyclerView messageRecyclerView = findViewById(R.id.messageRecyclerView);
        EditText messageInput = findViewById(R.id.messageInput);
        List<MessageModel> messages = new ArrayList<>();
        OneToOneChatAdapter chatAdapter = new OneToOneChatAdapter(messages, currentUserId, this);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageRecyclerView.setAdapter(chatAdapter);

        // Every snapshot carries the whole ordered list, so it replaces the shown one.
        messagesListener = chatRef.collection("messages").orderBy("timestamp").addSnapshotListener((querySnapshot, e) -> {
            if (e != null) {
                return;
            }
            messages.clear();
            messages.addAll(querySnapshot.toObjects(MessageModel.class));
            chatAdapter.notifyDataSetChanged();
            // Keeps the newest message, which is last in timestamp order, in view.
            messageRecyclerView.scrollToPosition(messages.size() - 1);
        });

        findViewById(R.id.sendMessageBtn).setOnClickListener(v -> {
            String text = messageInput.getText().toString().trim();
            if (text.isEmpty()) {
                return;
            }
            long now = System.currentTimeMillis();
            // The message is not added to the list here; it shows up when the listener receives
            // the snapshot that contains the new document.
            chatRef.collection("messages").add(new MessageModel(currentUserId, text, now));
            // update, not set, so the chat document must already exist; this write and the add
            // above are separate, not a batch.
            chatRef.update("lastMessage", text, "lastUpdated", now);
            messageInput.setText("");
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so it stops touching this activity's views once it is gone.
        messagesListener.remove();
    }
}
