/*
 * Loads pages of dynamic entries for AppConstants.userId through a signed JSON request and shows
 * them in a pull-to-refresh RecyclerView, keeping one remembered play row in playPosition.
 * lazyLoad builds the adapter, wires refresh and load-more, starts the first load and installs a
 * scroll listener. onScrolled records the visible range, and the idle branch of
 * onScrollStateChanged uses it to move the play flag. Every path shares one row list, the page
 * counter sum and playPosition, and each change to play flags reaches the screen through
 * focusAdapter.replaceData. Lifecycle callbacks and Postman events pause, resume or reset that
 * state, and row taps open detail, user, topic, location or video screens.
 */
package com.example.villageline.Activity.WithPat.Fragment.Focus;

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
import com.example.villageline.Base.BaseFragment;
import com.example.villageline.Module.Data.Data;
import com.example.villageline.Module.Data.GetPageDynamicListByCondition;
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

public class FocusFragment extends BaseFragment {

    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    @BindView(R.id.smartrefreshlayout)
    SmartRefreshLayout smartrefreshlayout;
    @BindView(R.id.lin_information)
    LinearLayout lin_information;
    @BindView(R.id.lin_abnormal)
    LinearLayout lin_abnormal;
    @BindView(R.id.tv_network_anomalies)
    TextView tv_network_anomalies;
    @BindView(R.id.tv_abnormal_state)
    TextView tv_abnormal_state;
    @BindView(R.id.img_abnormal_status_picture)
    ImageView img_abnormal_status_picture;
    @BindView(R.id.tv_reload)
    TextView tv_reload;

    private FocusAdapter focusAdapter;
    /**
     * Page number for the paged loader. Pull-to-refresh sets it to 1 and load-more increments it
     * before the request, so after two load-mores pageNo is sent as "3".
     */
    private int sum = 1;

    //当前正在播放视频的位置
    private int playPosition = -1;

    //第一个可见
    private int findFirstCompletelyVisibleItemPosition;
    //最后一个可见
    private int findLastCompletelyVisibleItemPosition;

    //第一个可见（被遮挡也算）
    private int findFirstVisibleItemPosition;
    //最后一个可见（被遮挡也算）
    private int findLastVisibleItemPosition;

    /**
     * Rows handed to the adapter and indexed by every click handler, by playPosition and by the
     * scroll listener. Page-1 reloads replace the reference with a new list rather than clearing
     * it, and later pages append to it.
     */
    private List<GetPageDynamicListByCondition.Data.Rows> getPageDynamicListByCondition = new ArrayList<>();

    @Override
    public int setContentView() {
        return R.layout.fragment_focus;
    }

