/*
 * Builds each ListView row of wallet records either from a recycled view or from a newly inflated
 * one, keeping the row's three text views in a holder stored as the view's tag.
 */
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

    ArrayList<FinanceListBean.FinanceBean> financeList;
    Context context;

    public WalletDetailAdapter(ArrayList<FinanceListBean.FinanceBean> financeList, Context context) {
        this.financeList = financeList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return financeList.size();
    }

    @Override
    public Object getItem(int position) {
        return financeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a place in the list rather than a record
        // and changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so layout_ attributes on the item layout's root are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_wallet_detail, null);
            holder = new ViewHolder();
            holder.tvTitle = view.findViewById(R.id.wallet_detail_title_textview);
            holder.tvDate = view.findViewById(R.id.wallet_detail_date_textview);
            holder.tvAmount = view.findViewById(R.id.wallet_detail_amount_textview);
            // The holder rides on the view so that a recycled view skips the three findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FinanceListBean.FinanceBean bean = financeList.get(position);
        // action 1 is money coming in; any other value is money going out.
        holder.tvTitle.setText(bean.action == 1 ? "收入" : "支出");
        holder.tvDate.setText(bean.created_at);
        // Example: action 1 with cash 20 shows "+20", and action 2 with the same cash shows "-20";
        // cash is appended as string concatenation renders it.
        holder.tvAmount.setText((bean.action == 1 ? "+" : "-") + bean.cash);
        return view;
    }

    private class ViewHolder {
        TextView tvTitle, tvDate, tvAmount;
    }
}
