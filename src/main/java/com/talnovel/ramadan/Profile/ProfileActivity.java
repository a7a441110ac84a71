/*
 * Fills the profile screen from two independent one-shot Firestore reads keyed by the signed-in
 * user's uid: the users document for name, email and picture, and the chats whose participants
 * array contains the uid. Each chat snapshot becomes a ChatModel whose chatId is set from the
 * document id, and the list adapter is refreshed once after all of them are added. The log out
 * button hands off to GoogleLoginUtil.
 */
package com.talnovel.ramadan.Profile;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talnovel.ramadan.Adapter.ChatListAdapter;
import com.talnovel.ramadan.Model.ChatModel;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Util.GoogleLoginUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's name, email and picture from users/{uid}, their chats, and log out. Home
 * opens it only for a signed-in user.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        TextView profileName = findViewById(R.id.profileName);
        TextView profileEmail = findViewById(R.id.profileEmail);
        ImageView profileImage = findViewById(R.id.profileImage);
        RecyclerView chatRecyclerView = findViewById(R.id.chatRecyclerView);
        GoogleLoginUtil googleLoginUtil = new GoogleLoginUtil(this);
        findViewById(R.id.logoutBtn).setOnClickListener(v -> googleLoginUtil.logOut());

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("users").document(uid).get().addOnSuccessListener(documentSnapshot -> {
            if (documentSnapshot.exists()) {
                profileName.setText(documentSnapshot.getString("name"));
                profileEmail.setText(documentSnapshot.getString("email"));
                String picture = documentSnapshot.getString("profilePicture");
                // Skips the load when the activity was destroyed before the read returned, since
                // Glide.with on a destroyed activity throws.
                if (picture != null && !isDestroyed()) {
                    Glide.with(this).load(picture).into(profileImage);
                }
            }
        });

        List<ChatModel> chatList = new ArrayList<>();
        ChatListAdapter chatListAdapter = new ChatListAdapter(chatList, this);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        chatRecyclerView.setAdapter(chatListAdapter);
        // A single get, not a listener, so the list does not change while the screen is open; with
        // no orderBy the chats arrive in document id order, not by lastUpdated.
        db.collection("chats").whereArrayContains("participants", uid).get().addOnSuccessListener(queryDocumentSnapshots -> {
            for (DocumentSnapshot document : queryDocumentSnapshots.getDocuments()) {
                ChatModel chat = document.toObject(ChatModel.class);
                // The chat's id is the document key, not a stored field, so it is copied in here;
                // without this the model's chatId stays null.
                chat.setChatId(document.getId());
                chatList.add(chat);
            }
            // One refresh after every row is added, rather than one per chat.
            chatListAdapter.notifyDataSetChanged();
        });
    }
}
