/*
 * Shows each attachment of an EmployUserDetailServiceBean as an image loaded with Glide and
 * reports taps, with a list of photo URLs, to an IOnItemClickListener. The constructor builds that
 * URL list once from the data. The row count and images come from mData, while taps pass
 * mPhotoList.
 */
package com.dalrario.lanfutun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.net.bean.EmployUserDetailServiceBean;

import java.util.ArrayList;
import java.util.List;

public class OneImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private IOnItemClickListener listener;
    private List<EmployUserDetailServiceBean.EmployAttBean> mData;
    private List<String> mPhotoList = new ArrayList<>();

    public OneImageAdapter(Context context, List<EmployUserDetailServiceBean.EmployAttBean> data) {
        this.mContext = context;
        this.mData = data;
        // A null list becomes an empty one, so the loop below and getItemCount work with zero
        // items.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        for (EmployUserDetailServiceBean.EmployAttBean employAttBean : mData) {
            // URLs made only of digits are left out of mPhotoList: with urls "12" and "a.jpg" the
            // photo list holds only "a.jpg".
            if (!TextUtils.isDigitsOnly(employAttBean.url)) {
                mPhotoList.add(employAttBean.url);
            }
        }
    }

    public void setListener(IOnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with a null parent, so the root layout parameters declared in item_one_img are
        // not applied.
        return new ViewHolder( LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_img,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder) {
            EmployUserDetailServiceBean.EmployAttBean bean = mData.get(position);
            // Backslashes in the stored path become forward slashes before Glide loads it:
            // "img\a.jpg" loads as "img/a.jpg".
            String url = bean.url.replace("\\","/");
            Glide.with(mContext).load(url).into(((ViewHolder) holder).imageView);
            ((ViewHolder) holder).bindViewHolder(position);

        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);

        }
        void bindViewHolder(final int position){
            // The listener is read at click time, so one set after binding still receives taps;
            // the position passed is the one captured at bind time.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null) {
                        listener.click(position,mPhotoList);
                    }
                }
            });
        }
    }

    public interface IOnItemClickListener{
        void click(int postion,List<String> photoList);
    }
}
