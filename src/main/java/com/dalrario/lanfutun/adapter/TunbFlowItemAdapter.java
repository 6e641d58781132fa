/*
 * Feeds a ListView with rows built from a list of TunbFlowBean entries, each row showing a title,
 * a date and an amount. getView inflates tunb_flow_item only when no view is recycled and caches
 * its three text views in a ViewHolder kept in the view's tag, so recycled rows skip the lookups.
 */
package com.dalrario.lanfutun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.bean.TunbFlowBean;

import java.util.ArrayList;

public class TunbFlowItemAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up in getCount
     * and getView.
     */
    ArrayList<TunbFlowBean> tunbFlowList;
    Context context;
    /**
     * Shared scratch field: getView overwrites it on every call, so it points at the holder of
     * whichever row was bound last.
     */
    private ViewHolder mHolder;
    public TunbFlowItemAdapter(ArrayList<TunbFlowBean> tunbFlowList, Context context) {
        this.tunbFlowList = tunbFlowList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tunbFlowList.size();
    }

    @Override
    public Object getItem(int position) {
        return tunbFlowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.tunb_flow_item,null);
            mHolder = new ViewHolder();
            mHolder.tvTitle=view.findViewById(R.id.tunb_flow_title_textview);
            mHolder.tvDate =view.findViewById(R.id.tunb_flow_date_textview);
            mHolder.tvAmount=view.findViewById(R.id.tunb_flow_amount_textview);
            view.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) view.getTag();
        }
        // All three texts are set on every call, because a recycled view still shows the previous
        // row's values.
        mHolder.tvDate.setText(tunbFlowList.get(position).created_at);
        mHolder.tvAmount.setText(tunbFlowList.get(position).getAmountString());
        mHolder.tvTitle.setText(tunbFlowList.get(position).getFullTitleString());
        return view;
    }

    private class ViewHolder {
        TextView tvTitle,tvDate,tvAmount;
    }
}
