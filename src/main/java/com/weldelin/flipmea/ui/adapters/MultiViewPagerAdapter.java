/*
 * Supplies the five pages for one instrument to a pager and titles them from resources plus one
 * literal. The market-depth fragment is kept in a field so that the security-info page is handed
 * the same instance the pager shows at position 0. getItem creates that fragment lazily for
 * whichever of the first two pages is asked for first. destroyItem drops the reference when the
 * pager destroys that fragment, so the next request builds a fresh one. The page count comes from
 * the titles array, so a new page needs both a title and a case.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.fragments.FundamentalListFragment;
import com.weldelin.flipmea.ui.fragments.MbpFragment;
import com.weldelin.flipmea.ui.fragments.NewsFragment;
import com.weldelin.flipmea.ui.fragments.RecommendationFragment;
import com.weldelin.flipmea.ui.fragments.SIFragment;

/**
 * The tabs under the multi view's chart, all for one instrument: market depth, security info,
 * news, recommendations and fundamentals. Market depth comes first, and the security-info page
 * passes its illiquid / trade-to-trade flags to that depth page.
 */
public class MultiViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Pager positions; the titles built in the constructor must follow this order, because
     * getCount counts titles and getPageTitle indexes them by position.
     */
    private static final int PAGE_MBP = 0;
    private static final int PAGE_SECURITY_INFO = 1;
    private static final int PAGE_NEWS = 2;
    private static final int PAGE_RECOMMENDATIONS = 3;
    private static final int PAGE_FUNDAMENTALS = 4;

    private final Instrument instrument;
    private final String[] titles;
    private MbpFragment mbpFragment;

    public MultiViewPagerAdapter(Context context, FragmentManager fm, Instrument instrument) {
        super(fm);
        this.instrument = instrument;
        // Only entries 0 and 1 of this array are read, so it must hold at least two, or the
        // constructor throws ArrayIndexOutOfBoundsException.
        String[] ideaTabs = context.getResources().getStringArray(R.array.tradingIdeaTabs);
        titles = new String[]{
                context.getString(R.string.mbp),
                context.getString(R.string.security_info),
                "News",
                ideaTabs[0],
                ideaTabs[1]};
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            // Security info needs the depth fragment, so it builds it here if position 0 has not
            // been requested yet; a later request for position 0 then returns this same object.
            case PAGE_SECURITY_INFO:
                if (mbpFragment == null) {
                    mbpFragment = MbpFragment.getInstance(instrument, null);
                }
                return SIFragment.getInstance(instrument, mbpFragment);
            case PAGE_NEWS:
                return NewsFragment.getInstance(instrument);
            case PAGE_RECOMMENDATIONS:
                return RecommendationFragment.getInstance(instrument);
            case PAGE_FUNDAMENTALS:
                return FundamentalListFragment.newInstance(instrument);
            // Any position outside 1 to 4 also gets the depth page.
            case PAGE_MBP:
            default:
                if (mbpFragment == null) {
                    mbpFragment = MbpFragment.getInstance(instrument, null);
                }
                return mbpFragment;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Identity check: the cached reference is cleared only when the destroyed object is that
        // very fragment.
        if (object == mbpFragment) {
            mbpFragment = null;
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
