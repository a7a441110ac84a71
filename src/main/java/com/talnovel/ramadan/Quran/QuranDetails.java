/*
 * Activity that reads one surah, chosen by the "no" intent extra, using the same JSON fetch and
 * 1-to-114 label row as the fragment, and adds audio for each verse. showSurah builds each row
 * with its text, verse number, surah index and sound state "0"; a sound state of "1" marks the
 * single row shown as playing. Play requests arrive through clikPlay, which hands the surah and
 * verse numbers to playQuran so it can build the audio URL for SoundPlay; clikStoop resets the
 * mark and playNext moves it. Values in the "authToken" preferences decide whether an ad is shown
 * on create and whether back finishes directly or goes through adsShow.
 */
package com.talnovel.ramadan.Quran;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.Controller.QuaranPagerController;
import com.talnovel.ramadan.Model.quaranModel;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.SoundPlay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both callback interfaces: row requests come in through clikPlay and clikStoop, and
 * playNext moves the mark when playback advances.
 */
public class QuranDetails extends AppCompatActivity implements QuranDetailsInt,AutoPaly {

    private List<quaranModel> verseList;
    QuaranPagerController adapterList;
    /**
     * A new model is assigned here for every verse in showSurah, so the field only holds the last
     * row built.
     */
    quaranModel verseModel;

    static final String AUDIO_PATH = "http://yourHost/play.mp3";

    private final JSONArray textArray = new JSONArray();
    private MediaPlayer mediaPlayer;
    private final int playbackPosition = 0;
    Button btnFatihah;
    String btnFlag = "0";
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView txtName, txtNo;

    String addFlag;
    String sta;
    SharedPreferences shareAuthSetting;

