/*
 * Hosts five top-level fragments in one container and swaps them from the bottom bar. pages and
 * tabs are parallel arrays, so index i pairs a fragment with its tab button. onCreate adds each
 * fragment once under the tag page<i> and shows only the first; a tab click hides every page and
 * shows its own.
 */
package com.solleza.greenindfair.mainui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.index.IndexActivity1;
import com.solleza.greenindfair.index.TouTiaoFragment;
import com.solleza.greenindfair.index.fragment.ShiPinFragment;
import com.solleza.greenindfair.mainui.list.TCLiveListFragment1;
import com.solleza.greenindfair.userinfo.TCUserInfoFragment;

/**
 * The main screen: its bottom bar switches between the top-level pages (home, module grid, video,
 * live, me). A page is told it is visible when its tab is shown, as the video page loads then.
 */
public class TCSplashActivity extends AppCompatActivity {
    private final Fragment[] pages = {new TouTiaoFragment(), new IndexActivity1(), new ShiPinFragment(),
            new TCLiveListFragment1(), new TCUserInfoFragment()};
    private final int[] tabs = {R.id.tab_home, R.id.tab_index, R.id.tab_video, R.id.tab_live, R.id.tab_me};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            // After recreation, the fragment manager has already restored the pages under these
            // tags. Reusing them avoids adding a second copy, and storing them in pages keeps the
            // click handlers and the hide loop on the attached instances.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("page" + i);
            if (restored != null) {
                pages[i] = restored;
            } else {
                transaction.add(R.id.main_content, pages[i], "page" + i);
                // Only page 0 starts visible, so the home page appears first.
                if (i > 0) {
                    transaction.hide(pages[i]);
                }
            }
            // Captured per tab after the restore swap, so each click shows the fragment that is
            // actually attached.
            final Fragment page = pages[i];
            findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction show = getSupportFragmentManager().beginTransaction();
                    for (Fragment other : pages) {
                        show.hide(other);
                    }
                    show.show(page).commit();
                    page.setUserVisibleHint(true);
                }
            });
        }
        // A single commit adds all the new pages together.
        transaction.commit();
    }
}
