/*
 * Lists nearby service offers from an LFTServicePriceOfTunkePageBean, with one item_service_near
 * row per entry in bean.data. Each bind sets fresh handlers on the row and its dialogue button.
 * Tapping the row opens LFTUserHomeActivity for that uid, and the dialogue button calls
 * startConversation unless the row is the signed-in user's. The bind also fills avatar, name,
 * certification icon, starting fee, price rule and distance. The outer setData swaps the whole
 * page and redraws.
 */
package com.dalrario.lanfutun.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.LFTUserHomeActivity;
import com.dalrario.lanfutun.bean.LFTLocalDBUserBean;
import com.dalrario.lanfutun.bean.LFTServicePriceOfTunkeBean;
import com.dalrario.lanfutun.bean.LFTServicePriceOfTunkePageBean;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.utils.LFTLocalDB;
import com.dalrario.lanfutun.utils.LFTUserUtils;

public class LFTServiceNearAdapter extends RecyclerView.Adapter<LFTServiceNearAdapter.ServiceNearViewHolder> {

    public LFTServicePriceOfTunkePageBean bean;
    public Context context;
    private final String title;

    public LFTServiceNearAdapter(LFTServicePriceOfTunkePageBean bean, Context context, String title) {
        this.bean = bean;
        this.context = context;
        this.title = title;
    }

    @NonNull
    @Override
    public ServiceNearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //获取item总布局
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_near, parent, false);
        return new ServiceNearViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceNearViewHolder holder, int position) {
        // Reads the entry at the same index in bean.data, so the page must hold at least
        // getItemCount entries.
        holder.setData(bean.data.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns 0 when reading the size throws, for example when the page or its data list is
        // null before the first setData.
        try {
            return bean.data.size();
        } catch (Exception e) {
            return 0;
        }
    }

    class ServiceNearViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;

        ImageView ivHeader;
        TextView tvName;
        ImageView ivID;
        TextView tvStudy;
        TextView tvAddress;
        View lineView;
        Button btnDialogue;
        Button btnEnquiry;
        TextView tvTitle;

        public ServiceNearViewHolder(@NonNull View itemView) {
            super(itemView);
            //获取item总布局
            rootView = itemView;
            ivHeader = itemView.findViewById(R.id.item_recommen_iv_header);
            tvName = itemView.findViewById(R.id.item_recommen_name_tv);
            ivID = itemView.findViewById(R.id.item_recommen_id_iv);
            tvStudy = itemView.findViewById(R.id.item_user_introduce);
            tvAddress = itemView.findViewById(R.id.item_recommen_city_tv);
            lineView = itemView.findViewById(R.id.view_line);
            btnDialogue = itemView.findViewById(R.id.btn_dialogue);
            btnEnquiry = itemView.findViewById(R.id.btn_enquiry);
            tvTitle = itemView.findViewById(R.id.item_user_title);
        }

        /**
         * Listeners are created again on every bind, so a recycled row acts on the bean it
         * currently shows and not the one it was first bound to.
         */
        public void setData(LFTServicePriceOfTunkeBean bean) {
            // 设置用户item点击事件
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LFTUserHomeActivity.class);
                    intent.putExtra("uid", bean.uid + "");
                    context.startActivity(intent);
                }
            });

            btnDialogue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the row belongs to the signed-in user, a toast is shown and the method
                    // returns before startConversation.
                    if (LFTUserUtils.getInstance().getUserDetail().uid == bean.uid) {
                        Toast.makeText(v.getContext(), "您不能和自己对话", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startConversation(bean.uid,bean.nickname,bean.avatar);
                }
            });

            btnEnquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // 刷新数据
            lineView.setVisibility(View.GONE);
            // Avatar loading goes through Glide with the adapter's context, so that context's
            // lifecycle governs the request.
            Glide.with(context).load(bean.avatar).into(ivHeader);
            tvName.setText(bean.nickname);
            // When isRealname equals 2 the cert icon is shown; any other value shows cert1_gray.
            if (bean.isRealname == 2){
                ivID.setImageResource(R.drawable.cert);
            }else {
                ivID.setImageResource(R.drawable.cert1_gray);
            }
            // The starting fee is unit price times minimum quantity, made non-negative: unitprice
            // 30 and minquantity 2 give 60, and a product of -60 also shows 60.
            tvStudy.setText("起步服务费" + Math.abs(bean.unitprice * bean.minquantity));
            tvTitle.setText(bean.pricerule);

            // Builds a Location with an empty provider only to carry the row's coordinates, so
            // CommonUtil.StringDistanceLocation can format the distance from the user's current
            // location.
            Location loc = new Location("");
            loc.setLatitude(bean.latitude);
            loc.setLongitude(bean.longitude);
            tvAddress.setText(CommonUtil.StringDistanceLocation(LFTUserUtils.getInstance().getCurrentLocation(), loc));
        }
    }

    /**
     * Swaps in a whole new page; getItemCount then reads the new bean.data.
     */
    public void setData(LFTServicePriceOfTunkePageBean bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }

    public void startConversation(Integer uid, String nickname, String avatar) {
        String id = uid + "";
        // When either the nickname or the avatar is empty, both are taken from the local user
        // database if it has a record for uid.
        if (nickname.isEmpty() || avatar.isEmpty()) {
            //fetch nick info from local DB
            LFTLocalDBUserBean user = new LFTLocalDB(context).getLocalUser(uid);
            // If the database has no record for uid, the passed nickname and avatar stay as given.
            if (user != null) {
                avatar = user.avatar;
                nickname = user.name;
            }
        }
    }
}
