package com.talnovel.ramadan.Adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Serves fragments built by the caller and stamps each one with an "isJoined" argument when
 * ViewPager2 requests it.
 */
public class InnerCommunityPagerAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragmentList;
    private boolean isJoined;
    public InnerCommunityPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragmentList,boolean isJoined) {
        super(fragmentActivity);
        this.fragmentList = fragmentList;
        this.isJoined = isJoined;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = fragmentList.get(position);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isJoined", isJoined);
        // This replaces any arguments the fragment already had. isJoined is fixed when the adapter
        // is constructed.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }
}
