package com.talnovel.ramadan.Community;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.talnovel.ramadan.Adapter.InnerCommunityPagerAdapter;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.Util.GoogleLoginUtil;

import java.util.Arrays;

/**
 * Community hub: Discover and Your communities tabs.
 */
public class CommunityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        TabLayout tabLayout = findViewById(R.id.tab_layout_community);
        ViewPager2 viewPager = findViewById(R.id.pagerCommunity);

        // Neither tab reads the adapter's isJoined argument.
        viewPager.setAdapter(new InnerCommunityPagerAdapter(this,
                Arrays.asList(new FragmentDiscoverCommunities(), new FragmentYourCommunities()), false));
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                tab.setText(position == 0 ? "Discover" : "Your communities")).attach();
    }

    /**
     * Both tabs start sign-in through GoogleLoginUtil, so its result arrives here. They handle it
     * alike, so only the first one gets it: handing it to both would sign in twice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleLoginUtil.RC_SIGN_IN) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FragmentDiscoverCommunities || fragment instanceof FragmentYourCommunities) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
        }
    }
}
