/*
 * Supplies the market-watch screen's pages from a list of fragments built in the constructor. The
 * list holds MiscFragment first, a LoginFragment only when the user is logged out, and
 * MarketWatchFragment last, giving three pages when logged out and two when logged in. Pages can
 * later be dropped by index. Because getItemPosition always answers POSITION_NONE, every
 * notifyDataSetChanged makes the pager discard and re-fetch all pages.
 */
package com.weldelin.flipmea.ui.watch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.weldelin.flipmea.ui.fragments.LoginFragment;
import com.weldelin.flipmea.ui.fragments.MiscFragment;

import java.util.ArrayList;
import java.util.List;

class MarketWatchPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments = new ArrayList<>();
    private boolean loggedIn = false;

    MarketWatchPagerAdapter(MarketWatch marketWatch, FragmentManager fm, boolean loggedInStatus) {
        super(fm);
        loggedIn = loggedInStatus;

        mFragments.add(new MiscFragment());
        if (!loggedIn) {
            mFragments.add(LoginFragment.newInstance(true));
        }
        mFragments.add(MarketWatchFragment.newInstance(marketWatch));
    }

    /**
     * Out-of-range indexes are ignored. For example, when logged out, removing index 1 drops the
     * login page and leaves Misc at 0 and the watch at 1.
     */
    void removePageAtIndex(int index) {
        if (mFragments == null) return;
        if (mFragments.size() <= index) return;
        mFragments.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Only re-notifies; with POSITION_NONE, this rebuilds every page from mFragments.
     */
    void refreshPagerAdapter() {
        notifyDataSetChanged();
    }

    private void addPageAtIndex(int index, Fragment frag) {
        mFragments.add(index, frag);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragments != null) {
            // Returns the stored instance, at positions set by the constructor's order and any
            // later removals.
            return mFragments.get(position);
        } else {
            if (loggedIn) {
                if (position == 0) {
                    return new MiscFragment();
                } else if (position == 1) {
                    return new MarketWatchFragment();
                }
            } else {
                if (position == 0) {
                    return new MiscFragment();
                } else if (position == 1) {
                    return LoginFragment.newInstance(true);
                } else if (position == 2) {
                    return new MarketWatchFragment();
                }
            }
            return LoginFragment.newInstance(true);
        }
    }

    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
