/*
 * Lists one row of prayer times per day in a RecyclerView and opens a dialog with that day's
 * details when a row is tapped. onCreateViewHolder loads the stored preferences and the localized
 * labels into fields, and onBindViewHolder fills each row's times from its SalatTimeModel and its
 * captions from those fields. A row tap sets popupDay and calls ShowPopup, which fills the shared
 * dialog and lets Next step through list, wrapping to the start. language, city, country and
 * AdsPro are set only by getSharePre, so onCreateViewHolder has to run before any bind, tap or
 * popup reads them.
 */
package com.talnovel.ramadan.Controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.Model.SalatTimeModel;
import com.talnovel.ramadan.R;

import java.util.List;

public class SalatTimeController extends RecyclerView.Adapter<SalatTimeController.ViewHolder> {

    /**
     * Shared by the rows and the dialog: Next walks this same list by index, so its order decides
     * which day follows which.
     */
    List<SalatTimeModel> list;
    CheckData checkData;
    Activity activity;
    String day;
    Context context;
    /**
     * A new Dialog is built on every onCreateViewHolder call, and ShowPopup always uses whichever
     * one was made last.
     */
    Dialog myDialog;
    /**
     * Caption text for the date and the five prayers, read in onBindViewHolder and ShowPopup.
     */
    String dateL, Fajr, Zhuhr, Asr, Maghrib, Isha;
    int intViewType = 0;

    SharedPreferences shareAuthSetting;
    String language, country, city;
    /**
     * Loaded from preferences with defaults "0" and "false", so neither is null when its key is
     * absent.
     */
    String addFlag, AdsPro;

    public SalatTimeController(Context context, Activity activity, List<SalatTimeModel> list, String day) {
        this.context = context;
        this.list = list;
        this.activity = activity;
        this.day = day;

    }

    /**
     * bangla, english and hindi overwrite the caption fields with fixed text, but the next
     * onCreateViewHolder call reloads them from the language bundle, so their effect lasts only
     * until then.
     */
    public void bangla() {
        dateL = "তারিখ";
        Fajr = "ফজর";
        Zhuhr = "জোহর";
        Asr = "আসর";
        Maghrib = "মাগরিব";
        Isha = "ঈশা";
    }

    public void english() {
        dateL = "Date";
        Fajr = "Fajr";
        Zhuhr = "Zhuhr";
        Asr = "Asr";
        Maghrib = "Magrib";
        Isha = "Isha";
    }

    public void hindi() {
        dateL = "दिनांक";
        Fajr = "फजर";
        Zhuhr = "ज़हूर";
        Asr = "असर";
        Maghrib = "मगरिब";
        Isha = "ईशा";
    }

    @NonNull
    @Override
    public SalatTimeController.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Must come before the AdsPro check just below, because AdsPro is null until getSharePre
        // has run once.
        getSharePre();
        checkData = new CheckData();
        if (AdsPro.endsWith("true")) { // premium
        } else { // not premium
        }

        intViewType = viewType;
        myDialog = new Dialog(activity);
        // language is whatever was stored and may be null. Each getString default supplies the
        // English caption when the bundle lacks that key.
        Bundle languageBundle = checkData.getLanguage(language);
        dateL = languageBundle.getString("dateL", "Date");
        Fajr = languageBundle.getString("Fajr", "Fajr");
        Zhuhr = languageBundle.getString("Zhuhr", "Zhuhr");
        Asr = languageBundle.getString("Asr", "Asr");
        Maghrib = languageBundle.getString("Maghrib", "Maghrib");
        Isha = languageBundle.getString("Isha", "Isha");

