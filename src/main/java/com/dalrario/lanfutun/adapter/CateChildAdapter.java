/*
 * Lists child entries, each a map read by its "name" key, as text rows in a ListView. When built
 * with type 2 it also marks one row as chosen with a highlight color and a filled radio icon.
 * Callers move that mark with setSelectItem, and each call redraws the list. setChildList replaces
 * the whole data set. With any other type, only the name text is set on each row.
 */
package com.dalrario.lanfutun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrario.lanfutun.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CateChildAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Each map must hold a non-null value under "name", because getView calls toString on it.
     */
    ArrayList<HashMap<String, Object>> childList;
    // 2 shows the selection state of the items
    int type;

    public CateChildAdapter(Context mContext, ArrayList<HashMap<String, Object>> childList, int type) {
        this.mContext = mContext;
        this.childList = childList;
        this.type = type;
    }

    public void setChildList(ArrayList<HashMap<String, Object>> childList) {
        this.childList = childList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return childList.size();
    }

    @Override
    public Object getItem(int position) {
        return childList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by every getView call and reassigned on each one, so it only ever refers to the
     * holder of the row bound last.
     */
    private ViewHolder mHolder;

    /**
     * At -1 no position matches, so with type 2 every row is drawn unselected until setSelectItem
     * is called.
     */
    private int selectItem = -1;

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.industry_list_item2_child, null);
            mHolder = new ViewHolder();
            mHolder.mtagName = convertView.findViewById(R.id.text_name_name);
            mHolder.ivSelect = convertView.findViewById(R.id.text_name_iv);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }


        mHolder.mtagName.setText(childList.get(position).get("name").toString());

        // Color and icon are set only when type is 2. type is fixed in the constructor, so in
        // every other mode these views keep the look they were inflated with.
        if (type == 2) {
            // Both branches set both the color and the icon, so a recycled row that was selected
            // before is reset when it shows another position.
            if (position == selectItem) {
                mHolder.mtagName.setTextColor(mContext.getResources().getColor(R.color.header_bg));
                mHolder.ivSelect.setImageResource(R.drawable.radio_check);
            } else {
                mHolder.mtagName.setTextColor(mContext.getResources().getColor(R.color.black));
                mHolder.ivSelect.setImageResource(R.drawable.radio_checknull);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView mtagName;
        ImageView ivSelect;
    }
}
