/*
 * Shows a fixed array of wallpaper drawables as a grid of images, dimming the one whose index is
 * stored under "currentWallpaperIndex" in the "WallpaperPrefs" preferences. Tapping an image opens
 * a dialog with three choices: a live wallpaper hands the position to ShowAdRequirementDialog, a
 * plain wallpaper applies the drawable through WallpaperManager and saves its index, and Cancel
 * closes the dialog. Both apply paths call checkData.adsShowIndr first and then
 * notifyDataSetChanged so every item rebinds and rereads the stored index.
 */
package com.talnovel.ramadan.Wallpaper.ImageGalleryView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.material.imageview.ShapeableImageView;
import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Util.ShowAdRequirementDialog;

public class LiveWallpaperAdapter extends RecyclerView.Adapter<LiveWallpaperAdapter.LiveWallpaperViewHolder> {

    /**
     * Used both for inflating rows and for the dialog, WallpaperManager and preferences, so it
     * must be able to host an AlertDialog.
     */
    private final Context context;
    private Activity activity;
    /**
     * Drawable resource ids; a row's adapter position is its index here and is also the value
     * saved as the selected wallpaper.
     */
    private final int[] wallpapers;
    private final SharedPreferences preferences;

    CheckData checkData;

    public LiveWallpaperAdapter(Context context, Activity activity, int[] wallpapers, CheckData checkData) {
        this.checkData = checkData;
        this.context = context;
        this.activity = activity;
        this.wallpapers = wallpapers;
        preferences = context.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public LiveWallpaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_live_wallpaper_item_layout, parent, false);
        return new LiveWallpaperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveWallpaperViewHolder holder, int position) {
        holder.liveWallpaperImage.setImageResource(wallpapers[position]);

        // The default of -1 never equals a position, which starts at 0, so with nothing saved
        // every image shows at full opacity.
        int selectedWallpaperIndex = preferences.getInt("currentWallpaperIndex", -1);
        if (selectedWallpaperIndex == position) {
            holder.liveWallpaperImage.setAlpha(0.5f);
        } else {
            holder.liveWallpaperImage.setAlpha(1.0f);
        }

        holder.liveWallpaperImage.setOnClickListener(v -> {

            new AlertDialog.Builder(context)
                    .setTitle("Wallpaper")
                    .setMessage("Do you want to set this wallpaper or set a live wallpaper? (To set a live wallpaper, you need to watch at least 1 ads.)")
                    .setPositiveButton("Live wallpaper", (dialog, which) -> {
                        checkData.adsShowIndr(activity, "true", 0);

                        // Passes 1 and the tapped position; the redraw afterwards picks up any
                        // index change the dialog made in the shared preferences.
                        new ShowAdRequirementDialog(context, 1, position).applyWallpaper();
                        notifyDataSetChanged();
                    })
                    .setNeutralButton("Cancel", null)
                    .setNegativeButton("Wallpaper", (dialog, which) -> {
                        new AdRequest.Builder().build();
                        checkData.adsShowIndr(activity, "true", 0);

                        // Set wallpaper for home and lock screens
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                        try {
                            // From API 24 the home and lock screens have separate flags, so the
                            // same drawable is set twice; older versions have only the single
                            // call.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                wallpaperManager.setResource(wallpapers[position], WallpaperManager.FLAG_SYSTEM);
                                wallpaperManager.setResource(wallpapers[position], WallpaperManager.FLAG_LOCK);
                            } else {
                                wallpaperManager.setResource(wallpapers[position]);
                            }
                            // Saved only after setResource succeeds; if it throws, the catch skips
                            // both the save and the redraw, so the previous item stays dimmed.
                            preferences.edit().putInt("currentWallpaperIndex", position).apply();
                            notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .show();
        });
    }

    @Override
    public int getItemCount() {
        return wallpapers.length;
    }

    /**
     * Caches the image view from single_live_wallpaper_item_layout so binding does not look it up
     * again.
     */
    static class LiveWallpaperViewHolder extends RecyclerView.ViewHolder {
        ShapeableImageView liveWallpaperImage;

        LiveWallpaperViewHolder(@NonNull View itemView) {
            super(itemView);
            liveWallpaperImage = itemView.findViewById(R.id.liveWallpaperImage);
        }
    }
}
