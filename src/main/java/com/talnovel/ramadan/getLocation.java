/*
 * Finds the device's location and shows its latitude, longitude, city and country. Before any
 * lookup, it checks for permission and asks for it when missing. It also checks that a location
 * provider is on, and opens the system settings when none is. It tries the cached last fix first
 * and falls back to a single fresh high-accuracy update. Both paths end in setAddress, which
 * reverse-geocodes the coordinates into the city and country fields. The lookup reruns from the
 * permission result handler and from onResume, so returning from a prompt or from settings retries
 * it automatically.
 */
package com.talnovel.ramadan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class getLocation extends AppCompatActivity {
    TextView latTextView, lonTextView, countrytxt,citytxt;
    /**
     * Request code that ties requestPermissions to the matching branch in
     * onRequestPermissionsResult.
     */
    int PERMISSION_ID = 44;
    FusedLocationProviderClient mFusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_location);

        latTextView = findViewById(R.id.latTextView);
        lonTextView = findViewById(R.id.lonTextView);
        countrytxt = findViewById(R.id.country);
        citytxt = findViewById(R.id.city);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

    // When permission is already held, onResume also runs right after this, so the lookup can
    // happen twice on first start.
    getLastLocation();


    }


    /**
     * Has three outcomes: missing permission triggers a request, a disabled location sends the
     * user to settings, and otherwise the cached fix is shown or a fresh one is requested.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        // check if permissions are given
        if (checkPermissions()) {

            // check if location is enabled
            if (isLocationEnabled()) {

                // getting last
                // location from
                // FusedLocationClient
                // object
                mFusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                // A failed task or a null result means no cached fix, for
                                // example right after location was switched on, so a one-shot
                                // fresh request is made instead.
                                Location location = task.isSuccessful() ? task.getResult() : null;
                                if (location == null) {
                                    requestNewLocationData();
                                } else {
                                    // String concatenation formats the double; for example,
                                    // 21.4225 becomes "21.4225".
                                    latTextView.setText(location.getLatitude() + "");
                                    lonTextView.setText(location.getLongitude() + "");
                                    setAddress(location.getLatitude(), location.getLongitude());

                                }
                            }
                        });
            } else {
                // When the user returns from settings, onResume calls this method again, so the
                // lookup retries with no extra code.
                Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            // if permissions aren't available,
            // request for permissions
            requestPermissions();
        }
    }

    /**
     * Reverse-geocodes to at most one address; an IOException leaves addresses null, and either
     * that or an empty list leaves both text views unchanged.
     */
    private void setAddress(Double latitude, Double longitude) {
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(this, Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("max1", " " + addresses);

        if (addresses != null && addresses.size()>0){
            Log.d("max", " " +  addresses.get(0).getMaxAddressLineIndex());

            // Either value can be null when the geocoder has no such field for the point.
            String city = addresses.get(0).getLocality();
            String country = addresses.get(0).getCountryName();

            countrytxt.setText(country);
            citytxt.setText(city);


        }





    }

    /**
     * Requests a single high-accuracy fix: zero intervals ask for an update as soon as possible,
     * and setNumUpdates(1) ends the request after the first result.
     */
    private void requestNewLocationData() {

        // Initializing LocationRequest
        // object with appropriate methods
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(0L);
        locationRequest.setFastestInterval(0L);
        locationRequest.setNumUpdates(1);

        // setting LocationRequest
        // on FusedLocationClient
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(
                locationRequest, mLocationCallback,
                Looper.myLooper());
    }

    private final LocationCallback
            mLocationCallback
            = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Newest location in the batch; since one update was requested, it is that single fix.
            Location location = locationResult.getLastLocation();
            latTextView.setText(location.getLatitude() + "");
            lonTextView.setText(location.getLongitude() + "");
            setAddress(location.getLatitude(), location.getLongitude());


        }
    };

    /**
     * Coarse or fine location is enough; coarse alone gives an approximate fix.
     */
    private boolean checkPermissions() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.
                checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
        ) {
            return true;
        }
        return false;
    }

    private void requestPermissions() {
        // Coarse location is index 0 of this array, which is the entry onRequestPermissionsResult
        // checks.
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_ID
        );
    }

    private boolean isLocationEnabled() {
        // True when either the GPS or the network provider is on, since either can supply a fix.
        LocationManager locationManager
                = (LocationManager) getSystemService(
                Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID) {
            // Checks only the first result, coarse, so an approximate-only grant still proceeds; a
            // denial does nothing further.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded so a denied permission does not trigger a new request on every resume.
        if (checkPermissions()) {
            getLastLocation();
        }
    }
}
