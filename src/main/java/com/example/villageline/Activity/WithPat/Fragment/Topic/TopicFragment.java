/*
 * Shows a paged list of topic labels fetched from the server, ten per page, and opens a topic's
 * detail screen when a row is tapped. lazyLoad builds the adapter and list, hooks pull-to-refresh
 * and load-more, then runs the first load. Refresh and load-more go through a second request
 * method driven by the shared page counter Sum. Both request paths append rows into
 * getDynamicList, hand that list to the adapter, and then switch between the list, the empty-info
 * panel and the error panel. A response with code "2002" signs the user out through HomeActivity
 * and leaves the views as they are.
 */
package com.example.villageline.Activity.WithPat.Fragment.Topic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jmessage.support.google.gson.Gson;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Activity.WithPat.Topic.TopicActivity;
import com.example.villageline.Base.BaseFragment;
import com.example.villageline.Module.Data.GetDynamicLabelList;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.MyApplication;
import com.example.villageline.R;
import com.example.villageline.Retrofit_OKhttp.ApiClient;
import com.example.villageline.Retrofit_OKhttp.ApiService;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.UtilityClass.SignUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述: 话题页面
 */
public class TopicFragment extends BaseFragment {

    /**
     * These view fields are filled by TopicFragment_ViewBinding and set back to null when it
     * unbinds, so they can only be used while the view is bound.
     */
    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    @BindView(R.id.smartrefreshlayout)
    SmartRefreshLayout smartrefreshlayout;
    //------------------------------------------------------------------------------
    @BindView(R.id.lin_information)
    LinearLayout lin_information;
    //------------------------------------------------------------------------------
    @BindView(R.id.lin_abnormal)
    LinearLayout lin_abnormal;
    @BindView(R.id.tv_network_anomalies)
    TextView tv_network_anomalies;
    @BindView(R.id.img_abnormal_status_picture)
    ImageView img_abnormal_status_picture;
    @BindView(R.id.tv_abnormal_state)
    TextView tv_abnormal_state;
    @BindView(R.id.tv_reload)
    TextView tv_reload;
    //------------------------------------------------------------------------------
    private TopicAdapter topicAdapter;//适配器
    /**
     * Page number sent as pageNo. Pull-to-refresh resets it to 1 and load-more increments it
     * before the request (a failed load-more takes it back). The first load always asks for page 1
     * without touching it, so the first load-more asks for page 2.
     */
    private int Sum = 1;//分页下标
    /**
     * Rows shown by the adapter. Both request methods append to it, and a page-1 response on the
     * refresh path swaps in a fresh list before appending.
     */
    private List<GetDynamicLabelList.Data.Rows> getDynamicList = new ArrayList<>();

