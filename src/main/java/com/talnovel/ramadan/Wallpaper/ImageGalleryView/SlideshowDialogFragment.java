/*
 * A full-screen dialog that pages through images passed in its arguments, shows an "N of M"
 * counter, lets the user mark images as favourites, and sets a packaged drawable as the device
 * wallpaper. onCreateView reads preferences and parses the stored favourite URLs into
 * arrayListLove, then builds the pager. displayMetaInfo runs for the starting page and for every
 * page selection, and rebinds the wallpaper and favourite buttons to that page's image. Each
 * favourite toggle edits arrayListLove in memory and writes the whole list back as JSON text to
 * the same preferences key it was read from.
 */
package com.talnovel.ramadan.Wallpaper.ImageGalleryView;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SlideshowDialogFragment extends DialogFragment {
    private final String TAG = SlideshowDialogFragment.class.getSimpleName();
    /**
     * Raw JSON text of favourite URLs as read by getSharePre; it is parsed only once, in
     * onCreateView.
     */
    String arrayListLoveStr;
    String AdsPro;
    String addFlag;
    SharedPreferences shareAuthSetting;
    ImageView love;
    /**
     * In-memory favourite URL list shared by the display scan and the favourite click handler;
     * every edit is saved by passing its full toString form to sharePreSetting.
     */
    JSONArray arrayListLove;
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private TextView lblCount;
    private ArrayList<imageModel> images;
    private int selectedPosition = 0;
    Button betWalpaper;
    ProgressDialog mProgressDialog;
    ProgressDialog progressdialog;
    CheckData checkData;
    /**
     * True while the shown image's URL is in arrayListLove; displayMetaInfo sets it and each
     * favourite click inverts it.
     */
    boolean loveFlug;


    public SlideshowDialogFragment() {
    }

    /**
     * Returns a bare instance, so the caller must attach arguments with "images" (a serializable
     * ArrayList of imageModel) and "position" before showing it, because onCreateView reads
     * getArguments() without a null check.
     */
    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_slider, container, false);
        // Must run before the AdsPro check below, since it is what assigns AdsPro,
        // arrayListLoveStr and addFlag.
        getSharePre();
        checkData = new CheckData();
        // The stored value defaults to "false", so ads are requested unless the saved AdsPro
        // string ends with "true".
        if (!AdsPro.endsWith("true")) {
            checkData.adsShowIndr(getActivity(), "false", 0);
        }
        // The empty array is assigned first so arrayListLove stays usable if the stored text is
        // not valid JSON and the parse below throws.
        arrayListLove = new JSONArray();
        try {
            arrayListLove = new JSONArray(arrayListLoveStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        viewPager = v.findViewById(R.id.viewpager);
        lblCount = v.findViewById(R.id.lbl_count);
        betWalpaper = v.findViewById(R.id.betWalpaper);
        love = v.findViewById(R.id.love);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle("AsyncTask");
        mProgressDialog.setMessage("Please wait, we are downloading your image file...");

        // Pager data and starting page come only from the fragment arguments; position is a
        // zero-based index into images.
        images = (ArrayList<imageModel>) getArguments().getSerializable("images");
        selectedPosition = getArguments().getInt("position");
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Binds the counter and buttons for the starting page directly, instead of waiting for a
        // page-change callback.
        setCurrentItem(selectedPosition);
        return v;
    }

    /**
     * Jumps without animation. The meta info uses the selectedPosition field rather than the
     * parameter; the only caller passes selectedPosition, so the two agree.
     */
    private void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
        displayMetaInfo(selectedPosition);
    }

    //  page change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Each newly selected page rebinds the counter, the wallpaper button and the favourite
            // icon to that page's image.
            displayMetaInfo(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    String currentImageName;

    /**
     * The label is one-based: position 2 of a 10-image list shows "3 of 10". The final click
     * handlers capture this page's image, so calling again for another page replaces them. If
     * there are no stored favourites, the scan loop never runs and the icon keeps its previous
     * drawable.
     */
    private void displayMetaInfo(final int position) {
        lblCount.setText((position + 1) + " of " + images.size());
        final imageModel image = images.get(position);
        currentImageName = image.getName();

        // The handler reads currentImageName at click time, so it always acts on the most recently
        // displayed page. The wallpaper is set before any ad call in both branches.
        betWalpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdsPro.endsWith("true")) {
                    setWallpaperByName(currentImageName);
                } else {
                    setWallpaperByName(currentImageName);
                    checkData.adsShowIndr(getActivity(), "true", 0);
                }
            }
        });
        // Reset before the scan so a flag left over from the previous page cannot carry over when
        // no entry matches.
        loveFlug = false;

        // Stops at the first stored entry equal to the url and shows the filled icon. Each
        // non-matching entry before that sets the outline icon.
        for (int i = 0; i < arrayListLove.length(); i++) {
            try {
                String lovedUrl = arrayListLove.get(i).toString();

                if (image.getUrl().equals(lovedUrl)) {
                    loveFlug = true;
                    love.setImageDrawable(getResources().getDrawable(R.drawable.favorite_24px));
                    break;
                } else {
                    loveFlug = false;
                    loveFlug = false;
                    love.setImageDrawable(getResources().getDrawable(R.drawable.favorite_border_24px));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unfavouriting removes every entry equal to this URL and saves the list after
                // each removal.
                if (loveFlug) {
                    love.setImageDrawable(getResources().getDrawable(R.drawable.favorite_border_24px));
                    for (int i = 0; i < arrayListLove.length(); i++) {
                        try {
                            if (image.getUrl().equals(arrayListLove.get(i))) {
                                // The post-decrement keeps i on the same slot after removal, so
                                // the element that shifts into it is still compared; for [a, b, b]
                                // with b, both copies go.
                                arrayListLove.remove(i--);
                                sharePreSetting(arrayListLove.toString());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    love.setImageDrawable(getResources().getDrawable(R.drawable.favorite_24px));
                    // Adding appends once; the else branch is only reached when the scan found no
                    // match for this URL.
                    arrayListLove.put(image.getUrl());
                    sharePreSetting(arrayListLove.toString());
                }
                // Inverted after either branch, so repeated clicks alternate between adding and
                // removing.
                loveFlug = !loveFlug;
            }
        });
    }

    /**
     * Hands the decoded bitmap to the system WallpaperManager; an IOException from setBitmap
     * produces an "Error!" toast instead of the success toast.
     */
    private void setWallpaper(Bitmap bitmap) {

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity().getApplicationContext());

        try {
            wallpaperManager.setBitmap(bitmap);
            Toast.makeText(getActivity(), "Wallpaper set!",Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Picks a packaged drawable by the image name, not by its URL. Names "15" to "36" map in order
     * to wall2 through wall23, e.g. "20" gives wall7. Any other name keeps the wall1 default.
     * Decoding and setting run on the calling thread between show and dismiss of the progress
     * dialog.
     */
    public void setWallpaperByName(String imageName){
        Log.d("Wallpaperset", "Wallpaper set");
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setMessage("Downloading Wallpaper From Server...");
        progressdialog.setCancelable(false);
        progressdialog.show();
        // Default bitmap, used when the name matches none of the branches below.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall1);

        if (imageName.equals("15")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall2);
        }else if(imageName.equals("16")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall3);
        }
        else if(imageName.equals("17")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall4);
        }
        else if(imageName.equals("18")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall5);
        }
        else if(imageName.equals("19")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall6);
        }
        else if(imageName.equals("20")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall7);
        }
        else if(imageName.equals("21")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall8);
        }
        else if(imageName.equals("22")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall9);
        }
        else if(imageName.equals("23")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall10);
        }
        else if(imageName.equals("24")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall11);
        }
        else if(imageName.equals("25")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall12);
        }
        else if(imageName.equals("26")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall13);
        }
        else if(imageName.equals("27")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall14);
        }
        else if(imageName.equals("28")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall15);
        }
        else if(imageName.equals("29")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall16);
        }
        else if(imageName.equals("30")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall17);
        }
        else if(imageName.equals("31")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall18);
        }
        else if(imageName.equals("32")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall19);
        }
        else if(imageName.equals("33")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall20);
        }
        else if(imageName.equals("34")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall21);
        }
        else if(imageName.equals("35")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall22);
        }
        else if(imageName.equals("36")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall23);
        }

        setWallpaper(bitmap);

        progressdialog.dismiss();
    }

    /**
     * Supplies one full-screen preview page per entry in images; each page's View serves as its
     * own key object.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched from the hosting activity on every call, so this requires
            // the fragment to still be attached.
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = layoutInflater.inflate(R.layout.image_fullscreen_preview, container, false);

            ImageView imageViewPreview = view.findViewById(R.id.image_preview);

            imageModel image = images.get(position);

            // Glide loads the image URL asynchronously into the preview; a thumbnail multiplier of
            // 1f requests the thumbnail at full size.
            Glide.with(getActivity())
                    .load(image.getUrl())
                    .thumbnail(1f)
                    .into(imageViewPreview);

            container.addView(view);
            // Returning the inflated view makes it the key that isViewFromObject and destroyItem
            // later receive.
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == ((View) obj);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style set here, together with the MATCH_PARENT window size in onStart,
        // makes the dialog cover the screen.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                data.getData();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog returns null when the fragment is not shown as a dialog, so the window is
        // resized only in dialog mode.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Overwrites the "arrayListLoveStr" key in the "authToken" preferences; commit writes
     * synchronously, so the next getSharePre sees the new list.
     */
    public void sharePreSetting(String setData) {
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString("arrayListLoveStr", setData);
        editor.commit();
    }

    /**
     * Reads all three values with defaults, so a first run gets AdsPro "false" and addFlag "0".
     */
    public void getSharePre() {
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        arrayListLoveStr = shareAuthSetting.getString("arrayListLoveStr", "");
        addFlag = shareAuthSetting.getString("addFlag", "0");
        AdsPro = shareAuthSetting.getString("AdsPro", "false");
    }
}
