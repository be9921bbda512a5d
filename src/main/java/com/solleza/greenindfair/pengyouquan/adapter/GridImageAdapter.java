/*
 * Backs a picture-picking grid in which one cell layout serves two roles. Positions below
 * list.size() are pictures, and while fewer than selectMax are chosen, one extra position at the
 * end is the add cell. Deleting removes the picture from list, refreshes the whole grid and calls
 * onListChanged, the hook that subclasses override; setList calls the same hook.
 */
package com.solleza.greenindfair.pengyouquan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.solleza.greenindfair.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的九宫格：每张图一个格子（右上角的删除标记把它从列表中去掉），选中数少于 selectMax 时
 * 末尾多一个“添加”格子，点它回调 onAddPicClickListener。
 * setList 只保存调用方传入的列表引用，删除直接作用在调用方的 selectList 上。
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private static final int TYPE_ADD = 1;     //添加格子
    private static final int TYPE_PICTURE = 2; //图片格子

    private LayoutInflater mInflater;
    protected Context context;
    /**
     * Starts empty, so the grid shows just the add cell until setList is called.
     */
    protected List<LocalMedia> list = new ArrayList<>();
    /**
     * setSelectMax changes this value without refreshing the grid itself.
     */
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    /**
     * 点击“添加”格子
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * 点击图片格子，position 是图片在列表中的下标
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
        // Only the hook runs here, so callers must refresh the RecyclerView themselves.
        onListChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    /**
     * 列表被替换或删掉一张图之后调用，子类可据此更新界面
     */
    protected void onListChanged() {
    }

    /**
     * With 3 pictures and a maximum of 9 there are 4 cells, the last one being the add cell; at 9
     * pictures there are 9 cells and no add cell.
     */
    @Override
    public int getItemCount() {
        if (list.size() < selectMax) {
            return list.size() + 1;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isShowAddItem(position) ? TYPE_ADD : TYPE_PICTURE;
    }

    /**
     * Only the index right after the last picture is the add cell. It exists only while the list
     * is below selectMax, since otherwise no position reaches list.size().
     */
    private boolean isShowAddItem(int position) {
        return position == list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_grid_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // A recycled holder may still have a picture load pending; clearing it stops that load
            // from covering the add icon.
            Glide.with(context).clear(viewHolder.mImg);
            viewHolder.mImg.setImageResource(R.drawable.add_pic);
            viewHolder.tv_add.setVisibility(View.VISIBLE);
            viewHolder.tv_del.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }

        viewHolder.tv_add.setVisibility(View.GONE);
        viewHolder.tv_del.setVisibility(View.VISIBLE);
        //删除
        viewHolder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so it stays
                // correct after earlier deletions. The bounds check drops taps on a cell that was
                // already removed or has become the add cell.
                int index = viewHolder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    list.remove(index);
                    // The whole grid is refreshed because a deletion can also bring back the add
                    // cell.
                    notifyDataSetChanged();
                    onListChanged();
                }
            }
        });

        LocalMedia media = list.get(position);
        //压缩过的用压缩图
        String path = media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())
                ? media.getCompressPath() : media.getPath();
        // An empty compressPath falls back to getPath even when the item is marked as compressed.
        Glide.with(context).load(path).into(viewHolder.mImg);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time for the same reason as in the delete handler.
                int index = viewHolder.getAdapterPosition();
                if (mItemClickListener != null && index != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(index, v);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView tv_add;
        TextView tv_del;

        public ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.fiv);
            tv_add = (TextView) view.findViewById(R.id.tv_add);
            tv_del = (TextView) view.findViewById(R.id.tv_del);
        }
    }
}
