/*
 * Builds one MarketMojoFragment page per title in the mojotabs string array, giving each the same
 * extScriptCode3 and its own tab title. The page count and tab titles both come from that array,
 * so they always line up. Returning POSITION_NONE tells the pager that no current page keeps its
 * position when notifyDataSetChanged is called.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.fragments.MarketMojoFragment;

public class MarketMojoViewPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private final String extScriptCode3;

    public MarketMojoViewPagerAdapter(Context context, FragmentManager manager, String extScriptCode3) {
        super(manager);
        titles = context.getResources().getStringArray(R.array.mojotabs);
        this.extScriptCode3 = extScriptCode3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
         return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Passes the page's title text along with the code, so each fragment gets the same text
        // that its tab shows.
        return MarketMojoFragment.getInstance(extScriptCode3, getPageTitle(position).toString());
    }


    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
