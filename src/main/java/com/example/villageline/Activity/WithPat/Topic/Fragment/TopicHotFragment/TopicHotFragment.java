/*
 * Shows one topic's posts sorted as "hot" in a refreshable list, fetched ten at a time through a
 * signed JSON request, and marks a row in the list to auto-play. Two loaders fill the list. The
 * no-argument one always asks for page 1 and shows the loading dialog; it serves first setup,
 * flagged reloads and observer refreshes. The one taking a RefreshLayout serves pull-to-refresh
 * and load-more from the shared page counter. Every path writes into one shared list that the
 * adapter, click handlers and observer also read and change, and each change is pushed to the
 * adapter with replaceData. playPosition follows scrolling, tab visibility, lifecycle and the
 * network preference, while follow changes travel through Postman to the inner Focus observer.
 */
package com.example.villageline.Activity.WithPat.Topic.Fragment.TopicHotFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.jmessage.support.google.gson.Gson;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Activity.WithPat.ArticleDetails.ArticleDetailsActivity;
import com.example.villageline.Activity.WithPat.LocationInformation.LocationInformationActivity;
import com.example.villageline.Activity.WithPat.Topic.Fragment.TopicAdapter;
import com.example.villageline.Activity.WithPat.Topic.TopicActivity;
import com.example.villageline.Activity.WithPat.UserCenter.UserCenterActivity;
import com.example.villageline.Activity.WithPat.VideoShooting.PlayVideoActivity;
import com.example.villageline.Base.BaseFragment_refresh;
import com.example.villageline.Module.Data.Data;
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
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends the refresh base fragment, which supplies the lazyLoad and stopLoad hooks, takes the
 * layout from setContentView and owns the loading dialog that AviVisibility opens and closes.
 */
public class TopicHotFragment extends BaseFragment_refresh {

    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    /**
     * Empty-state view. replaceData(false) shows it and hides the list, and replaceData(true) does
     * the reverse.
     */
    @BindView(R.id.lin_information)
    LinearLayout lin_information;//暂无信息

    /**
     * Built only in lazyLoad's first-time setup and null before it, which is why the observer and
     * the lifecycle hooks check it before use.
     */
    private TopicAdapter topicAdapter;

    /**
     * Page number for the paged loader; starts at 1 and is reset to 1 on refresh and on a flagged
     * reload. A failed load-more takes its page back.
     */
    private int sum = 1;//刷新数字

//<editor-fold desc="自动播放">

    private int findFirstCompletelyVisibleItemPosition;//第一个可见的item的位置
    /**
     * These four positions are copied from the layout manager on each onScrolled call and read
     * when scrolling goes idle. LinearLayoutManager reports RecyclerView.NO_POSITION (-1) when no
     * item qualifies, for example when one tall row fills the screen and none is fully visible.
     */
    private int findLastCompletelyVisibleItemPosition;//最后一个可见的item的位置
    private int findFirstVisibleItemPosition;//第一个可见的item的位置
    private int findLastVisibleItemPosition;//最后一个可见的item的位置
    /**
     * Index of the row whose play flag the adapter last received as true. onStop and a hidden tab
     * only clear the flag and keep this index, so onResume and the visibility hint can set the
     * flag again on the same row.
     */
    private int playPosition = -1;//检查position返回-1 表示不播放

//</editor-fold>

    @BindView(R.id.smartrefreshlayout)
    SmartRefreshLayout smartrefreshlayout;//可以刷新

    /**
     * The one list behind the screen. The first-page loader replaces it with the response rows,
     * refresh swaps in a new empty list, and load-more appends to it. The adapter always receives
     * this same list through replaceData after each change, so row indexes here match adapter
     * positions.
     */
    private List<GetPageDynamicListByCondition.Data.Rows> getPageDynamicListByCondition = new ArrayList<>();

    /**
     * Topic id sent as "labelId" in every page request. It comes from the constructor or from the
     * arguments.
     */
    private String labelId;

    /**
     * labelId is kept in the arguments too, so a page the system recreates with the constructor
     * below asks for the same topic.
     */
    public TopicHotFragment(String labelId) {
        this.labelId=labelId;
        Bundle bundle = new Bundle();
        bundle.putString("labelId", labelId);
        setArguments(bundle);
    }

