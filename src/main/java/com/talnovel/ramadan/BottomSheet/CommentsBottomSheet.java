/*
 * Shows a full-screen bottom sheet of comments for one post and lets the signed-in user add to it.
 * newInstance stores the post id in the fragment arguments, and onCreateView reads it back, wires
 * the list to an adapter and starts a live Firestore query on posts/{postId}/comments ordered by
 * timestamp. Each snapshot rebuilds the shared list and switches between the list and the
 * empty-state view. addComment only writes, and onDestroyView removes the listener that
 * onCreateView registered.
 */
package com.talnovel.ramadan.BottomSheet;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.talnovel.ramadan.Adapter.CommentAdapter;
import com.talnovel.ramadan.Model.CommentModel;
import com.talnovel.ramadan.R;

import java.util.ArrayList;
import java.util.List;

public class CommentsBottomSheet extends BottomSheetDialogFragment {

    private RecyclerView commentsRecyclerView;
    private EditText commentEditText;
    private List<CommentModel> comments;
    private CommentAdapter commentsAdapter;
    private String postId;
    private FirebaseFirestore firestore;
    private LinearLayout noCommentsFound;
    private ListenerRegistration commentsListener;
    /**
     * The post id travels in the arguments under "postId" because the framework keeps arguments
     * when it recreates a fragment, which a constructor field would not survive.
     */
    public static CommentsBottomSheet newInstance(String postId) {
        CommentsBottomSheet fragment = new CommentsBottomSheet();
        Bundle args = new Bundle();
        args.putString("postId", postId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sizing waits for the show listener because the sheet's content view is attached after
        // onCreateDialog returns, so design_bottom_sheet can only be looked up once the dialog is
        // shown.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog shownDialog = (BottomSheetDialog) dialogInterface;
            View bottomSheet = shownDialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT; // Set the height to full screen
                bottomSheet.requestLayout();

                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Skipping the collapsed state and setting the peek to the full screen height in
                // pixels keeps the sheet from resting at a partial height: it is either fully open
                // or dragged away.
                behavior.setSkipCollapsed(true);
                behavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels); // Ensure the full height
            }
        });



        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_comments_bottom_sheet, container, false);

        firestore = FirebaseFirestore.getInstance();
        commentsRecyclerView = view.findViewById(R.id.commentsRecyclerView);
        commentEditText = view.findViewById(R.id.commentEditText);
        ImageView addCommentButton = view.findViewById(R.id.addCommentButton);
        noCommentsFound = view.findViewById(R.id.noCommentsFound);
        ImageButton closeButton = view.findViewById(R.id.closeButton);

        // The listener clears and refills this same list object rather than assigning a new one,
        // then calls notifyDataSetChanged on the adapter built from it.
        comments = new ArrayList<>();
        commentsAdapter = new CommentAdapter(comments, getContext());
        commentsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        commentsRecyclerView.setAdapter(commentsAdapter);


        // postId stays null if the sheet was not created through newInstance. fetchComments and
        // addComment both build their Firestore paths from it.
        if (getArguments() != null) {
            postId = getArguments().getString("postId");
        }


        // Called only after postId has been read, because the query path depends on it.
        fetchComments();

        addCommentButton.setOnClickListener(v -> {
            addComment();
        });

        closeButton.setOnClickListener(v -> {
            dismiss();
        });

        return view;
    }


    public void fetchComments() {


        // The listener fires once with the current result and again after every change. It stays
        // active until its registration is removed in onDestroyView.
        commentsListener = FirebaseFirestore.getInstance().collection("posts")
                .document(postId)
                .collection("comments")
                .orderBy("timestamp", Query.Direction.ASCENDING) // Order by timestamp
                .addSnapshotListener((querySnapshot, e) -> {
                    // On a listener error the previous list and visibility are kept as they were.
                    if (e != null) {
                        return;
                    }

                    // Each snapshot carries the full ordered result, so the list is rebuilt
                    // instead of merged. For example, with three comments stored and one new one
                    // added, the list is cleared and all four are re-added in timestamp order.
                    comments.clear();
                    for (DocumentSnapshot doc : querySnapshot) {
                        CommentModel comment = doc.toObject(CommentModel.class);
                        comments.add(comment);
                    }
                    if(comments.isEmpty()){
                        commentsRecyclerView.setVisibility(View.GONE);
                        noCommentsFound.setVisibility(View.VISIBLE);
                    }else{
                        commentsRecyclerView.setVisibility(View.VISIBLE);
                        noCommentsFound.setVisibility(View.GONE);
                    }
                    commentsAdapter.notifyDataSetChanged();
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the registration stops snapshot callbacks from touching the recycler and the
        // empty view after they are destroyed. The next onCreateView registers a new listener.
        commentsListener.remove();
    }


    /**
     * Writes one comment under posts/{postId}/comments with a client-generated id and empties the
     * field; a blank field writes nothing. The snapshot listener picks it up, so the local list is
     * not touched here.
     */
    public void addComment(){
        if (String.valueOf(commentEditText.getText()).trim().isEmpty()) return;
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // document().getId() only generates an id locally and writes nothing. The same id goes
        // into the model and is used as the document key, so the two match.
        String commentId = firestore.collection("posts").document(postId).collection("comments").document().getId();
        // Trimming is used only for the emptiness check. The stored content keeps its leading and
        // trailing spaces.
        String content = String.valueOf(commentEditText.getText());
        // The device time in milliseconds becomes the timestamp field that fetchComments orders
        // by.
        CommentModel commentModel = new CommentModel(postId,uid,commentId, content,System.currentTimeMillis());
        firestore.collection("posts")
                .document(postId)
                .collection("comments")
                .document(commentId)
                .set(commentModel);
        // The field is cleared as soon as the write is issued, without waiting for it to finish.
        commentEditText.setText("");

    }
}
