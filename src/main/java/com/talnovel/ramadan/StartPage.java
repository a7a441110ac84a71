/*
 * Opens straight into a transparent-backed dialog that asks how the user's location should be set.
 * Choosing automatic starts the getLocation screen. Choosing manual or closing the dialog only
 * dismisses it. A second dialog, built by ebnableLocationPopup, sends the user to the system
 * location settings from either its OK text or its heading.
 */
package com.talnovel.ramadan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class StartPage extends AppCompatActivity {

    /**
     * Each popup method creates a new Dialog, so each field holds only the most recently shown
     * one.
     */
    Dialog myDialogLocation, myDialogLocationEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        // Runs on every creation, including recreation after a configuration change, so the choice
        // dialog reappears each time.
        locationPopup();
    }

    public void locationPopup() {

        myDialogLocation = new Dialog(this);
        myDialogLocation.setContentView(R.layout.location_pop);

        Button btn_automatically =myDialogLocation.findViewById(R.id.Automatically);
        Button btn_Manually = myDialogLocation.findViewById(R.id.Manually);
        TextView txtclose = myDialogLocation.findViewById(R.id.closeTxt);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogLocation.dismiss();
            }
        });
        // The manual choice only closes the dialog; no screen is opened and nothing is stored.
        btn_Manually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogLocation.dismiss();

            }
        });


        // Starts the next activity before dismissing; StartPage is not finished, so it stays
        // beneath in the back stack.
        btn_automatically.setOnClickListener(v -> {
            Intent intent = new Intent(StartPage.this, getLocation.class);
            startActivity(intent);
            myDialogLocation.dismiss();

        });


        // A transparent window background lets only the layout's own drawn shape show around the
        // content.
        myDialogLocation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogLocation.show();

    }

    public void ebnableLocationPopup() {

        myDialogLocationEnable = new Dialog(this);
        myDialogLocationEnable.setContentView(R.layout.location_enable_pop);

        TextView okBtn = myDialogLocationEnable.findViewById(R.id.okBtn);
        TextView txtclose = myDialogLocationEnable.findViewById(R.id.closeTxt);
        TextView txtHead = myDialogLocationEnable.findViewById(R.id.txtHead);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogLocationEnable.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                myDialogLocationEnable.dismiss();
            }
        });
        // Same action as okBtn, so tapping the heading also opens the location settings.
        txtHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                myDialogLocationEnable.dismiss();
            }
        });




        myDialogLocationEnable.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogLocationEnable.show();

    }
}
