/*
 * Serves a fixed list of fragments to a ViewPager2 through FragmentStateAdapter. It can be created
 * with either an activity or a parent fragment as host, and page positions map directly to list
 * indices.
 */
package com.obnonex.vlog.me.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class SimpleFragmentAdapter extends FragmentStateAdapter {

    /**
     * The caller's list is held as given; its size drives getItemCount.
     */
    protected List<Fragment> list;

    public SimpleFragmentAdapter(@NonNull FragmentActivity activity, List<Fragment> list) {
        super(activity);
        this.list = list;
    }

    public SimpleFragmentAdapter(@NonNull Fragment fragment, List<Fragment> list) {
        super(fragment);
        this.list = list;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Hands back the fragment already stored at that index instead of creating a new one.
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as having no pages.
        return list == null ? 0 : list.size();
    }
}
