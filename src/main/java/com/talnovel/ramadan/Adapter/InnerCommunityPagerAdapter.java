package com.talnovel.ramadan.Adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Serves a new fragment of the class the caller put at each position, stamped with an "isJoined"
 * argument, whenever ViewPager2 requests it.
 */
public class InnerCommunityPagerAdapter extends FragmentStateAdapter {
    private final FragmentActivity fragmentActivity;
    private final List<Fragment> fragmentList;
    private boolean isJoined;
    public InnerCommunityPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragmentList,boolean isJoined) {
        super(fragmentActivity);
        this.fragmentActivity = fragmentActivity;
        this.fragmentList = fragmentList;
        this.isJoined = isJoined;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // ViewPager2 asks again for a page it dropped, and a fragment instance must not be handed
        // out twice, so each request gets a new one.
        Fragment fragment = fragmentActivity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(fragmentActivity.getClassLoader(), fragmentList.get(position).getClass().getName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("isJoined", isJoined);
        // isJoined is fixed when the adapter is constructed.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }
}
