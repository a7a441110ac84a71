/*
 * Supplies a ViewPager2 with two fragment pages: position 0 builds a FragmentHomePost and position
 * 1 a FragmentHomeCommunity, each created fresh when the pager asks for it.
 */
package com.talnovel.ramadan.Adapter.home;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talnovel.ramadan.Community.home.FragmentHomeCommunity;
import com.talnovel.ramadan.Community.home.FragmentHomePost;

public class PagerAdapterHomeCommunity extends FragmentStateAdapter {

    public PagerAdapterHomeCommunity(@NonNull FragmentActivity fa) {
        super(fa);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new FragmentHomePost();
            case 1:
                return new FragmentHomeCommunity();
            default:
                return new FragmentHomePost(); // Fallback in case of an invalid position
        }
    }

    @Override
    public int getItemCount() {
        // The pager only requests positions 0 and 1 because of this count, so it and the switch
        // cases must change together.
        return 2;
    }
}
