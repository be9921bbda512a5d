/*
 * Adds no behaviour of its own; the context and list go straight to ZhuBoJiaAdapter.
 */
package com.solleza.greenindfair.pengyouquan.adapter;

import android.content.Context;

import com.solleza.greenindfair.util.bean.ProductListBean;

import java.util.List;

/**
 * 我的关注列表：与主播+ 列表同样的行（头像、昵称、简介、粉丝数），点一行打开该主播的主页。
 */
public class GuanZhuAdapter extends ZhuBoJiaAdapter {

    public GuanZhuAdapter(Context context, List<ProductListBean> mList) {
        super(context, mList);
    }
}
