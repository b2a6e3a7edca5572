/*
 * Shows one topic's detail screen for the label id passed in the "LabelId" extra: a header filled
 * from the server and two pages built from TopicAllFragment and TopicHotFragment. The activity
 * creates a TopicPresenter, which fetches the details and calls back through TopicView to show or
 * hide the loading dialog, fill the header and toggle the error panel. When there is no network,
 * the error panel is shown and its reload button repeats the setup. Tab taps and page swipes keep
 * the two tab labels in step with the ViewPager.
 */
package com.example.villageline.Activity.WithPat.Topic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.villageline.Activity.WithPat.Release.ReleaseActivity;
import com.example.villageline.Activity.WithPat.Topic.Fragment.TopicAllFragment.TopicAllFragment;
import com.example.villageline.Activity.WithPat.Topic.Fragment.TopicHotFragment.TopicHotFragment;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.Data.GetDynamicLabelDetails;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;

import java.util.ArrayList;

public class TopicActivity extends BaseActivity implements TopicView {

    @BindView(R.id.img_return)
    ImageView img_return;
    @BindView(R.id.viewpager_review)
    ViewPager viewpager_review;
    @BindView(R.id.img_theme)
    ImageView img_theme;
    @BindView(R.id.tv_tab1)
    TextView tv_tab1;
    @BindView(R.id.tv_tab2)
    TextView tv_tab2;
    @BindView(R.id.tv_total_number)
    TextView tv_total_number;
    @BindView(R.id.tv_topic)
    TextView tv_topic;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_lableContent)
    TextView tv_lableContent;
    @BindView(R.id.tv_participate_subject)
    TextView tv_participate_subject;
    @BindView(R.id.lin_abnormal)
    LinearLayout lin_abnormal;
    @BindView(R.id.relative)
    RelativeLayout relative;

    ArrayList<Fragment> mFragments;
    TopicAdapter topicAdapter;
    TopicPresenter presenter;

    TopicActivity activity = this;
    /**
     * Label id from the intent; when it is blank, initView(Bundle) finishes the activity before
     * anything else runs.
     */
    String LabelId = "";

    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false,R.color.THEME);
        return R.layout.activity_topic;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both shared flags in AppConstants are cleared each time the screen opens, before the
        // fragments for this label are created.
        AppConstants.boolean_topicAll = false;
        AppConstants.boolean_topicHot = false;
        img_return.setVisibility(View.VISIBLE);
        tv_total_number.setVisibility(View.VISIBLE);
        tv_total_number.setText("话题详情");
        LabelId = getIntent().getStringExtra("LabelId");
        // A missing or blank id ends the screen at once, and the return skips creating the
        // presenter and everything after it.
        if (!PublicMethods.isNotBlank(LabelId)) {
            finish();
            return;
        }
        presenter = new TopicPresenter(activity);

        // When offline, the error panel stays visible and nothing is requested or built until a
        // reload finds a connection.
        if (!NetWorkUtils.hasInternet(activity)) {
            Abnormal(false);
        } else {
            Abnormal(true);
            initView();
        }
    }

    /**
     * Builds the screen content. It runs on first open when online and again on each reload that
     * finds a connection, and each run starts a new request and gives the pager a new adapter and
     * new fragments.
     */
    void initView() {
        // The option to join the topic is shown only when a village id is stored in AppConstants.
        if (PublicMethods.isNotBlank(AppConstants.villageId)) {
            tv_participate_subject.setVisibility(View.VISIBLE);
        } else {
            tv_participate_subject.setVisibility(View.GONE);
        }
        // The request runs asynchronously, and the header views are filled later by replaceData.
        presenter.GetDynamicLabelDetails(LabelId, activity);

        viewpager_review.addOnPageChangeListener(new TabOnPageChangeListener());
        mFragments = new ArrayList<>();
        mFragments.add(new TopicAllFragment(LabelId));
        mFragments.add(new TopicHotFragment(LabelId));
        topicAdapter = new TopicAdapter(getSupportFragmentManager(), mFragments);
        viewpager_review.setAdapter(topicAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate them.
        viewpager_review.setOffscreenPageLimit(2);
    }

    @OnClick({R.id.img_return, R.id.tv_tab1, R.id.tv_tab2, R.id.tv_participate_subject, R.id.tv_reload})
    public void Onclick(View view) {
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        // Return and tab taps are handled before the network check, so they work offline.
        if (view.getId() == R.id.img_return) {
            finish();
            return;
        } else if (view.getId() == R.id.tv_tab1) {
            viewpager_review.setCurrentItem(0);
            return;
        } else if (view.getId() == R.id.tv_tab2) {
            viewpager_review.setCurrentItem(1);
            return;
        }

        // Only joining the topic and reloading need the network; when offline they show a toast
        // and stop.
        if (!NetWorkUtils.hasInternet(activity)) {
            Toast(getResources().getString(R.string.Please_check));
            return;
        }
        if (view.getId() == R.id.tv_participate_subject) {
            Intent intent = new Intent(activity, ReleaseActivity.class);
            intent.putExtra("labelId", LabelId);
            // The current header title goes on with a "# " prefix, so a topic shown as "Spring" is
            // passed as "# Spring".
            intent.putExtra("lableName", "# " + tv_topic.getText().toString());
            startActivity(intent);

        } else if (view.getId() == R.id.tv_reload) {
            if (!NetWorkUtils.hasInternet(activity)) {
                Abnormal(false);
            } else {
                Abnormal(true);
                initView();
            }
        }
    }

    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // On page selection both tabs are reset and only the selected one is restyled:
            // position 0 highlights tv_tab1, position 1 highlights tv_tab2, and any other value
            // leaves both plain.
            TopicActivity.this.runOnUiThread(() -> {
                resetTextView();
                switch (position) {
                    case 0:
                        tv_tab1.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_tab1.setBackgroundResource(R.drawable.tab_bt_red);
                        break;
                    case 1:
                        tv_tab2.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_tab2.setBackgroundResource(R.drawable.tab_bt_red);
                        break;
                }
            });

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Returns both tabs to the unselected text color and background; onPageSelected relies on this
     * before restyling one tab.
     */
    private void resetTextView() {
        tv_tab1.setTextColor(Color.parseColor("#DE2E1E"));
        tv_tab2.setTextColor(Color.parseColor("#DE2E1E"));

        tv_tab1.setBackgroundResource(R.drawable.tab_bt_white);
        tv_tab2.setBackgroundResource(R.drawable.tab_bt_white);
    }

    @Override
    public void replaceData(GetDynamicLabelDetails dynamicLabelDetails) {
        // A null result, passed for a failed request or an unsuccessful reply, leaves the header
        // as it was.
        if (dynamicLabelDetails == null) {
            return;
        }
        Glide.with(activity).load(dynamicLabelDetails.getData().getTopicInfo().getLabelImg()).into(img_theme);
        tv_topic.setText(dynamicLabelDetails.getData().getTopicInfo().getLableName());
        tv_time.setText(dynamicLabelDetails.getData().getTopicInfo().getTimes());
        // The like-topic count is shown with a suffix, so a count of 12 reads "12内容".
        tv_content.setText(dynamicLabelDetails.getData().getLikeTopicCount() + "内容");
        tv_lableContent.setText(dynamicLabelDetails.getData().getTopicInfo().getLableContent());
    }

    @Override
    public void Abnormal(boolean iscontent) {
        // true hides the error panel and false shows it.
        if (iscontent) {
            lin_abnormal.setVisibility(View.GONE);
        } else {
            lin_abnormal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void AviVisibility(boolean aviVisibility) {
        // Shows or hides the loading dialog from BaseActivity; the presenter shows it before each
        // request and hides it in both callbacks.
        if (aviVisibility) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }

    @Override
    public void Log(String msg) {
        presenter.Log(msg);
    }

    @Override
    public void Toast(String msg) {
        presenter.Toast(activity, msg);
    }
}
