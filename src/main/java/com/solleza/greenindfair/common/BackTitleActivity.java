/*
 * onCreate is final, so every subclass goes through _onCreate. The base _onCreate looks up the
 * back button by id, so it can find the button only after the subclass has set its layout.
 */
package com.solleza.greenindfair.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solleza.greenindfair.R;

/**
 * Base of screens with a title bar: subclasses set their layout in _onCreate, then call
 * super._onCreate, which makes the bar's back button close the screen.
 */
public class BackTitleActivity extends AppCompatActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _onCreate(savedInstanceState);
    }

    protected void _onCreate(Bundle savedInstanceState) {
        View back = findViewById(R.id.back);
        // A layout with no R.id.back gets no back handling, and nothing fails.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
