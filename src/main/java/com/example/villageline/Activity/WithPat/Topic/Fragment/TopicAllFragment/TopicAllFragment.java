/*
 * Shows a paged list of posts for one topic label, fetched from the list API with type "topic" and
 * sortType "all". It supports pull-to-refresh and load-more, autoplays the video row most in view,
 * and opens details, user pages, topics, locations or the video player on taps. lazyLoad builds
 * the adapter and scroll listener while the list is empty and starts the first fetch; later visits
 * reload only when AppConstants.boolean_topicAll is set. The row list and playPosition are the
 * shared state: network callbacks replace or extend the list, the scroll listener and lifecycle
 * hooks move the play flag, and each change is pushed to the adapter with replaceData. A nested
 * Focus observer registered with the shared Postman applies follow, delete and refresh events, and
 * follow taps here are passed on through the same Postman.
 */
package com.example.villageline.Activity.WithPat.Topic.Fragment.TopicAllFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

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
 * lazyLoad and stopLoad override hooks of BaseFragment_refresh. The views below are bound through
 * BindView from the layout that setContentView returns.
 */
public class TopicAllFragment extends BaseFragment_refresh {

    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    @BindView(R.id.smartrefreshlayout)
    SmartRefreshLayout smartrefreshlayout;
    /**
     * replaceData(false) shows this in place of the list when no rows are held or the first-page
     * fetch fails.
     */
    @BindView(R.id.lin_information)
    LinearLayout lin_information;    //无数据显示图标

    private TopicAdapter topicAdapter;
    /**
     * Current page number, counted from 1. A pull-to-refresh, an observer refresh or a flagged
     * reload resets it to 1, and each load-more adds 1 (taken back if the load-more fails).
     */
    private int sum = 1;
    /**
     * Index in the row list of the row whose play flag is set, or -1 when no row is chosen. The
     * scroll listener, the first-page loads and the reset paths keep it in step with the flags.
     */
    private int playPosition = -1;
    /**
     * These four are filled by onScrolled from the LinearLayoutManager and read by
     * onScrollStateChanged when scrolling stops. The layout manager reports -1 when no item passes
     * its test, for example when no row is fully on screen.
     */
    private int findFirstCompletelyVisibleItemPosition;
    private int findLastCompletelyVisibleItemPosition;
    private int findFirstVisibleItemPosition;
    private int findLastVisibleItemPosition;
    /**
     * Set in lazyLoad; onDestroy removes focus from it only when it was set.
     */
    private Observable postman; //被观察者
    /**
     * A single instance kept for the fragment's life, so the remove in lazyLoad and onDestroy and
     * the add in lazyLoad all act on the same object.
     */
    private final Focus focus = new Focus();
    /**
     * The rows on screen. Reloads reassign it instead of clearing it, and the first-page fetch
     * replaces it with the server's rows list itself, so the adapter is handed the current
     * reference through replaceData after every change.
     */
    private List<GetPageDynamicListByCondition.Data.Rows> getPageDynamicListByCondition = new ArrayList<>();

    /**
     * Package-private and restored from the arguments in onCreate.
     */
    String labelId;
    /**
     * labelId is sent as "labelId" in every list request this fragment makes. It is kept in the
     * arguments too, so a page the system recreates with the constructor below asks for it again.
     */
    public TopicAllFragment(String labelId){
        this.labelId = labelId;
        Bundle bundle = new Bundle();
        bundle.putString("labelId", labelId);
        setArguments(bundle);
    }

