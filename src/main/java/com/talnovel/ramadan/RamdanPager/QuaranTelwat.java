/*
 * Plays short recitation clips from fourteen buttons, each working as a play/pause toggle.
 * onCreateView builds one SoundPlay, reads settings from the "authToken" preferences and routes
 * every button to onClick; onDestroyView releases the clips. Each button's state lives in its own
 * btnFlag string, where "0" means idle with a play icon and "1" means started with a pause icon,
 * and only onClick changes it. Before starting a clip, onClick re-reads the preferences; a stored
 * AdsPro of exactly "null" makes the press do nothing, and any other value starts playback. The
 * bangla, english and hindi methods fill four label strings in one language.
 */
package com.talnovel.ramadan.RamdanPager;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.SoundPlay;

public class QuaranTelwat extends Fragment implements View.OnClickListener {

    CheckData   checkData;
    private SoundPlay   soundPlay;
    /**
     * ramdanStringArray, language, time24or12, addFlag and AdsPro are copied from preferences by
     * getSharePre; of these, AdsPro decides whether a press may start a clip.
     */
    String      ramdanStringArray,time24or12,language,dataArrayObj6,addFlag,AdsPro;
    /**
     * dateL, SheriL, IfterL and ramadanL hold the four labels that the language methods fill.
     */
    String      todayDate,soundOnOf,dateL,SheriL,IfterL,ramadanL;

    SharedPreferences shareAuthSetting;

    Button  btnFatihah;

    private MediaPlayer mpF ;

    /**
     * Per-button toggle state, one flag per clip: "0" means the next press plays and "1" means the
     * next press stops. Each flag changes only inside its own onClick case, so it tracks presses
     * rather than whether the clip is still sounding.
     */
    String btnFlagFatihah          = "0";
    String btnFlagFalaq            = "0";
    String btnFlagIkhlas           = "0";
    String btnFlagMasad            = "0";
    String btnFlagNasr             = "0";
    String btnFlagKafirun          = "0";
    String btnFlagKauthar          = "0";
    String btnFlagMaun             = "0";
    String btnFlagQuraish          = "0";
    String btnFlagFil              = "0";
    String btnFlagHumazah          = "0";
    String btnFlagAsr              = "0";
    String btnFlagTakathur         = "0";
    String btnFlagAlqariah         = "0";

