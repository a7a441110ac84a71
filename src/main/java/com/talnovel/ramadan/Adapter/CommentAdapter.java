/*
 * Lists a post's comments with their content, time and author, reading the author's name and
 * picture from users/{authorId} on every bind. The delete button appears only on comments written
 * by the signed-in user. It removes posts/{postId}/comments/{commentId} from Firestore and leaves
 * the list and the row unchanged, so whoever owns the list must update it.
 */
package com.talnovel.ramadan.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talnovel.ramadan.Model.CommentModel;
import com.talnovel.ramadan.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    /**
     * Held by reference and read by position in every bind, so changes made by the owner need a
     * notify call.
     */
    private final List<CommentModel> comments;
    private final Context context;

    public CommentAdapter(List<CommentModel> comments, Context context) {
        this.comments = comments;
        this.context = context;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        CommentModel comment = comments.get(position);
        holder.commentContent.setText(comment.getContent());
        // 12-hour time with no date: a comment posted at 09:30 shows 09:30 AM on any day.
        // getTimestamp is taken as epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        String formattedDate = sdf.format(new Date(comment.getTimestamp()));
        holder.commentTime.setText(formattedDate);

        // Both else branches set GONE because a recycled row may still show the button as VISIBLE
        // from an earlier comment by the current user.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            if (comment.getAuthorId().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                holder.commentDeleteBtn.setVisibility(View.VISIBLE);
            }else {
                holder.commentDeleteBtn.setVisibility(View.GONE);
            }
        }else {
            holder.commentDeleteBtn.setVisibility(View.GONE);
        }

        // The path comes entirely from the comment's postId and commentId. No confirmation is
        // asked and the task result is not observed.
        holder.commentDeleteBtn.setOnClickListener(v -> {
            FirebaseFirestore.getInstance().collection("posts")
                    .document(comment.getPostId()).collection("comments").document(comment.getCommentId()).delete();
        });
        //fetch author
        holder.itemView.setTag(comment);
        // Clearing before the read keeps a recycled row from briefly showing the previous
        // comment's author.
        holder.commentAuthorName.setText("");
        holder.commentAuthorProfile.setImageResource(R.drawable.placeholder_image);
        FirebaseFirestore.getInstance().collection("users").document(comment.getAuthorId())
                .get()
                .addOnSuccessListener(documentSnapshot -> {
                    // Name and picture come from users/{authorId}. Nothing is set when that
                    // document does not exist or the row now shows another comment.
                    if (documentSnapshot.exists() && holder.itemView.getTag() == comment) {
                        // The name may be null if the field is absent, which leaves the author
                        // line empty.
                        String fullAuthorName = documentSnapshot.getString("name");
                        String authorImgUrl = documentSnapshot.getString("profilePicture");
                        holder.commentAuthorName.setText(fullAuthorName);
                        if (authorImgUrl != null) {
                            // Glide.with fails on a finishing or destroyed Activity, so the load
                            // is skipped there and the placeholder stays.
                            if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                                Glide.with(context).load(authorImgUrl).into(holder.commentAuthorProfile);
                            }

                        }else {
                            holder.commentAuthorProfile.setImageResource(R.drawable.placeholder_image);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter. It caches the five views of
     * item_comment.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView commentContent, commentAuthorName,commentTime;
        ImageView commentAuthorProfile;
        /**
         * The delete control, whose visibility is set again on every bind.
         */
        ShapeableImageView commentDeleteBtn;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentContent = itemView.findViewById(R.id.commentContent);
            commentAuthorName = itemView.findViewById(R.id.commentAuthorName);
            commentAuthorProfile = itemView.findViewById(R.id.commentAuthorProfile);
            commentTime = itemView.findViewById(R.id.commentTime);
            commentDeleteBtn = itemView.findViewById(R.id.commentDeleteBtn);
        }
    }
}