    /**
     * Needed for re-creation by the system; labelId then comes back from the saved arguments in
     * onCreate.
     */
    public TopicAllFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive re-creation, so reading them here restores labelId even when the field
        // starts out null.
        if (getArguments() != null) {
            labelId = getArguments().getString("labelId");
        }
    }

    @Override
    public int setContentView() {
        return R.layout.fragment_topic2;
    }

    /***************************************************************懒加载机制**********************************************************************/
    @Override
    protected void lazyLoad() {
        // 判断数据是否已经加载
        if((getPageDynamicListByCondition!=null) && (getPageDynamicListByCondition.size()>0)) {
            // With rows already loaded, a revisit does nothing unless
            // AppConstants.boolean_topicAll is set. The flag is cleared first so the reload runs
            // once, and the list, page and play index are reset before the first-page fetch.
            if(AppConstants.boolean_topicAll){
                AppConstants.boolean_topicAll = false;
                getPageDynamicListByCondition = new ArrayList<>();
                sum = 1;
                playPosition = -1;
                GetPageDynamicListByCondition();
            }
        } else{
            // This branch runs whenever the list is empty. It registers the Focus observer with the
            // shared Postman (once; onDestroy removes it) and builds the adapter, the layout and the
            // scroll listener.
            postman = Postman.getInstance();
            // Remove before add, because this branch runs again each time the list is still empty,
            // and each pass should leave the one focus instance registered.
            postman.remove(focus);
            postman.add(focus);

            // The adapter starts with no data. Each click callback below first drops a fast double
            // click, then shows the Please_check toast and stops when there is no internet, and
            // only then hands the row position to the matching private handler.
            topicAdapter = new TopicAdapter(getActivity(), null) {

                @Override
                public void OnClick_Item(int position) {
                    if (PublicMethods.isFastDoubleClick()) {
                        return;
                    }
                    if (!NetWorkUtils.hasInternet(getActivity())) {
                        PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                        return;
                    }
                    itemClick(position);
                }

                // Video taps pass the video path and cover image instead of a row position.
                @Override
                public void OnClick_video(String videoPaths,String videoImage) {
                    if (PublicMethods.isFastDoubleClick()) {
                        return;
                    }
                    if (!NetWorkUtils.hasInternet(getActivity())) {
                        PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                        return;
                    }
                    VideoClick(videoPaths,videoImage);
                }

                @Override
                public void OnClick_focus(int position) {
                    if (PublicMethods.isFastDoubleClick()) {
                        return;
                    }
                    if (!NetWorkUtils.hasInternet(getActivity())) {
                        PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                        return;
                    }
                    FocusClick(position);
                }

                @Override
                public void OnClick_give_like(int position) {
                    if (PublicMethods.isFastDoubleClick()) {
                        return;
                    }
                    if (!NetWorkUtils.hasInternet(getActivity())) {
                        PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                        return;
                    }
                    GiveLikeClick(position);
                }

                @Override
                public void Onclick_PersonalPublishing(int position) {
                    if (PublicMethods.isFastDoubleClick()) {
                        return;
                    }
                    if (!NetWorkUtils.hasInternet(getActivity())) {
                        PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                        return;
                    }
                    PersonalPublishingClick(position);
                }

                @Override
                public void OnClick_Topic(int position) {
                    if (PublicMethods.isFastDoubleClick()) {
                        return;
                    }
                    if (!NetWorkUtils.hasInternet(getActivity())) {
                        PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                        return;
                    }
                    TopicClick(position);
                }

                @Override
                public void OnClick_LocationInformation(int position) {
                    if (PublicMethods.isFastDoubleClick()) {
                        return;
                    }
                    if (!NetWorkUtils.hasInternet(getActivity())) {
                        PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                        return;
                    }
                    LocationInformation(position);
                }
            };

            // A LinearLayoutManager is required here, because onScrolled casts the layout manager
            // to that type to read the visible positions.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(topicAdapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(true);

            // setRefresh wires pull and load-more to the paged fetch. The first fetch uses the
            // no-argument variant, which always asks for page 1 and opens the loading dialog.
            setRefresh();
            GetPageDynamicListByCondition();

            // Clearing first leaves one scroll listener when this branch runs again on the same
            // RecyclerView.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The playing row is chosen again only when scrolling comes to rest, from the
                    // positions the last onScrolled saved. Autoplay runs only when networkType is
                    // 1 with Wi-Fi on, or 0 with any connection.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //找到视频IndexLRec
                        if ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))) ||
                                (AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))) {
                            if ((getPageDynamicListByCondition != null) && (getPageDynamicListByCondition.size() > 0) && (getPageDynamicListByCondition.size() > playPosition)) {
                                int index = -1;
                                // When no row is fully on screen the search covers partly visible
                                // rows; otherwise only fully visible rows count. The first row
                                // with imgArr of size 2 and dynamicType other than "0" wins, e.g.
                                // fully visible rows 3 to 5 where only row 4 matches give index 4.
                                if (findFirstCompletelyVisibleItemPosition < 0) {
                                    for (int i = findFirstVisibleItemPosition; i <= findLastVisibleItemPosition; i++) {
                                        //判断该条目是否是视频
                                        if ((getPageDynamicListByCondition.get(i).getImgArr() != null) && (!getPageDynamicListByCondition.get(i).getDynamicType().equals("0")) && (getPageDynamicListByCondition.get(i).getImgArr().size() == 2)) {
                                            index = i;
                                            break;
                                        }
                                    }
                                } else {
                                    for (int i = findFirstCompletelyVisibleItemPosition; i <= findLastCompletelyVisibleItemPosition; i++) {
                                        if ((getPageDynamicListByCondition.get(i).getImgArr() != null) && (!getPageDynamicListByCondition.get(i).getDynamicType().equals("0")) && (getPageDynamicListByCondition.get(i).getImgArr().size() == 2)) {
                                            index = i;
                                            break;
                                        }
                                    }
                                }
                                //切换正在播放的视频
                                if (index == -1 && playPosition >= 0) {
                                    getPageDynamicListByCondition.get(playPosition).setPlay(false);
                                    playPosition = -1;
                                    topicAdapter.replaceData(getPageDynamicListByCondition);
                                }
                                // A new candidate clears the old row's flag before the new row is
                                // marked, so only the new row stays set. A candidate that is
                                // already playing changes nothing.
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

                        // Outside the autoplay test, this stops the playing row only when there is
                        // no connection at all.
                        if (!NetWorkUtils.hasInternet(getActivity()) && (playPosition >= 0) && (getPageDynamicListByCondition != null) && (getPageDynamicListByCondition.size() > playPosition)) {
                            getPageDynamicListByCondition.get(playPosition).setPlay(false);
                            playPosition = -1;
                            topicAdapter.replaceData(getPageDynamicListByCondition);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Runs on each scroll step, so the positions read when scrolling stops are
                    // those of the last step.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    findFirstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    findLastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before lazyLoad has built the adapter, hence the check on topicAdapter.
        // With no connection the playing row is stopped and its index dropped.
        if (!NetWorkUtils.hasInternet(getActivity()) && (playPosition >= 0) && (getPageDynamicListByCondition != null) && (getPageDynamicListByCondition.size() > playPosition) && (topicAdapter != null)) {
            getPageDynamicListByCondition.get(playPosition).setPlay(false);
            playPosition = -1;
            topicAdapter.replaceData(getPageDynamicListByCondition);
        }

        // Otherwise, within the autoplay test, the remembered row plays only while this fragment's
        // visible hint is true. playPosition is kept either way, so the row can start again.
        if ((recyclerView != null) && (topicAdapter != null) && (getPageDynamicListByCondition != null) && (getPageDynamicListByCondition.size() > 0) && (playPosition >= 0) && ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))) ||
                (AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity()))))) {
            if (getUserVisibleHint()){
                getPageDynamicListByCondition.get(playPosition).setPlay(true);
            } else {
                getPageDynamicListByCondition.get(playPosition).setPlay(false);
            }
            topicAdapter.replaceData(getPageDynamicListByCondition);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // 当界面不可见，停止播放
        if ((recyclerView != null) && (topicAdapter != null) && (getPageDynamicListByCondition != null) && (getPageDynamicListByCondition.size() > 0) && (playPosition >= 0) && ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))) ||
                (AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity()))))) {
            // The flag is cleared but playPosition is kept, so onResume can set the same row
            // playing again.
            getPageDynamicListByCondition.get(playPosition).setPlay(false);
            topicAdapter.replaceData(getPageDynamicListByCondition);
        }
    }

    @Override
    public void onResume() {
        // 当界面可见的时候，开始播放
        if (!NetWorkUtils.hasInternet(getActivity()) && (playPosition >= 0) && (getPageDynamicListByCondition != null) && (getPageDynamicListByCondition.size() > playPosition) && (topicAdapter != null)) {
            // Offline on return, the row is stopped and playPosition dropped, so the next block
            // finds nothing to resume.
            getPageDynamicListByCondition.get(playPosition).setPlay(false);
            playPosition = -1;
            topicAdapter.replaceData(getPageDynamicListByCondition);
        }

        // Only the pager's visible tab starts its row again.
        if ((recyclerView != null) && (topicAdapter != null) && (getPageDynamicListByCondition != null) && (getPageDynamicListByCondition.size() > 0) && (playPosition >= 0) && getUserVisibleHint() && ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))) ||
                (AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity()))))) {
            getPageDynamicListByCondition.get(playPosition).setPlay(true);
            topicAdapter.replaceData(getPageDynamicListByCondition);
        }
        // The play state is settled before the base class's onResume runs.
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // postman stays null if lazyLoad never reached its building branch.
        if (postman != null) {
            postman.remove(focus);
        }
    }

    /**
     * Nothing happens here; playback is stopped in onStop and setUserVisibleHint instead.
     */
    @Override
    protected void stopLoad() {

    }

    /*****************************************************************接口实现****************************************************************************/
    public class Focus implements Observer {
        /**
         * Every row by userId is marked "1" in isLikeUser, since one author can own several rows.
         * Nothing happens before the adapter exists or while the list is empty.
         */
        @Override
        public void focus(String userId) {
            if ((topicAdapter != null) && (getPageDynamicListByCondition != null) && (getPageDynamicListByCondition.size() > 0)) {
                for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                    if (getPageDynamicListByCondition.get(i).getUserId().equals(userId)) {
                        getPageDynamicListByCondition.get(i).setIsLikeUser("1");
                    }
                }
                topicAdapter.replaceData(getPageDynamicListByCondition);
            }
        }

        /**
         * Mirror of focus, setting "0" on each row by that user.
         */
        @Override
        public void cancel_focus(String userId) {
            if ((topicAdapter != null) && (getPageDynamicListByCondition != null) && (getPageDynamicListByCondition.size() > 0)) {
                for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                    if (getPageDynamicListByCondition.get(i).getUserId().equals(userId)) {
                        getPageDynamicListByCondition.get(i).setIsLikeUser("0");
                    }
                }
                topicAdapter.replaceData(getPageDynamicListByCondition);
            }
        }

        @Override
        public void delete(String id) {
            // The row of the deleted post is removed. The loop breaks at once, because removing
            // at i shifts the later rows down.
            if ((topicAdapter != null) && (getPageDynamicListByCondition != null) && (getPageDynamicListByCondition.size() > 0)) {
                for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                    if (getPageDynamicListByCondition.get(i).getId().equals(id)) {
                        getPageDynamicListByCondition.remove(i);
                        break;
                    }
                }
                topicAdapter.replaceData(getPageDynamicListByCondition);
            }
        }

        /**
         * Ignored until lazyLoad has built the adapter and the view is bound. Otherwise the list
         * goes back to page 1 with no playing row and is fetched again.
         */
        @Override
        public void refresh() {
            if ((topicAdapter != null) && (recyclerView != null)) {
                sum = 1;
                playPosition = -1;
                getPageDynamicListByCondition = new ArrayList<>();
                recyclerView.smoothScrollToPosition(0);
                GetPageDynamicListByCondition();
            }
        }
    }

    /**
     * Opens the player with the video path and cover image as extras; the network check has
     * already run in the adapter callback.
     */
    private void VideoClick(String videoPaths,String videoImage){
        Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
        intent.putExtra("videoPaths", videoPaths);
        intent.putExtra("videoImage", videoImage);
        startActivity(intent);
    }

    /*****************************************************************主题下列表**************************************************************************/

    //查询话题下动态列表
    private void GetPageDynamicListByCondition() {
        // Scrolls to the top and opens the loading dialog. Unlike the paged variant, pageNo is
        // fixed at "1" whatever sum holds.
        recyclerView.smoothScrollToPosition(0);
        AviVisibility(true);

        // A TreeMap keeps the keys sorted, so SignUtil.getSign receives the parameters in a fixed
        // order, together with the current time in milliseconds as a string.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("userId", AppConstants.userId);
        map.put("labelId",labelId);
        map.put("type","topic");
        map.put("sortType","all");

        // The signed map goes out as a JSON body, while the token and userId are passed as
        // separate call arguments.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        ApiClient.getClient().create(ApiService.class).GetPageDynamicListByCondition(body, AppConstants.token, AppConstants.userId).enqueue(new Callback<GetPageDynamicListByCondition>() {
            @Override
            public void onResponse(Call<GetPageDynamicListByCondition> call, Response<GetPageDynamicListByCondition> response) {
                AviVisibility(false);
                // A null recyclerView means the views are not bound, so the response is dropped
                // once the dialog is closed.
                if (recyclerView == null) return;
                GetPageDynamicListByCondition data = response.body();

                // Code "2002" calls appSignOut on the task activity when it is a HomeActivity. The
                // cast sits in a try, so any other activity type is ignored, and the rows are left
                // as they were.
                if ((data != null) && (data.getCode() != null) && (data.getCode().equals("2002"))) {
                    try {
                        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (homeActivity != null){
                            homeActivity.appSignOut();
                        }
                    } catch (Exception ignored) {
                    }
                    return;
                }
                // On success the list becomes the server's rows list itself, and a null rows list
                // makes it null, which shows the empty view below. On a false result the list held
                // before is shown again.
                if ((data != null) && data.isTrue()) {
                    getPageDynamicListByCondition = new ArrayList<>();
                    getPageDynamicListByCondition = data.data.rows;
                }

                if ((getPageDynamicListByCondition != null) && (getPageDynamicListByCondition.size() > 0)) {
                    replaceData(true);
                    //去查找第一条数据是否是视频，如果是视频就去播放
                    if ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))) ||
                            (AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))) {
                        // Only the first two rows are checked for a video to start, e.g. rows
                        // text, video, video start row 1.
                        if ((getPageDynamicListByCondition.get(0).getImgArr() != null) && (getPageDynamicListByCondition.get(0).getImgArr().size() == 2)) {
                            playPosition = 0;
                            getPageDynamicListByCondition.get(0).setPlay(true);
                        } else if ((getPageDynamicListByCondition.size() >= 2) && (getPageDynamicListByCondition.get(1).getImgArr() != null) && (getPageDynamicListByCondition.get(1).getImgArr().size() == 2)) {
                            playPosition = 1;
                            getPageDynamicListByCondition.get(1).setPlay(true);
                        }
                    }

                    // The adapter gets the list after the play flag is set, so the chosen video is
                    // drawn as playing.
                    topicAdapter.replaceData(getPageDynamicListByCondition);
                } else {
                    replaceData(false);
                }
            }

            @Override
            public void onFailure(Call<GetPageDynamicListByCondition> call, Throwable t) {
                AviVisibility(false);
                if (recyclerView == null) return;
                replaceData(false);
            }
        });
    }

    private void setRefresh() {
        // Pull-to-refresh starts over with an empty list at page 1, which the response then fills.
        smartrefreshlayout.setOnRefreshListener(refreshlayout -> {
            sum = 1;
            getPageDynamicListByCondition = new ArrayList<>();
            GetPageDynamicListByCondition(refreshlayout);
        });

        // Load-more asks for the next page, e.g. after pages 1 and 2 sum becomes 3; the response
        // appends to the current list.
        smartrefreshlayout.setOnLoadmoreListener(refreshlayout -> {
            sum = sum + 1;
            GetPageDynamicListByCondition(refreshlayout);
        });
    }

    //查询话题下动态列表
    private void GetPageDynamicListByCondition(RefreshLayout refreshlayout) {
        // Used for pull and load-more. pageNo comes from sum, and no loading dialog is opened
        // here, although each callback still closes it.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("pageNo", sum + "");
        map.put("pageSize", "10");
        map.put("userId", AppConstants.userId);
        map.put("labelId",labelId);
        map.put("type","topic");
        map.put("sortType","all");

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        ApiClient.getClient().create(ApiService.class).GetPageDynamicListByCondition(body, AppConstants.token, AppConstants.userId).enqueue(new Callback<GetPageDynamicListByCondition>() {
            @Override
            public void onResponse(Call<GetPageDynamicListByCondition> call, Response<GetPageDynamicListByCondition> response) {
                AviVisibility(false);
                if (recyclerView == null) return;
                // Both finish calls run because one callback serves refresh and load-more; the 500
                // ms delay keeps the indicator on screen briefly.
                if (refreshlayout != null){
                    refreshlayout.finishLoadmore(500);
                    refreshlayout.finishRefresh(500);
                }

                GetPageDynamicListByCondition data = response.body();

                if ((data != null) && (data.getCode() != null) && (data.getCode().equals("2002"))) {
                    try {
                        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (homeActivity != null){
                            homeActivity.appSignOut();
                        }
                    } catch (Exception ignored) {
                    }
                    return;
                }

                // Rows are appended, never replaced, so a refresh depends on its listener having
                // already emptied the list. Null data or rows leave the list as it was.
                if ((data != null) && data.isTrue() && (data.data != null) && (data.data.rows != null)) {
                    getPageDynamicListByCondition.addAll(data.data.rows);
                }

                if ((getPageDynamicListByCondition != null) && (getPageDynamicListByCondition.size() > 0)) {
                    replaceData(true);
                    // Autoplay is chosen only for page 1; later pages keep whatever row is already
                    // set.
                    if (sum == 1) {
                        //去查找第一条数据是否是视频，如果是视频就去播放
                        if ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))) ||
                                (AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))) {
                            if ((getPageDynamicListByCondition.get(0).getImgArr() != null) && (getPageDynamicListByCondition.get(0).getImgArr().size() == 2)) {
                                playPosition = 0;
                                getPageDynamicListByCondition.get(0).setPlay(true);
                            } else if ((getPageDynamicListByCondition.size() >= 2) && (getPageDynamicListByCondition.get(1).getImgArr() != null) && (getPageDynamicListByCondition.get(1).getImgArr().size() == 2)) {
                                playPosition = 1;
                                getPageDynamicListByCondition.get(1).setPlay(true);
                            }
                        }
                    }

                    topicAdapter.replaceData(getPageDynamicListByCondition);
                } else {
                    replaceData(false);
                }
            }

            @Override
            public void onFailure(Call<GetPageDynamicListByCondition> call, Throwable t) {
                AviVisibility(false);
                if (recyclerView == null) return;
                // A failed load-more gives its page back, and rows already held stay on screen.
                if (sum > 1) {
                    sum--;
                }
                // Only an empty list switches to the no-data view and hands the adapter null.
                if ((getPageDynamicListByCondition == null) || (getPageDynamicListByCondition.size() == 0)) {
                    replaceData(false);
                    topicAdapter.replaceData(null);
                }
                if (refreshlayout != null){
                    refreshlayout.finishLoadmore(500);
                    refreshlayout.finishRefresh(500);
                }
            }
        });
    }

    private void replaceData(boolean isShow){
        // Only toggles visibility between the list and the no-data view; the adapter's rows are
        // set separately by topicAdapter.replaceData.
        if (isShow){
            lin_information.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            lin_information.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    //点击跳转帖子详情
    private void itemClick(int position){
        // Positions past the end are ignored, e.g. a click on index 9 after a deletion left 9
        // rows. A blank post id opens nothing.
        if (position >= getPageDynamicListByCondition.size()){
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getId())){
            return;
        }

        Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
        intent.putExtra("id",getPageDynamicListByCondition.get(position).getId());
        startActivity(intent);
    }

    //点击关注
    private void FocusClick(int position){
        // The same end-of-list and blank-id checks guard every click handler below.
        if (position >= getPageDynamicListByCondition.size()){
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getUserId())){
            return;
        }
        AviVisibility(true);

        TreeMap<String, String> map = new TreeMap<>();
        // likeId is the author's user id, and the reply's isData() picks which branch below runs.
        map.put("likeId", getPageDynamicListByCondition.get(position).getUserId());
        map.put("userId", AppConstants.userId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        ApiClient.getClient().create(ApiService.class).likeUser(body, AppConstants.token, AppConstants.userId).enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                AviVisibility(false);

                Data data = response.body();

                if ((data != null) && (data.getCode() != null) && (data.getCode().equals("2002"))) {
                    try {
                        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (homeActivity != null){
                            homeActivity.appSignOut();
                        }
                    } catch (Exception ignored) {
                    }
                    return;
                }

                if ((data != null) && data.isTrue()) {
                    // A true isData() marks every row by this author as followed and calls
                    // postman.focus with that user id; false marks them all unfollowed and calls
                    // cancel_focus.
                    if (data.isData()) {
                        for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                            if (getPageDynamicListByCondition.get(i).getUserId().equals(getPageDynamicListByCondition.get(position).getUserId())) {
                                getPageDynamicListByCondition.get(i).setIsLikeUser("1");
                            }
                        }
                        postman.focus(getPageDynamicListByCondition.get(position).getUserId());
                    } else {
                        for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                            if (getPageDynamicListByCondition.get(i).getUserId().equals(getPageDynamicListByCondition.get(position).getUserId())) {
                                getPageDynamicListByCondition.get(i).setIsLikeUser("0");
                            }
                        }
                        postman.cancel_focus(getPageDynamicListByCondition.get(position).getUserId());
                    }
                    topicAdapter.replaceData(getPageDynamicListByCondition);
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                // A failed request shows a timeout toast and leaves the rows unchanged.
                PublicMethods.showToast(getActivity(),"数据超时");
                AviVisibility(false);
            }
        });
    }

    //点击点赞
    private void GiveLikeClick(int position){
        if (position >= getPageDynamicListByCondition.size()){
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getId())){
            return;
        }
        AviVisibility(true);

        TreeMap<String, String> map = new TreeMap<>();
        // requestToken and the app version go out with the post id. A reply that carries a new
        // requestToken has it stored before the result is checked, so the next like sends it.
        map.put("dynamicId", getPageDynamicListByCondition.get(position).getId());
        map.put("userId", AppConstants.userId);
        map.put("requestToken", AppConstants.requestToken);
        map.put("version", AppConstants.versionName);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        ApiClient.getClient().create(ApiService.class).LikeDynamic(body, AppConstants.token, AppConstants.userId).enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                AviVisibility(false);

                Data data = response.body();

                if ((data != null) && (data.getCode() != null) && (data.getCode().equals("2002"))) {
                    try {
                        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (homeActivity != null){
                            homeActivity.appSignOut();
                        }
                    } catch (Exception ignored) {
                    }
                    return;
                }

                if (data != null && data.getRequestToken() != null){
                    AppConstants.requestToken = data.getRequestToken();
                }

                if ((data != null) && data.isTrue()) {
                    // likes and hits are held as strings and parsed here. A like adds 1 to likes
                    // and an unlike takes 1 away, while hits grows by 1 either way, e.g. likes "7"
                    // and hits "20" become "8" and "21" on a like, or "6" and "21" on an unlike.
                    int likes = Integer.parseInt(getPageDynamicListByCondition.get(position).getLikes());
                    int hits = Integer.parseInt(getPageDynamicListByCondition.get(position).getHits());

                    if (data.isData()) {
                        getPageDynamicListByCondition.get(position).setIsLikeDynamic("1");
                        getPageDynamicListByCondition.get(position).setLikes((likes + 1) + "");
                        getPageDynamicListByCondition.get(position).setHits((hits + 1) + "");
                    } else {
                        getPageDynamicListByCondition.get(position).setIsLikeDynamic("0");
                        getPageDynamicListByCondition.get(position).setLikes((likes - 1) + "");
                        getPageDynamicListByCondition.get(position).setHits((hits + 1) + "");
                    }
                    topicAdapter.replaceData(getPageDynamicListByCondition);
                } else if ((data != null) && !data.isTrue()){
                    PublicMethods.showToast(getActivity(),data.getMsg());
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                PublicMethods.showToast(getActivity(),"数据超时");
                AviVisibility(false);
            }
        });
    }

    //点击用户
    private void PersonalPublishingClick(int position){
        if (position >= getPageDynamicListByCondition.size()){
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getUserId())){
            return;
        }
        // Opens the author's user centre under the extra key "UserId".
        Intent intent = new Intent(getActivity(), UserCenterActivity.class);
        intent.putExtra("UserId",getPageDynamicListByCondition.get(position).getUserId());
        startActivity(intent);
    }

    //点击话题
    private void TopicClick(int position){
        if (position >= getPageDynamicListByCondition.size()){
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getLabelId())){
            return;
        }

        // Opens the topic of the tapped row, which can be the topic already on screen.
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        intent.putExtra("LabelId",getPageDynamicListByCondition.get(position).getLabelId());
        startActivity(intent);
    }

    //点击地址信息
    private void LocationInformation(int position){
        if (position >= getPageDynamicListByCondition.size()){
            return;
        }
        // Only rows with a non-blank dynamicAdd open the location screen; latitude, longitude and
        // addDetails are passed along as they are.
        if (PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getDynamicAdd())){
            Intent intent = new Intent(getActivity(), LocationInformationActivity.class);
            intent.putExtra("latitude",getPageDynamicListByCondition.get(position).getLatitude());
            intent.putExtra("longitude",getPageDynamicListByCondition.get(position).getLongitude());
            intent.putExtra("dynamicAdd",getPageDynamicListByCondition.get(position).getDynamicAdd());
            intent.putExtra("addDetails",getPageDynamicListByCondition.get(position).getAddDetails());
            startActivity(intent);
        }
    }

    /**
     * Public wrapper around the base class's loading dialog: requests open it with true, and each
     * callback closes it with false.
     */
    public void AviVisibility(boolean isShow) {
        if (isShow){
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }
}
