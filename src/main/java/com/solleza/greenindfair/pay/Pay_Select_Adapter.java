/*
 * Shows charge options as grid cells and keeps a single selection in lastPressIndex. Whichever
 * cell is bound as selected writes its price to the "payMoney" preference, and tapping the
 * selected cell again clears that preference. replaceAll swaps in new data; each item's type picks
 * its holder, 1001 for OneViewHolder and 1002 for TWoViewHolder, both inflating the same layout.
 */
package com.solleza.greenindfair.pay;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;

public class Pay_Select_Adapter extends RecyclerView.Adapter<Pay_Select_Adapter.BaseViewHolder> {

    private ArrayList<ItemModel> dataList = new ArrayList<>();

    /** The preference that holds the picked price. */
    String key = "payMoney";

    /**
     * Starts at 0, so the first item is preselected and its price saved when it is first bound; -1
     * means nothing is selected.
     */
    private int lastPressIndex = 0;

    /**
     * 替换所有Item数据并更新界面
     */
    public void replaceAll(ArrayList<ItemModel> data) {
        // Clearing first means a null or empty argument leaves the grid empty.
        dataList.clear();
        if (data != null && data.size() > 0) {
            dataList.addAll(data);
        }
        Api.eLog("-=-=00==", "d--------------");
        notifyDataSetChanged();
    }
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // Any other type leaves holder null.
        if (viewType == 1001) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.one, parent, false);
            holder = new OneViewHolder(v);
        } else if (viewType == 1002) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.one, parent, false);
            holder = new TWoViewHolder(v);
        }
        return holder;
    }

    /**
     * 通过BaseViewHolder统一管理setData方法
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder type fills itself through its own setData override.
        holder.setData(dataList.get(position));
    }

    /**
     * 区分ITEM 类型
     */
    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return (dataList != null ? dataList.size() : 0);
    }

    private class TWoViewHolder extends BaseViewHolder {
        private EditText et;

        public TWoViewHolder(View v) {
            super(v);
            et = v.findViewById(R.id.et);
        }

        void setData(ItemModel item) {
            super.setData(item);
        }
    }

    private class OneViewHolder extends BaseViewHolder {
        private TextView tv, pay_money, youhui_money;
        private LinearLayout pay_line;
        private ImageView youhui;

        public OneViewHolder(View v) {
            super(v);
            tv = v.findViewById(R.id.tv);
            pay_money = v.findViewById(R.id.pay_money);
            pay_line = v.findViewById(R.id.pay_line);
            youhui = v.findViewById(R.id.youhui);
            youhui_money = v.findViewById(R.id.youhui_money);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Api.eLog("TAG", "OneViewHolder: ");
                    // Tapping the selected cell deselects it and clears the saved price; tapping
                    // another cell moves the selection. Example: with cell 0 selected, tapping
                    // cell 2 sets the index to 2 and the rebind saves item 2's price; tapping cell
                    // 2 again sets -1 and empties the preference.
                    int position = getAdapterPosition();
                    if (lastPressIndex == position) {
                        lastPressIndex = -1;
                        PreferenceUtil.putString(key, "");
                    } else {
                        lastPressIndex = position;
                    }
                    // Rebinding every cell repaints the old and new selection and lets the
                    // selected cell's setData write its price.
                    notifyDataSetChanged();
                }
            });
        }

        void setData(ItemModel item) {
            if(item != null) {
                String tv_money = item.name;
                tv.setText(tv_money);
                pay_money.setText("￥ " + item.price);
                // An empty privilege hides both the badge image and its text.
                if("".equals(item.privilege)){
                    youhui.setVisibility(View.GONE);
                    youhui_money.setVisibility(View.GONE);
                }else {
                    youhui.setVisibility(View.VISIBLE);
                    youhui_money.setVisibility(View.VISIBLE);
                    youhui_money.setText(item.privilege);
                }
                int position = getAdapterPosition();
                if (position == lastPressIndex) {
                    // The price is saved during binding, so the preference always follows the cell
                    // last bound as selected.
                    PreferenceUtil.putString(key, dataList.get(lastPressIndex).price);
                    pay_line.setSelected(true);
                    tv.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.orage));
                    pay_money.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.orage));
                } else {
                    pay_line.setSelected(false);
                    tv.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.gray));
                    pay_money.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.gray));
                }
            }
        }
    }
    /**
     * Shared holder type so onBindViewHolder can call setData without knowing the subclass; the
     * base version does nothing, and TWoViewHolder only defers to it.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(ItemModel item) {
        }
    }
}