    Button btnFalaq,btnIkhlas,btnMasad,btnNasr,btnKafirun,btnKauthar,
            btnMaun,btnQuraish,btnFil,btnHumazah,btnAsr,btnTakathur,
            btnAlqariah;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.quaran_audio, container, false);
        // A single SoundPlay serves all buttons and is released in onDestroyView, so every play
        // and stop call has to happen between these two points.
        soundPlay   = new SoundPlay(getContext());
        checkData   = new CheckData();
        // Must run before the AdsPro check below, which would otherwise see a null field.
        getSharePre();
        if(AdsPro.endsWith("true"))
        {

        }

        // All fourteen buttons share this fragment as their click listener, and onClick tells them
        // apart by view id.
        btnFatihah = rootView.findViewById(R.id.btnFatihah);
        btnFalaq   = rootView.findViewById(R.id.btnFalaq);
        btnIkhlas  = rootView.findViewById(R.id.btnIkhlas);
        btnMasad   = rootView.findViewById(R.id.btnMasad);
        btnNasr    = rootView.findViewById(R.id.btnNasr);
        btnKafirun = rootView.findViewById(R.id.btnKafirun);
        btnKauthar = rootView.findViewById(R.id.btnKauthar);
        btnMaun    = rootView.findViewById(R.id.btnMaun);
        btnQuraish = rootView.findViewById(R.id.btnQuraish);
        btnFil     = rootView.findViewById(R.id.btnFil);
        btnHumazah = rootView.findViewById(R.id.btnHumazah);
        btnAsr     = rootView.findViewById(R.id.btnAsr);
        btnTakathur= rootView.findViewById(R.id.btnTakathur);
        btnAlqariah= rootView.findViewById(R.id.btnAlqariah);

        btnFatihah.setOnClickListener(this);
        btnFalaq.setOnClickListener(this);
        btnIkhlas.setOnClickListener(this);
        btnMasad.setOnClickListener(this);
        btnNasr.setOnClickListener(this);
        btnKafirun.setOnClickListener(this);
        btnKauthar.setOnClickListener(this);
        btnMaun.setOnClickListener(this);
        btnQuraish.setOnClickListener(this);
        btnFil.setOnClickListener(this);
        btnHumazah.setOnClickListener(this);
        btnAsr.setOnClickListener(this);
        btnTakathur.setOnClickListener(this);
        btnAlqariah.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops and frees the clips of the pool that onCreateView built.
        soundPlay.releaseSounds();
    }
    /**
     * Sets the four labels to Bengali text; english and hindi set the same four fields, so
     * whichever of the three runs last wins.
     */
    public void bangla(){
        dateL   ="তারিখ";
        SheriL  ="সেহেরী শেষ ";
        IfterL  ="ইফতার";
        ramadanL="রমজান";
    }
    public void english(){
        dateL   ="Date";
        SheriL  ="Sehri End";
        IfterL  ="Iftar";
        ramadanL="Ramadan";
    }
    public void hindi(){
        dateL   ="दिनांक";
        SheriL  ="सहरी समाप्त";
        IfterL  ="इफ्तार";
        ramadanL="रमदान";
    }
    /**
     * Refreshes the settings fields, then writes AdsShow as "yes" on every call. Missing keys give
     * "555" for language and time format, "0" for addFlag and "false" for AdsPro, so with no
     * stored AdsPro the clips play. Because onClick calls this on every press, each press also
     * waits for the synchronous commit.
     */
    public void getSharePre(){

        shareAuthSetting = getActivity().getSharedPreferences("authToken",Context.MODE_PRIVATE);
        ramdanStringArray= shareAuthSetting.getString("ramadanJSArray", null);
        language         = shareAuthSetting.getString("language","555");
        time24or12       = shareAuthSetting.getString("time24or12","555");
        addFlag          = shareAuthSetting.getString("addFlag","0");
        AdsPro           = shareAuthSetting.getString("AdsPro","false");
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString("AdsShow","yes");
        editor.commit();


    }
    /**
     * Stores pass as addFlag; the addFlag field only picks up the new value on the next
     * getSharePre call.
     */
    public void sharePreSettingAdd(String pass){
        shareAuthSetting = getActivity().getSharedPreferences("authToken",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();

        editor.putString("addFlag",pass);

        editor.commit();

    }

    @Override
    public void onClick(View v) {
        // Every case handles its button the same way: re-read the settings, then toggle on that
        // button's flag. A case touches only its own flag, icon and clip, so several buttons can
        // show pause at once. An id not listed here falls out of the switch with no effect.
        switch (v.getId()) {
            // Worked trace with AdsPro "false": the first press sees flag "0", fails both the
            // endsWith test and the "null" test, and reaches the last branch, which sets "1",
            // shows the pause icon and plays. The second press sees "1" and stops the clip.
            case R.id.btnAlqariah:
                getSharePre();
                if (btnFlagAlqariah.equals("0")) {

                    // endsWith matches "true" and any longer value ending in it. This branch does
                    // the same as the final else, so only the "null" test changes the outcome.
                    if(AdsPro.endsWith("true")) {
                        btnFlagAlqariah = "1";
                        btnAlqariah.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playAlqariah();
                    }
                    else if(AdsPro.equals("null")){

                    }
                    else{
                        btnFlagAlqariah = "1";
                        btnAlqariah.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playAlqariah();
                    }
                }
                else{
                    // Stopping needs no settings check, so a started clip can be stopped whatever
                    // AdsPro now holds.
                    btnFlagAlqariah = "0";
                    btnAlqariah.setBackgroundResource(R.drawable.ic_play_circle_filled_24px);
                    soundPlay.stopAlqariah();
                }
                break;
            // Same toggle for Asr. Settings are re-read before the flag test, so a change to
            // AdsPro made elsewhere while this screen is open applies on the next press.
            case R.id.btnAsr:
                getSharePre();
                if (btnFlagAsr.equals("0")) {

                    if(AdsPro.endsWith("true")) {
                        btnFlagAsr = "1";
                        btnAsr.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playAsr();
                    }
                    else if(AdsPro.equals("null")){

                    }
                    else{
                        btnFlagAsr = "1";
                        btnAsr.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playAsr();
                    }
                }
                else{
                    btnFlagAsr = "0";
                    btnAsr.setBackgroundResource(R.drawable.ic_play_circle_filled_24px);
                    soundPlay.stopAsr();
                }
                break;
            // Same toggle for Falaq. A press blocked by a "null" AdsPro leaves the flag at "0", so
            // once AdsPro changes, the next press tries to play rather than to stop.
            case R.id.btnFalaq:
                getSharePre();
                if (btnFlagFalaq.equals("0")) {
                    if(AdsPro.endsWith("true")) {
                        btnFlagFalaq = "1";
                        btnFalaq.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playFalaq();
                    }
                    else if(AdsPro.equals("null")){

                    }
                    else{
                        btnFlagFalaq = "1";
                        btnFalaq.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playFalaq();
                    }
                }
                else{
                    btnFlagFalaq = "0";
                    btnFalaq.setBackgroundResource(R.drawable.ic_play_circle_filled_24px);
                    soundPlay.stopFalaq();
                }
                break;
            // Same toggle for Fatihah. With AdsPro "true" the first branch runs and ends just like
            // the else branch: flag "1", pause icon, then playFatihah.
            case R.id.btnFatihah:
                getSharePre();
                if (btnFlagFatihah.equals("0")) {

                    if(AdsPro.endsWith("true")) {
                        btnFlagFatihah = "1";
                        btnFatihah.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playFatihah();;
                    }
                    else if(AdsPro.equals("null")){

                    }
                    else{
                        btnFlagFatihah = "1";
                        btnFatihah.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playFatihah();
                    }
                }
                else{
                    btnFlagFatihah = "0";
                    btnFatihah.setBackgroundResource(R.drawable.ic_play_circle_filled_24px);
                    soundPlay.stopFatihah();
                }
                break;
            // Same toggle for Fil. In both play branches the flag and the icon are updated before
            // playFil is called.
            case R.id.btnFil:
                getSharePre();
                if (btnFlagFil.equals("0")) {

                    if(AdsPro.endsWith("true")) {
                        btnFlagFil = "1";
                        btnFil.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playFil();
                    }
                    else if(AdsPro.equals("null")){

                    }
                    else{
                        btnFlagFil = "1";
                        btnFil.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playFil();
                    }
                }
                else{
                    btnFlagFil = "0";
                    btnFil.setBackgroundResource(R.drawable.ic_play_circle_filled_24px);
                    soundPlay.stopFil();
                }
                break;
            // Same toggle for Humazah. A stored AdsPro of "True" or "TRUE" is not matched by the
            // case-sensitive endsWith and is not equal to "null", so it falls into the last branch
            // and still plays.
            case R.id.btnHumazah:
                getSharePre();
                if (btnFlagHumazah.equals("0")) {

                    if(AdsPro.endsWith("true")) {
                        btnFlagHumazah = "1";
                        btnHumazah.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playHumazah();
                    }
                    else if(AdsPro.equals("null")){

                    }
                    else{
                        btnFlagHumazah = "1";
                        btnHumazah.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playHumazah();
                    }
                }
                else{
                    btnFlagHumazah = "0";
                    btnHumazah.setBackgroundResource(R.drawable.ic_play_circle_filled_24px);
                    soundPlay.stopHumazah();
                }
                break;
            // Same toggle for Ikhlas. The flag is compared with equals, so only the exact text "0"
            // counts as idle and any other value is handled as playing.
            case R.id.btnIkhlas:
                getSharePre();
                if (btnFlagIkhlas.equals("0")) {

                    if(AdsPro.endsWith("true")) {
                        btnFlagIkhlas = "1";
                        btnIkhlas.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playIkhlas();
                    }
                    else if(AdsPro.equals("null")){

                    }
                    else{
                        btnFlagIkhlas = "1";
                        btnIkhlas.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playIkhlas();
                    }
                }
                else{
                    btnFlagIkhlas = "0";
                    btnIkhlas.setBackgroundResource(R.drawable.ic_play_circle_filled_24px);
                    soundPlay.stopIkhlas();
                }
                break;
            // Same toggle for Kafirun. The flag lives in the fragment instance rather than in
            // preferences, so each new instance starts with it at "0".
            case R.id.btnKafirun:
                getSharePre();
                if (btnFlagKafirun.equals("0")) {

                    if(AdsPro.endsWith("true")) {
                        btnFlagKafirun = "1";
                        btnKafirun.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playKafirun();
                    }
                    else if(AdsPro.equals("null")){

                    }
                    else{
                        btnFlagKafirun = "1";
                        btnKafirun.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playKafirun();
                    }
                }
                else{
                    btnFlagKafirun = "0";
                    btnKafirun.setBackgroundResource(R.drawable.ic_play_circle_filled_24px);
                    soundPlay.stopKafirun();
                }
                break;
            // Same toggle for Kauthar, swapping between the pause and play drawables that every
            // case uses.
            case R.id.btnKauthar:
                getSharePre();
                if (btnFlagKauthar.equals("0")) {

                    if(AdsPro.endsWith("true")) {
                        btnFlagKauthar = "1";
                        btnKauthar.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playKauthar();
                    }
                    else if(AdsPro.equals("null")){

                    }
                    else{
                        btnFlagKauthar = "1";
                        btnKauthar.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playKauthar();
                    }
                }
                else{
                    btnFlagKauthar = "0";
                    btnKauthar.setBackgroundResource(R.drawable.ic_play_circle_filled_24px);
                    soundPlay.stopKauthar();
                }
                break;
            // Same toggle for Masad. Each press runs getSharePre, which rewrites AdsShow to "yes"
            // even when the press ends up doing nothing.
            case R.id.btnMasad:
                getSharePre();
                if (btnFlagMasad.equals("0")) {

                    if(AdsPro.endsWith("true")) {
                        btnFlagMasad = "1";
                        btnMasad.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playMasad();
                    }
                    else if(AdsPro.equals("null")){

                    }
                    else{
                        btnFlagMasad = "1";
                        btnMasad.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playMasad();
                    }
                }
                else{
                    btnFlagMasad = "0";
                    btnMasad.setBackgroundResource(R.drawable.ic_play_circle_filled_24px);
                    soundPlay.stopMasad();
                }
                break;
            // Same toggle for Maun. The stop branch sets the flag back to "0" before stopMaun, so
            // the next press starts the clip again.
            case R.id.btnMaun:
                getSharePre();
                if (btnFlagMaun.equals("0")) {

                    if(AdsPro.endsWith("true")) {
                        btnFlagMaun = "1";
                        btnMaun.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playMaun();
                    }
                    else if(AdsPro.equals("null")){

                    }
                    else{
                        btnFlagMaun = "1";
                        btnMaun.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playMaun();
                    }
                }
                else{
                    btnFlagMaun = "0";
                    btnMaun.setBackgroundResource(R.drawable.ic_play_circle_filled_24px);
                    soundPlay.stopMaun();
                }
                break;
            // Same toggle for Nasr. Adding another clip takes a flag field, a button field that
            // onCreateView binds and gives this listener, and a case shaped like this one.
            case R.id.btnNasr:
                getSharePre();
                if (btnFlagNasr.equals("0")) {
                    if(AdsPro.endsWith("true")) {
                        btnFlagNasr = "1";
                        btnNasr.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playNasr();
                    }
                    else if(AdsPro.equals("null")){

                    }
                    else{
                        btnFlagNasr = "1";
                        btnNasr.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playNasr();
                    }
                }
                else{
                    btnFlagNasr = "0";
                    btnNasr.setBackgroundResource(R.drawable.ic_play_circle_filled_24px);
                    soundPlay.stopNasr();
                }
                break;
            // Same toggle for Quraish. A press while the flag is "1" stops the clip even when
            // AdsPro is "null", because AdsPro is only checked on the play side.
            case R.id.btnQuraish:
                getSharePre();
                if (btnFlagQuraish.equals("0")) {

                    if(AdsPro.endsWith("true")) {
                        btnFlagQuraish = "1";
                        btnQuraish.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playQuraish();
                    }
                    else if(AdsPro.equals("null")){

                    }
                    else{
                        btnFlagQuraish = "1";
                        btnQuraish.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playQuraish();
                    }
                }
                else{
                    btnFlagQuraish = "0";
                    btnQuraish.setBackgroundResource(R.drawable.ic_play_circle_filled_24px);
                    soundPlay.stopQuraish();
                }
                break;
            // Same toggle for Takathur, the last case; each of the fourteen buttons bound in
            // onCreateView has a matching case in this switch.
            case R.id.btnTakathur:
                getSharePre();
                if (btnFlagTakathur.equals("0")) {

                    if(AdsPro.endsWith("true")) {
                        btnFlagTakathur = "1";
                        btnTakathur.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playTakathur();
                    }
                    else if(AdsPro.equals("null")){

                    }
                    else{
                        btnFlagTakathur = "1";
                        btnTakathur.setBackgroundResource(R.drawable.ic_pause_circle_filled_24px);
                        soundPlay.playTakathur();
                    }
                }
                else{
                    btnFlagTakathur = "0";
                    btnTakathur.setBackgroundResource(R.drawable.ic_play_circle_filled_24px);
                    soundPlay.stopTakathur();
                }
                break;
        }
    }
}
