/*
 * Shows a month of Ramadan timings in a list, a countdown to the chosen start date, and a picker
 * for three possible start dates. Everything is read from the "authToken" SharedPreferences: a
 * stored JSON array of daily timings becomes RamadanTimeModel rows for RamdanTimeController, and
 * the Sheri and Iftar minute offsets are picked per country on first run. Picking a start date
 * rebuilds that array from two stored monthly timing objects, saves it with the new start date and
 * restarts MainActivity, so the fragment reloads from preferences. A Handler reposts a runnable
 * every 30 seconds to refresh the countdown until the view is destroyed.
 */
package com.talnovel.ramadan.RamdanPager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.Controller.RamdanTimeController;
import com.talnovel.ramadan.MainActivity;
import com.talnovel.ramadan.Model.RamadanTimeModel;
import com.talnovel.ramadan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ramadanPager extends Fragment {

    TextView text_date,text_Sheri,text_Ifter,text_ramadan;

    String dateL,SheriL,IfterL,ramadanL,language;
    List<RamadanTimeModel> itemLis;
    /**
     * The two salatObjectStr fields hold the stored monthly timing JSON for the start month and
     * the month after it; getSharePre fills them, and the key depends on rStartMonth. todayDate
     * uses "dd-MM-yyyy", the format the gregorian dates are matched against.
     */
    String ramdanStringArray,country,time24or12,salatObjectStr5,salatObjectStr6,dataArrayObj5,dataArrayObj6,todayDate,topDate;
    RecyclerView reViewM;
    LinearLayoutManager linearLayoutManager;
    RamdanTimeController adapter,adapter2;
    CheckData checkData;

    private TextView txtDay, txtHour, text_month;
    private Handler handler;
    private Runnable runnable;
    /**
     * rPosition is the list index of today's row, or 0 when no row matches, so the list then
     * scrolls to the top.
     */
    int cDay,cMonth,cYear,rPosition=0;
    LinearLayout dateLay,coundownLay,coundownLayAll;

    SharedPreferences shareAuthSetting;
    /**
     * Minute offsets passed to the Sheri and Iftar converters. getSharePre replaces them with
     * stored or per-country values, except when no country is stored.
     */
    int sheriInt=10,ifterInt=0;
    /**
     * The day part is an index into the month's data, one less than the calendar day. getSharePre
     * overwrites this with the stored value, whose default is "2025-3-0".
     */
    String rStartDateStr="2025-2-27";
    /**
     * rStartDate and rStartMonth are only set by the radio handler before a rebuild. They pick the
     * first array index and which pair of monthly objects to load.
     */
    int rStartDate=27;
    String rStartMonth="2";

    /**
     * Collects the rebuilt 30-day array across ramadanTimeJsonArray5Auto and
     * ramadanTimeJsonArray6Auto before sharePreSetting saves it.
     */
    JSONArray  newRamadanArray = new JSONArray();

    public ramadanPager() {
        // Required empty public constructor
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ramadan_pager, container, false);

        text_date =  view.findViewById(R.id.text_date);
        text_Sheri =  view.findViewById(R.id.text_Sheri);
        text_Ifter =  view.findViewById(R.id.text_Ifter);
        text_ramadan =  view.findViewById(R.id.text_ramadan);
        txtDay = view.findViewById(R.id.text_day);
        txtHour = view.findViewById(R.id.text_hour);
        text_month = view.findViewById(R.id.text_month);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        todayDate= df.format(c.getTime());

        checkData = new CheckData();
        // Must run before the banner check, the radio preselection and the language lookup below,
        // because it loads topDate, rStartDateStr and language.
        getSharePre();
        getMonthYear();

        itemLis = new ArrayList<>();
        dateLay = view.findViewById(R.id.dateLay);
        coundownLay = view.findViewById(R.id.coundownLay);
        coundownLayAll = view.findViewById(R.id.coundownLayAll);

        TextView closeTxt = view.findViewById(R.id.closeTxt);
        closeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the view only affects this screen; sharePreSetting2 stores topDate "off"
                // so later views start with the banner hidden.
                dateLay.setVisibility(View.GONE);
                sharePreSetting2();
            }
        });

        // The banner shows only while CheckData's date check passes and the user has not closed
        // it.
        if(checkData.checkDate() && topDate.equals("on")) {
            dateLay.setVisibility(View.VISIBLE);
        }else {
            dateLay.setVisibility(View.GONE);
        }

        RadioGroup radioDateGroup = view.findViewById(R.id.radioDateGroup);
        RadioButton radio5 = view.findViewById(R.id.radio5);
        RadioButton radio6 = view.findViewById(R.id.radio6);
        RadioButton radio7 = view.findViewById(R.id.radio7);

        Log.d("rStartDateStrrSt","rStartDateStr check -> "+rStartDateStr);
        // Preselects the radio that matches the stored start. A stored value other than these
        // three leaves every radio unchecked.
        if(rStartDateStr.equals("2025-2-27")){
            radio5.setChecked(true);
        } else if (rStartDateStr.equals("2025-3-0")) {
            radio6.setChecked(true);
        }else if (rStartDateStr.equals("2025-3-1")) {
            radio7.setChecked(true);
        }

        radioDateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // check if the radio button is checked
                RadioButton firstRadiobutton = group.findViewById(checkedId);
                boolean ischecked= firstRadiobutton.isChecked();
                CharSequence firstRadiobutton2= firstRadiobutton.getText().toString();
                String datee2= firstRadiobutton2.toString();
                String datee= firstRadiobutton.getId()+"";
                // Only the first two characters of the label are used, so each label must begin
                // with its two-digit day, e.g. "01".
                String datee3 = datee2.substring(0, 2);
                // Label "28" maps to month 2 with index 27, which is Feb 28 since indexes are one
                // less than the day. "01" maps to March index 0 and "02" to March index 1.
                if(datee3.equals("28")) {
                    rStartDate=27;
                    rStartMonth="2";
                    // Reloaded after rStartMonth changes so salatObjectStr5 and salatObjectStr6
                    // come from the right month keys. getRamadanTime5Auto then saves the new data
                    // and restarts MainActivity.
                    getSharePre();
                    getRamadanTime5Auto();
                    adapter.notifyDataSetChanged();
                } else if (datee3.equals("01")) {
                    rStartDate=0;
                    rStartMonth="3";
                    getSharePre();
                    getRamadanTime5Auto();
                    adapter.notifyDataSetChanged();
                }else if (datee3.equals("02")) {
                    rStartDate=1;
                    rStartMonth="3";
                    getSharePre();
                    getRamadanTime5Auto();
                    adapter.notifyDataSetChanged();
                }
            }

        });


        // Each label falls back to its English default when the bundle lacks the key.
        Bundle getLanguage = checkData.getLanguage(language);
        dateL =  getLanguage.getString("dateL","Date");
        SheriL =  getLanguage.getString("sheriEnd","Sheri End");
        IfterL =  getLanguage.getString("ifter","Iftar");
        ramadanL =  getLanguage.getString("ramadan","Ramadan");

        text_date.setText(dateL);
        text_Sheri.setText(SheriL);
        text_Ifter.setText(IfterL);

        //adapter for ramadan time
        reViewM =  view.findViewById(R.id.reViewM);
        // Created before getRamadanTime runs, because the parsers add to itemLis and notify this
        // adapter. cDay comes from getMonthYear.
        adapter = new RamdanTimeController(getContext(), getActivity(), itemLis,cDay);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        reViewM.setLayoutManager(linearLayoutManager);
        reViewM.setAdapter(adapter);

        // With no stored timing array the list stays empty. The countdown still runs from
        // rStartDateStr.
        if(ramdanStringArray!=null){
            getRamadanTime();
        }

        String mon = "Invalid";
        // Reads the month part of rStartDateStr; "2025-3-0" gives 3 and "March". A month outside 1
        // to 12 leaves "Invalid".
        switch (Integer.parseInt(rStartDateStr.split("-")[1])) {
            case 1:
                mon="Janu";
                break;
            case 2:
                mon="Feb";
                break;
            case 3:
                mon="March";
                break;
            case 4:
                mon="April";
                break;
            case 5:
                mon="May";
                break;
            case 6:
                mon="June";
                break;
            case 7:
                mon="July";
                break;
            case 8:
                mon="Aug";
                break;
            case 9:
                mon="Sep";
                break;
            case 10:
                mon="Oct";
                break;
            case 11:
                mon="Nov";
                break;
            case 12:
                mon="Dec";
                break;
        }
        // The day shown is the stored day plus one. "2025-2-27" shows "28 Feb 2025".
        text_ramadan.setText("Ramadan 2025\n"+(Integer.valueOf(rStartDateStr.split("-")[2]) + 1) + " "+mon+" 2025\nLeft");

        // The first tick runs one second from now, after which it repeats every 30 seconds.
        countDownStart();
        coundownLayAll.setVisibility(View.VISIBLE);

        // Runs after the banner and countdown are made visible above, so it can hide them again
        // once the month has passed.
        RamadanNo();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown starts again with the next view.
        handler.removeCallbacks(runnable);
    }

    @SuppressLint("SimpleDateFormat")
    public void RamadanNo() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            String firstArray[] =     rStartDateStr.split("-");
            int startMonth = Integer.parseInt(firstArray[1]);
            int startDay = Integer.parseInt(firstArray[2]);

            // The stored index is one less than the calendar day, so "2025-3-0" parses as
            // "2025-3-1", midnight on March 1 in the device time zone.
            Date endDate = sdf.parse("2025-"+startMonth+"-"+(startDay+1) );


            Date currentDate = new Date();

            if (currentDate.after(endDate)) {

                Date now = new Date();
                long differenceInMillisec = now.getTime() - endDate.getTime();
                // Whole days since the start, plus one. Start Mar 1 00:00 and now Mar 31 10:00
                // gives 30 full days, so 31, which is above 30 and hides the views.
                long differenceInDay = (differenceInMillisec / (24 * 60 * 60 * 1000)) + 1;
                if (differenceInDay > 30) {
                    dateLay.setVisibility(View.GONE);
                    coundownLayAll.setVisibility(View.GONE);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void countDownStart() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Reposted first, so the countdown keeps ticking even when the parsing below
                // throws.
                handler.postDelayed(this, 30000);
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                try {
                    Log.d("rStartDateStrCount", "rStartDateStr -> " + rStartDateStr);
                    String firstArray[] =     rStartDateStr.split("-");
                    int startMonth = Integer.parseInt(firstArray[1]);
                    Date endDate = sdf.parse("2025-"+startMonth+"-"+(Integer.valueOf(firstArray[2]) + 1) );


                    Date currentDate = new Date();

                    // After the start moment the countdown block is hidden.
                    if (currentDate.after(endDate)) {
                        coundownLay.setVisibility(View.GONE);
                    } else {
                        long differenceInMillisec = endDate.getTime() - currentDate.getTime();
                        // Splits the remaining time into parts. For 2 days 5 h 30 min 10 s
                        // remaining, the values are days 2, hours 5, min 30, sec 10.
                        long differenceInDay = differenceInMillisec / (24 * 60 * 60 * 1000);
                        long differenceInHour = (differenceInMillisec - (differenceInDay * 24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                        long differenceInMin = (differenceInMillisec - (differenceInDay * 24 * 60 * 60 * 1000) - (differenceInHour * 60 * 60 * 1000)) / (60 * 1000);
                        long differenceInSec = (differenceInMillisec - (differenceInDay * 24 * 60 * 60 * 1000) - (differenceInHour * 60 * 60 * 1000) - (differenceInMin * 60 * 1000)) / 1000;

                        // Hides the countdown once the month count is at most 1 and under an hour
                        // remains. Integer division makes hour 0 for anything below 60 minutes.
                        if (monthsBetweenDates() - 1 <= 0 && differenceInDay <= 0 && differenceInHour <= 0) {

                            Log.d("rStartDateStr22", rStartDateStr);
                            coundownLay.setVisibility(View.GONE);
                        } else {
                            Log.d("rStartDateStr223", monthsBetweenDates()+"");
                            coundownLay.setVisibility(View.VISIBLE);
                            // Within about a month the three cells show hours, minutes and days;
                            // txtDay holds hours and text_month holds days. Otherwise they show
                            // days, hours and months, with 30 days taken off for each month shown.
                            // For example, 48 days with a count of 2 gives "18 Days" and "01
                            // Month".
                            if (monthsBetweenDates() - 1 <= 0) {

                                txtDay.setText(String.format("%02d", differenceInHour) + "\nHour");
                                txtHour.setText(String.format("%02d", differenceInMin) + "\nMin");
                                text_month.setText(String.format("%02d", differenceInDay) + "\nDays");
                            } else {
                                txtDay.setText(String.format("%02d", differenceInDay - (monthsBetweenDates() - 1) * 30) + "\nDays");
                                txtHour.setText(String.format("%02d", differenceInHour) + "\nHour");
                                text_month.setText(String.format("%02d", monthsBetweenDates() - 1) + "\nMonth");
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        handler.postDelayed(runnable, 1000);

    }

    /**
     * Counts calendar months from now to the start date, starting from a base of 1. Now Jan 10 and
     * start Feb 28 2025 gives 1 + (1 − 0) = 2. Callers subtract 1, so that case shows one month.
     */
    public int monthsBetweenDates() {
        Date now=new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String firstArray[] =     rStartDateStr.split("-");
        Date  ramadanStart=null;
        try {
            // The stored day is shifted by one here as well, giving the same start date as the
            // countdown.
            ramadanStart = sdf.parse("2025-"+firstArray[1]+"-"+(Integer.valueOf(firstArray[2]) + 1) );
        } catch (ParseException e) {
            e.printStackTrace();
        }


        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(now);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(ramadanStart);

        int monthDiff = 1;
        // When the start's day of month is earlier than today's, the base drops to 0 or −1. Start
        // Feb 1 and now Jan 20: 28 days in February + 1 − 20 = 9 > 0 gives 0, then +1 month, so 1.
        if (cal2.get(Calendar.DAY_OF_MONTH) - cal1.get(Calendar.DAY_OF_MONTH) < 0) {
            monthDiff = (cal2.getActualMaximum(Calendar.DAY_OF_MONTH) + cal2.get(Calendar.DAY_OF_MONTH) - cal1.get(Calendar.DAY_OF_MONTH) > 0) ? 0 : -1;
        }
        // Calendar.MONTH is zero-based, but only the difference is used, so the offset cancels.
        monthDiff += cal2.get(Calendar.MONTH) - cal1.get(Calendar.MONTH);
        monthDiff += (cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR)) * 12;

        return monthDiff;

    }

    /**
     * First of two steps in rebuilding the Ramadan array. It reads the "data" array of the start
     * month's object, and a JSON error stops the rebuild here, so nothing is saved.
     */
    public void getRamadanTime5Auto() {
        try {
            JSONObject jsonObjectResponse2 = new JSONObject(salatObjectStr5);
            ramadanTimeJsonArray5Auto(jsonObjectResponse2.getJSONArray("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getRamadanTime6Auto(int lastNxt) {
        try {
            JSONObject jsonObjectResponse2 = new JSONObject(salatObjectStr6);
            ramadanTimeJsonArray6Auto(jsonObjectResponse2.getJSONArray("data"),lastNxt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes days from rStartDate onward in the start month, then asks for the remainder from the
     * next month.
     */
    public void ramadanTimeJsonArray5Auto(JSONArray dataArray){
        Log.d("rStartDateMem", rStartDate+" member -> "+dataArray.length());
        // February 2025 data has 28 entries; with rStartDate 27, previousCount is 1 and lastCount
        // 29, so one February day and 29 March days are taken.
        int previousCount = dataArray.length()-rStartDate;
        int lastCount = 30 - previousCount;
        Log.d("rStartDateMemnedd"," - "+previousCount+" -- "+lastCount );

        int newArrayCount = dataArray.length();
        // When the month has more than 30 days left, the count is capped at 30. March data with 31
        // entries and index 0 gives lastCount −1, so entries 0 to 29 are taken and none from
        // April. Index 1 gives entries 1 to 30 and lastCount 0.
        if (lastCount<0){
            newArrayCount=30;
        }

        for (int i = rStartDate; i < newArrayCount; i++) {
                try {
                    newRamadanArray.put(dataArray.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

        getRamadanTime6Auto(lastCount);

    }

    public void ramadanTimeJsonArray6Auto(JSONArray dataArray ,int lastCount){
        // A zero or negative lastCount skips the loop, so only the first month's days are kept.
        for (int i = 0; i < lastCount; i++) {
                try {
                    newRamadanArray.put(dataArray.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

        // Reached only after both months were read, so the saved array and start date change
        // together.
        sharePreSetting();

    }


    public void getRamadanTime() {
        try {
            // A stored string that is not a JSON array is logged, and the list stays empty.
            JSONArray jsonArray = new JSONArray(ramdanStringArray);
            Log.d("ramdanStringArray", "ramdanStringArray -> "+ramdanStringArray);
            Log.d("ramdanStringArray", "jsonArray -> "+jsonArray);

            // Only the exact value "24" selects the 24-hour converters; null or any other value
            // uses the 12-hour ones.
            if(time24or12!=null) {
                if (time24or12.equals("24"))
                    salatTimeJsonArray24(jsonArray);
                else
                    salatTimeJsonArray(jsonArray);
            }else {
                salatTimeJsonArray(jsonArray);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }


    /**
     * Builds one row per day with 12-hour times, marks today's row, then refreshes the list and
     * scrolls to it. Rows are appended, so itemLis must start empty for the numbering to match.
     */
    public void salatTimeJsonArray(JSONArray dataArray){
        Log.d("showMember", "length -> " + dataArray.length());
        Log.d("showMember", "data -> " + dataArray.toString());

        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject object = null;
            JSONObject main = null;
            JSONObject date = null;
            JSONObject gregorian = null;
            try {
                JSONObject indN = dataArray.getJSONObject(i);
                object = indN.getJSONObject("timings");
                date = indN.getJSONObject("date");
                // Only checks that "meta" exists; a missing "meta" raises the same JSONException
                // as the other keys.
                indN.getJSONObject("meta");
                main = date.getJSONObject("hijri");
                gregorian = date.getJSONObject("gregorian");


            } catch (JSONException e) {
                // After a failure the objects not yet read stay null and are still passed to
                // CheckData below; the row is added anyway.
                e.printStackTrace();
            }

            RamadanTimeModel itemData = new RamadanTimeModel();

            // Sheri is built from Fajr with sheriInt as the offset, and Iftar from Maghrib with
            // ifterInt, using the Sub and Add converters.
            itemData.setSheri(checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Fajr", object),sheriInt));
            itemData.setFajr(checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Fajr", object)));
            itemData.setSunrise(checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunrise", object)));
            itemData.setDhuhr(checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Dhuhr", object)));
            itemData.setAsr(checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Asr", object)));
            itemData.setSunset(checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunset", object)));
            itemData.setMaghrib(checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Maghrib", object)));
            itemData.setIftar(checkData.timeConvertIn24to12hAdd(checkData.jsonCheckDataNullReturn("Maghrib", object),ifterInt));
            itemData.setIsha(checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Isha", object)));

            itemData.setReadable_date(checkData.jsonCheckDataNullReturn("readable", date));
            itemData.setHijri_date(checkData.jsonCheckDataNullReturn("date", main));
            itemData.setGregorian_date(checkData.jsonCheckDataNullReturn("date", gregorian));
            checkData.jsonCheckDataNullReturn("date", gregorian);

            // Today's row is found by matching the gregorian date to todayDate in "dd-MM-yyyy". If
            // several match, the last one sets rPosition.
            if(checkData.jsonCheckDataNullReturn("date", gregorian).equals(todayDate)){
                rPosition=i;
                // The day number is the array position plus one, whether or not the row is today;
                // type 1 marks today for the adapter.
                itemData.setRamadanNumber((i+1)+" "+ramadanL);
                itemData.setType(1);
            }else {
                itemData.setType(0);
                itemData.setRamadanNumber((i+1)+" "+ramadanL);
            }
            itemLis.add(itemData);

        }
        adapter.notifyDataSetChanged();
        reViewM.smoothScrollToPosition(rPosition);
    }

    /**
     * Same as salatTimeJsonArray, but uses the 24-hour converters for every time.
     */
    public void salatTimeJsonArray24(JSONArray dataArray){
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject object = null;
            JSONObject main = null;
            JSONObject date = null;
            JSONObject gregorian = null;
            try {
                JSONObject indN = dataArray.getJSONObject(i);
                object = indN.getJSONObject("timings");
                date = indN.getJSONObject("date");
                indN.getJSONObject("meta");
                main = date.getJSONObject("hijri");
                gregorian = date.getJSONObject("gregorian");


            } catch (JSONException e) {
                e.printStackTrace();
            }

            RamadanTimeModel itemData = new RamadanTimeModel();

            itemData.setSheri(checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Fajr", object),sheriInt));
            itemData.setFajr(checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Fajr", object)));
            itemData.setSunrise(checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunrise", object)));
            itemData.setDhuhr(checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Dhuhr", object)));
            itemData.setAsr(checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Asr", object)));
            itemData.setSunset(checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunset", object)));
            itemData.setMaghrib(checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Maghrib", object)));
            itemData.setIftar(checkData.timeConvertIn24Add(checkData.jsonCheckDataNullReturn("Maghrib", object),ifterInt));
            itemData.setIsha(checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Isha", object)));

            itemData.setReadable_date(checkData.jsonCheckDataNullReturn("readable", date));
            itemData.setHijri_date(checkData.jsonCheckDataNullReturn("date", main));
            itemData.setGregorian_date(checkData.jsonCheckDataNullReturn("date", gregorian));
            if(checkData.jsonCheckDataNullReturn("date", gregorian).equals(todayDate)){
                rPosition=i;
                itemData.setRamadanNumber((i+1)+" "+ramadanL);
                itemData.setType(1);
            }else {
                itemData.setType(0);
                itemData.setRamadanNumber((i+1)+" "+ramadanL);
            }
            itemLis.add(itemData);

        }

        adapter.notifyDataSetChanged();

        reViewM.smoothScrollToPosition(rPosition);
    }



    public void getMonthYear() {
        Calendar c = Calendar.getInstance();
        cDay=c.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so one is added; only cDay is passed on, to the adapter.
        cMonth=c.get(Calendar.MONTH)+1;
        cYear=c.get(Calendar.YEAR);
    }

    /**
     * Reloads every setting from preferences, including rStartDateStr. The radio handler calls it
     * again before rebuilding, to pick up the monthly objects for the new rStartMonth.
     */
    public void getSharePre() {
        shareAuthSetting=getActivity().getSharedPreferences("authToken",Context.MODE_PRIVATE);
        ramdanStringArray =shareAuthSetting.getString("ramadanJSArray",null);
        language =shareAuthSetting.getString("language",null);
        time24or12 =shareAuthSetting.getString("time24or12",null);
        country =shareAuthSetting.getString("country","xyz");
        topDate = shareAuthSetting.getString("topDate","on");
        rStartDateStr = shareAuthSetting.getString("rStartDate","2025-3-0");

        String ramdanMonth2= "2";
        String ramdanMonth3= "3";

        // A start in month 2 loads the February and March objects, and month 3 loads March and
        // April. The keys join month and year, e.g. "salatObject32025".
        if(rStartMonth.equals("2")){
            ramdanMonth2= "2";
            ramdanMonth3= "3";
        } else if (rStartMonth.equals("3")) {
            ramdanMonth2= "3";
            ramdanMonth3= "4";
        }

        salatObjectStr5 =shareAuthSetting.getString("salatObject"+ramdanMonth2+"2025",null);
        salatObjectStr6 =shareAuthSetting.getString("salatObject"+ramdanMonth3+"2025",null);
        String strSheri= shareAuthSetting.getString("strSheri", "null");
        String strIftar= shareAuthSetting.getString("strIftar", "0");

        Log.d("salatObjectStr","salatObjectStr - "+rStartDateStr);
        Log.d("ramadanJSArray","ramadanJSArray -> "+ramdanStringArray);
        // The string "null" means no offsets were saved yet. The values are then picked from the
        // country and saved, so later calls read them back, e.g. Bangladesh stores Sheri "19" and
        // Iftar "3".
        if(strSheri.equals("null")){
            if(country.equals("Bangladesh")) {
                ifterInt=3;
                sheriInt=19;
                sharePreSettingIfter(sheriInt+"", ifterInt+"");
            } else if(country.equals("India")) {
                ifterInt=0;
                sheriInt=16;
                sharePreSettingIfter(sheriInt+"", ifterInt+"");
            } else if(country.equals("France")) {
                ifterInt=0;
                sheriInt=25;
                sharePreSettingIfter(sheriInt+"", ifterInt+"");
            } else if(country.equals("Italy")) {
                ifterInt=0;
                sheriInt=19;
                sharePreSettingIfter(sheriInt+"", ifterInt+"");
            } else if(country.equals("Germany")) {
                ifterInt=0;
                sheriInt=29;
                sharePreSettingIfter(sheriInt+"", ifterInt+"");
            } else if(country.equals("Russian Federation")) {
                ifterInt=1;
                sheriInt=10;
                sharePreSettingIfter(sheriInt+"", ifterInt+"");
            } else if(country.equals("Egypt")) {
                ifterInt=0;
                sheriInt=23;
                sharePreSettingIfter(sheriInt+"", ifterInt+"");
            } else if(country.equals("United Kingdom")) {
                ifterInt=1;
                sheriInt=10;
                sharePreSettingIfter(sheriInt+"", ifterInt+"");
            } else if(country.equals("Australia")) {
                ifterInt=0;
                sheriInt=13;
                sharePreSettingIfter(sheriInt+"", ifterInt+"");
            } else if(country.equals("United States")) {
                ifterInt=0;
                sheriInt=10;
                sharePreSettingIfter(sheriInt+"", ifterInt+"");
            } else if(country.equals("Philippines")) {
                ifterInt=0;
                sheriInt=10;
                sharePreSettingIfter(sheriInt+"", ifterInt+"");
            } else if(!country.equals("xyz")) {
                ifterInt=0;
                sheriInt=10;
                sharePreSettingIfter(sheriInt+"", ifterInt+"");
            }
        }else {
            sheriInt=Integer.valueOf(strSheri.equals("null")?"10":strSheri);
            // Stored values are parsed as integers; a non-numeric string would throw
            // NumberFormatException from here.
            ifterInt=Integer.valueOf(strIftar);
        }
    }

    /**
     * Stores both offsets as strings, with an empty value saved as "0". commit writes
     * synchronously before returning.
     */
    public void sharePreSettingIfter(String strSheri, String strIftar) {
        if(strSheri.equals("")||strIftar==null)
            strSheri="0";
        if(strIftar.equals("")||strIftar==null)
            strIftar="0";

        shareAuthSetting=getActivity().getSharedPreferences("authToken",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString("strSheri", strSheri);
        editor.putString("strIftar", strIftar);
        editor.commit();
    }

    /**
     * Saves the rebuilt array and the start date, e.g. "2025-3-0" for March index 0. It then
     * starts MainActivity and finishes this activity, so the new data is read on the next load.
     */
    public void sharePreSetting() {
        String ramdanMonth= "2";
        if(rStartMonth.equals("2")) {
            ramdanMonth = "2";
        } else if (rStartMonth.equals("3")) {
            ramdanMonth = "3";
        }

        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =shareAuthSetting.edit();
        // newRamadanArray holds whatever was appended since this fragment was created.
        editor.putString("ramadanJSArray",newRamadanArray.toString());
        editor.putString("rStartDate","2025-"+ramdanMonth+"-"+rStartDate);
        editor.commit();

        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    public void sharePreSetting2() {
        shareAuthSetting=getActivity().getSharedPreferences("authToken",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=shareAuthSetting.edit();
        editor.putString("topDate","off");
        editor.commit();
    }

    /**
     * Returns the first two characters, or the whole string when shorter: "28 Feb" gives "28", "7"
     * gives "7".
     */
    public String firstTwo(String yourString) {
        if (yourString.length() >= 2) {
            return yourString.substring(0, 2);
        } else {
            return yourString;
        }
    }

}
