/*
 * Shows the web page passed in the "link" intent extra inside a WebView, under a toolbar titled
 * with the app name whose back icon acts like Back.
 */
package com.pelvenor.luckywheel;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class NewAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newapp);

        ImageView backBtn = findViewById(R.id.ic_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.app_name));

        // The WebView keeps its default settings, since no client or JavaScript setting is applied
        // before the page loads.
        WebView webView = findViewById(R.id.webview);
        String link = getIntent().getStringExtra("link");
        webView.loadUrl(link);

    }
}
