/*
 * Shows the three stations as a plain text list and, on a tap, starts RadioActivity with that
 * station's id, stream and play count. The three arrays are parallel, and the list position
 * indexes all of them. Tapping position 1, for example, sends FM101.9, id 10002 and the second
 * stream.
 */
package com.solleza.greenindfair.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.BackTitleActivity;

/**
 * Radio entry: lists the stations that RadioActivity's own station buttons switch between, and
 * opens RadioActivity for the one tapped.
 */
public class GuangBoActivity extends BackTitleActivity {
    // Same ids, streams and play count as the textview_gb1..3 buttons in RadioActivity.
    private static final String[] NAMES = {"FM92.1", "FM101.9", "FM105.5"};
    /**
     * The ids do not rise in step with the names, so pair entries by index, not by value, when
     * editing.
     */
    private static final String[] IDS = {"10000", "10002", "10001"};
    private static final String[] URLS = {
            "http://stream.radio.example/live/fm921.m3u8",
            "http://stream.radio.example/live/fm1019.m3u8",
            "http://stream.radio.example/live/fm1055.m3u8"};

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guangbo);
        super._onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText("广播");
        ListView listView = (ListView) findViewById(R.id.guangbo_list);
        // simple_list_item_1 shows each name as a single line of text, in array order.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, NAMES));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(GuangBoActivity.this, RadioActivity.class);
                intent.putExtra("pId", IDS[position]);
                intent.putExtra("play_url", URLS[position]);
                // The key is spelled palyCount exactly, and every station sends the same fixed
                // count text.
                intent.putExtra("palyCount", "126万");
                startActivity(intent);
            }
        });
    }
}
