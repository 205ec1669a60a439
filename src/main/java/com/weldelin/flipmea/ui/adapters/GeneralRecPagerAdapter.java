/*
 * Pages through recommendations, building one GeneralRecItemFragment per RecommendationsVO at the
 * requested position.
 */
package com.weldelin.flipmea.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.weldelin.flipmea.data.RecommendationsVO;
import com.weldelin.flipmea.ui.fragments.GeneralRecItemFragment;

import java.util.List;

public class GeneralRecPagerAdapter extends FragmentPagerAdapter {
	private List<RecommendationsVO> posts;

	public GeneralRecPagerAdapter(FragmentManager fm, List<RecommendationsVO> post) {
		super(fm);
		this.posts = post;
	}

	@Override
	public Fragment getItem(int position) {
		return GeneralRecItemFragment.newInstance(posts.get(position));
	}

	@Override
	public int getCount() {
		// A null list yields zero pages instead of failing, and the list is read live through the
		// kept reference.
		return posts != null ? posts.size() : 0;
	}
}
