/*
 * Full-screen bottom sheet for composing a post in one community: text, optionally with one of
 * five text backgrounds, or with one image picked from the device. The fields selectedTextBg (0
 * means no background) and photoUrl are the state that the background clicks, the picker result
 * and changeLayout share, and changeLayout re-renders the text box and image preview from them
 * after each change. The header is filled asynchronously from the user's profile document. Sending
 * writes a PostModel to posts/{id}, and only when that write succeeds does it increment the
 * community's totalPost counter and close the sheet.
 */
package com.talnovel.ramadan.BottomSheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talnovel.ramadan.Model.PostModel;
import com.talnovel.ramadan.R;

public class PostBottomSheet extends BottomSheetDialogFragment {

    private ImageView postSheetUserProfileImage, addedPhoto,textBg1,textBg2,textBg3,textBg4,textBg5;
    private TextView postSheetUserName;
    private TextInputEditText postBottomSheetContent;
    private LinearLayout postSheetPickPhoto, addedPhotoLayout;
    private Button sendPostBtn;
    private FirebaseFirestore firestore;
    /**
     * Request code that onActivityResult checks to tell the picker's result apart from other
     * results delivered to this fragment.
     */
    private static final int PICK_IMAGE_REQUEST = 6;
    /**
     * While this is true, the send button shows a toast instead of posting.
     */
    private boolean trackingUploadPhoto = false;
    /**
     * photoUrl holds the string form of the URI the picker returned, and null means no image.
     * communityId comes from the arguments and names the community that the post and the counter
     * update target.
     */
    private String photoUrl, communityId;
    /**
     * 0 means plain text, and 1 to 5 match the five textBg views.
     */
    private int selectedTextBg = 0;

    /**
     * The community id goes through the arguments so that it is still present when the framework
     * recreates the fragment.
     */
    public static PostBottomSheet newInstance(String communityId) {
        PostBottomSheet fragment = new PostBottomSheet();
        Bundle args = new Bundle();
        args.putString("communityId", communityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Same full-screen setup as the comments sheet: sizing waits until the sheet view exists,
        // and the sheet opens expanded with the collapsed state skipped.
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
                behavior.setSkipCollapsed(true);
                behavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels); // Ensure the full height
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_post_bottom_sheet, container, false);
        firestore = FirebaseFirestore.getInstance();
        postSheetUserProfileImage = view.findViewById(R.id.postSheetUserProfileImage);
        sendPostBtn = view.findViewById(R.id.sendPostBtn);
        addedPhotoLayout = view.findViewById(R.id.addedPhotoLayout);
        addedPhoto = view.findViewById(R.id.addedPhoto);
        textBg1 = view.findViewById(R.id.textBg1);
        textBg2 = view.findViewById(R.id.textBg2);
        textBg3 = view.findViewById(R.id.textBg3);
        textBg4 = view.findViewById(R.id.textBg4);
        textBg5 = view.findViewById(R.id.textBg5);
        postSheetUserName = view.findViewById(R.id.postSheetUserName);
        postBottomSheetContent = view.findViewById(R.id.postBottomSheetContent);
        postSheetPickPhoto = view.findViewById(R.id.postSheetPickPhoto);
        // Runs before any tap so the text box starts in the plain style with the preview hidden,
        // since selectedTextBg is 0 and photoUrl is null.
        changeLayout();
        // Returns at once, and the name and picture appear when the read completes.
        fetchUserDetails();

        ImageButton closeButton = view.findViewById(R.id.closeButton);

        // Without arguments communityId stays null, and addPost and modifyTotalPost both use it.
        if (getArguments() != null) {
            communityId = getArguments().getString("communityId");
        }

        // Each background view toggles its own value: tapping the selected one returns to 0 and
        // tapping another switches to it. For example, with 2 selected, tapping textBg2 gives 0
        // and tapping textBg4 gives 4. Taps do nothing once an image is picked.
        textBg1.setOnClickListener(v -> {
            if(photoUrl == null){
                if(selectedTextBg == 1){
                    selectedTextBg = 0;
                    changeLayout();
                }else{
                    selectedTextBg = 1;
                    changeLayout();
                }
            }
        });

        textBg2.setOnClickListener(v -> {
            if(photoUrl == null){
                if(selectedTextBg == 2){
                    selectedTextBg = 0;
                    changeLayout();
                }else{
                    selectedTextBg = 2;
                    changeLayout();
                }
            }
        });

        textBg3.setOnClickListener(v -> {
            if(photoUrl == null){
                if(selectedTextBg == 3){
                    selectedTextBg = 0;
                    changeLayout();
                }else{
                    selectedTextBg = 3;
                    changeLayout();
                }
            }
        });

        textBg4.setOnClickListener(v -> {
            if(photoUrl == null){
                if(selectedTextBg == 4){
                    selectedTextBg = 0;
                    changeLayout();
                }else{
                    selectedTextBg = 4;
                    changeLayout();
                }
            }
        });

        textBg5.setOnClickListener(v -> {
            if(photoUrl == null){
                if(selectedTextBg == 5){
                    selectedTextBg = 0;
                    changeLayout();
                }else{
                    selectedTextBg = 5;
                    changeLayout();
                }
            }
        });


