/*
 * Placeholder screen reached with an optional "title" extra; it sets its layout, lets
 * BackTitleActivity set up, then shows the title.
 */
package com.solleza.greenindfair.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.BackTitleActivity;

/**
 * The IM test page behind the me page's hidden (not yet open) entry: shows its title and that
 * the feature is not open yet. Takes an optional "title" extra.
 */
public class TestImActivity extends BackTitleActivity {

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test_im);
        super._onCreate(savedInstanceState);
        // A missing or empty extra falls back to the fixed default title.
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(title) ? "IM测试" : title);
    }
}
