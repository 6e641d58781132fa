/*
 * Fills a grid with cells that each show a name and an image, taken from the "name" and "pic" keys
 * of a list of maps. Cells are recycled through a holder kept in the view tag. The list is fixed
 * at construction, and no method replaces it.
 */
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

import java.util.ArrayList;
import java.util.HashMap;

public class ClassGridAdapter extends BaseAdapter{
    private ArrayList<HashMap<String, Object>> list;

    Context	context;
    public ClassGridAdapter(Context context,ArrayList<HashMap<String, Object>> list) {
        this.context	= context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder	= new ViewHolder();
            convertView	= LayoutInflater.from(context).inflate(R.layout.index_grid_item, null);
            holder.iv			= convertView.findViewById(R.id.imageView1);
            holder.tv			= convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        }else {
            holder	= (ViewHolder) convertView.getTag();
        }


        // Both keys must map to non-null values, since toString is called on each of them.
        holder.tv.setText(list.get(position).get("name").toString());
        // The launcher icon shows while the picture loads and stays if the load fails, so a cell
        // is never left blank.
        Glide.with(context).load(list.get(position).get("pic").toString()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.iv);
        return convertView;
    }

    class ViewHolder{
        ImageView	 iv;
        TextView tv;

    }
}
