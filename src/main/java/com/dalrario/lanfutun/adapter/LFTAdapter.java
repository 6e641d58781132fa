/*
 * Base for RecyclerView lists where every row uses one layout: each row is inflated from mLayoutId
 * into an LFTViewHolder, and subclasses fill it by implementing convert. onBindViewHolder stores
 * the position on the holder, pre-binds LFTBean items through bindDataBean, calls convert, then
 * attaches the optional item click listener. mDatas must not be null, because getItemCount reads
 * its size.
 */
package com.dalrario.lanfutun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrario.lanfutun.net.bean.LFTBean;
import com.dalrario.lanfutun.viewholder.LFTViewHolder;

import java.util.List;

/**
 * 通用列表adapter类，子类通过convert绑定每一项数据
 */
public abstract class LFTAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected int mLayoutId;

    /**
     * Replaces the list by reference and redraws every row, which also re-attaches the click
     * listener to rows bound before it was set.
     */
    public void setData(List<T> mData) {
        this.mDatas = mData;
        notifyDataSetChanged();
    }

    public LFTAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public interface OnItemClickListener{
        void onClick(int position, LFTViewHolder holder);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(mLayoutId,parent,false);
        return new LFTViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int postion) {
        LFTViewHolder viewHolder = (LFTViewHolder) holder;
        // Skips binding for a position at or past the end of mDatas, for example position 5 in a
        // 5-item list, and leaves that holder's views as they were.
        if (postion<mDatas.size()){
            viewHolder.postion = postion;
            if (mDatas.get(postion) instanceof LFTBean){
                viewHolder.bindDataBean((LFTBean)mDatas.get(postion));
            }
            convert(viewHolder,mDatas.get(postion));
            // Rows bound while no listener is set get no click handler until they are bound again.
            if (mOnItemClickListener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses getAdapterPosition at click time instead of the bound position, so
                        // the reported index follows inserts or moves made since binding.
                        mOnItemClickListener.onClick(holder.getAdapterPosition(),(LFTViewHolder) holder);
                    }
                });
            }
        }


    }

    public abstract void convert(LFTViewHolder holder,T item);

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
