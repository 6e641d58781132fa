/*
 * Binds a list of SaleGoodsBean.DataEntity rows to a ListView, one item_service_order row each.
 * getView reuses rows through a ViewHolder stored in the view's tag, so the findViewById lookups
 * run only when a row is first inflated.
 */
package com.dalrario.lanfutun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.net.bean.SaleGoodsBean;

import java.util.ArrayList;

/**
 * ListView adapter for employment orders: the avatar and user name, the title, amount, status
 * and creation time. It reads the caller's list directly.
 */
public class ServiceAndGoodAdapter extends BaseAdapter {

    Context context;
    /**
     * After the caller changes this list, it must call notifyDataSetChanged for the ListView to
     * pick up the change.
     */
    ArrayList<SaleGoodsBean.DataEntity> orderList;

    /**
     * type is the order type the list was requested with ("2", services); rows look the same for
     * every type.
     */
    public ServiceAndGoodAdapter(Context context, ArrayList<SaleGoodsBean.DataEntity> orderList, String type) {
        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an order when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated without a parent, so the layout parameters on the row's root in the XML are
            // not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_service_order, null);
            holder = new ViewHolder();
            holder.imgAvatar = view.findViewById(R.id.service_order_avatar_img);
            holder.tvName = view.findViewById(R.id.service_order_name_textview);
            holder.tvStatus = view.findViewById(R.id.service_order_status_textview);
            holder.tvTitle = view.findViewById(R.id.service_order_title_textview);
            holder.tvCash = view.findViewById(R.id.service_order_cash_textview);
            holder.tvDate = view.findViewById(R.id.service_order_date_textview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SaleGoodsBean.DataEntity bean = orderList.get(position);
        // Glide loads the avatar on every bind, replacing the image a reused row showed before.
        Glide.with(context).load(bean.avatar).into(holder.imgAvatar);
        holder.tvName.setText(bean.user_name);
        holder.tvStatus.setText(bean.status);
        holder.tvTitle.setText(bean.title);
        // Cash is prefixed with ¥ and shown as it comes; for example, 30.00 becomes ¥30.00.
        holder.tvCash.setText("¥" + bean.cash);
        holder.tvDate.setText(bean.created_at);
        return view;
    }

    private class ViewHolder {
        ImageView imgAvatar;
        TextView tvName, tvStatus, tvTitle, tvCash, tvDate;
    }
}
