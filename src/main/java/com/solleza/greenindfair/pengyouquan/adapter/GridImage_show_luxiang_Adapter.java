/*
 * Overrides only the list-change hook, showing or hiding the luxiang button according to the list
 * size.
 */
package com.solleza.greenindfair.pengyouquan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * GridImageAdapter for GuanLi_PublishActivity: a post carries pictures or one recorded video, so the
 * “录像” button is hidden while pictures are chosen and shown again once the last one is deleted.
 * The nested onAddPicClickListener and OnItemClickListener are GridImageAdapter's.
 */
public class GridImage_show_luxiang_Adapter extends GridImageAdapter {

    private TextView luxiang;

    public GridImage_show_luxiang_Adapter(Context context, onAddPicClickListener mOnAddPicClickListener, TextView luxiang) {
        super(context, mOnAddPicClickListener);
        this.luxiang = luxiang;
    }

    @Override
    protected void onListChanged() {
        // luxiang may be null, in which case nothing is toggled. With 0 pictures the button is
        // visible; with 1 or more it is gone.
        if (luxiang != null) {
            luxiang.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
