package com.talnovel.ramadan;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the subscription layout and attaches a click listener to its button.
 */
public class SubscriptionActivity extends AppCompatActivity {
    private Button subs_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        subs_btn = findViewById(R.id.subs_btn);

        subs_btn.setOnClickListener(v -> {
        });
    }
}
