/*
 * Shows a list of image locations as swipeable, zoomable pages in a dialog with a "current/total"
 * counter. The constructor keeps the caller's list and logs each entry. onCreate inflates the
 * layout, and initView sets up a ViewPager whose adapter builds one PhotoView per page, loaded
 * with Glide. A page listener keeps the counter in step with the selected page.
 */
package com.dalrario.lanfutun.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageDialog extends Dialog {
    private Context context;
    private ViewPager viewPager;
    private TextView tvNum;
    private List<String> imageData = new ArrayList<>();
    public ImageDialog(Context context, List<String> data) {
        super(context, R.style.MySimpleDialog);
        this.context = context;
        // The list is held by reference, not copied, and replaces the initial empty ArrayList; the
        // adapter and the counter both read it directly.
        imageData = data;
        for(int i=0;i<data.size();i++){
            LogUtils.i("image:"+data.get(i));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_imgae);
        initView();
    }

    private void initView() {
        viewPager = this.findViewById(R.id.dialog_image_vp);
        tvNum = this.findViewById(R.id.dialog_image_tv_size);
        // The counter starts at 1 because ViewPager opens on position 0, so three images show
        // "1/3".
        tvNum.setText("1/"+imageData.size());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // This works because instantiateItem returns the PhotoView itself as the page key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new PhotoView is built for each created page, and destroyItem removes pages
                // that ViewPager drops, so views are not reused.
                PhotoView photoView = new PhotoView(context);
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide.with(context) ties the load to that context's lifecycle; the image arrives
                // asynchronously after the view is added.
                Glide.with(context).load(imageData.get(position)).into(photoView);
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Turns the zero-based position into a one-based count: position 2 of 5 images
                // shows "3/5".
                tvNum.setText((position + 1) + "/" + imageData.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
