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

/**
 * Supplies the home screen's pages by tab index. FragmentStatePagerAdapter may destroy off-screen
 * pages and later call getItem again, so each call builds a new fragment instead of reusing one.
 */
public class PagerAdapterHome extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public PagerAdapterHome(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // The case order fixes the tab order. Positions 0 to 10 each map to one page, and any
        // other position returns null.
        switch (position) {
            case 0:
                home_pager home = new home_pager();
                return home;
            case 1:
                ramadanPager ramadan = new ramadanPager();
                return ramadan;
            case 2:
                salatPager salatPager = new salatPager();
                return salatPager;
            case 3:
                QuaranTelwat qouran_pager = new QuaranTelwat();
                return qouran_pager;
            case 4:
                AlarmActivity alarmActivity = new AlarmActivity();
                return alarmActivity;
            case 5:
                compass compass = new compass();
                return compass;
            case 6:
                tasbiPager tasbiPager = new tasbiPager();
                return tasbiPager;
            case 7:
                name_of_allaha_pager name_of_allaha_pager = new name_of_allaha_pager();
                return name_of_allaha_pager;
            case 8:
                QuranName quranName = new QuranName();
                return quranName;
            case 9:
                FragmentLiveWallpaper fragmentLiveWallpaper = new FragmentLiveWallpaper();
                return fragmentLiveWallpaper;
            case 10:
                FragmentClockWallpaper fragmentClockWallpaper = new FragmentClockWallpaper();
                return fragmentClockWallpaper;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The caller supplies the count, so it has to stay within the 11 positions that getItem
        // handles.
        return mNumOfTabs;
    }
}
