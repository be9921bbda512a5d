/*
 * Builds the live room from the Intent extras that start() packs, and wires a three-page ViewPager
 * to a TabLayout. Data reaches the pages in two ways. Extras carry what this screen shows itself,
 * and PreferenceUtil keys carry what the fragments read, so those keys must be written before the
 * fragments' views are made. extra() reads the extras back and accepts any value type or a missing
 * one.
 */
package com.solleza.greenindfair.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.BackTitleActivity;
import com.solleza.greenindfair.index.adapter.MyViewPagerPerson;
import com.solleza.greenindfair.index.fragment.JieShaoFragment;
import com.solleza.greenindfair.index.fragment.LiaoTianFragment;
import com.solleza.greenindfair.index.fragment.ZhiBoFragment;
import com.solleza.greenindfair.mainui.list.TCVideoInfo1;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.TimeUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room: cover, title and status of one live, and its three tabs: the live messages page
 * (pref messageUrl), the introduction page (pref contentUrl) and the chat (pref liaotian_id). The
 * list that opens this screen writes messageUrl and contentUrl; the live's id is stored here.
 */
public class TuWenZhiBoActivity extends BackTitleActivity {

    /** Opens the room of a live, as the live list does: its urls go to the prefs its pages read. */
    public static void start(Context context, TCVideoInfo1 live) {
        // Written before startActivity, so the pages read the new live's urls rather than ones
        // left by an earlier room.
        PreferenceUtil.putString("messageUrl", live.messageUrl);
        PreferenceUtil.putString("contentUrl", live.contentUrl);
        // status is read back with getIntExtra, so a value of another type yields the default 0
        // and the room shows it as upcoming.
        context.startActivity(new Intent(context, TuWenZhiBoActivity.class).putExtra("id", live.id)
                .putExtra("imageUrl", live.frontcover).putExtra("start_time", live.startTime).putExtra("status", live.status)
                .putExtra("title", live.title).putExtra("play_url", live.playurlmu).putExtra("videourl", live.videourl));
    }

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_live_room);
        super._onCreate(savedInstanceState);
        // The chat tab reads the live's id from this pref when its view is created, so it is
        // written before any fragment exists.
        PreferenceUtil.putString("liaotian_id", extra("id"));

        ((TextView) findViewById(R.id.title)).setText(extra("title"));
        ((CachedImageView) findViewById(R.id.live_cover)).setCachedImg(extra("imageUrl"));
        ((TextView) findViewById(R.id.live_status)).setText(statusText(getIntent().getIntExtra("status", 0)));

        // Page order here is tab order: 0 live messages, 1 introduction, 2 chat.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ZhiBoFragment());
        fragments.add(new JieShaoFragment());
        fragments.add(new LiaoTianFragment());
        ViewPager viewPager = (ViewPager) findViewById(R.id.live_viewpager);
        // All three tabs are created at once, so the chat has its live id and list before it is
        // first shown.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new MyViewPagerPerson(getSupportFragmentManager(), fragments));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.live_tablayout);
        tabLayout.setupWithViewPager(viewPager);
        // getTabAt returns tabs only after setupWithViewPager has made one per adapter page.
        // Labels follow the order the fragments were added, so reordering that list means
        // reordering these labels too.
        tabLayout.getTabAt(0).setText("直播");
        tabLayout.getTabAt(1).setText("介绍");
        tabLayout.getTabAt(2).setText("聊天");
    }

    /** The extra as text, whether the list put it as a String or a number; "" when absent. */
    private String extra(String key) {
        Bundle extras = getIntent().getExtras();
        // Bundle.get returns the raw object, so String, Integer and Long extras all pass, and an
        // Intent with no extras bundle gives null.
        Object value = extras == null ? null : extras.get(key);
        // String.valueOf turns a Long 1500000000 into "1500000000", and a missing key gives ""
        // rather than "null".
        return value == null ? "" : String.valueOf(value);
    }

    /** The same labels as the live list: 0 upcoming (with its start time), 1 live, 3 replay. */
    private String statusText(int status) {
        switch (status) {
            case 0:
                // Only this case reads start_time, and a missing extra reaches TimeUtil.convTime
                // as "".
                return "即将开始 " + TimeUtil.convTime(extra("start_time"), "MM-dd HH:mm");
            case 1:
                return "直播中";
            case 3:
                return "回放";
            // Every status not listed, 2 included, shows as ended (已结束).
            default:
                return "已结束";
        }
    }
}
