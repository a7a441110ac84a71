/*
 * Fragment that shows one surah's verses in a vertical RecyclerView, fetched as JSON over HTTP,
 * above a row of number labels 1 to 114 for picking another surah, plus one button that streams a
 * single fixed audio file. onCreateView builds the adapter over verseList, requests surah 1 and
 * adds the labels; a label tap rebuilds the adapter and requests that surah through quaranJson.
 * The response goes to showSurah, which refills verseList in place and notifies the adapter, and
 * then the refresh spinner is stopped. The button toggles btnFlag between "0" and "1", and
 * playAudio, stopAudio and killMediaPlayer share the one mediaPlayer field.
 */
package com.talnovel.ramadan.Quran;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.talnovel.ramadan.Controller.QuaranPagerController;
import com.talnovel.ramadan.Model.quaranModel;
import com.talnovel.ramadan.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuaranPager extends Fragment implements QuranDetailsInt {

    /**
     * One list object is shared with every adapter built here, because showSurah clears and
     * refills this same object rather than replacing it.
     */
    private List<quaranModel> verseList;
    QuaranPagerController adapterList;

    static final String AUDIO_PATH = "http://yourHost/play.mp3";

    private final JSONArray textArray = new JSONArray();
    private MediaPlayer mediaPlayer;
    private int playbackPosition = 0;
    Button btnFatihah;
    /**
     * Button state kept as a string: "0" is idle with the play icon, "1" is playing with the pause
     * icon; the prepared listener in playAudio reads it before starting.
     */
    String btnFlag = "0";
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView txtName, txtNo;

    String addFlag;

    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        View rootView = inflater.inflate(R.layout.quaran_pager, parent, false);


        verseList = new ArrayList<>();
        txtName = rootView.findViewById(R.id.txtName);
        txtNo = rootView.findViewById(R.id.txtNo);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // The spinner keeps running until the first surah response has been handled in
        // quaranJson's listener.
        mSwipeRefreshLayout.setRefreshing(true);

        RecyclerView recyclerView = rootView.findViewById(R.id.itemsRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapterList = new QuaranPagerController(getActivity(), getContext(), verseList,this);
        recyclerView.setAdapter(adapterList);

        // Surah 1 is requested first, which matches the "1 - " header set below; the loop then
        // adds labels 1 through 114, because it stops before 115.
        quaranJson(1);
        for (int i = 1; i < 115; i++) {
            appendSurahNumber(i,rootView);
        }
        // Pulling down only stops the spinner; no new request is sent.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {

                        onItemsLoadComplete();


                    }
                }
        );
        txtNo.setText("1 - ");
        btnFatihah = rootView.findViewById(R.id.btnFatihah);
        btnFatihah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player();

            }
        });

        return rootView;
    }

    /**
     * Toggles on btnFlag: from "0" it shows the pause icon and streams a fixed file, and from "1"
     * it shows the play icon and stops. If setDataSource throws, the error is printed and the flag
     * stays "1".
     */
    public void player() {
        if (btnFlag.equals("0")) {
            btnFlag = "1";
            btnFatihah.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
            try {
                playAudio("http://www.truemuslims.net/Abdulrahman-Alsudaes/002.mp3");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            btnFlag = "0";
            btnFatihah.setBackgroundResource(R.drawable.ic_play_circle_filled_24px);
            stopAudio();

        }
    }

    /**
     * Adds label i to the layNo row of the given root view. A tap turns the spinner on, reloads
     * surah i and sets the header to "i - "; for example, tapping label 3 requests surah_3.json.
     */
    private void appendSurahNumber(final int i,View view) {
        final TextView txtTitelName = new TextView(getContext());

        txtTitelName.setText(i + "");
        txtTitelName.setPadding(10, 10, 10, 10);
        txtTitelName.setTextColor(getResources().getColor(R.color.black));
        txtTitelName.setTextSize(16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 15, 0, 0);

        lp.gravity = Gravity.LEFT;

        txtTitelName.setLayoutParams(lp);
        txtTitelName.setGravity(Gravity.CENTER);
        LinearLayout lLayout = view.findViewById(R.id.layNo);
        lLayout.addView(txtTitelName);

        txtTitelName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshItemsByNo(view,i);
                txtNo.setText(i + " - ");

            }
        });

    }


    /**
     * Follows the same steps as refreshItemsByNo: a new layout manager and a new adapter over
     * verseList, then a request for surahNo.
     */
    void refreshItems(View view,int surahNo) {
        RecyclerView recyclerView = view.findViewById(R.id.itemsRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapterList = new QuaranPagerController(getActivity(), getContext(), verseList,this);
        recyclerView.setAdapter(adapterList);

        quaranJson(surahNo);
    }

    /**
     * The old rows stay visible until the response arrives, because verseList is cleared only in
     * showSurah.
     */
    void refreshItemsByNo(View view,int surahNo) {
        RecyclerView recyclerView = view.findViewById(R.id.itemsRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapterList = new QuaranPagerController(getActivity(), getContext(), verseList, this);
        recyclerView.setAdapter(adapterList);

        quaranJson(surahNo);
    }

    void onItemsLoadComplete() {
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Fetches one surah file; for example, surahNo 2 requests ".../surah/surah_2.json". Each call
     * creates a new RequestQueue, and Volley delivers the listeners on the main thread.
     */
    public void quaranJson(int surahNo) {
        String url;
        JSONObject jsonObjRef = new JSONObject();
        Log.d("sentData", jsonObjRef.toString());
        url = "https://raw.githubusercontent.com/example-owner/quranjson/master/source/surah/surah_" + surahNo + ".json";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                jsonObjRef,
                new Response.Listener<JSONObject>() {

                    // The list is filled before the spinner is stopped.
                    public void onResponse(JSONObject response) {
                        showSurah(response);
                        onItemsLoadComplete();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("Error.Response", error.toString());

                // Only a 400 reply with a body has that body printed; any other failure is only
                // logged, and the spinner is left as it is.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    if (response.statusCode == 400) {
                        String body = new String(response.data);

                        System.out.println(body);
                    }
                }
            }
        }
        );

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(jsonObjReq);

    }

    /**
     * If "name" is missing, the error is printed after verses has already been set. If "verse" is
     * missing, verses stays null and the keys() call below throws NullPointerException.
     */
    public void showSurah(JSONObject jsonObj) {
        verseList.clear();
        JSONObject verses = null;
        try {
            verses = jsonObj.getJSONObject("verse");
            String name = jsonObj.getString("name");
            txtName.setText(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Iterator<String> keys = verses.keys();
        while (keys.hasNext()) {

            // Each key gives one row holding the string form of its value, in the order keys()
            // returns them; a key whose get fails is skipped.
            quaranModel verseModel = new quaranModel();
            String key = keys.next();
            try {
                verseModel.setVerse(verses.get(key).toString());


                verseList.add(verseModel);

            } catch (JSONException e) {
                // Something went wrong!
            }
        }
        // One notify after the loop redraws the whole list at once.
        adapterList.notifyDataSetChanged();

    }

    /**
     * Releases any earlier player before creating a new one. prepareAsync() buffers the stream off
     * the calling thread; it starts once ready unless the button was set back to idle meanwhile.
     */
    private void playAudio(String url) throws Exception {
        killMediaPlayer();

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(url);
        mediaPlayer.setOnPreparedListener(mp -> { if (btnFlag.equals("1")) mp.start(); });
        mediaPlayer.prepareAsync();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player when the fragment is destroyed.
        killMediaPlayer();
    }

    /**
     * Releases the current player, if there is one; errors are printed rather than thrown.
     */
    private void killMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops without releasing, so the next playAudio call releases this player through
     * killMediaPlayer; playbackPosition goes back to 0.
     */
    public void stopAudio() {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            playbackPosition = 0;
        }

    }

    /**
     * Row play requests have no effect in this fragment.
     */
    @Override
    public void clikPlay(int postion,String soundSta, String surahNo, String verseNo, ImageView imageView) {

    }

    /**
     * Row stop requests have no effect here either.
     */
    @Override
    public void clikStoop(int postion,String soundSta, String surahNo, String verseNo, ImageView imageView) {

    }
}
