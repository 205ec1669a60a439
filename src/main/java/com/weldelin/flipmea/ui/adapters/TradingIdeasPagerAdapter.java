/*
 * Supplies the trading-idea tabs for a ViewPager: page 0 holds recommendations and page 1
 * fundamentals for the symbol and ISIN set through setSymbol. Because getItemPosition always
 * returns POSITION_NONE, each setSymbol call makes the pager drop its current fragments and build
 * them again for the new symbol.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.fragments.FundamentalListFragment;
import com.weldelin.flipmea.ui.fragments.RecommendationFragment;

public class TradingIdeasPagerAdapter extends FragmentStatePagerAdapter{
    private int pageCount;
    private String[] titles;
    /**
     * Both symbol and isin stay null until setSymbol is called, so pages built earlier receive
     * null.
     */
    private String symbol;
    private String isin;

    public TradingIdeasPagerAdapter(Context context, FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
        // Titles come from a string array, so pageCount must not exceed its length, or
        // getPageTitle throws for the extra pages.
        titles = context.getResources().getStringArray(R.array.tradingIdeaTabs);
    }

    public void setSymbol(String symbol,String isin) {
        this.symbol = symbol;
        this.isin=isin;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return RecommendationFragment.getInstance(symbol);
            case 1:
                return FundamentalListFragment.newInstance(symbol,isin);
        }
        // Any position other than 0 or 1 falls back to the recommendation page.
        return RecommendationFragment.getInstance(symbol);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
