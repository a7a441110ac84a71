/*
 * Collects location, language, clock format, calculation method, Ramadan start choice and two
 * offsets, downloads prayer-time calendars and saves everything to shared preferences before
 * opening MainActivity. The next button takes one of two paths. The manual path queries by
 * normalized city and country names. The automatic path takes a fused location, reverse-geocodes
 * it and queries by coordinates. Each path chains two requests that cut a 30-day Ramadan window
 * from two consecutive months and end in sharePreSetting, while a Timer posts one monthly request
 * every 2 s through December. Callbacks share fields such as rStartDate, rStartMonth, methodId and
 * monthInt, so these must be set before a download starts.
 */
package com.talnovel.ramadan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.talnovel.ramadan.Notification.PrayerNotificationService;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the item-selected listener for both the language and the state spinner, and
 * onItemSelected tells them apart by view id. The method spinner has its own anonymous listener
 * instead.
 */
public class Settings extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Only hidePDialog dismisses and clears this dialog. The loading dialogs that the download
     * paths show are kept in pDialogcount.
     */
    ProgressDialog pDialog;
    CountryCodePicker ShortCode_ccp;
    String countryName = "";
    EditText editState, etIfter, etSheri;
    /**
     * CityName is the readable city saved under "city". cityStr and countryNameStr are its URL
     * forms, with whitespace and parentheses removed and a few accented letters replaced, and the
     * name-based requests use them.
     */
    String CityName ="dhaka", cityStr = "", countryNameStr = "";
    /**
     * monthInt is the next month the monthly timer will request and starts at the current month.
     * rStartDate is the zero-based day index where the Ramadan window begins inside the first
     * Ramadan month.
     */
    int monthInt, rStartDate = 0;
    /**
     * rStartMonth is the month number of the first Ramadan month, as text. rStartDateStr is the
     * start string saved by sharePreSetting and read back by getSharePre to reselect a start-date
     * radio button.
     */
    String rStartMonth = "3", time24or12 = "", rStartDateStr = "";

    SharedPreferences shareAuthSetting;
    /**
     * Holds the last downloaded calendar as JSON text; each success handler overwrites it before
     * saving.
     */
    String salatObjectStr = "";
    ProgressBar simpleProgressBar;
    /**
     * Filled by getMonthYear; cMonth runs from 1 to 12.
     */
    int cDay, cMonth, cYear;
    /**
     * savedCity and language come from preferences and are null on a first run. selectedLanguage
     * follows the language spinner and is what sharePreSetting saves.
     */
    String savedCity = "", language = "", selectedLanguage = "";

    LinearLayout layStateTxt, layStateSp, layLocation, layStartDate;
    Spinner spinnerState, spinnerLang;
    RadioButton radioButton12, radioButton24, radio6, radio7, radio8;
    String selectedState ="";
    /**
     * Backing list of dataAdapterState. The stateList methods clear and refill this same list
     * object and then notify the adapter, so the spinner picks up new entries without a new
     * adapter.
     */
    List<String> categoriesState = new ArrayList<String>();
    ArrayAdapter<String> dataAdapterState;

    Dialog myDialogLocation, myDialogLocationEnable;

    /**
     * swipeTimer drives the monthly downloads. Each download path creates a fresh one, and the
     * last tick cancels it and sets it to null.
     */
    Timer swipeTimer, swipeTimerNew;

    ProgressDialog pDialogcount;
    /**
     * handle receives one message per progress step of pDialogcount. Each download path replaces
     * it with a new Handler after starting the worker thread. The worker reads the field on every
     * pass, so later messages reach the new handler, which runs on the main thread where it was
     * created.
     */
    Handler handle = new Handler(), handleNew =  new Handler();

    CheckData checkData;
    /**
     * Flags are kept as strings. pushOrNot lets the location download in startAutoDownload start only once per
     * activity instance. autoOrNot "yes" makes onResume retry the location lookup. newUser is read
     * from preferences and becomes "false" once sharePreSetting runs.
     */
    String pushOrNot = "yes", autoOrNot= "no", newUser = "true";



    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    int PERMISSION_ID = 44;

    /**
     * "1" sends the next button down the automatic location path and "0" down the manual one. The
     * location checkbox listener keeps it in step with the visibility of the manual location
     * layout.
     */
    String location_remember = "1";
    CheckBox location_checkBox, prayer_notification_checkBox;


    Spinner spinnerMethod;
    /**
     * methodId is the calculation-method value put into every calendar URL, and it is replaced
     * when the method spinner selects an entry. compareValue is the label of that entry, used to
     * preselect the spinner and saved by sharePreSetting.
     */
    String methodId = "2", methodStr = "",  compareValue = "Islamic Society of North America (ISNA)";
     /**
      * Country defaults that IfterSheri writes into the two offset fields and saves.
      */
     int ifterInt = 0, sheriInt = 10;
     /**
      * Offsets read by getSharePre; the literal text "null" means none have been saved yet.
      */
     String strSheri = "null", strIftar = "null";
    ArrayList<String> arr_country = new ArrayList<>();
    ArrayList<String> arr_city = new ArrayList<>();
    /**
     * Accumulates the Ramadan window across the two chained responses. ramadanTimeJsonArray5 and
     * its coordinate twin start it empty again, and the second half of each chain appends to it.
     */
    JSONArray newRamadanArray =  new JSONArray();
    JSONObject jsonObjectAll = new JSONObject();
    /**
     * Incremented once per monthly tick and shown on simpleProgressBar.
     */
    int pogressStep = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Created before anything that might call getLastLocation, which reads this client.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        layStartDate = findViewById(R.id.layStartDate);
        location_checkBox = findViewById(R.id.location_checkBox);
        prayer_notification_checkBox = findViewById(R.id.prayer_notification_checkBox);



        layLocation = findViewById(R.id.layLocation);
        // Starts hidden to match location_remember's initial "1". The listener below shows the
        // manual location fields only while automatic location is off.
        layLocation.setVisibility(View.GONE);
        location_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    location_remember = "1";
                    layLocation.setVisibility(View.GONE);
                }
                else {
                    location_remember = "0";
                    layLocation.setVisibility(View.VISIBLE);
                }

            }
        });

        // The notification setting lives in its own preferences file. The checkbox is set before
        // its listener is attached, so restoring the saved state neither starts nor stops the
        // service.
        SharedPreferences prefs = getSharedPreferences("PrayerNotificationPrefs", MODE_PRIVATE);
        boolean isEnabled = prefs.getBoolean("isPrayerNotificationEnable", false);
        prayer_notification_checkBox.setChecked(isEnabled);
        prayer_notification_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent serviceIntent = new Intent(Settings.this, PrayerNotificationService.class);
                if (isChecked) {
                    // Enabling starts the service in the foreground and records true; disabling
                    // stops it and records false. The next visit therefore restores the same
                    // checkbox state.
                    ContextCompat.startForegroundService(Settings.this, serviceIntent);
                    prefs.edit().putBoolean("isPrayerNotificationEnable", true).apply();

                } else {
                    stopService(serviceIntent);
                    prefs.edit().putBoolean("isPrayerNotificationEnable", false).apply();

                }
            }
        });







        simpleProgressBar = findViewById(R.id.simpleProgressBar); // initiate the progress bar
        ImageView nextBtn = findViewById(R.id.nextBtn);
        editState = findViewById(R.id.editState);
        etIfter = findViewById(R.id.etIfter);
        etSheri = findViewById(R.id.etSheri);
        layStateTxt = findViewById(R.id.layStateTxt);
        layStateSp = findViewById(R.id.layStateSp);

        //__________Language__________
        spinnerLang = findViewById(R.id.spinnerLang);
        // The activity handles this spinner's selections in onItemSelected, which stores the
        // chosen text in selectedLanguage.
        spinnerLang.setOnItemSelectedListener(this);
        // The saved language is matched back by its text through the adapter's getPosition, so
        // renaming an entry means an earlier saved choice is no longer found.
        List<String> categories = new ArrayList<String>();
        categories.add("English");
        categories.add("Arabic");
        categories.add("Dutch");
        categories.add("French");
        categories.add("Russian");
        categories.add("Albanian");
        categories.add("German");
        categories.add("Bangla");
        categories.add("Hindi");
        categories.add("Urdu");
        categories.add("Indonesian");
        categories.add("Pilipino");
        categories.add("Swedish");
        categories.add("Turkish");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLang.setAdapter(dataAdapter);

        //__________State Country__________
        spinnerState = findViewById(R.id.spinnerState);
        spinnerState.setOnItemSelectedListener(this);
        // The adapter wraps categoriesState directly, so the stateList methods only refill the
        // list and call notifyDataSetChanged.
        dataAdapterState = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categoriesState);
        dataAdapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerState.setAdapter(dataAdapterState);


        // Created here so that getLastLocation and mLocationCallback can dismiss it even when
        // locationPopup has not been shown.
        myDialogLocation = new Dialog(this);
        checkData = new CheckData();
        // Must run before the defaults below, which test newUser, strSheri, compareValue,
        // language, savedCity and rStartDateStr as read here.
        getSharePre();
        // Reads the bundled method resource byte by byte into memory and parses it as a JSON
        // array. The method spinner listener looks up methodId in this array by position. A read
        // or parse failure leaves jsonArray null.
        InputStream inputStream = getResources().openRawResource(R.raw.method);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int ctr;
        JSONArray jsonArray = null;
        try {
            ctr = inputStream.read();
            while (ctr != -1)
            {
                byteArrayOutputStream.write(ctr);
                ctr = inputStream.read();
            }
            inputStream.close();

            try {
                jsonArray = new JSONArray(byteArrayOutputStream.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Each call clears the list first, so after these two lines it holds the India entries
        // until the country checks below refill it.
        stateListBd();
        stateListInd();
        ShortCode_ccp = findViewById(R.id.short_ccp);
        // The picker shows full country names without dial codes. The names from
        // getDefaultCountryName and getName are the ones compared below.
        ShortCode_ccp.setHidePhoneCode(true);
        ShortCode_ccp.showFullName(true);







        // The default country drives the state list, the method default, the offsets from
        // IfterSheri and the start-date radio choice.
        countryName = ShortCode_ccp.getDefaultCountryName();


        // Bangladesh, India and France get a spinner of fixed places; any other country shows the
        // free-text field instead.
        if(countryName.equals("Bangladesh")) {
            layStateSp.setVisibility(View.VISIBLE);
            layStateTxt.setVisibility(View.GONE);
            stateListBd();
        }
        else if(countryName.equals("India")) {
            layStateSp.setVisibility(View.VISIBLE);
            layStateTxt.setVisibility(View.GONE);
            stateListInd();
        }

        else if(countryName.equals("France")) {
            layStateSp.setVisibility(View.VISIBLE);
            layStateTxt.setVisibility(View.GONE);
            stateListFr();
        }
        else {
            layStateSp.setVisibility(View.GONE);
            layStateTxt.setVisibility(View.VISIBLE);
            // The entry is appended to whatever list categoriesState holds at this point rather
            // than replacing it.
            categoriesState.add("No State");
        }
        // Repeats the same layout and list choice whenever the user picks another country. The
        // countryName set here is what the downloads and sharePreSetting use later. The method
        // default, offsets and start date are not recomputed on this change.
        ShortCode_ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                countryName = selectedCountry.getName();
                if(countryName.equals("Bangladesh")) {
                    layStateSp.setVisibility(View.VISIBLE);
                    layStateTxt.setVisibility(View.GONE);
                    stateListBd();
                }
                else if(countryName.equals("India")) {
                    layStateSp.setVisibility(View.VISIBLE);
                    layStateTxt.setVisibility(View.GONE);
                    stateListInd();
                }
                else if(countryName.equals("France")) {
                    layStateSp.setVisibility(View.VISIBLE);
                    layStateTxt.setVisibility(View.GONE);
                    stateListFr();
                }
                else {
                    layStateSp.setVisibility(View.GONE);
                    layStateTxt.setVisibility(View.VISIBLE);
                    categoriesState.add("No State");
                }
                Toast.makeText(Settings.this, "" + selectedCountry.getName(), Toast.LENGTH_SHORT).show();
            }
        });


        // Only a first run derives the default method label from the country; a returning user
        // keeps the compareValue that getSharePre restored. For example, a default country of
        // Egypt preselects "Egyptian General Authority of Survey".
        if(newUser.equals("true")) {
            // Stores the privacy flag "1" in the same preferences file as the other settings.
            sharePreSettingPrivacy();

            if(countryName.equals("Bangladesh") || countryName.equals("India") || countryName.equals("Pakistan") || countryName.equals("Afghanistan")) {
                compareValue = "University of Islamic Sciences, Karachi";
            }
            else if(countryName.equals("United Arab Emirates") || countryName.equals("Saudi Arabia") || countryName.equals("Oman") || countryName.equals("Bahrain")) {
                compareValue = "Umm Al-Qura University, Makkah";
            }
            else if(countryName.equals("Qatar")) {
                compareValue = "Qatar";
            }
            else if(countryName.equals("France") || countryName.equals("United Kingdom") || countryName.equals("Morocco") || countryName.equals("Germany")) {
                compareValue = "Union Organization Islamic de France";
            }
            else if(countryName.equals("Egypt")) {
                compareValue = "Egyptian General Authority of Survey";
            }
            else if(countryName.equals("Russian Federation") || countryName.equals("Kazakhstan")) {
                compareValue = "Spiritual Administration of Muslims of Russia";
            }

            else {
                compareValue = "Islamic Society of North America (ISNA)";
            }
        }


        spinnerMethod = findViewById(R.id.spinnerMethod);
        // Fills the method spinner and preselects the entry matching compareValue.
        checkData.createSpinnerByObjectSetDefoult(this, spinnerMethod, compareValue);

        final JSONArray finalJsonArray = jsonArray;
        // A selection updates both compareValue and methodId. methodId is the "val" field of the
        // entry at the same position in the method JSON array.
        spinnerMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                compareValue = spinnerMethod.getItemAtPosition(position).toString();
                methodId = checkData.spinnerId(position, finalJsonArray, "val");
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        if (methodId.equals("2")) {

        }


        // With nothing saved, IfterSheri fills both fields with country defaults and saves them at
        // once. Otherwise the saved texts are shown.
        if (strSheri.equals("null")) {
            IfterSheri();
        }
        else {
            etSheri.setText(strSheri);
            etIfter.setText(strIftar);
        }

        simpleProgressBar.setProgress(0);
        // monthInt starts at the current month, so the monthly downloads cover this month through
        // December.
        getMonthYear();
        monthInt = cMonth;




        // language is null on a first run, which skips the preselection. Otherwise the position is
        // found by the entry's text.
        if (null != language) {
            int spinnerPosition = dataAdapter.getPosition(language);
            spinnerLang.setSelection(spinnerPosition);
        }


        // For the three spinner countries, the saved city is reselected by its text in the state
        // list. For every other country it is put into the free-text field.
        if (countryName.equals("Bangladesh") || countryName.equals("India") || countryName.equals("France")) {
            if(null != savedCity) {
                int spinnerPosition = dataAdapterState.getPosition(savedCity);
                spinnerState.setSelection(spinnerPosition);
            }
        } else {
            editState.setText(savedCity);
        }


        // Saves the offsets, then starts either the location path or one of the two name-based
        // download sequences.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offsets are saved on every press; an empty field is stored as "0".
                sharePreSettingIfter(etSheri.getText().toString(), etIfter.getText() + "");
                // The state is what the spinner shows: refilling its list for another country keeps
                // the position and fires no selection.
                selectedState = String.valueOf(spinnerState.getSelectedItem());


                // The automatic path continues asynchronously through getLastLocation, setAddress
                // and startAutoDownload.
                if (location_remember.equals("1")) {
                    // Setting "yes" before the lookup lets onResume retry it after the user comes
                    // back from the permission prompt or the system location settings.
                    autoOrNot = "yes";
                    getLastLocation();
                } else {
                    autoOrNot = "no"; // for next


                    // A fixed place chosen in the spinner is used directly. The custom entry, or
                    // any country without a spinner, falls through to the free-text branch.
                    if((countryName.equals("Bangladesh") || countryName.equals("India")|| countryName.equals("France")) && !selectedState.equals("+Add Custom City/State")) {
                        if (isConnected()) {
                            //___ Dialog Box __________

                            pDialogcount = new ProgressDialog(Settings.this);
                            // A non-cancelable horizontal dialog whose progress is driven by time
                            // rather than by the downloads; it fills to 100 and closes itself.
                            pDialogcount.setMessage("Please Wait Data Loading...");
                            pDialogcount.setMax(100);
                            pDialogcount.setCancelable(false);
                            pDialogcount.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            pDialogcount.show();

                            //--------progress dialog--
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        // Each pass sleeps 200 ms and sends one message, and each
                                        // message adds 1, so a bar with max 100 fills in about 20
                                        // s and is then dismissed, which ends the worker.
                                        while (pDialogcount.getProgress() <= pDialogcount.getMax()) {
                                            Thread.sleep(200);
                                            handle.sendMessage(handle.obtainMessage());
                                            if (pDialogcount.getProgress() == pDialogcount.getMax()) {
                                                pDialogcount.dismiss();
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                            // Replaces the shared handler after the worker has started. The
                            // worker's first send comes 200 ms later and reads the field afresh,
                            // so it reaches this handler, whose increments run on the main thread.
                            handle = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    pDialogcount.incrementProgressBy(1);
                                }
                            };
                            //___________Dialog Box_____________

                            CityName = selectedState;
                            // Turns the place name into its URL form. For "Dauphiné (Grenoble)",
                            // removing whitespace gives "Dauphiné(Grenoble)", the bracket passes
                            // give "DauphinéGrenoble", and the accent pass gives
                            // "DauphineGrenoble". Only é, ç and ü are replaced; other letters such
                            // as ê are left for Uri.encode to escape.
                            cityStr = CityName.replaceAll("\\s+", "");
                            cityStr = cityStr.replaceAll("\\(+", "");
                            cityStr = cityStr.replaceAll("\\)+", "");
                            cityStr = cityStr.replaceAll("\\é+", "e");
                            cityStr = cityStr.replaceAll("\\ç+", "c");
                            cityStr = cityStr.replaceAll("\\ü+", "u");
                            // Only whitespace is removed from the country, so "United Kingdom"
                            // becomes "UnitedKingdom".
                            countryNameStr = countryName.replaceAll("\\s+", "");
                            // Started before the timer. It reads cityStr, countryNameStr,
                            // methodId, rStartMonth and rStartDate, so all of these must already
                            // be set here.
                            getRamadanTime5();

                            simpleProgressBar.setVisibility(View.VISIBLE);
                            // The bar's maximum is 12 - cMonth, while the timer makes one request
                            // for each month from cMonth through 12.
                            simpleProgressBar.setMax(12 - cMonth);
                            // Created on the main thread. The Timer runs its task on its own
                            // thread and only posts Update here, so progress and view changes
                            // happen on the main thread.
                            final Handler handler = new Handler();
                            final Runnable Update = new Runnable() {
                                public void run() {
                                    pogressStep++;
                                    simpleProgressBar.setProgress(pogressStep);
                                    // Each tick reads cityStr, countryNameStr and methodId as they
                                    // are at that moment. With cMonth 10, ticks at 0, 2 and 4 s
                                    // request months 10, 11 and 12, and monthInt then reaches 13.
                                    getSalatTime(String.valueOf(monthInt), String.valueOf(cYear));
                                    monthInt = monthInt + 1;
                                    // After December's request, this closes the dialog and resets
                                    // monthInt so a later run starts at the current month again.
                                    // It then stops the timer and opens MainActivity. The monthly
                                    // responses are saved by their own callbacks; opening
                                    // MainActivity does not wait for them.
                                    if (monthInt == 13) {
                                        //-------- Dialog -------
                                        hidePDialog();
                                        monthInt = cMonth;
                                        swipeTimer.cancel();
                                        swipeTimer = null;
                                        Intent i = new Intent(Settings.this, MainActivity.class);
                                        startActivity(i);
                                    }
                                }
                            };
                            swipeTimer = new Timer();
                            // The task first runs at once, then every 2000 ms. Each run only hands
                            // Update to the main-thread handler.
                            swipeTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(Update);
                                }
                            }, 0, 2000);

                        } else {
                            // When offline, nothing is requested and no progress dialog is shown.
                            Toast.makeText(Settings.this,"Check Internet Connection",Toast.LENGTH_SHORT).show();
                        }
                    } else {


                        // The typed city must pass checkData.validateEditText; otherwise a toast
                        // asks for a city or state name.
                        if(checkData.validateEditText(editState)) {
                            if (isConnected()) {
                                //___ Dialog Box __________

                                pDialogcount = new ProgressDialog(Settings.this);
                                // Same sequence as the spinner branch: a timed progress dialog,
                                // then the Ramadan chain and the monthly timer.
                                pDialogcount.setMessage("Please Wait Data Loading...");
                                pDialogcount.setMax(100);
                                pDialogcount.setCancelable(false);
                                pDialogcount.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                pDialogcount.show();

                                //--------progress dialog--
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            while (pDialogcount.getProgress() <= pDialogcount.getMax()) {
                                                Thread.sleep(200);
                                                handle.sendMessage(handle.obtainMessage());
                                                if (pDialogcount.getProgress() == pDialogcount.getMax()) {
                                                    pDialogcount.dismiss();
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                                handle = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        pDialogcount.incrementProgressBy(1);
                                    }
                                };
                                //___________Dialog Box_____________

                                CityName = editState.getText().toString();
                                // The typed text is normalized the same way as spinner entries
                                // before it goes into the URLs.
                                cityStr = CityName.replaceAll("\\s+", "");
                                cityStr = cityStr.replaceAll("\\(+", "");
                                cityStr = cityStr.replaceAll("\\)+", "");
                                cityStr = cityStr.replaceAll("\\é+", "e");
                                cityStr = cityStr.replaceAll("\\ç+", "c");
                                cityStr = cityStr.replaceAll("\\ü+", "u");
                                countryNameStr = countryName.replaceAll("\\s+", "");
                                getRamadanTime5();

                                simpleProgressBar.setVisibility(View.VISIBLE);
                                simpleProgressBar.setMax(12 - cMonth);
                                final Handler handler = new Handler();
                                final Runnable Update = new Runnable() {
                                    public void run() {
                                        pogressStep++;
                                        simpleProgressBar.setProgress(pogressStep);
                                        getSalatTime(String.valueOf(monthInt), String.valueOf(cYear));
                                        monthInt = monthInt + 1;
                                        if (monthInt == 13) {
                                            //-------- Dialog -------
                                            hidePDialog();
                                            monthInt = cMonth;
                                            swipeTimer.cancel();
                                            swipeTimer = null;
                                            Intent i = new Intent(Settings.this, MainActivity.class);
                                            startActivity(i);
                                        }
                                    }
                                };
                                swipeTimer = new Timer();
                                swipeTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.post(Update);
                                    }
                                }, 0, 2000);

                            } else {
                                Toast.makeText(Settings.this,"Check Internet Connection",Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Settings.this,"Enter City/State Name",Toast.LENGTH_SHORT).show();

                        }

                    }
                }

            }
        });

        // getSharePre read time24or12 from preferences, but this block overwrites it with the
        // device's 24-hour setting and checks the matching radio button.
        RadioGroup radioGroup = findViewById(R.id.radioGTime);
        radioButton24 = findViewById(R.id.radioButton24);
        radioButton12 = findViewById(R.id.radioButton12);
        DateFormat.is24HourFormat(this);
        if (DateFormat.is24HourFormat(this)) {
            time24or12 = "24";
            radioButton24.setChecked(true);
        } else {
            time24or12 = "12";
            radioButton12.setChecked(true);
        }

        // Default Ramadan start: Bangladesh, India and Pakistan start at index 1 of month 3, and
        // other countries at index 0 of month 3.
        RadioGroup radioDateGroup = findViewById(R.id.radioDateGroup);
        radio6 = findViewById(R.id.radio6);
        radio7 = findViewById(R.id.radio7);
        radio8 = findViewById(R.id.radio8);
        if(countryName.equals("Bangladesh") || countryName.equals("India") || countryName.equals("Pakistan") ) {
            radio8.setChecked(true);
            rStartDate = 1;
            rStartMonth = "3"; // march
        }
        else {
            radio7.setChecked(true);
            rStartDate = 0;
            rStartMonth = "3"; // march
        }

        // A saved start string replaces the country default. sharePreSetting builds it from a
        // year, rStartMonth and rStartDate joined by hyphens. Month 2 with index 27 selects
        // radio6, month 3 with index 0 selects radio7, and month 3 with index 1 selects radio8.
        if (rStartDateStr.equals("2025-2-27")) {

            radio6.setChecked(true);
            rStartDate = 27;
            rStartMonth = "2";
            
        } else if (rStartDateStr.equals("2025-3-0")) {

            radio7.setChecked(true);
            rStartDate = 0;
            rStartMonth = "3";
        }
        else   if (rStartDateStr.equals("2025-3-1")) {

            radio8.setChecked(true);
            rStartDate = 1;
            rStartMonth = "3";
        }

        // Only the first two characters of the checked button's label matter, and each label needs
        // at least two. "28" maps to index 27 of month 2, "01" to index 0 of month 3, and "02" to
        // index 1 of month 3; the index is the day number minus one.
        radioDateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                CharSequence text = radioButton.getText();
                String label = text.toString();
                String labelStart = label.substring(0, 2);

                if (labelStart.equals("28")) {
                    rStartDate = 27;
                    rStartMonth = "2";

                } else if (labelStart.equals("01")) {
                    rStartDate = 0;
                    rStartMonth = "3";

                } else if (labelStart.equals("02")) {
                    rStartDate = 1;
                    rStartMonth = "3";
                }
            }
        });

        // A label starting with "12" or "24" sets the format that sharePreSetting saves.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                CharSequence text = radioButton.getText();
                String label = text.toString();
                String labelStart = label.substring(0, 2);
                if (labelStart.equals("12")) {
                    time24or12 = "12";
                    radioButton12.setChecked(true);
                } else if (labelStart.equals("24")) {
                    time24or12 = "24";
                    radioButton24.setChecked(true);
                }
            }
        });

        // checkData.checkDate decides whether the start-date choice is offered at all; the fields
        // above are set either way.
        if (checkData.checkDate()) {
            layStartDate.setVisibility(View.VISIBLE);
        }
        else {
            layStartDate.setVisibility(View.GONE);
        }

    }


    /**
     * Collects "name" and "capital" from every member object into two parallel lists, then
     * downloads and forwards data for the first two entries. A member missing either field throws
     * before anything is added, so both lists stay the same length.
     */
    public void shortCodeJsonObject(JSONObject obj) {

        Log.d("Country Name2", "dd");
        Iterator<String> iter = obj.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                JSONObject value = obj.getJSONObject(key);
                String name = value.getString("name");
                String capital = value.getString("capital");
                arr_country.add(name);
                arr_city.add(capital);

                Log.d("Country Name", name + " City: " + capital);


            } catch (JSONException e) {
                // Something went wrong!
            }
        }
        // A one-element array lets the worker thread change the counter, because captured locals
        // must be effectively final.
        final int[] counter = {0};
        Thread myThread;

        myThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Runs twice, for indices 0 and 1, waiting 2 s before each. With fewer than
                    // two entries, get throws, which ends the loop in the catch below.
                    while (counter[0] <= 1) {
                        Thread.sleep(2000);


                        Log.d("dfdf", "Done" + counter[0]);
                        String country = arr_country.get(counter[0]);
                        // Spaces are removed from both names before they go into the URL.
                        country = country.replaceAll("\\s+", "");
                        String city = arr_city.get(counter[0]);
                        city = city.replaceAll("\\s+", "");

                        getAlldata(country, city, counter[0]);
                        counter[0] = counter[0] + 1;
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        myThread.start();


    }


    /**
     * Requests the calendar of month rStartMonth for the fixed year with method 2 for the given
     * city and country. It passes the whole response, with the country name, to submitCountryJson.
     * A failed request is dropped.
     */
    public void getAlldata(final String country, String city, final int counter) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uri.encode escapes whatever characters remain after the caller removed the spaces.
        String url = "http://api.aladhan.com/v1/calendarByCity?city=" + Uri.encode(city) + "&country=" + Uri.encode(country) + "&method=2&month=" + rStartMonth + "&year=2025";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        submitCountryJson(country, response);

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("", "");
                return super.getHeaders();
            }


        };

        // Each call creates its own request queue; Volley delivers the response on the main
        // thread.
        Volley.newRequestQueue(this).add(request);

    }

    /**
     * Posts an object with "name" set to the country and "data" set to the raw calendar response
     * to the backend. A success is only logged.
     */
    public void submitCountryJson(final String country, JSONObject json) {

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("name", country);
            jsonParams.put("data", json);

        } catch (Exception e) {

        }


        // The object built above is sent as the POST body.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "http://backend.example/ramadan/all_country_time.php", jsonParams,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("Response123Sub12d", response.toString());

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("Error.Response", error.toString());
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    // Only a 400 status prints the response body; other errors are only logged.
                    switch (networkResponse.statusCode) {
                        case 400:
                            String json = new String(networkResponse.data);
                            System.out.println(json);
                            break;
                    }

                }


            }
        });

        Volley.newRequestQueue(this).add(jsObjRequest);
    }



    /**
     * Sets per-country default offsets, shows them in the two fields and saves them. Every country
     * without its own branch gets 0 and 10, the same pair France, Italy, Germany, Egypt and
     * several others use. Called on a first run with nothing saved and from the "Set Default" menu
     * item.
     */
    public void IfterSheri() {
        if (countryName.equals("Bangladesh")) {
            ifterInt = 4;
            sheriInt = 6;
            etSheri.setText(sheriInt + "");
            etIfter.setText(ifterInt + "");
            sharePreSettingIfter(sheriInt + "", ifterInt + "");
        }
        else if (countryName.equals("India")) {
            ifterInt = 3;
            sheriInt = 4;
            etSheri.setText(sheriInt + "");
            etIfter.setText(ifterInt + "");
            sharePreSettingIfter(sheriInt + "", ifterInt + "");
        }
        else if (countryName.equals("France")) {
            ifterInt = 0;
            sheriInt = 10;
            etSheri.setText(sheriInt + "");
            etIfter.setText(ifterInt + "");
            sharePreSettingIfter(sheriInt + "", ifterInt + "");
        }
        else if (countryName.equals("Italy")) {
            ifterInt = 0;
            sheriInt = 10;
            etSheri.setText(sheriInt + "");
            etIfter.setText(ifterInt + "");
            sharePreSettingIfter(sheriInt + "", ifterInt + "");
        }
        else if (countryName.equals("Germany")) {
            ifterInt = 0;
            sheriInt = 10;
            etSheri.setText(sheriInt + "");
            etIfter.setText(ifterInt + "");
            sharePreSettingIfter(sheriInt + "", ifterInt + "");
        }
        else if (countryName.equals("Russian Federation")) {
            ifterInt = 0;
            sheriInt = 15;
            etSheri.setText(sheriInt + "");
            etIfter.setText(ifterInt + "");
            sharePreSettingIfter(sheriInt + "", ifterInt + "");
        }
        else if (countryName.equals("Egypt")) {
            ifterInt = 0;
            sheriInt = 10;
            etSheri.setText(sheriInt + "");
            etIfter.setText(ifterInt + "");
            sharePreSettingIfter(sheriInt + "", ifterInt + "");
        }

        else if (countryName.equals("United Kingdom")) {
            ifterInt = 0;
            sheriInt = 10;
            etSheri.setText(sheriInt + "");
            etIfter.setText(ifterInt + "");
            sharePreSettingIfter(sheriInt + "", ifterInt + "");
        }
        else if (countryName.equals("Australia")) {
            ifterInt = 0;
            sheriInt = 10;
            etSheri.setText(sheriInt + "");
            etIfter.setText(ifterInt + "");
            sharePreSettingIfter(sheriInt + "", ifterInt + "");
        }
        else if (countryName.equals("United States")) {
            ifterInt = 0;
            sheriInt = 10;
            etSheri.setText(sheriInt + "");
            etIfter.setText(ifterInt + "");
            sharePreSettingIfter(sheriInt + "", ifterInt + "");
        }
        else if (countryName.equals("Philippines")) {
            ifterInt = 0;
            sheriInt = 10;
            etSheri.setText(sheriInt + "");
            etIfter.setText(ifterInt + "");
            sharePreSettingIfter(sheriInt + "", ifterInt + "");
        }
        else if (countryName.equals("Pakistan")) {
            ifterInt = 11;
            sheriInt = 1;
            etSheri.setText(sheriInt + "");
            etIfter.setText(ifterInt + "");
            sharePreSettingIfter(sheriInt + "", ifterInt + "");
        }

        else {
            ifterInt = 0;
            sheriInt = 10;
            etSheri.setText(sheriInt + "");
            etIfter.setText(ifterInt + "");
            sharePreSettingIfter(sheriInt + "", ifterInt + "");
        }
    }


    /**
     * Builds a non-cancelable dialog that offers automatic or manual location, using the newcomer
     * layout while newUser is "true". It chooses the start date with the same rules as onCreate.
     * Choosing automatic calls getLastLocation, and the dialog is dismissed once a location
     * arrives.
     */
    public void locationPopup() {

        //Dialog
        myDialogLocation = new Dialog(this);
        myDialogLocation.setCancelable(false);

        if (newUser.equals("true")) {
            myDialogLocation.setContentView(R.layout.location_pop_newuser);
        } else {
            myDialogLocation.setContentView(R.layout.location_pop);
        }


        Button Automatically = myDialogLocation.findViewById(R.id.Automatically);
        Button Manually = myDialogLocation.findViewById(R.id.Manually);
        TextView closeTxt = myDialogLocation.findViewById(R.id.closeTxt);
        TextView txtMsg = myDialogLocation.findViewById(R.id.txtMsg);
        LinearLayout dateLay = myDialogLocation.findViewById(R.id.dateLay);

        // The date block and its message appear only when checkData.checkDate allows it, as on the
        // main screen.
        if (checkData.checkDate()) {
            dateLay.setVisibility(View.VISIBLE);
            txtMsg.setVisibility(View.VISIBLE);
        }
        else {
            dateLay.setVisibility(View.GONE);
            txtMsg.setVisibility(View.GONE);
        }

        RadioGroup radioDateGroup = myDialogLocation.findViewById(R.id.radioDateGroup);
        // These locals shadow the activity's fields of the same names, so the listener below
        // reaches the screen's buttons through Settings.this.
        RadioButton radio6 = myDialogLocation.findViewById(R.id.radio6);
        RadioButton radio7 = myDialogLocation.findViewById(R.id.radio7);
        RadioButton radio8 = myDialogLocation.findViewById(R.id.radio8);

        if (countryName.equals("Bangladesh") || countryName.equals("India") || countryName.equals("Pakistan") ) {
            radio8.setChecked(true);
            rStartDate = 1;
            rStartMonth = "3";

        } else {
            radio7.setChecked(true);
            rStartDate = 0;
            rStartMonth = "3"; // march

        }

        if (rStartDateStr.equals("2025-2-27")) {

            radio6.setChecked(true);
            rStartDate = 27;
            rStartMonth = "2";

        } else if (rStartDateStr.equals("2025-3-0")) {

            radio7.setChecked(true);
            rStartDate = 0;
            rStartMonth = "3";
        }
        else   if (rStartDateStr.equals("2025-3-1")) {

            radio8.setChecked(true);
            rStartDate = 1;
            rStartMonth = "3";

        }
        // A choice in the dialog also checks the matching button on the main screen, so the two
        // stay in step. The label rules are those of the screen's own group.
        radioDateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                CharSequence text = radioButton.getText();
                String label = text.toString();
                String labelStart = label.substring(0, 2);

                if (labelStart.equals("28")) {
                    rStartMonth = "2";
                    rStartDate = 27;
                    Settings.this.radio6.setChecked(true);
                } else if (labelStart.equals("01")) {
                    rStartDate = 0;
                    rStartMonth = "3";
                    Settings.this.radio7.setChecked(true);
                } else if (labelStart.equals("02")) {
                    rStartDate = 1;
                    rStartMonth = "3";
                    Settings.this.radio8.setChecked(true);
                }
            }
        });

        closeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogLocation.dismiss();
            }
        });

        // Manual keeps autoOrNot at "no", so onResume does not start a lookup, and leaves the user
        // on the screen to fill in the fields.
        Manually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoOrNot = "no"; // for next
                myDialogLocation.dismiss();
            }
        });

        Automatically.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                autoOrNot = "yes";
                getLastLocation(); // go to next part after geting Latitude and Longitude
            }
        });
        myDialogLocation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Show the dialog!
        myDialogLocation.show();

    }

    /**
     * Shown when neither location provider is on. The OK button and the heading both open the
     * system location settings. Because autoOrNot is already "yes", onResume retries the lookup
     * when the user comes back.
     */
    public void ebnableLocationPopup() {
        //Dialog
        myDialogLocationEnable = new Dialog(this);
        myDialogLocationEnable.setContentView(R.layout.location_enable_pop);
        TextView okBtn = myDialogLocationEnable.findViewById(R.id.okBtn);
        TextView closeTxt = myDialogLocationEnable.findViewById(R.id.closeTxt);
        TextView txtHead = myDialogLocationEnable.findViewById(R.id.txtHead);
        // The close text only dismisses, leaving autoOrNot as it was.
        closeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ooo", "ooo");
                myDialogLocationEnable.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogLocationEnable.dismiss();
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        txtHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                myDialogLocationEnable.dismiss();


            }
        });

        myDialogLocationEnable.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Show the dialog!
        myDialogLocationEnable.show();
    }

    /**
     * Turns an hour and minute into 12-hour text with an AM/PM marker in the current locale. For
     * 18 and 5, the text "18:5" parses under HH:mm and formats as "06:05 PM" in an English locale.
     * If parsing fails, the empty string is returned.
     */
    public String getFormatedTime(int hours, int minutes) {
        String _24HourTime = hours + ":" + minutes;
        String formatedTime = "";
        try {
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm", getCurrentLocale());
            Date _24HourDt = _24HourSDF.parse(_24HourTime);
            _24HourSDF.applyPattern("hh:mm a");
            formatedTime = _24HourSDF.format(_24HourDt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatedTime;
    }

    /**
     * From Android P onward, the first locale of the configuration's list is used; older versions
     * read the deprecated single locale field.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            return getResources().getConfiguration().getLocales().get(0);
        else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }


    /**
     * Replaces the list with fixed places in Bangladesh, ending with the custom entry.
     * onItemSelected and the next button compare against that exact text, so all three lists must
     * keep it identical.
     */
    public void stateListBd() {
        categoriesState.clear();
        categoriesState.add("Dhaka");
        categoriesState.add("Chittagong");
        categoriesState.add("Khulna");
        categoriesState.add("Sylhet");
        categoriesState.add("Rajshahi");
        categoriesState.add("Mymensingh");
        categoriesState.add("Barisal");
        categoriesState.add("Rangpur");
        categoriesState.add("Comilla");
        categoriesState.add("Narayanganj");
        categoriesState.add("Gazipur");
        categoriesState.add("Bogra");
        categoriesState.add("Kushtia");
        categoriesState.add("Jessore");
        categoriesState.add("Coxs Bazar");
        categoriesState.add("Brahmanbaria");
        categoriesState.add("Dinajpur");
        categoriesState.add("Nawabganj");
        categoriesState.add("Tangail");
        categoriesState.add("Sirajganj");
        categoriesState.add("Feni");
        categoriesState.add("Jamalpur");
        categoriesState.add("Pabna");
        categoriesState.add("Noakhali");
        categoriesState.add("Faridpur");
        categoriesState.add("Chandpur");
        categoriesState.add("+Add Custom City/State");
        dataAdapterState.notifyDataSetChanged();
    }

    /**
     * Same pattern for India. The trailing space of "West Bengal " disappears in the URL because
     * the normalization removes all whitespace.
     */
    public void stateListInd() {
        categoriesState.clear();
        categoriesState.add("Delhi");
        categoriesState.add("Mumbai");
        categoriesState.add("Andhra Pradesh");
        categoriesState.add("Arunachal Pradesh");
        categoriesState.add("Assam");
        categoriesState.add("Bihar");
        categoriesState.add("Chhattisgarh");
        categoriesState.add("Goa");
        categoriesState.add("Gujarat");
        categoriesState.add("Haryana");
        categoriesState.add("Himachal Pradesh");
        categoriesState.add("Jammu and Kashmir");
        categoriesState.add("Jharkhand");
        categoriesState.add("Karnataka");
        categoriesState.add("Kerala");
        categoriesState.add("Madhya Pradesh");
        categoriesState.add("Maharashtra");
        categoriesState.add("Manipur");
        categoriesState.add("Meghalaya");
        categoriesState.add("Mizoram");
        categoriesState.add("Nagaland");
        categoriesState.add("Odisha");
        categoriesState.add("Punjab");
        categoriesState.add("Rajasthan");
        categoriesState.add("Sikkim");
        categoriesState.add("Tamil Nadu");
        categoriesState.add("Telangana");
        categoriesState.add("Tripura");
        categoriesState.add("Telangana");
        categoriesState.add("Uttar Pradesh");
        categoriesState.add("Uttarakhand");
        categoriesState.add("West Bengal ");

        categoriesState.add("+Add Custom City/State");
        dataAdapterState.notifyDataSetChanged();
    }
    /**
     * Same pattern for France. Many entries contain parentheses, commas and accented letters. The
     * normalization strips spaces and parentheses and replaces é, ç and ü, and Uri.encode escapes
     * what is left.
     */
    public void stateListFr() {
        categoriesState.clear();
        categoriesState.add("Paris");
        categoriesState.add("Berry(Bourges)");
        categoriesState.add("Orléanais(Orléans)");
        categoriesState.add("Normandy(Rouen)");
        categoriesState.add("Languedoc(Toulouse)");
        categoriesState.add("Lyonnais (Lyon)");
        categoriesState.add("Dauphiné (Grenoble)");
        categoriesState.add("Champagne (Troyes)");
        categoriesState.add("Aunis (La Rochelle)");
        categoriesState.add("Saintonge (Saintes)");
        categoriesState.add("Poitou (Poitiers)");
        categoriesState.add("Guyenne and Gascony (Bordeaux)");
        categoriesState.add("Burgundy (Dijon)");
        categoriesState.add("Picardy (Amiens)");
        categoriesState.add("Anjou (Angers)");
        categoriesState.add("Provence (Aix-en-Provence)");
        categoriesState.add("Angoumois (Angoulême)");
        categoriesState.add("Bourbonnais (Moulins)");
        categoriesState.add("Marche (Guéret)");
        categoriesState.add("Brittany (Rennes)");
        categoriesState.add("Maine (Le Mans)");
        categoriesState.add("Touraine (Tours)");
        categoriesState.add("Limousin (Limoges)");
        categoriesState.add("Foix (Foix)");
        categoriesState.add("Auvergne (Clermont-Ferrand)");
        categoriesState.add("Béarn (Pau)");
        categoriesState.add("Alsace (Strasbourg, conseils souverains in Colmar)");
        categoriesState.add("Artois (Arras)");
        categoriesState.add("Roussillon (Perpignan)");
        categoriesState.add("Flanders and Hainaut (Lille, conseils souverains in Douai)");
        categoriesState.add("Franche-Comté (Besançon)");
        categoriesState.add("Lorraine (Nancy)");
        categoriesState.add("Corsica (Ajaccio, conseils souverains in Bastia)");
        categoriesState.add("Nivernais (Nevers)");
        categoriesState.add("Comtat Venaissin, a Papal fief (Avignon)");
        categoriesState.add("Imperial Free City of Mulhouse");
        categoriesState.add("Savoy (Chambéry), a Sardinian fief");
        categoriesState.add("Nice (Nice), a Sardinian fief");
        categoriesState.add("Montbéliard (Montbéliard), a fief of Württemberg");
        categoriesState.add("+Add Custom City/State");
        dataAdapterState.notifyDataSetChanged();
    }

    /**
     * True only when an active network exists and reports itself both available and connected. Any
     * exception is logged and counts as offline.
     */
    public boolean isConnected(){
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        }
        catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return false;
    }


    public void getMonthYear() {
        final Calendar c = Calendar.getInstance();
        cDay = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December,
        // the form used in the URLs.
        cMonth = c.get(Calendar.MONTH) + 1;
        cYear = c.get(Calendar.YEAR);
    }


    //IputPrayerTime
    public void getSalatTime(final String month, final String year) {

        // Fetches one month's calendar by the normalized city and country names. It stores the raw
        // response under "salatObject" plus month plus year, with errorOrNot "true". For month 11,
        // the key is "salatObject11" followed by the year. A failed request stores nothing for
        // that month.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // City and country are escaped with Uri.encode; methodId is the value chosen in the method
        // spinner.
        String url = "http://api.aladhan.com/v1/calendarByCity?city=" + Uri.encode(cityStr) + "&country=" + Uri.encode(countryNameStr) + "&method=" +methodId+ "&month=" + month + "&year=" + year + "";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        salatObjectStr += month + year;
                        salatObjectStr = response.toString();
                        // Saved before the data array is read, so any response that parses as JSON
                        // is stored whether or not it has a "data" member.
                        sharePreSettingSalat(salatObjectStr, month, year,"true");
                        JSONArray dataArray = null;
                        try {

                            dataArray = response.getJSONArray("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("", "");
                return super.getHeaders();
            }


        };

        Volley.newRequestQueue(this).add(request);

    }



    //IputPrayerTime
    public void getRamadanTime5() {

        // First link of the name-based Ramadan chain. It fetches month rStartMonth of the fixed
        // year and hands the "data" array to ramadanTimeJsonArray5. A response without "data" ends
        // the chain in the catch, so nothing is saved.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the same normalized names and method as the monthly requests.
        String url = "http://api.aladhan.com/v1/calendarByCity?city=" + Uri.encode(cityStr) + "&country=" + Uri.encode(countryNameStr) + "&method=" +methodId+ "&month=" + rStartMonth + "&year=2025";


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        salatObjectStr = response.toString();

                        JSONArray dataArray = null;
                        try {
                            dataArray = response.getJSONArray("data");
                            Log.d("dataArray5", "dataArray5 -> " + dataArray.toString());

                            ramadanTimeJsonArray5(dataArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Nothing is saved without the window, so the user is told.
                        Toast.makeText(Settings.this, "Could not load the Ramadan times", Toast.LENGTH_SHORT).show();
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("", "");
                return super.getHeaders();
            }


        };

        Volley.newRequestQueue(this).add(request);

    }




    //IputPrayerTime
    public void getRamadanTime6(final int daysMissing) {

        // Second link of the chain. It fetches the month after the first Ramadan month and passes
        // its "data" array, with daysMissing, to ramadanTimeJsonArray6.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // rStartMonth "3" gives month "4", and "2" gives "3"; any other value keeps "3".
        String month = "3";
        if(rStartMonth.equals("3")) {
            month = "4";
        }
        if(rStartMonth.equals("2")) {
            month = "3";
        }
        String url = "http://api.aladhan.com/v1/calendarByCity?city=" + Uri.encode(cityStr) + "&country=" + Uri.encode(countryNameStr) + "&method=" +methodId+ "&month=" + month + "&year=2025";


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        JSONArray dataArray = null;
                        try {
                            dataArray = response.getJSONArray("data");
                            ramadanTimeJsonArray6(dataArray, daysMissing);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Settings.this, "Could not load the Ramadan times", Toast.LENGTH_SHORT).show();
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("", "");
                return super.getHeaders();
            }


        };

        Volley.newRequestQueue(this).add(request);

    }


    /**
     * Takes days from the start index to the end of the month, capped at 30, and asks the next
     * month for the rest. daysMissing is the number of days still missing. For a 31-day month: index 0
     * gives 31 - 0 = 31 and daysMissing = -1, so the cap keeps indices 0 to 29 and nothing more is
     * needed; index 1 gives 30 days and daysMissing = 0. For a 28-day month with index 27, one day is
     * taken and daysMissing = 29.
     */
    public void ramadanTimeJsonArray5(JSONArray dataArray){

        // Started empty on each run so an earlier window is not carried over.
        newRamadanArray = new JSONArray();
        int startIndex = rStartDate ;
        Log.d("ramadanTimeJsonArray5", "-> " + startIndex  + " "  + dataArray.length());
        // lastIndex starts as the number of days in the first month; the cap below may lower it to
        // 30.
        int lastIndex =dataArray.length();
        int daysToMonthEnd = lastIndex - startIndex;
        int daysMissing = 30 - daysToMonthEnd;
        Log.d("rStartDateMemnedd", " - " + daysToMonthEnd + " -- " + daysMissing);


        // A negative daysMissing means the month alone covers 30 days, so copying stops at index 29.
        if(daysMissing < 0) {
            lastIndex = 30;
        }

        for(int i =startIndex; i< lastIndex; i++) {
            try {
                newRamadanArray.put(dataArray.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        // The next month is fetched even when daysMissing is zero or negative;
        // ramadanTimeJsonArray6 then copies nothing and still saves.
        getRamadanTime6(daysMissing);
    }
    public void ramadanTimeJsonArray6(JSONArray dataArray, int daysMissing)
    {
        Log.d("ramadanTimeJsonArray5", "6 -> " + rStartDate  + " "  + dataArray.length());

        // Copies indices from startIndex up to daysMissing - 1 of the next month. For a start index of 27 and
        // daysMissing 29, indices 0 to 28 are copied, which gives 30 days together with the one taken
        // earlier.
        int startIndex = 0;
        // Only a start index of 1 also skips the first day of the next month. Start indices 0 and
        // 27 begin the next month at day index 0.
        if(rStartDate ==1) {
            startIndex = 1;
        }


        // The loop ends at daysMissing, so a value of zero or less copies nothing.
        for(int i =startIndex; i< daysMissing; i++) {
            try {
                newRamadanArray.put(dataArray.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Saving happens only here and in the coordinate twin. A failure anywhere in the chain
        // leaves the stored window, country, city and flags unchanged.
        sharePreSetting();
    }




    //IputPrayerTime
    public void getSalatTimeAuto(final String month, final String year, final String lat, final String lon) {

        // Coordinate version of getSalatTime. On a network error it stores the bundled
        // country_prayertime resource under the same month key with errorOrNot "false", so every
        // requested month gets some entry.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("eer", "http://api.aladhan.com/v1/calendar?latitude=" + lat + "&longitude=" + lon + "&method=" + methodId + "&month=" + month + "&year=" + year);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://api.aladhan.com/v1/calendar?latitude=" + lat + "&longitude=" + lon + "&method=" +methodId+ "&month=" + month + "&year=" + year, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        salatObjectStr += month + year;
                        salatObjectStr = response.toString();
                        sharePreSettingSalat(salatObjectStr, month, year,"true");


                        JSONArray dataArray = null;
                        try {
                            dataArray = response.getJSONArray("data");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reads the bundled resource byte by byte, as onCreate does for the method
                        // list.
                        InputStream inputStream = getApplication().getResources().openRawResource(R.raw.country_prayertime);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                        int ctr;
                        try {
                            ctr = inputStream.read();
                            while (ctr != -1)
                            {
                                byteArrayOutputStream.write(ctr);
                                ctr = inputStream.read();
                            }
                            inputStream.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.d("Country Name3", "dd");


                        JSONObject mainObj = null;
                        try {
                            mainObj = new JSONObject(byteArrayOutputStream.toString());

                            // The parsed object is serialized and parsed again; salatObjectStr
                            // then holds that text.
                            JSONObject finallObj = new JSONObject(mainObj.toString());


                            salatObjectStr += month + year;
                            salatObjectStr = finallObj.toString();
                            // errorOrNot "false" marks that this month holds bundled data rather
                            // than downloaded data.
                            sharePreSettingSalat(salatObjectStr, month, year,"false");



                            JSONArray dataArray = null;
                            try {
                                dataArray = finallObj.getJSONArray("data");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace(); }

                    }
                }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("", "");
                return super.getHeaders();
            }


        };

        Volley.newRequestQueue(this).add(request);

    }


    //IputPrayerTime
    public void getRamadanTime5Auto(final String lat, final String lon) {

        // First link of the coordinate Ramadan chain. On a network error, the bundled resource's
        // "data" array stands in for the month, so the chain continues offline.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Month "2" is used only when rStartMonth is "2"; otherwise month "3" is requested.
        String month = "3";

        if(rStartMonth.equals("2")) {
            month = "2";
        }
        String url = " http://api.aladhan.com/v1/calendar?latitude=" + lat + "&longitude=" + lon + "&method=" +methodId+ "&month=" + month + "&year=2025";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        salatObjectStr = response.toString();



                        JSONArray dataArray = null;
                        try {
                            dataArray = response.getJSONArray("data");
                            ramadanTimeJsonArray5Auto(dataArray, lat, lon);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        InputStream inputStream = getApplication().getResources().openRawResource(R.raw.country_prayertime);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                        int ctr;
                        try {
                            ctr = inputStream.read();
                            while (ctr != -1)
                            {
                                byteArrayOutputStream.write(ctr);
                                ctr = inputStream.read();
                            }
                            inputStream.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        Log.d("Country Name3", "dd");


                        try {
                            JSONObject mainObj = null;
                            mainObj = new JSONObject(byteArrayOutputStream.toString());

                            JSONObject finallObj = new JSONObject(mainObj.toString());

                            salatObjectStr = finallObj.toString();
                            JSONArray dataArray = null;
                            try {
                                dataArray = finallObj.getJSONArray("data");
                                ramadanTimeJsonArray5Auto(dataArray, lat, lon);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("", "");
                return super.getHeaders();
            }


        };

        Volley.newRequestQueue(this).add(request);

    }




    //IputPrayerTime
    public void getRamadanTime6Auto(final String lat, final String lon, final int daysMissing) {

        // Second link of the coordinate chain, with the same month choice as getRamadanTime6. Its
        // error fallback also uses the bundled resource, so both halves can come from the same
        // bundled array.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String month = "3";
        if(rStartMonth.equals("3")) {
            month = "4";
        }
        if(rStartMonth.equals("2")) {
            month = "3";
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://api.aladhan.com/v1/calendar?latitude=" + lat + "&longitude=" + lon + "&method=" +methodId+ "&month=" + month + "&year=2025" , jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        JSONArray dataArray = null;
                        try {
                            dataArray = response.getJSONArray("data");
                            ramadanTimeJsonArray6Auto(dataArray, daysMissing);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        InputStream inputStream = getApplication().getResources().openRawResource(R.raw.country_prayertime);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                        int ctr;
                        try {
                            ctr = inputStream.read();
                            while (ctr != -1)
                            {
                                byteArrayOutputStream.write(ctr);
                                ctr = inputStream.read();
                            }
                            inputStream.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        Log.d("Country Name3", "dd");


                        try {
                            JSONObject mainObj = null;
                            mainObj = new JSONObject(byteArrayOutputStream.toString());

                            JSONObject finallObj = new JSONObject(mainObj.toString());



                            JSONArray dataArray = null;
                            try {
                                dataArray = finallObj.getJSONArray("data");
                                ramadanTimeJsonArray6Auto(dataArray, daysMissing);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("", "");
                return super.getHeaders();
            }


        };

        Volley.newRequestQueue(this).add(request);

    }



    /**
     * Same slicing as ramadanTimeJsonArray5, carrying the coordinates so the second request asks
     * for the same place.
     */
    public void ramadanTimeJsonArray5Auto(JSONArray dataArray, String lat, String lon){

        newRamadanArray = new JSONArray();
        int startIndex = rStartDate;

        int lastIndex =dataArray.length();
        int daysToMonthEnd = lastIndex - startIndex;
        int daysMissing = 30 - daysToMonthEnd;
        Log.d("rStartDateMemnedd", " - " + daysToMonthEnd + " -- " + daysMissing);


        if(daysMissing < 0) {
            lastIndex = 30;
        }

        Log.d("ramadanTimeJsonArray5", " --- "  + dataArray);
        Log.d("ramadanTimeJsonArray5", "-> " + startIndex  + " "  + dataArray.length());
        for(int i =startIndex; i< lastIndex; i++) {
            try {
                newRamadanArray.put(dataArray.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        // daysMissing is passed on unchanged; a value of zero or less leads to an empty second
        // half.
        getRamadanTime6Auto(lat, lon, daysMissing);
    }
    /**
     * Appends the next month's days from index 0, or from 1 when rStartDate is 1, up to
     * daysMissing - 1, then saves.
     */
    public void ramadanTimeJsonArray6Auto(JSONArray dataArray, int daysMissing)
    {

        Log.d("ramadanTimeJsonArray6", " --- "  + dataArray);
        int startIndex = rStartDate;
        Log.d("ramadanTimeJsonArray6", "-> " + startIndex  + " "  + dataArray.length());


        // The value read from rStartDate just above only feeds the log line; the copy start is
        // chosen here.
        startIndex = 0;
        if(rStartDate ==1) {
            startIndex = 1;
        }


        for(int i =startIndex; i< daysMissing; i++) {
            try {
                newRamadanArray.put(dataArray.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sharePreSetting();
    }


    /**
     * Writes the window and every setting to the "authToken" file and marks the user as no longer
     * new. Each save sets the seven prayer alarm switches to "off" and the five share times to
     * "0". It also stores "on" for topDate, "14" for version, "0" for addFlag and "1" for rating,
     * replacing earlier values. commit writes synchronously before returning.
     */
    public void sharePreSetting() {


        shareAuthSetting = getSharedPreferences("authToken", MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString("ramadanJSArray", newRamadanArray.toString());
        editor.putString("country", countryName);
        editor.putString("city", CityName);
        // selectedLanguage is the language spinner's current text.
        editor.putString("language", selectedLanguage);
        editor.putString("time24or12", time24or12);
        // Month and day index are joined after a year prefix. rStartMonth "2" with rStartDate 27
        // ends in "-2-27", which getSharePre reads back and onCreate maps to radio6.
        editor.putString("rStartDate", "2025-" + rStartMonth + "-" + rStartDate);
        editor.putString("fajr", "off");
        editor.putString("johor", "off");
        editor.putString("asor", "off");
        editor.putString("magrib", "off");
        editor.putString("isa", "off");
        editor.putString("sehri", "off");
        editor.putString("ifter", "off");
        editor.putString("fajrShare_time", "0");
        editor.putString("johorShare_time", "0");
        editor.putString("asorShare_time", "0");
        editor.putString("magribShare_time", "0");
        editor.putString("isaShare_time", "0");
        editor.putString("topDate", "on");
        editor.putString("version", "14");
        editor.putString("addFlag", "0");
        editor.putString("newUser", "false");
        editor.putString("rating", "1");
        editor.putString("compareValue", compareValue);




        editor.commit();
        Log.d("cherStartDate", "rStartDate -> " + "2025-" + rStartMonth + "-" + rStartDate);

    }




    /**
     * Needs a location permission and an enabled provider. Without permission, it asks for one,
     * and onRequestPermissionsResult calls back here. With providers off, it shows a toast and
     * ebnableLocationPopup. Otherwise, it asks the fused client for the cached location.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        if (checkPermissions()) {
            if (isLocationEnabled()) {
                mFusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                // The task's listener runs on the main thread; a failed task is
                                // treated like a missing location.
                                Location location = task.isSuccessful() ? task.getResult() : null;

                                // A failed task or a null cached location triggers a single fresh
                                // request; the result arrives in mLocationCallback.
                                if (location == null) {
                                    requestNewLocationData();
                                } else {
                                    // myDialogLocation is assigned in onCreate, so it is not null
                                    // here even if locationPopup never ran. setAddress then
                                    // geocodes and starts the coordinate download.
                                    myDialogLocation.dismiss();
                                    setAddress(location.getLatitude(), location.getLongitude());

                                }
                            }
                        }
                );
            } else {
                Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();

                ebnableLocationPopup();
            }
        } else {
            requestPermissions();
        }
    }
    /**
     * Reverse-geocodes the position to the first matching address. An IOException leaves addresses
     * null, and the download still starts because startAutoDownload runs first with the raw coordinates.
     */
    private void setAddress(Double lat, Double lon) {
        // Uses the device's default locale, so the names returned, and later saved, are in that
        // language.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;

        try {
            // Asks for at most one match.
            addresses = geocoder.getFromLocation(lat, lon, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("max1", " " + addresses);

        // The automatic requests use only lat and lon; the names matter only for what
        // sharePreSetting saves.
        startAutoDownload(String.valueOf(lat), String.valueOf(lon));
        if (addresses != null && addresses.size() > 0) {
            Log.d("max", " " + addresses.get(0).getMaxAddressLineIndex());

            String city = addresses.get(0).getLocality();

            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();

            // The country and locality set here replace the values startAutoDownload used. The Ramadan
            // responses arrive later on the main thread, so sharePreSetting saves these geocoded
            // names.
            countryName = country;
            CityName = city;

            // The administrative area goes into the free-text field, while CityName takes the
            // locality.
            editState.setText(state);


        }
    }
    /**
     * Coordinate-based download: the Ramadan window plus one monthly request every 2 s from the
     * current month through December, then MainActivity. Unlike startAutoDownload, it has no one-shot flag and
     * does not normalize the city name.
     */
    public void getData(final String lat, final String lon) {
        if (isConnected()) {
            //___ Dialog Box __________

            pDialogcount = new ProgressDialog(Settings.this);
            // Same timed progress dialog as the other download paths.
            pDialogcount.setMessage("Please Wait Data Loading...");
            pDialogcount.setCancelable(false);
            pDialogcount.setMax(100);
            pDialogcount.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialogcount.show();

            //--------progress dialog--
            new Thread(new Runnable() {
                public void run() {
                    try {
                        while (pDialogcount.getProgress() <= pDialogcount.getMax()) {
                            Thread.sleep(200);
                            handle.sendMessage(handle.obtainMessage());
                            if (pDialogcount.getProgress() == pDialogcount.getMax()) {
                                pDialogcount.dismiss();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            handle = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    pDialogcount.incrementProgressBy(1);
                }
            };



            // Starts the coordinate Ramadan chain before the monthly timer, so both run side by
            // side.
            getRamadanTime5Auto( lat, lon);

            simpleProgressBar.setVisibility(View.VISIBLE);
            simpleProgressBar.setMax(12 - cMonth);
            simpleProgressBar.setVisibility(View.VISIBLE);
            simpleProgressBar.setMax(12 - cMonth);
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    pogressStep++;
                    simpleProgressBar.setProgress(pogressStep);
                    // Each tick reads monthInt and methodId at that moment; lat and lon stay fixed
                    // for the whole run.
                    getSalatTimeAuto(String.valueOf(monthInt), String.valueOf(cYear), lat, lon);
                    monthInt = monthInt + 1;
                    if (monthInt == 13) {
                        //-------- Dialog -------
                        hidePDialog();
                        monthInt = cMonth;
                        swipeTimer.cancel();
                        swipeTimer = null;
                        Intent i = new Intent(Settings.this, MainActivity.class);
                        startActivity(i);
                    }
                }
            };
            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 0, 2000);

        } else {
            Toast.makeText(Settings.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Starts the coordinate downloads at most once per activity instance. The flag is spent before
     * the connectivity check, so a call while offline uses it up and later calls do nothing. It
     * shows the timed progress dialog, runs the coordinate Ramadan chain and the monthly timer,
     * and opens MainActivity 3 s after the last month.
     */
    public void startAutoDownload(final String lat, final String lon) {
        //_____time flag_____
        if (pushOrNot.equals("yes")) {
            pushOrNot = "no";

            if (isConnected()) {
                Log.d("nnnn", "nnd");

                pDialogcount = new ProgressDialog(Settings.this);
                pDialogcount.setMessage("Please Wait Data Loading...");
                pDialogcount.setMax(100);
                pDialogcount.setCancelable(false);
                pDialogcount.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialogcount.show();

                //--------progress dialog--
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            while (pDialogcount.getProgress() <= pDialogcount.getMax()) {
                                Thread.sleep(200);
                                handle.sendMessage(handle.obtainMessage());
                                // Same stop rule as the other workers, with the comparison written
                                // the other way round.
                                if (pDialogcount.getMax() <= pDialogcount.getProgress()) {

                                    pDialogcount.dismiss();
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                handle = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        pDialogcount.incrementProgressBy(1);
                    }
                };
                //___________Dialog Box_____________

                CityName = selectedState;
                // The city normalized here comes from selectedState. setAddress afterwards
                // replaces CityName with the geocoded locality when one is found, and the
                // coordinate requests use neither.
                cityStr = CityName.replaceAll("\\s+", "");
                cityStr = cityStr.replaceAll("\\(+", "");
                cityStr = cityStr.replaceAll("\\)+", "");
                cityStr = cityStr.replaceAll("\\é+", "e");
                cityStr = cityStr.replaceAll("\\ç+", "c");
                cityStr = cityStr.replaceAll("\\ü+", "u");
                countryNameStr = countryName.replaceAll("\\s+", "");
                getRamadanTime5Auto(lat, lon);
                simpleProgressBar.setVisibility(View.VISIBLE);
                simpleProgressBar.setMax(12 - cMonth);

                final Handler handler = new Handler();
                final Runnable Update = new Runnable() {
                    public void run() {
                        pogressStep++;
                        simpleProgressBar.setProgress(pogressStep);
                        getSalatTimeAuto(String.valueOf(monthInt), String.valueOf(cYear), lat, lon);
                        monthInt = monthInt + 1;
                        if (monthInt == 13) {
                            //-------- Dialog -------
                            hidePDialog();
                            monthInt = cMonth;
                            swipeTimer.cancel();
                            swipeTimer = null;

                            // MainActivity opens 3 s after the last monthly request is sent.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    Intent i = new Intent(Settings.this, MainActivity.class);
                                    startActivity(i);


                                }
                            }, 3000);
                            // Set back to "no" so onResume stops repeating the lookup after this
                            // run.
                            autoOrNot = "no";
                        }
                    }
                };
                swipeTimer = new Timer();
                swipeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(Update);
                    }
                }, 0, 2000);
            }
        }


    }
    /**
     * Asks for a single high-accuracy update with zero intervals. The result goes to
     * mLocationCallback on the calling thread's looper, which is the main thread when this is
     * called from the completion listener.
     */
    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {

        Log.d("okok", "ook");

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(0);
        locationRequest.setFastestInterval(0);
        locationRequest.setNumUpdates(1);
        // A new client is fetched for this request in place of the one from onCreate.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(
                locationRequest, mLocationCallback,
                Looper.myLooper()
        );
    }
    /**
     * Handles the single update by closing the location dialog and handing the coordinates to
     * setAddress, which leads to startAutoDownload.
     */
    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location location = locationResult.getLastLocation();
            myDialogLocation.dismiss();
            setAddress(location.getLatitude(), location.getLongitude());
        }
    };
    /**
     * Coarse or fine location is enough; coarse alone gives an approximate fix.
     */
    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Asks for both coarse and fine location under PERMISSION_ID.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_ID
        );
    }
    /**
     * Location counts as on when either the GPS or the network provider is enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(this.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
    /**
     * Only the first result is checked, which is coarse location because it comes first in the
     * request array. A grant restarts the lookup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }
    /**
     * Retries the lookup while autoOrNot is "yes", which covers coming back from the settings or
     * permission screens. The first resume starts nothing because autoOrNot begins as "no".
     */
    @Override
    public void onResume() {
        super.onResume();

        if (checkPermissions()) {
            Log.d("autoOrNot", autoOrNot);
            if (autoOrNot.equals("yes")) {
                getLastLocation();
            }
        }

    }


    /**
     * Stores a JSON object as text under "alldata22" in the separate "authToken3" preferences
     * file.
     */
    public void sharePreAll(JSONObject json) {
        shareAuthSetting = getSharedPreferences("authToken3", MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString("alldata22",  json.toString());
        editor.commit();
    }
    /**
     * Each month gets its own key, but errorOrNot is a single key, so it reflects whichever month
     * was saved last.
     */
    public void sharePreSettingSalat(String salatObjectStr, String month, String year, String errorOrNot) {
        shareAuthSetting = getSharedPreferences("authToken", MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString("salatObject" + month + year, salatObjectStr);
        editor.putString("errorOrNot", errorOrNot);
        editor.commit();
        Log.d("salatObjectStr", "salatObjectStr -> " + " - m " + month + " y " + year);
    }


    /**
     * Saves both offsets as text in the "authToken" file; an empty field becomes "0".
     */
    public void sharePreSettingIfter(String ifStrSheri, String ifStrIfter) {

        if(ifStrSheri.equals("") || ifStrIfter == null ) {
            ifStrSheri = "0";
        }
        if(ifStrIfter.equals("") || ifStrIfter == null ) {
            ifStrIfter  = "0";
        }
        shareAuthSetting = getSharedPreferences("authToken", MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString("strSheri", ifStrSheri);
        editor.putString("strIftar", ifStrIfter);
        editor.commit();
    }

    /**
     * Defaults on a first run: city, language and time format are null, and newUser is "true".
     * Both offsets and the start string become the text "null", and compareValue keeps the field's
     * current value.
     */
    public void getSharePre() {

        shareAuthSetting = getSharedPreferences("authToken", MODE_PRIVATE);
        savedCity = shareAuthSetting.getString("city", null);
        language = shareAuthSetting.getString("language", null);
        time24or12 = shareAuthSetting.getString("time24or12", null);
        newUser = shareAuthSetting.getString("newUser", "true");
        strSheri = shareAuthSetting.getString("strSheri", "null");
        strIftar = shareAuthSetting.getString("strIftar", "null");

        rStartDateStr = shareAuthSetting.getString("rStartDate", "null");
        compareValue = shareAuthSetting.getString("compareValue", compareValue);
        Log.d("rStartDateStr", "rStartDateStr -> " + rStartDateStr );
    }
    /**
     * Records "privacy" as "1"; onCreate calls it on a first run.
     */
    public void sharePreSettingPrivacy() {

        shareAuthSetting = getSharedPreferences("authToken", MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString("privacy", "1");
        editor.commit();

    }


    /**
     * Dispatches by spinner id. Picking the custom entry swaps the place spinner for the free-text
     * field, and the next button then reads editState for that entry.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        switch (parent.getId()) {
            case R.id.spinnerLang:
                selectedLanguage = spinnerLang.getItemAtPosition(pos).toString();
                break;
            case R.id.spinnerState:
                selectedState = spinnerState.getItemAtPosition(pos).toString();
                if(selectedState.equals("+Add Custom City/State")) {
                    layStateSp.setVisibility(View.GONE);
                    layStateTxt.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Touches only pDialog, not the pDialogcount dialogs of the download paths.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
    /**
     * Dismisses pDialog if it is still open when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hidePDialog();
    }


    /**
     * Adds one action-bar item with id 1, shown as "Set Default" when there is room; setTitle at
     * once replaces the "Home" title passed first.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, Menu.NONE, "Home").setTitle("Set Default").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    /**
     * The up arrow finishes the activity. "Set Default" restores and saves the country's default
     * offsets through IfterSheri.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case 1:
                IfterSheri();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
