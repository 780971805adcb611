/*
 * Only inflates the server error layout; the activity itself sends no requests and starts no other
 * screen.
 */
package com.pelvenor.luckywheel;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class ServerMaintanceScreen extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_error);
    }
}
