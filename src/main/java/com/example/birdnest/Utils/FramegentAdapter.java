/*
 * Gives a ViewPager the fragments of a list by position. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
 * keeps off-screen pages below RESUMED.
 */
package com.example.birdnest.Utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器：按列表顺序显示给定的 Fragment，只有当前页处于 resumed 状态。
 */
public class FramegentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> list;

    public FramegentAdapter(@NonNull FragmentManager fm, List<Fragment> list) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.list = list;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the instance already in the list. FragmentPagerAdapter calls getItem only when
        // its FragmentManager holds no fragment yet for that position.
        return list.get(position);
    }

    @Override
    public int getCount() {
        // A null list shows zero pages, so getItem is then never called.
        return list == null ? 0 : list.size();
    }
}
