/*
 * Shows a paged list of topic labels fetched from the server and returns the label the user taps
 * to the calling screen as a result. initView builds the adapter and asks TopicSelectionPresenter
 * for page 1. Pull-to-refresh and load-more go through the paged presenter call. Every answer
 * comes back through GetDynamicLabelList, which appends rows to getDynamicList and hands the whole
 * list to the adapter. The adapter's row positions must match getDynamicList, because a tap reads
 * its row from that list by position. A labelId passed in by the caller marks the current choice
 * and shows an option to clear it.
 */
package com.example.villageline.Activity.WithPat.Release.TopicSelection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.Data.GetDynamicLabelList;
import com.example.villageline.MyApplication;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TopicSelectionActivity extends BaseActivity implements TopicSelectionView {
    /**
     * The activity is passed both as the Android context and as the presenter's view.
     */
    TopicSelectionActivity activity = this;
    TopicSelectionAdapter topicSelectionAdapter;
    TopicSelectionPresenter presenter;
    String labelId;
    /**
     * Page number of the last request; it starts at 1 because initView loads page 1, and a failed
     * load-more takes its page back.
     */
    private int pageNo = 1;
    @BindView(R.id.img_return)
    ImageView img_return;
    @BindView(R.id.tv_total_number)
    TextView tv_total_number;
    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    @BindView(R.id.smartrefreshlayout)
    SmartRefreshLayout smartrefreshlayout;
    @BindView(R.id.lin_information)
    LinearLayout lin_information;
    @BindView(R.id.line1)
    LinearLayout line1;

    /**
     * Holds the rows from every page loaded since the last refresh, in order.
     */
    private List<GetDynamicLabelList.Data.Rows> getDynamicList = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        // Sets the status bar style as a side effect before returning the layout id.
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_topic_selection;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        img_return.setVisibility(View.VISIBLE);
        tv_total_number.setVisibility(View.VISIBLE);
        tv_total_number.setText("发现话题");
        presenter = new TopicSelectionPresenter(activity);
        labelId=getIntent().getStringExtra("labelId");
        getDynamicList = new ArrayList<>();
        // line1, the option that returns an empty label, is offered only when the caller supplied
        // a non-blank label.
        if(PublicMethods.isNotBlank(labelId)){
            line1.setVisibility(View.VISIBLE);
        }else{
            line1.setVisibility(View.GONE);
        }
        // Created with no rows; the current labelId lets the adapter colour the matching topic.
        topicSelectionAdapter = new TopicSelectionAdapter(activity, null,labelId) {
            @Override
            public void OnClick_Item(int position) {
                Intent intent = new Intent();
                // The result carries the chosen id under "labelId" and its name, prefixed with "#
                // ", under "lableName", with result code 10003.
                intent.putExtra("labelId", getDynamicList.get(position).getLabelId());
                intent.putExtra("lableName", "# " +getDynamicList.get(position).getLableName());
                setResult(10003, intent);
                finish();
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(topicSelectionAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        setRefresh();
        presenter.GetDynamicLabelList();
    }

    private void setRefresh() {
        smartrefreshlayout.setOnRefreshListener(refreshlayout -> {
            pageNo = 1;
            // Starting a new list makes the refreshed page 1 replace the rows instead of being
            // appended after them.
            getDynamicList = new ArrayList<>();
            presenter.GetDynamicLabelList(refreshlayout, pageNo);
        });
        smartrefreshlayout.setOnLoadmoreListener(refreshlayout -> {
            pageNo += 1;
            presenter.GetDynamicLabelList(refreshlayout, pageNo);
        });
    }

    @OnClick({R.id.img_return, R.id.line1})
    public void Onclick(View view) {
        if (PublicMethods.isFastDoubleClick()) {
            return;
        } else if (view.getId() == R.id.img_return) {
            finish();
        } else if (view.getId() == R.id.line1) {
            Intent intent = new Intent();
            // Returns empty strings for both extras, under the same result code that a chosen row
            // uses.
            intent.putExtra("labelId", "");
            intent.putExtra("lableName", "");
            setResult(10003, intent);
            finish();
        }
    }

    @Override
    public void AviVisibility(boolean isShow) {
        if (isShow) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }

    @Override
    public void Log(String message) {
        presenter.Log(message);
    }

    @Override
    public void Toast(String message) {
        presenter.Toast(activity, message);
    }


    @Override
    public void replaceData(boolean hasData) {
        if (hasData) {
            lin_information.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            lin_information.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void GetDynamicLabelList(GetDynamicLabelList data) {
        // For code "2002", the task activity is told to sign out when it is a HomeActivity. The
        // cast throws for any other type, and the catch ignores that. In both cases the method
        // returns without touching the list.
        if (data != null && data.getCode()!=null && data.getCode().equals("2002")) {
            try {
                HomeActivity homeActivity = ((HomeActivity)MyApplication.getTaskActivity());
                if (homeActivity != null) {
                    homeActivity.appSignOut();
                }
            }catch (Exception e){

            }
            return;
        }
        // A null body or one not flagged true adds nothing, but visibility is still set from the
        // rows already held; a failed load-more gives its page back, so the next one asks for the
        // same page again.
        if (data != null && data.isTrue()) {
            getDynamicList.addAll(data.getData().getRows());
        } else if (pageNo > 1) {
            pageNo--;
        }
        if (getDynamicList != null && getDynamicList.size() > 0) {
            replaceData(true);
            // The whole accumulated list is passed each time, so a new page redraws all rows, not
            // only the added ones.
            topicSelectionAdapter.replaceData(getDynamicList);
        } else {
            replaceData(false);
        }
    }
}
