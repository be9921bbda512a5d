// Stand-in for PictureSelector's external preview screen (the library is served by no registry
// here): a pager built in code that shows each entry's path (a file or a URL) with Glide, starting
// at the requested position; a tap closes it. Must be registered in the app's manifest.
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PictureExternalPreviewActivity extends Activity {
    static final String EXTRA_MEDIAS = "com.luck.picture.lib.PREVIEW_MEDIAS";
    static final String EXTRA_POSITION = "com.luck.picture.lib.PREVIEW_POSITION";

    private final List<LocalMedia> medias = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getIntent().getSerializableExtra(EXTRA_MEDIAS);
        if (extra instanceof List) {
            for (Object item : (List<?>) extra) {
                if (item instanceof LocalMedia) {
                    medias.add((LocalMedia) item);
                }
            }
        }
        if (medias.isEmpty()) {
            finish();
            return;
        }
        int start = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), medias.size() - 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        final TextView counter = new TextView(this);
        counter.setTextColor(Color.WHITE);
        counter.setGravity(Gravity.CENTER);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return medias.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PictureExternalPreviewActivity.this);
                // A plain ImageView with no pinch zoom, unlike the library's preview, which shows
                // each image in a zoomable view.
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> finish());
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(PictureExternalPreviewActivity.this).load(medias.get(position).getPath()).into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                counter.setText((position + 1) + "/" + medias.size());
            }
        });
        pager.setCurrentItem(start, false);
        counter.setText((start + 1) + "/" + medias.size());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(counter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
    }
}
