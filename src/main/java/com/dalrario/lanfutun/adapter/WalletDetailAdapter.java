package com.dalrario.lanfutun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.net.bean.FinanceListBean;

import java.util.ArrayList;

/**
 * ListView adapter for the wallet detail list: kind, time and amount of each record. It reads the
 * caller's list directly, so changes show after notifyDataSetChanged.
 */
public class WalletDetailAdapter extends BaseAdapter {

    ArrayList<FinanceListBean.FinanceBean> alist;
    Context mcontext;

    public WalletDetailAdapter(ArrayList<FinanceListBean.FinanceBean> alist, Context mcontext) {
        this.alist = alist;
        this.mcontext = mcontext;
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
            view = LayoutInflater.from(mcontext).inflate(R.layout.item_wallet_detail, null);
            holder = new ViewHolder();
            holder.tvTitle = view.findViewById(R.id.wallet_detail_title_textview);
            holder.tvDate = view.findViewById(R.id.wallet_detail_date_textview);
            holder.tvAmount = view.findViewById(R.id.wallet_detail_amount_textview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FinanceListBean.FinanceBean bean = alist.get(i);
        // action 1 is money coming in; any other value is money going out.
        holder.tvTitle.setText(bean.action == 1 ? "收入" : "支出");
        holder.tvDate.setText(bean.created_at);
        holder.tvAmount.setText((bean.action == 1 ? "+" : "-") + bean.cash);
        return view;
    }

    private class ViewHolder {
        TextView tvTitle, tvDate, tvAmount;
    }
}
