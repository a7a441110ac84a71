/*
 * Builds the home screen fragment. It reads the user's stored settings and the cached month of
 * prayer times from the "authToken" preferences, picks today's and tomorrow's entries from that
 * JSON, and fills the date, prayer, Sheri and Iftar labels. Repeating countdown loops on one
 * shared Handler redraw three things every 30 seconds until onDestroyView removes them: the
 * countdown to the start date, the Sheri and Iftar time left, and the highlighted current prayer.
 * Taps on the feature cards go to the host activity as numbers, through the callback interfaces
 * bound in onAttach. onCreateView depends on order: getSharePre() must fill rStartDate, language
 * and the offsets, and getMonthYear() must fill cDay before the cached month is looked up and
 * indexed.
 */
package com.talnovel.ramadan.RamdanPager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.talnovel.ramadan.Adapter.home.PagerAdapterHomeCommunity;
import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.Community.CommunityActivity;
import com.talnovel.ramadan.Profile.ProfileActivity;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Settings;
import com.talnovel.ramadan.Util.GoogleLoginUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity has to implement all ten SendMessage interfaces declared at the end of this
 * class, because onAttach casts it to each one and fails otherwise.
 */
public class home_pager extends Fragment {
    private GoogleLoginUtil googleLoginUtil;

    /**
     * Labels for the feature cards and headers; the card labels get their localized text in
     * onCreateView.
     */
    private TextView qubla_txt, alarm_txt, allha_name_txt, quran_txt, tasbi_txt, quran_surah_txt, ramadan_time_txt, prayer_time_txt, wallpaper_txt, text_month, topHead;
    /**
     * Views for the date, Sheri and Iftar panel and the five prayer cells. For each prayer, the
     * plain field shows its time, the "2" field its name and the "C" field its remaining time.
     */
    TextView text_city, text_ramadan_left, text_date, text_Fajr, text_Dhuhr, text_Asr, text_Maghrib, text_Isha, text_hijri, weekName, weekNamehijri, ramadanDate, ramadanDate1, ifterTime, ifterCount,
            sheriTiem, sheriCount, sheriTiemTo, ifterTiemTo, ramdanNo, text_Fajr2, text_Dhuhr2, text_Asr2, text_Maghrib2, text_Isha2, text_FajrC, text_DhuhrC, text_AsrC, text_MaghribC, text_IshaC;
    /**
     * countDownSalat swaps the backgrounds of the five prayer cell containers, and countDownStart
     * shows or hides ramadanLay and coundownLay.
     */
    LinearLayout ramadanLay, coundownLay, fajorLay,dhuhrLay, asrLay, maghribLay, ishaLay;
    ViewPager2 viewPager2;
    CheckData checkData;
    SendMessageKye SM;
    SendMessagePrayer SMPrayer;
    SendMessageAlarm SMAlarm;
    SendMessageDua SMDua;
    SendMessageCompass SMCompass;
    SendMessageTasbi SMTasbi;
    SendMessageName SMName;
    SendMessageQuran SMQuran;
    SendMessageSettings SMSettings;
    SendMessageWallpaper SMWallpaper;

    SharedPreferences shareAuthSetting;
    private Handler handler;
    private Runnable runnable;
    String rStartDate = "";
    /**
     * salatObjectStr holds the cached month JSON and becomes null when getSharePre(month, year)
     * finds no entry for the current month, which sends the user to Settings. time24or12 equal to
     * "12" makes the countdowns parse times with an AM/PM marker, and only "24" makes getSalatTime
     * use the 24-hour converters.
     */
    String language, country, city, salatObjectStr = "", time24or12;
    /**
     * Offsets passed to CheckData when deriving Sheri from Fajr and Iftar from Maghrib. These
     * starting values stay in use only when no offset is stored and the country is still the "xyz"
     * default.
     */
    int ifterInt = 1, sheriInt = 10;
    /**
     * Time strings in the format chosen by time24or12. The salatTimeJsonArray methods fill them,
     * and every countdown tick parses them again together with today's date; until they are
     * filled, each tick's parse fails and is only printed.
     */
    String Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha, Sheri, SheriNext, Ifter, IfterNext;
    String DateHijri, currentDay, currentDayHijri, readable, errorOrNot, ratingFlug = "", AdsPro = "";
    String RamadanTime, SalatTime, AlarmName, Surat;

    /**
     * End of each prayer's highlight window, derived in salatTimeJsonArray through CheckData: Fajr
     * ends at Sunrise less 10, Dhuhr at Asr less 20, Asr at Maghrib less 20 and Maghrib at Maghrib
     * plus 20. IshaWakt is set inside countDownSalat instead.
     */
    String IshaWakt = "", MaghribWakt = "", AsrWakt = "", FajorWakt = "", DohorWakt = "";

    /**
     * Today's date from getMonthYear, with the month counted from 1; cDay - 1 indexes today's
     * entry in the cached array and cDay indexes tomorrow's.
     */
    int cDay, cMonth, cYear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view and the framework
        // adds it to the container.
        View hView = inflater.inflate(R.layout.home_activity, container, false);

        // txtDay and txtHour are declared further down. countDownStart reuses them for different
        // units depending on how far away the start date is.
        txtDay = hView.findViewById(R.id.text_day);
        txtHour = hView.findViewById(R.id.text_hour);
        topHead = hView.findViewById(R.id.topHead);
        text_city = hView.findViewById(R.id.text_city);

        // Kept in a field because the login dialog starts sign-in with it and onActivityResult
        // hands the result back to it.
        googleLoginUtil = new GoogleLoginUtil(requireActivity());
        text_ramadan_left = hView.findViewById(R.id.text_ramadan_left);

        ramadan_time_txt = hView.findViewById(R.id.ramadan_time_txt);
        prayer_time_txt = hView.findViewById(R.id.prayer_time_txt);
        alarm_txt = hView.findViewById(R.id.alarm_txt);
        quran_surah_txt = hView.findViewById(R.id.quran_surah_txt);
        qubla_txt = hView.findViewById(R.id.qubla_txt);
        tasbi_txt = hView.findViewById(R.id.tasbi_txt);
        allha_name_txt = hView.findViewById(R.id.allha_name_txt);
        quran_txt = hView.findViewById(R.id.quran_txt);


        LinearLayout ramadan = hView.findViewById(R.id.ramadan);
        LinearLayout prayer = hView.findViewById(R.id.prayertime);
        LinearLayout alarm = hView.findViewById(R.id.Alarm);
        LinearLayout dua = hView.findViewById(R.id.dua);
        LinearLayout compass = hView.findViewById(R.id.compass);
        LinearLayout tasbi = hView.findViewById(R.id.tasbi);
        LinearLayout name99 = hView.findViewById(R.id.name99);
        LinearLayout liveWallpaper = hView.findViewById(R.id.liveWallpaper);
        LinearLayout clockWallpaper = hView.findViewById(R.id.clockWallpaper);
        LinearLayout quaran = hView.findViewById(R.id.quaran);
        LinearLayout setting = hView.findViewById(R.id.settings);
        LinearLayout profileCard = hView.findViewById(R.id.profileCard);
        LinearLayout communityCard = hView.findViewById(R.id.communityCard);

        fajorLay = hView.findViewById(R.id.fajorLay);
        dhuhrLay = hView.findViewById(R.id.dhuhrLay);
        asrLay = hView.findViewById(R.id.asrLay);
        maghribLay = hView.findViewById(R.id.maghribLay);
        ishaLay = hView.findViewById(R.id.ishaLay);
        ramadanLay = hView.findViewById(R.id.ramadanLay);
        coundownLay = hView.findViewById(R.id.coundownLay);


        text_date = hView.findViewById(R.id.text_date);
        text_Fajr = hView.findViewById(R.id.text_Fajr);
        text_Dhuhr = hView.findViewById(R.id.text_Dhuhr);
        text_Asr = hView.findViewById(R.id.text_Asr);
        text_Maghrib = hView.findViewById(R.id.text_Maghrib);
        text_Isha = hView.findViewById(R.id.text_Isha);

        text_Fajr2 = hView.findViewById(R.id.text_Fajr2);
        text_Dhuhr2 = hView.findViewById(R.id.text_Dhuhr2);
        text_Asr2 = hView.findViewById(R.id.text_Asr2);
        text_Maghrib2 = hView.findViewById(R.id.text_Maghrib2);
        text_Isha2 = hView.findViewById(R.id.text_Isha2);

