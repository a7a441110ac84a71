/*
 * Plays recitation audio in two independent ways. The first constructor streams a URL through a
 * shared MediaPlayer: it swaps the play or pause icon and starts or stops playback. When a stream
 * finishes, it asks the auto-play helper for the next list position. The second constructor builds
 * a one-stream SoundPool and loads fourteen raw clips, which the play methods then fire by their
 * stored ids. The player, the pool and the clip ids are static, so they are shared by every
 * instance, and the static stopAudio can halt any stream from anywhere.
 */
package com.talnovel.ramadan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.widget.ImageView;

import com.talnovel.ramadan.Model.quaranModel;
import com.talnovel.ramadan.Quran.AutoPaly;

import java.util.List;

public class SoundPlay {
    /**
     * Shared by every instance, so the player one SoundPlay starts is the one the static stopAudio
     * stops and the next playAudio releases.
     */
    private static MediaPlayer mediaPlayer;
    private static int playbackPosition = 0;
    Activity activity;
    String url;
    /**
     * "1" requests playback; any other value switches to the play icon and stops whatever is
     * playing.
     */
    String sta = "";
    ImageView imageView;
    int position;
    List<quaranModel> itemList;
    AutoPaly autoPaly;

    /**
     * Passed to setMaxStreams, so at most one pooled clip sounds at a time.
     */
    final int SOUND_POOL_MAX = 1;

    private AudioAttributes audioAttributes;

    /**
     * Static like the clip ids below, so ids returned by load stay paired with the pool that
     * loaded them even when play is called on another instance.
     */
    private static SoundPool soundPool ;

    private static int hitFatihah;
    private static int hitFalaq;
    private static int hitIkhlas;
    private static int hitMasad;
    private static int hitNasr;
    private static int hitKafirun;
    private static int hitKauthar;
    private static int hitMaun;
    private static int hitQuraish;
    private static int hitFil;
    private static int hitHumazah;
    private static int hitAsr;
    private static int hitTakathur;
    private static int hitAlqariah;

