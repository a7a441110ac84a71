/*
 * Shows today's five prayer times, taken from one month of JSON stored in SharedPreferences, and
 * lets the user switch and retime a daily alarm for each prayer, plus the sehri and ifter
 * notifications. onCreateView loads the settings and the date, parses the day's entry into display
 * strings and into nAlarm's hour and minute fields, then wires the buttons. Each toggle re-reads
 * preferences, cancels the pending alarm for its request code and, when switching on, schedules a
 * new one through AlarmManager and stores "on" and the display time. Request codes 101 to 105, 201
 * and 301 pair each schedule call with its cancel call.
 */
package com.talnovel.ramadan.RamdanPager;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.Model.alarmSater;
import com.talnovel.ramadan.Notification.AlarmAsor;
import com.talnovel.ramadan.Notification.AlarmDohor;
import com.talnovel.ramadan.Notification.AlarmFajor;
import com.talnovel.ramadan.Notification.AlarmIsa;
import com.talnovel.ramadan.Notification.AlarmMagrib;
import com.talnovel.ramadan.Notification.AlarmReciver;
import com.talnovel.ramadan.Notification.AlarmSoundService;
import com.talnovel.ramadan.Notification.NotificationReciverIfter;
import com.talnovel.ramadan.Notification.NotificationReciverSehri;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every preference this fragment reads or writes lives in the "authToken" file. The state of an
 * alarm is the pair of an "on"/"off" string under its key and a PendingIntent registered under a
 * fixed request code.
 */
public class AlarmActivity extends Fragment {
    /**
     * The *_alarm buttons toggle a reminder and the *_edit buttons open a time picker. The
     * text_alarm_* views show the ON/OFF icon and label. All are bound in onCreateView before any
     * listener can run.
     */
    TextView fajor_time, johor_time, asor_time, magrib_time, isa_time;
    TextView text_fajor, text_johor, text_asor, text_magrib, text_isa;
    TextView text_alarm_sehri, text_alarm_ifter;
    TextView text_alarm_fajor, text_alarm_johor, text_alarm_asor, text_alarm_magrib, text_alarm_isa;
    Button sehri_alarm, ifter_alarm, fajr_alarm, johor_alarm, asor_alarm, magrib_alarm, isa_alarm, asor_edit, magrib_edit, isa_edit, johor_edit, fajr_edit;

    /**
     * One slot shared by every schedule and stop method. Each call overwrites it before using it,
     * so its value only matters within that call.
     */
    PendingIntent pendingIntent;

    SharedPreferences shareAuthSetting;

    /**
     * Set by getMonthYear, with cMonth in 1 to 12. cDay picks the JSON entry for today and gives
     * the day used when an alarm is moved to tomorrow.
     */
    int cYear, cMonth, cDay;


    //  VARIABLE FOR PRAYER TIME FROM API
    String strFajor, strJohor, strAsor, strMagrib, strIsa;

    // LABEL VARIABLE
    String dateL, Fajr, Zhuhr, Asr, Maghrib, Isha;

    // VARIABLE FOR SHARE PREFERENCE DATA
    String city;
    /**
     * time24or12 picks the format. In the picker and the saved label, "12" gives hh:mm AM/PM and
     * any other value gives an unpadded hour:minute. getSalatTime treats only "24" as 24-hour, so
     * the "555" default yields 12-hour display strings but the 24-hour picker.
     */
    String language, time24or12;
    /**
     * Raw JSON for the current month, or null when no entry for this month and year has been
     * stored.
     */
    String salatObjectStr;

    /**
     * On/off strings for each reminder as read by getSharePre. The value "555" means the key was
     * never written.
     */
    String test_time, sehriShare, ifterShare, fajrShare, johorShare, asorShare, magribShare, isaShare;
    /**
     * Time strings saved when an alarm is switched on or retimed. While that alarm reads as on,
     * they are shown in place of the API time.
     */
    String fajrShare_time,johorShare_time,asorShare_time,magribShare_time,isaShare_time;
    /**
     * AdsPro decides which branch each toggle takes and defaults to "false" when unset. addFlag
     * defaults to "0".
     */
    String addFlag = "0", AdsPro;

    /**
     * Helper used here for JSON lookups, time string conversion, language labels and the
     * adsShowIndr call.
     */
    CheckData checkData;

    /**
     * Holds the hour and minute at which each prayer alarm is scheduled. It is filled from the
     * JSON in getSalatTime and overwritten by the time pickers. A picked time is therefore what
     * the next toggle-on uses, until the view is created again and the JSON values return.
     */
    alarmSater nAlarm;

    /**
     * Stays 0 until onCreateView sets it from SDK_INT. Only exactAlarmsDenied reads it.
     */
    int androidVersion=0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.alarm_activity, container, false);

        nAlarm = new alarmSater();

        // Must run before getSalatTime, because it sets time24or12, which chooses the display
        // format of the parsed times.
        getSharePre();

        // Sets cDay, cMonth and cYear. The preference key below needs them, and so does the array
        // index in the parsers. checkData is created next, and it must exist before getSalatTime
        // because every parser calls it.
        getMonthYear();
        checkData = new CheckData();


        // The key has no zero padding. Month 3 reads "salatObject3" followed by the year digits.
        getSharePreObj(cMonth + "", cYear + "");

        // Returns at once when salatObjectStr is null. Otherwise it fills the str* fields and
        // nAlarm from today's entry.
        getSalatTime();


        AdsPro.endsWith("true");


        text_alarm_sehri = view.findViewById(R.id.text_alarm_sehri);
        text_alarm_ifter = view.findViewById(R.id.text_alarm_ifter);
        sehri_alarm = view.findViewById(R.id.sehri_alarm);
        ifter_alarm = view.findViewById(R.id.ifter_alarm);


        fajr_alarm = view.findViewById(R.id.fajr_alarm);
        fajr_edit = view.findViewById(R.id.fajr_edit);
        fajor_time = view.findViewById(R.id.fajor_time);
        text_alarm_fajor = view.findViewById(R.id.text_alarm_fajor);
        text_fajor = view.findViewById(R.id.text_fajor);

        johor_alarm = view.findViewById(R.id.johor_alarm);
        johor_edit = view.findViewById(R.id.johor_edit);
        johor_time = view.findViewById(R.id.johor_time);
        text_alarm_johor = view.findViewById(R.id.text_alarm_johor);
        text_johor = view.findViewById(R.id.text_johor);

        asor_alarm = view.findViewById(R.id.asor_alarm);
        asor_edit = view.findViewById(R.id.asor_edit);
        asor_time = view.findViewById(R.id.asor_time);
        text_alarm_asor = view.findViewById(R.id.text_alarm_asor);
        text_asor = view.findViewById(R.id.text_asor);

        magrib_alarm = view.findViewById(R.id.magrib_alarm);
        magrib_edit = view.findViewById(R.id.magrib_edit);
        magrib_time = view.findViewById(R.id.magrib_time);
        text_alarm_magrib = view.findViewById(R.id.text_alarm_magrib);
        text_magrib = view.findViewById(R.id.text_magrib);

        isa_alarm = view.findViewById(R.id.isa_alarm);
        isa_edit = view.findViewById(R.id.isa_edit);
        isa_time = view.findViewById(R.id.isa_time);
        text_alarm_isa = view.findViewById(R.id.text_alarm_isa);
        text_isa = view.findViewById(R.id.text_isa);


        if (salatObjectStr == null) {

            // no stored prayer times for this month: go to settings
            startActivity(new Intent(getContext(), Settings.class));
            // finish() ends the host activity, but the rest of this method still runs. In that
            // case the time labels receive the still-null str* values.
            getActivity().finish();
        } else {
            // get Salat time
            getSalatTime();

        }

        // Labels come from the bundle checkData returns for the stored language. Any key missing
        // from the bundle falls back to the English default given here.
        Bundle languageBundle = checkData.getLanguage(language);

        dateL = languageBundle.getString("dateL", "Date");

        Fajr = languageBundle.getString("Fajr", "Fajr");
        Zhuhr = languageBundle.getString("Zhuhr", "Zhuhr");
        Asr = languageBundle.getString("Asr", "Asr");
        Maghrib = languageBundle.getString("Maghrib", "Maghrib");
        Isha = languageBundle.getString("Isha", "Isha");


        // The API times go in first. Below, each prayer whose alarm reads as on replaces its label
        // with the saved alarm time.
        fajor_time.setText(strFajor);
        johor_time.setText(strJohor);
        asor_time.setText(strAsor);
        magrib_time.setText(strMagrib);
        isa_time.setText(strIsa);

        text_fajor.setText(Fajr);
        text_johor.setText(Zhuhr);
        text_asor.setText(Asr);
        text_magrib.setText(Maghrib);
        text_isa.setText(Isha);


