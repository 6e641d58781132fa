/*
 * Two-level tag list: an outer RecyclerView of first-level types, where each row holds a nested
 * RecyclerView of its second-level tags. onBindViewHolder looks up a type's children by the type's
 * id. It then gives the row a fresh UserTagChildAdapter along with the shared click listener.
 */
package com.dalrario.lanfutun.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.bean.SecondSkillData;
import com.dalrario.lanfutun.bean.TypeBean;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户标签：每行一个一级类别，下面排着它的二级标签。二级标签按类别id（即其pid）从map中取，
 * 没有条目的类别只显示名称。
 */
public class UserTagAdapter extends RecyclerView.Adapter<UserTagAdapter.UserTagHolder> {
    private List<TypeBean> data;
    private HashMap<Integer, ArrayList<SecondSkillData>> childData;
    /**
     * Passed to each child adapter at bind time, so setting it affects only rows bound after that.
     */
    private UserTagChildAdapter.ItemTagClickLister itemTagClickLister;

    public UserTagAdapter(List<TypeBean> data, HashMap<Integer, ArrayList<SecondSkillData>> childData) {
        this.data = data;
        this.childData = childData;
    }

    public void setItemTagClickLister(UserTagChildAdapter.ItemTagClickLister itemTagClickLister) {
        this.itemTagClickLister = itemTagClickLister;
    }

    /**
     * Replaces both levels and redraws every row.
     */
    public void setAllData(List<TypeBean> data, HashMap<Integer, ArrayList<SecondSkillData>> childData) {
        this.data = data;
        this.childData = childData;
        // notifyDataSetChanged redraws all rows at once, without item animations.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UserTagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new UserTagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserTagHolder holder, int position) {
        TypeBean bean = data.get(position);
        holder.tvTitle.setText(bean.getName());
        // For example, a type with id 3 shows the list stored under key 3.
        ArrayList<SecondSkillData> children = childData.get(bean.getId());
        if (children == null) {
            // A missing entry becomes an empty list, so the row shows only its name and the child
            // adapter never gets null.
            children = new ArrayList<>();
        }
        // A new child adapter is made on every bind, so a reused row drops the tags of the type it
        // showed before.
        holder.rvChild.setAdapter(new UserTagChildAdapter(children, itemTagClickLister));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class UserTagHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        RecyclerView rvChild;

        /**
         * The child list is set up once per holder; only its adapter changes on each bind.
         */
        public UserTagHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.item_user_tag_title_tv);
            rvChild = itemView.findViewById(R.id.item_user_tag_child_rv);
            // FlexboxLayoutManager wraps the tags onto as many lines as they need.
            rvChild.setLayoutManager(new FlexboxLayoutManager(itemView.getContext()));
        }
    }
}