    public SoundPlay(Activity activity, String url, String sta, MediaPlayer mediaPlayer, ImageView imageView, int position, List<quaranModel> quranModelList, AutoPaly autoPaly) {
        this.activity = activity;
        this.url = url;
        this.sta = sta;
        this.imageView = imageView;
        // The supplied player becomes the shared one, so playAudio releases it before creating its
        // own.
        SoundPlay.mediaPlayer = mediaPlayer;
        this.position = position;
        this.itemList = quranModelList;
        this.autoPaly = autoPaly;


        // Any exception, including a null sta or a data source rejected inside playAudio, is
        // printed and swallowed; the icon has already been switched by then.
        try {

            if (sta.equals("1")) {

                imageView.setImageResource(R.drawable.pause_circle_filled_24px);
                playAudio(url);

            } else {

                imageView.setImageResource(R.drawable.play_circle_filled_24px);
                stopAudio();


            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Sets up only the short-clip path; activity, imageView and autoPaly stay unset, so an
     * instance made here serves the play methods and releaseSounds.
     */
    @SuppressLint("WrongConstant")
    public SoundPlay(Context context) {

        audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        // Loading is asynchronous: each load returns a sound id at once, and a play call made
        // before that clip finishes loading may return 0 and produce no sound.
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(SOUND_POOL_MAX)
                .build();
        // load the sounds from raw resources
        hitFatihah = soundPool.load(context,R.raw.fatea,1);
        hitFalaq = soundPool.load(context,R.raw.falaq,1);
        hitIkhlas = soundPool.load(context,R.raw.ikhlas,1);
        hitMasad = soundPool.load(context,R.raw.masad,1);
        hitNasr = soundPool.load(context,R.raw.nasr,1);
        hitKafirun = soundPool.load(context,R.raw.kafirun,1);
        hitKauthar = soundPool.load(context,R.raw.kauthar,1);
        hitMaun = soundPool.load(context,R.raw.maun,1);
        hitQuraish = soundPool.load(context,R.raw.quraish,1);
        hitFil = soundPool.load(context,R.raw.fil,1);
        hitHumazah = soundPool.load(context,R.raw.humazah,1);
        hitAsr = soundPool.load(context,R.raw.asr,1);
        hitTakathur = soundPool.load(context,R.raw.takathur,1);
        hitAlqariah = soundPool.load(context,R.raw.alqariah,1);

    }

    /**
     * Releases the previous player first so that two streams never overlap. prepareAsync() buffers
     * url off the calling thread and the stream starts once it is ready; a bad source throws out of
     * this method, and a stream that fails to load plays nothing.
     */
    public void playAudio(String url) throws Exception {
        // Releases before replacing so the old native player is freed; the field is overwritten on
        // the next line rather than nulled.
        killMediaPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(url);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();


                // Captures this instance's imageView, position and autoPaly, so completion always
                // advances from the item this SoundPlay was built for; for example, position 3
                // asks for 4.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        imageView.setImageResource(R.drawable.play_circle_filled_24px);
                        // Releases and clears the shared player, which is the one that just
                        // finished unless another playAudio replaced it meanwhile.
                        stopAudio();

                        // continue with the next item
                        autoPaly.playNext(position+1, null, null, null, null);

                    }
                });
            }
        });
        mediaPlayer.prepareAsync();
    }

    /**
     * Calling this twice is harmless, because the field is nulled after release and the null check
     * then skips everything.
     */
    public static void stopAudio() {
        Log.d("ssttop", "stop");
        if (mediaPlayer != null) {
            Log.d("ssttop2", "stop");
            mediaPlayer.stop();
            playbackPosition = 0;
            mediaPlayer.release();
            mediaPlayer = null;

        }
    }

    /**
     * Releases the short surahs' pool; the next SoundPlay(Context) builds a new one.
     */
    public void releaseSounds() {
        soundPool.release();
    }

    /**
     * Unlike stopAudio, this skips stop() and leaves the field set; release errors are printed
     * rather than passed up to playAudio.
     */
    private void killMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Arguments are left and right volume 1.0, priority 1, loop 0 (play once) and rate 1.0 (normal
     * speed); the other play methods differ only in the sound id.
     */
    public void playFatihah(){
        soundPool.play(hitFatihah, 1, 1, 1,0,1);
    }
    public void playFalaq(){
        soundPool.play(hitFalaq, 1, 1, 1,0,1);
    }
    public void playIkhlas(){
        soundPool.play(hitIkhlas, 1, 1, 1,0,1);
    }
    public void playMasad(){
        soundPool.play(hitMasad, 1, 1, 1,0,1);
    }
    public void playNasr(){
        soundPool.play(hitNasr, 1, 1, 1,0,1);
    }
    public void playKafirun(){
        soundPool.play(hitKafirun, 1, 1, 1,0,1);
    }
    public void playKauthar(){
        soundPool.play(hitKauthar, 1, 1, 1,0,1);
    }
    public void playMaun(){
        soundPool.play(hitMaun, 1, 1, 1,0,1);
    }
    public void playQuraish(){
        soundPool.play(hitQuraish, 1, 1, 1,0,1);
    }
    public void playFil(){
        soundPool.play(hitFil, 1, 1, 1,0,1);
    }
    public void playHumazah(){
        soundPool.play(hitHumazah, 1, 1, 1,0,1);
    }
    public void playAsr(){
        soundPool.play(hitAsr, 1, 1, 1,0,1);
    }
    public void playTakathur(){
        soundPool.play(hitTakathur, 1, 1, 1,0,1);
    }
    public void playAlqariah(){
        soundPool.play(hitAlqariah, 1, 1, 1,0,1);
    }



    public void stopFatihah(){
        int streamId = soundPool.play(hitFatihah, 1, 1, 1,0,1);
        soundPool.stop(streamId);
    }
    public void stopFalaq(){
        int streamId = soundPool.play(hitFalaq, 1, 1, 1,0,1);
        soundPool.stop(streamId);
    }
    public void stopIkhlas(){
        int streamId = soundPool.play(hitIkhlas, 1, 1, 1,0,1);
        soundPool.stop(streamId);
    }
    public void stopMasad(){
        int streamId = soundPool.play(hitMasad, 1, 1, 1,0,1);
        soundPool.stop(streamId);
    }
    public void stopNasr(){
        int streamId = soundPool.play(hitNasr, 1, 1, 1,0,1);
        soundPool.stop(streamId);
    }
    public void stopKafirun(){
        int streamId = soundPool.play(hitKafirun, 1, 1, 1,0,1);
        soundPool.stop(streamId);
    }
    public void stopKauthar(){
        int streamId = soundPool.play(hitKauthar, 1, 1, 1,0,1);
        soundPool.stop(streamId);
    }
    public void stopMaun(){
        int streamId = soundPool.play(hitMaun, 1, 1, 1,0,1);
        soundPool.stop(streamId);
    }
    public void stopQuraish(){
        int streamId = soundPool.play(hitQuraish, 1, 1, 1,0,1);
        soundPool.stop(streamId);
    }
    public void stopFil(){
        int streamId = soundPool.play(hitFil, 1, 1, 1,0,1);
        soundPool.stop(streamId);
    }
    public void stopHumazah(){
        int streamId = soundPool.play(hitHumazah, 1, 1, 1,0,1);
        soundPool.stop(streamId);
    }
    public void stopAsr(){
        int streamId = soundPool.play(hitAsr, 1, 1, 1,0,1);
        soundPool.stop(streamId);
    }
    public void stopTakathur(){
        int streamId = soundPool.play(hitTakathur, 1, 1, 1,0,1);
        soundPool.stop(streamId);
    }
    public void stopAlqariah(){
        int streamId = soundPool.play(hitAlqariah, 1, 1, 1,0,1);
        soundPool.stop(streamId);
    }
}
