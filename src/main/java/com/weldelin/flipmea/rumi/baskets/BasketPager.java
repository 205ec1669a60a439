/*
 * Pager adapter with one page per key of the basket map, ordered by the key names sorted
 * alphabetically. Each page title is the key, and each page is a new BasketListingFragment whose
 * arguments carry that key's basket list and the selectedTab string.
 */
package com.weldelin.flipmea.rumi.baskets;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.weldelin.flipmea.rumi.api.baskets.Basket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

class BasketPager extends FragmentStatePagerAdapter {
    private final HashMap<String, ArrayList<Basket>> baskets;
    /**
     * getCount reads the map's size while titles and pages read this list, so the two agree only
     * while the map keeps the keys it had when the pager was built.
     */
    private ArrayList<String> names = new ArrayList<String>();
    private String poistion;

    public BasketPager(FragmentManager supportFragmentManager, HashMap<String, ArrayList<Basket>> baskets,String position) {
        super(supportFragmentManager);
        this.baskets = baskets;
        this.poistion = position;
        names.addAll(baskets.keySet());
        // HashMap iteration order is unspecified, so sorting gives each page index a stable name.
        Collections.sort(names);
    }

    public CharSequence getPageTitle(int i) {
        String name = names.get( i);

        Log.d("basket", "name at index"+ name);
        return name;
    }

    public Fragment getItem(int i) {
        String name = names.get(i);

        ArrayList<Basket> fragmentBasket = baskets.get(name); // get basket for this fragment

        BasketListingFragment basketListingFragment = new BasketListingFragment();
        Bundle bundle = new Bundle();
        // The basket list goes into the bundle as a Serializable ArrayList, so its elements must
        // be serializable too.
        bundle.putSerializable("list", fragmentBasket);
        bundle.putString("selectedTab",poistion);
        basketListingFragment.setArguments(bundle);

        return basketListingFragment;
    }

    public int getCount() {
        Log.d("basket", "total pager" +baskets.size());
        return baskets.size();
    }

}
