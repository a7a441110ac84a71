// Stand-in for com.rilixtech.Country of the rilixtech CountryCodePicker library (not served here):
// one country of the picker, with its English name.
package com.rilixtech;

public class Country {
    final String nameCode;
    private final String name;

    Country(String nameCode, String name) {
        this.nameCode = nameCode;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
