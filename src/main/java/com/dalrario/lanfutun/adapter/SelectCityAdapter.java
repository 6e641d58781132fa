/*
 * Lists cities as single text rows from SelectCityData and reports a tapped row's position, id and
 * name through SelectCityAdapterCallBack. setData swaps the list and redraws every row. The
 * callback is checked at click time, so it can be set before or after rows are bound.
 */
package com.dalrario.lanfutun.adapter;

import android.content.Context;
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

public class SelectCityAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SelectCityData> data;
    private SelectCityAdapterCallBack callBack;


    public SelectCityAdapter(Context context) {
        this.context = context;

        // Starts empty, so the list shows no rows until setData is called.
        data = new ArrayList<>();
    }

    public void setData(List<SelectCityData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setCallBack(SelectCityAdapterCallBack callBack) {
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the province row layout; inflating with a null parent drops that layout's root
        // layout parameters.
        return new SelectCityAdapter.SelectCityProvinceHolder(LayoutInflater.from(context).inflate(R.layout.item_select_city_province, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectCityAdapter.SelectCityProvinceHolder) {
            ((SelectCityAdapter.SelectCityProvinceHolder) holder).buildSelectCityProvinceHolder(position);
        }
    }

    @Override
    public int getItemCount() {
        // setData may be given null, and the list then shows no rows instead of failing here.
        if (data == null) {
            return 0;
        }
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
            tvProvince.setText(data.get(position).getName());
            rlAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callBack != null) {
                        // The item is read from the current list at click time, using the position
                        // captured at bind time. Its id reaches the callback as text, so an id of
                        // 110000 arrives as "110000".
                        callBack.onItemClick(position, data.get(position).getId() + "", data.get(position).getName());
                    }
                }
            });
        }
    }

    public interface SelectCityAdapterCallBack {
        void onItemClick(int position, String id, String city);
    }
}
