package com.talnovel.ramadan.Wallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.ramadan.CheckData;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Wallpaper.ImageGalleryView.LiveWallpaperAdapter;

/**
 * Page 9 of the home pager: the bundled wallpapers in a two-column grid.
 */
public class FragmentLiveWallpaper extends Fragment {

    /**
     * The bundled wallpapers in display order. WallpaperPrefs' currentWallpaperIndex is a position
     * in this array, and LiveWallpaperWorkManager moves on to the next one each day.
     */
    public static final int[] wallpapers = {
            R.drawable.wall1, R.drawable.wall2, R.drawable.wall3, R.drawable.wall4, R.drawable.wall5,
            R.drawable.wall6, R.drawable.wall7, R.drawable.wall8, R.drawable.wall9, R.drawable.wall10,
            R.drawable.wall11, R.drawable.wall12, R.drawable.wall13, R.drawable.wall14, R.drawable.wall15,
            R.drawable.wall16, R.drawable.wall17, R.drawable.wall18, R.drawable.wall19, R.drawable.wall20,
            R.drawable.wall21, R.drawable.wall22, R.drawable.wall23};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_wallpaper, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.liveWallpaperRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(new LiveWallpaperAdapter(getContext(), getActivity(), wallpapers, new CheckData()));
        return view;
    }
}
