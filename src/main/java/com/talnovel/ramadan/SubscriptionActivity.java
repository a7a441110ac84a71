/*
 * Unlocks the ad-free flag on a button press, but only when Billing reports an active
 * subscription; otherwise it shows a toast and writes nothing.
 */
package com.talnovel.ramadan;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talnovel.billing.Billing;

public class SubscriptionActivity extends AppCompatActivity {
    private Button subs_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        subs_btn = findViewById(R.id.subs_btn);

        subs_btn.setOnClickListener(v -> {
            if (!Billing.isSubscribed()) {
                Toast.makeText(this, "No subscription purchased", Toast.LENGTH_SHORT).show();
                return;
            }
            // apply writes asynchronously; the flag is stored as the string "true", not a boolean.
            getSharedPreferences("authToken", MODE_PRIVATE).edit().putString("AdsPro", "true").apply();
        });
    }
}
