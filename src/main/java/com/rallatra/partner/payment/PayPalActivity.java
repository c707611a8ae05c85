// Stand-in for the payment service: shows the amount and closes unpaid (RESULT_CANCELED); it never takes or reports a payment.
package com.rallatra.partner.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallatra.partner.ParentActivity;
import com.rallatra.partner.R;

/**
 * Started for a result with the invoice's totalCost and dollarTotalCost (plus bookingType,
 * bookingID and patient_id, which only a real payment would need).
 */
public class PayPalActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);
        // Back and Close both answer unpaid.
        setResult(RESULT_CANCELED);

        String totalCost = getIntent().getStringExtra("totalCost");
        String dollarTotalCost = getIntent().getStringExtra("dollarTotalCost");
        ((TextView) findViewById(R.id.paymentAmountText)).setText("Amount: " + totalCost + " (USD " + dollarTotalCost + ")");

        findViewById(R.id.btnPaymentClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
