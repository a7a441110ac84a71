/*
 * Shows a vertical list of names loaded from a bundled raw JSON resource. onCreateView builds the
 * RecyclerView and its adapter over itemList, reads the whole resource into memory, parses it, and
 * hands the result to addNames. addNames turns each element of the "data" array into a nameModel
 * and then notifies the adapter. The swipe-refresh spinner is turned on before loading and off
 * once parsing succeeds; a later pull only turns it off again and does not reload. getSharePre and
 * sharePreName read and write the "nameObjectStr" entry of the "authToken" preferences.
 */
package com.talnovel.ramadan.RamdanPager;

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
import com.talnovel.ramadan.Controller.nameController;
import com.talnovel.ramadan.Model.nameModel;
import com.talnovel.ramadan.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class name_of_allaha_pager extends Fragment {

    /**
     * Handed to the adapter when it is built; addNames appends to this same list and then notifies
     * the adapter.
     */
    private List<nameModel> itemList;
    CheckData checkData;
    SharedPreferences shareAuthSetting;
    SwipeRefreshLayout mSwipeRefreshLayout;
    nameController adapterList;
    JSONObject responseData = null;
    /**
     * Set by getSharePre; it holds the text "null", not a null reference, when no entry is stored.
     */
    String nameObjectStr ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.name_of_allaha, container, false);
        itemList = new ArrayList<nameModel>();
        checkData = new CheckData();


        getSharePre();
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Shows the spinner while the resource is read and parsed on the main thread below.
        mSwipeRefreshLayout.setRefreshing(true);

        final RecyclerView recyclerView = view.findViewById(R.id.itemsRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter has to exist before addNames runs, because addNames ends by calling
        // notifyDataSetChanged on it.
        adapterList = new nameController(getContext(), itemList);
        recyclerView.setAdapter(adapterList);



//  Json File from raw -----start
        InputStream inputStream = getActivity().getResources().openRawResource(R.raw.allaha_name);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int nextByte ;
        try {
            // Reads one byte at a time until read returns -1 at end of stream; on an IOException,
            // parsing below runs on whatever bytes were already copied.
            nextByte = inputStream.read();
            while (nextByte != -1) {
                byteArrayOutputStream.write(nextByte);
                nextByte = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
//  Json File from raw end -----------------------------------------------------------------------
        try {
            // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
            JSONObject namesJson = new JSONObject(byteArrayOutputStream.toString());
            // The object is serialized and parsed again, so addNames receives a separate
            // JSONObject with equal content.
            addNames(new JSONObject(namesJson.toString()));
            // Reached only if both parses succeed; after a JSONException the spinner stays on
            // until the user pulls to refresh.
            onItemsLoadComplete();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Data is loaded once in onCreateView, so a pull only dismisses the
                        // spinner.
                        onItemsLoadComplete();
                    }
                }
        );



        return view;
    }































    void onItemsLoadComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Expects an object shaped like {"data": [ ... ]}; for each element it reads "name",
     * "transliteration" and "number" as strings through CheckData, takes the meaning from the
     * nested "en" object, and appends items in array order.
     */
    public void addNames(JSONObject response){
        JSONArray names = null;

        try {
            //Getting array from response
            names = response.getJSONArray("data");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i=0; i < names.length(); i++){
            JSONObject nameJson = null;

            try {
                nameJson = names.getJSONObject(i);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            nameModel item = new nameModel();

            item.setNameArabic(checkData.jsonCheckDataNullReturn("name", nameJson));
            item.setNameEng(checkData.jsonCheckDataNullReturn("transliteration", nameJson));
            item.setNameEng(checkData.jsonCheckDataNullReturn("transliteration", nameJson));
            item.setNumber(checkData.jsonCheckDataNullReturn("number", nameJson));

            // the meaning is nested in a JSON object under "en"
            String meaningJsonStr = checkData.jsonCheckDataNullReturn("en", nameJson);
            JSONObject meaningJson = null ;
            try {
                // If the "en" value cannot be parsed as an object, meaningJson stays null and is
                // passed on as null to jsonCheckDataNullReturn.
                meaningJson = new JSONObject(meaningJsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            item.setMeaning(checkData.jsonCheckDataNullReturn("meaning",meaningJson));

            itemList.add(item);
        }

        // A single notify after the loop redraws the list once for all names.
        adapterList.notifyDataSetChanged();

    }




    public void getSharePre(){
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        // The default is the four-letter string "null", so callers cannot test this field against
        // a null reference.
        nameObjectStr = shareAuthSetting.getString("nameObjectStr", "null");

    }
    public void sharePreName(String value) {
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString("nameObjectStr",value);
        // commit writes synchronously; its boolean success result is discarded here.
        editor.commit();
    }


}
