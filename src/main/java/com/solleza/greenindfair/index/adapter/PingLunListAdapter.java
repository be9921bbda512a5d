/*
 * Binds a list of comment beans to reusable rows showing name, content text, time, praise count,
 * avatar and up to three images taken from a "|"-separated string, plus three reply lines appended
 * under each comment. Tapping an image rebuilds the shared selectList from all of that comment's
 * images and opens PictureSelector's external preview at the tapped index. Tapping the praise area
 * sends a request through TCIndexMgr, and on success posts a message to the adapter's handler,
 * which bumps the row's count and marks its image. The fields zan_image and praiseCount are shared
 * by all rows, so zan copies them into an array when the request starts. setCachedSpan turns an
 * HTML string into link spans once and keeps the result in an LRU cache.
 */
package com.solleza.greenindfair.index.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.ExpressionUtil;
import com.solleza.greenindfair.common.IconImageUtil;
import com.solleza.greenindfair.index.HuiKanVideoActivity;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.bean.PingLunBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PingLunListAdapter extends BaseAdapter {
    private IconImageUtil iiu = null;
    private List<PingLunBean> mList;
    /**
     * Keyed by the HTML source string. LruCache's default sizeOf counts each entry as 1, so at
     * most 8 built builders are kept.
     */
    private LruCache<String, SpannableStringBuilder> spanCache = new LruCache(8);
    private LayoutInflater mInflater;
    /**
     * Shared by every row and cleared at the start of each image click, so it only holds the list
     * for the most recent preview.
     */
    private List<LocalMedia> selectList = new ArrayList();

    LinearLayout pl_line;
    Context context = null;
    private LinearLayout zan_image_line;
    /**
     * Reassigned by every getView call, so between clicks it refers to the image of the last row
     * bound, not of any particular row.
     */
    private ImageView zan_image;
    Map<String, String> m = null;
    private LinearLayout pinglin_tupian_line;
    Activity activity;
    private TextView praiseCount;

    public PingLunListAdapter(Context context, List<PingLunBean> list, Activity activity, LinearLayout pl_line) {
        this.mList = list;
        this.pl_line = pl_line;
        this.context = context;
        this.activity = activity;
        this.mInflater = LayoutInflater.from(context);
        this.selectList = new ArrayList();
        this.iiu = new IconImageUtil();
    }

    /**
     * Swaps the list reference only and does not call notifyDataSetChanged.
     */
    public void setData(List<PingLunBean> list) {
        this.mList = list;
    }

    public int getCount() {
        // The row count follows mList, which must be non-null before the list view asks for rows.
        return this.mList.size();
    }

    public Object getItem(int i) {
        return this.mList.get(i);
    }

    public long getItemId(int i) {
        // The position is used as the id, so ids are not stable when the list changes.
        return (long) i;
    }

    /**
     * Reuses the recycled view when one is given but looks up every child view again on each call,
     * since no holder is stored in the view.
     */
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.mInflater.inflate(R.layout.activity_pinglun_item, null);
        } else {
            Log.e("info", "有缓存，不需要重新生成" + i);
        }
        TextView uname = (TextView) view.findViewById(R.id.uname);
        TextView content = (TextView) view.findViewById(R.id.content);
        pinglin_tupian_line = (LinearLayout) view.findViewById(R.id.pinglin_tupian_line);
        CachedImageView tu1 = (CachedImageView) view.findViewById(R.id.tu1);
        CachedImageView tu2 = (CachedImageView) view.findViewById(R.id.tu2);
        CachedImageView tu3 = (CachedImageView) view.findViewById(R.id.tu3);
        TextView addtime = (TextView) view.findViewById(R.id.addtime);
        this.praiseCount = (TextView) view.findViewById(R.id.praiseCount);
        CachedImageView userPhoto = (CachedImageView) view.findViewById(R.id.userphoto);
        LinearLayout toutiao_lin = (LinearLayout) view.findViewById(R.id.toutiao_lin);
        LinearLayout pinglun_line = (LinearLayout) view.findViewById(R.id.pinglun_line);
        this.zan_image_line = (LinearLayout) view.findViewById(R.id.zan_image_line);
        // A final copy lets the praise listener find this row's own views when it is tapped later.
        final View view2 = view;
        // All three images are hidden first, so a recycled row does not keep images from an
        // earlier comment.
        tu1.setVisibility(View.GONE);
        tu2.setVisibility(View.GONE);
        tu3.setVisibility(View.GONE);
        this.zan_image = (ImageView) view.findViewById(R.id.zan_image);
        final PingLunBean pingLunBean = this.mList.get(i);
        uname.setText(pingLunBean.getUname());
        this.iiu.setTextSpan(content, pingLunBean.getContent(), this.context);
        addtime.setText(pingLunBean.getAddtime());
        this.praiseCount.setText(pingLunBean.getPraiseCount());
        userPhoto.setCachedImg(pingLunBean.getUserphoto(), R.drawable.face, true);
        this.zan_image_line.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Disables the tapped area at once, so repeated taps cannot send more requests
                // while one is pending. Nothing turns it back on if the request fails.
                view.setClickable(false);
                // Points the shared fields at this row's views before the request. The request
                // keeps these views, and the handler updates them when the response arrives.
                PingLunListAdapter.this.zan_image = (ImageView) view2.findViewById(R.id.zan_image);
                PingLunListAdapter.this.praiseCount = (TextView) view2.findViewById(R.id.praiseCount);
                // The query string carries the comment id and the fixed module COMMENT.
                String url = Api.getUrl(Api.praise, "contentid=" + pingLunBean.getId() + "&module=COMMENT");
                PingLunListAdapter.this.zan(url);
            }
        });
        pinglun_line.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        String images = pingLunBean.getImages();
        // "".equals(null) is false, so null reaches the second test and is skipped without a call
        // on it. Either null or empty leaves every image hidden.
        if (!(("".equals(images)) || (images == null))) {
            // The pipe is escaped because split takes a regex, where a bare | means alternation.
            // For example, "a.jpg|b.jpg|c.jpg|d.jpg" fills tu1 to tu3, and the fourth segment is
            // ignored because no branch handles i2 of 3.
            String[] split = images.split("\\|");
            for (int i2 = 0; i2 < split.length; i2++) {
                if (i2 == 0) {
                    this.pinglin_tupian_line.setVisibility(View.VISIBLE);
                    tu1.setVisibility(View.VISIBLE);
                    tu1.setCachedImg(split[0]);
                }
                if (i2 == 1) {
                    tu2.setVisibility(View.VISIBLE);
                    tu2.setCachedImg(split[1]);
                }
                if (i2 == 2) {
                    tu3.setVisibility(View.VISIBLE);
                    tu3.setCachedImg(split[2]);
                }
            }
        }
        // tu1 only becomes visible when images was non-empty at bind time. The click rebuilds the
        // full list, so the preview can swipe through every image, starting at index 0.
        tu1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PingLunListAdapter.this.selectList.clear();
                String images = pingLunBean.getImages();
                int i = 0;
                if (!"".equals(images)) {
                    String[] split = images.split("\\|");
                    while (i < split.length) {
                        if (i == 0) {
                            LocalMedia localMedia = new LocalMedia();
                            // Each path is the segment with its last 7 characters removed. A
                            // 20-character segment gives its first 13 characters, and a segment of
                            // 7 or fewer characters gives an empty path.
                            String substring = 7 < split[0].length() ? split[0].substring(0, split[0].length() - 7) : "";
                            localMedia.setCompressPath(substring);
                            localMedia.setPath(substring);
                            Log.e("-=-path-=", substring);
                            // The position matches the segment's index in the split array, which
                            // is the order the preview shows.
                            localMedia.setPosition(0);
                            PingLunListAdapter.this.selectList.add(localMedia);
                        }
                        if (i == 1) {
                            LocalMedia localMedia = new LocalMedia();
                            String substring = 7 < split[1].length() ? split[1].substring(0, split[1].length() - 7) : "";
                            localMedia.setCompressPath(substring);
                            localMedia.setPath(substring);
                            Log.e("-=-path-=", substring);
                            localMedia.setPosition(1);
                            PingLunListAdapter.this.selectList.add(localMedia);
                        }
                        if (i == 2) {
                            LocalMedia localMedia = new LocalMedia();
                            String substring = 7 < split[2].length() ? split[2].substring(0, split[2].length() - 7) : "";
                            Log.e("-=-path-=", substring);
                            localMedia.setCompressPath(substring);
                            localMedia.setPath(substring);
                            localMedia.setPosition(2);
                            PingLunListAdapter.this.selectList.add(localMedia);
                        }
                        i++;
                    }
                }
                // The first argument is the index the preview opens at. It matches this image's
                // slot, and the list passed in is the one just rebuilt.
                PictureSelector.create(PingLunListAdapter.this.activity).themeStyle(R.style.picture_default_style).openExternalPreview(0, PingLunListAdapter.this.selectList);
            }
        });
        // Builds the same list as the tu1 listener but opens the preview at index 1.
        tu2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PingLunListAdapter.this.selectList.clear();
                String images = pingLunBean.getImages();
                int i = 0;
                if (!"".equals(images)) {
                    String[] split = images.split("\\|");
                    while (i < split.length) {
                        if (i == 0) {
                            LocalMedia localMedia = new LocalMedia();
                            String substring = 7 < split[0].length() ? split[0].substring(0, split[0].length() - 7) : "";
                            localMedia.setCompressPath(substring);
                            localMedia.setPath(substring);
                            Log.e("-=-path-=", substring);
                            localMedia.setPosition(0);
                            PingLunListAdapter.this.selectList.add(localMedia);
                        }
                        if (i == 1) {
                            LocalMedia localMedia = new LocalMedia();
                            String substring = 7 < split[1].length() ? split[1].substring(0, split[1].length() - 7) : "";
                            localMedia.setCompressPath(substring);
                            localMedia.setPath(substring);
                            Log.e("-=-path-=", substring);
                            localMedia.setPosition(1);
                            PingLunListAdapter.this.selectList.add(localMedia);
                        }
                        if (i == 2) {
                            LocalMedia localMedia = new LocalMedia();
                            String substring = 7 < split[2].length() ? split[2].substring(0, split[2].length() - 7) : "";
                            Log.e("-=-path-=", substring);
                            localMedia.setCompressPath(substring);
                            localMedia.setPath(substring);
                            localMedia.setPosition(2);
                            PingLunListAdapter.this.selectList.add(localMedia);
                        }
                        i++;
                    }
                }
                PictureSelector.create(PingLunListAdapter.this.activity).themeStyle(R.style.picture_default_style).openExternalPreview(1, PingLunListAdapter.this.selectList);
            }
        });
        // Builds the same list again and opens the preview at index 2.
        tu3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PingLunListAdapter.this.selectList.clear();
                String images = pingLunBean.getImages();
                int i = 0;
                if (!"".equals(images)) {
                    String[] split = images.split("\\|");
                    while (i < split.length) {
                        if (i == 0) {
                            LocalMedia localMedia = new LocalMedia();
                            String substring = 7 < split[0].length() ? split[0].substring(0, split[0].length() - 7) : "";
                            localMedia.setCompressPath(substring);
                            localMedia.setPath(substring);
                            Log.e("-=-path-=", substring);
                            localMedia.setPosition(0);
                            PingLunListAdapter.this.selectList.add(localMedia);
                        }
                        if (i == 1) {
                            LocalMedia localMedia = new LocalMedia();
                            String substring = 7 < split[1].length() ? split[1].substring(0, split[1].length() - 7) : "";
                            localMedia.setCompressPath(substring);
                            localMedia.setPath(substring);
                            Log.e("-=-path-=", substring);
                            localMedia.setPosition(1);
                            PingLunListAdapter.this.selectList.add(localMedia);
                        }
                        if (i == 2) {
                            LocalMedia localMedia = new LocalMedia();
                            String substring = 7 < split[2].length() ? split[2].substring(0, split[2].length() - 7) : "";
                            Log.e("-=-path-=", substring);
                            localMedia.setCompressPath(substring);
                            localMedia.setPath(substring);
                            localMedia.setPosition(2);
                            PingLunListAdapter.this.selectList.add(localMedia);
                        }
                        i++;
                    }
                }
                PictureSelector.create(PingLunListAdapter.this.activity).themeStyle(R.style.picture_default_style).openExternalPreview(2, PingLunListAdapter.this.selectList);
            }
        });
        // Reply lines from an earlier bind are removed before the three lines are appended, so a
        // recycled row does not accumulate them.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.pinglunId);
        linearLayout.removeAllViews();
        // Three reply lines are built from fixed text. The first two go through iiu.setTextSpan
        // with two names and then one name passed as extra arguments. The third goes through
        // setCachedSpan as HTML.
        for (int i2 = 0; i2 < 3; i2++) {
            TextView textView = new TextView(this.context);
            if (i2 == 0) {
                this.iiu.setTextSpan(textView, "王小二张小三" + ":你好！{大笑}你好！你好！{大笑}{大笑}{大笑}你好！你好！你好！你好！你好！你好！", this.context, "王小二", "张小三");
            } else if (i2 == 1) {
                this.iiu.setTextSpan(textView, "王小二" + ":你好！{大笑}你好！你好！{大笑}{大笑}{大笑}你好！你好！你好！你好！你好！你好！", this.context, "王小二", "");
            } else {
                String encode = TextUtils.htmlEncode("王小三");
                // The HTML holds three anchors: two whose href is a name, with the names
                // HTML-escaped for display, and a last one whose href starts with "ping:". The
                // whole string is the cache key, and it is the same on every bind, so only the
                // first bind parses it.
                setCachedSpan(textView, "<a style=\"text-decoration:none;font-size:19pt;\" href='王小三" + "'>" + encode + "</a>" + "回复" + "<a style=\"text-decoration:none;font-size:19pt;\" href='张小二" + "'>" + TextUtils.htmlEncode("张小二") + "</a>" + "：" + "<a style=\"text-decoration:none;font-size:19pt;\" href='" + "ping:" + "沙集的咖经典款垃圾抵抗力" + "'>");
            }
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and the margins are in
            // pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(5, 5, 5, 10);
            // 16 is Gravity.CENTER_VERTICAL.
            textView.setGravity(16);
            textView.setBackgroundResource(R.drawable.button_b_l);
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Log.e("-=-=-=cccc", pingLunBean.getUname());
                }
            });
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.e("-=-=-=长按", pingLunBean.getUname());
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
            linearLayout.addView(textView);
        }
        return view;
    }

    private void tiao(String str, String str2, String str3) {
        Intent intent = new Intent();
        intent.setClass(this.context, HuiKanVideoActivity.class);
        intent.putExtra("play_url", str);
        intent.putExtra("palyCount", str2);
        intent.putExtra("pId", str3);
        context.startActivity(intent);
    }

    /**
     * On a cache miss, the HTML is parsed into the TextView to read its URLSpans. The text is
     * copied into a fresh builder with every span cleared, and each link range is given a
     * TextViewURLSpan and a 13dp size span. Any other styling from Html.fromHtml is lost by
     * clearSpans. Hits and misses both end by passing the builder to iiu.setTextSpan.
     */
    private void setCachedSpan(TextView textView, String content) {
        SpannableStringBuilder spannableStringBuilder = this.spanCache.get(content);
        if (spannableStringBuilder == null) {
            textView.setText(Html.fromHtml(content));
            // Setting a movement method makes the TextView keep its text as a Spannable, which the
            // cast below relies on. It also lets ClickableSpans receive taps. It runs only on a
            // cache miss.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = textView.getText();
            int length = text.length();
            Spannable spannable = (Spannable) textView.getText();
            URLSpan[] uRLSpanArr = spannable.getSpans(0, length, URLSpan.class);
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(text);
            spannableStringBuilder2.clearSpans();
            for (URLSpan uRLSpan : uRLSpanArr) {
                // 34 is Spanned.SPAN_INCLUSIVE_INCLUSIVE. Start and end are read from the parsed
                // text, and they still apply because the builder holds the same characters.
                spannableStringBuilder2.setSpan(new TextViewURLSpan(uRLSpan.getURL()), spannable.getSpanStart(uRLSpan), spannable.getSpanEnd(uRLSpan), 34);
                spannableStringBuilder2.setSpan(new AbsoluteSizeSpan(13, true), spannable.getSpanStart(uRLSpan), spannable.getSpanEnd(uRLSpan), 34);
            }
            ExpressionUtil expressionUtil = new ExpressionUtil();
            spannableStringBuilder = spannableStringBuilder2;
            this.spanCache.put(content, spannableStringBuilder);
        }
        this.iiu.setTextSpan(textView, spannableStringBuilder, this.activity);
    }

    /**
     * A clickable link span that keeps the anchor's href and picks its colour from the href's
     * prefix.
     */
    private class TextViewURLSpan extends ClickableSpan {
        private String clickString;

        public TextViewURLSpan(String str) {
            this.clickString = str;
        }

        /**
         * "ping:" links keep the paint's existing colour, "err:" links turn red, and any other
         * link gets #566a95. None of them is underlined. For example, "ping:x" fails the first
         * test, so the colour is left as it is.
         */
        public void updateDrawState(TextPaint textPaint) {
            if (!this.clickString.startsWith("ping:")) {
                textPaint.setColor(Color.parseColor("#566a95"));
            }
            if (this.clickString.startsWith("err:")) {
                textPaint.setColor(Color.parseColor("#ff0000"));
            }
            textPaint.setUnderlineText(false);
        }

        public void onClick(View view) {
            Log.e("clickString:", this.clickString);
            // Besides logging the href, a tap gives the whole TextView a light grey background.
            view.setBackgroundColor(Color.parseColor("#f7f7f7"));
            if (!this.clickString.startsWith("ping:")) {
                if (this.clickString.startsWith("err:")) {
                    try {
                        this.clickString.replace("err:", "");
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Built without a Looper argument, so it handles messages on the thread that created the
     * adapter. Message 257 carries the row's praise image and count view as obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 257) {
                View[] row = (View[]) message.obj;
                // The count text must parse as an int, or parseInt throws. For example, "12"
                // becomes "13".
                int parseInt = Integer.parseInt(((TextView) row[1]).getText().toString()) + 1;
                ((TextView) row[1]).setText(parseInt + "");
                // row[0] is the image captured when the request started, not the current value of
                // zan_image.
                row[0].setClickable(false);
                row[0].setBackgroundResource(R.drawable.zan_red);
            }
        }
    };

    /**
     * Copies the current shared image and count into a local array before the asynchronous call.
     * Binds that happen later reassign the fields, but the update still goes to the tapped row.
     * The response body is not read, and a failure changes nothing.
     */
    private void zan(String str) {
        final View[] row = {this.zan_image, this.praiseCount};
        Api.eLog("-=-本地头条请求地址=", str);
        TCIndexMgr.getInstance().init(str, new TCIndexMgr.Callback() {
            public void onSuccess(final JSONObject jSONObject) {
                // obtainMessage sets what to 257 and obj to the captured views. Sending it makes
                // the view changes run on the handler's thread, whatever thread calls onSuccess.
                PingLunListAdapter.this.handler.sendMessage(PingLunListAdapter.this.handler.obtainMessage(257, row));
            }

            public void onFailure(int i, String str) {
            }
        });
    }
}
