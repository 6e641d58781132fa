/*
 * Fills LFTAdapter rows with user cards. Each item is cast to LFTBaseUserBean, and the holder
 * setters write its avatar, name, certification icon, introduction, distance and title into fixed
 * view ids, so the layout passed in must contain all of them.
 */
package com.dalrario.lanfutun.adapter;

import android.content.Context;
import android.location.Location;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.bean.LFTBaseUserBean;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.utils.LFTUserUtils;
import com.dalrario.lanfutun.viewholder.LFTViewHolder;

import java.util.List;

public class LFTUserBlockInfoAdapter<T> extends LFTAdapter {
    public LFTUserBlockInfoAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(LFTViewHolder holder, Object item) {
        LFTBaseUserBean user = (LFTBaseUserBean) item;
        holder.setImageWithUrl(R.id.item_recommen_iv_header, user.avatar, mContext);
        // When getIsRealname() equals 2 the row shows realname and the cert icon; otherwise it
        // shows nickname and cert1_gray.
        if (user.getIsRealname() == 2) {
            holder.setText(R.id.item_recommen_name_tv, user.realname);
            holder.setImageWithSourceID(R.id.item_recommen_id_iv, R.drawable.cert);
        } else {
            holder.setText(R.id.item_recommen_name_tv, user.nickname);
            holder.setImageWithSourceID(R.id.item_recommen_id_iv, R.drawable.cert1_gray);
        }
        holder.setText(R.id.item_user_introduce, user.introduce);
        Location loc = new Location("");
        loc.setLatitude(user.latitude);
        loc.setLongitude(user.longitude);
        // Distance is measured from the target location, unlike LFTServiceNearAdapter, which
        // measures from the current location.
        holder.setText(R.id.item_recommen_city_tv, CommonUtil.StringDistanceLocation(LFTUserUtils.getInstance().getTargetLocation(), loc));
        holder.setText(R.id.item_user_title, user.title);
    }
}
