/*
 * Backs a ViewPager whose page count is fixed by the tab number given to the constructor; getCount
 * reports that number each time the pager asks.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PagerAdapterClass extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PagerAdapterClass(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
