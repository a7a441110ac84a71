/*
 * Collects a name, short description and cover choice for a new community and saves it as a
 * document in the Firestore "communities" collection. onCreate wires the views. The upload button
 * opens the system image picker, and onActivityResult stores the chosen URI string in
 * coverImageUri; the five preset thumbnails change selectedCover only while that URI is null. The
 * create button validates both text fields and then calls createCommunityInFireStore. That method
 * builds the document, writes it under a generated id and adds that id to the current user's
 * joinedCommunities array. The activity finishes once the community write succeeds.
 */
package com.talnovel.ramadan.Community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talnovel.ramadan.R;

import java.io.IOException;
import java.util.HashMap;

public class CreateCommunityActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private ImageView coverImage,cover1,cover2,cover3,cover4,cover5;
    private Button uploadImageButton, createCommunityButton;
    private EditText communityName,shortDescription;
    /**
     * While true, the create button only shows a toast and saves nothing.
     */
    private boolean uploadImageTracking=false;
    /**
     * Preset cover number, 1 to 5, saved as "coverImage" when no custom image was picked; starting
     * at 1 makes the first preset the default.
     */
    private int selectedCover=1;
    /**
     * Stays null until the picker returns an image; once set, preset clicks are ignored and this
     * string is saved as coverImageUrl.
     */
    private String coverImageUri;

    private FirebaseFirestore firestore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_community);

        coverImage=findViewById(R.id.ivCoverImage);
        communityName=findViewById(R.id.etCommunityName);
        shortDescription=findViewById(R.id.etShortDescription);

        cover1=findViewById(R.id.cover1);
        cover2=findViewById(R.id.cover2);
        cover3=findViewById(R.id.cover3);
        cover4=findViewById(R.id.cover4);
        cover5=findViewById(R.id.cover5);
        uploadImageButton=findViewById(R.id.btnUploadImage);
        createCommunityButton=findViewById(R.id.btnCreateCommunity);
        firestore=FirebaseFirestore.getInstance();
        uploadImageButton.setOnClickListener(v -> openImagePicker());

        // Preset covers can only be chosen when no custom image is set
        cover1.setOnClickListener(v->{
            if(coverImageUri==null){
                coverImage.setImageResource(R.drawable.community_cover_1);
                selectedCover=1;
            }
        });
        cover2.setOnClickListener(v->{
            if(coverImageUri==null){
                coverImage.setImageResource(R.drawable.community_cover_2);
                selectedCover=2;
            }
        });
        cover3.setOnClickListener(v->{
            if(coverImageUri==null){
                coverImage.setImageResource(R.drawable.community_cover_3);
                selectedCover=3;
            }
        });
        cover4.setOnClickListener(v->{
            if(coverImageUri==null){
                coverImage.setImageResource(R.drawable.community_cover_4);
                selectedCover=4;
            }
        });
        cover5.setOnClickListener(v->{
            if(coverImageUri==null){
                coverImage.setImageResource(R.drawable.community_cover_5);
                selectedCover=5;
            }
        });


        // Create community button click
        createCommunityButton.setOnClickListener(v -> {
            String name = communityName.getText().toString().trim();
            String shortdescription = shortDescription.getText().toString().trim();

            // When both fields are empty, both get an error at once, so one tap shows the user
            // every missing field.
            if(name.isEmpty()&&shortdescription.isEmpty()){
                communityName.setError("Please fill the fields");
                shortDescription.setError("Please fill the fields");
            }
            else if(name.isEmpty()){
                communityName.setError("Please fill the fields");
            }
            else if(shortdescription.isEmpty()){
                shortDescription.setError("Please fill the fields");
            }
            else if(uploadImageTracking){
                Toast.makeText(this,"Cover Image Uploading....",Toast.LENGTH_SHORT).show();
            }
            else {
                createCommunityInFireStore(name,shortdescription);
            }
        });
    }

    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picker's answer comes back through onActivityResult tagged with PICK_IMAGE_REQUEST.
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null Intent leaves coverImageUri unchanged, so an earlier image or
        // the preset choice stays in effect.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            coverImageUri = data.getData().toString();
        }
    }

    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
    }

    private void createCommunityInFireStore(String name, String description) {
        // The id is the trimmed name (each "/" turned into "_" so the id stays one path segment), the
        // epoch millis and a random 0..999, joined by "-". For example: "Quran Circle-<millis>-42".
        // set() replaces any existing document that has the same id.
        String communityId = name.trim().replace("/", "_")+"-"+System.currentTimeMillis()+"-"+(int)(Math.random()*1000);
        HashMap<String, Object> data = new HashMap<>();
        data.put("communityId",communityId);
        data.put("name",name);
        // The discover list orders and prefix-searches on lowercaseName, so this field must hold
        // the lowercased name for the community to be found.
        data.put("lowercaseName",name.toLowerCase());
        data.put("shortDescription",description);
        data.put("totalPost",0);
        // With a custom image, coverImage is 0 to mean no preset; otherwise coverImageUrl is
        // written as an explicit null and the preset number is kept.
        if(coverImageUri!=null){
            data.put("coverImageUrl",coverImageUri);
            data.put("coverImage",0);
        }else {
            data.put("coverImageUrl",null);
            data.put("coverImage",selectedCover);
        }
        // getUid() is called without a null check, so a signed-in user is a precondition for this
        // method.
        data.put("createdBy", FirebaseAuth.getInstance().getCurrentUser().getUid());
        // Epoch millis; the about screen turns this into readable text with convertToShortDate.
        data.put("createdAt",System.currentTimeMillis());

        firestore.collection("communities")
                .document(communityId)
                .set(data)
                .addOnSuccessListener(aVoid -> {
                    // Community created successfully
                    Toast.makeText(this, "Community created successfully", Toast.LENGTH_SHORT).show();
                    // Finishing only on success keeps the form open after a failed write so the
                    // user can try again.
                    finish();
                })
                .addOnFailureListener(e -> {
                    // Handle failure
                    Toast.makeText(this, "Community creation failed", Toast.LENGTH_SHORT).show();
                });

        // This update is sent right after set() without waiting for it, so it runs whether or not
        // the community write succeeds; Firestore's update() also fails if the users document does
        // not exist yet.
        String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DocumentReference userRef = firestore.collection("users").document(userId);
        userRef.update("joinedCommunities", FieldValue.arrayUnion(communityId));
    }
}
