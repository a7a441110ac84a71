/*
 * Holds one entry of four strings, an Arabic name, an English name, a number and a meaning, as
 * public fields that also have getters and setters.
 */
package com.talnovel.ramadan.Model;

public class nameModel {
    /**
     * number is a String, so sorting by it compares text and puts "10" before "2".
     */
    public String nameArabic,nameEng,number,meaning;

    public nameModel() {
    }

    public nameModel(String nameArabic, String nameEng, String number, String meaning) {
        this.nameArabic = nameArabic;
        this.nameEng = nameEng;
        this.number = number;
        this.meaning = meaning;
    }

    public String getNameArabic() {
        return nameArabic;
    }

    public void setNameArabic(String nameArabic) {
        this.nameArabic = nameArabic;
    }

    public String getNameEng() {
        return nameEng;
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
}
