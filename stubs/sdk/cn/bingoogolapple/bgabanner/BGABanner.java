// Stand-in for BGABanner: a ViewPager of pages inflated from the given layout, one per model,
// each filled by the Adapter.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager viewPager;
    private Adapter adapter;
    private int itemLayoutId;
    private List<?> models = new ArrayList<>();

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // Ignored: the pages do not turn by themselves.
    public void setAutoPlayAble(boolean autoPlayAble) {
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /** Shows one page per model; the tips are not shown. */
    public void setData(int layoutResId, List<?> models, List<String> tips) {
        itemLayoutId = layoutResId;
        this.models = new ArrayList<>(models);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return BGABanner.this.models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View itemView = LayoutInflater.from(getContext()).inflate(itemLayoutId, container, false);
                adapter.fillBannerItem(BGABanner.this, itemView, BGABanner.this.models.get(position), position);
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
