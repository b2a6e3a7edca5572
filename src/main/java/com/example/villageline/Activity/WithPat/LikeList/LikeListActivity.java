/*
 * Shows the users who liked one dynamic post. initView reads the post id from the launching
 * intent, sets up the list and asks LikeListPresenter to load it. The presenter reports back
 * through the LikeListView callbacks below, which fill the adapter and switch the error layout and
 * loading dialog. Tapping a row opens UserCenterActivity for that user, and the reload button
 * repeats the request with the same dynId.
 */
package com.example.villageline.Activity.WithPat.LikeList;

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
import com.example.villageline.Activity.WithPat.UserCenter.UserCenterActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.Data.GetDynamicLikeList;
import com.example.villageline.MyApplication;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;

/**
 * 点赞列表
 */
public class LikeListActivity extends BaseActivity implements LikeListView {

    @BindView(R.id.img_return)
    ImageView img_return;
    @BindView(R.id.tv_total_number)
    TextView tv_total_number;

    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    @BindView(R.id.lin_abnormal)
    LinearLayout lin_abnormal;

    /**
     * Alias of this, used inside the anonymous adapter, where this would mean the adapter, to
     * reach the activity as Context.
     */
    LikeListActivity activity = this;
    LikeListPresenter presenter;
    LikeListAdapter likeListAdapter;
    /**
     * Last response whose rows were handed to the adapter; item clicks read user ids from it, so
     * its rows and the adapter's rows are set together.
     */
    GetDynamicLikeList getDynamicLikeList;

    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_like_list;
    }

    String dynId; //动态id

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The error layout starts hidden; Abnormal shows it only after a failed request.
        lin_abnormal.setVisibility(View.GONE);
        img_return.setVisibility(View.VISIBLE);
        tv_total_number.setVisibility(View.VISIBLE);
        tv_total_number.setText("收到的赞");
        // A missing or blank dynId closes the screen before any presenter or adapter exists, so no
        // request is made.
        dynId = getIntent().getStringExtra("dynId");
        if (!PublicMethods.isNotBlank(dynId))//为空
        {
            finish();
            return;
        }

        presenter = new LikeListPresenter(activity);
        // Initial data is null; rows arrive later through replaceData.
        likeListAdapter = new LikeListAdapter(activity, null) {
            @Override
            public void OnClick_Item(int position) {
                if (PublicMethods.isFastDoubleClick()) return;
                if (!NetWorkUtils.hasInternet(activity)) {
                    Toast(getResources().getString(R.string.Please_check));
                    return;
                }

                if (getDynamicLikeList != null && getDynamicLikeList.getData() != null && getDynamicLikeList.getData().getRows() != null && getDynamicLikeList.getData().getRows().size() > 0) {
                    // Position comes from getAdapterPosition, which is -1 (NO_POSITION) while a
                    // row is being detached, hence the lower bound; rows with a blank userId are
                    // ignored.
                    if (position < 0 || !(getDynamicLikeList.getData().getRows().size() > position) || !PublicMethods.isNotBlank(getDynamicLikeList.getData().getRows().get(position).getUserId()))
                        return;

                    Intent intent = new Intent(activity, UserCenterActivity.class);
                    intent.putExtra("UserId", getDynamicLikeList.getData().getRows().get(position).getUserId());
                    startActivity(intent);
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(likeListAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // First load; the result arrives asynchronously in GetDynamicLikeList below.
        presenter.GetDynamicLikeList(dynId);
    }

    @Override
    public void GetDynamicLikeList(GetDynamicLikeList getDynamicLikeList) {
        if (getDynamicLikeList != null) {
            // A code of 2002 ends the handling: the list is left as it is, and the HomeActivity
            // from MyApplication.getTaskActivity signs out; a failed cast or other exception is
            // swallowed.
            if (getDynamicLikeList.getCode() != null && getDynamicLikeList.getCode().equals("2002")) {
                try {
                    HomeActivity homeActivity = ((HomeActivity) MyApplication.getTaskActivity());
                    if (homeActivity != null) {
                        homeActivity.appSignOut();
                    }
                } catch (Exception ignored) {
                }
                return;
            }
        }


        // Only a successful response with at least one row replaces the shown list; a null body,
        // isTrue() false or an empty row list keeps the previous rows and the stored response.
        if (getDynamicLikeList != null && getDynamicLikeList.getData() != null) {
            if (getDynamicLikeList.isTrue()) {
                if (getDynamicLikeList.getData().getRows() != null && getDynamicLikeList.getData().getRows().size() > 0) {
                    this.getDynamicLikeList = getDynamicLikeList;
                    likeListAdapter.replaceData(getDynamicLikeList.getData().getRows());
                }
            }
        }
    }

    @Override
    public void Abnormal(boolean b) {
        // b is true when the request completed, so the error layout is hidden; false shows it.
        if (b) {
            lin_abnormal.setVisibility(View.GONE);
        } else {
            lin_abnormal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void AviVisibility(boolean show) {
        if (show) OpenAvloadingIndicatorDialog();
        else DismissAvloadingIndicatorDialog();
    }

    @Override
    public void Log(String msg) {
        presenter.Log(msg);
    }

    @Override
    public void Toast(String msg) {
        presenter.Toast(activity, msg);
    }

    /**
     * Both clicks share one handler; the network check applies only to the reload button, since
     * going back needs no connection.
     */
    @OnClick({R.id.img_return, R.id.tv_reload})
    public void Onclick(View v) {
        if (PublicMethods.isFastDoubleClick()) return;
        if (v.getId() == R.id.img_return) {
            finish();
        } else {
            if (!NetWorkUtils.hasInternet(activity)) {
                Toast(getResources().getString(R.string.Please_check));
                return;
            }
            if (v.getId() == R.id.tv_reload) {
                presenter.GetDynamicLikeList(dynId);
            }
        }
    }
}
