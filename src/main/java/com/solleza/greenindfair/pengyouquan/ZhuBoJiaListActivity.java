/*
 * Builds a two-page pager of host fragments with a tab strip tied to it; the screen title comes
 * from the "title" intent extra.
 */
package com.solleza.greenindfair.pengyouquan;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.BackTitleActivity;
import com.solleza.greenindfair.index.adapter.MyViewPagerPerson;
import com.solleza.greenindfair.index.fragment.FirstZhuBoJiaAFragment;
import com.solleza.greenindfair.index.fragment.FirstZhuBoJiaFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosts (主播+): all hosts and this week's list, as two tabs.
 */
public class ZhuBoJiaListActivity extends BackTitleActivity {

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.zhubojia_tabs);
        super._onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FirstZhuBoJiaFragment());
        fragments.add(new FirstZhuBoJiaAFragment());
        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_one_viewpager);
        viewPager.setAdapter(new MyViewPagerPerson(getSupportFragmentManager(), fragments));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.fragment_one_tablayout);
        // setupWithViewPager rebuilds the tabs from the adapter, so the labels must be set
        // afterwards or they would be replaced. Tab 0 is FirstZhuBoJiaFragment and tab 1 is
        // FirstZhuBoJiaAFragment, in the order they were added above.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("主播");
        tabLayout.getTabAt(1).setText("周榜");
    }
}
