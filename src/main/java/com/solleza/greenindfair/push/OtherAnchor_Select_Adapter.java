/*
 * Lists ItemModel rows in a RecyclerView and picks each row's holder from the item's type value.
 * Rows of type 1001 toggle a selection when tapped, and rows of type 1002 only inflate the layout.
 * Selected ids live in a map that all holders share. Each toggle rewrites the "zhubos" preference
 * with the ids joined by "|". Binding reads the same map, so recycled rows show the right state.
 */
package com.solleza.greenindfair.push;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.pay.ItemModel;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OtherAnchor_Select_Adapter extends RecyclerView.Adapter<OtherAnchor_Select_Adapter.BaseViewHolder> {

    /**
     * The adapter's own list; replaceAll copies entries into it rather than keeping the caller's
     * list.
     */
    private ArrayList<ItemModel> dataList = new ArrayList<>();
  /**
   * Keys are selected item ids and values their names; replaceAll leaves this map untouched, so
   * selections carry over when the data is replaced.
   */
  private Map<String,String> map  = new HashMap<>();

    /**
     * A null or empty argument just clears the list before the refresh.
     */
    public void replaceAll(ArrayList<ItemModel> dataList) {
        this.dataList.clear();
        if (dataList != null && dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }
        Api.eLog("-=-=00==", "d--------------");
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // Both view types inflate the same row layout; only the holder class differs.
        switch (viewType) {
            case 1001:
                holder = new OneViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.other_anchor, parent, false));
                break;
            case 1002:
                holder = new TWoViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.other_anchor, parent, false));
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type field chooses between 1001 and 1002 in onCreateViewHolder.
        return dataList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Starts at 0, so a first tap on row 0 sets it to -1; tapping row 2 twice gives 2 then -1, and
     * a later tap on row 3 gives 3.
     */
    private  int  lastPressIndex=0;
    private class OneViewHolder extends BaseViewHolder {
        private TextView pay_money;
        private LinearLayout pay_line;

        public OneViewHolder(View itemView) {
            super(itemView);
            pay_money = itemView.findViewById(R.id.pay_money);
            pay_line = itemView.findViewById(R.id.pay_line);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Api.eLog("TAG", "OneViewHolder: ");
                    // Read at tap time so the current position of this holder is used even after
                    // the list has shifted.
                    final int position = getAdapterPosition();

                    if(lastPressIndex ==position){
                        lastPressIndex = -1;
                    }else{
                        lastPressIndex = position;
                    }
                    // The row view's selected flag decides whether this tap removes or adds the
                    // item's id in the shared map.
                    if (pay_line.isSelected()) {

                      map.remove(dataList.get(position).id);
                        pay_line.setSelected(false);
                        pay_money.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray));
                    } else {
                        map.put(dataList.get(position).id,dataList.get(position).name);
                        pay_line.setSelected(true);
                        pay_money.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorRed));
                    }

                    // store the selected ids as "id1|id2|..."
                    String   zhubos ="";
                    // Clears the stored value before it is rebuilt from the whole map.
                    PreferenceUtil.putString("zhubos","");
                    // HashMap order is not tap order, and each id is followed by "|", so ids "a"
                    // and "b" give "a|b|" or "b|a|"; no selection gives "".
                    for (String key: map.keySet()) {
                      String   value = map.get(key);
                        zhubos+= key+"|";
                    }
                    Api.eLog("-=-=zhubos-=" , zhubos);
                    PreferenceUtil.putString("zhubos",zhubos);


                }
            });
        }

        @Override
        void setData(ItemModel mModel) {
            if (mModel != null) {
                pay_money.setText(mModel.name);
                // Selection comes from the map rather than the recycled view, so a reused view
                // does not keep an earlier row's highlight.
                boolean selected = map.containsKey(mModel.id);
                pay_line.setSelected(selected);
                pay_money.setTextColor(ContextCompat.getColor(itemView.getContext(), selected ? R.color.colorRed : R.color.gray));
            }
        }
    }

    /**
     * Finds the EditText but binds no data, since setData falls through to the base version, which
     * does nothing.
     */
    private class TWoViewHolder extends BaseViewHolder {
        private EditText et;

        public TWoViewHolder(View itemView) {
            super(itemView);
            et = itemView.findViewById(R.id.et);
        }

        @Override
        void setData(ItemModel mModel) {
            super.setData(mModel);
        }
    }


    /**
     * Common holder type for both view types; setData is a no-op by default and subclasses
     * override it to bind an item.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(ItemModel mModel) {

        }
    }
}
