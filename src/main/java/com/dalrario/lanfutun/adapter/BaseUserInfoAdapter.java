/*
 * Binds a list of user beans to rows in a ListView, one recycled row per user. Each row shows the
 * avatar loaded through Glide, the nickname, a certification badge, the introduction, a title, and
 * a distance text. The distance text comes from comparing the user's stored coordinates with the
 * location held by LFTUserUtils. setData swaps the whole list and redraws, and getView reuses
 * inflated rows through a holder kept in each row's tag.
 */
package com.dalrario.lanfutun.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.bean.LFTBaseUserBean;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseUserInfoAdapter extends BaseAdapter {
    private Context	context;

    /**
     * Starts as an empty list so getCount returns 0 before setData is first called.
     */
    private List<LFTBaseUserBean> data;

    public BaseUserInfoAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * The caller's list is kept by reference, not copied, so the adapter reads whatever that list
     * holds when rows are next drawn.
     */
    public void setData(List<LFTBaseUserBean> data){
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public LFTBaseUserBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseUserInfoAdapterHolder holder;
        // The holder is built only for a newly inflated row, and recycled rows get theirs back
        // from the tag, so findViewById runs once per row view.
        if (convertView == null) {
            holder	= new BaseUserInfoAdapterHolder();
            convertView	= LayoutInflater.from(context).inflate(R.layout.item_fragment_user, null);
            holder.ivHeader			= convertView.findViewById(R.id.item_recommen_iv_header);
            holder.tvName	= convertView.findViewById(R.id.item_recommen_name_tv);
            holder.ivID	= convertView.findViewById(R.id.item_recommen_id_iv);
            holder.tvIntroduce	= convertView.findViewById(R.id.item_user_introduce);
            holder.tvAddress	= convertView.findViewById(R.id.item_recommen_city_tv);
            holder.tvTitle	= convertView.findViewById(R.id.item_user_title);

            convertView.setTag(holder);
        }else {
            holder	= (BaseUserInfoAdapterHolder) convertView.getTag();
        }
        Glide.with(context).load(this.data.get(position).getAvatar()).into(holder.ivHeader);
        holder.tvName.setText(this.data.get(position).getNickname());
        // An isRealname value of exactly 2 selects the certified badge; every other value,
        // including 0, falls to the gray badge.
        if (this.data.get(position).getIsRealname() == 2){
            holder.ivID.setImageResource(R.drawable.cert);
        }else {
            holder.ivID.setImageResource(R.drawable.cert1_gray);
        }
        holder.tvIntroduce.setText(this.data.get(position).getIntroduce());

        // The viewer's location and a Location built from the row's latitude and longitude are
        // passed to CommonUtil, and its string result is shown as the row's address text.
        Location currentLocation = LFTUserUtils.getInstance().getCurrentLocation();
        Location location = new Location("");
        location.setLatitude(this.data.get(position).getLatitude());
        location.setLongitude(this.data.get(position).getLongitude());
        String address = CommonUtil.StringDistanceLocation(currentLocation,location);

        holder.tvAddress.setText(address);

        holder.tvTitle.setText(this.data.get(position).title);
        return convertView;
    }

    /**
     * Caches the six child views of one row so binding only sets their content.
     */
    private class BaseUserInfoAdapterHolder{
        ImageView	 ivHeader,ivID;
        TextView tvName, tvIntroduce, tvAddress, tvTitle;

    }
}
