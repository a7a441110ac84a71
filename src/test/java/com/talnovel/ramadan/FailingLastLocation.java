package com.talnovel.ramadan;

import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A location service that fails to read the cached fix: every last-location task ends with an error. */
@Implements(FusedLocationProviderClient.class)
public class FailingLastLocation {
    @Implementation
    protected Task<Location> getLastLocation() {
        return Tasks.forException(new IllegalStateException("location service error"));
    }
}
