/*
 * A prayer-bead counter screen: taps on either add button raise a count up to a chosen limit of 33
 * or 99, and past the limit the count wraps to 1 with a long vibration, while a seek bar mirrors
 * the count. Saved entries are kept as one JSON array string under "tasbiArray" in the "authToken"
 * SharedPreferences. Creating, updating and deleting an entry each parse that string, change the
 * array, write it back, and then call tasbiList to rebuild itemList and refresh the horizontal
 * RecyclerView. The adapter calls back through clickInterface to edit, delete or select an entry.
 * getSharePre must run before AdsPro or tasbiArray is read, because it is what loads them.
 */
package com.talnovel.ramadan.RamdanPager;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.Controller.tasbiContoller;
import com.talnovel.ramadan.Model.tasbiModel;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.clickInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns both the counter state and the saved list; it passes itself to tasbiContoller
 * as the clickInterface for row actions.
 */
public class tasbiPager extends Fragment implements clickInterface {
    Dialog tasbiDialog;
    tasbiContoller adapterList;
    private List<tasbiModel> itemList;
    CheckData checkData;
    /**
     * In-memory copy of the stored array; once getSharePre runs, it holds the literal string
     * "null" when nothing has been saved yet.
     */
    String tasbiArray = "[]";
    String AdsPro;
    SeekBar seekBar;
    SharedPreferences shareAuthSetting;
    TextView count_text ,txt_title;

