/*
 * Pages through fund recommendations, one fragment per result built by
 * FundRecItemFragment.newInstance. A null list gives zero pages.
 */
package com.weldelin.flipmea.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.weldelin.flipmea.ui.fragments.FundRecItemFragment;
import com.weldelin.flipmea.ui.recommendation.vo.ResultObj;

import java.util.List;

public class FundRecPagerAdapter extends FragmentPagerAdapter {
    private List<ResultObj> posts;
    public FundRecPagerAdapter(FragmentManager fm, List<ResultObj> posts) {
        super(fm);
        this.posts = posts;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager does not yet hold a fragment for
        // that position.
        return FundRecItemFragment.newInstance(posts.get(position));
    }

    @Override
    public int getCount() {
        return posts != null ? posts.size() : 0;
    }
}
