/*
 * Verse row with public fields and matching accessors; every value, the play flag included, is
 * held as text.
 */
package com.talnovel.ramadan.Model;

/**
 * One verse row of a surah. soundSta is "1" while the verse plays and "0" otherwise.
 */
public class quaranModel {
    public String verse, verseNumber, index;
    /**
     * Starts at "0", so a new row reads as not playing until setSoundSta("1") marks it.
     */
    public String soundSta = "0";

    public String getVerse() {
        return verse;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }

    public String getVerseNumber() {
        return verseNumber;
    }

    public void setVerseNumber(String verseNumber) {
        this.verseNumber = verseNumber;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getSoundSta() {
        return soundSta;
    }

    public void setSoundSta(String soundSta) {
        this.soundSta = soundSta;
    }
}
