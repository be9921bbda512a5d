package com.solleza.greenindfair.mainui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.index.TouTiaoFragment;

/**
 * The main screen: its bottom bar switches between the top-level pages (home, me).
 */
public class TCSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, new TouTiaoFragment()).commit();
        }
    }
}
