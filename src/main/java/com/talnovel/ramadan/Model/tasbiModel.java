/*
 * Saved dhikr row with public fields; id has a setter but no getter, so readers use the public
 * field directly.
 */
package com.talnovel.ramadan.Model;

/**
 * One saved dhikr: title, description and the date it was saved.
 */
public class tasbiModel {
    public String title, desc, date;
    public int id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }
}
