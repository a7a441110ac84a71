/*
 * Calls CheckData directly with fixed inputs and compares exact results; Robolectric supplies the
 * EditText, Spinner, org.json and the raw method resource that some of the helpers need.
 */
package com.talnovel.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

/** CheckData's converters, labels, JSON reads, validators and method spinner. */
@RunWith(RobolectricTestRunner.class)
public class CheckDataTest {
    private final CheckData checkData = new CheckData();

    @Test
    public void convertersDropTheZoneAndWrapAcrossMidnight() throws Exception {
        assertEquals("05:01", checkData.timeConvertIn24("05:01 (+06)"));
        // 23:50 plus 20 minutes is 24:10, which wraps to 00:10; the zone suffix is dropped first.
        assertEquals("00:10", checkData.timeConvertIn24Add("23:50 (+06)", 20));
        // 00:05 minus 10 minutes is five minutes before midnight, which wraps back to 23:55.
        assertEquals("23:55", checkData.timeConvertIn24Sub("00:05 (+06)", 10));
        assertEquals("06:05 PM", checkData.timeConvertIn24to12h("18:05 (+06)"));
        // Hour 0 in 12 h form is written as 12 with AM.
        assertEquals("12:10 AM", checkData.timeConvertIn24to12hAdd("23:50", 20));
        // A parenthesised suffix is stripped whatever it holds, and 11:55 stays AM.
        assertEquals("11:55 AM", checkData.timeConvertIn24to12hSub("12:05 (BST)", 10));
        // The callers read the 12 h text back with "hh:mm aa".
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2025-3-1 18:05"), parser.parse("2025-3-1 " + checkData.timeConvertIn24to12h("18:05 (+06)")));
        // Empty text gives empty text instead of a parse failure.
        assertEquals("", checkData.timeConvertIn24(""));
    }

    @Test
    public void languageFallsBackToEnglish() {
        // Both null and an unknown language name give the English labels.
        assertEquals("Fajr", checkData.getLanguage(null).getString("Fajr"));
        assertEquals("Sehri End", checkData.getLanguage("Klingon").getString("sheriEnd"));
        assertEquals("ফজর", checkData.getLanguage("Bangla").getString("Fajr"));
        assertEquals("तस्बीह", checkData.getLanguage("Hindi").getString("tasbi"));
    }

    @Test
    public void jsonReadNeverFailsOrGivesNull() throws Exception {
        JSONObject day = new JSONObject("{\"readable\":\"01 Mar 2025\",\"en\":{\"meaning\":\"x\"},\"n\":null}");
        assertEquals("", checkData.jsonCheckDataNullReturn("readable", null));
        assertEquals("", checkData.jsonCheckDataNullReturn("missing", day));
        // An explicit JSON null gives an empty string, not the text "null".
        assertEquals("", checkData.jsonCheckDataNullReturn("n", day));
        assertEquals("01 Mar 2025", checkData.jsonCheckDataNullReturn("readable", day));
        // A nested object comes back as its JSON text, so it can be parsed again.
        assertEquals("x", new JSONObject(checkData.jsonCheckDataNullReturn("en", day)).getString("meaning"));
    }

    @Test
    public void validatorsFlagEmptyFields() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("  ");
        // Blank text counts as empty, and the failing check leaves an error on the field.
        assertFalse(checkData.validateEditText(field));
        assertNotNull(field.getError());
        assertFalse(checkData.validateEditTextReq(field));
        field.setText("Dhaka");
        assertTrue(checkData.validateEditTextReq(field));
        // Passing validation clears the error the earlier failure set.
        assertNull(field.getError());
    }

    @Test
    public void methodSpinnerSelectsTheNamedMethod() throws Exception {
        Spinner spinner = new Spinner(RuntimeEnvironment.getApplication());
        checkData.createSpinnerByObjectSetDefoult(RuntimeEnvironment.getApplication(), spinner, "Union Organization Islamic de France");
        JSONArray methods = new JSONArray(new String(RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.method).readAllBytes(), "UTF-8"));
        assertEquals(7, spinner.getCount());
        // spinnerId takes the "val" of the selected position's entry in the raw method array; for
        // the preset method that is "12".
        assertEquals("12", checkData.spinnerId(spinner.getSelectedItemPosition(), methods, "val"));
        // A null array gives an empty id rather than throwing.
        assertEquals("", checkData.spinnerId(0, null, "val"));
    }
}
