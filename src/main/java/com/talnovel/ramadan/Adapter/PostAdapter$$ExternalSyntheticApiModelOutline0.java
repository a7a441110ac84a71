package com.talnovel.ramadan.Adapter;

import android.app.NotificationChannel;

import androidx.fragment.app.FragmentActivity;

/**
 * Static helpers that build a NotificationChannel and call getSystemService with a class argument.
 */
public final /* synthetic */ class PostAdapter$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static /* synthetic */ Object m(FragmentActivity fragmentActivity, Class cls) {
        return fragmentActivity.getSystemService(cls);
    }
}
