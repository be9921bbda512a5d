package com.solleza.greenindfair.mainui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solleza.greenindfair.R;

/**
 * The main screen: its bottom bar switches between the top-level pages (home, me).
 */
public class TCSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }
}
