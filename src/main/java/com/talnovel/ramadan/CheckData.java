package com.talnovel.ramadan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers: language labels, null-safe JSON reads, the prayer-time converters, the method
 * spinner, field validation and the interstitial ads.
 */
public class CheckData {

    /** Google's published test unit id for interstitials. */
    static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

    static final String[] LABEL_KEYS = {"ramadan", "dayLeft", "RamadanTime", "SalatTime", "AlarmName",
            "Surat", "compass", "tasbi", "nameallaha", "quran", "Fajr", "Zhuhr", "Asr", "Maghrib",
            "Isha", "dateL", "sheriEnd", "ifter"};

    /** One row per language Settings offers: its name, then a label for each of LABEL_KEYS. */
    static final String[][] LABELS = {
            {"English", "Ramadan", "Left", "Ramadan Time", "Salat Time", "Alarm", "Quran Surah", "Qibla", "Tasbi", "99 Names of Allaha", "All-Quran", "Fajr", "Zhuhr", "Asr", "Magrib", "Isha", "Date", "Sehri End", "Iftar"},
            {"Arabic", "رمضان", "متبقي", "مواقيت رمضان", "مواقيت الصلاة", "المنبه", "سور القرآن", "القبلة", "التسبيح", "أسماء الله الحسنى", "القرآن الكريم", "الفجر", "الظهر", "العصر", "المغرب", "العشاء", "التاريخ", "نهاية السحور", "الإفطار"},
            {"Dutch", "Ramadan", "Resterend", "Ramadan-tijden", "Gebedstijden", "Alarm", "Soera's", "Qibla", "Tasbih", "99 namen van Allah", "Koran", "Fajr", "Dhuhr", "Asr", "Maghrib", "Isha", "Datum", "Einde suhoor", "Iftar"},
            {"French", "Ramadan", "Restant", "Horaires du Ramadan", "Heures de prière", "Alarme", "Sourates", "Qibla", "Tasbih", "Les 99 noms d'Allah", "Coran", "Fajr", "Dhuhr", "Asr", "Maghrib", "Icha", "Date", "Fin du suhur", "Iftar"},
            {"Russian", "Рамадан", "Осталось", "Время Рамадана", "Время намаза", "Будильник", "Суры Корана", "Кибла", "Тасбих", "99 имён Аллаха", "Коран", "Фаджр", "Зухр", "Аср", "Магриб", "Иша", "Дата", "Конец сухура", "Ифтар"},
            {"Albanian", "Ramazani", "Mbeten", "Kohët e Ramazanit", "Kohët e namazit", "Alarmi", "Suret e Kuranit", "Kibla", "Tesbih", "99 emrat e Allahut", "Kurani", "Sabahu", "Dreka", "Ikindia", "Akshami", "Jacia", "Data", "Fundi i syfyrit", "Iftari"},
            {"German", "Ramadan", "Verbleibend", "Ramadan-Zeiten", "Gebetszeiten", "Wecker", "Koransuren", "Qibla", "Tasbih", "99 Namen Allahs", "Koran", "Fadschr", "Dhuhr", "Asr", "Maghrib", "Ischa", "Datum", "Ende Suhur", "Iftar"},
            {"Bangla", "রমজান", "বাকি", "রমজানের সময়সূচি", "নামাজের সময়", "অ্যালার্ম", "কুরআনের সূরা", "কিবলা", "তাসবিহ", "আল্লাহর ৯৯ নাম", "আল-কুরআন", "ফজর", "জোহর", "আসর", "মাগরিব", "ঈশা", "তারিখ", "সেহেরী শেষ", "ইফতার"},
            {"Hindi", "रमदान", "शेष", "रमज़ान समय", "नमाज़ का समय", "अलार्म", "क़ुरआन सूरह", "क़िबला", "तस्बीह", "अल्लाह के 99 नाम", "अल-क़ुरआन", "फजर", "ज़हूर", "असर", "मगरिब", "ईशा", "दिनांक", "सहरी समाप्त", "इफ्तार"},
            {"Urdu", "رمضان", "باقی", "رمضان کے اوقات", "نماز کے اوقات", "الارم", "قرآن کی سورتیں", "قبلہ", "تسبیح", "اللہ کے 99 نام", "القرآن", "فجر", "ظہر", "عصر", "مغرب", "عشاء", "تاریخ", "سحری ختم", "افطار"},
            {"Indonesian", "Ramadhan", "Tersisa", "Jadwal Ramadhan", "Waktu Salat", "Alarm", "Surah Al-Qur'an", "Kiblat", "Tasbih", "99 Nama Allah", "Al-Qur'an", "Subuh", "Zuhur", "Asar", "Magrib", "Isya", "Tanggal", "Akhir Sahur", "Berbuka"},
            {"Pilipino", "Ramadan", "Natitira", "Oras ng Ramadan", "Oras ng Salah", "Alarma", "Mga Surah ng Quran", "Qibla", "Tasbih", "99 Pangalan ng Allah", "Quran", "Fajr", "Dhuhr", "Asr", "Maghrib", "Isha", "Petsa", "Katapusan ng Suhoor", "Iftar"},
            {"Swedish", "Ramadan", "Kvar", "Ramadantider", "Bönetider", "Larm", "Koranens suror", "Qibla", "Tasbih", "Allahs 99 namn", "Koranen", "Fajr", "Dhuhr", "Asr", "Maghrib", "Isha", "Datum", "Suhurs slut", "Iftar"},
            {"Turkish", "Ramazan", "Kalan", "Ramazan Vakitleri", "Namaz Vakitleri", "Alarm", "Kuran Sureleri", "Kıble", "Tesbih", "Allah'ın 99 İsmi", "Kuran", "Sabah", "Öğle", "İkindi", "Akşam", "Yatsı", "Tarih", "Sahur Sonu", "İftar"},
    };

