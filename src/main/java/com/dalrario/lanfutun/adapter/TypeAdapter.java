/*
 * Shows a list of TypeBean names in a RecyclerView and highlights the ones marked as selected. Two
 * parallel lists are kept, the beans and one selection string per position. Binding reads both at
 * the same index, and a click hands the row's position and id to an optional callback.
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
import com.dalrario.lanfutun.bean.TypeBean;
import com.dalrario.lanfutun.control.MyColor;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<TypeBean> data = new ArrayList<>();
	/**
	 * Parallel to data: entry i gives the selection state of data entry i, so it must be at least
	 * as long as data or binding throws IndexOutOfBoundsException.
	 */
	private List<String> selectData = new ArrayList<>();
	private TypeAdapterCallBack callBack;

	public TypeAdapter(Context context) {
		this.context = context;
		this.data = new ArrayList<>();
		this.selectData = new ArrayList<>();
	}

	/**
	 * Both lists are stored by reference and every row is rebound, so the two lists passed in
	 * should have matching lengths.
	 */
	public void setData(List<TypeBean> data, List<String> selectData) {
		this.data = data;
		this.selectData = selectData;
		notifyDataSetChanged();
	}

	/**
	 * Swaps only the selection states and redraws every row, leaving the beans as they are.
	 */
	public void setSelectData(List<String> selectData){
		this.selectData = selectData;
		notifyDataSetChanged();
	}

	public void setCallBack(TypeAdapterCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new TypeAdapterHolder(LayoutInflater.from(context).inflate(R.layout.item_type_main,null));
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof TypeAdapterHolder)
			((TypeAdapterHolder)holder).buildTypeAdapterHolder(position);
	}

	@Override
	public int getItemCount() {
		// Only data decides the row count; the length of selectData is not checked here.
		return data.size();
	}

	class TypeAdapterHolder extends RecyclerView.ViewHolder {
		private TextView tvType;
		private RelativeLayout rlAll;

		public TypeAdapterHolder(@NonNull View itemView) {
			super(itemView);
			tvType = itemView.findViewById(R.id.tiem_type_tv);
			rlAll = itemView.findViewById(R.id.tiem_type_rl);
		}

		void buildTypeAdapterHolder(int position){
			// "0" marks an unselected entry
			if (selectData.get(position).equals("0")) {
				rlAll.setBackgroundColor(Color.WHITE);
				tvType.setTextColor(Color.BLACK);
			}else{
				rlAll.setBackgroundColor(MyColor.GRAY_ITEM_COLOR);
				tvType.setTextColor(MyColor.BLUE_TEXT_COLOR);
			}
			tvType.setText(data.get(position).getName());
			// A fresh listener is attached on each bind, and it reports the position this row was
			// bound with.
			rlAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callBack != null) {
						// The id is turned into text by concatenation, so an id of 7 arrives as
						// "7"; with no callback set, the click does nothing.
						callBack.onItemClick(position,data.get(position).getId()+"");
					}
				}
			});
		}
	}

	public interface TypeAdapterCallBack {
		void onItemClick(int position,String id);
	}
}
