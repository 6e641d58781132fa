/*
 * Shows the home page categories as cells in a RecyclerView, each with a name and a picture loaded
 * through Glide. setData replaces the list and redraws it. A tap on a cell reports that cell's
 * position through FragmentMainTypeCallBack, and the receiver maps the position back to its own
 * list.
 */
package com.dalrario.lanfutun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.bean.TypeBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentMainTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TypeBean> data;

    private FragmentMainTypeCallBack callBack;

    public FragmentMainTypeAdapter(Context context) {
        this.context = context;
        // Starts empty so getItemCount returns 0 until setData supplies categories.
        this.data = new ArrayList<>();
    }

    public void setData(List<TypeBean> data){
        this.data = data;
        this.notifyDataSetChanged();
    }

    public void setCallBack(FragmentMainTypeCallBack fragmentMainTypeCallBack){
        this.callBack = fragmentMainTypeCallBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is inflated without a parent, so layout params come from whatever RecyclerView
        // assigns, not from the item layout's root.
        return new MianType(LinearLayout.inflate(parent.getContext(), R.layout.item_fragment_type,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MianType){
            ((MianType) holder).buildMianType(position);
        }
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    class MianType extends RecyclerView.ViewHolder{
        LinearLayout llAll;
        TextView tvContent;
        ImageView ivContent;

        public MianType(@NonNull View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.item_fragment_type_tv);
            ivContent = itemView.findViewById(R.id.item_fragment_type_iv);
            llAll = itemView.findViewById(R.id.item_fragment_type_all_ll);
        }
        /**
         * The listener is replaced on every bind and captures the position bound then, so a
         * recycled cell reports its current position.
         */
        public void buildMianType(int position){
            tvContent.setText(data.get(position).getName());
            Glide.with(context).load(data.get(position).getPic()).into(ivContent);
            llAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until a callback is set.
                    if (callBack != null){
                        callBack.onItemClickListener(position);
                    }
                }
            });
        }
    }

    public interface FragmentMainTypeCallBack{
        void onItemClickListener(int position);
    }
}
