/*
 * Pages one YouTubePagerFragment per video item, and a null list yields no pages. Returning
 * POSITION_NONE from getItemPosition makes every notifyDataSetChanged rebuild all pages, so a
 * changed list is shown fresh.
 */
package com.weldelin.flipmea.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.weldelin.flipmea.ui.fragments.YouTubePagerFragment;
import com.weldelin.flipmea.ui.recommendation.yotube_vo.YouTubeSingleItem;

import java.util.ArrayList;

public class YouTubePagerAdapter extends FragmentStatePagerAdapter{

    private ArrayList<YouTubeSingleItem> videoItems;

    public YouTubePagerAdapter(FragmentManager fm,ArrayList<YouTubeSingleItem> videoItems) {
        super(fm);
        this.videoItems = videoItems;
    }

    @Override
    public int getCount() {
        return videoItems != null ? videoItems.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built from the item each time the pager asks for this page.
        return YouTubePagerFragment.newInstance(videoItems.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
