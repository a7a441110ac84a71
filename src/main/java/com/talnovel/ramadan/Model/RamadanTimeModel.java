/*
 * Carries one day's timing row as strings: prayer and sun times, Sheri and Iftar, Gregorian and
 * Hijri date parts, a method name, a ramadanNumber string and an int type. Every field is public
 * and also has a getter and setter, so reading or writing either way has the same effect. No value
 * is parsed or checked, and times and dates stay in whatever text form the caller supplies.
 */
package com.talnovel.ramadan.Model;

public class RamadanTimeModel {
    public String Fajr,Asr,Isha,Midnight,Dhuhr,Maghrib,Sheri,Iftar;
    public String Sunrise,Sunset,Imsak;
    /**
     * Each date part is its own string. Nothing here ties readable_date to gregorian_date or
     * checks the weekday and month fields against them.
     */
    public String method_Name,hijri_month_number,hijri_month_ar,hijri_month_en,hijri_weekday_ar,hijri_weekday_en,readable_date,weekday_en,hijri_date,gregorian_date;
    /**
     * Kept as text, so ordering days by number means parsing it first; compared as strings, "10"
     * sorts before "2".
     */
    public String ramadanNumber;
    /**
     * The only non-string field. It is 0 after the no-argument constructor, and no code here gives
     * its values a meaning.
     */
    public int type;

    /**
     * Leaves every string null and type 0. The fields are then filled one by one through setters
     * or direct assignment.
     */
    public RamadanTimeModel() {
    }

    /**
     * Parameters follow a different order from the field declarations: fajr, sheri, iftar,
     * sunrise, dhuhr, asr, sunset, maghrib, isha, imsak, midnight, then the date fields, and last
     * method_Name, ramadanNumber and type. All but the last are Strings, so swapping two arguments
     * still compiles and stores a value in the wrong field. Callers must match this order exactly.
     */
    public RamadanTimeModel(String fajr, String sheri, String iftar, String sunrise, String dhuhr, String asr, String sunset, String maghrib, String isha, String imsak, String midnight, String readable_date, String gregorian_date, String hijri_date, String weekday_en, String hijri_weekday_en, String hijri_weekday_ar, String hijri_month_en, String hijri_month_ar, String hijri_month_number, String method_Name, String ramadanNumber, int type) {
        Fajr = fajr;
        Sheri = sheri;
        Iftar = iftar;
        Sunrise = sunrise;
        Dhuhr = dhuhr;
        Asr = asr;
        Sunset = sunset;
        Maghrib = maghrib;
        Isha = isha;
        Imsak = imsak;
        Midnight = midnight;
        this.readable_date = readable_date;
        this.gregorian_date = gregorian_date;
        this.hijri_date = hijri_date;
        this.weekday_en = weekday_en;
        this.hijri_weekday_en = hijri_weekday_en;
        this.hijri_weekday_ar = hijri_weekday_ar;
        this.hijri_month_en = hijri_month_en;
        this.hijri_month_ar = hijri_month_ar;
        this.hijri_month_number = hijri_month_number;
        this.method_Name = method_Name;
        this.ramadanNumber = ramadanNumber;
        this.type = type;
    }

    /**
     * Getters and setters use the same public fields, so a direct write such as model.Sheri = x is
     * returned by getSheri.
     */
    public String getSheri() {
        return Sheri;
    }

    public void setSheri(String sheri) {
        Sheri = sheri;
    }

    public String getIftar() {
        return Iftar;
    }

    public void setIftar(String iftar) {
        Iftar = iftar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRamadanNumber() {
        return ramadanNumber;
    }

    public void setRamadanNumber(String ramadanNumber) {
        this.ramadanNumber = ramadanNumber;
    }

    public String getFajr() {
        return Fajr;
    }

    public void setFajr(String fajr) {
        Fajr = fajr;
    }

    public String getSunrise() {
        return Sunrise;
    }

    public void setSunrise(String sunrise) {
        Sunrise = sunrise;
    }

    public String getDhuhr() {
        return Dhuhr;
    }

    public void setDhuhr(String dhuhr) {
        Dhuhr = dhuhr;
    }

    public String getAsr() {
        return Asr;
    }

    public void setAsr(String asr) {
        Asr = asr;
    }

    public String getSunset() {
        return Sunset;
    }

    public void setSunset(String sunset) {
        Sunset = sunset;
    }

    public String getMaghrib() {
        return Maghrib;
    }

    public void setMaghrib(String maghrib) {
        Maghrib = maghrib;
    }

    public String getIsha() {
        return Isha;
    }

    public void setIsha(String isha) {
        Isha = isha;
    }

    public String getImsak() {
        return Imsak;
    }

    public void setImsak(String imsak) {
        Imsak = imsak;
    }

    public String getMidnight() {
        return Midnight;
    }

    public void setMidnight(String midnight) {
        Midnight = midnight;
    }

    public String getReadable_date() {
        return readable_date;
    }

    public void setReadable_date(String readable_date) {
        this.readable_date = readable_date;
    }

    public String getGregorian_date() {
        return gregorian_date;
    }

    public void setGregorian_date(String gregorian_date) {
        this.gregorian_date = gregorian_date;
    }

    public String getHijri_date() {
        return hijri_date;
    }

    public void setHijri_date(String hijri_date) {
        this.hijri_date = hijri_date;
    }

    public String getWeekday_en() {
        return weekday_en;
    }

    public void setWeekday_en(String weekday_en) {
        this.weekday_en = weekday_en;
    }

    public String getHijri_weekday_en() {
        return hijri_weekday_en;
    }

    public void setHijri_weekday_en(String hijri_weekday_en) {
        this.hijri_weekday_en = hijri_weekday_en;
    }

    public String getHijri_weekday_ar() {
        return hijri_weekday_ar;
    }

    public void setHijri_weekday_ar(String hijri_weekday_ar) {
        this.hijri_weekday_ar = hijri_weekday_ar;
    }

    public String getHijri_month_en() {
        return hijri_month_en;
    }

    public void setHijri_month_en(String hijri_month_en) {
        this.hijri_month_en = hijri_month_en;
    }

    public String getHijri_month_ar() {
        return hijri_month_ar;
    }

    public void setHijri_month_ar(String hijri_month_ar) {
        this.hijri_month_ar = hijri_month_ar;
    }

    public String getHijri_month_number() {
        return hijri_month_number;
    }

    public void setHijri_month_number(String hijri_month_number) {
        this.hijri_month_number = hijri_month_number;
    }

    public String getMethod_Name() {
        return method_Name;
    }

    public void setMethod_Name(String method_Name) {
        this.method_Name = method_Name;
    }
}
