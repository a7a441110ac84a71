package com.talnovel.ramadan.Quran;

import android.widget.ImageView;

/**
 * Callback used to move playback to the verse row at the given position.
 */
public interface AutoPaly {
    public void playNext(int position, String titles, String type,String filename, ImageView play_stop);

}
