package com.example.villageline.Activity.WithPat.Topic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments. It uses the one-argument FragmentPagerAdapter
 * constructor, so the pages still get setUserVisibleHint calls, which their lazy loading and
 * video playback rely on.
 */
public class TopicAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments;

    @SuppressWarnings("deprecation")
    public TopicAdapter(FragmentManager fm, ArrayList<Fragment> mFragments) {
        super(fm);
        this.mFragments = mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
