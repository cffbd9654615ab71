// Stand-in for AndroidX ViewPager (androidx.viewpager.widget.ViewPager): shows its adapter's current page, one at a time.
package androidx.viewpager.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int current = -1;
    private Object currentItem;

    public ViewPager(Context context) {
        super(context);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        current = -1;
        show(0);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void show(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount() || position == current) {
            return;
        }
        if (currentItem != null) {
            adapter.destroyItem(this, current, currentItem);
        }
        current = position;
        currentItem = adapter.instantiateItem(this, position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