        // The "C" views receive the remaining-time text and the highlight colors in
        // countDownSalat.
        text_FajrC = hView.findViewById(R.id.text_FajrC);
        text_DhuhrC = hView.findViewById(R.id.text_DhuhrC);
        text_AsrC = hView.findViewById(R.id.text_AsrC);
        text_MaghribC = hView.findViewById(R.id.text_MaghribC);
        text_IshaC = hView.findViewById(R.id.text_IshaC);

        text_hijri = hView.findViewById(R.id.text_hijri);
        weekName = hView.findViewById(R.id.weekName);
        weekNamehijri = hView.findViewById(R.id.weekNamehijri);
        ramadanDate = hView.findViewById(R.id.ramadanDate);
        ramadanDate1 = hView.findViewById(R.id.ramadanDate1);
        ifterTime = hView.findViewById(R.id.ifterTime);
        ifterCount = hView.findViewById(R.id.ifterCount);
        sheriTiem = hView.findViewById(R.id.sheriTiem);
        sheriCount = hView.findViewById(R.id.sheriCount);
        sheriTiemTo = hView.findViewById(R.id.sheriTiemTo);
        ifterTiemTo = hView.findViewById(R.id.ifterTiemTo);
        ramdanNo = hView.findViewById(R.id.ramdanNo);

        TabLayout tabLayout = hView.findViewById(R.id.tab_layout_home_community);
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        // The height is scaled by screen density, so 3 becomes 3 pixels at density 1.0 and 9
        // pixels at density 3.0.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#561CA9")); // Selected tab line color
        tabLayout.setSelectedTabIndicatorHeight((int) ( 3 * getResources().getDisplayMetrics().density)); // Line thickness
        tabLayout.setTabTextColors(Color.parseColor("#6030A5"), Color.parseColor("#561CA9")); // Text color
        viewPager2 = hView.findViewById(R.id.pagerHomeCommunity);
        PagerAdapterHomeCommunity adapter = new PagerAdapterHomeCommunity(requireActivity());
        viewPager2.setAdapter(adapter);

