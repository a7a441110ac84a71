/*
 * Two static pass-through helpers: one builds a NotificationChannel from an id, name and
 * importance, and the other asks a FragmentActivity for a system service by class and returns it
 * untyped.
 */
package com.talnovel.ramadan.Adapter;

import android.app.NotificationChannel;

import androidx.fragment.app.FragmentActivity;

public final /* synthetic */ class PostAdapter$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static /* synthetic */ Object getSystemService(FragmentActivity activity, Class serviceClass) {
        return activity.getSystemService(serviceClass);
    }
}
