/*
 * Supplies one MFRecItemFragment page per Item2 in posts, in list order; a null list gives zero
 * pages.
 */
package com.weldelin.flipmea.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.weldelin.flipmea.ui.fragments.MFRecItemFragment;
import com.weldelin.flipmea.ui.recommendation.mf_vo.Item2;

import java.util.List;

public class MFRecPagerAdapter extends FragmentPagerAdapter {
    private List<Item2> posts;

    public MFRecPagerAdapter(FragmentManager fm, List<Item2> posts) {
        super(fm);
        this.posts = posts;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, so posts is non-null whenever this
        // runs.
        return MFRecItemFragment.newInstance(posts.get(position));
    }

    @Override
    public int getCount() {
        return posts != null ? posts.size() : 0;
    }
}