    /**
     * Used when the system re-creates the fragment. labelId is then read back from the arguments
     * in onCreate.
     */
    public TopicHotFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win over the field, so a restored instance gets the labelId saved by the other
        // constructor.
        if (getArguments() != null) {
            labelId = getArguments().getString("labelId");
        }
    }

    @Override
    public int setContentView() {
        return R.layout.fragment_topic2;
    }

    /**
     * Called when the page becomes visible. Once data is loaded, it reloads only when
     * AppConstants.boolean_topicHot is set, and it clears that flag so the reload happens once.
     * With no data yet, it does the first-time setup: it registers the observer (once; onDestroy
     * removes it), builds the adapter and list, and starts loading.
     */
    @Override
    protected void lazyLoad() {
        if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
            if (AppConstants.boolean_topicHot){
                playPosition = -1;
                AppConstants.boolean_topicHot=false;
                getPageDynamicListByCondition=new ArrayList<>();
                sum = 1;
                // The list was just replaced and sum reset, so this page-1 load starts the list
                // over. playPosition was cleared first so no stale index points into the new rows.
                GetPageDynamicListByCondition();
            }
            return;
        }
        postman= Postman.getInstance();
        // Removing before adding keeps the single focus observer from being registered twice if
        // setup runs again.
        postman.remove(focus);
        postman.add(focus);

        // The adapter starts with no data, and rows arrive later through replaceData. Every
        // callback below runs the same two guards, a fast-double-click filter and an internet
        // check that shows the "please check" string. Only then does it hand the position or video
        // paths to the matching private method.
        topicAdapter = new TopicAdapter(getActivity(), null) {
            @Override
            public void OnClick_Item(int position) {
                if (PublicMethods.isFastDoubleClick()) {
                    return;
                }
                if (!NetWorkUtils.hasInternet(getActivity())){
                    PublicMethods.showToast(getActivity(),getResources().getString(R.string.Please_check));
                    return;
                }
                itemClick(position);
            }

            @Override
            public void OnClick_give_like(int position) {
                if (PublicMethods.isFastDoubleClick()) {
                    return;
                }
                if (!NetWorkUtils.hasInternet(getActivity())){
                    PublicMethods.showToast(getActivity(),getResources().getString(R.string.Please_check));
                    return;
                }
                GiveLikeClick(position);
            }

            @Override
            public void Onclick_PersonalPublishing(int position) {
                if (PublicMethods.isFastDoubleClick()) {
                    return;
                }
                if (!NetWorkUtils.hasInternet(getActivity())){
                    PublicMethods.showToast(getActivity(),getResources().getString(R.string.Please_check));
                    return;
                }
                PersonalPublishingClick(position);
            }

            @Override
            public void OnClick_Topic(int position) {
                if (PublicMethods.isFastDoubleClick()) {
                    return;
                }
                if (!NetWorkUtils.hasInternet(getActivity())){
                    PublicMethods.showToast(getActivity(),getResources().getString(R.string.Please_check));
                    return;
                }
                TopicClick(position);
            }

            @Override
            public void OnClick_LocationInformation(int position) {
                if (PublicMethods.isFastDoubleClick()) {
                    return;
                }
                if (!NetWorkUtils.hasInternet(getActivity())){
                    PublicMethods.showToast(getActivity(),getResources().getString(R.string.Please_check));
                    return;
                }
                LocationInformation(position);
            }

            @Override
            public void OnClick_video(String videoPaths, String image_cover) {//点击播放视频
                if (PublicMethods.isFastDoubleClick()) {
                    return;
                }
                if (!NetWorkUtils.hasInternet(getActivity())){
                    PublicMethods.showToast(getActivity(),getResources().getString(R.string.Please_check));
                    return;
                }
                VideoClick(videoPaths,image_cover);
            }

            @Override
            public void OnClick_focus(int position) {
                if (PublicMethods.isFastDoubleClick()) {
                    return;
                }
                if (!NetWorkUtils.hasInternet(getActivity())){
                    PublicMethods.showToast(getActivity(),getResources().getString(R.string.Please_check));
                    return;
                }
                FocusClick(position);
            }
        };
        // A vertical list. Fixed size lets RecyclerView skip re-measuring itself when the adapter
        // content changes.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(topicAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        // Refresh listeners must be set before the first load so pull and load-more work as soon
        // as data is shown.
        setRefresh();
        GetPageDynamicListByCondition();

        //<editor-fold desc="自动播放">
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {

                    case RecyclerView.SCROLL_STATE_IDLE: {

                        // Auto-play is chosen only when the preference allows it. networkType 1
                        // needs Wi-Fi to be open, and networkType 0 accepts any connection.
                        if (
                                (AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity())))
                                        || (AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))
                        ) {

                                // The list is non-empty and longer than playPosition, so the old
                                // index can still be read.
                                if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0 && getPageDynamicListByCondition.size() > playPosition) {
                                    // 当前的item没有被全部显示
                                    int index;
                                    // No fully visible row (-1), so search the partly visible
                                    // range. Otherwise only fully visible rows count. Example:
                                    // rows 3 to 5 on screen with only row 4 fully visible means
                                    // only row 4 is checked.
                                    if (findFirstCompletelyVisibleItemPosition < 0) {
                                        index = -1;
                                        for (int i = findFirstVisibleItemPosition; i <= findLastVisibleItemPosition; i++) {
                                            // A row qualifies when its image array holds exactly
                                            // two entries and its dynamicType is not "0". The
                                            // first qualifying row from the top wins.
                                            if (getPageDynamicListByCondition!=null&&getPageDynamicListByCondition.get(i).getImgArr() != null && !getPageDynamicListByCondition.get(i).getDynamicType().equals("0") && getPageDynamicListByCondition.get(i).getImgArr().size() == 2) {
                                                index = i;
                                                break;
                                            }
                                        }
                                    } else {
                                        index = -1;
                                        for (int i = findFirstCompletelyVisibleItemPosition; i <= findLastCompletelyVisibleItemPosition; i++) {
                                            if (getPageDynamicListByCondition!=null&&getPageDynamicListByCondition.get(i).getImgArr() != null && !getPageDynamicListByCondition.get(i).getDynamicType().equals("0") && getPageDynamicListByCondition.get(i).getImgArr().size() == 2) {
                                                index = i;
                                                break;
                                            }
                                        }
                                    }
                                    // Nothing on screen qualifies, so the playing row is switched
                                    // off and the index forgotten.
                                    if (index == -1 && playPosition >= 0) {
                                        getPageDynamicListByCondition.get(playPosition).setPlay(false);
                                        playPosition = -1;
                                        topicAdapter.replaceData(getPageDynamicListByCondition);
                                    }
                                    // A different row qualifies. Example: with playPosition 2 and
                                    // index 5, row 2 is set false, row 5 is set true and
                                    // playPosition becomes 5. If index equals playPosition,
                                    // nothing is pushed.
                                    if (index != -1 && index != playPosition) {
                                        if (playPosition >= 0) {
                                            getPageDynamicListByCondition.get(playPosition).setPlay(false);
                                        }
                                        getPageDynamicListByCondition.get(index).setPlay(true);
                                        playPosition = index;
                                        topicAdapter.replaceData(getPageDynamicListByCondition);
                                    }
                                }

                        }

                        // With no connection at all, playback stops whatever the preference says,
                        // and the index is forgotten.
                        if(!NetWorkUtils.hasInternet(getActivity())){
                            if (playPosition >= 0&&getPageDynamicListByCondition != null&& getPageDynamicListByCondition.size() > playPosition){
                                getPageDynamicListByCondition.get(playPosition).setPlay(false);
                                playPosition = -1;
                                topicAdapter.replaceData(getPageDynamicListByCondition);
                            }
                        }

                        break;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because a LinearLayoutManager was set on this list during setup.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                findFirstCompletelyVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition();
                findLastCompletelyVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                findFirstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                findLastVisibleItemPosition = manager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager may call this before setup or after the views are gone, so each step checks
        // the adapter, list and index for null first.
        super.setUserVisibleHint(isVisibleToUser);
        // Offline: switch the playing row off and forget it, as the idle-scroll handler does.
        if(!NetWorkUtils.hasInternet(getActivity())){
            if (playPosition >= 0&&getPageDynamicListByCondition != null&& getPageDynamicListByCondition.size() > playPosition&&topicAdapter!=null){
                getPageDynamicListByCondition.get(playPosition).setPlay(false);
                playPosition = -1;
                topicAdapter.replaceData(getPageDynamicListByCondition);
            }
        }
        if (recyclerView != null && topicAdapter != null&&getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0&&playPosition >= 0
                && ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity())))
                || (AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))
        )){
            // Online with a remembered row: play it while this tab is shown and pause it when
            // hidden, keeping playPosition either way.
            if (getUserVisibleHint()){
                getPageDynamicListByCondition.get(playPosition).setPlay(true);
            }else {
                getPageDynamicListByCondition.get(playPosition).setPlay(false);
            }
            topicAdapter.replaceData(getPageDynamicListByCondition);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen pauses the row but keeps playPosition, so onResume can start the same
        // row again.
        if (recyclerView != null && topicAdapter != null&&getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0&&playPosition >= 0
                &&((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity())))
                || (AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))
        )) {
            getPageDynamicListByCondition.get(playPosition).setPlay(false);
            topicAdapter.replaceData(getPageDynamicListByCondition);
        }
    }

    @Override
    public void onResume() {
        // If the connection was lost while away, the row is dropped before any resume is
        // attempted.
        if(!NetWorkUtils.hasInternet(getActivity())){
            if (playPosition >= 0&&getPageDynamicListByCondition != null&& getPageDynamicListByCondition.size() > playPosition&&topicAdapter!=null){
                getPageDynamicListByCondition.get(playPosition).setPlay(false);
                playPosition = -1;
                topicAdapter.replaceData(getPageDynamicListByCondition);
            }
        }
        // Only the pager's visible tab starts its row again.
        if (recyclerView != null && topicAdapter != null&&getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0&&playPosition >= 0&&getUserVisibleHint()
                && ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity())))
                || (AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))
        )){
            getPageDynamicListByCondition.get(playPosition).setPlay(true);
            topicAdapter.replaceData(getPageDynamicListByCondition);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // postman is null when the setup branch of lazyLoad never ran, since that branch is the
        // only place it is set.
        if (postman != null) {
            postman.remove(focus);
        }
    }

    @Override
    protected void stopLoad() {

    }

    //点击视频播放
    private void VideoClick(String videoPaths, String image_cover) {
        // The player gets the video path under "videoPaths" and the cover under "videoImage".
        Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
        intent.putExtra("videoPaths", videoPaths);
        intent.putExtra("videoImage", image_cover);
        startActivity(intent);
    }

    /**
     * 按话题筛选动态
     * **/
    private void GetPageDynamicListByCondition() {
        // Opens the loading dialog, which both callbacks close. The TreeMap keeps the parameters
        // in key order before SignUtil.getSign combines them with the current time in
        // milliseconds. Its result is sent as the JSON body, with the token and user id passed as
        // separate call arguments.
        AviVisibility(true);
        TreeMap map = new TreeMap<>();
        // Always page 1, matching the sum = 1 reset done by each caller, so a later load-more asks
        // for page 2.
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("userId", AppConstants.userId);
        map.put("labelId", labelId);
        map.put("type", "topic");
        map.put("sortType", "hot");
        String toJson = new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + ""));
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, toJson);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<GetPageDynamicListByCondition> call = apiService.GetPageDynamicListByCondition(body, AppConstants.token, AppConstants.userId);
        call.enqueue(new Callback<GetPageDynamicListByCondition>() {
            @Override
            public void onResponse(Call<GetPageDynamicListByCondition> call, Response<GetPageDynamicListByCondition> response) {
                AviVisibility(false);
                // Stops when the bound list view is null, so no view or adapter work happens
                // without it.
                if (recyclerView == null) return;
                GetPageDynamicListByCondition data = response.body();
                // A "2002" code makes the task's HomeActivity sign the user out, and the list is
                // left untouched. The cast and the call are wrapped so any exception there is
                // swallowed.
                if(data!=null&&data.getCode()!=null&&data.getCode().equals("2002")){
                    try{
                        HomeActivity activity =(HomeActivity) MyApplication.getTaskActivity();
                        if (activity != null){
                            activity.appSignOut();
                        }
                    }catch (Exception ignored){

                    }
                    return;
                }
                // Only a successful response replaces the list. Otherwise the list kept by the
                // caller (usually the new empty one) stays. If rows is null, the list becomes null
                // and the check below shows the empty view.
                if (data != null && data.isTrue()) {

                    TopicHotFragment.this.getPageDynamicListByCondition = new ArrayList<>();
                    TopicHotFragment.this.getPageDynamicListByCondition = data.data.rows;

                }
                if (TopicHotFragment.this.getPageDynamicListByCondition != null && TopicHotFragment.this.getPageDynamicListByCondition.size() > 0) {
                    replaceData(true);

                    if ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity())))
                            || (AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))
                    ) {
                        // Picks the first auto-play row. Row 0 is chosen if its image array has
                        // two entries. Otherwise row 1 is chosen if it exists and its array does.
                        // Example: three rows where only row 1 has two images gives playPosition
                        // 1. This check does not look at dynamicType.
                        if (TopicHotFragment.this.getPageDynamicListByCondition.get(0).getImgArr() != null && TopicHotFragment.this.getPageDynamicListByCondition.get(0).getImgArr().size() == 2) {
                            playPosition = 0;
                            TopicHotFragment.this.getPageDynamicListByCondition.get(0).setPlay(true);
                        }  else if (TopicHotFragment.this.getPageDynamicListByCondition.size() >= 2&&TopicHotFragment.this.getPageDynamicListByCondition.get(1).getImgArr() != null && TopicHotFragment.this.getPageDynamicListByCondition.get(1).getImgArr().size() == 2) {
                            playPosition = 1;
                            TopicHotFragment.this.getPageDynamicListByCondition.get(1).setPlay(true);
                        }
                    }

                    topicAdapter.replaceData(TopicHotFragment.this.getPageDynamicListByCondition);
                } else {
                    replaceData(false);
                }
            }

            @Override
            public void onFailure(Call<GetPageDynamicListByCondition> call, Throwable t) {
                // Any failure shows the empty-state view and hides the list, whatever rows are
                // held.
                AviVisibility(false);
                if (recyclerView == null) return;
                replaceData(false);
            }
        });
    }

    //<editor-fold desc="刷新">
    private void setRefresh() {
        // Pull-to-refresh restarts at page 1 with a new empty list. The paged loader below then
        // appends page 1 into it.
        smartrefreshlayout.setOnRefreshListener(refreshlayout -> {
            sum = 1;
            getPageDynamicListByCondition = new ArrayList<>();
            GetPageDynamicListByCondition(refreshlayout);
        });
        // Load-more asks for the next page. The failure handler steps sum back so a retry asks for
        // the same page.
        smartrefreshlayout.setOnLoadmoreListener(refreshlayout -> {
            sum++;
            GetPageDynamicListByCondition(refreshlayout);
        });
    }

    /**
     * Serves both pull and load-more, so it closes both spinners after a 500 ms delay. It never
     * opens the loading dialog and only closes it. Example: a refresh followed by three load-mores
     * sends pageNo "4".
     */
    private void GetPageDynamicListByCondition(RefreshLayout refreshlayout) {
        TreeMap map = new TreeMap<>();
        map.put("pageNo", sum + "");
        map.put("pageSize", "10");
        map.put("userId", AppConstants.userId);
        map.put("labelId", labelId);
        map.put("type", "topic");
        map.put("sortType", "hot");
        String toJson = new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + ""));
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, toJson);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<GetPageDynamicListByCondition> call = apiService.GetPageDynamicListByCondition(body, AppConstants.token, AppConstants.userId);
        call.enqueue(new Callback<GetPageDynamicListByCondition>() {
            @Override
            public void onResponse(Call<GetPageDynamicListByCondition> call, Response<GetPageDynamicListByCondition> response) {
                AviVisibility(false);
                if (recyclerView == null) return;
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore(500);
                    refreshlayout.finishRefresh(500);
                }
                GetPageDynamicListByCondition data = response.body();
                // Same "2002" sign-out handling as the first-page loader. The spinners are already
                // closed by this point.
                if(data!=null&&data.getCode()!=null&&data.getCode().equals("2002")){
                    try{
                        HomeActivity activity =(HomeActivity) MyApplication.getTaskActivity();
                        if (activity != null){
                            activity.appSignOut();
                        }
                    }catch (Exception ignored){

                    }
                    return;
                }
                // New rows are appended to whatever the list holds. A failed or empty response
                // leaves it unchanged.
                if (data != null && data.isTrue() && data.data != null && data.data.rows != null) {
                    TopicHotFragment.this.getPageDynamicListByCondition.addAll(data.data.rows);
                }

                if (TopicHotFragment.this.getPageDynamicListByCondition != null && TopicHotFragment.this.getPageDynamicListByCondition.size() > 0) {
                    replaceData(true);
                    // The auto-play row is picked only for page 1, so loading more pages never
                    // moves the playing row. The rule is the same row-0-then-row-1 choice as the
                    // first-page loader.
                    if (sum==1&&((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity())))
                            || (AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))
                    )) {
                        if (TopicHotFragment.this.getPageDynamicListByCondition.get(0).getImgArr() != null && TopicHotFragment.this.getPageDynamicListByCondition.get(0).getImgArr().size() == 2) {
                            playPosition = 0;
                            TopicHotFragment.this.getPageDynamicListByCondition.get(0).setPlay(true);
                        }  else if (TopicHotFragment.this.getPageDynamicListByCondition.size() >= 2&&TopicHotFragment.this.getPageDynamicListByCondition.get(1).getImgArr() != null && TopicHotFragment.this.getPageDynamicListByCondition.get(1).getImgArr().size() == 2) {
                            playPosition = 1;
                            TopicHotFragment.this.getPageDynamicListByCondition.get(1).setPlay(true);
                        }
                    }

                    topicAdapter.replaceData(TopicHotFragment.this.getPageDynamicListByCondition);
                } else {
                    replaceData(false);
                }
            }

            @Override
            public void onFailure(Call<GetPageDynamicListByCondition> call, Throwable t) {
                // A failed load-more gives its page back. With no rows held, the empty-state view
                // is shown and the adapter's data is cleared; rows already held stay on screen. The
                // spinners are still closed so the layout does not stay stuck loading.
                AviVisibility(false);
                if (recyclerView == null) return;
                if (sum > 1) {
                    sum--;
                }
                if (TopicHotFragment.this.getPageDynamicListByCondition == null || TopicHotFragment.this.getPageDynamicListByCondition.size() == 0) {
                    replaceData(false);
                    topicAdapter.replaceData(null);
                }
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore(500);
                    refreshlayout.finishRefresh(500);
                }

            }
        });
    }
    //</editor-fold>

    private void replaceData(boolean b) {
        // Unlike the adapter's method of the same name, this one only switches which view is
        // visible: true shows the list and false shows the empty-state view.
        if (b) {
            lin_information.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            lin_information.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    //Item点击跳到该详情
    private void itemClick(int position) {
        // A position past the end of the list is ignored, as is a row without an id.
        if(position>=getPageDynamicListByCondition.size()){
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getId())){
            return;
        }
        Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
        intent.putExtra("id", getPageDynamicListByCondition.get(position).getId());
        startActivity(intent);
    }

    /**关注**/
    private void FocusClick(int position) {
        // Sends likeUser for the row's author. The server's data flag tells the new state: true
        // means followed. Every row by that author gets isLikeUser "1" or "0", and the change is
        // broadcast through postman so other observers can update their lists.
        if(position>=getPageDynamicListByCondition.size()){
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getUserId())){
            return;
        }
        AviVisibility(true);

        TreeMap map = new TreeMap<>();
        map.put("likeId", getPageDynamicListByCondition.get(position).getUserId());
        map.put("userId", AppConstants.userId);
        String toJson = new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + ""));
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, toJson);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<Data> call = apiService.likeUser(body, AppConstants.token, AppConstants.userId);
        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                AviVisibility(false);
                Data data = response.body();
                if(data!=null&&data.getCode()!=null&&data.getCode().equals("2002")){
                    try{
                        HomeActivity activity =(HomeActivity) MyApplication.getTaskActivity();
                        if (activity != null){
                            activity.appSignOut();
                        }
                    }catch (Exception ignored){

                    }
                    return;
                }
                if (data != null && data.isTrue()) {
                    if (data.isData()){
                        for (int i = 0; i < TopicHotFragment.this.getPageDynamicListByCondition.size(); i++) {
                            // Matching is by author userId, so a single click updates all of that
                            // author's posts on screen.
                            if(TopicHotFragment.this.getPageDynamicListByCondition.get(i).getUserId().equals(TopicHotFragment.this.getPageDynamicListByCondition.get(position).getUserId())){
                                TopicHotFragment.this.getPageDynamicListByCondition.get(i).setIsLikeUser("1");
                            }
                        }

                        postman.focus(TopicHotFragment.this.getPageDynamicListByCondition.get(position).getUserId());

                    }else {
                        for (int i = 0; i < TopicHotFragment.this.getPageDynamicListByCondition.size(); i++) {
                            if(TopicHotFragment.this.getPageDynamicListByCondition.get(i).getUserId().equals(TopicHotFragment.this.getPageDynamicListByCondition.get(position).getUserId())){
                                TopicHotFragment.this.getPageDynamicListByCondition.get(i).setIsLikeUser("0");
                            }
                        }

                        postman.cancel_focus(TopicHotFragment.this.getPageDynamicListByCondition.get(position).getUserId());

                    }
                    topicAdapter.replaceData(TopicHotFragment.this.getPageDynamicListByCondition);
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                // On failure a timeout toast is shown and the dialog is closed, with no local
                // change.
                PublicMethods.showToast(getActivity(), "数据超时");
                AviVisibility(false);
            }
        });
    }

    /**
     * 给动态点赞
     **/
    private void GiveLikeClick(int position) {
        // Sends LikeDynamic with the current requestToken and app version. A returned requestToken
        // replaces the stored one, so the next like request carries it.
        if(position>=getPageDynamicListByCondition.size()){
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getId())){
            return;
        }
        AviVisibility(true);
        TreeMap map = new TreeMap<>();
        map.put("dynamicId", getPageDynamicListByCondition.get(position).getId());
        map.put("userId", AppConstants.userId);
        map.put("requestToken", AppConstants.requestToken);
        map.put("version", AppConstants.versionName);
        String toJson = new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + ""));
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, toJson);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<Data> call = apiService.LikeDynamic(body, AppConstants.token, AppConstants.userId);
        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                AviVisibility(false);
                Data data = response.body();
                if(data!=null&&data.getCode()!=null&&data.getCode().equals("2002")){
                    try{
                        HomeActivity activity =(HomeActivity) MyApplication.getTaskActivity();
                        if (activity != null){
                            activity.appSignOut();
                        }
                    }catch (Exception ignored){

                    }
                    return;
                }
                if (data != null && data.getRequestToken()!=null){
                    AppConstants.requestToken = data.getRequestToken();
                }
                // The counts are parsed as ints, so they must hold decimal integers. A true data
                // flag means liked: isLikeDynamic becomes "1" and likes goes up by one. Otherwise
                // isLikeDynamic becomes "0" and likes goes down by one. hits goes up by one in
                // both branches.
                if (data != null && data.isTrue()) {
                    int likes=Integer.parseInt(TopicHotFragment.this.getPageDynamicListByCondition.get(position).getLikes());

                    //<editor-fold desc="热度">
                    int hot=Integer.parseInt(TopicHotFragment.this.getPageDynamicListByCondition.get(position).getHits());
//</editor-fold>

                    if (data.isData()) {
                        TopicHotFragment.this.getPageDynamicListByCondition.get(position).setIsLikeDynamic("1");
                        TopicHotFragment.this.getPageDynamicListByCondition.get(position).setLikes((likes+1) + "");

                        //<editor-fold desc="热度">
                        TopicHotFragment.this.getPageDynamicListByCondition.get(position).setHits((hot+1) + "");
                        //</editor-fold>

                    } else {
                        TopicHotFragment.this.getPageDynamicListByCondition.get(position).setIsLikeDynamic("0");
                        TopicHotFragment.this.getPageDynamicListByCondition.get(position).setLikes((likes-1) + "");
                        TopicHotFragment.this.getPageDynamicListByCondition.get(position).setHits((hot+1) + "");

                    }

                    topicAdapter.replaceData(TopicHotFragment.this.getPageDynamicListByCondition);
                } else {
                    // An unsuccessful response with a body shows the server's message as a toast.
                    if(data != null && !data.isTrue()) {
                        PublicMethods.showToast(getActivity(), data.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                AviVisibility(false);
            }
        });
    }

    //个人发布
    private void PersonalPublishingClick(int position) {
        // Opens the author's user centre, passing the row's userId under "UserId". Nothing happens
        // when the id is blank or the position is past the end.
        if(position>=getPageDynamicListByCondition.size()){
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getUserId())){
            return;
        }
        Intent intent=new Intent(getActivity(), UserCenterActivity.class);
        intent.putExtra("UserId", getPageDynamicListByCondition.get(position).getUserId());
        startActivity(intent);
    }

    //点击话题
    private void TopicClick(int position) {
        // Opens the topic screen with the row's labelId under "LabelId". Nothing happens when the
        // label is blank.
        if(position>=getPageDynamicListByCondition.size()){
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getLabelId())){
            return;
        }
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        intent.putExtra("LabelId",getPageDynamicListByCondition.get(position).getLabelId());
        startActivity(intent);
    }

    //点击具体位置
    private void LocationInformation(int position) {
        if(position>=getPageDynamicListByCondition.size()){
            return;
        }
        // Opens the map only for rows with a non-blank address. It passes the coordinates, address
        // and address details as extras.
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
     * true opens and false dismisses the base class's loading dialog. Loaders and click requests
     * call this around network work.
     */
    public void AviVisibility(boolean b) {
        if (b) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }

    //********************************观察者模式*********************************

    private Observable postman;
    /**
     * One final instance, so lazyLoad's remove-then-add and onDestroy's remove all act on the same
     * observer.
     */
    private final Focus focus = new Focus();
    /**
     * Receives Postman broadcasts from this or other screens and applies them to this list. Each
     * handler does nothing until the adapter exists and the list has rows.
     */
    public class Focus implements Observer {

        @Override
        public void focus(String userId) {//关注用戶
            if (topicAdapter!=null){
                if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
                    for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                        // Every row by the followed author is marked "1". cancel_focus below marks
                        // them "0" the same way.
                        if(getPageDynamicListByCondition.get(i).getUserId().equals(userId)){
                            getPageDynamicListByCondition.get(i).setIsLikeUser("1");
                        }
                    }
                    topicAdapter.replaceData(getPageDynamicListByCondition);
                }
            }
        }

        @Override
        public void cancel_focus(String userId) {//取消关注
            if (topicAdapter!=null){
                if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
                    for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                        if(getPageDynamicListByCondition.get(i).getUserId().equals(userId)){
                            getPageDynamicListByCondition.get(i).setIsLikeUser("0");
                        }
                    }
                    topicAdapter.replaceData(getPageDynamicListByCondition);
                }
            }
        }

        @Override
        public void delete(String id) {//删除
            if (topicAdapter!=null){
                if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
                    for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                        // Removes only the first row with the matching post id, then stops. The
                        // break also avoids the index shift that removing while looping would
                        // cause.
                        if(getPageDynamicListByCondition.get(i).getId().equals(id)){
                            getPageDynamicListByCondition.remove(i);
                            break;
                        }
                    }
                    topicAdapter.replaceData(getPageDynamicListByCondition);
                }
            }
        }

        @Override
        public void refresh() {//刷新
            // Starts over from the top. The page counter and play index are reset and the list is
            // replaced. Then the list scrolls to position 0 and page 1 is reloaded with the
            // loading dialog.
            if (topicAdapter!=null&&recyclerView!=null){
                sum = 1;
                playPosition = -1;
                getPageDynamicListByCondition = new ArrayList<>();
                recyclerView.smoothScrollToPosition(0);
                GetPageDynamicListByCondition();
            }
        }
    }
}
