/*
 * Supplies a fixed set of eleven fragment pages to a view pager. It reports numOfTabs as the page
 * count and builds a new fragment for each position from 0 to 10. Any other position returns null.
 * Because the adapter saves page state, fragments that leave the pager are destroyed and rebuilt
 * on demand.
 */
package com.talnovel.ramadan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talnovel.ramadan.Quran.QuranName;
import com.talnovel.ramadan.RamdanPager.AlarmActivity;
import com.talnovel.ramadan.RamdanPager.QuaranTelwat;
import com.talnovel.ramadan.RamdanPager.compass;
import com.talnovel.ramadan.RamdanPager.home_pager;
import com.talnovel.ramadan.RamdanPager.name_of_allaha_pager;
import com.talnovel.ramadan.RamdanPager.ramadanPager;
import com.talnovel.ramadan.RamdanPager.salatPager;
import com.talnovel.ramadan.RamdanPager.tasbiPager;
import com.talnovel.ramadan.Wallpaper.FragmentClockWallpaper;
import com.talnovel.ramadan.Wallpaper.FragmentLiveWallpaper;

public class PagerAdapterHome extends FragmentStatePagerAdapter {

    /**
     * Page count reported to the pager, set once in the constructor.
     */
    int mNumOfTabs;

    public PagerAdapterHome(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    /**
     * Builds a fresh fragment on each call; the state-saving base adapter asks only when a page
     * has no live fragment, so instances are not cached here.
     */
    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new home_pager();
            case 1:
                return new ramadanPager();
            case 2:
                return new salatPager();
            case 3:
                return new QuaranTelwat();
            case 4:
                return new AlarmActivity();
            case 5:
                return new compass();
            case 6:
                return new tasbiPager();
            case 7:
                return new name_of_allaha_pager();
            case 8:
                return new QuranName();
            case 9:
                return new FragmentLiveWallpaper();
            case 10:
                return new FragmentClockWallpaper();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
