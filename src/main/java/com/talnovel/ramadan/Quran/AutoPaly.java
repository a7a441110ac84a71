/*
 * Callback for moving the playing mark on to another verse row, given that row's position, sound
 * state, surah and verse numbers, and its icon.
 */
package com.talnovel.ramadan.Quran;

import android.widget.ImageView;

public interface AutoPaly {
    public void playNext(int position, String soundSta, String surahNo,String verseNo, ImageView play_stop);

}
