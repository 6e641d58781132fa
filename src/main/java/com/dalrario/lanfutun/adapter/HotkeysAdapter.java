/*
 * Shows a list of hotkey strings as item_hotkeys rows and copies a tapped row's text into the home
 * screen's search field. onCreateViewHolder inflates a row, and the holder's constructor attaches
 * its click listener once. onBindViewHolder then only swaps the text through setData. The list is
 * kept by reference, so the caller must notify the adapter after changing it.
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
import com.dalrario.lanfutun.activity.FragmentHome;

import java.util.ArrayList;

public class HotkeysAdapter extends RecyclerView.Adapter<HotkeysAdapter.HotkeysViewholder> {

    private final Context context;
    private final ArrayList<String> hotkeys;

    public HotkeysAdapter(Context context, ArrayList<String> hotkeys) {
        this.context = context;
        this.hotkeys = hotkeys;
    }

    @NonNull
    @Override
    public HotkeysAdapter.HotkeysViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //获取item总布局
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotkeys, parent, false);
        return new HotkeysAdapter.HotkeysViewholder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HotkeysAdapter.HotkeysViewholder holder, int position) {
        holder.setData(hotkeys.get(position));
    }

    @Override
    public int getItemCount() {
        return hotkeys.size();
    }

    class HotkeysViewholder extends RecyclerView.ViewHolder{
        private final TextView tv;

        public HotkeysViewholder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.service_title_textview);
            //点击热词后填入首页搜索框
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the text shown in tv at click time rather than a captured string, so a
                    // recycled row pastes the word it is bound to now. FragmentHome.etSearch is
                    // static and must be non-null before any row is tapped.
                    FragmentHome.etSearch.setText(tv.getText());
                }
            });
        }

        public void setData(String text) {
            tv.setText(text);
        }
    }
}
