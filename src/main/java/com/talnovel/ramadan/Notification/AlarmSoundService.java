/*
 * Background service that rings the alarm. On creation it starts a looping azan on a process-wide
 * static player and a repeating vibration, and it schedules a stop of both, and of the service
 * itself, after 30000 ms. Starts made while it is running reach only onStartCommand, so they
 * restart neither the sound nor the timer. Other classes can reach the public static player
 * directly.
 */
package com.talnovel.ramadan.Notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;

import com.talnovel.ramadan.R;

public class AlarmSoundService extends Service {

    /**
     * The player is static, so only one exists per process; playAlarmSound does nothing while it
     * plays.
     */
    public static MediaPlayer mediaPlayer;

    /**
     * Waits 500 ms, then vibrates 500 ms; repeat index 0 loops the pattern until cancel is called.
     */
    private static final long[] VIBRATE_PATTERN = {500, 500};
    private Vibrator vibrator;
    VibratorManager vibratorManager;



    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("checkLAlaradsa", "play alarm sound start service ");
        playAlarmSound();
        startVibration();
        // The Handler uses the main looper that onCreate runs on; stopSelf then leads to
        // onDestroy, which finds the player already null and skips it.
        new Handler().postDelayed(() -> {
            // Stop the alarm sound
            stopAlarmSound();
            stopVibration();
            stopSelf();
        }, 30000);
    }

    private void playAlarmSound() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            // Stopped elsewhere (the alarm page's toggles): a new alarm starts a fresh player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer == null) {
            // Looping keeps the azan going until stopAlarmSound runs or the 30-second timer ends
            // it.
            mediaPlayer = MediaPlayer.create(this, R.raw.azan1);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }

    }

    public void stopAlarmSound() {
        if (mediaPlayer != null) {
            // Also released when already stopped (alStop, the alarm page's toggles) or halted.
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void startVibration() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Build.VERSION_CODES.S the default vibrator is obtained through VibratorManager;
            // older versions use the vibrator service directly.
            vibratorManager = (VibratorManager) getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            vibrator = vibratorManager.getDefaultVibrator();
        } else {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(VibrationEffect.createWaveform(VIBRATE_PATTERN, 0));
    }

    private void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Stops playback without releasing it, so the player stays assigned until playAlarmSound or
     * stopAlarmSound frees it.
     */
    public void alStop() {
        mediaPlayer.stop();
    }

    @Override
    public void onDestroy() {
        stopAlarmSound();
        stopVibration();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override

    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed, and recreation
        // runs onCreate again, which rings once more.
        return START_STICKY;

    }

}
