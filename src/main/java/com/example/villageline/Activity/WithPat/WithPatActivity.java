/*
 * Hosts three fragments in a ViewPager through TopicAdapter: the feed, the followed feed and the
 * topics. Tabs and pager are linked both ways. A tab click sets the pager's item, and every page
 * change restyles the tabs through selectTab. The publish button appears only when
 * AppConstants.villageId is set, and it opens ReleaseActivity only when a network is available.
 */
package com.example.villageline.Activity.WithPat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.villageline.Activity.WithPat.Fragment.Focus.FocusFragment;
import com.example.villageline.Activity.WithPat.Fragment.Topic.TopicFragment;
import com.example.villageline.Activity.WithPat.Fragment.WithPat.WithPatFragment;
import com.example.villageline.Activity.WithPat.Release.ReleaseActivity;
import com.example.villageline.Activity.WithPat.Topic.TopicAdapter;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;

import java.util.ArrayList;

/**
 * The 随手拍 screen, opened from the web page's Snapshot call: the feed, the followed users' feed
 * and the topics as three pages, with a back button and a button to publish.
 */
public class WithPatActivity extends BaseActivity {
    WithPatActivity activity = this;
    ViewPager feed_pager;
    TextView[] tabs;

    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_with_pat;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        feed_pager = findViewById(R.id.feed_pager);
        // Array index equals page index: tabs[i] is page i of the pager, which selectTab and
        // Onclick both rely on.
        tabs = new TextView[]{findViewById(R.id.feed_tab1), findViewById(R.id.feed_tab2), findViewById(R.id.feed_tab3)};
        View img_return = findViewById(R.id.img_return);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(this::Onclick);
        View tv_release = findViewById(R.id.tv_release);
        // Publishing needs a village, as the topic screen's participate button does.
        tv_release.setVisibility(PublicMethods.isNotBlank(AppConstants.villageId) ? View.VISIBLE : View.GONE);
        tv_release.setOnClickListener(this::Onclick);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this::Onclick);
        }

        ArrayList<Fragment> mFragments = new ArrayList<>();
        mFragments.add(new WithPatFragment());
        mFragments.add(new FocusFragment());
        mFragments.add(new TopicFragment());
        // The order added here fixes the page indexes used by the tabs: 0 feed, 1 followed, 2
        // topics.
        feed_pager.setAdapter(new TopicAdapter(getSupportFragmentManager(), mFragments));
        // All three pages stay alive while switching.
        feed_pager.setOffscreenPageLimit(2);
        feed_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Also fires after a tab click's setCurrentItem, so restyling happens only here
                // for both paths.
                selectTab(position);
            }
        });
        // ViewPager does not report selection of its first page, so page 0 is styled by hand.
        selectTab(0);
    }

    /**
     * The selected tab is white and larger, the others pale.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.feed_tab_selected : R.color.feed_tab_normal));
            // Sizes are in sp, the unit setTextSize uses by default.
            tabs[i].setTextSize(i == position ? 18 : 16);
        }
    }

    public void Onclick(View view) {
        // Repeated taps in quick succession are dropped, so a double tap cannot open the publish
        // screen twice.
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.img_return) {
            finish();
        } else if (id == R.id.feed_tab1) {
            feed_pager.setCurrentItem(0);
        } else if (id == R.id.feed_tab2) {
            feed_pager.setCurrentItem(1);
        } else if (id == R.id.feed_tab3) {
            feed_pager.setCurrentItem(2);
        } else if (id == R.id.tv_release) {
            // Without a network the publish screen is not opened; only a toast is shown.
            if (!NetWorkUtils.hasInternet(activity)) {
                PublicMethods.showToast(activity, getResources().getString(R.string.Please_check));
                return;
            }
            startActivity(new Intent(activity, ReleaseActivity.class));
        }
    }
}