//------Sehri Alarm-----------------------

        if (sehriShare.equals("on") || sehriShare.isEmpty()) {
            // For display, only "on" or an empty string counts as on. The "555" default of an
            // unset key shows OFF.
            text_alarm_sehri.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
            text_alarm_sehri.setText("Notification ON");
        } else {
            text_alarm_sehri.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_off_24px, 0);
            text_alarm_sehri.setText("Notification OFF");
        }

        /////-----Ifter Alarm-------------------------

        if (ifterShare.equals("on") || ifterShare.isEmpty()) {

            text_alarm_ifter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
            text_alarm_ifter.setText("Notification ON");
        } else {
            text_alarm_ifter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_off_24px, 0);
            text_alarm_ifter.setText("Notification OFF");
        }

        /////-------Fajr Alarm-----------------------------------

        if (fajrShare.equals("on") || fajrShare.isEmpty()) {


            // The same test also swaps in the saved time. For example, fajrShare "on" with
            // fajrShare_time "05:12 AM" shows that text instead of the API time.
            text_alarm_fajor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
            text_alarm_fajor.setText("Alarm ON");
            fajor_time.setText(fajrShare_time);
        } else {
            text_alarm_fajor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_off_24px, 0);
            text_alarm_fajor.setText("Alarm OFF");
        }

        /////-------Johor Alarm-----------------------------------

        if (johorShare.equals("on") || johorShare.isEmpty()) {
            text_alarm_johor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
            text_alarm_johor.setText("Alarm ON");
            johor_time.setText(johorShare_time);
        } else {
            text_alarm_johor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_off_24px, 0);
            text_alarm_johor.setText("Alarm OFF");
        }

        /////-------Asor Alarm-----------------------------------

        if (asorShare.equals("on") || asorShare.isEmpty()) {
            text_alarm_asor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
            text_alarm_asor.setText("Alarm ON");
            asor_time.setText(asorShare_time);

        } else {
            text_alarm_asor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_off_24px, 0);
            text_alarm_asor.setText("Alarm OFF");

        }

        /////-------Magrib Alarm-----------------------------------

        if (magribShare.equals("on") || magribShare.isEmpty()) {
            text_alarm_magrib.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
            text_alarm_magrib.setText("Alarm ON");
            magrib_time.setText(magribShare_time);
        } else {
            text_alarm_magrib.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_off_24px, 0);
            text_alarm_magrib.setText("Alarm OFF");

        }

        /////-------Isa Alarm-----------------------------------

        if (isaShare.equals("on") || isaShare.isEmpty()) {
            text_alarm_isa.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
            text_alarm_isa.setText("Alarm ON");
            isa_time.setText(isaShare_time);
        } else {
            text_alarm_isa.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_off_24px, 0);
            text_alarm_isa.setText("Alarm OFF");
        }


        // The sehri reminder uses request code 201 for both scheduling and cancelling.
        sehri_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Sehri Alarm
                getSharePre();
                // Here "off" or empty means the reminder is off, so this tap switches it on. Any
                // other value, including the "555" default, goes to the else branch and switches
                // it off. Cancelling 201 first keeps at most one pending reminder.
                if (sehriShare.equals("off") || sehriShare.isEmpty()) {
                    stoopAllarmSehri(201);

                    // alarmSehri ignores its hour and minute arguments, so all three branches
                    // schedule the same time. Only the last branch, for an AdsPro value that
                    // neither ends in "true" nor equals "null", calls checkData.adsShowIndr first.
                    if (AdsPro.endsWith("true")) {
                        alarmSehri(nAlarm.getFajarH(), nAlarm.getFajarM(), 201);
                        sharePreSetting("sehri", "on");

                        text_alarm_sehri.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_sehri.setText("Notification ON");

                    } else if (AdsPro.equals("null")) {
                        alarmSehri(22, 30, 201);
                        sharePreSetting("sehri", "on");

                        text_alarm_sehri.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_sehri.setText("Notification ON");

                    } else {


                        checkData.adsShowIndr(getActivity(), "true", 0);

                        alarmSehri(22, 30, 201);
                        sharePreSetting("sehri", "on");

                        text_alarm_sehri.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_sehri.setText("Notification ON");

                    }


                } else {

                    // Switching off cancels the PendingIntent for 201 and stops any playing alarm
                    // sound, then records "off".
                    stoopAllarmSehri(201);

                    text_alarm_sehri.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_off_24px, 0);
                    sharePreSetting("sehri", "off");
                    text_alarm_sehri.setText("Notification OFF");

                }

            }
        });


        // The ifter reminder uses request code 301 for both cancel and schedule. alarmIfter fires
        // two hours before the Maghrib hour held in nAlarm.
        ifter_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getSharePre();
                // Same on/off reading as sehri: "off" or empty switches on, and anything else,
                // including "555", switches off.
                if (ifterShare.equals("off") || ifterShare.isEmpty()) {

                    stoopAllarmIfter(301);// close previous

                    // As with sehri, only the final branch calls checkData.adsShowIndr before
                    // scheduling.
                    if (AdsPro.endsWith("true")) {
                        alarmIfter(nAlarm.getMagribH(), nAlarm.getMagribM(), 301);
                        sharePreSetting("ifter", "on");

                        text_alarm_ifter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_ifter.setText("Notification ON");

                    } else if (AdsPro.equals("null")) {

                        alarm(nAlarm.getFajarH(), nAlarm.getFajarM(), 301);
                        alarmIfter(nAlarm.getMagribH(), nAlarm.getMagribM(), 301);

                        sharePreSetting("ifter", "on");

                        text_alarm_ifter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_ifter.setText("Notification ON");

                    } else {

                        checkData.adsShowIndr(getActivity(), "true", 0);


                        // The scheduled time is derived from nAlarm's Maghrib fields. A Maghrib
                        // time picked earlier in this view therefore also moves the ifter reminder
                        // the next time it is switched on.
                        alarmIfter(nAlarm.getMagribH(), nAlarm.getMagribM(), 301);
                        sharePreSetting("ifter", "on");

                        text_alarm_ifter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_ifter.setText("Notification ON");
                    }


                } else {

                    stoopAllarmIfter(301);
                    text_alarm_ifter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_off_24px, 0);
                    sharePreSetting("ifter", "off");
                    text_alarm_ifter.setText("Notification OFF");
                }

            }
        });


        // Clicks only run after onCreateView returns, so every listener sees this value when it
        // calls exactAlarmsDenied.
        androidVersion = android.os.Build.VERSION.SDK_INT;

        fajr_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Fajor Alarm

                getSharePre();
                // Any value except "off" or empty counts as on here, including the "555" default
                // of an unset key, so this tap switches the Fajr alarm off.
                if (!fajrShare.equals("off") && !fajrShare.isEmpty()) {


                    stoopAllarm(101);// close previous
                    text_alarm_fajor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_off_24px, 0);

                    sharePreSetting("fajr", "off");
                    text_alarm_fajor.setText("Alarm OFF");

                } else {


                    // Cancel 101 before rescheduling so that only one Fajr alarm stays pending.
                    stoopAllarm(101);// close previous

                    // The saved label follows the format setting. With "12" it stores
                    // getFormatedTime's text, so 5 and 7 give "05:07 AM". Otherwise hour and
                    // minute are joined unpadded, giving "5:7".
                    if (time24or12.equals("12"))
                        sharePreSettingAllarmOnTime("fajrShare_time", getFormatedTime(nAlarm.getFajarH(),nAlarm.getFajarM()));
                    else
                        sharePreSettingAllarmOnTime("fajrShare_time", nAlarm.getFajarH()+":"+nAlarm.getFajarM());

                    // If AdsPro ends in "true", the alarm is scheduled directly. The other branch
                    // calls checkData.adsShowIndr before scheduling, unless AdsPro is the string
                    // "null", as Sehri does.
                    if (AdsPro.endsWith("true")) {
                        alarm(nAlarm.getFajarH(), nAlarm.getFajarM(), 101);
                        sharePreSetting("fajr", "on");

                        text_alarm_fajor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_fajor.setText("Alarm ON");

                    } else {

                        if (!AdsPro.equals("null")) checkData.adsShowIndr(getActivity(), "true", 0);

                        alarm(nAlarm.getFajarH(), nAlarm.getFajarM(), 101);
                        sharePreSetting("fajr", "on");

                        text_alarm_fajor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_fajor.setText("Alarm ON");
                    }


                }

            }
        });

        // Opens a picker preset to nAlarm's current Fajr time. "12" selects the 12-hour dialog and
        // any other value selects the 24-hour one.
        fajr_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (time24or12.equals("12"))
                    showTimePickerDialog(nAlarm.getFajarH(), nAlarm.getFajarM(), fajor_time, 101);
                else
                    showTimePickerDialog24(nAlarm.getFajarH(), nAlarm.getFajarM(), fajor_time, 101);
            }
        });


        johor_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Johor Alarm

                getSharePre();
                // Dhuhr follows the Fajr pattern with request code 102 and the keys "johor" and
                // "johorShare_time".
                if (!johorShare.equals("off") && !johorShare.isEmpty()) {

                    stoopAllarm(102);// close previous
                    text_alarm_johor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_off_24px, 0);

                    sharePreSetting("johor", "off");
                    text_alarm_johor.setText("Alarm OFF");

                } else {


                    stoopAllarm(102);// close previous

                    if (time24or12.equals("12"))
                        sharePreSettingAllarmOnTime("johorShare_time", getFormatedTime(nAlarm.getJohorH(),nAlarm.getJohorM()));
                    else
                        sharePreSettingAllarmOnTime("johorShare_time", nAlarm.getJohorH()+":"+nAlarm.getJohorM());

                    if (AdsPro.endsWith("true")) {
                        alarm(nAlarm.getJohorH(), nAlarm.getJohorM(), 102);
                        sharePreSetting("johor", "on");
                        text_alarm_johor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_johor.setText("Alarm ON");

                    } else {

                        if (!AdsPro.equals("null")) checkData.adsShowIndr(getActivity(), "true", 0);

                        alarm(nAlarm.getJohorH(), nAlarm.getJohorM(), 102);
                        sharePreSetting("johor", "on");
                        text_alarm_johor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_johor.setText("Alarm ON");
                    }
                }
            }
        });

        // Same as the other edit buttons, preset to nAlarm's Dhuhr time and using request code
        // 102.
        johor_edit.setOnClickListener(v -> {


            if (time24or12.equals("12"))
                showTimePickerDialog(nAlarm.getJohorH(), nAlarm.getJohorM(), johor_time, 102);
            else
                showTimePickerDialog24(nAlarm.getJohorH(), nAlarm.getJohorM(), johor_time, 102);
        });


        ////---------Asor Alarm---------------------------------------------------------------

        asor_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getSharePre();
                // Asr, code 103. Switching off calls checkData.adsShowIndr before cancelling.
                // Switching on schedules the same way in both AdsPro branches, with no adsShowIndr
                // call.
                if (!asorShare.equals("off") && !asorShare.isEmpty()) {

                    //Asor Alarm
                    checkData.adsShowIndr(getActivity(), "true", 0);

                    stoopAllarm(103);// close previous

                    text_alarm_asor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_off_24px, 0);

                    sharePreSetting("asor", "off");
                    text_alarm_asor.setText("Alarm OFF");

                } else {

                    stoopAllarm(103);// close previous

                    if (time24or12.equals("12"))
                        sharePreSettingAllarmOnTime("asorShare_time", getFormatedTime(nAlarm.getAsorH(),nAlarm.getAsorM()));
                    else
                        sharePreSettingAllarmOnTime("asorShare_time", nAlarm.getAsorH()+":"+nAlarm.getAsorM());

                    if (AdsPro.endsWith("true")) {
                        alarm(nAlarm.getAsorH(), nAlarm.getAsorM(), 103);
                        sharePreSetting("asor", "on");
                        text_alarm_asor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_asor.setText("Alarm ON");


                    } else {

                        alarm(nAlarm.getAsorH(), nAlarm.getAsorM(), 103);
                        sharePreSetting("asor", "on");
                        text_alarm_asor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_asor.setText("Alarm ON");

                    }

                }
            }
        });


        // Picker for Asr, preset to nAlarm's Asr time, with request code 103.
        asor_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (time24or12.equals("12"))
                    showTimePickerDialog(nAlarm.getAsorH(), nAlarm.getAsorM(), asor_time, 103);
                else
                    showTimePickerDialog24(nAlarm.getAsorH(), nAlarm.getAsorM(), asor_time, 103);
            }
        });


        //----------Magrib Alarm-----------------------------------------------------

        magrib_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getSharePre();

                // Maghrib, code 104. As with Asr, the off path calls adsShowIndr, and the three on
                // branches all schedule identically without it.
                if (!magribShare.equals("off") && !magribShare.isEmpty()) {
                    checkData.adsShowIndr(getActivity(), "true", 0);

                    stoopAllarm(104);// close previous

                    text_alarm_magrib.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_off_24px, 0);

                    sharePreSetting("magrib", "off");
                    text_alarm_magrib.setText("Alarm OFF");

                } else {

                    stoopAllarm(104);// close previous

                    if (time24or12.equals("12"))
                        sharePreSettingAllarmOnTime("magribShare_time", getFormatedTime(nAlarm.getMagribH(),nAlarm.getMagribM()));
                    else
                        sharePreSettingAllarmOnTime("magribShare_time", nAlarm.getMagribH()+":"+nAlarm.getMagribM());

                    if (AdsPro.endsWith("true")) {
                        alarm(nAlarm.getMagribH(), nAlarm.getMagribM(), 104);
                        sharePreSetting("magrib", "on");

                        text_alarm_magrib.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_magrib.setText("Alarm ON");

                    } else if (AdsPro.equals("null")) {

                        alarm(nAlarm.getMagribH(), nAlarm.getMagribM(), 104);
                        sharePreSetting("magrib", "on");

                        text_alarm_magrib.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_magrib.setText("Alarm ON");

                    } else {
                        alarm(nAlarm.getMagribH(), nAlarm.getMagribM(), 104);
                        sharePreSetting("magrib", "on");

                        text_alarm_magrib.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_magrib.setText("Alarm ON");

                    }


                }
            }
        });

        // Picker for Maghrib, preset to nAlarm's Maghrib time, with request code 104.
        magrib_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (time24or12.equals("12"))
                    showTimePickerDialog(nAlarm.getMagribH(), nAlarm.getMagribM(), magrib_time, 104);
                else
                    showTimePickerDialog24(nAlarm.getMagribH(), nAlarm.getMagribM(), magrib_time, 104);
            }
        });


        //----------Isa Alarm-----------------------------------------------------

        isa_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Isa Alarm

                getSharePre();
                // Isha, code 105. When switching on, adsShowIndr is called whenever AdsPro does
                // not end in "true", including when it is the string "null".
                if (!isaShare.equals("off") && !isaShare.isEmpty()) {


                    stoopAllarm(105);// close previous
                    text_alarm_isa.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_off_24px, 0);


                    sharePreSetting("isa", "off");
                    text_alarm_isa.setText("Alarm OFF");

                } else {


                    stoopAllarm(105);// close previous

                    if (time24or12.equals("12"))
                        sharePreSettingAllarmOnTime("isaShare_time", getFormatedTime(nAlarm.getIsaH(),nAlarm.getIsaM()));
                    else
                        sharePreSettingAllarmOnTime("isaShare_time", nAlarm.getIsaH()+":"+nAlarm.getIsaM());


                    if (AdsPro.endsWith("true")) {

                        alarm(nAlarm.getIsaH(), nAlarm.getIsaM(), 105);
                        sharePreSetting("isa", "on");

                        text_alarm_isa.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_isa.setText("Alarm ON");

                    }   else if (AdsPro.equals("null")) {

                        checkData.adsShowIndr(getActivity(), "true", 0);

                        alarm(nAlarm.getIsaH(), nAlarm.getIsaM(), 105);
                        sharePreSetting("isa", "on");

                        text_alarm_isa.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_isa.setText("Alarm ON");
                    }else {
                        checkData.adsShowIndr(getActivity(), "true", 0);

                        alarm(nAlarm.getIsaH(), nAlarm.getIsaM(), 105);
                        sharePreSetting("isa", "on");

                        text_alarm_isa.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_active_24px, 0);
                        text_alarm_isa.setText("Alarm ON");

                    }
                }
            }


        });

        // Picker for Isha, preset to nAlarm's Isha time, with request code 105.
        isa_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (time24or12.equals("12"))
                    showTimePickerDialog(nAlarm.getIsaH(), nAlarm.getIsaM(), isa_time, 105);
                else
                    showTimePickerDialog24(nAlarm.getIsaH(), nAlarm.getIsaM(), isa_time, 105);
            }
        });

        return view;
    }


