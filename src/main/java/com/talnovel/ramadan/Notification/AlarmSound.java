/*
 * Full-screen alarm page opened from the alarm notifications. It shows over the lock screen, plays
 * the azan once through its own player and offers two buttons. Each button stops that player,
 * sends the StopAlarmReceiver broadcast and closes the page; buttonGo then opens MainActivity. The
 * player here is separate from AlarmSoundService's looping one, which this page never touches
 * directly.
 */
package com.talnovel.ramadan.Notification;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.MainActivity;
import com.talnovel.ramadan.R;

public class AlarmSound extends AppCompatActivity {

    ImageView btnStoop;
    private Intent stopAlarmIntent;
    private MediaPlayer mp;
    Button buttonGo;
    CheckData checkData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // These flags let the page appear above the keyguard and switch the screen on when the
        // notification's full-screen intent launches it.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_alarm_sound);

        checkData = new CheckData();
        checkData.adsShow(AlarmSound.this);
        btnStoop = findViewById(R.id.btnStoop);
        buttonGo = findViewById(R.id.buttonGo);

        buttonGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaying();
                dismiss();
                finish();
                Intent intent = new Intent(AlarmSound.this, MainActivity.class);
                startActivity(intent);
            }
        });
        btnStoop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaying();
                dismiss();
                finish();
            }
        });
        stopPlaying();
        // Not looped, so the azan plays through once unless a button or onDestroy stops it first.
        mp = MediaPlayer.create(AlarmSound.this, R.raw.azan1);
        mp.start();

    }

    /** Leaving by back or being destroyed by the system silences the azan too. */
    @Override
    protected void onDestroy() {
        stopPlaying();
        super.onDestroy();
    }


    /**
     * mp is set to null after release, so a later call, such as onDestroy after a button press,
     * does nothing.
     */
    private void stopPlaying() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    /**
     * Sends an explicit broadcast to StopAlarmReceiver in this app before closing the page.
     */
    private void dismiss() {
        stopAlarmIntent = new Intent(this, StopAlarmReceiver.class);
        sendBroadcast(stopAlarmIntent);
        finish();
    }
}
