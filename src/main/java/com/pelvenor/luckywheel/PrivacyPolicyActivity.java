/*
 * Shows a web page in a WebView, taking the page URL from the "webpage" extra and the toolbar
 * title from the "name" extra of the starting intent.
 */
package com.pelvenor.luckywheel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class PrivacyPolicyActivity  extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);
        WebView webView = findViewById(R.id.webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, but its title is shown through setupToolbar's own
        // text view.
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        String title = intent.getStringExtra("name");
        String webpage = intent.getStringExtra("webpage");
        webView.loadUrl(webpage);
        setupToolbar(title);
    }
    /**
     * Wires the layout's back icon to onBackPressed and shows the given title in the custom
     * toolbar text view.
     */
    void setupToolbar(String title){
        ImageView btnBack = findViewById(R.id.ic_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView toolTitle = findViewById(R.id.toolbar_title);
        toolTitle.setText(title);
    }
}
