/*
 * Wires DoneButton to a "remove_ads" purchase through billingClient and reports the outcome in
 * tv_error.
 */
package com.elvania.videospeed;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequestLocal;

/**
 * Offers removing the ads with one purchase. A completed purchase stores purchaseFlag "true" under
 * "InApp", which turns the ads off.
 */
public class InAppActivity extends AppCompatActivity {
    private BillingClient billingClient = new BillingClient();
    private TextView tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);
        // tvError is kept in a field because the click listener sets its text long after onCreate
        // has returned.
        tvError = findViewById(R.id.tv_error);
        Button buy = findViewById(R.id.DoneButton);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // purchase returns its result directly, so the flag is written and the text set
                // within the same click. On false nothing is stored, and pressing the button again
                // simply calls purchase again.
                if (billingClient.purchase(InAppActivity.this, "remove_ads")) {
                    AdRequestLocal.setPreferencesCustom(InAppActivity.this, AdFlags.purchaseFlag, "true", "InApp");
                    tvError.setText(R.string.successfully_purchage_text);
                } else {
                    tvError.setText(R.string.error_purchage_text);
                }
            }
        });
    }
}