    CheckData checkData;
    String AdsPro = "";
    String url;
    String detailsQuranObjectStr;
    /**
     * Kept as a field so markPlayingRow can scroll to the playing row.
     */
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_details);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        checkData = new CheckData();
        verseList = new ArrayList<>();
        txtName = findViewById(R.id.txtName);
        txtNo = findViewById(R.id.txtNo);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setRefreshing(true);
        recyclerView = findViewById(R.id.itemsRecyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapterList = new QuaranPagerController(this, this, verseList, this);
        recyclerView.setAdapter(adapterList);
        Intent intent = getIntent();
        // The "no" extra must be a decimal integer string; Integer.valueOf throws
        // NumberFormatException for null or any other text, before any label is added.
        String surahNo = intent.getStringExtra("no");
        quaranJson(Integer.valueOf(surahNo));
        // Adds surah buttons 1 through 114 via appendSurahNumber2, whose body matches
        // appendSurahNumber.
        for (int i = 1; i < 115; i++) {
            appendSurahNumber2(i);
        }

        // Pulling down only stops the spinner; nothing is fetched again.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        onItemsLoadComplete();

                    }
                }
        );
        // The header shows the extra exactly as received, for example "7 - ".
        txtNo.setText(surahNo + " - ");
        btnFatihah = findViewById(R.id.btnFatihah);
        // The header button has no action on this screen.
        btnFatihah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Preferences must load first, because AdsPro stays "" until getSharePre runs; with the
        // stored default "false", the ad is shown.
        getSharePre();

        if (!AdsPro.endsWith("true")) {
            checkData.adsShow(this);
        }

    }

    /**
     * Adds label i to layNo. A tap turns the spinner on, reloads surah i through refreshItemsByNo
     * and sets the header to "i - ".
     */
    private void appendSurahNumber(final int i) {
        final TextView txtTitelName = new TextView(this);

        txtTitelName.setText(i + "");
        txtTitelName.setPadding(10, 10, 10, 10);
        txtTitelName.setTextColor(getResources().getColor(R.color.black));
        txtTitelName.setTextSize(16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 15, 0, 0);

        lp.gravity = Gravity.LEFT;

        txtTitelName.setLayoutParams(lp);
        txtTitelName.setGravity(Gravity.CENTER);
        LinearLayout lLayout = findViewById(R.id.layNo);
        lLayout.addView(txtTitelName);

        txtTitelName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshItemsByNo( i);
                txtNo.setText(i + " - ");

            }
        });

    }

    /**
     * Each label keeps its own i, so tapping label 12 loads surah 12.
     */
    private void appendSurahNumber2(final int i) {
        final TextView txtTitelName = new TextView(this);

        txtTitelName.setText(i + "");
        txtTitelName.setPadding(10, 10, 10, 10);
        txtTitelName.setTextColor(getResources().getColor(R.color.black));
        txtTitelName.setTextSize(16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 15, 0, 0);

        lp.gravity = Gravity.LEFT;

        txtTitelName.setLayoutParams(lp);
        txtTitelName.setGravity(Gravity.CENTER);
        LinearLayout lLayout = findViewById(R.id.layNo);
        lLayout.addView(txtTitelName);

        txtTitelName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshItemsByNo( i);
                txtNo.setText(i + " - ");

            }
        });

    }

    /**
     * Replaces the layout manager and adapter over the same list, then fetches surah surahNo.
     */
    void refreshItemsByNo(int surahNo) {
        RecyclerView recyclerView = findViewById(R.id.itemsRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapterList = new QuaranPagerController(this, this, verseList, this);
        recyclerView.setAdapter(adapterList);

        quaranJson(surahNo);
    }

    void onItemsLoadComplete() {
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Fetches one surah file; for example, surahNo 5 requests ".../surah/surah_5.json". A new
     * RequestQueue is created on every call.
     */
    public void quaranJson(int surahNo) {
        String url;
        JSONObject jsonObjRef = new JSONObject();
        Log.d("sentData", jsonObjRef.toString());
        url = "https://raw.githubusercontent.com/example-owner/quranjson/master/source/surah/surah_" + surahNo + ".json";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                jsonObjRef,
                new Response.Listener<JSONObject>() {

                    public void onResponse(JSONObject response) {
                        // The list is filled before the spinner is stopped.
                        showSurah(response);
                        onItemsLoadComplete();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("Error.Response", error.toString());

                NetworkResponse response = error.networkResponse;
                // Only a 400 reply with a body has that body printed; any other failure is only
                // logged.
                if (response != null && response.data != null) {
                    if (response.statusCode == 400) {
                        String body = new String(response.data);

                        System.out.println(body);
                    }
                }
            }
        }
        );

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjReq);

    }

    /**
     * Turns the response into rows: each verse key gives its text, the number after "_" in the
     * key, the surah's "index" and a stopped sound state.
     */
    public void showSurah(JSONObject jsonObj) {
        verseList.clear();
        JSONObject verses = null;
        String index = "";
        // A missing "index" jumps to the catch before setText, so the title is not updated and
        // every row gets index "". A missing "verse" leaves verses null, and keys() below throws
        // NullPointerException.
        try {
            verses = jsonObj.getJSONObject("verse");
            String name = jsonObj.getString("name");
            index = jsonObj.getString("index");
            txtName.setText(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Iterator<String> keys = verses.keys();
        verses.names();
        while (keys.hasNext()) {

            verseModel = new quaranModel();
            String key = keys.next();
            try {
                Object value = verses.get(key);
                String separator = "_";
                // Splits on a literal underscore, escaped for the regex, so a key "x_7" gives
                // verseNumber "7". A key with no "_" makes strArray[1] throw
                // ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
                String[] strArray = key.split("\\" + separator);
                String keyPrefix = strArray[0];
                String verseNumber = strArray[1];
                verseModel.setVerse(value.toString());
                verseModel.setVerseNumber(verseNumber);
                verseModel.setIndex(index);
                // Every row starts out stopped; playQuran and markPlayingRow later set "1" on one
                // row.
                verseModel.setSoundSta("0");
                verseList.add(verseModel);

            } catch (JSONException e) {
                // Something went wrong!
            }
        }
        // One notify after the loop redraws the whole list.
        adapterList.notifyDataSetChanged();

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The verse stream is SoundPlay's player; this activity's own field is never assigned.
        SoundPlay.stopAudio();
        killMediaPlayer();
    }

    /**
     * Releases the field if it is set; errors are printed rather than thrown.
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
     * Reached from back when the pro flag is off; here it only finishes the activity.
     */
    public void adsShow() {

        finish();
    }


    /**
     * The up arrow finishes in both branches and returns true to consume the event; other items go
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                if (AdsPro.endsWith("true")) {
                    finish();
                } else {
                    finish();
                }
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }

    }

    /**
     * Reads three values from the private "authToken" file; keys that are absent give the strings
     * "null", "0" and "false".
     */
    public void getSharePre() {

        shareAuthSetting = getSharedPreferences("authToken",
                Context.MODE_PRIVATE);
        detailsQuranObjectStr = (shareAuthSetting.getString("detailsQuranObjectStr", "null"));
        addFlag = shareAuthSetting.getString("addFlag", "0");
        AdsPro = (shareAuthSetting.getString("AdsPro", "false"));

    }

    /**
     * commit() writes the value synchronously on the calling thread.
     */
    public void sharePreQuranName(String quranString) {

        shareAuthSetting = getSharedPreferences("authToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString("detailsQuranObjectStr", quranString);
        editor.commit();

    }


    @Override
    public void clikPlay(int postion,String soundSta, String surahNo, String verseNo, ImageView play_stop) {
        // The next verse's delayed play may arrive after the reader is left.
        if (isFinishing() || isDestroyed()) return;
        playQuran(postion, soundSta, surahNo, verseNo, play_stop);

    }

    /**
     * Stops any sound, sets "1" on row postion and "0" on all the others, then redraws and scrolls
     * there; a postion outside the list marks no row.
     */
    public void markPlayingRow(int postion,String soundSta, String surahNo, String verseNo, ImageView play_stop) {
        SoundPlay.stopAudio();
        for(int j=0;j<verseList.size();j++) {
            if(j==postion) {
                verseList.get(j).setSoundSta("1");
            }else{
                verseList.get(j).setSoundSta("0");
            }
        }
        adapterList.notifyDataSetChanged();

        recyclerView.smoothScrollToPosition(postion);
    }
    /**
     * Stops any current sound, then marks only the chosen row as playing. For example, surahNo "2"
     * and verseNo "5" give ".../audio/2/5.mp3". This activity is passed to SoundPlay so that
     * playNext can be called back.
     */
    public void playQuran(int postion,String soundSta, String surahNo, String verseNo, ImageView play_stop) {
        SoundPlay.stopAudio();
        for(int j=0;j<verseList.size();j++) {
            if(j==postion) {
                verseList.get(j).setSoundSta("1");
            }else{
                verseList.get(j).setSoundSta("0");
            }
        }

        String url = "https://raw.githubusercontent.com/example-owner/quranjson/master/source/audio/" + surahNo + "/" + verseNo + ".mp3";
        // The new instance is not kept; later stops go through the static SoundPlay.stopAudio(),
        // and the mediaPlayer passed here is null.
        new SoundPlay(this, url, soundSta, mediaPlayer, play_stop,postion, verseList,this);

    }



    @Override
    public void clikStoop(int postion,String soundSta, String surahNo, String verseNo, ImageView imageView) {
        // The row icon is reset to play before the sound is stopped, and the row is marked
        // stopped so that its next tap plays again.
        imageView.setImageResource(R.drawable.play_circle_filled_24px);
        // postion must be a valid index into verseList, or get throws IndexOutOfBoundsException.
        verseList.get(postion).setSoundSta("0");
        SoundPlay.stopAudio();
    }

    @Override
    public void playNext(int postion, String soundSta, String surahNo, String verseNo, ImageView play_stop) {
        // Auto-advance only moves the mark and scroll position, through markPlayingRow.
        markPlayingRow(postion, soundSta, surahNo, verseNo, play_stop);
    }

    /**
     * Without the pro flag, back goes through adsShow, which finishes the activity instead of
     * using the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (AdsPro.endsWith("true")) {
            super.onBackPressed();
        } else {
            adsShow();
        }
    }
}
