/*
 * Queues a single WorkManager job that runs LiveWallpaperWorkManager at the next 08:00 local time,
 * under the unique name "DailyWallpaperChangeWork", and can cancel it by that name.
 */
package com.talnovel.ramadan.Wallpaper;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class WallpaperScheduler {

    public static void scheduleDailyWallpaperChange(Context context) {
        Calendar now = Calendar.getInstance();
        Calendar targetTime = Calendar.getInstance();
        targetTime.set(Calendar.HOUR_OF_DAY, 8);
        targetTime.set(Calendar.MINUTE, 0);
        targetTime.set(Calendar.SECOND, 0);
        targetTime.set(Calendar.MILLISECOND, 0);

        // Example: at 09:30 today's 08:00 has passed, so the target moves to tomorrow and the
        // delay is 22.5 hours, or 81,000,000 ms; at 07:00 it is 3,600,000 ms. At exactly
        // 08:00:00.000 the times are equal and the delay is 0.
        if (now.getTimeInMillis() > targetTime.getTimeInMillis()) {
            targetTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        long initialDelay = targetTime.getTimeInMillis() - now.getTimeInMillis();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(LiveWallpaperWorkManager.class)
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .addTag("WallpaperChangeTag")
                .build();

        WorkManager.getInstance(context).enqueueUniqueWork(
                "DailyWallpaperChangeWork",
                ExistingWorkPolicy.REPLACE,
                workRequest
        );
    }

    public static void cancelWallpaperChange(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork("DailyWallpaperChangeWork");
    }
}
