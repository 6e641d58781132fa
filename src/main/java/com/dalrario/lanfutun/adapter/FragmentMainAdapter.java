/*
 * Drives the main home screen RecyclerView. A list of marker strings decides each row's kind: "0"
 * is a banner with a search bar, "1" is a grid of categories, and anything else is a list of
 * recommended users. Banner, category and user data arrive through separate setters, and each
 * setter redraws every row. Each holder reads the outer fields when it is bound, so data set later
 * shows on the next bind. Clicks on the search bar and on a category are passed to the
 * onMainAdapterClick callback, which may be null.
 */
package com.dalrario.lanfutun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.bean.BannerBean;
import com.dalrario.lanfutun.bean.LFTBaseUserBean;
import com.dalrario.lanfutun.bean.TypeBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentMainAdapter extends RecyclerView.Adapter {

    private static final int ITEM_TYPE_BANNER = 0;
    private static final int ITEM_TYPE_TYPES = 1;
    private static final int ITEM_TYPE_RECOMMEND = 2;

    private Context context;

    /**
     * Holds the row layout markers rather than content; its size is the item count.
     */
    private List<String> data;
    private List<LFTBaseUserBean> baseUserData;
    private List<TypeBean> typeBeans;
    private List<BannerBean> bannerBeans;
    /**
     * Reused buffer of banner image URLs, refilled each time a banner row is bound.
     */
    private List<String> bannerString = new ArrayList<>();
    private onMainAdapterClick callBack;

    public FragmentMainAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    public void setData(List<String> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public void setBannerBeans(List<BannerBean> bannerBeans){
        this.bannerBeans = bannerBeans;
        this.notifyDataSetChanged();
    }
    public void setTypeBeans(List<TypeBean> typeBeans){
        this.typeBeans = typeBeans;
        this.notifyDataSetChanged();
    }

    public void setBaseUserData(List<LFTBaseUserBean> baseUserData){
        this.baseUserData = baseUserData;
        this.notifyDataSetChanged();
    }

    public void setCallBack(onMainAdapterClick callBack){
        this.callBack = callBack;
    }
    @Override
    public int getItemViewType(int position) {
        if (this.data.size() > 0){
            if (this.data.get(position).equals("0")){
                return ITEM_TYPE_BANNER;
            }
            if (this.data.get(position).equals("1")){
                return ITEM_TYPE_TYPES;
            }
            return ITEM_TYPE_RECOMMEND;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than banner or types falls through to the recommend layout.
        if(viewType == ITEM_TYPE_BANNER){
            View root = LayoutInflater.from(this.context).inflate(R.layout.item_fragment_banner, null);
            return new BannerHolder(root);
        }
        if(viewType == ITEM_TYPE_TYPES){
            View root = LayoutInflater.from(this.context).inflate(R.layout.item_main_type, null);
            return new TypeHolder(root);
        }
        View root = LayoutInflater.from(this.context).inflate(R.layout.item_recommend, null);
        return new RecommenHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The kind of row is chosen from the holder's class, so it matches whatever
        // onCreateViewHolder built for that view type.
        if (holder instanceof BannerHolder){
            ((BannerHolder) holder).buildBannerHolder(position);
            return;
        }
        if (holder instanceof TypeHolder){
            ((TypeHolder) holder).buildTypeHolder();
            return;
        }

        if (holder instanceof RecommenHolder){
            ((RecommenHolder) holder).buildRecommenHolder();
        }
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    class BannerHolder extends RecyclerView.ViewHolder implements BGABanner.Adapter<ImageView, String> {

        private BGABanner bgaBanner;
        private LinearLayout llSearch;
        public BannerHolder(@NonNull View itemView) {
            super(itemView);
            this.bgaBanner = itemView.findViewById(R.id.fragment_main_banner);
            this.llSearch = itemView.findViewById(R.id.fragment_main_search_ll);
        }

        /**
         * The position argument is not read; the banner always shows the whole bannerBeans list.
         */
        void buildBannerHolder(int position){
            //循环遍历

            bannerString.clear();
            // While bannerBeans is null the banner is left unconfigured, but the search click is
            // still wired below.
            if(bannerBeans!=null) {

                for (int i = 0; i < bannerBeans.size(); i++) {
                    bannerString.add(bannerBeans.get(i).getAd_file());
                }
                // Auto play is enabled only when there are at least two banners; a single banner
                // stays still.
                bgaBanner.setAutoPlayAble(bannerBeans.size() > 1);
                bgaBanner.setAdapter(this);
                bgaBanner.setData(R.layout.item_image_banner, bannerString, null);
            }

            llSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null){
                        callBack.checkAll();
                    }
                }
            });
        }

        @Override
        public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
            Glide.with(itemView.getContext()).load(model).into(itemView);
        }
    }

    class TypeHolder extends RecyclerView.ViewHolder{
        RecyclerView recyclerView;
        public TypeHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.item_main_type_rv);
            // Categories are laid out four per row, filling rows top to bottom.
            recyclerView.setLayoutManager(new GridLayoutManager(context,4, RecyclerView.VERTICAL,false));
        }

        /**
         * A new inner adapter is made on every bind, so it always shows the current typeBeans.
         * While typeBeans is null the grid stays empty, as the inner adapter starts.
         */
        void buildTypeHolder(){
            FragmentMainTypeAdapter fragmentMainTypeAdapter = new FragmentMainTypeAdapter(context);
            recyclerView.setAdapter(fragmentMainTypeAdapter);
            if (typeBeans != null) {
                fragmentMainTypeAdapter.setData(typeBeans);
            }

            fragmentMainTypeAdapter.setCallBack(new FragmentMainTypeAdapter.FragmentMainTypeCallBack() {
                @Override
                public void onItemClickListener(int position) {
                    if (callBack != null){
                        callBack.checkType(typeBeans.get(position).getSort()+"");
                    }
                }
            });
        }
    }

    class RecommenHolder extends RecyclerView.ViewHolder{
        ListView listView;
        public RecommenHolder(@NonNull View itemView) {
            super(itemView);
            listView = itemView.findViewById(R.id.item_recommend_lv);
        }

        /**
         * A new BaseUserInfoAdapter is made on every bind. While baseUserData is null the list
         * stays empty, as the inner adapter starts.
         */
        void buildRecommenHolder(){
            BaseUserInfoAdapter recommenListAdapter = new BaseUserInfoAdapter(context);
            listView.setAdapter(recommenListAdapter);
            if (baseUserData != null) {
                recommenListAdapter.setData(baseUserData);
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }
    }

    /**
     * Implemented by the host screen: checkAll is fired by the search bar and checkType by a
     * category tap.
     */
    public interface onMainAdapterClick{
        void checkAll();
        void checkType(String itemId);
    }
}