        // Link TabLayout with ViewPager2
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            // Position 0 is titled "Post" and every other position "Communities";
            // PagerAdapterHomeCommunity's item count decides how many positions exist.
            if (position == 0) {
                tab.setText("Post");
            } else {
                tab.setText("Communities");
            }
        }).attach();

        // CheckData supplies the ad, language and time conversion helpers used below and in the
        // salat parsing, so it is created before any of them.
        checkData = new CheckData();
        // Must run before the lines below, which use the AdsPro, language, rStartDate and city
        // values read here.
        getSharePre();

        // Ads are requested unless the stored AdsPro value ends with "true", so the default
        // "false" shows them.
        if (!AdsPro.endsWith("true")) {
            checkData.adsShowIndr(getActivity(), "false", 0);
        }

        // Localized labels for the stored language; every lookup below gives an English fallback
        // for keys the bundle lacks.
        Bundle bundle = checkData.getLanguage(language);

        // rStartDate is stored as year-month-day without padding, such as the default "2025-2-27".
        // Only its month and day parts are used: the year is fixed at 2025 and the day is moved
        // forward by one, so the default gives "2025-2-28", shown as "28 Feb 2025". A day past the
        // month's end rolls into the next month, because SimpleDateFormat parses leniently by
        // default. RamadanNo, countDownStart and monthsBetweenDates rebuild the same date this
        // way.
        String[] parts = rStartDate.split("-");
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = inputFormat.parse("2025" + "-" + parts[1] + "-" + (Integer.valueOf(parts[2]) + 1));
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            String formattedDate = outputFormat.format(date.getTime());

            // Three lines: the localized Ramadan title with 2025, the formatted start date, and
            // the localized "left" word.
            str_ramadan_left = bundle.getString("ramadan", "Ramadan") + " 2025" + "\n" +
                    formattedDate + "\n" +
                    bundle.getString("dayLeft", "Left");
            text_ramadan_left.setText(str_ramadan_left);
        } catch (ParseException e) {
            // An unparsable date stops view creation here with a RuntimeException. A stored value
            // with fewer than three dash-separated parts instead throws an index exception, which
            // this catch does not handle.
            throw new RuntimeException(e);
        }
        ramadan_time_txt.setText(bundle.getString("RamadanTime", "Ramadan Time"));
        prayer_time_txt.setText(bundle.getString("SalatTime", "Salat Time"));
        alarm_txt.setText(bundle.getString("AlarmName", "Alarm"));
        quran_surah_txt.setText(bundle.getString("Surat", "Quran Surah"));
        qubla_txt.setText(bundle.getString("compass", "Qibla"));
        tasbi_txt.setText(bundle.getString("tasbi", "Tasbi"));
        allha_name_txt.setText(bundle.getString("nameallaha", "99 Names of Allaha"));
        quran_txt.setText(bundle.getString("quran", "All-Quran"));

        // The second view of each prayer cell holds its localized name; the Dhuhr label is read
        // under the key "Zhuhr".
        text_Fajr2.setText(bundle.getString("Fajr", "Fajr"));
        text_Dhuhr2.setText(bundle.getString("Zhuhr", "Zhuhr"));
        text_Asr2.setText(bundle.getString("Asr", "Asr"));
        text_Maghrib2.setText(bundle.getString("Maghrib", "Maghrib"));
        text_Isha2.setText(bundle.getString("Isha", "Isha"));

        // city comes from getSharePre and defaults to an empty string.
        text_city.setText(city);


        if (ratingFlug.equals("false")) {
            topHead.setVisibility(View.GONE);
        } else {
            topHead.setVisibility(View.GONE);
        }

        // Fills cDay, cMonth and cYear. The next line builds the cache key from them without
        // padding, so March 2025 reads "salatObject32025".
        getMonthYear();
        getSharePre(String.valueOf(cMonth), String.valueOf(cYear));

        text_month = hView.findViewById(R.id.text_month);
        // Both views are used by countDownStart's first tick. That tick runs only after
        // onCreateView has returned, because it is posted to the handler.
        tvEventStart = hView.findViewById(R.id.tvEventStart);

        profileCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a signed-in Firebase user reaches the profile; anyone else gets a dialog
                // whose Login button starts Google sign-in through googleLoginUtil.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {
                    startActivity (new Intent(getContext(), ProfileActivity.class));
                } else {
                    // The dialog's Cancel button has no listener and only closes it.
                    new AlertDialog.Builder(getContext())
                    .setTitle("Login")
                    .setMessage("You are not a logged in user,login first!!")
                    .setPositiveButton("Login", (dialogInterface, i) -> {
                        // The sign-in result comes back through onActivityResult, which forwards
                        // it to the same googleLoginUtil.
                        googleLoginUtil.signInIntent();
                        dialogInterface.dismiss();
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
                }
            }
        });

        communityCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the community screen with no sign-in check, unlike the profile card.
                startActivity (new Intent(getContext(), CommunityActivity.class));
            }
        });

        ramadan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each feature card below only passes a fixed number to its host callback; the
                // host activity's implementation decides what happens next.
                SM.sendDataKye(1);
            }
        });
        prayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SMPrayer.sendDataPrayer(2);
            }
        });
        alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SMAlarm.sendDataAlarm(4);
            }
        });
        dua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SMDua.sendDataDua(3);
            }
        });
        compass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SMCompass.sendDataCompass(5);

            }
        });
        tasbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SMTasbi.sendDataTasbi(6);
            }
        });
        name99.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SMName.sendDataName(7);
            }
        });
        quaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SMQuran.sendDataQuran(8);
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The settings and live wallpaper cards both pass 9, but through different
                // callbacks, so the host tells them apart by the interface called.
                SMSettings.sendDataSettings(9);

            }
        });
        liveWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SMWallpaper.sendDataWallpaper(9);

            }
        });
        clockWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The two wallpaper cards share one callback and differ only in the number: 9 for
                // the live card and 10 for the clock card.
                SMWallpaper.sendDataWallpaper(10);

            }
        });


        // Both panels start visible; countDownStart's first tick hides the countdown panel once
        // the start date has passed.
        ramadanLay.setVisibility(View.VISIBLE);
        coundownLay.setVisibility(View.VISIBLE);

        // These loops are posted before getSalatTime fills Sheri and Ifter. Their first ticks run
        // after onCreateView returns, and by then the values are set if the month is cached.
        // countDownSalat is started separately, from the salat parsing methods, and RamadanNo runs
        // once per view without repeating.
        countDownStart();
        countDownStartRamadanSheri();
        countDownStartRamadanIftar();
        RamadanNo();

        // With no cached month for the current month and year, the user is sent to Settings, the
        // newUser flag is saved and the host activity is finished. This method still goes on to
        // return the view.
        if (salatObjectStr == null) {

            startActivity(new Intent(getContext(), Settings.class));
            sharePreSettingNew();
            getActivity().finish();

        } else {
            getSalatTime();
        }

        // errorOrNot defaults to "true", so the server check runs only when the stored value is
        // exactly "false".
        if (errorOrNot.equals("false")) {
            checkSalatServer();
        }

        return hView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is forwarded to googleLoginUtil; other results are left to the
        // superclass.
        if (requestCode == 100) {
            googleLoginUtil.activityResult(data);
        }
    }

    private TextView txtDay, txtHour;
    String str_ramadan_left = "";

    /**
     * Works out which day of Ramadan today is: the whole days elapsed since local midnight of the
     * start date, plus one. With a start of 28 Feb 2025 and a current time of 2 Mar 2025 10:00, 2
     * days 10 hours have elapsed, which floors to 2 and becomes "03 Ramadan". Before the start
     * date nothing changes, and past day 30 the label is hidden.
     */
    public void RamadanNo() {


        String[] parts = rStartDate.split("-");
        Log.d("days113", "" + parts[1]);
        Log.d("days113", "" + parts[2]);

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = inputFormat.parse("2025" + "-" + parts[1] + "-" + (Integer.valueOf(parts[2]) + 1));

            Date currentDate = new Date();
            Log.d("days113", "" + date);

            if (currentDate.after(date)) {

                long diffInMillis = currentDate.getTime() - date.getTime();
                // 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int, so the product does not
                // overflow before the long division.
                long days = diffInMillis / (24 * 60 * 60 * 1000);
                Log.d("days11", "" + diffInMillis);

                days = days + 1;

                if (days > 30) {
                    ramdanNo.setVisibility(View.GONE);
                } else {
                    ramdanNo.setText(String.format("%02d", days) + " " + "Ramadan");
                }

            }

        } catch (Exception e) {
            // Any failure, including a malformed rStartDate, is only printed, and ramdanNo keeps
            // whatever it showed before.
            e.printStackTrace();
        }
    }

    /**
     * Drives the countdown to the start date. Once that date has passed, the countdown panel is
     * hidden and tvEventStart shows a message. Before it, the gap is split into days, hours and
     * minutes, each unit taken and then subtracted before the next; 3 days 5 hours 20 minutes left
     * gives days 3, hours 5 and minutes 20.
     */
    public void countDownStart() {

        Log.d("StartDate: ", rStartDate);
        String[] parts = rStartDate.split("-");
        Log.d("StartDate: ", "2025" + "-" + parts[1] + "-" + (Integer.valueOf(parts[2]) + 1));

        // Every countdown loop posts through the one handler, made on the main thread, so
        // onDestroyView removes them all. runnable only holds the last loop started.
        if (handler == null) handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                // Rescheduling before the body means an exception later in the tick is caught and
                // printed while the loop keeps going every 30 seconds.
                handler.postDelayed(this, 30000);
                try {

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String[] parts = rStartDate.split("-");
                    // Start and end are the same parsed date, so the panel switches exactly at
                    // local midnight of the start date.
                    Date EventStartDate = simpleDateFormat.parse("2025" + "-" + parts[1] + "-" + (Integer.valueOf(parts[2]) + 1));
                    Date EventEndDate = simpleDateFormat.parse("2025" + "-" + parts[1] + "-" + (Integer.valueOf(parts[2]) + 1));
                    // Current time in milliseconds; the parsed dates use the device's default time
                    // zone, so the comparison is between the same local instants.
                    Date currentDate = new Date();
                    if (currentDate.after(EventEndDate)) {
                        ramadanLay.setVisibility(View.VISIBLE);
                        coundownLay.setVisibility(View.GONE);
                        tvEventStart.setVisibility(View.VISIBLE);
                        tvEventStart.setText("The event started!");
                        //now event started
                    } else {

                        // Remaining milliseconds until the start; positive on this branch because
                        // the current time is not after the date.
                        long difference = EventStartDate.getTime() - currentDate.getTime();
                        long days = difference / (24 * 60 * 60 * 1000);
                        long daysInMilli = days * (24 * 60 * 60 * 1000);
                        long difference_In_Hours = difference - daysInMilli;

                        long hours = difference_In_Hours / (60 * 60 * 1000);
                        long hoursInMilli = hours * (60 * 60 * 1000);
                        long difference_In_Minutes = difference - daysInMilli - hoursInMilli;

                        long minutes = difference_In_Minutes / (60 * 1000);
                        long minutesInMilli = minutes * (60 * 1000);

                        long difference_In_seconds = difference - daysInMilli - hoursInMilli - minutesInMilli;

                        long seconds = difference_In_seconds / 1000;
                        // When under one calendar month and under one hour remain, the countdown
                        // panel is hidden without the started message.
                        if (monthsBetweenDates() - 1 <= 0 && days <= 0 && hours <= 0) {
                            ramadanLay.setVisibility(View.VISIBLE);
                            coundownLay.setVisibility(View.GONE);

                            //now event started
                        } else {

                            ramadanLay.setVisibility(View.VISIBLE);
                            coundownLay.setVisibility(View.VISIBLE);

                            // Within the last month, the three labels shift down one unit: txtDay
                            // shows hours, txtHour minutes and text_month days. So 12 days 4 hours
                            // 30 minutes reads "04 Hour", "30 Min" and "12 Days".
                            if (monthsBetweenDates() - 1 <= 0) {

                                txtDay.setText(String.format("%02d", hours) + "\nHour");
                                txtHour.setText(String.format("%02d", minutes) + "\nMin");
                                text_month.setText(String.format("%02d", days) + "\nDays");

                            } else {

                                Log.d("StartDate1: ", "" + (Integer.valueOf(rStartDate.substring(rStartDate.length() - 2)) + 1));

                                // The whole days left beyond 30 days per remaining month.
                                // For example, 1 extra month and 45 days left gives 45 - 30 = 15.
                                long dayss = days - (monthsBetweenDates() - 1) * 30;
                                txtDay.setText(String.format("%02d", dayss) + "\nDays");
                                txtHour.setText(String.format("%02d", hours) + "\nHour");
                                // Further out, text_month shows the whole months from
                                // monthsBetweenDates less one, txtDay the leftover days and
                                // txtHour the hours.
                                text_month.setText(String.format("%02d", monthsBetweenDates() - 1) + "\nMonth");

                            }

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The first tick runs almost at once and later ticks every 30 seconds, so the labels can
        // lag the clock by up to half a minute.
        handler.postDelayed(runnable, 1);
    }

    /**
     * Shows the time left until Sheri. Before today's Sheri it counts down to it; between Sheri
     * and Iftar it shows zero time for today; after Iftar it counts down to tomorrow's SheriNext.
     */
    public void countDownStartRamadanSheri() {
        if (handler == null) handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                handler.postDelayed(this, 30000);
                try {
                    String dateFormat12or24 = "yyyy-MM-dd hh:mm";
                    // "12" selects the pattern with the AM/PM marker, matching the 12-hour strings
                    // from salatTimeJsonArray; any other value uses the 24-hour pattern.
                    if (time24or12.equals("12")) {
                        dateFormat12or24 = "yyyy-MM-dd hh:mm aa";
                    } else {
                        dateFormat12or24 = "yyyy-MM-dd HH:mm";
                    }
                    //HH converts hour in 24 hours format (0-23), hh is for 12 hours format
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat12or24);

                    final Calendar c = Calendar.getInstance();
                    // on below line we are getting our day, month and year.
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH) + 1;
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    // Month and day are not zero-padded, as in "2025-3-5 04:30 AM".
                    // SimpleDateFormat still parses them, because numeric fields separated by
                    // dashes accept fewer digits than the pattern letters.
                    Date EventStartDate = simpleDateFormat.parse(mYear + "-" + mMonth + "-" + mDay + " " + Sheri);
                    Date currentDate = new Date();
                    Date EventEndDate = simpleDateFormat.parse(mYear + "-" + mMonth + "-" + mDay + " " + Ifter);

                    if (currentDate.after(EventStartDate)) {
                        if (currentDate.after(EventEndDate)) {
                            // after iftar, count down to tomorrow's sehri
                            Date NextSheriDate = simpleDateFormat.parse(mYear + "-" + mMonth + "-" + (mDay + 1) + " " + SheriNext);

                            long difference = NextSheriDate.getTime() - currentDate.getTime();
                            long days = difference / (24 * 60 * 60 * 1000);
                            long daysInMilli = days * (24 * 60 * 60 * 1000);
                            long difference_In_Hours = difference - daysInMilli;

                            long hours = difference_In_Hours / (60 * 60 * 1000);
                            long hoursInMilli = hours * (60 * 60 * 1000);
                            long difference_In_Minutes = difference - daysInMilli - hoursInMilli;

                            long minutes = difference_In_Minutes / (60 * 1000);
                            long minutesInMilli = minutes * (60 * 1000);

                            long difference_In_seconds = difference - daysInMilli - hoursInMilli - minutesInMilli;

                            long seconds = difference_In_seconds / 1000;

                            // Only hours and minutes are shown, without padding, as in "7h : 5m
                            // left"; any whole days in the gap are not displayed.
                            sheriCount.setText(
                                    +hours + "h : " + minutes + "m left");
                            sheriTiemTo.setText("Tomorrow");
                            sheriTiem.setText(SheriNext);
                        } else {
                            // Between today's Sheri and Iftar, the Sheri count stays at zero and
                            // shows today's time.
                            sheriCount.setText("0h : 0m left");
                            sheriTiemTo.setText("Today");
                            sheriTiem.setText(Sheri);
                        }

                    } else {
                        // Before today's Sheri, the gap to it is split with the same days, then
                        // hours, then minutes steps.
                        long difference = EventStartDate.getTime() - currentDate.getTime();
                        long days = difference / (24 * 60 * 60 * 1000);
                        long daysInMilli = days * (24 * 60 * 60 * 1000);
                        long difference_In_Hours = difference - daysInMilli;

                        long hours = difference_In_Hours / (60 * 60 * 1000);
                        long hoursInMilli = hours * (60 * 60 * 1000);
                        long difference_In_Minutes = difference - daysInMilli - hoursInMilli;

                        long minutes = difference_In_Minutes / (60 * 1000);
                        long minutesInMilli = minutes * (60 * 1000);

                        long difference_In_seconds = difference - daysInMilli - hoursInMilli - minutesInMilli;

                        long seconds = difference_In_seconds / 1000;

                        sheriCount.setText(
                                +hours + "h : " + minutes + "m left");
                        sheriTiemTo.setText("Today");
                        sheriTiem.setText(Sheri);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The first tick runs after one second, then every 30 seconds on the shared handler.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Shows the time left until today's Iftar. Once it has passed, zero is shown with today's
     * Iftar time, and the loop does not move on to IfterNext.
     */
    public void countDownStartRamadanIftar() {
        if (handler == null) handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                handler.postDelayed(this, 30000);
                try {
                    String dateFormat12or24 = "yyyy-MM-dd hh:mm";
                    if (time24or12.equals("12")) {
                        dateFormat12or24 = "yyyy-MM-dd hh:mm aa";
                    } else {
                        dateFormat12or24 = "yyyy-MM-dd HH:mm";
                    }
                    //HH converts hour in 24 hours format (0-23), hh is for 12 hours format
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat12or24);

                    final Calendar c = Calendar.getInstance();
                    // on below line we are getting our day, month and year.
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH) + 1;
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    // Built from today's date and the Ifter string, in the same 12- or 24-hour
                    // pattern as countDownStartRamadanSheri.
                    Date EventEndDate = simpleDateFormat.parse(mYear + "-" + mMonth + "-" + mDay + " " + Ifter);
                    Date currentDate = new Date();
                    // After today's Iftar the count stays at zero until the date changes.
                    if (currentDate.after(EventEndDate)) {
                        ifterCount.setText(
                                +0 + "h : " + 0 + "m left");
                        ifterTiemTo.setText("Today");
                        ifterTime.setText(Ifter);
                    } else {
                        // Split the same way as the Sheri countdown, so 2 hours 15 minutes left
                        // reads "2h : 15m left".
                        long difference = EventEndDate.getTime() - currentDate.getTime();
                        long days = difference / (24 * 60 * 60 * 1000);
                        long daysInMilli = days * (24 * 60 * 60 * 1000);
                        long difference_In_Hours = difference - daysInMilli;

                        long hours = difference_In_Hours / (60 * 60 * 1000);
                        long hoursInMilli = hours * (60 * 60 * 1000);
                        long difference_In_Minutes = difference - daysInMilli - hoursInMilli;

                        long minutes = difference_In_Minutes / (60 * 1000);
                        long minutesInMilli = minutes * (60 * 1000);

                        long difference_In_seconds = difference - daysInMilli - hoursInMilli - minutesInMilli;

                        long seconds = difference_In_seconds / 1000;

                        ifterCount.setText(
                                +hours + "h : " + minutes + "m left");
                        ifterTiemTo.setText("Today");
                        ifterTime.setText(Ifter);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Highlights the prayer whose window holds the current time and shows the time left until that
     * window ends. Every other cell is reset to the FajrBgColor background, a gray count and black
     * names with "0h : 0m". salatTimeJsonArray and salatTimeJsonArray24 start it, so each call of
     * those methods adds another loop on the shared handler.
     */
    public void countDownSalat() {

        if (handler == null) handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                handler.postDelayed(this, 30000);
                try {
                    String dateFormat12or24 = "yyyy-MM-dd hh:mm";
                    if (time24or12.equals("12")) {
                        dateFormat12or24 = "yyyy-MM-dd hh:mm aa";
                        // IshaWakt is reset on every tick to the last minute of the day, made by
                        // the converter of the other times, so it parses with the same AM/PM marker.
                        IshaWakt = checkData.timeConvertIn24to12h("23:59");
                    } else {
                        dateFormat12or24 = "yyyy-MM-dd HH:mm";
                        // In 24-hour mode the Isha window ends at 23:59 of the same day, so after
                        // midnight Isha is not highlighted.
                        IshaWakt = "23:59";
                    }
                    //HH converts hour in 24 hours format (0-23), hh is for 12 hours format
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat12or24);

                    final Calendar c = Calendar.getInstance();
                    // on below line we are getting our day, month and year.
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH) + 1;
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    // Each window runs from a prayer's own time to its end string. The end times
                    // are parsed here and the start times just below, all on today's date.
                    Date FajorWaktDate = simpleDateFormat.parse(mYear + "-" + mMonth + "-" + mDay + " " + FajorWakt);
                    Date DohorWaktDate = simpleDateFormat.parse(mYear + "-" + mMonth + "-" + mDay + " " + DohorWakt);
                    Date AsrWaktDate = simpleDateFormat.parse(mYear + "-" + mMonth + "-" + mDay + " " + AsrWakt);
                    Date MaghribWaktDate = simpleDateFormat.parse(mYear + "-" + mMonth + "-" + mDay + " " + MaghribWakt);
                    Date IshaWaktDate = simpleDateFormat.parse(mYear + "-" + mMonth + "-" + mDay + " " + IshaWakt);

                    Date FajrDate = simpleDateFormat.parse(mYear + "-" + mMonth + "-" + mDay + " " + Fajr);
                    Date DhuhrDate = simpleDateFormat.parse(mYear + "-" + mMonth + "-" + mDay + " " + Dhuhr);
                    Date AsrDate = simpleDateFormat.parse(mYear + "-" + mMonth + "-" + mDay + " " + Asr);
                    Date MaghribDate = simpleDateFormat.parse(mYear + "-" + mMonth + "-" + mDay + " " + Maghrib);
                    Date IshaDate = simpleDateFormat.parse(mYear + "-" + mMonth + "-" + mDay + " " + Isha);
                    Date currentDate = new Date();
                    // highlight the prayer whose time window contains the current time
                    if (!currentDate.after(FajorWaktDate) && currentDate.getTime() >= FajrDate.getTime()) {
                        long difference = FajorWaktDate.getTime() - currentDate.getTime();
                        long days = difference / (24 * 60 * 60 * 1000);
                        long daysInMilli = days * (24 * 60 * 60 * 1000);
                        long difference_In_Hours = difference - daysInMilli;

                        long hours = difference_In_Hours / (60 * 60 * 1000);
                        long hoursInMilli = hours * (60 * 60 * 1000);
                        long difference_In_Minutes = difference - daysInMilli - hoursInMilli;

                        long minutes = difference_In_Minutes / (60 * 1000);
                        long minutesInMilli = minutes * (60 * 1000);

                        long difference_In_seconds = difference - daysInMilli - hoursInMilli - minutesInMilli;

                        long seconds = difference_In_seconds / 1000;

                        text_FajrC.setText(
                                +hours + "h : " + minutes + "m left");
                        // Colors for the selected cell. The four blocks after it reset every other
                        // cell, so only this cell is highlighted after the branch.
                        fajorLay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        text_FajrC.setTextColor(getResources().getColor(R.color.white));
                        text_Fajr.setTextColor(getResources().getColor(R.color.white));
                        text_Fajr2.setTextColor(getResources().getColor(R.color.white));
                        text_DhuhrC.setText("0h : 0m");
                        dhuhrLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_DhuhrC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Dhuhr.setTextColor(getResources().getColor(R.color.black));
                        text_Dhuhr2.setTextColor(getResources().getColor(R.color.black));
                        text_AsrC.setText("0h : 0m");
                        asrLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_AsrC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Asr.setTextColor(getResources().getColor(R.color.black));
                        text_Asr2.setTextColor(getResources().getColor(R.color.black));
                        text_MaghribC.setText("0h : 0m");
                        maghribLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_MaghribC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Maghrib.setTextColor(getResources().getColor(R.color.black));
                        text_Maghrib2.setTextColor(getResources().getColor(R.color.black));
                        text_IshaC.setText("0h : 0m");
                        ishaLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_IshaC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Isha.setTextColor(getResources().getColor(R.color.black));
                        text_Isha2.setTextColor(getResources().getColor(R.color.black));
                    } else if (!currentDate.after(DohorWaktDate) && currentDate.getTime() >= DhuhrDate.getTime()) {
                        long difference = DohorWaktDate.getTime() - currentDate.getTime();
                        long days = difference / (24 * 60 * 60 * 1000);
                        long daysInMilli = days * (24 * 60 * 60 * 1000);
                        long difference_In_Hours = difference - daysInMilli;

                        long hours = difference_In_Hours / (60 * 60 * 1000);
                        long hoursInMilli = hours * (60 * 60 * 1000);
                        long difference_In_Minutes = difference - daysInMilli - hoursInMilli;

                        long minutes = difference_In_Minutes / (60 * 1000);
                        long minutesInMilli = minutes * (60 * 1000);

                        long difference_In_seconds = difference - daysInMilli - hoursInMilli - minutesInMilli;

                        long seconds = difference_In_seconds / 1000;

                        text_DhuhrC.setText(
                                +hours + "h : " + minutes + "m left");
                        dhuhrLay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        text_DhuhrC.setTextColor(getResources().getColor(R.color.white));
                        text_Dhuhr.setTextColor(getResources().getColor(R.color.white));
                        text_Dhuhr2.setTextColor(getResources().getColor(R.color.white));
                        text_FajrC.setText("0h : 0m");
                        fajorLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_FajrC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Fajr.setTextColor(getResources().getColor(R.color.black));
                        text_Fajr2.setTextColor(getResources().getColor(R.color.black));
                        text_AsrC.setText("0h : 0m");
                        asrLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_AsrC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Asr.setTextColor(getResources().getColor(R.color.black));
                        text_Asr2.setTextColor(getResources().getColor(R.color.black));
                        text_MaghribC.setText("0h : 0m");
                        maghribLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_MaghribC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Maghrib.setTextColor(getResources().getColor(R.color.black));
                        text_Maghrib2.setTextColor(getResources().getColor(R.color.black));
                        text_IshaC.setText("0h : 0m");
                        ishaLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_IshaC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Isha.setTextColor(getResources().getColor(R.color.black));
                        text_Isha2.setTextColor(getResources().getColor(R.color.black));
                    } else if (!currentDate.after(AsrWaktDate) && currentDate.getTime() >= AsrDate.getTime()) {
                        long difference = AsrWaktDate.getTime() - currentDate.getTime();
                        long days = difference / (24 * 60 * 60 * 1000);
                        long daysInMilli = days * (24 * 60 * 60 * 1000);
                        long difference_In_Hours = difference - daysInMilli;

                        long hours = difference_In_Hours / (60 * 60 * 1000);
                        long hoursInMilli = hours * (60 * 60 * 1000);
                        long difference_In_Minutes = difference - daysInMilli - hoursInMilli;

                        long minutes = difference_In_Minutes / (60 * 1000);
                        long minutesInMilli = minutes * (60 * 1000);

                        long difference_In_seconds = difference - daysInMilli - hoursInMilli - minutesInMilli;

                        long seconds = difference_In_seconds / 1000;

                        text_AsrC.setText(
                                +hours + "h : " + minutes + "m left");
                        asrLay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        text_AsrC.setTextColor(getResources().getColor(R.color.white));
                        text_Asr.setTextColor(getResources().getColor(R.color.white));
                        text_Asr2.setTextColor(getResources().getColor(R.color.white));
                        text_FajrC.setText("0h : 0m");
                        fajorLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_FajrC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Fajr.setTextColor(getResources().getColor(R.color.black));
                        text_Fajr2.setTextColor(getResources().getColor(R.color.black));
                        text_DhuhrC.setText("0h : 0m");
                        dhuhrLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_DhuhrC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Dhuhr.setTextColor(getResources().getColor(R.color.black));
                        text_Dhuhr2.setTextColor(getResources().getColor(R.color.black));
                        text_MaghribC.setText("0h : 0m");
                        maghribLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_MaghribC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Maghrib.setTextColor(getResources().getColor(R.color.black));
                        text_Maghrib2.setTextColor(getResources().getColor(R.color.black));
                        text_IshaC.setText("0h : 0m");
                        ishaLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_IshaC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Isha.setTextColor(getResources().getColor(R.color.black));
                        text_Isha2.setTextColor(getResources().getColor(R.color.black));
                    } else if (!currentDate.after(MaghribWaktDate) && currentDate.getTime() >= MaghribDate.getTime()) {
                        long difference = MaghribWaktDate.getTime() - currentDate.getTime();
                        long days = difference / (24 * 60 * 60 * 1000);
                        long daysInMilli = days * (24 * 60 * 60 * 1000);
                        long difference_In_Hours = difference - daysInMilli;

                        long hours = difference_In_Hours / (60 * 60 * 1000);
                        long hoursInMilli = hours * (60 * 60 * 1000);
                        long difference_In_Minutes = difference - daysInMilli - hoursInMilli;

                        long minutes = difference_In_Minutes / (60 * 1000);
                        long minutesInMilli = minutes * (60 * 1000);

                        long difference_In_seconds = difference - daysInMilli - hoursInMilli - minutesInMilli;

                        long seconds = difference_In_seconds / 1000;

                        text_MaghribC.setText(
                                +hours + "h : " + minutes + "m left");
                        maghribLay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        text_MaghribC.setTextColor(getResources().getColor(R.color.white));
                        text_Maghrib.setTextColor(getResources().getColor(R.color.white));
                        text_Maghrib2.setTextColor(getResources().getColor(R.color.white));
                        text_FajrC.setText("0h : 0m");
                        fajorLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_FajrC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Fajr.setTextColor(getResources().getColor(R.color.black));
                        text_Fajr2.setTextColor(getResources().getColor(R.color.black));
                        text_DhuhrC.setText("0h : 0m");
                        dhuhrLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_DhuhrC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Dhuhr.setTextColor(getResources().getColor(R.color.black));
                        text_Dhuhr2.setTextColor(getResources().getColor(R.color.black));
                        text_AsrC.setText("0h : 0m");
                        asrLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_AsrC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Asr.setTextColor(getResources().getColor(R.color.black));
                        text_Asr2.setTextColor(getResources().getColor(R.color.black));
                        text_IshaC.setText("0h : 0m");
                        ishaLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_IshaC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Isha.setTextColor(getResources().getColor(R.color.black));
                        text_Isha2.setTextColor(getResources().getColor(R.color.black));
                    } else if (!currentDate.after(IshaWaktDate) && currentDate.getTime() >= IshaDate.getTime()) {
                        long difference = IshaWaktDate.getTime() - currentDate.getTime();
                        long days = difference / (24 * 60 * 60 * 1000);
                        long daysInMilli = days * (24 * 60 * 60 * 1000);
                        long difference_In_Hours = difference - daysInMilli;

                        long hours = difference_In_Hours / (60 * 60 * 1000);
                        long hoursInMilli = hours * (60 * 60 * 1000);
                        long difference_In_Minutes = difference - daysInMilli - hoursInMilli;

                        long minutes = difference_In_Minutes / (60 * 1000);
                        long minutesInMilli = minutes * (60 * 1000);

                        long difference_In_seconds = difference - daysInMilli - hoursInMilli - minutesInMilli;

                        long seconds = difference_In_seconds / 1000;

                        text_IshaC.setText(
                                +hours + "h : " + minutes + "m left");
                        ishaLay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        text_IshaC.setTextColor(getResources().getColor(R.color.white));
                        text_Isha.setTextColor(getResources().getColor(R.color.white));
                        text_Isha2.setTextColor(getResources().getColor(R.color.white));
                        text_FajrC.setText("0h : 0m");
                        fajorLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_FajrC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Fajr.setTextColor(getResources().getColor(R.color.black));
                        text_Fajr2.setTextColor(getResources().getColor(R.color.black));
                        text_DhuhrC.setText("0h : 0m");
                        dhuhrLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_DhuhrC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Dhuhr.setTextColor(getResources().getColor(R.color.black));
                        text_Dhuhr2.setTextColor(getResources().getColor(R.color.black));
                        text_AsrC.setText("0h : 0m");
                        asrLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_AsrC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Asr.setTextColor(getResources().getColor(R.color.black));
                        text_Asr2.setTextColor(getResources().getColor(R.color.black));
                        text_MaghribC.setText("0h : 0m");
                        maghribLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_MaghribC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Maghrib.setTextColor(getResources().getColor(R.color.black));
                        text_Maghrib2.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        text_FajrC.setText("0h : 0m");
                        fajorLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_FajrC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Fajr.setTextColor(getResources().getColor(R.color.black));
                        text_Fajr2.setTextColor(getResources().getColor(R.color.black));
                        text_DhuhrC.setText("0h : 0m");
                        dhuhrLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_DhuhrC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Dhuhr.setTextColor(getResources().getColor(R.color.black));
                        text_Dhuhr2.setTextColor(getResources().getColor(R.color.black));
                        text_AsrC.setText("0h : 0m");
                        asrLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_AsrC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Asr.setTextColor(getResources().getColor(R.color.black));
                        text_Asr2.setTextColor(getResources().getColor(R.color.black));
                        text_MaghribC.setText("0h : 0m");
                        maghribLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_MaghribC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Maghrib.setTextColor(getResources().getColor(R.color.black));
                        text_Maghrib2.setTextColor(getResources().getColor(R.color.black));
                        text_IshaC.setText("0h : 0m");
                        ishaLay.setBackgroundColor(getResources().getColor(R.color.FajrBgColor));
                        text_IshaC.setTextColor(getResources().getColor(R.color.grayDip));
                        text_Isha.setTextColor(getResources().getColor(R.color.black));
                        text_Isha2.setTextColor(getResources().getColor(R.color.black));
                    }


                } catch (Exception e) {
                    // A parse failure, such as a time string that is still null, skips the whole
                    // redraw for this tick.
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Counts calendar months from now to the start date, adding one when the target day of month
     * is not earlier than today's; callers subtract one. From 10 Jan to 28 Feb 2025, the day
     * difference of 18 gives 1, plus a month difference of 1, so 2, which callers read as one
     * month. From 30 Jan the day difference is -2, and adding February's 28 days gives 26. The
     * adjustment is then 0 and the result 1, which callers treat as the final month.
     */
    public int monthsBetweenDates() {


        Date fromDate = new Date();
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        String[] parts = rStartDate.split("-");
        Date toDate = null;
        try {
            toDate = inputFormat.parse("2025" + "-" + parts[1] + "-" + (Integer.valueOf(parts[2]) + 1));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(fromDate);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(toDate);


        int diff = toCalendar.get(Calendar.DAY_OF_MONTH) - fromCalendar.get(Calendar.DAY_OF_MONTH);

        // A negative day difference is retried with the target month's length added. A positive
        // result adds nothing; zero or less subtracts one, which happens only when today's day is
        // at least the target day plus that month's length.
        if (diff < 0) {
            int month = toCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            diff = toCalendar.get(Calendar.DAY_OF_MONTH) + month - fromCalendar.get(Calendar.DAY_OF_MONTH);
            if (diff > 0) {
                diff = 0;
            } else {
                diff = -1;
            }
        } else {
            diff = 1;
        }

        // Calendar.MONTH counts from 0, which cancels out in the difference; each year apart adds
        // 12.
        return diff + (toCalendar.get(Calendar.MONTH) - fromCalendar.get(Calendar.MONTH)) + ((toCalendar.get(Calendar.YEAR) - fromCalendar.get(Calendar.YEAR)) * 12);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdowns start again with the next view.
        handler.removeCallbacksAndMessages(null);
    }

    private TextView tvEventStart;
    private int mYear, mMonth, mDay, mHour, mMinute;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {

            // The host activity is cast once per attach to every callback type; if it lacks any
            // one, attach fails with a ClassCastException carrying a generic message.
            SM = (SendMessageKye) getActivity();
            SMPrayer = (SendMessagePrayer) getActivity();
            SMAlarm = (SendMessageAlarm) getActivity();
            SMDua = (SendMessageDua) getActivity();
            SMCompass = (SendMessageCompass) getActivity();
            SMTasbi = (SendMessageTasbi) getActivity();
            SMName = (SendMessageName) getActivity();
            SMQuran = (SendMessageQuran) getActivity();
            SMSettings = (SendMessageSettings) getActivity();
            SMWallpaper = (SendMessageWallpaper) getActivity();

        } catch (ClassCastException e) {

            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

    /**
     * Reads the user's settings from the "authToken" preferences, each with the default shown, and
     * settles the Sheri and Iftar offsets. It also writes "AdsShow" as "yes" on every call with
     * commit, which writes to disk before returning.
     */
    public void getSharePre() {
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        // The default "2025-2-27" applies when no start date has been saved.
        rStartDate = shareAuthSetting.getString("rStartDate", "2025-2-27");
        language = shareAuthSetting.getString("language", null);
        country = shareAuthSetting.getString("country", "xyz");
        city = shareAuthSetting.getString("city", "");
        // Defaults to "12", so the countdowns use the AM/PM pattern until another value is saved.
        time24or12 = shareAuthSetting.getString("time24or12", "12");

        // The text "null" is the default and means no offsets have been saved yet; strIftar is
        // used only when strSheri holds a value.
        String strSheri = shareAuthSetting.getString("strSheri", "null");
        String strIftar = shareAuthSetting.getString("strIftar", "0");
        // Both are kept as strings: onCreateView compares rating with "false" and checks whether
        // AdsPro ends with "true".
        ratingFlug = shareAuthSetting.getString("rating", "0");
        AdsPro = shareAuthSetting.getString("AdsPro", "false");


        SharedPreferences.Editor editor = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE).edit();
        editor.putString("AdsShow", "yes");
        editor.commit();

        Log.d("rStartDate12", rStartDate);

        // With no saved offsets, a per-country pair is chosen and saved through
        // sharePreSettingIfter, so later calls take the else branch. A country not in the list
        // gets 10 and 0. The unset default "xyz" saves nothing and keeps the fields' starting
        // values of 10 and 1.
        if (strSheri.equals("null")) {

            if (country.equals("Bangladesh")) {
                ifterInt = 3;
                sheriInt = 6;
                sharePreSettingIfter(sheriInt + "", ifterInt + "");
            } else if (country.equals("India")) {
                ifterInt = 0;
                sheriInt = 16;
                sharePreSettingIfter(sheriInt + "", ifterInt + "");
            } else if (country.equals("France")) {
                ifterInt = 0;
                sheriInt = 25;
                sharePreSettingIfter(sheriInt + "", ifterInt + "");
            } else if (country.equals("Italy")) {
                ifterInt = 0;
                sheriInt = 19;
                sharePreSettingIfter(sheriInt + "", ifterInt + "");
            } else if (country.equals("Germany")) {
                ifterInt = 0;
                sheriInt = 29;
                sharePreSettingIfter(sheriInt + "", ifterInt + "");
            } else if (country.equals("Russian Federation")) {
                ifterInt = 1;
                sheriInt = 10;
                sharePreSettingIfter(sheriInt + "", ifterInt + "");
            } else if (country.equals("Egypt")) {
                ifterInt = 0;
                sheriInt = 23;
                sharePreSettingIfter(sheriInt + "", ifterInt + "");
            } else if (country.equals("United Kingdom")) {
                ifterInt = 1;
                sheriInt = 10;
                sharePreSettingIfter(sheriInt + "", ifterInt + "");
            } else if (country.equals("Australia")) {
                ifterInt = 0;
                sheriInt = 13;
                sharePreSettingIfter(sheriInt + "", ifterInt + "");
            } else if (country.equals("United States")) {
                ifterInt = 0;
                sheriInt = 10;
                sharePreSettingIfter(sheriInt + "", ifterInt + "");
            } else if (country.equals("Philippines")) {
                ifterInt = 0;
                sheriInt = 10;
                sharePreSettingIfter(sheriInt + "", ifterInt + "");
            } else if (!country.equals("xyz")) {
                ifterInt = 0;
                sheriInt = 10;
                sharePreSettingIfter(sheriInt + "", ifterInt + "");
            }

        } else {
            // A saved value that is not a whole number throws NumberFormatException here, and
            // nothing in onCreateView catches it.
            sheriInt = Integer.valueOf(strSheri);
            ifterInt = Integer.valueOf(strIftar);
        }
    }

    /**
     * Saves the two offsets as strings, storing an empty value as "0"; commit writes them before
     * the method returns.
     */
    public void sharePreSettingIfter(String strSheri, String strIftar) {

        if (strSheri.equals("") || strIftar == null) {
            strSheri = "0";
        }
        if (strIftar.equals("") || strIftar == null) {
            strIftar = "0";
        }
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();

        editor.putString("strSheri", strSheri);
        editor.putString("strIftar", strIftar);
        editor.commit();

    }

    /**
     * Parses the cached month, whose "data" array holds one entry per day, and fills today's and
     * tomorrow's times. "24" selects the 24-hour converters; "12", any other value and null select
     * the 12-hour ones. A JSONException here is only printed, and every time field stays unset.
     */
    public void getSalatTime() {

        try {

            // salatObjectStr is not null here, since onCreateView calls this only in the non-null
            // branch.
            JSONObject jsonObjectSalat = new JSONObject(salatObjectStr);
            JSONArray jsonArray = jsonObjectSalat.getJSONArray("data");


            if (time24or12 != null) {
                if (time24or12.equals("24")) {
                    salatTimeJsonArray24(jsonArray);
                    salatTimeJsonArray24Next(jsonArray);
                } else {
                    salatTimeJsonArray(jsonArray);
                    salatTimeJsonArrayNext(jsonArray);
                }
            } else {
                salatTimeJsonArray(jsonArray);
                salatTimeJsonArrayNext(jsonArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads today's entry at index cDay - 1, so the 1st of the month is index 0, and derives the
     * time fields with CheckData's 12-hour converters. Sheri is Fajr with sheriInt subtracted and
     * Iftar is Maghrib with ifterInt added. The derivation must finish before setText shows the
     * fields and countDownSalat starts its loop, since both read them.
     */
    public void salatTimeJsonArray(JSONArray jsonArray) {

        JSONObject jSonObjectTime = null, jSonObjectDate = null, jSonObjectHijri = null, jSonObjectHijriweekday = null, jSonObjectMeta = null, jSonObjectGregorian = null, jSonObjectGregorianweekday = null;
        try {
            // If any lookup fails, the exception is printed and the objects not yet reached stay
            // null; those nulls are passed on to jsonCheckDataNullReturn below.
            JSONObject jsonObject = jsonArray.getJSONObject(cDay - 1);

            jSonObjectTime = jsonObject.getJSONObject("timings");
            jSonObjectDate = jsonObject.getJSONObject("date");
            jSonObjectHijri = jSonObjectDate.getJSONObject("hijri");
            jSonObjectHijriweekday = jSonObjectHijri.getJSONObject("weekday");
            jSonObjectMeta = jsonObject.getJSONObject("meta");
            jSonObjectGregorian = jSonObjectDate.getJSONObject("gregorian");
            jSonObjectGregorianweekday = jSonObjectGregorian.getJSONObject("weekday");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Sheri = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Fajr", jSonObjectTime), sheriInt);
        Ifter = checkData.timeConvertIn24to12hAdd(checkData.jsonCheckDataNullReturn("Maghrib", jSonObjectTime), ifterInt);


        // These ends bound the highlight windows in countDownSalat: the Dhuhr and Asr windows
        // close before the next prayer begins, while Maghrib's window closes after Maghrib itself.
        MaghribWakt = checkData.timeConvertIn24to12hAdd(checkData.jsonCheckDataNullReturn("Maghrib", jSonObjectTime), 20);
        AsrWakt = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Maghrib", jSonObjectTime), 20);
        DohorWakt = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Asr", jSonObjectTime), 20);

        FajorWakt = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Sunrise", jSonObjectTime), 10);

        Log.d("IfterToday", Ifter + " Sheri: " + Sheri);

        // Converted times without offsets, used both for the labels and as the window starts.
        Fajr = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Fajr", jSonObjectTime));
        Sunrise = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunrise", jSonObjectTime));
        Dhuhr = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Dhuhr", jSonObjectTime));
        Asr = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Asr", jSonObjectTime));
        Sunset = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Sunset", jSonObjectTime));
        Maghrib = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Maghrib", jSonObjectTime));
        Isha = checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Isha", jSonObjectTime));

        // The date labels come from the same entry: the readable Gregorian date, the Hijri date,
        // the English weekday and the Arabic Hijri weekday.
        readable = checkData.jsonCheckDataNullReturn("readable", jSonObjectDate);
        DateHijri = checkData.jsonCheckDataNullReturn("date", jSonObjectHijri);
        currentDay = checkData.jsonCheckDataNullReturn("en", jSonObjectGregorianweekday);
        currentDayHijri = checkData.jsonCheckDataNullReturn("ar", jSonObjectHijriweekday);

        setText();
        countDownSalat();
    }

    /**
     * Same as salatTimeJsonArray but with the 24-hour converters, so the strings match the "HH:mm"
     * pattern the countdown loops use when time24or12 is not "12".
     */
    public void salatTimeJsonArray24(JSONArray jsonArray) {

        JSONObject jSonObjectTime = null, jSonObjectDate = null, jSonObjectHijri = null, jSonObjectHijriweekday = null, jSonObjectMeta = null, jSonObjectGregorian = null, jSonObjectGregorianweekday = null;
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(cDay - 1);

            jSonObjectTime = jsonObject.getJSONObject("timings");
            jSonObjectDate = jsonObject.getJSONObject("date");
            jSonObjectHijri = jSonObjectDate.getJSONObject("hijri");
            jSonObjectHijriweekday = jSonObjectHijri.getJSONObject("weekday");
            jSonObjectMeta = jsonObject.getJSONObject("meta");
            jSonObjectGregorian = jSonObjectDate.getJSONObject("gregorian");
            jSonObjectGregorianweekday = jSonObjectGregorian.getJSONObject("weekday");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Sheri = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Fajr", jSonObjectTime), sheriInt);
        Ifter = checkData.timeConvertIn24Add(checkData.jsonCheckDataNullReturn("Maghrib", jSonObjectTime), ifterInt);


        MaghribWakt = checkData.timeConvertIn24Add(checkData.jsonCheckDataNullReturn("Maghrib", jSonObjectTime), 20);
        AsrWakt = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Maghrib", jSonObjectTime), 20);
        DohorWakt = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Asr", jSonObjectTime), 20);

        FajorWakt = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Sunrise", jSonObjectTime), 10);

        Log.d("IfterToday", Ifter + " Sheri: " + Sheri);

        Fajr = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Fajr", jSonObjectTime));
        Sunrise = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunrise", jSonObjectTime));
        Dhuhr = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Dhuhr", jSonObjectTime));
        Asr = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Asr", jSonObjectTime));
        Sunset = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Sunset", jSonObjectTime));
        Maghrib = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Maghrib", jSonObjectTime));
        Isha = checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Isha", jSonObjectTime));

        readable = checkData.jsonCheckDataNullReturn("readable", jSonObjectDate);
        DateHijri = checkData.jsonCheckDataNullReturn("date", jSonObjectHijri);
        currentDay = checkData.jsonCheckDataNullReturn("en", jSonObjectGregorianweekday);
        currentDayHijri = checkData.jsonCheckDataNullReturn("ar", jSonObjectHijriweekday);

        setText();
        countDownSalat();

    }

    /**
     * Reads tomorrow's entry at index cDay and derives SheriNext and IfterNext with the same
     * offsets as today's. If there is no entry at that index, the exception is printed and both
     * keep their earlier values. The Sheri and Iftar countdown ticks later replace the texts set
     * here.
     */
    public void salatTimeJsonArrayNext(JSONArray jsonArray) {

        JSONObject jSonObjectTime, jSonObjectDate, jSonObjectHijri, jSonObjectMeta;
        try {

            // Tomorrow is the entry right after today's, in the same month's array.
            JSONObject jsonObject = jsonArray.getJSONObject(cDay);

            jSonObjectTime = jsonObject.getJSONObject("timings");
            jSonObjectDate = jsonObject.getJSONObject("date");
            jSonObjectHijri = jSonObjectDate.getJSONObject("hijri");
            jSonObjectMeta = jsonObject.getJSONObject("meta");

            SheriNext = checkData.timeConvertIn24to12hSub(checkData.jsonCheckDataNullReturn("Fajr", jSonObjectTime), sheriInt);
            IfterNext = checkData.timeConvertIn24to12hAdd(checkData.jsonCheckDataNullReturn("Maghrib", jSonObjectTime), ifterInt);

            Log.d("IfterNext", IfterNext + " Sheri: " + SheriNext);
            ifterTime.setText(IfterNext);
            sheriTiem.setText(SheriNext);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The 24-hour counterpart of salatTimeJsonArrayNext, run when time24or12 is "24".
     */
    public void salatTimeJsonArray24Next(JSONArray jsonArray) {

        JSONObject jSonObjectTime, jSonObjectDate, jSonObjectHijri, jSonObjectMeta;
        try {

            JSONObject jsonObject = jsonArray.getJSONObject(cDay);

            jSonObjectTime = jsonObject.getJSONObject("timings");
            jSonObjectDate = jsonObject.getJSONObject("date");
            jSonObjectHijri = jSonObjectDate.getJSONObject("hijri");
            jSonObjectMeta = jsonObject.getJSONObject("meta");

            SheriNext = checkData.timeConvertIn24Sub(checkData.jsonCheckDataNullReturn("Fajr", jSonObjectTime), sheriInt);
            IfterNext = checkData.timeConvertIn24Add(checkData.jsonCheckDataNullReturn("Maghrib", jSonObjectTime), ifterInt);

            Log.d("IfterNext", IfterNext + " Sheri: " + SheriNext);
            ifterTime.setText(IfterNext);
            sheriTiem.setText(SheriNext);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the fields just derived into the labels. The Hijri date gets a "Hijri: " prefix, and
     * the readable Gregorian date goes to both date labels.
     */
    public void setText() {

        sheriTiem.setText(Sheri);
        ifterTime.setText(Ifter);

        text_Fajr.setText(Fajr);
        text_Dhuhr.setText(Dhuhr);
        text_Asr.setText(Asr);
        text_Maghrib.setText(Maghrib);
        text_Isha.setText(Isha);
        text_hijri.setText("Hijri: " + DateHijri);
        ramadanDate.setText(readable);
        ramadanDate1.setText(readable);
        weekName.setText(currentDay);
        weekNamehijri.setText(currentDayHijri);

    }

    /**
     * Calendar.MONTH counts from 0, hence the +1; cDay is the base for the indexes of today's and
     * tomorrow's entries.
     */
    public void getMonthYear() {
        final Calendar c = Calendar.getInstance();
        cDay = c.get(Calendar.DAY_OF_MONTH);
        cMonth = c.get(Calendar.MONTH) + 1;
        cYear = c.get(Calendar.YEAR);
    }

    public void getSharePre(String _cMonth, String _cYear) {

        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        // The cached month is stored under "salatObject" followed by month and year as plain
        // strings, so each month of each year has its own key, and a missing key gives null.
        salatObjectStr = shareAuthSetting.getString("salatObject" + _cMonth + _cYear, null);
        country = shareAuthSetting.getString("country", "xyz");
        // errorOrNot defaults to "true"; country is read again here with the same "xyz" default.
        errorOrNot = shareAuthSetting.getString("errorOrNot", "true");


    }

    /**
     * Removes every key in the "authToken" preferences, including language, offsets and all cached
     * months.
     */
    public void sharePreClear() {
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Marks the user as new just before onCreateView sends them to Settings.
     */
    public void sharePreSettingNew() {
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();

        editor.putString("newUser", "true");
        editor.commit();
    }

    /**
     * Sends one GET request to a fixed prayer-calendar endpoint and runs only when errorOrNot is
     * "false". Any successful reply clears all preferences, passes 9 to the settings callback and
     * finishes the host activity; an error reply does nothing.
     */
    public void checkSalatServer() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body holds a single empty key and is sent with the GET; the response content is not
        // read.
        JsonObjectRequest mJobReq = new JsonObjectRequest(Request.Method.GET, "http://api.aladhan.com/v1/calendarByCity?city=dhaka&country=Bangladesh&method=2&month=02&year=2025", jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject reponse) {
                        // A reply that arrives after the user left the screen is ignored.
                        if (getActivity() == null) return;
                        // Clearing first means that the next time onCreateView runs it finds no
                        // cached month and takes the Settings branch.
                        sharePreClear();
                        SMSettings.sendDataSettings(9);
                        // This runs on the main thread when the reply arrives, while the fragment
                        // is still attached.
                        getActivity().finish();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("", "");

                return super.getHeaders();
            }

        };

        // Each call creates a new request queue for its single request.
        Volley.newRequestQueue(getContext()).add(mJobReq);
    }


    //  interface methods
    public interface SendMessageKye {
        /**
         * Called by the Ramadan card with 1.
         */
        void sendDataKye(int no);
    }

    public interface SendMessagePrayer {
        /**
         * Called by the prayer-time card with 2.
         */
        void sendDataPrayer(int no);
    }

    public interface SendMessageDua {
        /**
         * Called by the dua card with 3.
         */
        void sendDataDua(int no);
    }

    public interface SendMessageAlarm {
        /**
         * Called by the alarm card with 4.
         */
        void sendDataAlarm(int no);
    }

    public interface SendMessageCompass {
        /**
         * Called by the compass card with 5.
         */
        void sendDataCompass(int no);
    }

    public interface SendMessageTasbi {
        /**
         * Called by the tasbi card with 6.
         */
        void sendDataTasbi(int no);
    }

    public interface SendMessageName {
        /**
         * Called by the name99 card with 7.
         */
        void sendDataName(int no);
    }

    public interface SendMessageQuran {
        /**
         * Called by the Quran card with 8.
         */
        void sendDataQuran(int no);
    }

    public interface SendMessageSettings {
        /**
         * Called with 9 by the settings card, and also by a successful server reply just before
         * the activity is finished.
         */
        void sendDataSettings(int no);
    }

    public interface SendMessageWallpaper {
        /**
         * Called with 9 by the live wallpaper card and with 10 by the clock wallpaper card.
         */
        void sendDataWallpaper(int no);
    }
}
