/*
 * Callbacks to play or stop the audio of one verse row, given its position, sound state, surah and
 * verse numbers, and its icon.
 */
package com.talnovel.ramadan.Quran;

import android.widget.ImageView;

public interface QuranDetailsInt {
     void clikPlay(int postion,String soundSta, String surahNo, String verseNo,ImageView imageView);
    void clikStoop(int postion,String soundSta, String surahNo, String verseNo,ImageView imageView);
}
