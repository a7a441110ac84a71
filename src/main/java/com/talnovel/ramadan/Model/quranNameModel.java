/*
 * Holds six string fields for one numbered entry: number, name, transliteration_en,
 * translation_en, total_verses and revelation_type. Each is public and also has a getter and
 * setter.
 */
package com.talnovel.ramadan.Model;

public class quranNameModel {
    /**
     * number and total_verses are Strings, so arithmetic or numeric sorting needs Integer.parseInt
     * first, which throws on text that is not a number.
     */
    public String number,translation_en,name,transliteration_en,total_verses,revelation_type;

    public quranNameModel() {
    }

    /**
     * Takes five of the six fields. translation_en is not a parameter, so it stays null until
     * setTranslation_en is called or the field is assigned directly.
     */
    public quranNameModel(String number, String name, String transliteration_en, String total_verses, String revelation_type) {
        this.number = number;
        this.name = name;
        this.transliteration_en = transliteration_en;
        this.total_verses = total_verses;
        this.revelation_type = revelation_type;
    }

    public String getTranslation_en() {
        return translation_en;
    }

    public void setTranslation_en(String translation_en) {
        this.translation_en = translation_en;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTransliteration_en() {
        return transliteration_en;
    }

    public void setTransliteration_en(String transliteration_en) {
        this.transliteration_en = transliteration_en;
    }

    public String getTotal_verses() {
        return total_verses;
    }

    public void setTotal_verses(String total_verses) {
        this.total_verses = total_verses;
    }

    public String getRevelation_type() {
        return revelation_type;
    }

    public void setRevelation_type(String revelation_type) {
        this.revelation_type = revelation_type;
    }
}
