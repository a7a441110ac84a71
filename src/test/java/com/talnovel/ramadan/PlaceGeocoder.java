package com.talnovel.ramadan;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The device geocoder for tests: every Geocoder the app creates answers with one address of {@link #country} and {@link #city}. */
@Implements(Geocoder.class)
public class PlaceGeocoder {
    public static String country = "Bangladesh";
    public static String city = "Dhaka";

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setCountryName(country);
        address.setLocality(city);
        address.setAdminArea(city);
        List<Address> place = new ArrayList<>();
        place.add(address);
        return place;
    }
}