        postSheetPickPhoto.setOnClickListener(v -> {
           openImagePicker();
        });

        sendPostBtn.setOnClickListener(v -> {
            // A post needs non-blank text, a background or an image. For example, blank text with
            // background 3 still sends, while blank text with neither background nor image does
            // nothing.
            if (!postBottomSheetContent.getText().toString().trim().isEmpty() || selectedTextBg > 0 || photoUrl != null) {
                if(trackingUploadPhoto){
                    Toast.makeText(getContext(), "Image uploading...", Toast.LENGTH_SHORT).show();
                }else {
                    addPost();
                }
            }
        });


        closeButton.setOnClickListener(v -> {dismiss();});

        return view;
    }


    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Started from the fragment so the result returns to this fragment's onActivityResult with
        // PICK_IMAGE_REQUEST.
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves photoUrl as it was.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // A new pick replaces any earlier image. selectedTextBg is not reset, but changeLayout
            // shows the plain style whenever photoUrl is set.
            photoUrl = data.getData().toString();
            changeLayout();
        }
    }


    /**
     * Renders one of two styles. The plain style, used with no background or whenever an image is
     * present, gives black text, the search background, start gravity and wrap-content height, and
     * shows the preview only when photoUrl is set. The other style gives white centered text in a
     * fixed-height box with the selected background.
     */
    private void changeLayout(){
        if(selectedTextBg == 0 || photoUrl != null){
            postBottomSheetContent.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            postBottomSheetContent.setHintTextColor(ContextCompat.getColor(getContext(),R.color.black));
            postBottomSheetContent.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_background));
            postBottomSheetContent.setGravity(Gravity.START);
            ViewGroup.LayoutParams params = postBottomSheetContent.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            postBottomSheetContent.setLayoutParams(params);

            if(photoUrl != null) {
                addedPhotoLayout.setVisibility(View.VISIBLE);
                Glide.with(getContext())
                        .load(photoUrl)
                        .into(addedPhoto);
            }else {
                addedPhotoLayout.setVisibility(View.GONE);
            }
        }else{
            postBottomSheetContent.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            postBottomSheetContent.setHintTextColor(ContextCompat.getColor(getContext(), R.color.white));
            postBottomSheetContent.setGravity(Gravity.CENTER);
            int heightInDp = 300;
            // 300 dp is converted to pixels using the screen density. For example, at density 2.0
            // the box is 600 px tall.
            int heightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, getResources().getDisplayMetrics());
            ViewGroup.LayoutParams params = postBottomSheetContent.getLayoutParams();
            params.height = heightInPx;
            postBottomSheetContent.setLayoutParams(params);


            // A value outside 1 to 5 matches no branch and leaves the current background in place.
            if(selectedTextBg == 1){
                postBottomSheetContent.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.post_text_bg_1));
            }else if(selectedTextBg == 2){
                postBottomSheetContent.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.post_text_bg_2));
            }else if(selectedTextBg == 3){
                postBottomSheetContent.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.post_text_bg_3));
            }else if(selectedTextBg == 4){
                postBottomSheetContent.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.post_text_bg_5));
            }else if(selectedTextBg == 5){
                postBottomSheetContent.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.post_text_bg_5));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Reads users/{uid} once. A missing document leaves the header as inflated, and a missing
     * profilePicture shows the placeholder image.
     */
    private void fetchUserDetails(){
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        firestore.collection("users")
                .document(uid)
                .get()
                .addOnSuccessListener(documentSnapshot -> {
                    if (documentSnapshot.exists()) {
                        String name = documentSnapshot.getString("name");
                        String imageUrl = documentSnapshot.getString("profilePicture");
                        postSheetUserName.setText(name);

                        if (imageUrl != null) {
                            Glide.with(getContext())
                                    .load(imageUrl)
                                    .into(postSheetUserProfileImage);
                        } else {
                            postSheetUserProfileImage.setImageResource(R.drawable.placeholder_image);
                        }
                    }
                });


    }


    private void addPost(){

        // Content is trimmed before it is stored, so a background-only post is saved with empty
        // text.
        String content = postBottomSheetContent.getText().toString().trim();
        // The generated id is both stored in the model and used as the document key, so they
        // match.
        String postId = firestore.collection("posts").document().getId();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();



        // photoUrl is stored as the picker's URI string, and selectedTextBg is stored as is, even
        // when an image is also set.
        PostModel postModel = new PostModel(postId,uid, communityId, content,selectedTextBg, photoUrl);
        firestore.collection("posts")
                .document(postId)
                .set(postModel)
                .addOnSuccessListener(aVoid -> {
                    modifyTotalPost();
                    dismiss();
                })
                .addOnFailureListener(e -> {
                    Toast.makeText(getContext(), "Failed to add post: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });



    }


    /**
     * FieldValue.increment adds on the server, so concurrent posts to one community each count
     * instead of overwriting each other. update requires the community document to already exist.
     */
    private void modifyTotalPost() {
        firestore.collection("communities").document(communityId)
                .update("totalPost", FieldValue.increment(1));
    }

}
