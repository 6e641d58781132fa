/*
 * Lists provinces from SelectCityData and highlights the selected ones using a parallel list of
 * flag strings. A tapped row's position and id go to SelectCityProvinceAdapterCallBack. setData
 * replaces both lists together, setSelectData replaces only the flags, and both redraw every row.
 */
package com.dalrario.lanfutun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.bean.SelectCityData;

import java.util.ArrayList;
import java.util.List;

public class SelectCityProvinceAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SelectCityData> data;
    /**
     * One flag per row, matched to data by index: "1" marks a selected row and any other string an
     * unselected one.
     */
    private List<String> selectData;
    private SelectCityProvinceAdapterCallBack callBack;


    public SelectCityProvinceAdapter(Context context) {
        this.context = context;

        data = new ArrayList<>();
        // Both lists start empty, so the list shows nothing until setData is called.
        selectData = new ArrayList<>();
    }

    public void setData(List<String> selectData, List<SelectCityData> data) {
        this.selectData = selectData;
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectData(List<String> selectData) {
        this.selectData = selectData;
        notifyDataSetChanged();
    }

    public void setCallBack(SelectCityProvinceAdapterCallBack callBack) {
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectCityProvinceHolder(LayoutInflater.from(context).inflate(R.layout.item_select_city_province, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectCityProvinceHolder) {
            ((SelectCityProvinceHolder) holder).buildSelectCityProvinceHolder(position);
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from data alone, and each bound position also reads selectData at
        // the same index, so a non-null selectData needs at least as many entries as data.
        return data.size();
    }

    class SelectCityProvinceHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlAll;

        TextView tvProvince;
        View vLine;

        public SelectCityProvinceHolder(View itemView) {
            super(itemView);
            rlAll = itemView.findViewById(R.id.item_province_all_rl);
            tvProvince = itemView.findViewById(R.id.item_province_tv);
            vLine = itemView.findViewById(R.id.item_province_view);
        }

        void buildSelectCityProvinceHolder(int position) {
            // With a null flag list the background is not touched, so a recycled row keeps the
            // color it last had.
            if (selectData != null) {
                if (selectData.get(position).equals("1")) {
                    // Selected rows get a fixed highlight color. Every other row is set to white,
                    // which also clears the highlight on recycled rows.
                    rlAll.setBackgroundColor(0xffd9d9d9);
                } else {
                    rlAll.setBackgroundColor(Color.WHITE);
                }
            }
            tvProvince.setText(data.get(position).getName());
            rlAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callBack != null) {
                        // The id reaches the callback as text built by concatenation: an id of 11
                        // arrives as "11".
                        callBack.onItemClick(position, data.get(position).getId() + "");
                    }
                }
            });
        }
    }

    public interface SelectCityProvinceAdapterCallBack {
        void onItemClick(int position, String id);
    }
}