        View view;
        View selectedView;
        // Only view type 1 gets salat_row_select. Types 0, 2 and -1 all get salat_row, for example
        // a model of type 2 maps to view type 2 and ends in the default branch.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.salat_row, parent, false);
                return new ViewHolder(view);
            case 1:
                selectedView = LayoutInflater.from(context).inflate(R.layout.salat_row_select, parent, false);
                return new ViewHolder(selectedView);
            default:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.salat_row, parent, false));
        }
    }

    /**
     * Returns true only when an active network exists and reports both available and connected.
     * Any exception while asking is logged and reported as false.
     */
    public boolean isConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null &&
                    networkInfo.isAvailable() &&
                    networkInfo.isConnected();
        } catch (Exception e) {
            {
                Log.e("Connectivity Exception", e.getMessage());
            }
        }

        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final SalatTimeModel model = list.get(position);

        // popupDay is overwritten on every bind, so it holds the last bound row until a tap
        // resets it.
        this.popupDay = list.get(position);
        if (holder.getItemViewType() == 1) // ad view
        {
            if (isConnected()) {
                holder.layAds.setVisibility(View.GONE);
            } else {
                holder.layAds.setVisibility(View.GONE);
            }
        }

        // Times come from the model for this position. Captions are set further down from the
        // fields last loaded in onCreateViewHolder.
        holder.text_date.setText(model.getReadable_date());
        holder.text_Fajr.setText(model.getFajr());
        holder.text_Dhuhr.setText(model.getDhuhr());
        holder.text_Asr.setText(model.getAsr());
        holder.text_Maghrib.setText(model.getMaghrib());
        holder.text_Isha.setText(model.getIsha());

        // The listener keeps the position captured at this bind and uses it for both popupDay and
        // ShowPopup.
        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding other rows moves popupDay, so it is reset to the tapped row here.
                // ShowPopup fills the dialog from popupDay rather than from its position argument,
                // so popupDay must be set before that call.
                popupDay = list.get(position);
                // An AdsPro value ending in "true" opens the popup at once. Any other value except
                // the literal text "null" first calls checkData.adsShowIndr and then opens the
                // popup. The value "null" makes the tap do nothing.
                if (AdsPro.endsWith("true")) {
                    ShowPopup(position);
                } else {
                    if (AdsPro.equals("null")) {
                    } else {
                        checkData.adsShowIndr(activity, "false", 0);
                        ShowPopup(position);
                    }
                }
            }
        });

        holder.text_date2.setText(dateL);
        holder.text_Fajr2.setText(Fajr);
        holder.text_Dhuhr2.setText(Zhuhr);
        holder.text_Asr2.setText(Asr);
        holder.text_Maghrib2.setText(Maghrib);
        holder.text_Isha2.setText(Isha);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;

        // Model types 0, 1 and 2 keep their number as the view type, and any other type maps to
        // -1. Every type but 1 gets the plain row.
        switch (list.get(position).getType()) {
            case 0:
                viewType = 0;
                break;
            case 1:
                viewType = 1;
                break;
            case 2:
                viewType = 2;
                break;
            default:
                viewType = -1;
                break;
        }

        return viewType;
    }

    /**
     * popupDay is the day shown in the dialog, and popupPosition is its index in list, which Next
     * advances.
     */
    SalatTimeModel popupDay;
    int popupPosition;

    @Override
    public int getItemCount() {
        // Also used by Next in the dialog as the bound where it wraps back to index 0.
        return list.size();
    }

    /**
     * Both salat_row and salat_row_select must contain every id looked up here, because
     * findViewById returns null for a missing id and the bind would then fail. Fields ending in 2
     * hold the captions, and the others hold the times.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView text_date, text_Fajr, text_Dhuhr, text_Asr, text_Maghrib, text_Isha;
        LinearLayout lay, layAds;
        TextView text_date2, text_Fajr2, text_Dhuhr2, text_Asr2, text_Maghrib2, text_Isha2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.text_date = itemView.findViewById(R.id.text_date);
            this.text_Fajr = itemView.findViewById(R.id.text_Fajr);
            this.text_Dhuhr = itemView.findViewById(R.id.text_Dhuhr);
            this.text_Asr = itemView.findViewById(R.id.text_Asr);
            this.text_Maghrib = itemView.findViewById(R.id.text_Maghrib);
            this.text_Isha = itemView.findViewById(R.id.text_Isha);

            this.lay = itemView.findViewById(R.id.lay);
            this.layAds = itemView.findViewById(R.id.layAds);

            this.text_date2 = itemView.findViewById(R.id.text_date2);
            this.text_Fajr2 = itemView.findViewById(R.id.text_Fajr2);
            this.text_Dhuhr2 = itemView.findViewById(R.id.text_Dhuhr2);
            this.text_Asr2 = itemView.findViewById(R.id.text_Asr2);
            this.text_Maghrib2 = itemView.findViewById(R.id.text_Maghrib2);
            this.text_Isha2 = itemView.findViewById(R.id.text_Isha2);
        }
    }

    public class ViewHolder2 extends RecyclerView.ViewHolder {

        TextView text_date, text_Fajr, text_Dhuhr, text_Asr, text_Maghrib, text_Isha;
        LinearLayout lay, layAds;
        TextView text_date2, text_Fajr2, text_Dhuhr2, text_Asr2, text_Maghrib2, text_Isha2;

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);

            this.text_date = itemView.findViewById(R.id.text_date);
            this.text_Fajr = itemView.findViewById(R.id.text_Fajr);
            this.text_Dhuhr = itemView.findViewById(R.id.text_Dhuhr);
            this.text_Asr = itemView.findViewById(R.id.text_Asr);
            this.text_Maghrib = itemView.findViewById(R.id.text_Maghrib);
            this.text_Isha = itemView.findViewById(R.id.text_Isha);

            this.lay = itemView.findViewById(R.id.lay);
            this.layAds = itemView.findViewById(R.id.lay);

            this.text_date2 = itemView.findViewById(R.id.text_date2);
            this.text_Fajr2 = itemView.findViewById(R.id.text_Fajr2);
            this.text_Dhuhr2 = itemView.findViewById(R.id.text_Dhuhr2);
            this.text_Asr2 = itemView.findViewById(R.id.text_Asr2);
            this.text_Maghrib2 = itemView.findViewById(R.id.text_Maghrib2);
            this.text_Isha2 = itemView.findViewById(R.id.text_Isha2);
        }
    }

    /**
     * Reuses the single dialog. Each call replaces its content and listeners, and it stores position
     * as the starting index for Next.
     */
    public void ShowPopup(final int position) {
        // Every findViewById below has to follow this call, because it searches the newly set
        // content, not the views from an earlier popup.
        myDialog.setContentView(R.layout.salat_pop);

        this.popupPosition = position;

        TextView crossBtn = myDialog.findViewById(R.id.textClose);

        TextView textFajrTime = myDialog.findViewById(R.id.textFajrTime);
        TextView textDhuhrTime = myDialog.findViewById(R.id.textDhuhrTime);
        TextView textAsrTime = myDialog.findViewById(R.id.textAsrTime);
        TextView textMaghribTime = myDialog.findViewById(R.id.textMaghribTime);
        TextView textIshaTime = myDialog.findViewById(R.id.textIshaTime);

        TextView sunset = myDialog.findViewById(R.id.sunset);
        TextView sunrise = myDialog.findViewById(R.id.sunrise);

        TextView textFajr = myDialog.findViewById(R.id.textFajr);
        TextView textDhuhr = myDialog.findViewById(R.id.textDhuhr);
        TextView textAsr = myDialog.findViewById(R.id.textAsr);
        TextView textMaghrib = myDialog.findViewById(R.id.textMaghrib);
        TextView textIsha = myDialog.findViewById(R.id.textIsha);

        TextView textDate = myDialog.findViewById(R.id.textDate);
        TextView textDateHijri = myDialog.findViewById(R.id.textDateHijri);

        TextView textNext = myDialog.findViewById(R.id.next_pop);
        TextView textClose = myDialog.findViewById(R.id.close_pop);

        textFajrTime.setText(popupDay.getFajr());
        textDhuhrTime.setText(popupDay.getDhuhr());
        textAsrTime.setText(popupDay.getAsr());
        textMaghribTime.setText(popupDay.getMaghrib());
        textIshaTime.setText(popupDay.getIsha());
        textDate.setText(popupDay.getReadable_date());

        // Shows the stored city and country. If either preference is unset, string concatenation
        // prints it as "null".
        textDateHijri.setText(city+", "+country);
        sunrise.setText(popupDay.getSunrise());
        sunset.setText(popupDay.getSunset());

        textFajr.setText(Fajr);
        textDhuhr.setText(Zhuhr);
        textAsr.setText(Asr);
        textMaghrib.setText(Maghrib);
        textIsha.setText(Isha);

        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example with 30 days: from popupPosition 29, the increment gives 30, which is
                // not below 30, so the dialog wraps to index 0.
                int size = getItemCount();

                // advance to the next day, wrapping around to the first
                popupPosition++;
                if (popupPosition < size) {
                    popupDay = list.get(popupPosition);
                } else {
                    popupPosition = 0;
                    popupDay = list.get(popupPosition);
                }

                // All times, the date, the sunrise and sunset, and the captions are rewritten, so
                // no text from the previous day stays on screen.
                textFajrTime.setText(popupDay.getFajr());
                textDhuhrTime.setText(popupDay.getDhuhr());
                textAsrTime.setText(popupDay.getAsr());
                textMaghribTime.setText(popupDay.getMaghrib());
                textIshaTime.setText(popupDay.getIsha());
                textDate.setText(popupDay.getReadable_date());

                textDateHijri.setText(city+", "+country);
                textFajr.setText(Fajr);
                textDhuhr.setText(Zhuhr);
                textAsr.setText(Asr);
                textMaghrib.setText(Maghrib);
                textIsha.setText(Isha);

                sunrise.setText(popupDay.getSunrise());
                sunset.setText(popupDay.getSunset());
            }
        });

        // Both close controls only dismiss, so the same Dialog instance stays available for the
        // next ShowPopup call.
        crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        textClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        // A transparent window background lets the salat_pop layout's own background show instead
        // of the default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Reads the "authToken" preferences. language, country and city default to null. Because
     * onCreateViewHolder calls this, a changed setting is picked up the next time a holder is
     * created.
     */
    public void getSharePre() {
        shareAuthSetting = activity.getSharedPreferences("authToken", Context.MODE_PRIVATE);
        language = shareAuthSetting.getString("language", null);
        country = shareAuthSetting.getString("country", null);
        city = shareAuthSetting.getString("city", null);

        addFlag = shareAuthSetting.getString("addFlag", "0");
        AdsPro = shareAuthSetting.getString("AdsPro", "false");
    }

    /**
     * commit writes addFlag synchronously before returning, and getSharePre reads the new value on
     * its next call.
     */
    public void sharePreSettingAdd(String addFlag) {
        shareAuthSetting = activity.getSharedPreferences("authToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString("addFlag", addFlag);
        editor.commit();

    }
}