    /**
     * Current count, kept between 0 and maxCount by the add and subtract handlers and shown in
     * both count_text and seekBar.
     */
    int  add_inc = 0;
    /**
     * Upper limit of the count; the txt_33 and txt_99 handlers set it together with seekBar's max
     * so the two stay in step.
     */
    int maxCount = 33;
    /**
     * When true, counter taps vibrate; the vibrate button flips it.
     */
    boolean virbateFlug = true;
    TextView txt_33,txt_99;
    /**
     * The dialog writes the entered title and description here before calling creteHead or
     * updateHead, because those methods read these fields, not parameters.
     */
    String etTitleStr,nameObjectStr,etDscStr,etDateStr,addFlag,currentDateTimeString;
    public tasbiPager() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tasbi_pager, container, false);
        // Must come before the AdsPro checks below and in the create button handler; AdsPro is
        // null until this loads it.
        getSharePre();
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        // Captured once per view creation, so every entry created or updated while this view lives
        // gets the same date text.
        currentDateTimeString  = dateFormat.format(new Date());

        // Initialize the Google Mobile Ads SDK
                        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                         @Override
                         public void onInitializationComplete(InitializationStatus initializationStatus) {
                            Log.i("Admob",  "Admob Initialized.");
                         }
                     });

        itemList = new ArrayList<>();
        checkData = new CheckData();
        if(AdsPro.endsWith("true")){

        }
         LinearLayout add_btn = v.findViewById(R.id.add_btn);
         ImageView add_btn2 = v.findViewById(R.id.add_btn2);
         ImageView sub_btn = v.findViewById(R.id.sub_btn);
         ImageView reload_btn = v.findViewById(R.id.reload_btn);
         ImageView create_btn = v.findViewById(R.id.create_btn);
         ImageView virbate_btn = v.findViewById(R.id.virbate_btn);
         count_text = v.findViewById(R.id.count_text);
         txt_title = v.findViewById(R.id.txt_title);
         txt_33 = v.findViewById(R.id.txt_33);
         txt_99 = v.findViewById(R.id.txt_99);
        // Initial highlight marks 33 as selected, matching the default maxCount and the seekBar
        // max set below.
        txt_99.setBackgroundColor( getResources().getColor(R.color.FajrBgColor));
        txt_33.setBackgroundColor( getResources().getColor(R.color.green));
        seekBar= v.findViewById(R.id.seekBar);
        seekBar.setMax(33);
        seekBar.setProgress(0);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        RecyclerView itemsRecyclerView = v.findViewById(R.id.itemsRecyclerView);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getContext());
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        itemsRecyclerView.setLayoutManager(horizontalLayoutManager);
        adapterList = new tasbiContoller(getContext(), itemList,this);
        itemsRecyclerView.setAdapter(adapterList);
        // "null" is getSharePre's default when no list has been stored, so there is nothing to
        // show; otherwise tasbiList reloads and displays the saved entries.
        if (!tasbiArray.equals("null")) {
            tasbiList();
        }

        virbate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the icon with each toggle; the R.drawable.virbate icon is shown while
                // vibration is off.
                if(virbateFlug){
                    virbate_btn.setImageDrawable(getResources().getDrawable(R.drawable.virbate));
                    virbateFlug = false;

                }else{
                    virbate_btn.setImageDrawable(getResources().getDrawable(R.drawable.ic_virbate));
                     virbateFlug = true;
                }
            }
        });
        txt_99.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching limits does not reset add_inc; a count of 50 stays at 50 after
                // choosing 33, and the next add tap then wraps it to 1.
                seekBar.setMax(99);
                txt_99.setBackgroundColor( getResources().getColor(R.color.green));
                txt_33.setBackgroundColor( getResources().getColor(R.color.FajrBgColor));
                maxCount = 99;
            }
        });
        txt_33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setMax(33);
                txt_99.setBackgroundColor( getResources().getColor(R.color.FajrBgColor));
                txt_33.setBackgroundColor( getResources().getColor(R.color.green));
                maxCount = 33;
            }
        });
         // Same counting logic as add_btn, so either control advances the one shared count.
         add_btn2.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Example with maxCount 33: at 32 a tap gives 33 with a 30 ms buzz; at 33 the
                 // next tap gives 1 with a 300 ms buzz, marking a completed round.
                 if(add_inc < maxCount){
                     add_inc = add_inc + 1;
                     count_text .setText(""+add_inc);
                     seekBar.setProgress(add_inc);
                     if(virbateFlug) {
                         vibrator();
                     }
                 }else{
                     add_inc = 1;
                     count_text .setText(""+add_inc);
                     seekBar.setProgress(add_inc);
                     if(virbateFlug) {
                         vibratorLong();
                     }
                 }
             }
         });
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(add_inc < maxCount){
                    add_inc = add_inc + 1;
                    count_text .setText(""+add_inc);
                    seekBar.setProgress(add_inc);
                    if(virbateFlug) {
                        vibrator();
                    }
                }else{
                    add_inc = 1;
                    count_text .setText(""+add_inc);
                    seekBar.setProgress(add_inc);
                    if(virbateFlug) {
                        vibratorLong();
                    }
                }
            }
        });
        sub_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 0; at 0 the tap does nothing and does not vibrate.
                if(add_inc > 0){
                    add_inc = add_inc - 1;
                    count_text .setText(""+add_inc);
                    seekBar.setProgress(add_inc);
                    if(virbateFlug) {
                        vibrator();
                    }
                }
            }
        });
        create_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every branch opens the dialog with an empty bundle, so position falls back to
                // 9999 and the dialog creates a new entry. The adsShowIndr call happens only when
                // AdsPro neither ends with "true" nor equals "null".
                if(AdsPro.endsWith("true")){
                     Bundle bundle = new Bundle();
                    TasbiPop(bundle);
                }else{
                    if(AdsPro.equals("null")){
                         Bundle bundle = new Bundle();
                        TasbiPop(bundle);
                    }else {
                        checkData.adsShowIndr(getActivity(), "true", 0);
                         Bundle bundle = new Bundle();
                        TasbiPop(bundle);
                    }
                }
            }
        });
        reload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AdsPro.endsWith("true")){
                    AdRequest adRequest = new AdRequest.Builder().build();
                }
                // Resets only the counter; the chosen limit and the saved list stay as they are.
                add_inc = 0;
                count_text .setText(""+add_inc);
                seekBar.setProgress(add_inc);
            }
        });

        return v;
    }
    /**
     * Set in onCreateView; vibrator() and vibratorLong() depend on that having run first.
     */
    Vibrator vibrator;
    public void vibrator() {
        // From API 26 (O) the VibrationEffect form is used; older devices use the plain
        // millisecond overload. A 30 ms pulse marks a normal tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(30);
        }
    }
    /**
     * A 300 ms pulse marks the wrap back to 1 after the limit is reached.
     */
    public void vibratorLong() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(300);
        }
    }
    /**
     * Reloads preferences so the append starts from the stored list, adds one {name,
     * transliteration, date} object at the end, saves, and rebuilds the displayed list.
     */
    public void creteHead() {
        getSharePre();
        Log.d("tasbidd" ,"okok");
        JSONArray jsonArray = null;
        JSONObject entryJson = new JSONObject();
        try {
            Log.d("tasbiArray1" ,tasbiArray);
            // With no stored list yet, the array starts empty, so the first entry becomes index 0.
            if(tasbiArray.equals("null")){
                tasbiArray = "[]";
                Log.d("tasbiArray11" ,tasbiArray);
                Log.d("tasbiArray" ,"tasbiArray is null, setting to: " + tasbiArray);
            }else  {
                Log.d("tasbiArray12" ,tasbiArray);
                Log.d("tasbiArray" ,"tasbiArray is not null: " + tasbiArray);
            }
           jsonArray = new JSONArray(tasbiArray);
            Log.d("jsonArray1" ,jsonArray.toString());
            entryJson.put("name", etTitleStr);
            entryJson.put("transliteration", etDscStr);
            entryJson.put("date", currentDateTimeString);
            Log.d("tasbidd2" ,"okok2");
            jsonArray.put(entryJson);
            Log.d("tasbidd3" ,"okok3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("tasbidd6" ,"okok6");
        sharePreSettingTasbi(jsonArray.toString());
        tasbiList();

    }
    /**
     * Works on the tasbiArray field as last loaded by getSharePre; JSONArray.put(index, value)
     * replaces the object at that index instead of appending.
     */
    public void updateHead(int position) {
        JSONArray jsonArray = null;
        JSONObject entryJson = new JSONObject();

        try {
            jsonArray = new JSONArray(tasbiArray);
            entryJson.put("name", etTitleStr);
            entryJson.put("transliteration", etDscStr);
            entryJson.put("date", currentDateTimeString);
            jsonArray.put(position,entryJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sharePreSettingTasbi(jsonArray.toString());
        tasbiList();

    }
    /**
     * JSONArray.remove shifts every later entry down by one, so adapter positions are stale until
     * tasbiList rebuilds the list at the end.
     */
    public void deleteHead( int position) {
        JSONArray jsonArray = null;

        try {
            jsonArray = new JSONArray(tasbiArray);
            jsonArray.remove(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sharePreSettingTasbi(jsonArray.toString());
        tasbiList();

    }
    /**
     * Reloads the stored string, clears itemList, and parses the array. It writes the same array
     * back to preferences, then builds one tasbiModel per element in stored order, so a row's
     * position equals its array index.
     */
    public void tasbiList() {
        Log.d("tasbidd4" ,"okok4");
        getSharePre();
        itemList.clear();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(tasbiArray);
            sharePreSettingTasbi(jsonArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonArray != null) {
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject entryJson = null;
                try {
                    entryJson = jsonArray.getJSONObject(index);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tasbiModel entry = new tasbiModel();
                entry.setTitle(checkData.jsonCheckDataNullReturn("name", entryJson));
                entry.setDesc(checkData.jsonCheckDataNullReturn("transliteration", entryJson));
                entry.setDate(checkData.jsonCheckDataNullReturn("date", entryJson));
                // Every entry gets id 1; rows are told apart by their position, which edit and
                // delete pass back as the array index.
                entry.setId(1);
                itemList.add(entry);
            }
        }

        adapterList.notifyDataSetChanged();
    }
    /**
     * Takes the "data" array of jsonObj and stores it as the saved list. For each element it reads
     * the raw tasbi_name resource, parses it and passes it back into this same method, then
     * appends a model for the element.
     */
    public void shortCodeJsonObject(JSONObject jsonObj) {
        JSONArray jsonArray = null;

        try {
             jsonArray = jsonObj.getJSONArray("data");
            sharePreSettingTasbi(jsonArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject entryJson = null;
            try {
                entryJson = jsonArray.getJSONObject(i);

                // Copies the raw resource into memory one byte at a time until read() returns -1,
                // then decodes the buffer with the platform default charset.
                InputStream is = getActivity().getResources().openRawResource(
                        R.raw.tasbi_name);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int c;
                try {
                    c = is.read();
                    while (c != -1) {
                        byteArrayOutputStream.write(c);
                        c = is.read();
                    }
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(byteArrayOutputStream.toString());
                     JSONObject jsonObjdatar = new JSONObject(jsonObject1.toString());
                     shortCodeJsonObject(jsonObjdatar);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            tasbiModel entry = new tasbiModel();
            entry.setTitle(checkData.jsonCheckDataNullReturn("name", entryJson));
            entry.setDesc(checkData.jsonCheckDataNullReturn("transliteration", entryJson));
            entry.setDate(checkData.jsonCheckDataNullReturn("transliteration", entryJson));
            entry.setId(1);
            itemList.add(entry);

        }

        adapterList.notifyDataSetChanged();

    }
    /**
     * Reads the optional "title", "dsc" and "position" keys. An empty bundle opens a blank create
     * dialog, while a bundle from editClickd pre-fills the fields and switches the button to
     * Update.
     */
    public void TasbiPop(Bundle bundle) {
        tasbiDialog = new Dialog(getActivity());
        tasbiDialog.setContentView(R.layout.tasbi_create_pop);
        Button btnCancel = tasbiDialog.findViewById(R.id.btnCancel);
        Button btnOk = tasbiDialog.findViewById(R.id.btnOk);
        EditText etTitle = tasbiDialog.findViewById(R.id.etTitle);
        EditText etDsc = tasbiDialog.findViewById(R.id.etDsc);

        String title = bundle.getString("title", "");
        String dsc = bundle.getString("dsc", "");
        // 9999 marks a new entry; any other value is the index being edited
        final int position = bundle.getInt("position", 9999);
        etTitle.setText(title);
        etDsc.setText(dsc);
        if(position!=9999){
            btnOk.setText("Update");
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tasbiDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title field goes through this check; nothing is saved and the dialog
                // stays open unless it passes.
                if (checkData.validateEditTextReq( etTitle)) {
                      if(position==9999){
                          // The fields must be set before creteHead runs, since it builds the JSON
                          // entry from them.
                          etTitleStr = etTitle.getText().toString();
                          etDscStr = etDsc.getText().toString();
                          etDateStr = "14-04-2020";
                          creteHead();
                          tasbiDialog.dismiss();
                      }else {
                          etTitleStr = etTitle.getText().toString();
                          etDscStr = etDsc.getText().toString();
                          etDateStr = "14-04-2020";
                          updateHead(position);
                          tasbiDialog.dismiss();
                       }
                }
            }
        });
        // Clears the window background, so only the layout's own background is visible around the
        // dialog content.
        tasbiDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tasbiDialog.show();
    }
    public void getSharePre() {
        // Defaults when keys are missing: addFlag "0", tasbiArray the literal "null", and AdsPro
        // "false".
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        addFlag = shareAuthSetting.getString("addFlag","0");
        tasbiArray = shareAuthSetting.getString("tasbiArray","null");
        AdsPro = shareAuthSetting.getString("AdsPro","false");
    }
    /**
     * The parameter shadows the field, so this saves to storage without updating the tasbiArray
     * field. commit writes synchronously, so the getSharePre call in tasbiList sees the new value
     * at once.
     */
    public void sharePreSettingTasbi(String tasbiArray) {
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString("tasbiArray", tasbiArray);
        editor.commit();
    }
    /**
     * Stores addFlag under the same preferences file that getSharePre reads it from.
     */
    public void sharePreSettingAdd(String addFlag) {
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString("addFlag", addFlag);
        editor.commit();
    }
    @Override
    public void editClickd(Bundle bundle) {
        TasbiPop(bundle);
    }
    @Override
    public void deleteClickd(int position) {
        // position is the row index, which matches the JSON array index because tasbiList builds
        // rows in stored order.
        deleteHead(position);
    }
    @Override
    public void iTitle(String title) {
        txt_title.setText(title);
        add_inc = 0;
        count_text .setText(""+add_inc);
        seekBar.setProgress(add_inc);
    }
}