//------------------------------------------
//  Notification Cannel
//--------------------------------------------
    private void createNotiCannel() {

        // Channels exist only from API level 26 (O), and below that this method does nothing. The
        // seven create methods differ only in channel ID and all share the visible name
        // "my_noti_cnl". Creating a channel whose ID already exists does not make a second one, so
        // calling these before every schedule is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("my_noti", "my_noti_cnl", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Channel for reminder");

            NotificationManager notificationManager = getActivity().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);


        }

    }

    /**
     * Channel "my_noti_ifter", created before each ifter schedule in alarmIfter.
     */
    private void createNotiCannelIfter() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("my_noti_ifter", "my_noti_cnl", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Channel for reminder");

            NotificationManager notificationManager = getActivity().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);


        }

    }

    /**
     * Channel "my_noti_sehri", created before each sehri schedule in alarmSehri.
     */
    private void createNotiCannelSehri() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("my_noti_sehri", "my_noti_cnl", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Channel for reminder");

            NotificationManager notificationManager = getActivity().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);


        }

    }
    /**
     * Channel "my_noti_fajr", created for request code 101 in alarm and stoopAllarm.
     */
    private void createNotiCannelFajr() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("my_noti_fajr", "my_noti_cnl", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Channel for reminder");

            NotificationManager notificationManager = getActivity().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);


        }

    }
    /**
     * Channel "my_noti_dhuhr", for request code 102.
     */
    private void createNotiCannelDhuhr() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("my_noti_dhuhr", "my_noti_cnl", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Channel for reminder");

            NotificationManager notificationManager = getActivity().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);


        }

    }
    /**
     * Channel "my_noti_asr", for request code 103.
     */
    private void createNotiCannelAsr() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("my_noti_asr", "my_noti_cnl", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Channel for reminder");

            NotificationManager notificationManager = getActivity().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

        }

    }
    /**
     * Channel "my_noti_maghrib", for request code 104.
     */
    private void createNotiCannelMaghrib() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("my_noti_maghrib", "my_noti_cnl", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Channel for reminder");

            NotificationManager notificationManager = getActivity().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

        }

    }
    /**
     * Channel "my_noti_isha", for request code 105.
     */
    private void createNotiCannelIsha() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("my_noti_isha", "my_noti_cnl", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Channel for reminder");

            NotificationManager notificationManager = getActivity().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

        }

    }


    /** From API level 31 on, exact alarms need a permission that the user can withhold. */
    private boolean exactAlarmsDenied() {
        // canScheduleExactAlarms exists only from API 31. The && skips the call on older systems,
        // where this method returns false.
        return androidVersion>=Build.VERSION_CODES.S && !getActivity().getSystemService(AlarmManager.class).canScheduleExactAlarms();
    }

