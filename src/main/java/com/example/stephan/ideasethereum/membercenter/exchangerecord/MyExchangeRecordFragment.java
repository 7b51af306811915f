/*
 * Shows three record screens in a ViewPager with a TabLayout above it. The pager's adapter maps
 * each position to a new fragment and to the matching TITLES entry. setupWithViewPager then makes
 * one tab per page from getPageTitle. The pages go through getChildFragmentManager, so this
 * fragment owns them rather than the activity.
 */
package com.example.stephan.ideasethereum.membercenter.exchangerecord;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.membercenter.demorecord.ActivityRecordFragment;
import com.example.stephan.ideasethereum.membercenter.demorecord.DemoExchangeRecordFragment;
import com.example.stephan.ideasethereum.membercenter.demorecord.DemoTransferRecordFragment;

/**
 * "我的紀錄": the records the app saves, one tab each for activities, exchanges and transfers.
 */
public class MyExchangeRecordFragment extends Fragment {
    /**
     * The tab labels. Their count is the page count, and any position past 1 gets the transfer
     * screen. Adding a title without adding a getItem case therefore shows the transfer records
     * under the new tab.
     */
    private static final String[] TITLES = {"活動紀錄", "換幣紀錄", "轉帳紀錄"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myexchange_record, container, false);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.id_viewpager);
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position.
        // Fragments that are already created are kept by the child fragment manager and reused.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 and 1 are matched explicitly. With three titles, the default branch
                // handles only position 2.
                switch (position) {
                    case 0:
                        return new ActivityRecordFragment();
                    case 1:
                        return new DemoExchangeRecordFragment();
                    default:
                        return new DemoTransferRecordFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) rootView.findViewById(R.id.id_indicator)).setupWithViewPager(viewPager);
        return rootView;
    }
}
