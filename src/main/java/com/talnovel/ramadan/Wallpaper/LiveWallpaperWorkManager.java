package com.talnovel.ramadan.Wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.IOException;

/**
 * The daily run that WallpaperScheduler queues: it sets the bundled wallpaper after the current
 * one for home and lock screen, stores its position, and queues the next day's run.
 */
public class LiveWallpaperWorkManager extends Worker {

    public LiveWallpaperWorkManager(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);
        // With nothing stored yet (-1) the first wallpaper is set; after the last one it wraps.
        int next = (prefs.getInt("currentWallpaperIndex", -1) + 1) % FragmentLiveWallpaper.wallpapers.length;
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            wallpaperManager.setResource(FragmentLiveWallpaper.wallpapers[next], WallpaperManager.FLAG_SYSTEM);
            wallpaperManager.setResource(FragmentLiveWallpaper.wallpapers[next], WallpaperManager.FLAG_LOCK);
            prefs.edit().putInt("currentWallpaperIndex", next).commit();
            return Result.success();
        } catch (IOException e) {
            e.printStackTrace();
            return Result.failure();
        } finally {
            // A failed day does not end the daily change.
            WallpaperScheduler.scheduleDailyWallpaperChange(context);
        }
    }
}
