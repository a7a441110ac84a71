/*
 * Shows a compass that turns a dial image against the device heading and prints the heading as
 * text. Orientation sensor readings arrive only while the fragment is resumed. The last target
 * angle is kept in currentDegree, so each short rotation animation starts where the previous one
 * ended. When the view is created, it reads ad settings from the "authToken" preferences and calls
 * CheckData's ad method unless AdsPro ends with "true".
 */
package com.talnovel.ramadan.RamdanPager;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.R;

public class compass extends Fragment implements SensorEventListener {

    private SensorManager mSensorManager;
    /**
     * The rotation the image was last animated to, in degrees. After each reading it equals the
     * negated heading, so it lies between -360 and 0.
     */
    private float currentDegree = 0f;
    SharedPreferences shareAuthSetting;
    CheckData checkData;
    String addFlag,AdsPro;

    TextView tvHeading;
    private ImageView image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.compass_activity, container, false);
        // Runs before the AdsPro test below, which needs the field set.
        getSharePre();
        checkData = new CheckData();
        image = rootView.findViewById(R.id.imageViewCompass);
        tvHeading = rootView.findViewById(R.id.tvHeading);
        mSensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);

        if(!AdsPro.endsWith("true")){
            checkData.adsShowIndr(getActivity(),"false",0);
        }
        return rootView;
     }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so readings arrive only while the fragment is
        // resumed; SENSOR_DELAY_GAME asks for frequent updates.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // to stop the listener and save battery
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the azimuth in degrees. Rounding gives an int that is widened back to
        // float, so a reading of 122.6 is shown as "Heading: 123.0 degrees".
        float degree = Math.round(event.values[0]);
        tvHeading.setText("Heading: " + Float.toString(degree) + " degrees");

        // Across north the turn starts from the same angle a full turn round, so it takes the
        // short way: from 359 to 1 degree it turns 2 degrees, not 358.
        if (-degree - currentDegree > 180) currentDegree += 360;
        else if (-degree - currentDegree < -180) currentDegree -= 360;
        // rotate the compass image against the heading
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // Each animation lasts 210 ms, and fillAfter keeps the image at its end angle once the
        // animation stops; the next reading starts its animation from currentDegree.
        ra.setDuration(210);
        ra.setFillAfter(true);
        image.startAnimation(ra);
        currentDegree = -degree;

    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /**
     * Reads addFlag and AdsPro with defaults "0" and "false", then writes AdsShow "yes"
     * synchronously on every call.
     */
    public void getSharePre()
    {

        shareAuthSetting = getActivity().getSharedPreferences("authToken",Context.MODE_PRIVATE);
        addFlag          = shareAuthSetting.getString("addFlag","0");
        AdsPro           = shareAuthSetting.getString("AdsPro","false");
        SharedPreferences.Editor editor = shareAuthSetting.edit();
        editor.putString("AdsShow","yes");
        editor.commit();

    }
    /**
     * Stores pass as addFlag and sets AdsShow to "yes"; the addFlag field picks up the new value
     * only on a later getSharePre call.
     */
    public void sharePreSettingAdd(String pass)
    {

        shareAuthSetting = getActivity().getSharedPreferences("authToken",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareAuthSetting.edit();

        editor.putString("addFlag",pass);
        editor.putString("AdsShow","yes");
        editor.commit();

    }

}
