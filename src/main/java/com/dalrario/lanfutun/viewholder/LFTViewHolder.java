/*
 * Gives a RecyclerView row a cache of its child views and helpers to fill them by view ID. Each
 * setter goes through getView, which finds a child once with findViewById and then keeps it in a
 * SparseArray. The binding code stores the row's bean with bindDataBean and sets the public
 * postion field. Click listeners read both only when a click happens, so they report whatever was
 * set last.
 */
package com.dalrario.lanfutun.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrario.lanfutun.net.bean.LFTBean;

import java.util.HashMap;
import java.util.Map;

public class LFTViewHolder extends RecyclerView.ViewHolder {
    /**
     * Row position handed to click listeners; nothing in this class sets it, so the binding code
     * must keep it current.
     */
    public int postion;
    private View mConvertView;
    private LFTBean dataBean;
    private SparseArray<View> mViews;
    /**
     * Listeners keyed by view ID; registering the same ID again replaces the earlier listener.
     */
    private Map<Integer, OnViewHolderItemClickListener> listenerMap = new HashMap<>();

    public LFTViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
        mConvertView = itemView;
    }

    /**
     * 根据ID设置字符串
     * @param viewId
     * @param text
     * @return
     */
    public TextView setText(int viewId, String text){
        TextView textView = getView(viewId);
        textView.setText(text);
        return textView;
    }

    /**
     * 根据ID设置图像
     * @param viewId
     * @param url
     * @param context
     */
    public void setImageWithUrl(int viewId, String url, Context context){
        ImageView imageView = getView(viewId);
        // Glide loads the image asynchronously and ties the request to the given context's
        // lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 根据ID设置图像
     * @param viewId
     * @param sourceId
     */
    public void setImageWithSourceID(int viewId, int sourceId){
        ImageView imageView = getView(viewId);
        imageView.setImageResource(sourceId);
    }

    /**
     * 根据ID设置显示/隐藏
     */
    public void setVisible(int viewId, boolean visible){
        View view = getView(viewId);
        if (visible){
            view.setVisibility(View.VISIBLE);
        }else {
            // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 根据ID更换背景图
     * @param viewId
     * @param drawable
     * @return
     */
    public View setBackground(int viewId, Drawable drawable){
        View view = getView(viewId);
        view.setBackground(drawable);
        return view;
    }

    /**
     * 根据ID更换背景颜色
     * @param viewId
     * @param color
     */
    public void setBackground(int viewId, int color){
        View view = getView(viewId);
        view.setBackgroundColor(color);
    }

    public void bindDataBean(final LFTBean bean) {
        this.dataBean = bean;
    }

    public LFTBean getDataBean() {
        return dataBean;
    }

    /**
     * 设置点击事件
     * @param viewId
     * @param listener
     */
    public void setOnItemClickListener(int viewId, OnViewHolderItemClickListener listener){
        final View view = getView(viewId);
        if (view == null){
            return;
        }
        listenerMap.put(viewId, listener);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time by the clicked view's own ID, which
                // matches viewId because the view was found by that ID. dataBean and postion are
                // likewise read at click time, not when the listener was set.
                OnViewHolderItemClickListener listener = listenerMap.get(v.getId());
                if (listener != null){
                    listener.OnItemClick(dataBean, v, postion);
                }
            }
        });
    }

    /**
     * 通过viewid获取控件
     * @param viewId
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int viewId){
        View view = mViews.get(viewId);
        // On a miss, the search starts from the row's root view and the result is cached, so later
        // calls for the same ID skip the search.
        if (view == null){
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public interface OnViewHolderItemClickListener{
        void OnItemClick(LFTBean bean, View view, int position);
    }
}
