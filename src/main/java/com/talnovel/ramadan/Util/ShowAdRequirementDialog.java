/*
 * Applies a wallpaper choice selected by a process code. Code 1 sets one of
 * FragmentLiveWallpaper's images as the wallpaper by index and schedules daily changes. Code 2
 * hands a clock face and its hand style to ClockWallpaperService and opens the system
 * live-wallpaper preview. Each constructor fills only the fields its own code reads, so the code
 * passed must match the constructor used; applyWallpaper then dispatches on it.
 */
package com.talnovel.ramadan.Util;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.talnovel.ramadan.Wallpaper.ClockWallpaperService;
import com.talnovel.ramadan.Wallpaper.FragmentLiveWallpaper;
import com.talnovel.ramadan.Wallpaper.WallpaperScheduler;

public class ShowAdRequirementDialog {
    private final Context context;
    private final int process;
    private int watchFaceResId;
    private int backgroundResId;
    private int hourHandColor;
    private int minuteHandColor;
    private int secondHandColor;
    private float hourHandWidth;
    private float minuteHandWidth;
    float secondHandWidth;
    private int position;

    /**
     * Constructor for process 2; position keeps its default of 0.
     */
    public ShowAdRequirementDialog(Context context, int process, int watchFaceResId, int backgroundResId, int hourHandColor, int minuteHandColor, int secondHandColor, float hourHandWidth, float minuteHandWidth, float secondHandWidth) {
         this.watchFaceResId = watchFaceResId;
        this.backgroundResId = backgroundResId;
        this.hourHandColor = hourHandColor;
        this.minuteHandColor = minuteHandColor;
        this.secondHandColor = secondHandColor;
        this.hourHandWidth = hourHandWidth;
        this.minuteHandWidth = minuteHandWidth;
        this.secondHandWidth = secondHandWidth;

        this.context = context;
        this.process = process;
    }

    /**
     * Constructor for process 1; the watch-face fields keep their zero defaults and are read only
     * by setWatchFace.
     */
    public ShowAdRequirementDialog(Context context, int process, int position) {
        this.context = context;
        this.process = process;
        this.position = position;
    }


    public void applyWallpaper( ) {
            ProgressDialog progressDialog = new ProgressDialog(context);

        // Any process value other than 1 or 2 does nothing.
        if (process==1){
            setLiveWallpaper(context, position);
        }else if (process==2){
            setWatchFace();
        }

    }
    /**
     * wallpaperIndex is a position in FragmentLiveWallpaper.wallpapers; that image is set.
     */
    private void setLiveWallpaper(Context context, int wallpaperIndex) {
        // The chosen index is stored in this private preferences file under currentWallpaperIndex
        // once the image has been applied.
        SharedPreferences prefs = context.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

        try {
            // From API 24 the home and lock screens are set separately through flags; older
            // versions use a single call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wallpaperManager.setResource(FragmentLiveWallpaper.wallpapers[wallpaperIndex], WallpaperManager.FLAG_SYSTEM);
                wallpaperManager.setResource(FragmentLiveWallpaper.wallpapers[wallpaperIndex], WallpaperManager.FLAG_LOCK);
            } else {
                wallpaperManager.setResource(FragmentLiveWallpaper.wallpapers[wallpaperIndex]);
            }
            // Reached only if setResource did not throw, so a failed apply leaves the stored index
            // and the schedule untouched.
            prefs.edit()
                    .putInt("currentWallpaperIndex", wallpaperIndex)
                    .apply();
            WallpaperScheduler.scheduleDailyWallpaperChange(context);
            Toast.makeText(context,"Successfully set live wallpaper", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any failure ends here with no toast, including an index outside the wallpapers
            // array, because the array is read inside the try.
            e.printStackTrace();
        }
    }
    private void setWatchFace() {
        // Scheduled image changes are cancelled before the clock wallpaper is chosen.
        WallpaperScheduler.cancelWallpaperChange(context);
        // The statics must be written before the preview starts, because a new engine reads the
        // face and background in its constructor.
        ClockWallpaperService.selectedWatchFace = watchFaceResId;
        ClockWallpaperService.selectedBackground = backgroundResId;
        ClockWallpaperService.hourHandColor = hourHandColor;
        ClockWallpaperService.minuteHandColor = minuteHandColor;
        ClockWallpaperService.secondHandColor = secondHandColor;
        ClockWallpaperService.hourHandWidth = hourHandWidth;
        ClockWallpaperService.minuteHandWidth = minuteHandWidth;
        ClockWallpaperService.secondHandWidth = secondHandWidth;

        // Opens the system live-wallpaper preview for ClockWallpaperService; the wallpaper changes
        // only after the user confirms there.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, ClockWallpaperService.class));
        context.startActivity(intent);
    }
}
