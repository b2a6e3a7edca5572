/*
 * Shows a paged feed of posts with four filter tabs, pull-to-refresh and load-more, and starts or
 * stops inline video playback as the list scrolls or the fragment's visibility and network state
 * change. lazyLoad builds the adapter, scroll listener and refresh handlers once, then
 * itemCrossClick picks a tab and calls GetPageDynamicListByCondition for page 1, while
 * GetPageDynamicListByConditionUpdata serves refresh and later pages. Every path reads and writes
 * the same row list, with playPosition as the index of the playing row (-1 for none), and pushes
 * changes to the adapter through replaceData. Follow, like and delete events from elsewhere come
 * in through the Focus observer registered with Postman.
 */
package com.example.villageline.Activity.WithPat.Fragment.WithPat;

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
import com.example.villageline.Activity.WithPat.ArticleDetails.ArticleDetailsActivity;
import com.example.villageline.Activity.WithPat.LocationInformation.LocationInformationActivity;
import com.example.villageline.Activity.WithPat.Topic.TopicActivity;
import com.example.villageline.Activity.WithPat.UserCenter.UserCenterActivity;
import com.example.villageline.Activity.WithPat.VideoShooting.PlayVideoActivity;
import com.example.villageline.Base.BaseFragment_refresh;
import com.example.villageline.Module.Data.Data;
import com.example.villageline.Module.Data.GetLatestDynamicLabel;
import com.example.villageline.Module.Data.GetPageDynamicListByCondition;
import com.example.villageline.Module.Observer.Observable;
import com.example.villageline.Module.Observer.Observer;
import com.example.villageline.Module.Observer.Postman;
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
import java.util.Objects;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views are bound by ButterKnife through the annotations below, so every method that touches them
 * needs the view hierarchy to exist; the null checks in replaceData and the lifecycle methods
 * cover calls made while it does not.
 */
public class WithPatFragment extends BaseFragment_refresh {
    @BindView(R.id.smartrefreshlayout)
    SmartRefreshLayout smartrefreshlayout;

    @BindView(R.id.recycle2)
    RecyclerView recyclerView;

    @BindView(R.id.tv_tab1)
    TextView tv_tab1;
    @BindView(R.id.tv_tab2)
    TextView tv_tab2;
    @BindView(R.id.tv_tab3)
    TextView tv_tab3;
    @BindView(R.id.tv_tab4)
    TextView tv_tab4;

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

    @BindView(R.id.lin_information)
    LinearLayout lin_information;

    /**
     * Holds the Postman singleton; set in lazyLoad, and FocusClick relies on that having run
     * before it calls focus or cancel_focus.
     */
    private Observable postman;

    /**
     * Guards the one-time setup in lazyLoad so the adapter, listeners and the Postman observer are
     * added only once.
     */
    private boolean initialized = false;

    private WithPatAdapter withPatAdapter;
    /**
     * Index into getPageDynamicListByCondition of the row flagged to play, or -1 when no row
     * plays; every list replacement resets it so it never points into an older list.
     */
    private int playPosition = -1;
    /**
     * These four positions are written in onScrolled and read in onScrollStateChanged, so the idle
     * check always uses the layout seen on the last scroll.
     */
    private int findFirstCompletelyVisibleItemPosition;
    private int findLastCompletelyVisibleItemPosition;
    private int findFirstVisibleItemPosition;
    private int findLastVisibleItemPosition;

    /**
     * Page number for refresh and load-more: set to 1 for a refresh and raised by one for each
     * load-more, then sent as pageNo.
     */
    private int sum = 1;
    /**
     * Request filter, sent as one map entry and set per tab by itemCrossClick.
     */
    private String key = "sortType", value = "all", labelId = "";

    /**
     * The single row list shared by all handlers; it is replaced, not cleared, on every reload,
     * and each change is pushed with withPatAdapter.replaceData.
     */
    private ArrayList<GetPageDynamicListByCondition.Data.Rows> getPageDynamicListByCondition = new ArrayList<>();

    @Override
    public int setContentView() {
        return R.layout.fragment_with_pat;
    }

