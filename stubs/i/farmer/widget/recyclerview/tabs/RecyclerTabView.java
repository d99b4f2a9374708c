// Stand-in for i-farmer RecyclerView RecyclerTabView (i.farmer.widget.recyclerview.tabs, jitpack
// only, not served here): a horizontal RecyclerView used as a tab strip for a ViewPager2. The
// selected tab follows the pager, and a tab click (through the adapter's clickListener) switches
// the pager. Written from this project's callers.
package i.farmer.widget.recyclerview.tabs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class RecyclerTabView extends RecyclerView {
    private RecyclerTabViewAdapter<?> tabAdapter;

    public RecyclerTabView(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setOverScrollMode(OVER_SCROLL_NEVER);
        setItemAnimator(null);
    }

    public void setAdapter(RecyclerTabViewAdapter<?> adapter) {
        this.tabAdapter = adapter;
        super.setAdapter(adapter);
    }

    /**
     * Selects the pager's current page now and on every page change; tab clicks switch the pager.
     */
    public void setUpWithViewPager2(ViewPager2 viewPager) {
        if (tabAdapter == null) return;
        tabAdapter.setClickListener(viewPager::setCurrentItem);
        tabAdapter.setCurrentIndex(viewPager.getCurrentItem());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabAdapter.setCurrentIndex(position);
                smoothScrollToPosition(position);
            }
        });
    }
}
