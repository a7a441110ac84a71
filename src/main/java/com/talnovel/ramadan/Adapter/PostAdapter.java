/*
 * Renders a community feed of posts and connects each row's actions to Firestore: loving,
 * commenting, deleting and starting a private chat with the author. onBindViewHolder first sets
 * the text, image, background style and time. It then starts one-shot reads for the author's
 * profile and the viewer's superUser flag, plus live listeners for the love list, the comment
 * count and, where needed, the viewer's admin status. Every action requires a signed-in user and
 * then the joined flag given to the constructor, otherwise it shows a login or join dialog. Chats
 * are keyed by a pair id that is the same whichever user starts them, so an existing chat is
 * opened before a new one is written.
 */
package com.talnovel.ramadan.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.talnovel.ramadan.BottomSheet.CommentsBottomSheet;
import com.talnovel.ramadan.Model.PostModel;
import com.talnovel.ramadan.Profile.ChatsActivity;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Util.GoogleLoginUtil;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds community posts. Each bind starts Firestore reads and snapshot listeners whose callbacks
 * write into the holder they were given. A holder's listeners are removed when it is bound again or
 * recycled.
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {

    /**
     * Stored by reference; positions index straight into this list, so the caller must notify the
     * adapter after changing it.
     */
    private final List<PostModel> posts;
    private final Context context;

    /**
     * Must be set before any comments button is tapped, because the comments sheet is shown with
     * it.
     */
    private FragmentManager fragmentManager;
    /**
     * The owner id always unlocks the delete button; communityId is the key for the member
     * document and the totalPost counter.
     */
    private String communityOwnerId, communityId;
    /**
     * Fixed at construction and checked by every click handler, so a change in membership is not
     * seen by this adapter.
     */
    private final boolean isJoined;
    /**
     * Shared by all rows and overwritten from the viewer's user document on each bind; it changes
     * only when that document has a superUser field.
     */
    private Boolean superUser = false;
    /**
     * Written by whichever row's admin listener fired last; the delete button itself is set per
     * holder.
     */
    private boolean isAdmin = false;
    /**
     * Read only by the login dialog's positive button, so it must be set before that dialog can be
     * confirmed.
     */
    private GoogleLoginUtil googleLoginUtil;

    public PostAdapter(List<PostModel> posts, String communityId, String communityOwnerId, Context context, boolean isJoined) {
        this.posts = posts;
        this.context = context;
        this.communityOwnerId = communityOwnerId;
        this.isJoined = isJoined;
        this.communityId = communityId;
    }

    /**
     * Only later admin checks and counter updates see the new id; admin listeners already
     * registered keep the path they were built with.
     */
    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setGoogleLoginUtil(GoogleLoginUtil googleLoginUtil) {
        this.googleLoginUtil = googleLoginUtil;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_post, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PostViewHolder holder, int position) {
        // Order of binding: clear stale author fields, start the async reads, swap the live
        // listeners, then set the synchronous content and click handlers.
        PostModel post = posts.get(position);

        // Fetch and set author's details
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        // Author details arrive asynchronously. The row is cleared first, and a late answer for
        // the post a recycled holder showed before is ignored.
        holder.itemView.setTag(post);
        holder.postAuthorName.setText("");
        holder.postAuthorProfile.setImageResource(R.drawable.placeholder_image);
        db.collection("users").document(post.getAuthorId()).get()
                .addOnSuccessListener(documentSnapshot -> {
                    if (documentSnapshot.exists() && holder.itemView.getTag() == post) {
                        String authorName = documentSnapshot.getString("name");
                        String authorProfileUrl = documentSnapshot.getString("profilePicture");

                        holder.postAuthorName.setText(authorName);
                        if (authorProfileUrl != null) {
                            // Glide is not started for a finishing or destroyed Activity, nor for
                            // a non-Activity context; the placeholder set before the read then
                            // stays.
                            if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                                Glide.with(context).load(authorProfileUrl).into(holder.postAuthorProfile);
                        } else {
                            holder.postAuthorProfile.setImageResource(R.drawable.placeholder_image);
                        }
                    }
                });
        // superUser is only assigned when the field exists, so a user document without it leaves
        // the value from earlier binds in place.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            db.collection("users").document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .get()
                    .addOnSuccessListener(documentSnapshot -> {
                        if (documentSnapshot.exists() && documentSnapshot.contains("superUser")) {
                            superUser = documentSnapshot.getBoolean("superUser");
                        }
                    });
        }
        // Set loves, comments count and timestamp
        holder.removeListeners();
        checkIsAlreadyLove(holder, post.getPostId());
        totalCommentsCount(holder, post.getPostId());
        // The time is formatted from the post's epoch-millisecond timestamp on every bind.
        holder.postTime.setText(convertToShortDate(post.getTimestamp()));

        // show the delete button
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // Delete visibility, first match wins: community owner, post author, superUser; anyone
            // else goes to the admin listener, which sets the button from the member document.
            if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(communityOwnerId)) {
                holder.deletePost.setVisibility(View.VISIBLE);
            } else if (post.getAuthorId().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                holder.deletePost.setVisibility(View.VISIBLE);
            } else if (!superUser) {
                checkIsAdmin(holder);
            } else {
                holder.deletePost.setVisibility(View.VISIBLE);
            }
        } else {
            // Signed-out viewers never get the delete button, and no admin listener is registered
            // for them.
            holder.deletePost.setVisibility(View.GONE);
        }


        // Posts longer than 150 characters show only their first 150 plus a see-more control; a
        // 200-character post shows characters 0 to 149 until tapped.
        if (post.getContent().length() > 150) {
            holder.postContentSeeMore.setVisibility(View.VISIBLE);
            holder.postContent.setText(post.getContent().substring(0, 150));
        } else {
            holder.postContentSeeMore.setVisibility(View.GONE);
            holder.postContent.setText(post.getContent());
        }

        // The handler captures this bind's post, so on a recycled row it always expands the text
        // of the post currently shown.
        holder.postContentSeeMore.setOnClickListener(v -> {
            holder.postContent.setText(post.getContent());
            holder.postContentSeeMore.setVisibility(View.GONE);
        });


        // Set the image if available
        if (post.getPhotoUrl() != null) {
            // With a non-null URL the view is made visible even when Glide is not started, so it
            // keeps whatever drawable it already had.
            holder.postImage.setVisibility(View.VISIBLE);
            // Load the image from URL with Glide
            if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                Glide.with(context).load(post.getPhotoUrl()).into(holder.postImage);
        } else {
            holder.postImage.setVisibility(View.GONE);
        }

        // set post bg
            if (post.getTextBg() == 0) {
                // textBg 0 is the plain style: black text, start gravity, a search-style
                // background and wrapped height.
                holder.postContent.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.postContent.setHintTextColor(ContextCompat.getColor(context, R.color.black));
                holder.postContent.setBackground(ContextCompat.getDrawable(context, R.drawable.search_background));
                holder.postContent.setGravity(Gravity.START);

                // Height is reset to wrap content because a recycled holder may still carry the
                // 300dp height from a styled post.
                ViewGroup.LayoutParams lp = holder.postContent.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.postContent.setLayoutParams(lp);

            } else {
                // Any non-zero textBg gets white, centred text in a box 300dp tall.
                holder.postContent.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.postContent.setHintTextColor(ContextCompat.getColor(context, R.color.white));
                holder.postContent.setGravity(Gravity.CENTER);


                // Converts 300dp to pixels for this screen; at a density of 2.0 that gives 600
                // pixels.
                int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, context.getResources().getDisplayMetrics());
                // Padding is given in raw pixels, not dp.
                holder.postContent.setPadding(8, 8, 8, 8);
                ViewGroup.LayoutParams lp = holder.postContent.getLayoutParams();
                lp.height = pixels;
                holder.postContent.setLayoutParams(lp);
                // Values 1 to 5 each choose a drawable; any other non-zero value keeps the 300dp
                // style with the background the view already had.
                if (post.getTextBg() == 1) {
                    holder.postContent.setBackground(ContextCompat.getDrawable(context, R.drawable.post_text_bg_1));
                } else if (post.getTextBg() == 2) {
                    holder.postContent.setBackground(ContextCompat.getDrawable(context, R.drawable.post_text_bg_2));
                } else if (post.getTextBg() == 3) {
                    holder.postContent.setBackground(ContextCompat.getDrawable(context, R.drawable.post_text_bg_3));
                } else if (post.getTextBg() == 4) {
                    holder.postContent.setBackground(ContextCompat.getDrawable(context, R.drawable.post_text_bg_5));
                } else if (post.getTextBg() == 5) {
                    holder.postContent.setBackground(ContextCompat.getDrawable(context, R.drawable.post_text_bg_5));
                }
            }

        // The message button is hidden on the viewer's own posts and for signed-out viewers.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            if (post.getAuthorId().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                holder.sendMessage.setVisibility(View.GONE);
            } else {
                holder.sendMessage.setVisibility(View.VISIBLE);
            }
        } else {
            holder.sendMessage.setVisibility(View.GONE);
        }

        // Handle button clicks
        holder.commentsBtn.setOnClickListener(view -> {
            // Sign-in is checked again at tap time, since auth state can change after the row was
            // bound.
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                // The sheet receives only the post id, and fragmentManager must already be set.
                if (isJoined) CommentsBottomSheet.newInstance(post.getPostId()).show(fragmentManager, "CommentsBottomSheet");
                else openNotJoinedDialogue();
            } else {
                openNotLoginDialogue();
            }
        });

        holder.lovesBtn.setOnClickListener(view -> {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                // Toggling only writes to Firestore; the icon and count are repainted by the live
                // loves listener.
                if (isJoined) addOrRemoveLoves(post.getPostId());
                else openNotJoinedDialogue();
            } else {
                openNotLoginDialogue();
            }
        });
        holder.deletePost.setOnClickListener(view -> {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                // Anyone who sees the button and is signed in and joined can delete; the check
                // here does not repeat the owner, author or admin rules.
                if (isJoined) deletePost(post.getPostId());
                else openNotJoinedDialogue();
            } else {
                openNotLoginDialogue();
            }
        });

        holder.sendMessage.setOnClickListener(v -> {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                // The viewer's uid and the author's id are passed in that order, but
                // generateChatId makes the order irrelevant for the chat key.
                if (isJoined)
                    checkOrCreateChat(FirebaseAuth.getInstance().getCurrentUser().getUid(), post.getAuthorId());
                else openNotJoinedDialogue();
            } else {
                openNotLoginDialogue();
            }
        });
    }

    /**
     * Formats epoch milliseconds in the device time zone and default locale. On API 26 and above
     * the result has weekday, month, day and 24-hour time, for example 0 ms in UTC gives Thursday,
     * Jan 01 00:00. Older devices use day/month/year, giving 01/01/1970 00:00 for the same input.
     */
    public static String convertToShortDate(long timestampMillis) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // For API level 26 and above

            LocalDateTime dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(timestampMillis), ZoneId.systemDefault());
            return dateTime.format(DateTimeFormatter.ofPattern("EEEE, MMM dd HH:mm"));
        } else {
            // For API level 25 and below
            Date date = new Date(timestampMillis);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            return dateFormat.format(date);
        }
    }

    /**
     * Both buttons only close the dialog; nothing here joins the community.
     */
    private void openNotJoinedDialogue() {
        new AlertDialog.Builder(context).setTitle("Join Community").setMessage("You are not the community member join  first!!")
                .setPositiveButton("ok", null).setNegativeButton("Cancel", null).show();
    }

    /**
     * The Login button calls googleLoginUtil, which is null unless setGoogleLoginUtil was called.
     */
    private void openNotLoginDialogue() {
        new AlertDialog.Builder(context).setTitle("Login").setMessage("You are not a logged in user,login first!!")
                .setPositiveButton("Login", (dialogInterface, which) -> {
                    googleLoginUtil.signInIntent();
                    dialogInterface.dismiss();
                })
                .setNegativeButton("Cancel", null).show();
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public void onViewRecycled(@NonNull PostViewHolder holder) {
        // Stops live listeners as soon as the row leaves use; views and tag are left as they are
        // until the next bind resets them.
        holder.removeListeners();
    }

    /**
     * Caches the row's views and the three listener registrations for the post last bound to it.
     */
    class PostViewHolder extends RecyclerView.ViewHolder {

        TextView postContent, postAuthorName, lovesCount, commentsCount, postContentSeeMore, postTime;
        ImageView postAuthorProfile, commentsBtn, lovesBtn, deletePost, postImage;
        RecyclerView commentsRecyclerView;
        TextView sendMessage;
        ListenerRegistration lovesListener, commentsListener, adminListener;

        public PostViewHolder(View itemView) {
            super(itemView);
            postContent = itemView.findViewById(R.id.postContent);
            postAuthorName = itemView.findViewById(R.id.postAuthorName);
            postAuthorProfile = itemView.findViewById(R.id.postAuthorProfile);
            commentsRecyclerView = itemView.findViewById(R.id.commentsRecyclerView);
            lovesCount = itemView.findViewById(R.id.lovesCount);
            commentsCount = itemView.findViewById(R.id.commentsCount);
            commentsBtn = itemView.findViewById(R.id.commentsBtn);
            lovesBtn = itemView.findViewById(R.id.lovesBtn);
            deletePost = itemView.findViewById(R.id.deletePost);
            sendMessage = itemView.findViewById(R.id.sendMessage);
            postImage = itemView.findViewById(R.id.postImage);
            postContentSeeMore = itemView.findViewById(R.id.postContentSeeMore);
            postTime = itemView.findViewById(R.id.postTime);
        }

        /** Stops the live listeners started for the post this holder showed. */
        void removeListeners() {
            // Each registration can be null: lovesListener is not set for signed-out viewers, and
            // adminListener is set only once the admin check has run for this holder.
            if (lovesListener != null) lovesListener.remove();
            if (commentsListener != null) commentsListener.remove();
            if (adminListener != null) adminListener.remove();
        }
    }

    /**
     * Live listener on the post document. The love icon is filled when the viewer's uid is in the
     * loves array, and the count shows that array's size, or 0 when the field is missing or empty.
     * For signed-out viewers no listener is registered, so the icon and count keep what the view
     * last showed.
     */
    public void checkIsAlreadyLove(PostViewHolder holder, String postId) {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            DocumentReference postRef = FirebaseFirestore.getInstance().collection("posts").document(postId);

            holder.lovesListener = postRef.addSnapshotListener((documentSnapshot, e) -> {
                if (e != null) {
                    // Listener errors are dropped and the last shown state remains.
                    return;
                }

                if (documentSnapshot != null && documentSnapshot.exists()) {
                    if (documentSnapshot.contains("loves")) {
                        // The stored array is cast to a string list without a check; contains then
                        // compares by String equality with the uid.
                        List<String> loves = (List<String>) documentSnapshot.get("loves");
                        if (loves != null && loves.contains(currentUserId)) {
                            holder.lovesBtn.setImageResource(R.drawable.favorite_24px);
                        } else {
                            holder.lovesBtn.setImageResource(R.drawable.favorite_border_24px);
                        }

                        if (loves != null && !loves.isEmpty()) {
                            holder.lovesCount.setText(loves.size() + "");
                        } else
                            holder.lovesCount.setText("0");
                    } else {
                        holder.lovesBtn.setImageResource(R.drawable.favorite_border_24px);
                        holder.lovesCount.setText("0");
                    }
                }
            });
        }
    }

    /**
     * Toggles the viewer's uid in the post's loves array. The document is read first, then the uid
     * is removed if present or added if not. arrayUnion and arrayRemove only add an absent value
     * or remove a present one, so a repeated write leaves at most one copy. The method needs a
     * signed-in user, which every caller checks first.
     */
    public void addOrRemoveLoves(String postId) {
        String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DocumentReference postRef = FirebaseFirestore.getInstance().collection("posts").document(postId);

        postRef.get().addOnCompleteListener(task -> {
            // A failed read or a missing post document leads to no write.
            if (task.isSuccessful()) {
                DocumentSnapshot document = task.getResult();
                if (document != null && document.exists()) {
                    List<String> loves = (List<String>) document.get("loves");
                    if (loves != null && loves.contains(currentUserId)) {
                        postRef.update("loves", FieldValue.arrayRemove(currentUserId));
                    } else {
                        postRef.update("loves", FieldValue.arrayUnion(currentUserId));
                    }
                }
            }
        });
    }

    /**
     * Live count of the post's comments subcollection; each change re-delivers the full query
     * snapshot, and size() is its document count. On error the failure is logged and the last
     * count stays.
     */
    public void totalCommentsCount(PostViewHolder holder, String postId) {
        holder.commentsListener = FirebaseFirestore.getInstance().collection("posts").document(postId).collection("comments")
                .addSnapshotListener((value, error) -> {
                    if (error != null) {
                        Log.e("FirestoreError", "Error fetching posts", error);
                        return;
                    }
                    holder.commentsCount.setText(value.size() + "");
                });
    }

    /**
     * Listens to the viewer's member document in this community. The delete button is shown only
     * when that document's isAdmin field is true. It is hidden when the field is false or missing,
     * when the document does not exist, or when the listener reports an error. The caller has
     * already checked that a user is signed in.
     */
    private void checkIsAdmin(PostViewHolder holder) {
        holder.adminListener = FirebaseFirestore.getInstance().collection("communities")
                .document(communityId).collection("members").document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .addSnapshotListener((documentSnapshot, e) -> {
                    if (e != null) {
                        Log.e("FirestoreError", "Error while listening for changes", e);
                        isAdmin = false;
                        holder.deletePost.setVisibility(View.GONE);
                        return;
                    }

                    // Check if the member document exists
                    if (documentSnapshot != null && documentSnapshot.exists()) {
                        Boolean isMemberAdmin = documentSnapshot.getBoolean("isAdmin");
                        if (isMemberAdmin != null && isMemberAdmin) {
                            isAdmin = true;
                            holder.deletePost.setVisibility(View.VISIBLE);
                        } else {
                            isAdmin = false;
                            holder.deletePost.setVisibility(View.GONE);
                        }
                    } else {
                        isAdmin = false;
                        holder.deletePost.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The post document is deleted first, and the community's totalPost counter is decremented
     * only when that delete succeeds.
     */
    public void deletePost(String postId) {
        FirebaseFirestore.getInstance().collection("posts").document(postId)
                .delete().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        modifyTotalPost();
                    }
                });
    }

    private void modifyTotalPost() {
        // increment(-1) is applied on the server, so deletes from several devices each subtract
        // one without a read.
        FirebaseFirestore.getInstance().collection("communities").document(communityId)
                .update("totalPost", FieldValue.increment(-1L));
    }

    /**
     * Puts the id that sorts higher by String.compareTo first, so either caller gets the same key:
     * both ("a", "b") and ("b", "a") give "b_a".
     */
    private String generateChatId(String user1, String user2) {
        return user1.compareTo(user2) > 0 ? user1 + "_" + user2 : user2 + "_" + user1;
    }

    private void checkOrCreateChat(String fromUserId, String toUserId) {
        // Equal ids would give a chat with a single distinct participant, so nothing happens in
        // that case.
        if (fromUserId.equals(toUserId))
            return; // Prevent chatting with yourself

        // Looks up the pair's chat document and opens it if it exists, otherwise creates it first;
        // errors in the lookup are only logged.
        String chatId = generateChatId(fromUserId, toUserId);
        FirebaseFirestore.getInstance().collection("chats")
                .document(chatId)
                .get()
                .addOnSuccessListener(documentSnapshot -> {
                    if (documentSnapshot.exists()) {
                        openChat(chatId, toUserId); // Open existing chat
                    } else {
                        createChat(chatId, fromUserId, toUserId);
                    }
                })
                .addOnFailureListener(e -> Log.e("Chat", "Error checking chat existence", e));
    }

    /**
     * Writes both participants, an empty last message and the current epoch-millisecond time.
     * set() replaces any document already at this id, and the chat opens only after the write
     * succeeds.
     */
    private void createChat(String chatId, String currentUserId, String otherUserId) {
        Map<String, Object> chatData = new HashMap<>();
        chatData.put("participants", Arrays.asList(currentUserId, otherUserId));
        chatData.put("lastMessage", "");
        chatData.put("lastUpdated", System.currentTimeMillis());

        FirebaseFirestore.getInstance().collection("chats").document(chatId)
                .set(chatData)
                .addOnSuccessListener(aVoid -> {
                    Log.d("Chat", "Chat created: " + chatId);
                    openChat(chatId, otherUserId);
                })
                .addOnFailureListener(e -> Log.e("Chat", "Error creating chat", e));
    }

    /**
     * Starts ChatsActivity from the adapter's context, passing the chat id under CHAT_ID and the
     * other user's id under RECEIVER_ID.
     */
    private void openChat(String chatId, String receiverId) {
        Intent intent = new Intent(context, ChatsActivity.class);
        intent.putExtra("CHAT_ID", chatId);
        intent.putExtra("RECEIVER_ID", receiverId);
        context.startActivity(intent);
    }
}
