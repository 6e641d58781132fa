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

    Context mcontext;
    ArrayList<SaleGoodsBean.DataEntity> alist;

    /**
     * type is the order type the list was requested with ("2", services); rows look the same for
     * every type.
     */
    public ServiceAndGoodAdapter(Context mcontext, ArrayList<SaleGoodsBean.DataEntity> alist, String type) {
        this.mcontext = mcontext;
        this.alist = alist;
    }

    @Override
    public int getCount() {
        return alist.size();
    }

    @Override
    public Object getItem(int i) {
        return alist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mcontext).inflate(R.layout.item_service_order, null);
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
        SaleGoodsBean.DataEntity bean = alist.get(i);
        Glide.with(mcontext).load(bean.avatar).into(holder.imgAvatar);
        holder.tvName.setText(bean.user_name);
        holder.tvStatus.setText(bean.status);
        holder.tvTitle.setText(bean.title);
        holder.tvCash.setText("¥" + bean.cash);
        holder.tvDate.setText(bean.created_at);
        return view;
    }

    private class ViewHolder {
        ImageView imgAvatar;
        TextView tvName, tvStatus, tvTitle, tvCash, tvDate;
    }
}
