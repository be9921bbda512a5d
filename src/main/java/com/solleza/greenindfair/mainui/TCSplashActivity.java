package com.solleza.greenindfair.mainui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.index.TouTiaoFragment;
import com.solleza.greenindfair.userinfo.TCUserInfoFragment;

/**
 * The main screen: its bottom bar switches between the top-level pages (home, me).
 */
public class TCSplashActivity extends AppCompatActivity {
    private final Fragment home = new TouTiaoFragment();
    private final Fragment me = new TCUserInfoFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, home).add(R.id.main_content, me).hide(me).commit();
        findViewById(R.id.tab_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction().hide(me).show(home).commit();
            }
        });
        findViewById(R.id.tab_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction().hide(home).show(me).commit();
            }
        });
    }
}
