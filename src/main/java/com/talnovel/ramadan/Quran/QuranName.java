/*
 * Shows a vertical list of surah entries loaded once from a bundled raw JSON resource.
 * onCreateView reads the resource into memory and parses it, then addSurahNames turns each array
 * element into a quranNameModel and appends it to itemList. The adapter was given that same list
 * instance, so one notifyDataSetChanged call is enough to redraw. The swipe-refresh spinner starts
 * on and is turned off once parsing succeeds; pulling to refresh only turns it off again and
 * reloads nothing. Two helpers read and write one string in the "authToken" preferences.
 */
package com.talnovel.ramadan.Quran;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.Controller.QuaranNameController;
import com.talnovel.ramadan.Model.quranNameModel;
import com.talnovel.ramadan.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuranName extends Fragment{
    JSONArray responseData = null;
    QuaranNameController adapterList;
    /**
     * The adapter holds this same list: addSurahNames appends here and then notifies it, so the
     * field must not be pointed at a new list once the adapter is built.
     */
    private List<quranNameModel> itemList;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SharedPreferences shareAuthSetting;
    String nameQuranObjectStr;
    CheckData checkData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.name_of_allaha, container, false);
        itemList=new ArrayList<quranNameModel>();
        checkData = new CheckData();
        getSharePre();

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // The list shows as loading until parsing below succeeds; if the JSON fails to parse,
        // onItemsLoadComplete is skipped and the spinner keeps turning until the user pulls to
        // refresh.
        mSwipeRefreshLayout.setRefreshing(true);
        RecyclerView recyclerView = rootView.findViewById(R.id.itemsRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterList = new QuaranNameController(getContext(), itemList);
        recyclerView.setAdapter(adapterList);
        // The resource is copied one byte at a time into memory; if an IOException interrupts the
        // loop, the parse that follows works on whatever bytes were read so far.
        InputStream inputStream = getActivity().getResources().openRawResource(R.raw.quran_name);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int nextByte;
        try {
            nextByte = inputStream.read();
            while (nextByte != -1) {
                byteArrayOutputStream.write(nextByte);
                nextByte = inputStream.read();
            }
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Parse the raw resource text as a JSON array
            JSONArray surahArray = new JSONArray(byteArrayOutputStream.toString());
            // Re-parses the array's own text, which gives an equivalent array; the items are added
            // before the spinner is stopped.
            addSurahNames(new JSONArray(surahArray.toString()));
            onItemsLoadComplete();
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // A refresh does not read the resource again; it only stops the spinner, so the list keeps
        // the entries loaded when the view was created.
        mSwipeRefreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    onItemsLoadComplete();

                }
            }
        );
        return rootView;
    }
    void onItemsLoadComplete(){
        mSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Each element is expected to be an object carrying the six keys read below; one model is
     * appended per index, in array order, and the adapter is notified once at the end rather than
     * once per item.
     */
    public void addSurahNames(JSONArray responceArray)
    {
        JSONObject surahJson = null;
        for(int i = 0; i < responceArray.length(); i++) {

            // If an element is not an object, surahJson becomes null and that null is passed to
            // CheckData for every field; a model is still appended, so the list gains exactly one
            // entry per array element.
            try {
                surahJson = responceArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
                surahJson = null;
            }

            quranNameModel surah = new quranNameModel();
            surah.setNumber(checkData.jsonCheckDataNullReturn("number",surahJson));
            surah.setName(checkData.jsonCheckDataNullReturn("name",surahJson));
            surah.setTransliteration_en(checkData.jsonCheckDataNullReturn("transliteration_en",surahJson));
            surah.setTranslation_en(checkData.jsonCheckDataNullReturn("translation_en",surahJson));
            surah.setTotal_verses(checkData.jsonCheckDataNullReturn("total_verses",surahJson));
            surah.setRevelation_type(checkData.jsonCheckDataNullReturn("revelation_type",surahJson));

            itemList.add(surah);
        }

        adapterList.notifyDataSetChanged();

    }

    /**
     * When the key is absent, nameQuranObjectStr receives the four-letter text "null", not a Java
     * null.
     */
    public void getSharePre()
    {
        shareAuthSetting = getActivity().getSharedPreferences("authToken",Context.MODE_PRIVATE);
        nameQuranObjectStr = shareAuthSetting.getString("nameQuranObjectStr","null");

    }
    /**
     * Writes to the same key that getSharePre reads; commit writes synchronously and returns only
     * after the write finishes.
     */
    public void sharePreQuranName(String pass)
    {
        shareAuthSetting = getActivity().getSharedPreferences("authToken",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString("nameQuranObjectStr",pass);
        editor.commit();
    }


}
