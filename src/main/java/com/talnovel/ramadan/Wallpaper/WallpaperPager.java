/*
 * Loads a list of wallpaper entries from a web service into a two-column grid, and opens a
 * full-screen slideshow at the tapped entry. onCreateView reads the ad settings, builds the
 * adapter over the images list, then calls getItems, whose Volley response appends parsed entries
 * to that same list and refreshes the adapter. The swipe spinner is switched on at creation and
 * off once the request succeeds or fails. The ad settings live in the "authToken" preferences,
 * read by getSharePre and written by sharePreSettingAdd.
 */
package com.talnovel.ramadan.Wallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Wallpaper.ImageGalleryView.GalleryAdapter;
import com.talnovel.ramadan.Wallpaper.ImageGalleryView.SlideshowDialogFragment;
import com.talnovel.ramadan.Wallpaper.ImageGalleryView.imageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperPager extends Fragment {

    RecyclerView recyclerView;
    ArrayList<String> imageListGet = new ArrayList<>();

    /**
     * Holds the "authToken" preferences; set by getSharePre and again by sharePreSettingAdd.
     */
    SharedPreferences shareAuthSetting;

    /**
     * Filled by getSharePre, which must run before AdsPro is read in onCreateView or in the click
     * handler.
     */
    String addFlag, AdsPro;

    ItemPosition itemPosition;
    CheckData checkData;

    SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressDialog pDialog;

    /**
     * Shared by reference with mAdapter and with the slideshow bundle, so entries added in
     * onResponse appear in both without rebuilding anything.
     */
    private ArrayList<imageModel> images;
    private GalleryAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_wallpaper, container, false);
        checkData = new CheckData();

        getSharePre();

        // AdsPro defaults to "false", so the call is made unless the stored value ends with
        // "true".
        if (!AdsPro.endsWith("true")) {
            checkData.adsShowIndr(getActivity(), "false", 0);
        }

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // The spinner starts on and is turned off by onItemsLoadComplete once the response or an
        // error arrives.
        mSwipeRefreshLayout.setRefreshing(true);

        recyclerView = rootView.findViewById(R.id.itemsRecyclerView);
        pDialog = new ProgressDialog(getContext());

        images = new ArrayList<>();
        mAdapter = new GalleryAdapter(getContext(), images);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);


        // A pull gesture only stops the spinner; it does not call getItems, so the grid keeps its
        // current entries.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onItemsLoadComplete();
            }
        });

        getItems();


        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(getContext(),
                recyclerView, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                if (AdsPro.endsWith("true")) {
                    showWall(position);
                } else {
                    showWall(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return rootView;
    }

    /**
     * Passes the entire list plus the tapped index, so the slideshow can page through all loaded
     * images from that position; the fragment must be attached because getActivity() supplies the
     * fragment manager.
     */
    public void showWall(int position) {

        Log.d("load12", "dfdf");

        Bundle bundle = new Bundle();
        // ArrayList is Serializable, so the list goes into the bundle as is under the key
        // "images".
        bundle.putSerializable("images", images);
        bundle.putInt("position", position);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();

        newFragment.setArguments(bundle);
        newFragment.show(ft, "slideshow");
    }

    /**
     * Called from onResponse, onErrorResponse and the pull-to-refresh listener.
     */
    void onItemsLoadComplete() {
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Posts a JSON body to the wallpaper endpoint and fills images from the reply; it runs
     * asynchronously, so the grid stays empty until the response arrives.
     */
    public void getItems() {
        String url = "http://wallpapers.example/api/wallpaper/ramadan_wallpaper.php";

        final JSONObject params = new JSONObject();

        try {
            // The request body is {"id":"6"}; a put with a non-null key and string value does not
            // throw, so the empty catch is not reached in practice.
            params.put("id", "6");

        } catch (Exception e) {
        }

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Responce2", response.toString());
                onItemsLoadComplete();
                try {
                    // The "images" value is fetched as a string and parsed again; org.json's
                    // getString turns a non-string value into its JSON text, so an array or a
                    // string holding one both parse.
                    String json = response.getString("images");
                    JSONArray imageArray = new JSONArray(json);
                    // Entries are appended without clearing the list, so a second successful call
                    // adds duplicates. Every element needs id, name and url; a missing key throws
                    // JSONException, which skips notifyDataSetChanged while the entries already
                    // added stay in the list.
                    for (int i = 0; i < imageArray.length(); i++) {
                        imageModel image = new imageModel();
                        JSONObject imageObject = imageArray.getJSONObject(i);
                        image.setId(imageObject.getString("id"));
                        image.setName(imageObject.getString("name"));
                        image.setUrl(imageObject.getString("url"));
                        images.add(image);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error.Response", error.toString());
                onItemsLoadComplete();
                NetworkResponse response = error.networkResponse;
                // Only a 400 reply with a body is printed; other failures are logged just through
                // error.toString().
                if (response != null && response.data != null && response.statusCode == 400) {
                    String res = new String(response.data);
                    System.out.println(res);
                }
            }
        });
        // Adding request to volley request queue
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(jsonObjectRequest);
    }

    public void getSharePre() {
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        // Defaults are "0" for addFlag and "false" for AdsPro when the keys were never written.
        addFlag = shareAuthSetting.getString("addFlag", "0");
        AdsPro = shareAuthSetting.getString("AdsPro", "false");
    }

    public void sharePreSettingAdd(String addFlag) {
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor speditor = shareAuthSetting.edit();
        speditor.putString("addFlag", addFlag);
        // commit() writes synchronously, so the new addFlag is on disk before this method returns.
        speditor.commit();
    }
}
