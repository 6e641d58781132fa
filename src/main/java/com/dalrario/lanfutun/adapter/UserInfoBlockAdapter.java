/*
 * Feeds a list view with user cards showing an avatar, a display name, a verification badge, an
 * introduction, a title and the distance from a centre point. The centre is set from outside
 * through setCenterLocation and read again on each getView call. For each row, the user's latitude
 * and longitude are wrapped in a Location and passed with the centre to
 * CommonUtil.StringDistanceLocation to get the distance text. Views are cached in a ViewHolder
 * kept in each row's tag.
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

import java.util.ArrayList;

public class UserInfoBlockAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LFTBaseUserBean> list;

    public Location getCenterLocation() {
        return centerLocation;
    }

    public void setCenterLocation(Location centerLocation) {
        this.centerLocation = centerLocation;
    }

    /**
     * Null until setCenterLocation is called; a change only affects rows bound after it, since
     * getView reads it at bind time.
     */
    private Location centerLocation;

    public UserInfoBlockAdapter(Context context, ArrayList<LFTBaseUserBean> list){
        this.context = context;
        this.list = list;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing; otherwise
        // the caller's list is kept by reference.
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LFTBaseUserBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The layout is inflated and its views looked up only for a new row; a recycled row brings
        // its ViewHolder in its tag.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_user, null);
            holder.ivHeader = convertView.findViewById(R.id.item_recommen_iv_header);
            holder.tvName = convertView.findViewById(R.id.item_recommen_name_tv);
            holder.ivID = convertView.findViewById(R.id.item_recommen_id_iv);
            holder.tvStudy = convertView.findViewById(R.id.item_user_introduce);
            holder.tvAddress = convertView.findViewById(R.id.item_recommen_city_tv);
            holder.lineView = convertView.findViewById(R.id.view_line);
            holder.tvTitle = convertView.findViewById(R.id.item_user_title);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // The divider is hidden on every row, recycled ones included.
        holder.lineView.setVisibility(View.GONE);
        // Glide loads the avatar into the header image, replacing whatever a recycled row showed
        // before.
        Glide.with(context)
                .load(list.get(position).avatar)
                .into(holder.ivHeader);

        // Only an isRealname value of 2 shows the real name with the cert badge; any other value,
        // such as 0 or 1, falls back to the nickname and the gray badge.
        if (list.get(position).getIsRealname() == 2){
            holder.tvName.setText(list.get(position).realname);
            holder.ivID.setImageResource(R.drawable.cert);
        }else{
            holder.tvName.setText(list.get(position).getNickname());
            holder.ivID.setImageResource(R.drawable.cert1_gray);
        }
        holder.tvStudy.setText(list.get(position).introduce);
        // This Location only carries the user's latitude and longitude into the distance call
        // below.
        Location location = new Location( "" );
        location.setLatitude(list.get(position).latitude);
        location.setLongitude(list.get(position).longitude);
        holder.tvAddress.setText(CommonUtil.StringDistanceLocation(getCenterLocation(),location));
        holder.tvTitle.setText(list.get(position).title);
        return convertView;
    }

    private class ViewHolder {
        ImageView ivHeader, ivID;
        TextView tvName, tvAddress, tvStudy,tvTitle;
        View lineView;
    }
}
