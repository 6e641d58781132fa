/*
 * Holds a row's title text and icon, looked up once by id so that binding code can set them
 * without repeated findViewById calls.
 */
package com.dalrario.lanfutun.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrario.lanfutun.R;

/**
 * ViewHolder
 */
 class MyVH extends RecyclerView.ViewHolder {
    public TextView tv_title;
    public ImageView icon;
    public MyVH(View itemView) {
        super(itemView);
        tv_title=itemView.findViewById(R.id.tv_title);
        icon=itemView.findViewById(R.id.icon);
    }


}
