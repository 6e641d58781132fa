/*
 * Lists service titles from a page bean in a RecyclerView and supports paging. The one-list
 * setData appends a further page to the existing rows, and the page-bean setData replaces all
 * rows. A tap on a row opens the service screen for that service when the user is logged in;
 * otherwise it starts login. Every row reads from data.data, the list inside the current page
 * bean.
 */
package com.dalrario.lanfutun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.my.LFTTunkeServiceActivity;
import com.dalrario.lanfutun.bean.LFTServicesPageBean;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import java.util.ArrayList;

public class HomeServicesAdapter extends RecyclerView.Adapter<HomeServicesAdapter.HomeServiceViewHolder> {

    /**
     * The page bean whose inner data list backs every row; appended pages are added into this same
     * list.
     */
    private LFTServicesPageBean data;

    private final Context context;

    public HomeServicesAdapter(LFTServicesPageBean data,Context context){
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public HomeServiceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_home_service_data, viewGroup, false);
        return new HomeServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeServiceViewHolder homeServiceViewHolder, int position) {
        // Looks up the service at this position in the current page's list and hands it to the
        // holder.
        homeServiceViewHolder.setData(data.data.get(position));
    }

    @Override
    public int getItemCount() {
        // Any exception, such as data or its inner list being null, makes the count 0, so an
        // absent page shows an empty list.
        try{
            return data.data.size();
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Appends rows, for example 10 existing rows plus 5 new gives sizeBegin 10 and a count of 5.
     */
    public void setData(ArrayList<LFTServicesPageBean.LFTServicesBean> subData) {
        try {
            int sizeBegin = data.data.size();
            data.data.addAll(subData);
            int sizeEnd = data.data.size();
            // The appended rows are announced as inserted after the old ones.
            notifyItemRangeInserted(sizeBegin, sizeEnd - sizeBegin);
        }catch (Exception e){
            // If appending throws, for example with no page set yet, the list falls back to a full
            // refresh.
            e.printStackTrace();
            notifyDataSetChanged();
        }

    }

    /**
     * Replaces the page bean as a whole and redraws every row; later appends then go into this new
     * bean's list.
     */
    public void setData(LFTServicesPageBean data){
        try {
            this.data = data;
        }catch (Exception e){
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    class HomeServiceViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        HomeServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.service_title_textview);

        }

        /**
         * Shows the title and sets a fresh click listener on every bind, so a recycled row opens
         * the service it currently shows.
         */
        public void setData(LFTServicesPageBean.LFTServicesBean homeServiceData) {
            tv.setText(homeServiceData.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in users go straight to the service screen with its id and title;
                    // others are sent to login, and the tap opens nothing else.
                    if (LFTUserUtils.getInstance().isLoggedIn()) {
                        LFTTunkeServiceActivity.start(context,homeServiceData.id,homeServiceData.title);
                    }else {
                        LFTUserUtils.getInstance()
                                .Login(itemView.getContext());
                    }



                }
            });



        }
    }
}