    @Override
    protected void lazyLoad() {
        lin_abnormal.setVisibility(View.GONE);
        if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
            if (AppConstants.boolean_withPat) {
                playPosition = -1;
                sum = 1;
                AppConstants.boolean_withPat = false;
                recyclerView.smoothScrollToPosition(0);
                getPageDynamicListByCondition = new ArrayList<>();
                GetPageDynamicListByCondition();
            }
        } else {
            if (initialized == false) {
                initialized = true;

                postman = Postman.getInstance();
                postman.add(new Focus());

                lin_information.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // Each click callback below passes the same gate: a fast double click is dropped,
                // and with no connection only the check-network toast is shown, so the target
                // methods run only when online.
                withPatAdapter = new WithPatAdapter(getActivity(), null) {
                    @Override
                    public void OnClick_video(String videoPaths, String VideoImage) {
                        if (PublicMethods.isFastDoubleClick()) {
                            return;
                        }
                        if (NetWorkUtils.hasInternet(getActivity())) {

                            VideoClick(videoPaths, VideoImage);

                        } else {
                            PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                        }
                    }

                    @Override
                    public void OnClick_Item(int position) {
                        if (PublicMethods.isFastDoubleClick()) {
                            return;
                        }
                        if (NetWorkUtils.hasInternet(getActivity())) {

                            itemClick(position);

                        } else {
                            PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                        }
                    }

                    @Override
                    public void OnClick_focus(int position) {
                        if (PublicMethods.isFastDoubleClick()) {
                            return;
                        }
                        if (NetWorkUtils.hasInternet(getActivity())) {

                            FocusClick(position);

                        } else {
                            PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                        }
                    }

                    @Override
                    public void OnClick_give_like(int position) {
                        if (PublicMethods.isFastDoubleClick()) {
                            return;
                        }
                        if (NetWorkUtils.hasInternet(getActivity())) {

                            GiveLikeClick(position);

                        } else {
                            PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                        }
                    }

                    @Override
                    public void Onclick_PersonalPublishing(int position) {
                        if (PublicMethods.isFastDoubleClick()) {
                            return;
                        }
                        if (NetWorkUtils.hasInternet(getActivity())) {

                            PersonalPublishingClick(position);

                        } else {
                            PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                        }
                    }

                    @Override
                    public void OnClick_Topic(int position) {
                        if (PublicMethods.isFastDoubleClick()) {
                            return;
                        }
                        if (NetWorkUtils.hasInternet(getActivity())) {

                            TopicClick(position);

                        } else {
                            PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                        }
                    }

                    @Override
                    public void OnClick_LocationInformation(int position) {
                        if (PublicMethods.isFastDoubleClick()) {
                            return;
                        }
                        if (NetWorkUtils.hasInternet(getActivity())) {

                            LocationInformation(position);

                        } else {
                            PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                        }
                    }
                };
                // A vertical LinearLayoutManager is required because onScrolled casts the layout
                // manager to LinearLayoutManager to read the visible positions.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(withPatAdapter);
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);

                setRefresh();

                // The village tab starts hidden and is shown only when a village id is set, since
                // it asks for the "myVillage" list.
                tv_tab2.setVisibility(View.GONE);
                if (PublicMethods.isNotBlank(AppConstants.villageId)) {
                    tv_tab2.setVisibility(View.VISIBLE);
                }
                // The topic tab stays hidden until GetLatestDynamicLabel returns a label, so it
                // cannot be picked while labelId is still empty.
                tv_tab4.setVisibility(View.GONE);
                GetLatestDynamicLabel();

                // Selecting tab 0 here makes the first list request, for key "sortType" and value
                // "all".
                itemCrossClick(0);

                RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Autoplay is only decided when scrolling stops; networkType 1 allows it
                        // only on Wi-Fi, 0 on any connection, and any other value never starts
                        // playback.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))
                                    || AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))) {
                                // A row counts as playable when it has imgArr of exactly two
                                // entries and a dynamicType other than "0"; the first such row in
                                // the visible range is chosen.
                                if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0 && getPageDynamicListByCondition.size() > playPosition) {
                                    int index = -1;
                                    int i = 0;
                                    // When no row is fully visible the completely-visible position
                                    // is -1, so the search falls back to the partly visible range.
                                    // Example: rows 4 to 6 fully visible, row 5 playable,
                                    // playPosition 3: row 3 is stopped, row 5 set to play and
                                    // playPosition becomes 5.
                                    if (findFirstCompletelyVisibleItemPosition < 0) {
                                        for (i = findFirstVisibleItemPosition; i <= findLastVisibleItemPosition; i++) {
                                            if (getPageDynamicListByCondition.get(i).getImgArr() != null && !getPageDynamicListByCondition.get(i).getDynamicType().equals("0")) {
                                                if (getPageDynamicListByCondition.get(i).getImgArr().size() == 2) {
                                                    index = i;
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        for (i = findFirstCompletelyVisibleItemPosition; i <= findLastCompletelyVisibleItemPosition; i++) {
                                            if (getPageDynamicListByCondition.get(i).getImgArr() != null && !getPageDynamicListByCondition.get(i).getDynamicType().equals("0")) {
                                                if (getPageDynamicListByCondition.get(i).getImgArr().size() == 2) {
                                                    index = i;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // No playable row on screen: the row that was playing is
                                    // stopped and nothing is marked as playing.
                                    if (index == -1 && playPosition >= 0) {
                                        getPageDynamicListByCondition.get(playPosition).setPlay(false);
                                        playPosition = -1;
                                        withPatAdapter.replaceData(getPageDynamicListByCondition);
                                    }
                                    // A new playable row takes over; a row that is already playing
                                    // is left alone so its playback is not restarted.
                                    if (index != -1 && index != playPosition) {
                                        if (playPosition >= 0) {
                                            getPageDynamicListByCondition.get(playPosition).setPlay(false);
                                        }
                                        getPageDynamicListByCondition.get(index).setPlay(true);
                                        playPosition = index;
                                        withPatAdapter.replaceData(getPageDynamicListByCondition);
                                    }
                                }
                            }
                            // Offline, playback stops whatever the network type setting, so a
                            // video does not keep its play flag without a connection.
                            if (!NetWorkUtils.hasInternet(getActivity())) {
                                if (playPosition >= 0 && getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > playPosition) {
                                    getPageDynamicListByCondition.get(playPosition).setPlay(false);
                                    playPosition = -1;
                                    withPatAdapter.replaceData(getPageDynamicListByCondition);
                                }
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // 记录屏幕中首尾（完全）可见条目的位置
                        findFirstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        findLastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    }
                };

                recyclerView.addOnScrollListener(onScrollListener);

            }
        }
    }

    @Override
    protected void stopLoad() {

    }

    /**
     * Runs when the fragment is shown or hidden in its pager: offline, it stops and forgets the
     * playing row; otherwise, if a row is flagged and autoplay is allowed, its play flag follows
     * the new visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!NetWorkUtils.hasInternet(getActivity())) {
            if (playPosition >= 0 && getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > playPosition && withPatAdapter != null) {
                getPageDynamicListByCondition.get(playPosition).setPlay(false);
                playPosition = -1;
                withPatAdapter.replaceData(getPageDynamicListByCondition);
            }
        }
        // recyclerView and withPatAdapter are null until the views are bound and lazyLoad has
        // built the adapter, so this can run before setup without failing.
        if (recyclerView != null && withPatAdapter != null && getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
            if (playPosition >= 0) {
                if ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))
                        || AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))) {

                    if (getUserVisibleHint()) {
                        getPageDynamicListByCondition.get(playPosition).setPlay(true);
                    } else {
                        getPageDynamicListByCondition.get(playPosition).setPlay(false);
                    }

                    withPatAdapter.replaceData(getPageDynamicListByCondition);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (recyclerView != null && withPatAdapter != null && getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
            if (playPosition >= 0) {
                if ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))
                        || AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))) {

                    getPageDynamicListByCondition.get(playPosition).setPlay(false);
                    withPatAdapter.replaceData(getPageDynamicListByCondition);
                }
            }
        }
    }

    @Override
    public void onResume() {
        if (!NetWorkUtils.hasInternet(getActivity())) {
            if (playPosition >= 0 && getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > playPosition && withPatAdapter != null) {
                getPageDynamicListByCondition.get(playPosition).setPlay(false);
                playPosition = -1;
                withPatAdapter.replaceData(getPageDynamicListByCondition);
            }
        }
        if (recyclerView != null && withPatAdapter != null && getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
            if (playPosition >= 0) {
                if ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))
                        || AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))) {

                    getPageDynamicListByCondition.get(playPosition).setPlay(true);
                    withPatAdapter.replaceData(getPageDynamicListByCondition);
                }
            }
        }
        super.onResume();
    }

    /**
     * Observer registered with Postman in lazyLoad; its callbacks update rows in place and refresh
     * the adapter, and each is a no-op while the list is empty or the adapter is not yet built.
     */
    public class Focus implements Observer {
        @Override
        public void focus(String userId) {
            // Every row posted by userId gets isLikeUser "1", so all of that user's posts show as
            // followed, not just one.
            if (withPatAdapter != null && getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
                for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                    if (getPageDynamicListByCondition.get(i).getUserId().equals(userId)) {
                        getPageDynamicListByCondition.get(i).setIsLikeUser("1");
                    }
                }
                withPatAdapter.replaceData(getPageDynamicListByCondition);
            }
        }

        @Override
        public void cancel_focus(String userId) {
            if (withPatAdapter != null && getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
                for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                    if (getPageDynamicListByCondition.get(i).getUserId().equals(userId)) {
                        getPageDynamicListByCondition.get(i).setIsLikeUser("0");
                    }
                }
                withPatAdapter.replaceData(getPageDynamicListByCondition);
            }
        }

        @Override
        public void delete(String id) {
            if (withPatAdapter != null && getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
                for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                    // The row of the deleted post is removed; the break stops at it.
                    if (getPageDynamicListByCondition.get(i).getId().equals(id)) {
                        getPageDynamicListByCondition.remove(i);
                        break;
                    }
                }
                withPatAdapter.replaceData(getPageDynamicListByCondition);
            }
        }

        @Override
        public void refresh() {
            sum = 1;
            playPosition = -1;
            getPageDynamicListByCondition = new ArrayList<>();
            recyclerView.smoothScrollToPosition(0);
            GetPageDynamicListByCondition();
        }
    }

    /**
     * Fetches the newest topic label with an empty parameter map signed together with the current
     * time in milliseconds. On success the label id is kept for the topic tab and its name is
     * shown on tv_tab4; a failure is ignored and the tab stays hidden.
     */
    private void GetLatestDynamicLabel() {
        TreeMap<String, String> map = new TreeMap<>();
        String json = new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + ""));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiClient.getClient().create(ApiService.class).GetLatestDynamicLabel(requestBody, AppConstants.token, AppConstants.userId).enqueue(new Callback<GetLatestDynamicLabel>() {
            @Override
            public void onResponse(Call<GetLatestDynamicLabel> call, Response<GetLatestDynamicLabel> response) {
                GetLatestDynamicLabel data = response.body();
                // Response code "2002" leads to appSignOut on the HomeActivity held by
                // MyApplication; the cast is wrapped in try so another activity type is ignored,
                // and the response is not used further.
                if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
                    try {
                        HomeActivity taskActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (taskActivity != null) {
                            taskActivity.appSignOut();
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                if (data != null && data.isTrue()) {
                    labelId = data.getData().getLabelId();
                    tv_tab4.setText(data.getData().getLableName());
                    tv_tab4.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<GetLatestDynamicLabel> call, Throwable t) {

            }
        });

    }

    @OnClick({R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3, R.id.tv_tab4, R.id.tv_reload})
    public void Onclick(View v) {
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        if (NetWorkUtils.hasInternet(getActivity())) {
            if (v.getId() == R.id.tv_tab1) {
                itemCrossClick(0);
            } else if (v.getId() == R.id.tv_tab2) {
                itemCrossClick(1);
            } else if (v.getId() == R.id.tv_tab3) {
                itemCrossClick(2);
            } else if (v.getId() == R.id.tv_tab4) {
                itemCrossClick(3);
            } else if (v.getId() == R.id.tv_reload) {
                GetLatestDynamicLabel();
                itemCrossClick(0);
            }
        } else {
            PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
        }
    }

    //tab点击 0,1,2,3
    private void itemCrossClick(int position) {
        playPosition = -1;
        sum = 1;
        recyclerView.smoothScrollToPosition(0);
        getPageDynamicListByCondition = new ArrayList<>();

        // All four tabs first return to the plain colour and background, then the switch
        // highlights just the chosen one. A position outside 0 to 3 highlights none and keeps the
        // previous key and value.
        tv_tab1.setTextColor(Color.parseColor("#262626"));

        tv_tab2.setTextColor(Color.parseColor("#262626"));

        tv_tab3.setTextColor(Color.parseColor("#262626"));

        tv_tab4.setTextColor(Color.parseColor("#262626"));

        tv_tab1.setBackgroundResource(R.drawable.bg_with_pat_title);
        tv_tab2.setBackgroundResource(R.drawable.bg_with_pat_title);
        tv_tab3.setBackgroundResource(R.drawable.bg_with_pat_title);
        tv_tab4.setBackgroundResource(R.drawable.bg_with_pat_title);

        // The switch highlights the tab and sets the filter its list is requested with.
        switch (position) {
            case 0:
                tv_tab1.setTextColor(Color.parseColor("#FFFFFF"));
                tv_tab1.setBackgroundResource(R.drawable.bg_with_pat_red_title);
                key = "sortType";
                value = "all";
                break;
            case 1:
                tv_tab2.setTextColor(Color.parseColor("#FFFFFF"));
                tv_tab2.setBackgroundResource(R.drawable.bg_with_pat_red_title);
                key = "type";
                value = "myVillage";
                break;
            case 2:
                tv_tab3.setTextColor(Color.parseColor("#FFFFFF"));
                tv_tab3.setBackgroundResource(R.drawable.bg_with_pat_red_title);
                key = "sortType";
                value = "hot";
                break;
            case 3:
                tv_tab4.setTextColor(Color.parseColor("#FFFFFF"));
                tv_tab4.setBackgroundResource(R.drawable.bg_with_pat_red_title);
                key = "type";
                value = "topic";
                break;
        }
        GetPageDynamicListByCondition();
    }

    /**
     * GetPageDynamicListByCondition 获取动态信息
     */
    private void GetPageDynamicListByCondition() {
        // Always requests page 1 with 10 rows; sum is not read here. When value is "all",
        // Dynamicuserlog is also sent with the request.
        if (value.equals("all")) {
            Dynamicuserlog();
        }
        AviVisibility(true);

        TreeMap<String, String> map = new TreeMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("userId", AppConstants.userId);
        map.put(key, value);
        // The topic filter alone also sends labelId, which GetLatestDynamicLabel fills in.
        if (value.equals("topic")) map.put("labelId", labelId);
        PublicMethods.e(map.toString());

        // The sorted TreeMap and the current time in milliseconds are passed to SignUtil.getSign,
        // and its result is sent as a JSON body with the token and user id.
        String json = new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + ""));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiClient.getClient().create(ApiService.class).GetPageDynamicListByCondition(requestBody, AppConstants.token, AppConstants.userId).enqueue(new Callback<GetPageDynamicListByCondition>() {
            @Override
            public void onResponse(Call<GetPageDynamicListByCondition> call, Response<GetPageDynamicListByCondition> response) {
                AviVisibility(false);

                GetPageDynamicListByCondition data = response.body();
                if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
                    try {
                        HomeActivity taskActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (taskActivity != null) {
                            taskActivity.appSignOut();
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                // On success the list becomes the server's row list; otherwise the list from
                // before the request stays in place.
                if (data != null && data.isTrue()) {
                    getPageDynamicListByCondition = new ArrayList<>();
                    getPageDynamicListByCondition = data.data.rows;
                }
                // With rows, the list is shown and may autoplay; with none, replaceData(false)
                // shows the empty-information view instead.
                if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
                    replaceData(true);

                    if ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))
                            || AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))) {
                        // First-page autoplay checks only the first two rows: row 0 if its imgArr
                        // has two entries, else row 1 under the same test; otherwise nothing plays
                        // until the user scrolls.
                        if (getPageDynamicListByCondition.get(0).getImgArr() != null && getPageDynamicListByCondition.get(0).getImgArr().size() == 2) {
                            playPosition = 0;
                            getPageDynamicListByCondition.get(0).setPlay(true);
                        } else if (getPageDynamicListByCondition.size() >= 2 && getPageDynamicListByCondition.get(1).getImgArr() != null && getPageDynamicListByCondition.get(1).getImgArr().size() == 2) {
                            playPosition = 1;
                            getPageDynamicListByCondition.get(1).setPlay(true);
                        }
                    }

                    withPatAdapter.replaceData(getPageDynamicListByCondition);
                } else {
                    replaceData(false);
                }
                // Any response, empty or not, hides the error overlay.
                Abnormal(true, true, true);
            }

            @Override
            public void onFailure(Call<GetPageDynamicListByCondition> call, Throwable t) {
                AviVisibility(false);
                // On a failed request the empty view and the full error overlay are shown, with
                // the network or server-error image picked by getErrorMsg.
                replaceData(false);
                Abnormal(false, PublicMethods.getErrorMsg(t), false);
            }
        });
    }

    /**
     * One listener pair drives paging: pull-to-refresh asks again for page 1, and load-more asks
     * for the next page; only a refresh of the "all" tab also sends the user log.
     */
    private void setRefresh() {
        smartrefreshlayout.setOnRefreshListener(refreshlayout -> {
            sum = 1;
            GetPageDynamicListByConditionUpdata(refreshlayout);
            if (value.equals("all")) {
                Dynamicuserlog();
            }
        });
        smartrefreshlayout.setOnLoadmoreListener(refreshlayout -> {
            // Example: after two load-mores on a fresh list, sum is 3 and the request carries
            // pageNo "3".
            sum = sum + 1;
            GetPageDynamicListByConditionUpdata(refreshlayout);
        });
    }

    /**
     * Serves pull-to-refresh and load-more through sum; unlike GetPageDynamicListByCondition it
     * shows no loading dialog and ends the refresh layout's animation when the response or failure
     * arrives.
     */
    private void GetPageDynamicListByConditionUpdata(RefreshLayout refreshlayout) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("pageNo", "" + sum);
        map.put("pageSize", "10");
        map.put("userId", AppConstants.userId);
        map.put(key, value);
        if (value.equals("topic")) map.put("labelId", labelId);
        PublicMethods.e(map.toString());

        String json = new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + ""));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiClient.getClient().create(ApiService.class).GetPageDynamicListByCondition(requestBody, AppConstants.token, AppConstants.userId).enqueue(new Callback<GetPageDynamicListByCondition>() {
            @Override
            public void onResponse(Call<GetPageDynamicListByCondition> call, Response<GetPageDynamicListByCondition> response) {
                AviVisibility(false);
                if (refreshlayout != null) {
                    // Both finish calls run because one handler serves both gestures, and only one
                    // of them is active; 500 is the delay in milliseconds before the indicator
                    // closes.
                    refreshlayout.finishLoadmore(500);
                    refreshlayout.finishRefresh(500);
                }
                GetPageDynamicListByCondition data = response.body();
                if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
                    try {
                        HomeActivity taskActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (taskActivity != null) {
                            taskActivity.appSignOut();
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                // Page 1 replaces the list, and with it the play index into the old list; later
                // pages append to it. A page past the last may come without rows.
                if (sum == 1) {
                    getPageDynamicListByCondition = new ArrayList<>();
                    playPosition = -1;
                }
                // Rows are appended, so on page 1 they go into the new empty list and later pages
                // keep the rows already shown and with them playPosition.
                if (data != null && data.isTrue() && data.data.rows != null) {
                    getPageDynamicListByCondition.addAll(data.data.rows);
                }
                if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
                    replaceData(true);

                    // Autoplay is only chosen for page 1; on later pages the current playing row
                    // is kept.
                    if (sum == 1 && (AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))
                            || AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))) {
                        if (getPageDynamicListByCondition.get(0).getImgArr() != null && getPageDynamicListByCondition.get(0).getImgArr().size() == 2) {
                            playPosition = 0;
                            getPageDynamicListByCondition.get(0).setPlay(true);
                        } else if (getPageDynamicListByCondition.size() >= 2 && getPageDynamicListByCondition.get(1).getImgArr() != null && getPageDynamicListByCondition.get(1).getImgArr().size() == 2) {
                            playPosition = 1;
                            getPageDynamicListByCondition.get(1).setPlay(true);
                        }
                    }

                    withPatAdapter.replaceData(getPageDynamicListByCondition);
                } else {
                    replaceData(false);
                }
                Abnormal(true, true, true);
            }

            @Override
            public void onFailure(Call<GetPageDynamicListByCondition> call, Throwable t) {
                AviVisibility(false);
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore(500);
                    refreshlayout.finishRefresh(500);
                }
                // If rows are already shown, a failure only shows the short banner and the list
                // stays; with nothing shown, the list is emptied and the full error overlay with
                // reload is shown.
                if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
                    Abnormal(false, PublicMethods.getErrorMsg(t), true);
                } else {
                    replaceData(false);
                    getPageDynamicListByCondition = new ArrayList<>();
                    withPatAdapter.replaceData(getPageDynamicListByCondition);
                    Abnormal(false, PublicMethods.getErrorMsg(t), false);
                }
            }
        });
    }


    /**
     * Dynamicuserlog 上报当前用户
     */

    private void Dynamicuserlog() {
        // Sends only the signed user id; both response callbacks are empty, so the result never
        // affects the screen.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("userId", AppConstants.userId);

        String json = new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + ""));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiClient.getClient().create(ApiService.class).Dynamicuserlog(requestBody, AppConstants.token, AppConstants.userId).enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {

            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {

            }
        });
    }

    /**
     * true shows the list and hides the empty-information view, false does the opposite; the null
     * checks allow calls from callbacks that arrive while views are unbound.
     */
    private void replaceData(boolean bool) {
        if (bool) {
            if (lin_information != null) {
                lin_information.setVisibility(View.GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (lin_information != null) {
                lin_information.setVisibility(View.VISIBLE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens PlayVideoActivity with the video path and cover image taken from the adapter's
     * callback, not from the row list.
     */
    private void VideoClick(String videoPaths, String videoImage) {
        Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
        intent.putExtra("videoPaths", videoPaths);
        intent.putExtra("videoImage", videoImage);
        startActivity(intent);
    }

    /**
     * Positions past the end of the list and rows without an id are ignored, so stale adapter
     * positions open nothing.
     */
    private void itemClick(int position) {
        if (position >= getPageDynamicListByCondition.size()) {
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getId())) {
            return;
        }
        Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
        intent.putExtra("id", getPageDynamicListByCondition.get(position).getId());
        startActivity(intent);
    }

    /**
     * FocusClick 点击关注
     */
    private void FocusClick(int position) {
        // Both range ends are checked here because the position is used again inside the async
        // callback.
        if (position >= getPageDynamicListByCondition.size() || position < 0) {
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getUserId())) {
            return;
        }
        // Sends the post author's id as likeId with the current user's id; the loading dialog
        // stays up until the response or failure.
        AviVisibility(true);

        TreeMap<String, String> map = new TreeMap<>();
        map.put("likeId", getPageDynamicListByCondition.get(position).getUserId());
        map.put("userId", AppConstants.userId);

        String json = new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + ""));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiClient.getClient().create(ApiService.class).likeUser(requestBody, AppConstants.token, AppConstants.userId).enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                AviVisibility(false);

                Data data = response.body();
                if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
                    try {
                        HomeActivity taskActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (taskActivity != null) {
                            taskActivity.appSignOut();
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                // data.isData() carries the new follow state: true means followed, so every row by
                // that author gets "1" and Postman is told; false sets "0" and sends cancel_focus.
                if (data != null && data.isTrue()) {
                    if (data.isData()) {
                        postman.focus(getPageDynamicListByCondition.get(position).getUserId());
                        for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                            // The author id is read again from the row at position inside the
                            // loop, so the loop relies on the list not changing between the
                            // request and its response.
                            if (getPageDynamicListByCondition.get(i).getUserId().
                                    equals(getPageDynamicListByCondition.get(position).getUserId())) {
                                getPageDynamicListByCondition.get(i).setIsLikeUser("1");
                            }
                        }
                    } else {
                        for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                            if (getPageDynamicListByCondition.get(i).getUserId().
                                    equals(getPageDynamicListByCondition.get(position).getUserId())) {
                                getPageDynamicListByCondition.get(i).setIsLikeUser("0");
                            }
                        }
                        postman.cancel_focus(getPageDynamicListByCondition.get(position).getUserId());
                    }
                    withPatAdapter.replaceData(getPageDynamicListByCondition);
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                AviVisibility(false);
            }
        });
    }

    /**
     * GiveLikeClick 点赞
     */
    private void GiveLikeClick(int position) {
        if (position >= getPageDynamicListByCondition.size()) {
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getId())) {
            return;
        }

        // Sends the post id with the current requestToken and app version name; the token returned
        // by the server replaces AppConstants.requestToken for the next like request.
        AviVisibility(true);

        TreeMap<String, String> map = new TreeMap<>();
        map.put("dynamicId", getPageDynamicListByCondition.get(position).getId());
        map.put("userId", AppConstants.userId);
        map.put("requestToken", AppConstants.requestToken);
        map.put("version", AppConstants.versionName);

        String json = new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + ""));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiClient.getClient().create(ApiService.class).LikeDynamic(requestBody, AppConstants.token, AppConstants.userId).enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {

                AviVisibility(false);

                Data data = response.body();
                if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
                    try {
                        HomeActivity taskActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (taskActivity != null) {
                            taskActivity.appSignOut();
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                // The new request token is kept even when the like itself fails, as long as the
                // response has one.
                if (data != null && data.getRequestToken() != null) {
                    AppConstants.requestToken = data.getRequestToken();
                }
                if (data != null && data.isTrue()) {
                    // likes and hits are stored as strings and must be decimal integers to parse.
                    // Example: likes "12", hits "40"; a like gives likes "13", hits "41"; an
                    // unlike gives likes "11", hits "41", so the hit count rises either way.
                    int likes = Integer.parseInt(getPageDynamicListByCondition.get(position).getLikes());
                    int Hit = Integer.parseInt(getPageDynamicListByCondition.get(position).getHits());
                    if (data.isData()) {
                        getPageDynamicListByCondition.get(position).setIsLikeDynamic("1");
                        getPageDynamicListByCondition.get(position).setLikes((likes + 1) + "");
                        getPageDynamicListByCondition.get(position).setHits((Hit + 1) + "");
                    } else {
                        getPageDynamicListByCondition.get(position).setLikes((likes - 1) + "");
                        getPageDynamicListByCondition.get(position).setIsLikeDynamic("0");
                        getPageDynamicListByCondition.get(position).setHits((Hit + 1) + "");
                    }

                    withPatAdapter.replaceData(getPageDynamicListByCondition);
                } else if (data != null && !data.isTrue()) {
                    PublicMethods.showToast(getActivity(), data.getMsg());
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {

                AviVisibility(false);
            }
        });
    }

    /**
     * Opens the author's user centre; positions past the end and rows without a user id are
     * ignored.
     */
    private void PersonalPublishingClick(int position) {
        if (position >= getPageDynamicListByCondition.size()) {
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getUserId())) {
            return;
        }
        Intent intent = new Intent(getActivity(), UserCenterActivity.class);
        intent.putExtra("UserId", getPageDynamicListByCondition.get(position).getUserId());
        startActivity(intent);
    }

    /**
     * Opens the topic page for the row's label; rows without a label id do nothing.
     */
    private void TopicClick(int position) {
        if (position >= getPageDynamicListByCondition.size()) {
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getLabelId())) {
            return;
        }
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        intent.putExtra("LabelId", getPageDynamicListByCondition.get(position).getLabelId());
        startActivity(intent);
    }

    /**
     * The location page opens only when the row has a non-blank address, and passes latitude,
     * longitude, address and address details through as extras.
     */
    private void LocationInformation(int position) {
        if (position >= getPageDynamicListByCondition.size()) {
            return;
        }
        if (PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getDynamicAdd())) {
            Intent intent = new Intent(getActivity(), LocationInformationActivity.class);
            intent.putExtra("latitude", getPageDynamicListByCondition.get(position).getLatitude());
            intent.putExtra("longitude", getPageDynamicListByCondition.get(position).getLongitude());
            intent.putExtra("dynamicAdd", getPageDynamicListByCondition.get(position).getDynamicAdd());
            intent.putExtra("addDetails", getPageDynamicListByCondition.get(position).getAddDetails());
            startActivity(intent);
        }
    }

    /**
     * 动画显隐
     */
    public void AviVisibility(boolean isShow) {
        // The dialog methods come from BaseFragment_refresh; every network call here shows the
        // dialog on start and hides it in both callbacks.
        if (isShow) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }

    /**
     * type true hides the overlay and ignores isError and autoDismiss. Otherwise, autoDismiss true
     * shows a short banner with only tv_network_anomalies on a transparent background. When
     * autoDismiss is false, isError true shows the network image and false the server-error image,
     * each with the reload button.
     */
    private void Abnormal(boolean type, boolean isError, boolean autoDismiss) {
        // The full overlay is first laid out on a light grey background with all its parts
        // visible, then the branches below hide or fill in parts for each case.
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
                lin_abnormal.setBackgroundColor(Color.parseColor("#00000000"));
                img_abnormal_status_picture.setVisibility(View.GONE);
                tv_abnormal_state.setVisibility(View.GONE);
                tv_reload.setVisibility(View.GONE);
                // The banner hides itself after 3000 ms, but only if the overlay is still visible,
                // so a later hide is not undone.
                new Handler().postDelayed(() -> {
                    if (lin_abnormal != null && lin_abnormal.getVisibility() == View.VISIBLE) {
                        lin_abnormal.setVisibility(View.GONE);
                    }
                }, 3000);
            } else if (isError) {
                // The network-error state keeps the heading text visible and shows the network
                // image with the reload prompt.
                img_abnormal_status_picture.setBackgroundResource(R.drawable.network_anomalies);
                tv_abnormal_state.setText("断网了～点击屏幕重新加载!");
            } else {
                // The server-error state hides the network heading and shows the server-error
                // image and its text.
                tv_network_anomalies.setVisibility(View.GONE);
                img_abnormal_status_picture.setBackgroundResource(R.drawable.server_exception);
                tv_abnormal_state.setText("加载失败了～请稍后再试!");
            }
        }
    }
}
