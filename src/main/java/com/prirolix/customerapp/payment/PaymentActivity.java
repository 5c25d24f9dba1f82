package com.prirolix.customerapp.payment;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirolix.customerapp.R;

/**
 * Shows the invoice's payment page ("PaymentURL") in a WebView under a Toolbar titled with
 * "invoice". Closing it returns to InvoiceDetailsActivity, which reloads the invoice.
 */
public class PaymentActivity extends AppCompatActivity {

    Toolbar toolbar = null;
    ActionBar actionBar = null;
    WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of a browser.
        webView.setWebViewClient(new WebViewClient());

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("invoice") != null) {
                actionBar.setTitle(getIntent().getExtras().getString("invoice"));
            }
            String paymentURL = getIntent().getExtras().getString("PaymentURL");
            if (paymentURL != null && !paymentURL.isEmpty()) {
                webView.loadUrl(paymentURL);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