    /**
     * Builds a new adapter on every call, then resets paging and playback state and requests page
     * 1. The scroll listener added at the end reads the visible range that its own onScrolled
     * stores in the four position fields.
     */
    @Override
    protected void lazyLoad() {

        // Registering here, on the first visit only, lets focus and refresh events reload this list.
        if (focusAdapter == null) Postman.getInstance().add(new Focus());

        // Anonymous FocusAdapter subclass. Every row callback first drops rapid repeat taps
        // through isFastDoubleClick, then shows the Please_check toast and stops when there is no
        // connection. Only then does it hand the position, or the video paths, to the matching
        // private handler below.
        focusAdapter = new FocusAdapter(getActivity(), null) {
            @Override
            public void OnClick_video(String videoPaths, String videoImage) {
                if (PublicMethods.isFastDoubleClick()) {
                    return;
                }
                if (!NetWorkUtils.hasInternet(getActivity())) {
                    PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
                    return;
                }
                // This handler receives paths rather than a row index, so it needs no bounds check
                // against the list.
                VideoClick(videoPaths, videoImage);
            }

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

        // A LinearLayoutManager is required, because onScrolled casts the layout manager to that
        // type to read visible positions.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(focusAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // The listeners are attached before the first load, so a pull during the initial request
        // already goes through the paged loader.
        setRefresh();

        // Reset before the first request because the no-argument loader appends to whatever list
        // it finds. A playPosition of -1 means no row is flagged to play.
        sum = 1;
        getPageDynamicListByCondition = new ArrayList<>();
        playPosition = -1;
        GetLikeUserPageDynamicListByUserId();

        //滑动停止后播放可见区域内的第一个视频，并暂停上一个
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Play flags are only moved once scrolling stops, not on every onScrolled frame
                // during a drag or fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The network setting must allow auto-play. networkType 1 needs Wi-Fi on,
                    // networkType 0 accepts any connection, and any other value skips this block.
                    // The list must also be non-empty, and playPosition must be below its size.
                    if (((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity())))
                            || (AppConstants.networkType == 0 &&
                            NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity()))))
                            && getPageDynamicListByCondition != null &&
                            getPageDynamicListByCondition.size() > 0 &&
                            getPageDynamicListByCondition.size() > playPosition) {
                        //可见区域内第一个视频的位置，没有则为-1
                        int indexVisibleFirst = -1;
                        // A completely visible position below 0 means no row is fully on screen,
                        // so partly visible rows are searched instead. A row qualifies when its
                        // image array is non-null with exactly two elements and its dynamicType is
                        // not "0"; the first such row in the range wins.
                        if (findFirstCompletelyVisibleItemPosition < 0) {
                            //没有完全可见的条目时，在部分可见的条目中查找
                            for (int i = findFirstVisibleItemPosition; i <= findLastVisibleItemPosition; i++) {
                                if (getPageDynamicListByCondition.get(i).getImgArr() != null &&
                                        !getPageDynamicListByCondition.get(i).getDynamicType().equals("0") &&
                                        getPageDynamicListByCondition.get(i).getImgArr().size() == 2) {
                                    indexVisibleFirst = i;
                                    break;
                                }
                            }
                        } else {
                            // Example: with rows 3 to 5 fully visible and row 4 the first
                            // qualifying one, indexVisibleFirst becomes 4. Rows outside the range
                            // are never picked.
                            for (int i = findFirstCompletelyVisibleItemPosition; i <= findLastCompletelyVisibleItemPosition; i++) {
                                if (getPageDynamicListByCondition.get(i).getImgArr() != null &&
                                        !getPageDynamicListByCondition.get(i).getDynamicType().equals("0") &&
                                        getPageDynamicListByCondition.get(i).getImgArr().size() == 2) {
                                    indexVisibleFirst = i;
                                    break;
                                }
                            }
                        }

                        // No qualifying row is in view. The playing row, if any, is unflagged and
                        // playPosition returns to -1, so a later stop can start a fresh row.
                        if (indexVisibleFirst == -1) {
                            //表示不可见
                            if (playPosition >= 0) {
                                getPageDynamicListByCondition.get(playPosition).setPlay(false);
                                playPosition = -1;
                                focusAdapter.replaceData(getPageDynamicListByCondition);
                            }
                        }
                        // Rows are only switched when the candidate differs from the current one,
                        // so stopping on the same row causes no adapter refresh. Example:
                        // playPosition 1 and indexVisibleFirst 4 give row 1 false, row 4 true and
                        // playPosition 4.
                        if (indexVisibleFirst != -1 && indexVisibleFirst != playPosition) {
                            if (playPosition >= 0) {
                                //先暂停上一个
                                getPageDynamicListByCondition.get(playPosition).setPlay(false);
                            }
                            //再播放这一个
                            getPageDynamicListByCondition.get(indexVisibleFirst).setPlay(true);
                            playPosition = indexVisibleFirst;
                            focusAdapter.replaceData(getPageDynamicListByCondition);
                        }
                    }

                    // This check runs whatever the network setting. Losing the connection stops
                    // the current row and clears playPosition, so onResume and setUserVisibleHint
                    // have no row to restart.
                    if (!NetWorkUtils.hasInternet(getActivity()) && playPosition >= 0 &&
                            getPageDynamicListByCondition != null &&
                            getPageDynamicListByCondition.size() > playPosition) {
                        getPageDynamicListByCondition.get(playPosition).setPlay(false);
                        playPosition = -1;
                        focusAdapter.replaceData(getPageDynamicListByCondition);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The four positions written here are the only source of the visible range that
                // the idle branch of onScrollStateChanged reads.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //可见第一个
                findFirstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                //可见最后一个
                findLastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                //可见第一个（被遮挡也算）
                findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                //可见最后一个（被遮挡也算）
                findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * The adapter, views and list are checked for null because this may run before lazyLoad has
     * set them up. Without a connection the row is unflagged and playPosition cleared. Otherwise
     * the remembered row is flagged to play when the page becomes visible and unflagged when it is
     * hidden, with playPosition kept.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!NetWorkUtils.hasInternet(getActivity()) && playPosition >= 0 &&
                getPageDynamicListByCondition != null &&
                getPageDynamicListByCondition.size() > playPosition
                && focusAdapter != null) {
            getPageDynamicListByCondition.get(playPosition).setPlay(false);
            playPosition = -1;
            focusAdapter.replaceData(getPageDynamicListByCondition);
        }

        if (recyclerView != null && focusAdapter != null &&
                getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0 &&
                playPosition >= 0 &&
                ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))) ||
                        (AppConstants.networkType == 0 &&
                                NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity()))))) {
            // getUserVisibleHint returns the value just passed to super, so the row follows
            // isVisibleToUser.
            if (getUserVisibleHint()) {
                //用户可见
                getPageDynamicListByCondition.get(playPosition).setPlay(true);
            } else {
                getPageDynamicListByCondition.get(playPosition).setPlay(false);
            }
            focusAdapter.replaceData(getPageDynamicListByCondition);
        }
    }

    /**
     * Pauses the remembered row but keeps playPosition, so onResume can flag the same row again
     * when the network setting still allows it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (recyclerView != null && focusAdapter != null &&
                getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0 &&
                playPosition >= 0 &&
                ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))) ||
                        (AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))
                )) {
            getPageDynamicListByCondition.get(playPosition).setPlay(false);
            focusAdapter.replaceData(getPageDynamicListByCondition);
        }
    }

    /**
     * Mirrors setUserVisibleHint. Without a connection the row is unflagged and playPosition
     * cleared; otherwise the row kept by onStop is flagged to play again. Both updates run before
     * super.onResume().
     */
    @Override
    public void onResume() {
        if (!NetWorkUtils.hasInternet(getActivity()) && playPosition >= 0 &&
                getPageDynamicListByCondition != null &&
                getPageDynamicListByCondition.size() > playPosition
                && focusAdapter != null) {
            getPageDynamicListByCondition.get(playPosition).setPlay(false);
            playPosition = -1;
            focusAdapter.replaceData(getPageDynamicListByCondition);
        }

        if (recyclerView != null && focusAdapter != null &&
                getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0 &&
                playPosition >= 0 &&
                ((AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))) ||
                        (AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))
                )) {
            getPageDynamicListByCondition.get(playPosition).setPlay(true);
            focusAdapter.replaceData(getPageDynamicListByCondition);
        }
        super.onResume();
    }

    @Override
    protected void stopLoad() {

    }

    /**
     * Passes the tapped video's path and cover image to PlayVideoActivity under the keys
     * videoPaths and videoImage. Nothing is read from the row list.
     */
    private void VideoClick(String videoPaths, String videoImage) {
        Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
        intent.putExtra("videoPaths", videoPaths);
        intent.putExtra("videoImage", videoImage);
        startActivity(intent);
    }

    /**
     * Always requests page 1 and appends to the current list without clearing it. Callers
     * therefore reset getPageDynamicListByCondition and playPosition first, as lazyLoad, Onclick
     * and Focus do.
     */
    private void GetLikeUserPageDynamicListByUserId() {
        // Shows the loading dialog; both callbacks dismiss it before doing anything else.
        AviVisibility(true);
        // TreeMap keeps its keys sorted, so SignUtil.getSign receives pageNo, pageSize and userId
        // in that order, together with the current time in milliseconds as a string. Gson
        // serializes the signed result as the JSON body.
        TreeMap<String, String> parames = new TreeMap<>();
        parames.put("pageNo", "1");
        parames.put("pageSize", "10");
        parames.put("userId", AppConstants.userId);
        String json = new Gson().toJson(SignUtil.getSign(parames, System.currentTimeMillis() + ""));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The token and userId also travel as separate call arguments. enqueue runs the request
        // asynchronously, and Retrofit on Android delivers onResponse or onFailure on the main
        // thread, so the callbacks touch views directly.
        ApiClient.getClient().create(ApiService.class)
                .GetLikeUserPageDynamicListByUserId(body, AppConstants.token, AppConstants.userId)
                .enqueue(new Callback<GetPageDynamicListByCondition>() {
                    @Override
                    public void onResponse(Call<GetPageDynamicListByCondition> call, Response<GetPageDynamicListByCondition> response) {
                        AviVisibility(false);

                        GetPageDynamicListByCondition bean = response.body();

                        // Code "2002" ends the session through HomeActivity.appSignOut when the
                        // current task activity is a HomeActivity. A failed cast is swallowed, and
                        // the method returns without touching the list or the views.
                        if (bean != null && bean.getCode() != null && bean.getCode().equals("2002")) {
                            try {
                                HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                                if (homeActivity != null) {
                                    homeActivity.appSignOut();
                                }
                            } catch (Exception ignored) {
                            }
                            return;
                        }

                        // Rows are appended only when the body is present, isTrue holds and rows
                        // is non-null. Otherwise the list keeps what it held, which after a
                        // caller's reset is empty.
                        if (bean != null && bean.isTrue() && bean.data.rows != null) {
                            getPageDynamicListByCondition.addAll(bean.data.rows);
                        }
                        // replaceData(true) only toggles the empty panel and the list view. The
                        // rows reach the adapter through focusAdapter.replaceData after a play row
                        // has been picked.
                        if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
                            replaceData(true);

                            if (AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))
                                    || AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity()))) {
                                // Initial play row: row 0 if its image array has exactly two
                                // elements, else row 1 under the same test when at least two rows
                                // exist, else none. Example: rows [no images, two images, ...]
                                // give playPosition 1. Unlike the scroll listener, this test does
                                // not check dynamicType.
                                if (getPageDynamicListByCondition.get(0).getImgArr() != null && getPageDynamicListByCondition.get(0).getImgArr().size() == 2) {
                                    playPosition = 0;
                                    getPageDynamicListByCondition.get(0).setPlay(true);
                                } else if (getPageDynamicListByCondition.size() >= 2 &&
                                        getPageDynamicListByCondition.get(1).getImgArr() != null &&
                                        getPageDynamicListByCondition.get(1).getImgArr().size() == 2) {
                                    playPosition = 1;
                                    getPageDynamicListByCondition.get(1).setPlay(true);
                                }
                            }

                            focusAdapter.replaceData(getPageDynamicListByCondition);
                        } else {
                            replaceData(false);
                        }

                        // The error panel is hidden after every response, including an empty or
                        // unsuccessful one.
                        Abnormal(true, true, true);
                    }

                    @Override
                    public void onFailure(Call<GetPageDynamicListByCondition> call, Throwable t) {
                        AviVisibility(false);
                        // Only the views are toggled to the empty panel. The adapter is not given
                        // new rows here.
                        replaceData(false);

                        // The value from PublicMethods.getErrorMsg chooses which full-panel
                        // picture Abnormal shows. refresh=false keeps the reload button visible.
                        Abnormal(false, PublicMethods.getErrorMsg(t), false);
                    }
                });
    }

    /**
     * Pull-to-refresh resets sum to 1 and load-more increments it before calling the paged loader.
     * The loader reads sum both for pageNo and to choose between replacing and appending. Example:
     * a refresh followed by two load-mores requests pages 1, 2 and 3.
     */
    private void setRefresh() {
        smartrefreshlayout.setOnRefreshListener(refreshlayout -> {
            sum = 1;
            GetLikeUserPageDynamicListByUserId(refreshlayout);
        });
        smartrefreshlayout.setOnLoadmoreListener(refreshlayout -> {
            sum++;
            GetLikeUserPageDynamicListByUserId(refreshlayout);
        });
    }


    /**
     * Paged loader for the SmartRefreshLayout gestures. It does not open the loading dialog
     * itself, and both callbacks close the refresh and load-more indicators with a 500 ms delay.
     */
    private void GetLikeUserPageDynamicListByUserId(RefreshLayout refreshlayout) {
        TreeMap<String, String> parames = new TreeMap<>();
        // sum is read here when the request is built. The callback reads the field again when the
        // reply arrives, so it sees whatever value sum holds at that moment.
        parames.put("pageNo", "" + sum);
        parames.put("pageSize", "10");
        parames.put("userId", AppConstants.userId);
        String json = new Gson().toJson(SignUtil.getSign(parames, System.currentTimeMillis() + ""));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiClient.getClient().create(ApiService.class)
                .GetLikeUserPageDynamicListByUserId(body, AppConstants.token, AppConstants.userId)
                .enqueue(new Callback<GetPageDynamicListByCondition>() {
                    @Override
                    public void onResponse(Call<GetPageDynamicListByCondition> call, Response<GetPageDynamicListByCondition> response) {
                        AviVisibility(false);

                        // Both finish calls run, so the indicator of whichever gesture started the
                        // request is closed. A null layout is skipped.
                        if (refreshlayout != null) {
                            refreshlayout.finishLoadmore(500);
                            refreshlayout.finishRefresh(500);
                        }
                        GetPageDynamicListByCondition bean = response.body();

                        if (bean != null && bean.getCode() != null && bean.getCode().equals("2002")) {
                            try {
                                HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                                if (homeActivity != null) {
                                    homeActivity.appSignOut();
                                }
                            } catch (Exception ignored) {
                            }
                            return;
                        }

                        // Page 1 starts a fresh list rather than clearing the old one, and drops
                        // the play index into the old one; later pages append. The reset comes
                        // after the "2002" check, so a sign-out leaves the old rows in place.
                        if (sum == 1) {
                            getPageDynamicListByCondition = new ArrayList<>();
                            playPosition = -1;
                        }

                        if (bean != null && bean.isTrue() && bean.data.rows != null) {
                            getPageDynamicListByCondition.addAll(bean.data.rows);
                        }
                        if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
                            replaceData(true);

                            // Auto-play is only chosen for page 1. Appended pages leave
                            // playPosition as the scroll listener last set it.
                            if (sum == 1 && (AppConstants.networkType == 1 && NetWorkUtils.isWifiOpen(Objects.requireNonNull(getActivity()))
                                    || AppConstants.networkType == 0 && NetWorkUtils.hasInternet(Objects.requireNonNull(getActivity())))) {
                                if (getPageDynamicListByCondition.get(0).getImgArr() != null && getPageDynamicListByCondition.get(0).getImgArr().size() == 2) {
                                    playPosition = 0;
                                    getPageDynamicListByCondition.get(0).setPlay(true);
                                } else if (getPageDynamicListByCondition.size() >= 2 &&
                                        getPageDynamicListByCondition.get(1).getImgArr() != null &&
                                        getPageDynamicListByCondition.get(1).getImgArr().size() == 2) {
                                    playPosition = 1;
                                    getPageDynamicListByCondition.get(1).setPlay(true);
                                }
                            }

                            focusAdapter.replaceData(getPageDynamicListByCondition);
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

                        // With rows already shown, only the transient strip appears and the list
                        // stays as it is. With no rows, the adapter is emptied through
                        // replaceData(null) and the full error panel with its reload button is
                        // shown.
                        if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
                            Abnormal(false, PublicMethods.getErrorMsg(t), true);
                        } else {
                            replaceData(false);
                            focusAdapter.replaceData(null);
                            Abnormal(false, PublicMethods.getErrorMsg(t), false);
                        }
                    }
                });
    }

    /**
     * Only swaps visibility between the empty-state panel lin_information and the list. The
     * adapter's own replaceData is the separate call that receives the rows.
     */
    private void replaceData(boolean is) {
        if (is) {
            lin_information.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            lin_information.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Positions at or beyond the current list size are ignored, as are rows whose id is blank.
     * Otherwise ArticleDetailsActivity gets the row id under the key id.
     */
    private void itemClick(int position) {
        if (position >= getPageDynamicListByCondition.size()){
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getId())){
            return;
        }
        Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
        intent.putExtra("id", getPageDynamicListByCondition.get(position).getId());
        startActivity(intent);
    }

    /**
     * Sends a like toggle for the row's id together with the user id, the current requestToken and
     * versionName, signed the same way as the list request. Out-of-range positions and blank ids
     * stop before the loading dialog opens.
     */
    private void GiveLikeClick(int position) {
        if (position >= getPageDynamicListByCondition.size()){
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getId())){
            return;
        }
        AviVisibility(true);
        TreeMap<String, String> parames = new TreeMap<>();
        parames.put("dynamicId", getPageDynamicListByCondition.get(position).getId());
        parames.put("userId", AppConstants.userId);
        parames.put("requestToken", AppConstants.requestToken);
        parames.put("version", AppConstants.versionName);
        String json = new Gson().toJson(SignUtil.getSign(parames, System.currentTimeMillis() + ""));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        ApiClient.getClient().create(ApiService.class)
                .LikeDynamic(body, AppConstants.token, AppConstants.userId)
                .enqueue(new Callback<Data>() {
                    @Override
                    public void onResponse(Call<Data> call, Response<Data> response) {
                        AviVisibility(false);
                        Data bean = response.body();

                        if (bean != null && bean.getCode() != null && bean.getCode().equals("2002")) {
                            try {
                                HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                                if (homeActivity != null) {
                                    homeActivity.appSignOut();
                                }
                            } catch (Exception ignored) {
                            }
                            return;
                        }

                        // The new token is stored before the success check, so a rejected reply
                        // that carries one still replaces AppConstants.requestToken for the next
                        // call.
                        if (bean != null && bean.getRequestToken() != null) {
                            AppConstants.requestToken = bean.getRequestToken();
                        }
                        if (bean != null && bean.isTrue()) {
                            // likes and hits are kept as strings and parsed here. isData true sets
                            // isLikeDynamic to "1", false sets it to "0". Example: likes "5" and
                            // hits "12" become "6" and "13" in the first case, or "4" and "13" in
                            // the second; hits grows by one either way.
                            int likesGive = Integer.parseInt(getPageDynamicListByCondition.get(position).getLikes());
                            int likesClick = Integer.parseInt(getPageDynamicListByCondition.get(position).getHits());
                            if (bean.isData()) {
                                getPageDynamicListByCondition.get(position).setIsLikeDynamic("1");
                                getPageDynamicListByCondition.get(position).setLikes((likesGive + 1) + "");
                                getPageDynamicListByCondition.get(position).setHits((likesClick + 1) + "");
                            } else {
                                getPageDynamicListByCondition.get(position).setIsLikeDynamic("0");
                                getPageDynamicListByCondition.get(position).setLikes((likesGive - 1) + "");
                                getPageDynamicListByCondition.get(position).setHits((likesClick + 1) + "");
                            }
                            focusAdapter.replaceData(getPageDynamicListByCondition);
                        } else if (bean != null && !bean.isTrue()) {
                            // A rejected reply shows the server message. A network failure only
                            // dismisses the dialog and leaves the row unchanged.
                            PublicMethods.showToast(getActivity(), bean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<Data> call, Throwable t) {
                        AviVisibility(false);
                    }
                });
    }

    /**
     * Opens UserCenterActivity with the row's userId under the key UserId. Out-of-range positions
     * and blank user ids are skipped.
     */
    private void PersonalPublishingClick(int position) {
        if (position >= getPageDynamicListByCondition.size()){
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getUserId())){
            return;
        }
        Intent intent = new Intent(getActivity(), UserCenterActivity.class);
        intent.putExtra("UserId",getPageDynamicListByCondition.get(position).getUserId());
        startActivity(intent);
    }

    /**
     * Uses the same guard pattern, keyed on the row's labelId, which TopicActivity receives as
     * LabelId.
     */
    private void TopicClick(int position) {
        if (position >= getPageDynamicListByCondition.size()){
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getLabelId())){
            return;
        }
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        intent.putExtra("LabelId", getPageDynamicListByCondition.get(position).getLabelId());
        startActivity(intent);
    }

    /**
     * Only dynamicAdd must be non-blank. latitude, longitude and addDetails are passed to
     * LocationInformationActivity as they are, blank or not.
     */
    private void LocationInformation(int position) {
        if (position >= getPageDynamicListByCondition.size()){
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getDynamicAdd())) {
            return;
        }
        Intent intent = new Intent(getActivity(), LocationInformationActivity.class);
        intent.putExtra("latitude", getPageDynamicListByCondition.get(position).getLatitude());
        intent.putExtra("longitude", getPageDynamicListByCondition.get(position).getLongitude());
        intent.putExtra("dynamicAdd", getPageDynamicListByCondition.get(position).getDynamicAdd());
        intent.putExtra("addDetails", getPageDynamicListByCondition.get(position).getAddDetails());
        startActivity(intent);
    }

    //控制Loading显示和隐藏
    public void AviVisibility(boolean isShow) {
        if (isShow) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }

    /**
     * Sets lin_abnormal to one of three states. normal hides it. refresh=true shows only
     * tv_network_anomalies and hides the panel again after 3000 ms. Otherwise a full panel is
     * shown, and available selects its picture and text.
     */
    private void Abnormal(boolean normal, boolean available, boolean refresh) {
        if (normal) {
            lin_abnormal.setVisibility(View.GONE);
        } else {
            lin_abnormal.setVisibility(View.VISIBLE);
            // The opaque background is set first and replaced with fully transparent ARGB in the
            // refresh branch, so the short-lived strip does not cover the list.
            lin_abnormal.setBackgroundColor(Color.parseColor("#F5F5F5"));
            tv_network_anomalies.setVisibility(View.VISIBLE);
            img_abnormal_status_picture.setVisibility(View.VISIBLE);
            tv_abnormal_state.setVisibility(View.VISIBLE);
            tv_reload.setVisibility(View.VISIBLE);

            if (refresh) {
                lin_abnormal.setBackgroundColor(Color.parseColor("#00000000"));
                img_abnormal_status_picture.setVisibility(View.GONE);
                tv_abnormal_state.setVisibility(View.GONE);
                tv_reload.setVisibility(View.GONE);
                // new Handler() binds to the calling thread's looper, which is the main thread for
                // these callbacks. lin_abnormal is checked for null when the delayed task runs.
                new Handler().postDelayed(() -> {
                    if (lin_abnormal != null) {
                        if (lin_abnormal.getVisibility() == View.VISIBLE) {
                            lin_abnormal.setVisibility(View.GONE);
                        }
                    }
                }, 3000);
            } else {
                if (available) {
                    //断网
                    img_abnormal_status_picture.setBackgroundResource(R.drawable.network_anomalies);
                    tv_abnormal_state.setText("断网了～点击屏幕重新加载!");
                } else {
                    //服务器异常
                    tv_network_anomalies.setVisibility(View.GONE);
                    img_abnormal_status_picture.setBackgroundResource(R.drawable.server_exception);
                    tv_abnormal_state.setText("加载失败了～请稍后再试!");
                }
            }
        }
    }

    //布局中的控件点击事件调用
    @OnClick({R.id.tv_reload})
    public void Onclick(View view) {
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }

        if (!NetWorkUtils.hasInternet(getActivity())) {
            PublicMethods.showToast(getActivity(), getResources().getString(R.string.Please_check));
            return;
        }

        switch (view.getId()) {
            case R.id.tv_reload:
                getPageDynamicListByCondition = new ArrayList<>();
                playPosition = -1;
                GetLikeUserPageDynamicListByUserId();
                break;
        }
    }

    /**
     * Registered with Postman in lazyLoad. focus and cancel_focus reset paging, playback and the
     * list, scroll to the top and reload page 1, while the list view is bound. refresh does the
     * same, but only once the adapter and list view exist.
     */
    public class Focus implements Observer {
        @Override
        public void focus(String userId) {
            // The list and playPosition are reset before the no-argument loader runs, because that
            // loader appends to the current list. sum is reset so that the next load-more asks for
            // page 2.
            if (recyclerView == null) return;
            sum = 1;
            playPosition = -1;
            getPageDynamicListByCondition = new ArrayList<>();
            // The list scrolls back to the top so the reloaded page 1 starts in view.
            recyclerView.smoothScrollToPosition(0);
            GetLikeUserPageDynamicListByUserId();
            PublicMethods.e("关注");
        }

        @Override
        public void cancel_focus(String userId) {
            if (recyclerView == null) return;
            sum = 1;
            playPosition = -1;
            getPageDynamicListByCondition = new ArrayList<>();
            recyclerView.smoothScrollToPosition(0);
            GetLikeUserPageDynamicListByUserId();
            PublicMethods.e("取消关注");
            if (focusAdapter != null && getPageDynamicListByCondition != null) {
                getPageDynamicListByCondition.size();
            }
        }

        @Override
        public void delete(String id) {

        }

        @Override
        public void refresh() {
            if (focusAdapter != null && recyclerView != null) {
                sum = 1;
                playPosition = -1;
                getPageDynamicListByCondition = new ArrayList<>();
                recyclerView.smoothScrollToPosition(0);
                GetLikeUserPageDynamicListByUserId();
            }
        }
    }
}
