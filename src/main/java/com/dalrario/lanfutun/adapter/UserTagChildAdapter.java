/*
 * Shows each second-level skill tag of a list as a text row coloured by its isChecked flag, and
 * hands a tapped tag to the listener given at construction. The adapter holds the caller's list by
 * reference, so the count and each bind read it live and the caller must notify the adapter after
 * changing it.
 */
package com.dalrario.lanfutun.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.bean.SecondSkillData;
import com.dalrario.lanfutun.control.MyColor;

import java.util.List;

/**
 * 二级标签：一个类别下的标签，已选（isChecked == 1）的标签蓝底白字，点击回调ItemTagClickLister
 */
public class UserTagChildAdapter extends RecyclerView.Adapter<UserTagChildAdapter.UserTagChildHolder> {
    private List<SecondSkillData> data;
    /**
     * May be null; taps on tags are then ignored.
     */
    private ItemTagClickLister lister;

    public UserTagChildAdapter(List<SecondSkillData> data, ItemTagClickLister lister) {
        this.data = data;
        this.lister = lister;
    }

    @NonNull
    @Override
    public UserTagChildHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserTagChildHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_tag_child, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserTagChildHolder holder, int position) {
        // Final so the click listener below captures this row's tag; rebinding a recycled holder
        // replaces its listener with one for the new tag.
        final SecondSkillData bean = data.get(position);
        holder.tvTag.setText(bean.name);
        // Both branches set background and text colour because a recycled holder still carries the
        // colours of the tag it showed before; any isChecked other than 1 counts as unselected.
        if (bean.getIsChecked() == 1) {
            holder.tvTag.setBackgroundColor(MyColor.BLUE_TEXT_COLOR);
            holder.tvTag.setTextColor(Color.WHITE);
        } else {
            holder.tvTag.setBackgroundColor(MyColor.GRAY_ITEM_COLOR);
            holder.tvTag.setTextColor(Color.BLACK);
        }
        holder.tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lister != null) {
                    lister.onClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class UserTagChildHolder extends RecyclerView.ViewHolder {
        TextView tvTag;

        public UserTagChildHolder(@NonNull View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.item_user_tag_child_tv);
        }
    }

    public interface ItemTagClickLister {
        void onClick(SecondSkillData bean);
    }
}