    private static final Pattern HOUR_MINUTE = Pattern.compile("(\\d{1,2}):(\\d{2})");

    public CheckData() {
    }

    /** The labels of the named language; null or a name not in LABELS gives English. */
    public Bundle getLanguage(String language) {
        String[] row = LABELS[0];
        for (String[] r : LABELS) {
            if (r[0].equals(language)) row = r;
        }
        Bundle bundle = new Bundle();
        for (int i = 0; i < LABEL_KEYS.length; i++) {
            bundle.putString(LABEL_KEYS[i], row[i + 1]);
        }
        return bundle;
    }

    /** The value under key as text (an object or array as its JSON text), or "" when there is none. */
    public String jsonCheckDataNullReturn(String key, JSONObject obj) {
        Object value = obj == null || key == null ? null : obj.opt(key);
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    public String timeConvertIn24(String time) {
        return convert(time, 0, false);
    }

    public String timeConvertIn24Add(String time, int minutes) {
        return convert(time, minutes, false);
    }

    public String timeConvertIn24Sub(String time, int minutes) {
        return convert(time, -minutes, false);
    }

    public String timeConvertIn24to12h(String time) {
        return convert(time, 0, true);
    }

    public String timeConvertIn24to12hAdd(String time, int minutes) {
        return convert(time, minutes, true);
    }

    public String timeConvertIn24to12hSub(String time, int minutes) {
        return convert(time, -minutes, true);
    }

    /**
     * Reads the "HH:mm" at the start of a server timing such as "05:01 (+06)", moves it by minutes,
     * wrapping across midnight, and gives "HH:mm" or "hh:mm a" (the AM/PM marker of the default
     * locale, as the callers' "hh:mm aa" parsers expect). Text without a time comes back unchanged.
     */
    private String convert(String time, int minutes, boolean twelveHour) {
        Matcher m = HOUR_MINUTE.matcher(time == null ? "" : time);
        if (!m.lookingAt()) return time == null ? "" : time;
        int total = Math.floorMod(Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2)) + minutes, 24 * 60);
        int hour = total / 60;
        if (!twelveHour) return String.format(Locale.US, "%02d:%02d", hour, total % 60);
        String amPm = DateFormatSymbols.getInstance().getAmPmStrings()[hour < 12 ? 0 : 1];
        return String.format(Locale.US, "%02d:%02d %s", hour % 12 == 0 ? 12 : hour % 12, total % 60, amPm);
    }

    /**
     * Whether the Ramadan start-day chooser may still be offered: its choices are the possible
     * starts of Ramadan 2025 (28 Feb, 1 and 2 Mar), so only until the last of them has passed.
     */
    public boolean checkDate() {
        return Calendar.getInstance().before(new GregorianCalendar(2025, Calendar.MARCH, 3));
    }

    /** Fills spinner with the names of raw method and selects the entry named selected. */
    public void createSpinnerByObjectSetDefoult(Context context, Spinner spinner, String selected) {
        List<String> names = new ArrayList<>();
        JSONArray methods = readMethods(context);
        for (int i = 0; i < methods.length(); i++) {
            names.add(jsonCheckDataNullReturn("name", methods.optJSONObject(i)));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (names.contains(selected)) spinner.setSelection(names.indexOf(selected));
    }

    /** The field key of the entry at position of the method list, or "" when there is none. */
    public String spinnerId(int position, JSONArray jsonArray, String key) {
        return jsonArray == null ? "" : jsonCheckDataNullReturn(key, jsonArray.optJSONObject(position));
    }

    private JSONArray readMethods(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.method)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return new JSONArray(out.toString("UTF-8"));
        } catch (IOException | org.json.JSONException e) {
            return new JSONArray();
        }
    }

    /** False, with the field's error set, when the field is empty or blank. */
    public boolean validateEditText(EditText editText) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setError("Required");
            return false;
        }
        editText.setError(null);
        return true;
    }

    public boolean validateEditTextReq(EditText editText) {
        return validateEditText(editText);
    }

    /**
     * Loads and shows an interstitial unless prefs AdsPro ends with "true". Callers pass "true"
     * after a user action and "false" when a page opens, with 0; both load the same ad.
     */
    public void adsShowIndr(Activity activity, String afterAction, int count) {
        adsShow(activity);
    }

    public void adsShow(final Activity activity) {
        if (activity == null || activity.getSharedPreferences("authToken", Context.MODE_PRIVATE)
                .getString("AdsPro", "false").endsWith("true")) {
            return;
        }
        InterstitialAd.load(activity, INTERSTITIAL_ID, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        if (!activity.isFinishing()) interstitialAd.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    }
                });
    }
}
