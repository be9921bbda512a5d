/*
 * Shows a splash screen with a cached background image for three seconds, then opens
 * TCSplashActivity and finishes itself.
 */
package com.solleza.greenindfair.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.mainui.TCSplashActivity;
import com.solleza.greenindfair.util.widget.CachedImageView;

public class StartActivity extends AppCompatActivity {

    private CachedImageView background_start;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        background_start = (CachedImageView) findViewById(R.id.background_start);
        background_start.setCachedImg("http://image.news-portal.example/upfiles/column/dbc9dbce-cdcc-1e9c-8c67-e7f9de6061b0.jpg");
        // Runs on the main looper after 3000 ms. finish() removes this screen from the back stack,
        // so Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(StartActivity.this, TCSplashActivity.class);
                startActivity(mainIntent);
                finish();
            }
        }, 3000);
    }
}
