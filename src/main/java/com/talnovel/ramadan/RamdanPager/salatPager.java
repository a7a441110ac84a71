/*
 * Shows one month of prayer times from JSON cached in the "authToken" preferences. onCreateView
 * records today's day, month and year, then reads the language, the time format and that month's
 * cached JSON. It sets localized column headers from CheckData.getLanguage and builds the
 * RecyclerView over itemLis. When cached JSON exists, getSalatTime picks the 24-hour or 12-hour
 * parser. Each parser turns every element of "data" into a SalatTimeModel, marks today's row with
 * type 1, notifies the adapter and scrolls to today. Nothing is fetched here; without cached JSON
 * the list stays empty.
 */
package com.talnovel.ramadan.RamdanPager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.Controller.SalatTimeController;
import com.talnovel.ramadan.Model.SalatTimeModel;
import com.talnovel.ramadan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salatPager extends Fragment {
    /**
     * Handed to the adapter at construction; the parsers append to this same list before
     * notifying.
     */
    List<SalatTimeModel> itemLis;
    SalatTimeController adapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView reViewM;

    CheckData checkData;
    /**
     * cDay is the 1-based day of the month and cMonth the 1-based month, set by getMonthYear; they
     * build the preference key and select today's row.
     */
    int cDay;
    int cMonth;
    int cYear;
    String salatObjectStr;
    String language;
    String time24or12;
    String AdsPro;
    SharedPreferences shareAuthSetting;
    String dateL,Fajr,Zhuhr,Asr,Maghrib,Isha;
    TextView text_date,text_Fajr,text_Dhuhr,text_Asr,text_Maghrib,text_Isha;
    /**
     * The empty default is overwritten with null by getSharePre(String, String) when the month has
     * no cached entry.
     */
    public salatPager() {
        salatObjectStr = "";
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.salat_pager, container, false);
        text_date =  view.findViewById(R.id.text_date);
        text_Fajr =  view.findViewById(R.id.text_Fajr);
        text_Dhuhr =  view.findViewById(R.id.text_Dhuhr);
        text_Asr =  view.findViewById(R.id.text_Asr);
        text_Maghrib=  view.findViewById(R.id.text_Maghrib);
        text_Isha =  view.findViewById(R.id.text_Isha);
        checkData = new CheckData();

        // getMonthYear must run first, because the two-argument getSharePre builds its key from
        // cMonth and cYear; that call also rereads "language" from the same preference file.
        getMonthYear();
        getSharePre();
        getSharePre(String.valueOf(cMonth),String.valueOf(cYear));

        if (AdsPro.endsWith("true")) {

        } else {
        }
        itemLis = new ArrayList<SalatTimeModel>();
        if (salatObjectStr == null){
        }else  if (language.equals("Bangla")){
        }else if (language.equals("Hindi")){
        }
        // language is null when no preference is stored, and what getLanguage returns then is up
        // to CheckData; each getString falls back to the English label when the bundle lacks that
        // key.
        Bundle languageBundle = checkData.getLanguage(language);
        dateL = languageBundle.getString("dateL", "Date");
        Fajr = languageBundle.getString("Fajr", "Fajr");
        Zhuhr = languageBundle.getString("Zhuhr", "Zhuhr");
        Asr = languageBundle.getString("Asr", "Asr");
        Maghrib = languageBundle.getString("Maghrib", "Maghrib");
        Isha = languageBundle.getString("Isha", "Isha");
        text_date.setText(dateL);
        text_Fajr.setText(Fajr);
        text_Dhuhr.setText(Zhuhr);
        text_Asr.setText(Asr);
        text_Maghrib.setText(Maghrib);
        text_Isha.setText(Isha);
        reViewM =  view.findViewById(R.id.reViewM);
        // The adapter receives today's day as a string, e.g. "7", alongside the shared list.
        adapter = new SalatTimeController(getContext(), getActivity(), itemLis,String.valueOf(cDay));
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reViewM.setLayoutManager(linearLayoutManager);
        reViewM.setAdapter(adapter);
        // null means no JSON is cached for this month and year, so the list stays empty.
        if (salatObjectStr == null) {

        } else {
            getSalatTime();
        }
        return view;
    }
    /**
     * Only the exact string "24" selects the 24-hour parser; any other value, including null, uses
     * the 12-hour one. A JSONException is only printed and leaves the list empty.
     */
    public void getSalatTime(){
        try {
            JSONObject salatObject =  new JSONObject(salatObjectStr);
            JSONArray salaArray =  salatObject.getJSONArray("data");
            if (time24or12 !=null){
                if (time24or12.equals("24")){
                    salatTimeJsonArray24(salaArray);
                }else {
                    salatTimeJsonArray(salaArray);
                }
            }else {
                salatTimeJsonArray(salaArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Each element is expected to hold "timings", a "date" object with nested "hijri", and "meta".
     * The seven times pass through timeConvertIn24to12h, and the readable and Hijri dates are
     * copied as strings.
     */
    public void salatTimeJsonArray(JSONArray response){
        Log.d("memberArray",response.toString());
        for (int i = 0; i < response.length(); i++) {

            JSONObject jsonObject = null;
            JSONObject dataJsonObjectGet = null;
            JSONObject dataJsonObjectGetHijri = null;
            // The lookups run in order, so one that throws leaves its variable and every later one
            // null. Those nulls are then passed to jsonCheckDataNullReturn.
            try {
                JSONObject dayObject = response.getJSONObject(i);
                jsonObject = dayObject.getJSONObject("timings");
                dataJsonObjectGet= dayObject.getJSONObject("date");
                dataJsonObjectGetHijri= dataJsonObjectGet.getJSONObject("hijri");
                dayObject.getJSONObject("meta");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SalatTimeModel member = new SalatTimeModel();
            member.setFajr(checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Fajr", jsonObject)));
            member.setSunrise(checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunrise", jsonObject)));
            member.setDhuhr(checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Dhuhr", jsonObject)));
            member.setAsr(checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Asr", jsonObject)));
            member.setSunset(checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunset", jsonObject)));
            member.setMaghrib(checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Maghrib", jsonObject)));
            member.setIsha(checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Isha", jsonObject)));
            member.setReadable_date(checkData.jsonCheckDataNullReturn("readable", dataJsonObjectGet));
            member.setHijri_date(checkData.jsonCheckDataNullReturn("date", dataJsonObjectGetHijri));
            // The first two characters of the readable date are parsed as the day of the month.
            // For example, a string starting with "07" gives 7, so when cDay is 7 that row gets
            // type 1 and every other row gets type 0.
            if (Integer.parseInt(firstTwo(checkData.jsonCheckDataNullReturn("readable", dataJsonObjectGet))) == cDay) {
                member.setType(1);
            } else {
                member.setType(0);

            }
            itemLis.add(member);

        }
        Log.d("memberArray2",response.toString());
        adapter.notifyDataSetChanged();
        // Row 0 is day 1, so today's row is at cDay - 1.
        reViewM.smoothScrollToPosition(cDay - 1);
    }
    /**
     * Mirrors salatTimeJsonArray, but formats each time with timeConvertIn24 instead of converting
     * to 12-hour form.
     */
    public void salatTimeJsonArray24(JSONArray response){
        for (int i = 0; i < response.length(); i++) {

            JSONObject jsonObject = null;
            JSONObject dataJsonObjectGet = null;
            JSONObject dataJsonObjectGetHijri = null;
            try {
                JSONObject dayObject = response.getJSONObject(i);
                jsonObject = dayObject.getJSONObject("timings");
                dataJsonObjectGet= dayObject.getJSONObject("date");
                dataJsonObjectGetHijri= dataJsonObjectGet.getJSONObject("hijri");
                dayObject.getJSONObject("meta");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SalatTimeModel member = new SalatTimeModel();
            member.setFajr(checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Fajr", jsonObject)));
            member.setSunrise(checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunrise", jsonObject)));
            member.setDhuhr(checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Dhuhr", jsonObject)));
            member.setAsr(checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Asr", jsonObject)));
            member.setSunset(checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunset", jsonObject)));
            member.setMaghrib(checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Maghrib", jsonObject)));
            member.setIsha(checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Isha", jsonObject)));
            member.setReadable_date(checkData.jsonCheckDataNullReturn("readable", dataJsonObjectGet));
            member.setHijri_date(checkData.jsonCheckDataNullReturn("date", dataJsonObjectGetHijri));
            if (Integer.parseInt(firstTwo(checkData.jsonCheckDataNullReturn("readable", dataJsonObjectGet))) == cDay) {
                member.setType(1);
            } else {
                member.setType(0);

            }
            itemLis.add(member);

        }
        adapter.notifyDataSetChanged();
        reViewM.smoothScrollToPosition(cDay - 1);
    }
    /**
     * Returns the first two characters, or the whole string when it is shorter, so "5" stays "5";
     * a null argument throws NullPointerException at length().
     */
    public String firstTwo(String str) {
        return str.length() < 2 ? str : str.substring(0, 2);
    }
    public void getMonthYear(){
        Calendar cal = Calendar.getInstance();
        // DAY_OF_MONTH is 1-based, so it matches the day parsed from each row's readable date.
        cDay = cal.get(cal.DAY_OF_MONTH);
        cMonth = cal.get(cal.MONTH);
        // Calendar.MONTH counts from 0, so January becomes 1. The key built later has no zero
        // padding, e.g. the third month gives "salatObject3" followed by the year digits.
        cMonth = cMonth + 1;
        cYear = cal.get(cal.YEAR);
    }
    public void getSharePre(String cM, String cY){
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        // The value is null when nothing is cached for this month, which is the case onCreateView
        // checks before parsing.
        salatObjectStr = shareAuthSetting.getString("salatObject"+cM+cY, null);
        language = shareAuthSetting.getString("language", null);
    }
    public void getSharePre(){
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        language = shareAuthSetting.getString("language", null);
        time24or12 = shareAuthSetting.getString("time24or12", null);
        // AdsPro defaults to the string "false"; onCreateView tests it with endsWith("true").
        AdsPro = shareAuthSetting.getString("AdsPro", "false");
    }

}
