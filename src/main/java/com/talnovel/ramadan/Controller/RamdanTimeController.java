/*
 * Shows one row per RamadanTimeModel entry (date, sheri, iftar and Ramadan number, with labels in
 * the chosen language), and tapping a row opens a dialog with that day's full prayer times. A Next
 * button in the dialog steps through the entries. onCreateViewHolder reads the preferences, loads
 * the label strings and creates myDialog, so ShowPopup relies on it having run first. The row
 * click and the Next button share popupDay and popupPosition to track which entry the dialog
 * shows. sharePreSettingAdd writes back to the same preferences file that getSharePre reads.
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

import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.Model.RamadanTimeModel;
import com.talnovel.ramadan.R;

import java.util.List;

public class RamdanTimeController extends RecyclerView.Adapter<RamdanTimeController.ViewHolder> {
    /**
     * Adapter positions index straight into this list; binding, row clicks and the Next button all
     * read it.
     */
    List<RamadanTimeModel> list;
    Context context;
    Activity activity;
    /**
     * Index of the entry shown in the dialog. A row click sets it through ShowPopup, and each Next
     * press moves it on by one.
     */
    int popupPosition;
   CheckData checkData;
   Dialog myDialog;
   /**
    * The entry whose values the dialog displays; both the row click and the Next button reassign
    * it.
    */
   RamadanTimeModel popupDay;
   int cDay;
    int intViewType = 0;
    SharedPreferences shareAuthSetting;

    /**
     * The first group holds the label strings loaded in onCreateViewHolder; language, country,
     * city, addFlag and AdsPro come from getSharePre.
     */
    String Fajr,Zhuhr,Asr,Maghrib,Isha,dateL,SheriL,IfterL,ramadanL,language,country,city,addFlag,AdsPro;
    /**
     * Only stores references; preferences and labels are not read until the first holder is
     * created.
     */
    public RamdanTimeController(Context context,Activity activity, List<RamadanTimeModel> list, int cDay) {
        this.context = context;
        this.list = list;
        this.activity=activity;
        this.cDay=cDay;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Reading here refreshes the preferences each time a holder is inflated, and these are the
        // values the click handler and ShowPopup later use.
        getSharePre();
        checkData=new CheckData();
        if(AdsPro.endsWith("true")){

        }


       // Holds the type of the most recently created holder. onBindViewHolder reads the type of
       // the row being bound instead.
       intViewType = viewType;

        // Each getString falls back to its English default when the bundle lacks that key.
        Bundle bundle=checkData.getLanguage(language);
        dateL=bundle.getString("dateL","Date");
        SheriL=bundle.getString("sheriEnd","Sheri End");
        IfterL=bundle.getString("ifter","Iftar");
        ramadanL=bundle.getString("ramadan","Ramadan");
        dateL=bundle.getString("dateL","Date");
        Fajr=bundle.getString("Fajr","Fajr");
        Zhuhr=bundle.getString("Zhuhr","Zhuhr");
        Asr=bundle.getString("Asr","Asr");
        Maghrib=bundle.getString("Maghrib","Maghrib");
        Isha=bundle.getString("Isha","Isha");
        // Each new holder replaces the dialog, so ShowPopup always works on the most recently
        // created one.
        myDialog = new Dialog(activity);

        // Type 1 gets the select layout; type 0 and the -1 returned by getItemViewType for other
        // model types get the plain row.
        switch (viewType) {

            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.ramadan_row, parent, false);
                return new ViewHolder(view);
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.ramadan_row_select, parent, false);
                return new ViewHolder(view);
            default:

                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.ramadan_row, parent, false));
        }

    }

    /**
     * Returns true only when there is active network info that is both available and connected;
     * any exception, such as a null manager, is logged and gives false.
     */
    public boolean isConnected(){
        boolean connected = false;
        try {
            ConnectivityManager cm =(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return connected;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder,  int position) {
        // position is captured by the click listener below, so it must stay unchanged in this
        // method.
        final RamadanTimeModel model = list.get(position);

        if(holder.getItemViewType()==1){
            if(isConnected()){
                holder.layAds.setVisibility(View.GONE);
            }
            else{
                holder.layAds.setVisibility(View.GONE);
            }
        }

        holder.text_date.setText(model.getReadable_date());
        holder.text_Sheri.setText(model.getSheri());
        holder.text_Ifter.setText(model.getIftar());
        holder.ramadanText.setText(model.getRamadanNumber());
        // A new listener is attached on every bind, so a recycled row opens the entry it was last
        // bound to.
        holder.layRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in the field because ShowPopup reads the entry from popupDay, not from
                // its argument.
                popupDay=list.get(position);
                // With AdsPro "true", the popup opens directly. With the default "false",
                // adsShowIndr runs and then the popup opens. With the literal string "null", a tap
                // opens nothing.
                if(AdsPro.endsWith("true")){
                    ShowPopup(position);
                }
                else{
                    if(!AdsPro.equals("null")) {
                        checkData.adsShowIndr(activity, "false", 0);
                        ShowPopup(position);
                    }
                }


            }
        });
        // These captions come from the fields filled in onCreateViewHolder, not from the model.
        holder.text_date2.setText(dateL);
        holder.text_Sheri2.setText(SheriL);
        holder.text_Ifter2.setText(IfterL);
    }




    @Override
    public int getItemViewType(int position) {
        // Only model types 0 and 1 have a layout of their own in onCreateViewHolder. Any other
        // type maps to -1, which gets the plain row.
        switch (list.get(position).getType()) {

            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }
    /**
     * Returns at most the first two characters: "Fajr" gives "Fa", "5" stays "5", and "" stays "".
     * A null argument throws.
     */
    public String firstTwo(String str) {
        return str.length() < 2 ? str : str.substring(0, 2);
    }


    @Override
    public int getItemCount() {
        // The Next button in the dialog also uses this count to wrap around.
        return list.size();
    }

    /**
     * Looks up every view once per holder; an id absent from the inflated layout leaves its field
     * null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_date,text_Sheri,text_Ifter,ramadanText,text_date2,text_Sheri2,text_Ifter2;
        LinearLayout layRow,layAds;

        public ViewHolder(View itemView) {
            super(itemView);
            text_date=itemView.findViewById(R.id.text_date);
            text_Sheri=itemView.findViewById(R.id.text_Sheri);
            text_Ifter=itemView.findViewById(R.id.text_Ifter);
            ramadanText=itemView.findViewById(R.id.ramadanText);
            layRow=itemView.findViewById(R.id.layRow);
            layAds=itemView.findViewById(R.id.layAds);
            text_date2=itemView.findViewById(R.id.text_date2);
            text_Sheri2=itemView.findViewById(R.id.text_Sheri2);
            text_Ifter2=itemView.findViewById(R.id.text_Ifter2);
        }
    }

/**
 * Requires popupDay to hold the entry at position and requires onCreateViewHolder to have run
 * first: that creates myDialog and loads the label strings used here.
 */
public void ShowPopup(int position) {

        // Setting the content again inflates fresh views, so the listeners below are attached to
        // the new views on every call.
        myDialog.setContentView(R.layout.ramadan_pop);
        this.popupPosition=position;
        TextView txtclose,textFajrTime,textDhuhrTime,textAsrTime,textMaghribTime,textIshaTime,sunsetTime,sunriseTime;
        TextView textFajr,textDhuhr,textAsr,textMaghrib,textIsha,textDate,textDateHijri,sheri_pop,ifter_pop,ramadan,nextPop,closePop;
        txtclose = myDialog.findViewById(R.id.textClose);
        textFajrTime=myDialog.findViewById(R.id.textFajrTime);
        textDhuhrTime=myDialog.findViewById(R.id.textDhuhrTime);
        textAsrTime=myDialog.findViewById(R.id.textAsrTime);
        textMaghribTime=myDialog.findViewById(R.id.textMaghribTime);
        textIshaTime=myDialog.findViewById(R.id.textIshaTime);
        sunsetTime=myDialog.findViewById(R.id.sunset);
        sunriseTime=myDialog.findViewById(R.id.sunrise);
        textFajr=myDialog.findViewById(R.id.textFajr);
        textDhuhr=myDialog.findViewById(R.id.textDhuhr);
        textAsr=myDialog.findViewById(R.id.textAsr);
        textMaghrib=myDialog.findViewById(R.id.textMaghrib);
        textIsha=myDialog.findViewById(R.id.textIsha);
        textDate=myDialog.findViewById(R.id.textDate);
        textDateHijri=myDialog.findViewById(R.id.textDateHijri);
        sheri_pop=myDialog.findViewById(R.id.sheri_pop);
        ifter_pop=myDialog.findViewById(R.id.ifter_pop);
        ramadan=myDialog.findViewById(R.id.ramadn);
        nextPop=myDialog.findViewById(R.id.next_pop);
        closePop=myDialog.findViewById(R.id.close_pop);

        textFajrTime.setText(popupDay.getFajr());
        textDhuhrTime.setText(popupDay.getDhuhr());
        textAsrTime.setText(popupDay.getAsr());
        textMaghribTime.setText(popupDay.getMaghrib());
        textIshaTime.setText(popupDay.getIsha());
        textDate.setText(popupDay.getReadable_date());
        // Shows the stored location; if city or country was never saved, string concatenation
        // prints "null" for it.
        textDateHijri.setText(city+", "+country);
        sunriseTime.setText(popupDay.getSunrise());
        sunsetTime.setText(popupDay.getSunset());
        ramadan.setText(popupDay.getRamadanNumber());
        sheri_pop.setText(SheriL+" "+popupDay.getSheri());
        ifter_pop.setText(IfterL+" "+popupDay.getIftar());
        textFajr.setText(Fajr);
        textDhuhr.setText(Zhuhr);
        textAsr.setText(Asr);
        textMaghrib.setText(Maghrib);
        textIsha.setText(Isha);
        // Advances to the next entry and rewrites every dialog field from the new popupDay. The
        // dialog stays open, so these views remain the ones on screen.
        nextPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int count=getItemCount();
               popupPosition++;
               // Wraps round: with 30 entries and popupPosition at 29, the next press shows entry
               // 0 instead of running past the end.
               if(popupPosition<count){
                   popupDay=list.get(popupPosition);

               }
               else{
                  popupPosition=0;
                  popupDay=list.get(popupPosition);
               }

                ramadan.setText(popupDay.getRamadanNumber());
                sheri_pop.setText(SheriL+" "+popupDay.getSheri());
                ifter_pop.setText(IfterL+" "+popupDay.getIftar());
                textFajr.setText(Fajr);
                textDhuhr.setText(Zhuhr);
                textAsr.setText(Asr);
                textMaghrib.setText(Maghrib);
                textIsha.setText(Isha);
                textFajrTime.setText(popupDay.getFajr());
                textDhuhrTime.setText(popupDay.getDhuhr());
                textAsrTime.setText(popupDay.getAsr());
                textMaghribTime.setText(popupDay.getMaghrib());
                textIshaTime.setText(popupDay.getIsha());
                textDate.setText(popupDay.getReadable_date());
                textDateHijri.setText(city+", "+country);
                sunriseTime.setText(popupDay.getSunrise());
                sunsetTime.setText(popupDay.getSunset());
                sheri_pop.setText(SheriL+" "+popupDay.getSheri());
                ifter_pop.setText(IfterL+" "+popupDay.getIftar());
            }
        });
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        closePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // A transparent window background lets only the layout's own background show around the
        // dialog.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }


 /**
  * Reads from the private "authToken" preferences. Missing language, country and city become null,
  * addFlag defaults to "0", and AdsPro defaults to "false".
  */
 public void getSharePre(){
    shareAuthSetting = activity.getSharedPreferences("authToken", Context.MODE_PRIVATE);
    language = shareAuthSetting.getString("language", null);
    country = shareAuthSetting.getString("country", null);
    city = shareAuthSetting.getString("city", null);
    addFlag=shareAuthSetting.getString("addFlag","0");
    AdsPro=shareAuthSetting.getString("AdsPro","false");

}

    /**
     * commit writes synchronously and its result is ignored. The addFlag field keeps its old value
     * until getSharePre runs again.
     */
    public void sharePreSettingAdd(String addFlag){
        shareAuthSetting = activity.getSharedPreferences("authToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor setEditor = shareAuthSetting.edit();
        setEditor.putString("addFlag", addFlag);
        setEditor.commit();

    }

}
