/*
 * Shows eight clock-wallpaper thumbnails and applies the one the user taps. Each click listener
 * picks a preset of background and face drawables, hand colors and hand widths, and passes it to
 * setWatchFace with its position from 1 to 8. Positions 1 and 2 configure ClockWallpaperService
 * and open the live-wallpaper preview directly. The other positions take the same route through
 * ShowAdRequirementDialog with process 2.
 */
package com.talnovel.ramadan.Wallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Util.ShowAdRequirementDialog;

public class FragmentClockWallpaper extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clock_wallpaper, container, false);
        // A single instance is shared by all eight listeners and passed along to setWatchFace.
        CheckData data = new CheckData();
        // Each id must exist in fragment_clock_wallpaper; otherwise findViewById returns null and
        // setting its listener throws.
        ImageView watchFace1 = view.findViewById(R.id.watchFace1);
        ImageView watchFace2 = view.findViewById(R.id.watchFace2);
        ImageView watchFace3 = view.findViewById(R.id.watchFace3);
        ImageView watchFace4 = view.findViewById(R.id.watchFace4);
        ImageView watchFace5 = view.findViewById(R.id.watchFace5);
        ImageView watchFace6 = view.findViewById(R.id.watchFace6);
        ImageView watchFace7 = view.findViewById(R.id.watchFace7);
        ImageView watchFace8 = view.findViewById(R.id.watchFace8);

        watchFace1.setOnClickListener(v -> {
            // Preset 1 pairs b1 with w1; the colors and widths below are copied into the service's
            // statics, which are read on every frame.
            int backgroundResId = R.drawable.b1;
            int watchFaceResId = R.drawable.w1;
            int hourHandColor = Color.parseColor("#3D3D3D");   // Dark Gray
            int minuteHandColor = Color.parseColor("#888888"); // Silver
            int secondHandColor = Color.parseColor("#FF6347"); // Tomato Red
            // Stroke widths are in pixels, from the thickest hour hand to the thinnest second
            // hand, drawn at hand lengths of 150, 180 and 210 pixels.
            float hourHandWidth = 12.0f;
            float minuteHandWidth = 10.0f;
            float secondHandWidth = 6.0f;
            setWatchFace(1, watchFaceResId, backgroundResId, hourHandColor, minuteHandColor, secondHandColor, hourHandWidth, minuteHandWidth, secondHandWidth, data);
        });
        watchFace2.setOnClickListener(v -> {
            // Preset 2 pairs b2 with w2 and uses the widest strokes of the set: 14, 12 and 8.
            int backgroundResId = R.drawable.b2;
            int watchFaceResId = R.drawable.w2;
            int hourHandColor = Color.parseColor("#FF6F00");   // Amber Orange
            int minuteHandColor = Color.parseColor("#00C853"); // Lime Green
            int secondHandColor = Color.parseColor("#D50000"); // Crimson Red
            float hourHandWidth = 14.0f;
            float minuteHandWidth = 12.0f;
            float secondHandWidth = 8.0f;
            // Position 2, like position 1, is applied directly without going through the dialog
            // class.
            setWatchFace(2, watchFaceResId, backgroundResId, hourHandColor, minuteHandColor, secondHandColor, hourHandWidth, minuteHandWidth, secondHandWidth, data);
        });
        watchFace3.setOnClickListener(v -> {
            // Preset 3; from this position on, setWatchFace takes the ShowAdRequirementDialog
            // route.
            int backgroundResId = R.drawable.b3;
            int watchFaceResId = R.drawable.w3;
            int hourHandColor = Color.parseColor("#2196F3");   // Blue
            int minuteHandColor = Color.parseColor("#03A9F4"); // Sky Blue
            int secondHandColor = Color.parseColor("#FF4081"); // Pink
            float hourHandWidth = 10.0f;
            float minuteHandWidth = 8.0f;
            float secondHandWidth = 6.0f;
            setWatchFace(3, watchFaceResId, backgroundResId, hourHandColor, minuteHandColor, secondHandColor, hourHandWidth, minuteHandWidth, secondHandWidth, data);
        });
        watchFace4.setOnClickListener(v -> {
            // Preset 4 uses the thinnest strokes: 9, 7 and 3 pixels.
            int backgroundResId = R.drawable.b4;
            int watchFaceResId = R.drawable.w4;
            int hourHandColor = Color.parseColor("#BDBDBD");   // Light Gray
            int minuteHandColor = Color.parseColor("#9E9E9E"); // Gray
            int secondHandColor = Color.parseColor("#FFD700"); // Gold
            float hourHandWidth = 9.0f;
            float minuteHandWidth = 7.0f;
            float secondHandWidth = 3.0f;
            setWatchFace(4, watchFaceResId, backgroundResId, hourHandColor, minuteHandColor, secondHandColor, hourHandWidth, minuteHandWidth, secondHandWidth, data);
        });
        watchFace5.setOnClickListener(v -> {
            // Presets 5 to 8 reuse the colors and widths of presets 1 to 4 in order, each with its
            // own drawables.
            int backgroundResId = R.drawable.b5;
            int watchFaceResId = R.drawable.w5;
            int hourHandColor = Color.parseColor("#3D3D3D");   // Dark Gray
            int minuteHandColor = Color.parseColor("#888888"); // Silver
            int secondHandColor = Color.parseColor("#FF6347"); // Tomato Red
            float hourHandWidth = 12.0f;
            float minuteHandWidth = 10.0f;
            float secondHandWidth = 6.0f;
            setWatchFace(5, watchFaceResId, backgroundResId, hourHandColor, minuteHandColor, secondHandColor, hourHandWidth, minuteHandWidth, secondHandWidth, data);
        });
        watchFace6.setOnClickListener(v -> {
            // Same colors and widths as preset 2, over b6 and w6.
            int backgroundResId = R.drawable.b6;
            int watchFaceResId = R.drawable.w6;
            int hourHandColor = Color.parseColor("#FF6F00");   // Amber Orange
            int minuteHandColor = Color.parseColor("#00C853"); // Lime Green
            int secondHandColor = Color.parseColor("#D50000"); // Crimson Red
            float hourHandWidth = 14.0f;
            float minuteHandWidth = 12.0f;
            float secondHandWidth = 8.0f;
            setWatchFace(6, watchFaceResId, backgroundResId, hourHandColor, minuteHandColor, secondHandColor, hourHandWidth, minuteHandWidth, secondHandWidth, data);
        });
        watchFace7.setOnClickListener(v -> {
            // Same style as preset 3, over b7 and w7.
            int backgroundResId = R.drawable.b7;
            int watchFaceResId = R.drawable.w7;
            int hourHandColor = Color.parseColor("#2196F3");   // Blue
            int minuteHandColor = Color.parseColor("#03A9F4"); // Sky Blue
            int secondHandColor = Color.parseColor("#FF4081"); // Pink
            float hourHandWidth = 10.0f;
            float minuteHandWidth = 8.0f;
            float secondHandWidth = 6.0f;
            setWatchFace(7, watchFaceResId, backgroundResId, hourHandColor, minuteHandColor, secondHandColor, hourHandWidth, minuteHandWidth, secondHandWidth, data);
        });
        watchFace8.setOnClickListener(v -> {
            // Same style as preset 4, over b8 and w8.
            int backgroundResId = R.drawable.b8;
            int watchFaceResId = R.drawable.w8;
            int hourHandColor = Color.parseColor("#BDBDBD");   // Light Gray
            int minuteHandColor = Color.parseColor("#9E9E9E"); // Gray
            int secondHandColor = Color.parseColor("#FFD700"); // Gold
            float hourHandWidth = 9.0f;
            float minuteHandWidth = 7.0f;
            float secondHandWidth = 3.0f;
            setWatchFace(8, watchFaceResId, backgroundResId, hourHandColor, minuteHandColor, secondHandColor, hourHandWidth, minuteHandWidth, secondHandWidth, data);
        });

        return view;
    }
    private void setWatchFace(int position, int watchFaceResId, int backgroundResId, int hourHandColor, int minuteHandColor, int secondHandColor, float hourHandWidth, float minuteHandWidth, float secondHandWidth, CheckData data) {
        // Only the position decides the route; the other arguments reach the service unchanged on
        // either path.
        if (position == 1 || position == 2) {
                    // Scheduled image changes are cancelled before the clock is set.
                    WallpaperScheduler.cancelWallpaperChange(getContext());
                    // The statics must be set before the preview starts, because the engine
                    // decodes the face and background in its constructor.
                    ClockWallpaperService.selectedWatchFace = watchFaceResId;
                    ClockWallpaperService.selectedBackground = backgroundResId;
                    ClockWallpaperService.hourHandColor = hourHandColor;
                    ClockWallpaperService.minuteHandColor = minuteHandColor;
                    ClockWallpaperService.secondHandColor = secondHandColor;
                    ClockWallpaperService.hourHandWidth = hourHandWidth;
                    ClockWallpaperService.minuteHandWidth = minuteHandWidth;
                    ClockWallpaperService.secondHandWidth = secondHandWidth;

                    // Opens the system preview for ClockWallpaperService; the wallpaper changes
                    // only if the user confirms there.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getContext(), ClockWallpaperService.class));
                    getContext().startActivity(intent);
        }else{
            // Using process 2 with this constructor makes applyWallpaper run its own setWatchFace,
            // which repeats the steps of the branch above.
            ShowAdRequirementDialog showAdRequirementDialog = new ShowAdRequirementDialog(getContext(), 2, watchFaceResId, backgroundResId, hourHandColor, minuteHandColor, secondHandColor, hourHandWidth, minuteHandWidth, secondHandWidth);
            // getContext must return non-null on both paths, so this runs correctly only while the
            // fragment is attached.
            showAdRequirementDialog.applyWallpaper();
        }
    }
}
