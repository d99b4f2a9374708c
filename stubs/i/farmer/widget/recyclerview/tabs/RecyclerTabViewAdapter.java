// Stand-in for i-farmer RecyclerView RecyclerTabViewAdapter
// (i.farmer.widget.recyclerview.tabs, jitpack only, not served here): the adapter of a
// RecyclerTabView. It inflates one layout per tab, tells the subclass which tab is selected, and
// gives it clickListener to switch the bound ViewPager2. Written from this project's callers.
package i.farmer.widget.recyclerview.tabs;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Binds one view inflated from layoutRes per item of mData and tells onBindData whether that
 * position equals currentIndex; setCurrentIndex rebinds every tab, and only when the index
 * actually changes. The holder caches findViewById results by id and stores only views that were
 * found.
 */
public abstract class RecyclerTabViewAdapter<T> extends RecyclerView.Adapter<RecyclerTabViewAdapter.RecyclerTabViewHolder> {
    private final int layoutRes;
    protected List<T> mData;
    /**
     * Set by RecyclerTabView.setUpWithViewPager2; null until then.
     */
    protected OnTabClickListener clickListener;
    private int currentIndex = 0;

    public RecyclerTabViewAdapter(@LayoutRes int layoutRes, List<T> data) {
        this.layoutRes = layoutRes;
        this.mData = data;
    }

    protected abstract void onBindData(RecyclerTabViewHolder holder, T item, boolean selected, int position);

    void setClickListener(OnTabClickListener clickListener) {
        this.clickListener = clickListener;
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    void setCurrentIndex(int index) {
        if (currentIndex == index) return;
        currentIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @NonNull
    @Override
    public RecyclerTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new RecyclerTabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerTabViewHolder holder, int position) {
        onBindData(holder, mData.get(position), position == currentIndex, position);
    }

    public interface OnTabClickListener {
        void setCurrentItem(int position, boolean smoothScroll);
    }

    public static class RecyclerTabViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public RecyclerTabViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V $View(@IdRes int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                if (view != null) views.put(id, view);
            }
            return (V) view;
        }
    }
}
