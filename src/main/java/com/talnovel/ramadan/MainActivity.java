package com.talnovel.ramadan;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talnovel.ramadan.RamdanPager.home_pager;
import com.talnovel.ramadan.Util.GDPR;
import com.talnovel.ramadan.Util.GoogleLoginUtil;

/**
 * Launcher. Hosts PagerAdapterHome's 11 pages, page 0 being home_pager. home_pager's card codes
 * are pager positions, so each card moves the pager there; only Settings is an activity.
 */
public class MainActivity extends AppCompatActivity implements home_pager.SendMessageKye, home_pager.SendMessagePrayer,
        home_pager.SendMessageAlarm, home_pager.SendMessageDua, home_pager.SendMessageCompass, home_pager.SendMessageTasbi,
        home_pager.SendMessageName, home_pager.SendMessageQuran, home_pager.SendMessageSettings, home_pager.SendMessageWallpaper {

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.viewPagerHome);
        viewPager.setAdapter(new PagerAdapterHome(getSupportFragmentManager(), 11));
        GDPR.requestGDPRConsentForm(this);
    }

    /**
     * GoogleLoginUtil starts sign-in from this activity, so the result arrives here and not in the
     * fragments. Sign-in starts only from page 0 (home_pager and its embedded feed, which handle it
     * alike), so home_pager alone gets it: handing it to both would sign in twice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleLoginUtil.RC_SIGN_IN) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof home_pager) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void sendDataKye(int no) {
        viewPager.setCurrentItem(no);
    }

    @Override
    public void sendDataPrayer(int no) {
        viewPager.setCurrentItem(no);
    }

    @Override
    public void sendDataAlarm(int no) {
        viewPager.setCurrentItem(no);
    }

    @Override
    public void sendDataDua(int no) {
        viewPager.setCurrentItem(no);
    }

    @Override
    public void sendDataCompass(int no) {
        viewPager.setCurrentItem(no);
    }

    @Override
    public void sendDataTasbi(int no) {
        viewPager.setCurrentItem(no);
    }

    @Override
    public void sendDataName(int no) {
        viewPager.setCurrentItem(no);
    }

    @Override
    public void sendDataQuran(int no) {
        viewPager.setCurrentItem(no);
    }

    /**
     * Settings shares code 9 with the live wallpaper page, so it ignores the code.
     */
    @Override
    public void sendDataSettings(int no) {
        startActivity(new Intent(this, Settings.class));
    }

    @Override
    public void sendDataWallpaper(int no) {
        viewPager.setCurrentItem(no);
    }
}