    @Override
    public int setContentView() {
        return R.layout.fragment_topic;
    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {
        // The anonymous subclass supplies the click rule: a fast repeat click is dropped, and a
        // click with no connection shows a toast. Any other click opens the row through itemClick.
        topicAdapter = new TopicAdapter(getActivity(), null) {
            @Override
            public void OnClick_Item(int position) {
                if (!PublicMethods.isFastDoubleClick()) {
                    if (NetWorkUtils.hasInternet(getActivity())) {
                        itemClick(position);
                    } else {
                        PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                    }
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(topicAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // setRefresh only attaches listeners. The first page is fetched by the no-argument
        // GetDynamicLabelList, which never reads or changes Sum.
        setRefresh();
        GetDynamicLabelList();
    }

    @Override
    protected void stopLoad() {

    }

    /**
     * 获取话题列表
     */
    private void GetDynamicLabelList() {
        // When rows are already held, they are rebound to the adapter with no request and no
        // change to which panel is visible. Only an empty list triggers a fetch.
        if (getDynamicList != null && getDynamicList.size() > 0) {
            topicAdapter.replaceData(getDynamicList);
        } else {
            //加载框
            AviVisibility(true);
            //------------------------------------------------------------------------------
            //请求参数
            TreeMap paramMap = new TreeMap<>();
            // This path always asks for page 1 of 10 and appends to the list, which is empty
            // whenever this branch runs. TreeMap keeps the keys in sorted order, with pageNo
            // before pageSize.
            paramMap.put("pageNo", "1");
            paramMap.put("pageSize", "10");
            // The parameters go through SignUtil.getSign with the current time in milliseconds as
            // a string. The result is turned into JSON by Gson and sent as the body, while the
            // token and user id go as separate call arguments.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    new Gson().toJson(SignUtil.getSign(paramMap, System.currentTimeMillis() + "")));
            ApiClient.getClient().create(ApiService.class).
                    GetDynamicLabelList(body, AppConstants.token, AppConstants.userId)
                    .enqueue(new Callback<GetDynamicLabelList>() {
                                 @Override
                                 public void onResponse(Call<GetDynamicLabelList> call, Response<GetDynamicLabelList> response) {
                                     //加载框
                                     AviVisibility(false);
                                     //------------------------------------------------------------------------------
                                     GetDynamicLabelList labelList = response.body();
                                     //TOKEN 过期
                                     if (labelList != null && labelList.getCode() != null && labelList.getCode().equals("2002")) {
                                         // Code "2002" ends handling here. The current task
                                         // activity is cast to HomeActivity and signed out, and a
                                         // failed cast or any other exception is swallowed, so the
                                         // list and panels are not updated.
                                         try {
                                             HomeActivity activity = (HomeActivity) MyApplication.getTaskActivity();
                                             if (null != activity) {
                                                 activity.appSignOut();
                                             }
                                         } catch (Exception ignored) {
                                         }
                                         return;
                                     }
                                     //------------------------------------------------------------------------------
                                     if (labelList != null && labelList.isTrue() && labelList.getData() != null && labelList.getData().getRows() != null) {
                                         labelList.toString();
                                         // Rows are appended only when the body is present,
                                         // isTrue() and carries rows. Any other response falls
                                         // through to the empty-state check below.
                                         getDynamicList.addAll(labelList.getData().getRows());
                                     }
                                     //------------------------------------------------------------------------------
                                     if (getDynamicList != null && getDynamicList.size() > 0) {
                                         //展示页面
                                         replaceData(true);
                                         // The list is shown and rebound only once rows exist; an
                                         // empty result shows the info panel instead.
                                         topicAdapter.replaceData(getDynamicList);
                                     } else {
                                         //没有数据显示信息框
                                         replaceData(false);
                                     }
                                     // Any response that reaches here hides the error panel, even
                                     // one with no rows or a false isTrue().
                                     Abnormal(true, true, true);
                                 }

                                 @Override
                                 public void onFailure(Call<GetDynamicLabelList> call, Throwable t) {
                                     //加载框
                                     AviVisibility(false);
                                     //没有数据显示信息框
                                     replaceData(false);
                                     // The result of getErrorMsg picks the network-error or
                                     // server-error look of the full error panel. autoDismiss is
                                     // false because this path runs with an empty list.
                                     Abnormal(false, PublicMethods.getErrorMsg(t), false);
                                 }
                             }
                    );
        }
    }

    /**
     * 刷新控件加载
     */
    private void setRefresh() {
        //刷新
        smartrefreshlayout.setOnRefreshListener(refreshlayout -> {
            // Setting Sum to 1 makes the response handler start a new list instead of appending to
            // the old one.
            Sum = 1;
            GetDynamicLabelList(refreshlayout);
        });
        //加载
        smartrefreshlayout.setOnLoadmoreListener(refreshlayout -> {
            // Sum is raised before the request is sent, and lowered again if the request fails.
            Sum++;
            GetDynamicLabelList(refreshlayout);
        });
    }

    /**
     * 获取话题列表
     */
    private void GetDynamicLabelList(RefreshLayout refreshlayout) {
        //请求参数
        TreeMap paramMap = new TreeMap<>();
        // Example: after two load-mores Sum is 3, so pageNo is "3"; the page size stays 10.
        paramMap.put("pageNo", "" + Sum);
        paramMap.put("pageSize", "10");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(SignUtil.getSign(paramMap, System.currentTimeMillis() + "")));
        ApiClient.getClient().create(ApiService.class).
                GetDynamicLabelList(body, AppConstants.token, AppConstants.userId)
                .enqueue(new Callback<GetDynamicLabelList>() {
                             @Override
                             public void onResponse(Call<GetDynamicLabelList> call, Response<GetDynamicLabelList> response) {
                                 //加载框
                                 AviVisibility(false);
                                 // Both finish calls are made whichever gesture started the
                                 // request, each delayed 500 ms.
                                 if (refreshlayout != null) {
                                     refreshlayout.finishLoadmore(500);
                                     refreshlayout.finishRefresh(500);
                                 }
                                 //------------------------------------------------------------------------------
                                 if (Sum == 1) {
                                     // The list is replaced before the token check, so a page-1
                                     // response carrying "2002" still leaves getDynamicList empty.
                                     getDynamicList = new ArrayList<>();
                                 }
                                 //------------------------------------------------------------------------------
                                 GetDynamicLabelList labelList = response.body();
                                 //TOKEN 过期
                                 if (labelList != null && labelList.getCode() != null && labelList.getCode().equals("2002")) {
                                     try {
                                         HomeActivity activity = (HomeActivity) MyApplication.getTaskActivity();
                                         if (null != activity) {
                                             activity.appSignOut();
                                         }
                                     } catch (Exception ignored) {
                                     }
                                     // As in the first-load path, a "2002" code signs the user out
                                     // and returns before any panel changes. The spinners were
                                     // already finished above.
                                     return;
                                 }
                                 //------------------------------------------------------------------------------
                                 if (labelList != null && labelList.isTrue() && labelList.getData() != null && labelList.getData().getRows() != null) {
                                     // Load-more pages are appended to the rows already held, so
                                     // pages 1 and 2 give up to 20 rows.
                                     getDynamicList.addAll(labelList.getData().getRows());
                                 }
                                 //------------------------------------------------------------------------------
                                 if (getDynamicList != null && getDynamicList.size() > 0) {
                                     //展示页面
                                     replaceData(true);
                                     topicAdapter.replaceData(getDynamicList);
                                 } else {
                                     //没有数据显示信息框
                                     replaceData(false);
                                 }
                                 // This also hides a banner that is still waiting for its 3-second
                                 // dismissal.
                                 Abnormal(true, true, true);
                             }

                             @Override
                             public void onFailure(Call<GetDynamicLabelList> call, Throwable t) {
                                 //加载框
                                 AviVisibility(false);
                                 if (refreshlayout != null) {
                                     refreshlayout.finishLoadmore(500);
                                     refreshlayout.finishRefresh(500);
                                 }
                                 // A failed load-more gives its page back, so the next one asks for
                                 // the same page again.
                                 if (Sum > 1) {
                                     Sum--;
                                 }
                                 //------------------------------------------------------------------------------
                                 if (getDynamicList != null && getDynamicList.size() > 0) {
                                     Abnormal(false, PublicMethods.getErrorMsg(t), true);
                                 } else {
                                     //没有数据显示信息框
                                     replaceData(false);
                                     // With nothing to show, the adapter is cleared and the full
                                     // error panel with its reload button appears.
                                     topicAdapter.replaceData(null);
                                     Abnormal(false, PublicMethods.getErrorMsg(t), false);
                                 }
                             }
                         }
                );
    }

    /**
     * 没有数据显示信息框
     *
     * @param type 状态类型
     */
    private void replaceData(boolean type) {
        // true shows the recycler and hides the info panel, and false does the reverse, so exactly
        // one of the two is visible after each call.
        if (type) {
            lin_information.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            lin_information.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击Item
     *
     * @param position position
     */
    private void itemClick(int position) {
        // Positions past the end of the list are ignored. Rows whose LabelId is blank are skipped
        // too, so no detail screen opens without an id.
        if (position >= getDynamicList.size()) {
            return;
        }
        if (!PublicMethods.isNotBlank(getDynamicList.get(position).getLabelId())) {
            return;
        }
        //跳转到话题详情
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        // TopicActivity receives the label id under the extra key "LabelId".
        intent.putExtra("LabelId", getDynamicList.get(position).getLabelId());
        startActivity(intent);

    }

    /**
     * 加载动画
     *
     * @param Visibility 状态
     */
    public void AviVisibility(boolean Visibility) {
        // The dialog methods come from BaseFragment; this only picks between them.
        if (Visibility) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }

    /**
     * 异常状态点击事件
     *
     * @param view view
     */
    @OnClick({R.id.tv_reload})
    public void Onclick(View view) {
        // Clicks are dropped when they come too fast or when there is no connection, and the
        // second case also shows a toast.
        if (!PublicMethods.isFastDoubleClick()) {
            if (!NetWorkUtils.hasInternet(getActivity())) {
                PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                return;
            }
        } else {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_reload:
                // Reload goes through the no-argument load. It fetches page 1 only when
                // getDynamicList is empty; otherwise it just rebinds the held rows.
                GetDynamicLabelList();
                break;
        }
    }

    /**
     * 网络异常状态显示
     *
     * @param type        页面是否显示
     * @param isError     是网络异常还是服务器异常
     * @param autoDismiss 已有数据时只做提示，3秒后自动隐藏
     */
    private void Abnormal(boolean type, boolean isError, boolean autoDismiss) {
        // true hides the panel. Otherwise every child is made visible first, so states left by an
        // earlier call do not carry over, and then autoDismiss or isError trims the panel.
        if (type) {
            lin_abnormal.setVisibility(View.GONE);
        } else {
            lin_abnormal.setVisibility(View.VISIBLE);
            lin_abnormal.setBackgroundColor(Color.parseColor("#F5F5F5"));
            tv_network_anomalies.setVisibility(View.VISIBLE);
            img_abnormal_status_picture.setVisibility(View.VISIBLE);
            tv_abnormal_state.setVisibility(View.VISIBLE);
            tv_reload.setVisibility(View.VISIBLE);
            if (autoDismiss) {
                // In banner mode the background is transparent and only tv_network_anomalies
                // stays. The panel is hidden after 3000 ms unless it was already hidden.
                lin_abnormal.setBackgroundColor(Color.parseColor("#00000000"));
                img_abnormal_status_picture.setVisibility(View.GONE);
                tv_abnormal_state.setVisibility(View.GONE);
                tv_reload.setVisibility(View.GONE);
                new Handler().postDelayed(() -> {
                    // lin_abnormal is null once the view binding has been cleared, so this check
                    // stops the delayed task from touching views after unbind.
                    if (lin_abnormal != null && lin_abnormal.getVisibility() == View.VISIBLE) {
                        lin_abnormal.setVisibility(View.GONE);
                    }
                }, 3000);
            } else {
                // isError true keeps the network-anomaly text and shows the offline picture. false
                // hides that text and shows the server-failure picture and message.
                if (isError) {//网络异常
                    img_abnormal_status_picture.setBackgroundResource(R.drawable.network_anomalies);
                    tv_abnormal_state.setText("断网了～点击屏幕重新加载!");
                } else {//服务器异常
                    tv_network_anomalies.setVisibility(View.GONE);
                    img_abnormal_status_picture.setBackgroundResource(R.drawable.server_exception);
                    tv_abnormal_state.setText("加载失败了～请稍后再试!");
                }
            }
        }
    }

}
