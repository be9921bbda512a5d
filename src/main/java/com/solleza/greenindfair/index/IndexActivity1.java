/*
 * Builds the home screen fragment: a paged grid of module entries, two auto-scrolling image
 * banners and a row of page dots. onCreateView starts loadData, which fetches the index response
 * in the background and only caches it under Api.index. The grid and the banners are built right
 * away from whatever an earlier run cached, so a new response shows only the next time the view is
 * created. setDatas turns the cached columns into listDatas, which is split into pages of
 * mPageSize items with one dot per page. onPageSelected updates the dots and currentPage, and grid
 * item clicks use currentPage to find their entry in listDatas. The banners use the cached advert1
 * images when present, otherwise the built-in images array.
 */
package com.solleza.greenindfair.index;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.bean.TopBean;
import com.solleza.greenindfair.util.HttpUtil;
import com.solleza.greenindfair.util.MyGridViewAdapter;
import com.solleza.greenindfair.util.MyViewPagerAdapter;
import com.solleza.greenindfair.util.NetImageLoadHolder;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.bean.ProductListBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页第一个界面
 */
public class IndexActivity1 extends Fragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewGroup points;
    private int totalPage;    //总的页数
    /**
     * Grid items per page; used both to count pages and to turn a click position into a listDatas
     * index.
     */
    private int mPageSize = 8;    //每页显示的最大的数量
    private List<ProductListBean> listDatas;  //所有的数据源
    private ImageView[] ivPoints;   //小圆点图片的集合
    private List<View> viewPagerList;    //GridView作为一个View对象添加到ViewPager集合中
    /**
     * Updated only in onPageSelected, so it is 0 until the user changes page.
     */
    private int currentPage;   //当前第几页，从0开始
    private String Texttest;
    private static final String TAG = IndexActivity1.class.getSimpleName();

    private ConvenientBanner convenientBanner, advert2;//首页轮播图控件
    //首页轮播图测试数据
    private String[] images = {
            "http://img2.imgtn.bdimg.com/it/u=3093785514,1341050958&fm=21&gp=0.jpg",
            "http://img2.3lian.com/2014/f2/37/d/40.jpg",
            "http://d.3987.com/sqmy_131219/001.jpg",
            "http://img2.3lian.com/2014/f2/37/d/39.jpg",
            "http://www.8kmm.com/uploadfiles/2012/8/201208140920132659.jpg",
            "http://f.hiphotos.baidu.com/image/h%3d200/sign=1478eb74d5a20cf45990f9df460b4b0c/d058ccbf6c81800a5422e5fdb43533fa838b4779.jpg",
            "http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg"};
    //轮播图
    private String[] topImages = null;
    /**
     * Image list shown by both banners: the built-in images, or topImages when the cache provided
     * them.
     */
    private List<String> bean;

    //选中点0
    //未选中点1
    private int[] indicator = {R.drawable.page__selected_indicator, R.drawable.page__normal_indicator};
    /**
     * Filled in the same order as topImages, so the two share indices.
     */
    private List<TopBean> topBeans = new ArrayList<>();

    private String proName[] = {"本地头条", "看电视", "视频", "听广播", "直播", "国际国内", "报料", "朋友圈", "活动秀", "星主播", "名称10", "名称11", "名称12", "名称13", "名称14", "名称15"};
    private int[] IMG = {R.drawable.img1, R.drawable.img2, R.drawable.img3, R.drawable.img4,
            R.drawable.img4, R.drawable.img3, R.drawable.img2, R.drawable.img1, R.drawable.img4,
            R.drawable.img2, R.drawable.img1, R.drawable.img3, R.drawable.img1, R.drawable.img3,
            R.drawable.img2, R.drawable.img4};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_index, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        points = (ViewGroup) view.findViewById(R.id.points);
        PreferenceUtil.putString("chifan", "中午好像吃饺子");
        // Must run before totalPage is computed, because it fills listDatas.
        setDatas();
        //后台请求首页数据并缓存
        new loadData().execute();
        //初始化总页数
        LayoutInflater inflater1 = LayoutInflater.from(getContext());
        // Rounds up so a partial last page still gets a grid. For example, 16 items at 8 per page
        // gives 2 pages, and 17 gives 3. With no cached columns the result is 0, so no grids and
        // no dots are created.
        totalPage = (int) Math.ceil(listDatas.size() * 1.0 / mPageSize);
        //将每页要显示的gridview 添加到集合中，方便viewpager 的adapter加载
        viewPagerList = new ArrayList<View>();
        for (int i = 0; i < totalPage; i++) {  //每次循环创建一个新的gridview
            // Each grid gets the whole listDatas together with its page index i and the page size.
            GridView gridView = (GridView) inflater1.inflate(R.layout.gridview_layout, viewPager, false);
            //为每个gridview 设置adapter
            gridView.setAdapter(new MyGridViewAdapter(getContext(), listDatas, i, this.mPageSize, getActivity()));
                /*
                  点击每页的item时的 获取数据的方法
                 */
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // On the second page (currentPage 1), position 3 maps to 1 * 8 + 3 = 11 in
                // listDatas.
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    /*
                            数据位置 = 当前页 * 每页最大条数 + 页内位置
                    */
                    int pos = currentPage * mPageSize + position;
                    Log.e("TAG", "position的值为：" + position + "-->pos的值为：" + pos);
                    Toast.makeText(getContext(), "你点22222击了 " + listDatas.get(pos).getProName(), Toast.LENGTH_SHORT).show();
                }
            });
            //每个viewpager的对象添加到集合中
            viewPagerList.add(gridView);
        }
        viewPager.setAdapter(new MyViewPagerAdapter(viewPagerList));
        // One dot per page; the first starts selected to match page 0.
        ivPoints = new ImageView[totalPage];
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imgView = new ImageView(getContext());
            // This size is replaced by the LinearLayout params passed to addView below.
            imgView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            if (i == 0) {
                imgView.setBackgroundResource(R.drawable.page__selected_indicator);
            } else {
                imgView.setBackgroundResource(R.drawable.page__normal_indicator);
            }
            ivPoints[i] = imgView;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 20;
            params.rightMargin = 20;
            points.addView(imgView, params);
        }
        viewPager.addOnPageChangeListener(this);
        //实例化轮播图对象
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientbanner);
        advert2 = (ConvenientBanner) view.findViewById(R.id.advert2);
        bean = Arrays.asList(images);
        // The default "" means nothing is cached, and the banners keep the built-in images.
        String index = PreferenceUtil.getString(Api.index, "");
        if (index != "") {
            try {
                JSONObject datas = new JSONObject(index);
                JSONObject advert1 = datas.getJSONObject("advert1");
                JSONArray jsonArray = advert1.getJSONArray("lists");
                // If "advert1" or its "lists" is missing, this throws JSONException, which the
                // catch below handles.
                topImages = new String[jsonArray.length()];
                // Each entry supplies one image URL to topImages and one TopBean at the same
                // index.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    topImages[i] = jsonObject.optString("image");
                    TopBean topBean = new TopBean();
                    topBean.setImageUrl(jsonObject.optString("image"));
                    topBean.setClicks(jsonObject.optInt("clicks"));
                    topBean.setTitle(jsonObject.optString("title"));
                    topBean.setType(jsonObject.optString("type"));
                    topBean.setJson(jsonObject);
                    topBeans.add(topBean);
                }
            } catch (JSONException e) {
                // If parsing fails after topImages is allocated, topImages is still non-null and
                // the banners switch to it below.
                e.printStackTrace();
            }


        }
        // 没有缓存数据时保留测试图片
        if (topImages != null) {
            bean = Arrays.asList(topImages);
        }
        //设置轮播图指示器样式：选中和未选中点图片
        convenientBanner.setPointViewVisible(true).setPageIndicator(indicator);
        //设置轮播图允许手动翻页
        convenientBanner.setManualPageable(true);
        //设置轮播图自动轮播，间隔3秒播放一次
        convenientBanner.startTurning(3000);
        //设置轮播图数据源
        convenientBanner.setPages(new CBViewHolderCreator<NetImageLoadHolder>() {
            @Override
            public NetImageLoadHolder createHolder() {
                return new NetImageLoadHolder();
            }
        }, bean);//轮播控件加载图片内容

        //设置轮播图点击事件
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Uses the banner's current item rather than position. topBeans follows the order
                // of topImages, so the indices line up only when bean came from the cache. The
                // banner opens what its item names.
                if (convenientBanner.getCurrentItem() >= topBeans.size()) return;
                String title = topBeans.get(convenientBanner.getCurrentItem()).getTitle();
                // The item's raw JSON is passed on to Api.advType, which decides what the click
                // opens.
                Api.advType(topBeans.get(convenientBanner.getCurrentItem()).getJson(), getActivity(), getContext());
            }
        });

        // Set up like the first banner with the same images and topBeans lookup, but a click only
        // shows a toast with the index and title.
        advert2.setPointViewVisible(true).setPageIndicator(indicator);
        //设置轮播图允许手动翻页
        advert2.setManualPageable(true);
        //设置轮播图自动轮播，间隔3秒播放一次
        advert2.startTurning(3000);
        //设置轮播图数据源
        advert2.setPages(new CBViewHolderCreator<NetImageLoadHolder>() {
            @Override
            public NetImageLoadHolder createHolder() {
                return new NetImageLoadHolder();
            }
        }, bean);//轮播控件加载图片内容

        //设置轮播图点击事件
        advert2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (advert2.getCurrentItem() >= topBeans.size()) return;
                String title = topBeans.get(advert2.getCurrentItem()).getTitle();

                Toast.makeText(getContext(), "点击了" + advert2.getCurrentItem() + title, Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    /**
     * 初始化数据源
     */
    private void setDatas() {
        // Reset on each call, so a recreated view does not append to the old list.
        listDatas = new ArrayList<>();
        // The module columns come from the index response cached by an earlier loadData run.
        try {
            // With no cache the "{}" default parses but has no "data", so the JSONException below
            // leaves listDatas empty and no grid pages are built.
            JSONArray lists = new JSONObject(PreferenceUtil.getString(Api.index, "{}")).getJSONObject("data").getJSONObject("column").getJSONArray("lists");
            for (int i = 0; i < lists.length(); i++) {
                JSONObject column = lists.getJSONObject(i);
                // Each column's name and icon go to the constructor; id and module are set
                // separately.
                ProductListBean bean = new ProductListBean(column.optString("name"), column.optString("icon"));
                bean.setId(column.optString("id"));
                bean.setModule(column.optString("module"));
                listDatas.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected(int position) {
        //需要更换小圆点的图片
        setImageBackground(position);
        // Stored for the grid click handler, which adds it to the in-page position.
        this.currentPage = position;
    }

    //选中页的小圆点设为选中样式，其他的设为未选中样式
    private void setImageBackground(int selectItems) {
        // Exactly one dot, the one at selectItems, gets the selected image.
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.page__selected_indicator);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.page__normal_indicator);
            }
        }
    }

    /**
     * 当滑动状态改变时调用
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }


    /**
     * 当前页面滑动时调用
     *
     * @param arg0 :当前页面，及你点击滑动的页面
     * @param arg1 :当前页面偏移的百分比
     * @param arg2 :当前页面偏移的像素位置
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Runs the index request on a background thread and only caches the body; onPostExecute does
     * nothing, so the visible screen does not change when it finishes.
     */
    class loadData extends AsyncTask<String, String, Throwable> {
        @Override
        protected Throwable doInBackground(String... params) {
            try {
                Map<String, String> par = new HashMap<>();
                par.put("method", "index");
                par.put("appid", "YOUR_APP_ID");
                String url = Api.getUrl(Api.index);
                Texttest = HttpUtil.get(url, null);
                // Parsing before storing means a body that is not JSON throws and is never cached,
                // which keeps a bad response out of the data setDatas and the banners read.
                JSONObject jsonObject = new JSONObject(Texttest);
                PreferenceUtil.putString(Api.index, Texttest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Errors are only logged here, and the result is null in every case.
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Throwable throwable) {
        }

    }
}