//------------------------------------------
//  ALARM SCHEDUL
//--------------------------------------------

    public void alarm(int h, int m, int reqest) {
        //intent pass to brodcast reciver
        if(exactAlarmsDenied()) {
            // From API level 31 on, without the exact alarm permission, this toast is the whole
            // effect, and no alarm is scheduled.
            Toast.makeText(getContext(), "Alarm not set", Toast.LENGTH_SHORT).show();
        }else {

            // The request code selects the receiver class and the channel: 101 Fajr, 102 Dhuhr,
            // 103 Asr, 104 Maghrib, 105 Isha. Any other code gets AlarmReciver and channel
            // "my_noti". Receiver class plus request code is what stoopAllarm rebuilds to cancel
            // this alarm.
            if (reqest == 101) {
                //fajr time
                createNotiCannelFajr();
                Intent intent = new Intent(getActivity(), AlarmFajor.class);

                // FLAG_IMMUTABLE is required for PendingIntents from API 31. FLAG_UPDATE_CURRENT
                // reuses a matching existing PendingIntent rather than creating a second one.
                pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            }  else if (reqest == 102) {
                //Dhohor time
                createNotiCannelDhuhr();
                Intent intent = new Intent(getActivity(), AlarmDohor.class);

                pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (reqest == 103) {
                //Asar time
                createNotiCannelAsr();
                Intent intent = new Intent(getActivity(), AlarmAsor.class);

                pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (reqest == 104) {
                //Magrib time
                createNotiCannelMaghrib();
                Intent intent = new Intent(getActivity(), AlarmMagrib.class);

                pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (reqest == 105) {
                //Isha time
                createNotiCannelIsha();

                Intent intent = new Intent(getActivity(), AlarmIsa.class);

                pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                createNotiCannel();

                Intent intent = new Intent(getActivity(), AlarmReciver.class);

                pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            }


            // calendarSet starts at the current moment, and only hour and minute change, so
            // seconds and milliseconds are those of the call. For example, at 05:10:20 with h=4
            // and m=50 it becomes 04:50:20 today, which is not after now, so the next-day branch
            // runs.
            Calendar calendarNow = Calendar.getInstance();
            Calendar calendarSet = Calendar.getInstance();

            calendarSet.setTimeInMillis(System.currentTimeMillis());
            calendarSet.set(Calendar.HOUR_OF_DAY, h);
            calendarSet.set(Calendar.MINUTE, m);

            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

            // The test uses <=, so a time equal to now is also moved to the next day, with a toast
            // saying so.
            if (calendarSet.getTimeInMillis() <= calendarNow.getTimeInMillis()) {

                Toast.makeText(getContext(), "Start from next day", Toast.LENGTH_SHORT).show();

                calendarNow = Calendar.getInstance();
                calendarNow.set(Calendar.HOUR_OF_DAY, h);
                calendarNow.set(Calendar.MINUTE, m);

                // Setting DAY_OF_MONTH to cDay + 1 relies on Calendar's default leniency. On day
                // 31 of a 31-day month, 32 rolls over to day 1 of the next month. cDay is the day
                // captured when the view was created.
                calendarNow.set(Calendar.DAY_OF_MONTH, cDay + 1);//afterDay
                System.currentTimeMillis();
                //Android 6 + supported
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // From API 23 this is a one-shot exact alarm that may fire while the device is
                    // idle. Unlike the branch below, it does not repeat.
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarNow.getTimeInMillis(), pendingIntent);

                } else {

                    // Before API 23 the alarm repeats every INTERVAL_DAY, at a time the system may
                    // shift.
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarNow.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                }
            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarSet.getTimeInMillis(), pendingIntent);

                } else {

                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

                }

            }

        }
    }


    /**
     * Schedules the ifter notification through NotificationReciverIfter on channel
     * "my_noti_ifter". It uses the same permission check, next-day rollover and API split as
     * alarm.
     */
    public void alarmIfter(int h, int m, int reqest) {

        if(exactAlarmsDenied()) {
            Toast.makeText(getContext(), "Alarm not set", Toast.LENGTH_SHORT).show();
        }else {

            //intent pass to brodcast reciver

            createNotiCannelIfter();

            Intent intent = new Intent(getActivity(), NotificationReciverIfter.class);

            pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar calendarNow = Calendar.getInstance();
            Calendar calendarSet = Calendar.getInstance();

            calendarSet.setTimeInMillis(System.currentTimeMillis());
            // The hour is moved two back. Maghrib at 18:05 gives 16:05 with the minute unchanged.
            calendarSet.set(Calendar.HOUR_OF_DAY, h-2);
            calendarSet.set(Calendar.MINUTE, m);

            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

            // As in alarm, a time at or before now is moved to cDay + 1.
            if (calendarSet.getTimeInMillis() <= calendarNow.getTimeInMillis()) {

                Toast.makeText(getContext(), "Start from next day", Toast.LENGTH_SHORT).show();

                calendarNow = Calendar.getInstance();
                calendarNow.set(Calendar.HOUR_OF_DAY, h-2);
                calendarNow.set(Calendar.MINUTE, m);

                calendarNow.set(Calendar.DAY_OF_MONTH, cDay + 1);//afterDay
                System.currentTimeMillis();
                //Android 6 + supported
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarNow.getTimeInMillis(), pendingIntent);

                } else {

                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarNow.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                }
            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarSet.getTimeInMillis(), pendingIntent);

                } else {

                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

                }

            }

        }

    }


    /**
     * Schedules the sehri notification through NotificationReciverSehri. The h and m parameters
     * are never read.
     */
    public void alarmSehri(int h, int m, int reqest) {

        if(exactAlarmsDenied()) {
            Toast.makeText(getContext(), "Alarm not set", Toast.LENGTH_SHORT).show();
        }else {
            //intent pass to brodcast reciver

            createNotiCannelSehri();

            Intent intent = new Intent(getActivity(), NotificationReciverSehri.class);

            pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);


            Calendar calendarNow = Calendar.getInstance();
            Calendar calendarSet = Calendar.getInstance();

            // sehri reminder is always at 22:30
            calendarSet.setTimeInMillis(System.currentTimeMillis());
            calendarSet.set(Calendar.HOUR_OF_DAY, 22);
            calendarSet.set(Calendar.MINUTE, 30);

            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

            // After 22:30 the reminder is placed on cDay + 1, as in alarm.
            if (calendarSet.getTimeInMillis() <= calendarNow.getTimeInMillis()) {

                Toast.makeText(getContext(), "Start from next day", Toast.LENGTH_SHORT).show();

                calendarNow = Calendar.getInstance();
                calendarNow.set(Calendar.HOUR_OF_DAY, 22);
                calendarNow.set(Calendar.MINUTE, 30);

                calendarNow.set(Calendar.DAY_OF_MONTH, cDay + 1);//afterDay
                System.currentTimeMillis();
                //Android 6 + supported
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarNow.getTimeInMillis(), pendingIntent);

                } else {

                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarNow.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                }
            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarSet.getTimeInMillis(), pendingIntent);

                } else {

                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

                }

            }


        }


    }

    public void alarmFajr(int h, int m, int reqest) {
        //intent pass to brodcast reciver

        createNotiCannel();
        Intent intent = new Intent(getActivity(), AlarmFajor.class);

        pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);


        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarSet = Calendar.getInstance();

        calendarSet.setTimeInMillis(System.currentTimeMillis());
        calendarSet.set(Calendar.HOUR_OF_DAY, h);
        calendarSet.set(Calendar.MINUTE, m);

        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        if (calendarSet.getTimeInMillis() <= calendarNow.getTimeInMillis()) {

            Toast.makeText(getContext(), "Start from next day", Toast.LENGTH_SHORT).show();

            calendarNow = Calendar.getInstance();
            calendarNow.set(Calendar.HOUR_OF_DAY, h);
            calendarNow.set(Calendar.MINUTE, m);

            calendarNow.set(Calendar.DAY_OF_MONTH, cDay + 1);//afterDay
            System.currentTimeMillis();
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarNow.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        } else {

            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        }


    }


    /**
     * Rebuilds the same PendingIntent that alarm created for this code, with the same receiver
     * class and request code. AlarmManager.cancel matches on exactly that, so a mismatch in either
     * would leave the old alarm pending.
     */
    public void stoopAllarm(int reqest) {

        if(exactAlarmsDenied()) {
            // Without the exact alarm permission, which also drops any alarm set, nothing is
            // cancelled and no sound is stopped.
            Toast.makeText(getContext(), "Alarm not set", Toast.LENGTH_SHORT).show();
        }else {
            //intent pass to brodcast reciver

            if (reqest == 101) {
                //fajr time
                createNotiCannelFajr();
                Intent intent = new Intent(getActivity(), AlarmFajor.class);
                pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (reqest == 102) {
                //Dhohor time
                createNotiCannelDhuhr();
                Intent intent = new Intent(getActivity(), AlarmDohor.class);
                pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (reqest == 103) {
                //Asar time
                createNotiCannelAsr();
                Intent intent = new Intent(getActivity(), AlarmAsor.class);
                pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (reqest == 104) {
                //Magrib time
                createNotiCannelMaghrib();
                Intent intent = new Intent(getActivity(), AlarmMagrib.class);
                pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (reqest == 105) {
                //Isha time
                createNotiCannelIsha();
                Intent intent = new Intent(getActivity(), AlarmIsa.class);
                pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            } else {
                createNotiCannel();
                Intent intent = new Intent(getActivity(), AlarmReciver.class);
                pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            }


            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // If no alarm is pending for this PendingIntent, cancel has nothing to remove. Toggles
            // call this both to switch off and to clear the slot before scheduling.
            alarmManager.cancel(pendingIntent);


            // Also stops the static MediaPlayer of AlarmSoundService when one is set. Because the
            // on path cancels first, any toggle or retime quiets a sounding alarm.
            MediaPlayer mediaPlayer = AlarmSoundService.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }

        }

    }

    /**
     * Counterpart of alarmIfter. It must use the same class and code, 301, for cancel to match.
     */
    public void stoopAllarmIfter(int reqest) {


        if(exactAlarmsDenied()) {
            Toast.makeText(getContext(), "Alarm not set", Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent(getActivity(), NotificationReciverIfter.class);
            pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            MediaPlayer mediaPlayer = AlarmSoundService.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }
    }

    /**
     * Counterpart of alarmSehri, matching on NotificationReciverSehri and code 201.
     */
    public void stoopAllarmSehri(int reqest) {

        if(exactAlarmsDenied()) {
            Toast.makeText(getContext(), "Alarm not set", Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent(getActivity(), NotificationReciverSehri.class);
            pendingIntent = PendingIntent.getBroadcast(getContext(), reqest, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            MediaPlayer mediaPlayer = AlarmSoundService.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }
    }


    //-------------------------------------------------

    private void showTimePickerDialog(int initialHour, int initialMinute, TextView timeET_in, int requestCode) {

        // This opens a picker preset to initialHour:initialMinute. requestCode is 101–105 and
        // selects which prayer the result updates.
        View view = getLayoutInflater().inflate(R.layout.timepicker_header, null);

        boolean is24H = DateFormat.is24HourFormat(getContext());

        // The final false argument makes this dialog use a 12-hour clock. showTimePickerDialog24
        // differs only by passing true.
        android.app.TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),R.style.DialogTheme, new android.app.TimePickerDialog.OnTimeSetListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                // Re-read preferences so the on/off check below sees the state last committed, not
                // the state when the dialog opened.
                getSharePre();

                // These if blocks are independent, and at most one matches requestCode.
                if (requestCode == 101) {

                    // Label format follows time24or12, not the dialog's clock mode. For example,
                    // 17 and 5 become "05:05 PM" with "12", and "17:5" otherwise.
                    if (time24or12.equals("12"))
                        timeET_in.setText(getFormatedTime(hourOfDay, minute));
                    else
                        timeET_in.setText(hourOfDay+":"+minute);

                    // nAlarm is updated even when the alarm is off, so the next toggle-on
                    // schedules the picked time.
                    nAlarm.setFajarH(hourOfDay);
                    nAlarm.setFajarM(minute);

                    // The empty branch means an alarm that is off only changes its label and
                    // nAlarm, and nothing is written to preferences. Any other value, including
                    // "555", cancels, reschedules at the picked time and saves the display text.
                    if (fajrShare.equals("off") || fajrShare.isEmpty()) {


                    } else {

                        stoopAllarm(101);// close previous

                        alarm(nAlarm.getFajarH(), nAlarm.getFajarM(), 101);


                        if (time24or12.equals("12"))
                            sharePreSettingAllarmOnTime("fajrShare_time", getFormatedTime(nAlarm.getFajarH(),nAlarm.getFajarM()));
                        else
                            sharePreSettingAllarmOnTime("fajrShare_time", nAlarm.getFajarH()+":"+nAlarm.getFajarM());

                    }

                }if (requestCode == 102) {
                    Log.d("checkLAlaradsa", "on time set ");

                    if (time24or12.equals("12"))
                        timeET_in.setText(getFormatedTime(hourOfDay, minute));
                    else
                        timeET_in.setText(hourOfDay+":"+minute);


                    nAlarm.setJohorH(hourOfDay);
                    nAlarm.setJohorM(minute);

                    if (johorShare.equals("off") || johorShare.isEmpty()) {
                        Log.d("checkLAlaradsa", "on time set ");
                    } else {

                        stoopAllarm(102);// close previous
                        alarm(nAlarm.getJohorH(), nAlarm.getJohorM(), 102);

                        if (time24or12.equals("12"))
                            sharePreSettingAllarmOnTime("johorShare_time", getFormatedTime(nAlarm.getJohorH(),nAlarm.getJohorM()));
                        else
                            sharePreSettingAllarmOnTime("johorShare_time", nAlarm.getJohorH()+":"+nAlarm.getJohorM());

                    }

                } if (requestCode == 103) {

                    if (time24or12.equals("12"))
                        timeET_in.setText(getFormatedTime(hourOfDay, minute));
                    else
                        timeET_in.setText(hourOfDay+":"+minute);

                    nAlarm.setAsorH(hourOfDay);
                    nAlarm.setAsorM(minute);

                    if (asorShare.equals("off") || asorShare.isEmpty()) {


                    } else {

                        stoopAllarm(103);// close previous
                        alarm(nAlarm.getAsorH(), nAlarm.getAsorM(), 103);

                        if (time24or12.equals("12"))
                            sharePreSettingAllarmOnTime("asorShare_time", getFormatedTime(nAlarm.getAsorH(),nAlarm.getAsorM()));
                        else
                            sharePreSettingAllarmOnTime("asorShare_time", nAlarm.getAsorH()+":"+nAlarm.getAsorM());

                    }

                }if (requestCode == 104) {

                    if (time24or12.equals("12"))
                        timeET_in.setText(getFormatedTime(hourOfDay, minute));
                    else
                        timeET_in.setText(hourOfDay+":"+minute);

                    nAlarm.setMagribH(hourOfDay);
                    nAlarm.setMagribM(minute);

                    if (magribShare.equals("off") || magribShare.isEmpty()) {


                    } else {

                        stoopAllarm(104);// close previous
                        alarm(nAlarm.getMagribH(), nAlarm.getMagribM(), 104);
                        if (time24or12.equals("12"))
                            sharePreSettingAllarmOnTime("magribShare_time", getFormatedTime(nAlarm.getMagribH(),nAlarm.getMagribM()));
                        else
                            sharePreSettingAllarmOnTime("magribShare_time", nAlarm.getMagribH()+":"+nAlarm.getMagribM());
                    }

                }if (requestCode == 105) {

                    if (time24or12.equals("12"))
                        timeET_in.setText(getFormatedTime(hourOfDay, minute));
                    else
                        timeET_in.setText(hourOfDay+":"+minute);

                    nAlarm.setIsaH(hourOfDay);
                    nAlarm.setIsaM(minute);

                    if (isaShare.equals("off") || isaShare.isEmpty()) {


                    } else {
                        stoopAllarm(105);// close previous
                        alarm(nAlarm.getIsaH(), nAlarm.getIsaM(), 105);

                        if (time24or12.equals("12"))
                            sharePreSettingAllarmOnTime("isaShare_time", getFormatedTime(nAlarm.getIsaH(),nAlarm.getIsaM()));
                        else
                            sharePreSettingAllarmOnTime("isaShare_time", nAlarm.getIsaH()+":"+nAlarm.getIsaM());

                    }

                }


            }
        }, initialHour, initialMinute, false);


        // The inflated timepicker_header layout replaces the dialog's default title.
        timePickerDialog.setCustomTitle(view);
        timePickerDialog.show();
    }

    private void showTimePickerDialog24(int initialHour, int initialMinute, TextView timeET_in, int requestCode) {

        View view = getLayoutInflater().inflate(R.layout.timepicker_header, null);

        boolean is24H = DateFormat.is24HourFormat(getContext());

        // Handles results exactly as showTimePickerDialog does. Only the clock mode passed at the
        // end differs.
        android.app.TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),R.style.DialogTheme, new android.app.TimePickerDialog.OnTimeSetListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                getSharePre();

                if (requestCode == 101) {

                    if (time24or12.equals("12"))
                        timeET_in.setText(getFormatedTime(hourOfDay, minute));
                    else
                        timeET_in.setText(hourOfDay+":"+minute);

                    nAlarm.setFajarH(hourOfDay);
                    nAlarm.setFajarM(minute);

                    if (fajrShare.equals("off") || fajrShare.isEmpty()) {


                    } else {

                        stoopAllarm(101);// close previous

                        alarm(nAlarm.getFajarH(), nAlarm.getFajarM(), 101);


                        if (time24or12.equals("12"))
                            sharePreSettingAllarmOnTime("fajrShare_time", getFormatedTime(nAlarm.getFajarH(),nAlarm.getFajarM()));
                        else
                            sharePreSettingAllarmOnTime("fajrShare_time", nAlarm.getFajarH()+":"+nAlarm.getFajarM());

                    }

                }if (requestCode == 102) {

                    if (time24or12.equals("12"))
                        timeET_in.setText(getFormatedTime(hourOfDay, minute));
                    else
                        timeET_in.setText(hourOfDay+":"+minute);

                    nAlarm.setJohorH(hourOfDay);
                    nAlarm.setJohorM(minute);

                    if (johorShare.equals("off") || johorShare.isEmpty()) {

                    } else {

                        stoopAllarm(102);// close previous
                        alarm(nAlarm.getJohorH(), nAlarm.getJohorM(), 102);

                        if (time24or12.equals("12"))
                            sharePreSettingAllarmOnTime("johorShare_time", getFormatedTime(nAlarm.getJohorH(),nAlarm.getJohorM()));
                        else
                            sharePreSettingAllarmOnTime("johorShare_time", nAlarm.getJohorH()+":"+nAlarm.getJohorM());

                    }

                } if (requestCode == 103) {

                    if (time24or12.equals("12"))
                        timeET_in.setText(getFormatedTime(hourOfDay, minute));
                    else
                        timeET_in.setText(hourOfDay+":"+minute);

                    nAlarm.setAsorH(hourOfDay);
                    nAlarm.setAsorM(minute);

                    if (asorShare.equals("off") || asorShare.isEmpty()) {


                    } else {

                        stoopAllarm(103);// close previous
                        alarm(nAlarm.getAsorH(), nAlarm.getAsorM(), 103);

                        if (time24or12.equals("12"))
                            sharePreSettingAllarmOnTime("asorShare_time", getFormatedTime(nAlarm.getAsorH(),nAlarm.getAsorM()));
                        else
                            sharePreSettingAllarmOnTime("asorShare_time", nAlarm.getAsorH()+":"+nAlarm.getAsorM());

                    }

                }if (requestCode == 104) {

                    if (time24or12.equals("12"))
                        timeET_in.setText(getFormatedTime(hourOfDay, minute));
                    else
                        timeET_in.setText(hourOfDay+":"+minute);

                    nAlarm.setMagribH(hourOfDay);
                    nAlarm.setMagribM(minute);

                    if (magribShare.equals("off") || magribShare.isEmpty()) {


                    } else {

                        stoopAllarm(104);// close previous
                        alarm(nAlarm.getMagribH(), nAlarm.getMagribM(), 104);
                        if (time24or12.equals("12"))
                            sharePreSettingAllarmOnTime("magribShare_time", getFormatedTime(nAlarm.getMagribH(),nAlarm.getMagribM()));
                        else
                            sharePreSettingAllarmOnTime("magribShare_time", nAlarm.getMagribH()+":"+nAlarm.getMagribM());
                    }

                }if (requestCode == 105) {

                    if (time24or12.equals("12"))
                        timeET_in.setText(getFormatedTime(hourOfDay, minute));
                    else
                        timeET_in.setText(hourOfDay+":"+minute);

                    nAlarm.setIsaH(hourOfDay);
                    nAlarm.setIsaM(minute);

                    if (isaShare.equals("off") || isaShare.isEmpty()) {


                    } else {
                        stoopAllarm(105);// close previous
                        alarm(nAlarm.getIsaH(), nAlarm.getIsaM(), 105);

                        if (time24or12.equals("12"))
                            sharePreSettingAllarmOnTime("isaShare_time", getFormatedTime(nAlarm.getIsaH(),nAlarm.getIsaM()));
                        else
                            sharePreSettingAllarmOnTime("isaShare_time", nAlarm.getIsaH()+":"+nAlarm.getIsaM());

                    }

                }


            }
        }, initialHour, initialMinute, true);


        timePickerDialog.setCustomTitle(view);
        timePickerDialog.show();
    }


    public  String getFormatedTime(int hour, int minute){

        // The time is built unpadded, for example 17 and 5 give "17:5". On parse, HH:mm accepts
        // one-digit fields, so this yields "05:05 PM", with the AM/PM text taken from the current
        // locale. Any exception is printed, and the method returns an empty string.
        String time = hour + ":" + minute; // Your time
        String formattedTime = "";

        try {

            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm", getCurrentLocale());

            final Date _24HourDt = _24HourSDF.parse(time);
            _24HourSDF.applyPattern("hh:mm a");
            formattedTime =  _24HourSDF.format(_24HourDt);
        }catch (Exception e){e.printStackTrace();}

        return formattedTime;
    }

    public Locale getCurrentLocale() {
        // Returns the first locale of the fragment's resource configuration. Below API 28 it reads
        // the older single locale field instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
            return this.getResources().getConfiguration().getLocales().get(0);
        else
            return this.getResources().getConfiguration().locale;
    }



    /**
     * Parses the stored month JSON, whose "data" array holds one entry per day. A JSONException is
     * printed, and the str* fields and nAlarm keep their previous values.
     */
    public void getSalatTime(){

        if (salatObjectStr == null) {
            return;
        }

        try {

            JSONObject jsonObject = new JSONObject(salatObjectStr);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            // With "24" the display strings come from timeConvertIn24, and any other non-null
            // value gives timeConvertIn24to12h strings. In both cases nAlarm is filled from the
            // timeConvertIn24 output.
            if (time24or12!=null && time24or12.equals("24"))
            {

                salatTimeJsonArray24(jsonArray);
                salatTimeJsonArray24ForAlarm(jsonArray);

            }
            else if (time24or12!=null){

                salatTimeJsonArray(jsonArray);
                salatTimeJsonArray24ForAlarm(jsonArray);

            }else{
                // Reached only when time24or12 is null, which happens only if getSharePre has not
                // run. nAlarm is then left unfilled.
                salatTimeJsonArray(jsonArray);

            }


        }catch (JSONException e){e.printStackTrace();}

    }


    public void salatTimeJsonArray(JSONArray jsonArray){

        JSONObject timingJsonObject =null, dateJsonObject,metaJsonObject;

        try {

            // Index is cDay - 1, so day 1 reads entry 0 and the array must list the days in order.
            // An index past the end throws a JSONException, which is caught below.
            JSONObject jsonObject = jsonArray.getJSONObject(cDay-1);

            // timings is read before "date" and "meta", so a missing date or meta object still
            // leaves timingJsonObject set. If "timings" itself fails, null is what
            // jsonCheckDataNullReturn receives.
            timingJsonObject = jsonObject.getJSONObject("timings");
            dateJsonObject= jsonObject.getJSONObject("date").getJSONObject("hijri");
            metaJsonObject= jsonObject.getJSONObject("meta");

        }catch (JSONException e){e.printStackTrace();}

        strFajor=checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Fajr",timingJsonObject));
        strJohor=checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Dhuhr",timingJsonObject));
        strAsor=checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Asr",timingJsonObject));
        strMagrib=checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Maghrib",timingJsonObject));
        strIsa=checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Isha",timingJsonObject));


    }

    /**
     * Same lookup as salatTimeJsonArray, but the display strings come from timeConvertIn24.
     */
    public void salatTimeJsonArray24(JSONArray jsonArray){

        JSONObject timingJsonObject =null, dateJsonObject,metaJsonObject;

        try {

            JSONObject jsonObject = jsonArray.getJSONObject(cDay-1);

            timingJsonObject = jsonObject.getJSONObject("timings");
            dateJsonObject= jsonObject.getJSONObject("date").getJSONObject("hijri");
            metaJsonObject= jsonObject.getJSONObject("meta");

        }catch (JSONException e){e.printStackTrace();}

        strFajor=checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Fajr",timingJsonObject));
        strJohor=checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Dhuhr",timingJsonObject));
        strAsor=checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Asr",timingJsonObject));
        strMagrib=checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Maghrib",timingJsonObject));
        strIsa=checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Isha",timingJsonObject));


    }

    public void salatTimeJsonArrayForAlarm(JSONArray jsonArray){

        JSONObject timingJsonObject =null, dateJsonObject,metaJsonObject;

        try {

            JSONObject jsonObject = jsonArray.getJSONObject(cDay-1);

            timingJsonObject = jsonObject.getJSONObject("timings");
            dateJsonObject= jsonObject.getJSONObject("date").getJSONObject("hijri");
            metaJsonObject= jsonObject.getJSONObject("meta");

        }catch (JSONException e){e.printStackTrace();}


        String fajor=checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Fajr",timingJsonObject));
        String johar=checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Dhuhr",timingJsonObject));
        String asor=checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Asr",timingJsonObject));
        String magrib=checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Maghrib",timingJsonObject));
        String isa=checkData.timeConvertIn24to12h(checkData.jsonCheckDataNullReturn("Isha",timingJsonObject));

        nAlarm.setFajarH(alarmH(fajor));
        nAlarm.setFajarM(alarmM(fajor));

        nAlarm.setJohorH(alarmH(johar));
        nAlarm.setJohorM(alarmM(johar));

        nAlarm.setAsorH(alarmH(asor));
        nAlarm.setAsorM(alarmM(asor));

        nAlarm.setMagribH(alarmH(magrib));
        nAlarm.setMagribM(alarmM(magrib));

        nAlarm.setIsaH(alarmH(isa));
        nAlarm.setIsaM(alarmM(isa));



    }

    /**
     * Fills nAlarm's hour and minute for all five prayers from today's entry. getSalatTime calls
     * it whenever time24or12 is non-null.
     */
    public void salatTimeJsonArray24ForAlarm(JSONArray jsonArray){

        JSONObject timingJsonObject =null, dateJsonObject,metaJsonObject;

        try {

            JSONObject jsonObject = jsonArray.getJSONObject(cDay-1);

            timingJsonObject = jsonObject.getJSONObject("timings");
            dateJsonObject= jsonObject.getJSONObject("date").getJSONObject("hijri");
            metaJsonObject= jsonObject.getJSONObject("meta");

        }catch (JSONException e){e.printStackTrace();}


        String fajor=checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Fajr",timingJsonObject));
        String johar=checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Dhuhr",timingJsonObject));
        String asor=checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Asr",timingJsonObject));
        String magrib=checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Maghrib",timingJsonObject));
        String isa=checkData.timeConvertIn24(checkData.jsonCheckDataNullReturn("Isha",timingJsonObject));

        // Each alarmH and alarmM call here can throw on a malformed string, and getSalatTime
        // catches only JSONException, so such an error leaves onCreateView.
        nAlarm.setFajarH(alarmH(fajor));
        nAlarm.setFajarM(alarmM(fajor));

        nAlarm.setJohorH(alarmH(johar));
        nAlarm.setJohorM(alarmM(johar));

        nAlarm.setAsorH(alarmH(asor));
        nAlarm.setAsorM(alarmM(asor));

        nAlarm.setMagribH(alarmH(magrib));
        nAlarm.setMagribM(alarmM(magrib));

        nAlarm.setIsaH(alarmH(isa));
        nAlarm.setIsaM(alarmM(isa));



    }

    /**
     * Splits on ":" and parses the first part, so "04:35" gives 4. arr[1] is read as well, so a
     * string without a colon throws ArrayIndexOutOfBoundsException. A non-numeric part throws
     * NumberFormatException. Neither is caught in this class.
     */
    public int alarmH(String time){

        String[] arr = time.split(":");

        String hour = arr[0];
        String minute = arr[1];

        return Integer.parseInt(hour);

    }
    /**
     * Parses the part after the first colon, so "04:35" gives 35 and "18:05" gives 5. It has the
     * same failure cases as alarmH.
     */
    public int alarmM(String time){

        String[] arr = time.split(":");

        String hour = arr[0];
        String minute = arr[1];

        return Integer.parseInt(minute);

    }

    /**
     * commit writes synchronously before returning, and its boolean result is not checked. The
     * next getSharePre call, made at the start of every toggle, therefore already sees this value.
     */
    public void sharePreSetting(String key, String value) {
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Same write as sharePreSetting. It is used for the *Share_time label keys.
     */
    public void sharePreSettingAllarmOnTime(String key, String value) {
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reloads every preference field. An unset key reads as "555", except addFlag, which defaults
     * to "0", and AdsPro, which defaults to "false". Toggles and picker callbacks call this first,
     * so their decisions use the last committed state.
     */
    public void getSharePre() {
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        city = shareAuthSetting.getString("city", "555");

        language = shareAuthSetting.getString("language", "555");
        time24or12 = shareAuthSetting.getString("time24or12", "555");

        sehriShare = shareAuthSetting.getString("sehri", "555");
        ifterShare = shareAuthSetting.getString("ifter", "555");
        fajrShare = shareAuthSetting.getString("fajr", "555");
        johorShare = shareAuthSetting.getString("johor", "555");
        asorShare = shareAuthSetting.getString("asor", "555");
        magribShare = shareAuthSetting.getString("magrib", "555");
        isaShare = shareAuthSetting.getString("isa", "555");

        fajrShare_time = shareAuthSetting.getString("fajrShare_time", "555");
        johorShare_time = shareAuthSetting.getString("johorShare_time", "555");
        asorShare_time = shareAuthSetting.getString("asorShare_time", "555");
        magribShare_time = shareAuthSetting.getString("magribShare_time", "555");
        isaShare_time = shareAuthSetting.getString("isaShare_time", "555");

        test_time = shareAuthSetting.getString("test_time", "555");
        addFlag = shareAuthSetting.getString("addFlag", "0");
        AdsPro = shareAuthSetting.getString("AdsPro", "false");


    }
    public String firstTwo(String str) {
        return str.length() >= 2 ? str.substring(0, 2) : str;
    }

    /**
     * Calendar.MONTH is zero-based, hence the + 1. cMonth matches the month number used in the
     * stored JSON key.
     */
    public void getMonthYear() {

        Calendar c = Calendar.getInstance();
        cDay = c.get(Calendar.DAY_OF_MONTH);
        cMonth = c.get(Calendar.MONTH) + 1;
        cYear = c.get(Calendar.YEAR);

    }

    /**
     * The null default lets onCreateView detect a month whose prayer times have not been stored
     * yet and send the user to Settings.
     */
    public void getSharePreObj(String month, String year) {
        shareAuthSetting = getActivity().getSharedPreferences("authToken", Context.MODE_PRIVATE);
        salatObjectStr = shareAuthSetting.getString("salatObject" + month + year, null);

    }



    public void bangla() {

        dateL = "তারিখ  ";
        Fajr = "ফজর";
        Zhuhr = "জোহর";
        Asr = "আসর";
        Maghrib = "মাগরিব";
        Isha = "ঈশা";

    }
    public void english() {

        dateL = "Date  ";
        Fajr = "Fajr";
        Zhuhr = "Zhuhr";
        Asr = "Asr";
        Maghrib = "Magrib";
        Isha = "Isha";

    }
    public void hindi() {

        dateL = "दिनांक  ";
        Fajr = "फजर";
        Zhuhr = "ज़हूर";
        Asr = "असर";
        Maghrib = "मगरिब";
        Isha = "ईशा";

    }

    public void AlarmPading(){
    }


}
