// Stand-in for com.rilixtech.CountryCodePicker of the rilixtech CountryCodePicker library (not
// served here): a view showing the selected country; a tap offers the countries in a list and the
// one picked becomes the selection. The countries are java.util.Locale's ISO countries with their
// English names (Russia under the name the library uses, "Russian Federation"); the default is the
// device locale's country. The stand-in keeps no phone codes, so it never shows one.
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    private final List<Country> countries = new ArrayList<>();
    private final Country defaultCountry;
    private Country selected;
    private boolean fullName;
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
            countries.add(new Country(code, code.equals("RU") ? "Russian Federation" : name));
        }
        countries.sort((a, b) -> a.getName().compareTo(b.getName()));
        Country byLocale = countries.get(0);
        for (Country country : countries) {
            if (country.nameCode.equals(Locale.getDefault().getCountry())) byLocale = country;
        }
        defaultCountry = selected = byLocale;
        show();
        setOnClickListener(v -> {
            String[] names = new String[countries.size()];
            for (int i = 0; i < names.length; i++) names[i] = countries.get(i).getName();
            new AlertDialog.Builder(getContext()).setItems(names, (dialog, which) -> {
                selected = countries.get(which);
                show();
                if (listener != null) listener.onCountrySelected(selected);
            }).show();
        });
    }

    private void show() {
        setText(fullName ? selected.getName() : selected.nameCode);
    }

    public String getDefaultCountryName() {
        return defaultCountry.getName();
    }

    public void setHidePhoneCode(boolean hide) {
        // No phone codes are kept, so they are always hidden.
    }

    public void showFullName(boolean show) {
        fullName = show;
        show();
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }
}
