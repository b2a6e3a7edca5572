/*
 * Shows one user's profile page: a header with name, village, remark, avatar and follow counts,
 * plus a paged list of that user's posts in which at most one video row plays at a time.
 * initView(Bundle) reads the "UserId" extra, decides between the viewer's own page and another
 * user's page, then (when online) builds the adapter, registers a Focus observer with Postman and
 * asks the presenter for the header and the first page. The presenter answers through the
 * UserCenterView callbacks below. Those callbacks, the scroll listener, the lifecycle methods and
 * the follow, delete and like requests all share the list field and playPosition, and mostly
 * publish changes through userCenterAdapter.replaceData.
 */
package com.example.villageline.Activity.WithPat.UserCenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.ImagePreview;

import cn.jmessage.support.google.gson.Gson;

import com.bumptech.glide.Glide;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Activity.WithPat.ArticleDetails.ArticleDetailsActivity;
import com.example.villageline.Activity.WithPat.LocationInformation.LocationInformationActivity;
import com.example.villageline.Activity.WithPat.Topic.TopicActivity;
import com.example.villageline.Activity.WithPat.UserCenter.ModifyUserInformation.ModifyUserInformationActivity;
import com.example.villageline.Activity.WithPat.VideoShooting.PlayVideoActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.Data.Data;
import com.example.villageline.Module.Data.GetFirstPageUserInfo;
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
import com.google.android.material.appbar.AppBarLayout;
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
 * 个人中心 | TA的页面
 */

public class UserCenterActivity extends BaseActivity implements UserCenterView {

    /**
     * Back arrow; initView makes it visible, and a tap finishes the activity even when offline.
     */
    @BindView(R.id.img_return)
    ImageView img_return;
    /**
     * Top-right button, shown only on another user's page; a tap opens the block/report popup.
     */
    @BindView(R.id.jmui_right_btn)
    ImageView jmui_right_btn;

    /**
     * replaceData(false) clears the scroll flags of this bar's first child so the header stops
     * collapsing when there is nothing to list.
     */
    @BindView(R.id.app_bar)
    AppBarLayout app_bar;

    /**
     * List of the user's posts, backed by userCenterAdapter and the list field.
     */
    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    /**
     * Host for pull-to-refresh and load-more; both listeners are wired in setRefresh.
     */
    @BindView(R.id.smartrefreshlayout)
    SmartRefreshLayout smartrefreshlayout;

    @BindView(R.id.img_head_portrait)
    ImageView img_head_portrait;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_village)
    TextView tv_village;
    @BindView(R.id.tv_label)
    TextView tv_label;

    /**
     * Page title; initView sets it to the own-page or other-user text.
     */
    @BindView(R.id.tv_total_number)
    TextView tv_total_number;

    /**
     * Root used as both the anchor and the dim view of the block/report popup.
     */
    @BindView(R.id.relative)
    RelativeLayout relative;

    /**
     * Besides showing the follow state, the text of this view acts as a mode flag: "编辑" marks the
     * viewer's own page. Onclick, onResume and Focus compare against that exact string, so
     * changing the label breaks those checks.
     */
    @BindView(R.id.tv_focus)
    TextView tv_focus;
    @BindView(R.id.tv_focus_sum)
    TextView tv_focus_sum;
    @BindView(R.id.tv_fans_sum)
    TextView tv_fans_sum;


    /**
     * Cached by onScrolled and read when scrolling goes idle. LinearLayoutManager reports
     * RecyclerView.NO_POSITION (-1) when no row is completely visible.
     */
    private int findFirstCompletelyVisibleItemPosition;
    private int findLastCompletelyVisibleItemPosition;
    private int findFirstVisibleItemPosition;
    private int findLastVisibleItemPosition;
    /**
     * Index into the list field of the row currently marked as playing; -1 means none. Every
     * removal or reload of the list must keep it in step.
     */
    private int playPosition = -1;//需要播放的位置

    /**
     * LinearLayout
     **/
    @BindView(R.id.lin_information)
    LinearLayout lin_information;
    /**
     * Empty-state text; initView picks wording for the own page or for another user.
     */
    @BindView(R.id.tv_not_release)
    TextView tv_not_release; //未发布任何随拍内容


    /**
     * 展示异常
     */
    @BindView(R.id.lin_abnormal)
    LinearLayout lin_abnormal; //异常状态

    /**
     * Receives the data requests; results come back through this activity's UserCenterView
     * methods.
     */
    UserCenterPresenter presenter;
    /**
     * Explicit reference to this activity, used as the Context inside anonymous classes and
     * lambdas.
     */
    UserCenterActivity activity = UserCenterActivity.this;

    /**
     * Profile owner's id from the intent; equality with AppConstants.userId decides own page
     * versus other user throughout the class.
     */
    String UserId; //用户的id；
    /**
     * Block state reported by the presenter through isblackuser(boolean); handed to the popup so
     * it can offer block or unblock.
     */
    boolean isblackuser = false;//当前用户是否被拉黑  true：被拉黑  false：没有被拉黑

    //观察者模式
    Observable postman;
    /**
     * Observer instance created and added in initView(); onDestroy removes the same instance from
     * postman.
     */
    Focus focus;

    /**
     * Current page number. Refresh and Focus.refresh reset it to 1, and load-more increments it.
     * GetPageDynamicListByCondition2 treats 1 as a refresh when choosing autoplay.
     */
    private int sum = 1; //用于加载更多

    /**
     * All rows loaded so far. A refresh replaces it with a new empty list, while page results
     * append to it. The adapter only sees it through replaceData, so edits here are invisible
     * until that call.
     */
    private List<GetPageDynamicListByCondition.Data.Rows> getPageDynamicListByCondition = new ArrayList<>();
    UserCenterAdapter userCenterAdapter;


    /**
     * Applies the status-bar style as a side step before returning the layout id.
     */
    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_user_center;
    }

    /**
     * Without a usable UserId the activity finishes and returns, so nothing below runs with a null
     * id. When offline it only shows the error panel and stops; the reload button later retries
     * through initView().
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        presenter = new UserCenterPresenter(activity);
        img_return.setVisibility(View.VISIBLE);
        tv_total_number.setVisibility(View.VISIBLE);
        tv_label.setVisibility(View.GONE);

        UserId = getIntent().getStringExtra("UserId"); //用户Id
        // A null or blank id ends the page here; every later UserId.equals call relies on this
        // guard.
        if (!PublicMethods.isNotBlank(UserId)) {
            finish();
            return;
        }

        // Own page: no block/report button. Other user: button shown and the block state is
        // requested up front.
        if (UserId.equals(AppConstants.userId)) {
            tv_total_number.setText("我的主页");
            //我的个人中心
            jmui_right_btn.setVisibility(View.GONE);  //不显示右上角的图标
            tv_not_release.setText("暂未发布随拍");
        } else {
            //其它用户个人中心
            jmui_right_btn.setVisibility(View.VISIBLE);
            tv_total_number.setText("TA的主页");
            presenter.isblackuser(UserId); //查询当前用户是否被拉黑
            tv_not_release.setText("该用户暂未发布随拍");
        }

        // Online continues into initView(); offline leaves the list unbuilt and shows the
        // lin_abnormal panel.
        if (!NetWorkUtils.hasInternet(activity)) {
            Abnormal(false);
            return;
        } else {
            Abnormal(true);
            initView();
        }


    }

    /**
     * Builds the list and starts the loads; reached from initView(Bundle) and from the reload
     * button.
     */
    void initView() {
        if (!UserId.equals(AppConstants.userId)) {
            presenter.isblackuser(UserId); //查询当前用户是否被拉黑
        }
        // Registers this page's Focus with the shared Postman, so follow, cancel and refresh
        // notifications from elsewhere reach it.
        postman = Postman.getInstance();
        focus = new Focus();
        postman.add(focus);

        // The adapter is built with null and gets data later through replaceData. Each row
        // callback first drops fast double taps and refuses to act offline with a toast, then
        // hands the row position to a private handler in this activity.
        userCenterAdapter = new UserCenterAdapter(activity, null) {
            @Override
            public void OnClick_video(String Video_Path, String Video_Image) {
                if (PublicMethods.isFastDoubleClick())
                    return;
                if (!NetWorkUtils.hasInternet(activity)) {
                    Toast(getResources().getString(R.string.Please_check));
                    return;
                }
                VideoClick(Video_Path, Video_Image);
            }

            @Override
            public void OnClick_Item(int position) { //文章详情
                if (PublicMethods.isFastDoubleClick())
                    return;
                if (!NetWorkUtils.hasInternet(activity)) {
                    Toast(getResources().getString(R.string.Please_check));
                    return;
                }
                itemClick(position);
            }

            @Override
            public void OnClick_focus(int position) {
                if (PublicMethods.isFastDoubleClick())
                    return;
                if (!NetWorkUtils.hasInternet(activity)) {
                    Toast(getResources().getString(R.string.Please_check));
                    return;
                }
                // On the own page the row's follow slot acts as edit/delete and opens the delete
                // prompt; on another user's page it toggles following that user.
                if (UserId.equals(AppConstants.userId)) {
                    //编辑 && 删除随拍
                    OpenPromptDialog(position); //删除提示框
                } else {
                    FocusClick();//关注
                }
            }

            @Override
            public void OnClick_give_like(int position) {
                if (PublicMethods.isFastDoubleClick())
                    return;
                if (!NetWorkUtils.hasInternet(activity)) {
                    Toast(getResources().getString(R.string.Please_check));
                    return;
                }
                GiveLikeClick(position);
            }

            @Override
            public void Onclick_PersonalPublishing(int position) {
                if (PublicMethods.isFastDoubleClick())
                    return;
                if (!NetWorkUtils.hasInternet(activity)) {
                    Toast(getResources().getString(R.string.Please_check));
                    return;
                }
                PersonalPublishingClick(position);
            }

            @Override
            public void OnClick_Topic(int position) { //查看 话题的全部内容
                if (PublicMethods.isFastDoubleClick())
                    return;
                if (!NetWorkUtils.hasInternet(activity)) {
                    Toast(getResources().getString(R.string.Please_check));
                    return;
                }
                TopicClick(position);
            }

            @Override
            public void OnClick_LocationInformation(int position) {
                //查看位置信息  DynamicAdd  地址位置(简略)    AddDetails 地址具体街道门牌号
                if (PublicMethods.isFastDoubleClick())
                    return;
                if (!NetWorkUtils.hasInternet(activity)) {
                    Toast(getResources().getString(R.string.Please_check));
                    return;
                }
                LocationInformation(position);
            }
        };
        // Vertical list with default item animations; the adapter is attached before any data
        // arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(userCenterAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        setRefresh();

        // Starts from an empty list, so the first-page callback appends into a clean list.
        getPageDynamicListByCondition = new ArrayList<>();
        // Header and first page are requested together; their callbacks can arrive in either
        // order.
        presenter.GetFirstPageUserInfo(UserId);//用户信息UserId
        presenter.GetPageDynamicListByCondition(UserId); //他的全部随拍信息

        // Chooses which video row plays. onScrolled caches the visible range on every move, and
        // onScrollStateChanged acts once scrolling settles.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay is decided only at rest, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Playback is allowed only when AppConstants.networkType is 1 and Wi-Fi is on,
                    // or networkType is 0 and any network is available.
                    if ((AppConstants.networkType == 1) && NetWorkUtils.isWifiOpen(Objects.requireNonNull(activity))
                            || (AppConstants.networkType == 0) && NetWorkUtils.hasInternet(Objects.requireNonNull(activity))) {
                        // Guards against an empty list and a playPosition past the end, for
                        // example after a refresh replaced the list.
                        if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0 && getPageDynamicListByCondition.size() > playPosition) {
                            int i = -1;
                            // A negative first-complete position means no row is fully on screen
                            // (a tall row), so the partly visible range is scanned instead.
                            if (findFirstCompletelyVisibleItemPosition < 0) {
                                for (int n = findFirstVisibleItemPosition; n <= findLastVisibleItemPosition; n++) {
                                    // A row counts as a video when imgArr is non-null, dynamicType
                                    // is not "0" and imgArr has exactly two entries. The first
                                    // such row in the range wins: with rows 3..5 visible and only
                                    // row 4 a video, i becomes 4.
                                    if (getPageDynamicListByCondition.get(n).getImgArr() != null
                                            && !getPageDynamicListByCondition.get(n).getDynamicType().equals("0")
                                            && getPageDynamicListByCondition.get(n).getImgArr().size() == 2) {
                                        i = n;
                                        break;
                                    }
                                }
                            } else {
                                for (int n = findFirstCompletelyVisibleItemPosition; n <= findLastCompletelyVisibleItemPosition; n++) {
                                    if (getPageDynamicListByCondition.get(n).getImgArr() != null
                                            && !getPageDynamicListByCondition.get(n).getDynamicType().equals("0")
                                            && getPageDynamicListByCondition.get(n).getImgArr().size() == 2) {
                                        i = n;
                                        break;
                                    }
                                }
                            }
                            // No video row is visible but one is still marked playing, so it is
                            // stopped and playPosition cleared.
                            if (i == -1 && playPosition >= 0) {
                                getPageDynamicListByCondition.get(playPosition).setPlay(false);
                                playPosition = -1;
                                userCenterAdapter.replaceData(getPageDynamicListByCondition);
                            }

                            // Switches playback to the new candidate. Example: playPosition 0, the
                            // user scrolls until row 2 is the first visible video; row 0 is set to
                            // false, row 2 to true, and playPosition becomes 2.
                            if (i != -1 && i != playPosition) {
                                if (playPosition >= 0) {
                                    //有播放
                                    getPageDynamicListByCondition.get(playPosition).setPlay(false);
                                }
                                getPageDynamicListByCondition.get(i).setPlay(true);
                                playPosition = i;
                                userCenterAdapter.replaceData(getPageDynamicListByCondition);
                            }
                        }
                    }

                    // Losing the network while scrolling stops the playing row regardless of the
                    // checks above.
                    if (!NetWorkUtils.hasInternet(activity) && playPosition >= 0) {//当前没有网络
                        if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > playPosition) {
                            getPageDynamicListByCondition.get(playPosition).setPlay(false);
                            playPosition = -1;
                            userCenterAdapter.replaceData(getPageDynamicListByCondition);
                        }
                    }
                }
            }

            // Only caches positions; the cast relies on the LinearLayoutManager set in initView().
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                findFirstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                findLastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * true hides the network error panel and false shows it; the list itself is not touched.
     */
    public void Abnormal(boolean state) {
        if (state) {
            //有网络
            lin_abnormal.setVisibility(View.GONE);

        } else {
            //没网络
            lin_abnormal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses the playing row but keeps playPosition, so onResume can mark the same row playing
     * again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (recyclerView != null && userCenterAdapter != null) {
            if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0
                    && playPosition >= 0) {
                if ((AppConstants.networkType == 1) && NetWorkUtils.isWifiOpen(Objects.requireNonNull(activity))
                        || (AppConstants.networkType == 0) && NetWorkUtils.hasInternet(Objects.requireNonNull(activity))) {
                    getPageDynamicListByCondition.get(playPosition).setPlay(false);
                    userCenterAdapter.replaceData(getPageDynamicListByCondition);
                }
            }
        }
    }

    /**
     * First clears playback if the network is gone. Then, if a row is still remembered as playing
     * and the network rule allows it, playback resumes. On the own page the name is then re-read
     * from the shared AppConstants.RealName rather than from the last response.
     */
    @Override
    public void onResume() {
        if (!NetWorkUtils.hasInternet(activity) && playPosition >= 0) {//当前没有网络
            if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > playPosition) {
                if (userCenterAdapter != null) {
                    getPageDynamicListByCondition.get(playPosition).setPlay(false);
                    playPosition = -1;
                    userCenterAdapter.replaceData(getPageDynamicListByCondition);
                }
            }
        }

        if (recyclerView != null && userCenterAdapter != null) {
            if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0
                    && playPosition >= 0) {
                if ((AppConstants.networkType == 1) && NetWorkUtils.isWifiOpen(Objects.requireNonNull(activity))
                        || (AppConstants.networkType == 0) && NetWorkUtils.hasInternet(Objects.requireNonNull(activity))) {
                    getPageDynamicListByCondition.get(playPosition).setPlay(true);
                    userCenterAdapter.replaceData(getPageDynamicListByCondition);
                }
            }
        }
        if (tv_focus.getText().equals("编辑")) {
            tv_name.setText(AppConstants.RealName);
        }
        super.onResume();
    }

    /**
     * Opens the full-screen player with the row's video path and cover image.
     */
    private void VideoClick(String Video_Path, String Video_Image) {
        Intent intent = new Intent(activity, PlayVideoActivity.class);
        intent.putExtra("videoPaths", Video_Path);
        intent.putExtra("videoImage", Video_Image);
        startActivity(intent);
    }


    /**
     * First-page result. A "2002" code signs out through the task activity; the cast and call are
     * wrapped so a non-HomeActivity or null task is ignored. Rows are appended, then either the
     * list is shown and autoplay is set up, or the empty panel is shown.
     */
    @Override
    public void GetPageDynamicListByCondition(GetPageDynamicListByCondition data) {
        if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
            //账户在别处登录
            try {
                HomeActivity taskActivity = (HomeActivity) MyApplication.getTaskActivity();
                if (taskActivity != null) {
                    taskActivity.appSignOut(); //保活退出账号
                }
            } catch (Exception e) {
            }
            return;
        }
        // When data is missing or not successful nothing is appended, and the list may stay empty,
        // leading to the empty panel below.
        if (data != null && data.isTrue()) {
            getPageDynamicListByCondition.addAll(data.data.rows);
        }
        if (getPageDynamicListByCondition != null && (getPageDynamicListByCondition.size() > 0)) {
            replaceData(true);
            if ((AppConstants.networkType == 1) && NetWorkUtils.isWifiOpen(Objects.requireNonNull(activity))
                    || (AppConstants.networkType == 0) && NetWorkUtils.hasInternet(Objects.requireNonNull(activity))) {
                // Only rows 0 and 1 are considered here, and only imgArr size 2 is checked, not
                // dynamicType. Example: row 0 is text and row 1 has two entries, so playPosition
                // becomes 1.
                if (getPageDynamicListByCondition.get(0).getImgArr() != null && getPageDynamicListByCondition.get(0).getImgArr().size() == 2) {
                    playPosition = 0;
                    getPageDynamicListByCondition.get(0).setPlay(true);
                } else {
                    if (getPageDynamicListByCondition.size() >= 2) {
                        if (getPageDynamicListByCondition.get(1).getImgArr() != null && getPageDynamicListByCondition.get(1).getImgArr().size() == 2) {
                            playPosition = 1;
                            getPageDynamicListByCondition.get(1).setPlay(true);
                        }
                    }
                }
            }
            userCenterAdapter.replaceData(getPageDynamicListByCondition);
        } else {
            replaceData(false);
        }
    }

    /**
     * Refresh or load-more result. Both indicators are finished with a 500 ms delay before any
     * other check, so they also stop on a sign-out or a failure. Rows are appended to the current
     * list.
     */
    @Override
    public void GetPageDynamicListByCondition2(GetPageDynamicListByCondition data, RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore(500);
            refreshLayout.finishRefresh(500);
        }
        if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
            //账户在别处登录
            try {
                HomeActivity taskActivity = (HomeActivity) MyApplication.getTaskActivity();
                if (taskActivity != null) {
                    taskActivity.appSignOut(); //保活退出账号
                }
            } catch (Exception e) {
            }
            return;
        }
        if (data != null && data.isTrue()) {
            getPageDynamicListByCondition.addAll(data.data.rows);
        }
        if (getPageDynamicListByCondition != null && (getPageDynamicListByCondition.size() > 0)) {
            replaceData(true);

            // Only a refresh (page 1) picks an autoplay row among the first two; load-more leaves
            // playPosition as it was.
            if (sum == 1) {//是刷新
                if ((AppConstants.networkType == 1) && NetWorkUtils.isWifiOpen(Objects.requireNonNull(activity))
                        || (AppConstants.networkType == 0) && NetWorkUtils.hasInternet(Objects.requireNonNull(activity))) {
                    if (getPageDynamicListByCondition.get(0).getImgArr() != null && getPageDynamicListByCondition.get(0).getImgArr().size() == 2) {
                        playPosition = 0;
                        getPageDynamicListByCondition.get(0).setPlay(true);
                    } else {
                        if (getPageDynamicListByCondition.size() >= 2) {
                            if (getPageDynamicListByCondition.get(1).getImgArr() != null && getPageDynamicListByCondition.get(1).getImgArr().size() == 2) {
                                playPosition = 1;
                                getPageDynamicListByCondition.get(1).setPlay(true);
                            }
                        }
                    }
                }
            }
            userCenterAdapter.replaceData(getPageDynamicListByCondition);
        } else {
            // Reached only when the list is empty overall, not when a later page adds nothing to
            // rows already shown.
            replaceData(false);
        }
    }


    /**
     * 用户的信息信息
     */
    @Override
    public void GetFirstPageUserInfo(GetFirstPageUserInfo data) {
        if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
            //账户在别处登录
            try {
                HomeActivity taskActivity = (HomeActivity) MyApplication.getTaskActivity();
                if (taskActivity != null) {
                    taskActivity.appSignOut(); //保活退出账号
                }
            } catch (Exception e) {
            }
            return;
        }
        if (data != null && data.isTrue()) {
            if (PublicMethods.isNotBlank(data.getData().getUserInfo().getRealName())) {
                tv_name.setText(data.getData().getUserInfo().getRealName());
                if (UserId.equals(AppConstants.userId)) AppConstants.RealName = data.getData().getUserInfo().getRealName();
            } else {
                tv_name.setText(data.getData().getUserInfo().getUserName());
                if (UserId.equals(AppConstants.userId)) AppConstants.RealName = data.getData().getUserInfo().getUserName();
            }
            if (PublicMethods.isNotBlank(data.getData().getUserInfo().getVillageName())) {
                tv_village.setVisibility(View.VISIBLE);
                tv_village.setText("(" + data.getData().getUserInfo().getVillageName() + ")");
            } else {
                tv_village.setVisibility(View.GONE);
            }

            if (PublicMethods.isNotBlank(data.getData().getUserInfo().getRemarks())) {
                tv_label.setVisibility(View.VISIBLE);
                tv_label.setText(data.getData().getUserInfo().getRemarks());
            } else {
                tv_label.setVisibility(View.GONE);
            }

            // A blank isLike puts the page into edit mode ("编辑"); see tv_focus(String).
            tv_focus(data.getData().getIsLike());
            tv_focus_sum.setText(data.getData().getAttentionCount()); //关注数
            tv_fans_sum.setText(data.getData().getFansCount());       //粉丝数

            // The avatar list is rebuilt only when a head image exists; otherwise the preview
            // keeps its previous list (empty at start).
            if (PublicMethods.isNotBlank(data.getData().getUserInfo().getHeadImg())) {
                HeadImg = new ArrayList<>();
                HeadImg.add(data.getData().getUserInfo().getHeadImg());
                if (UserId.equals(AppConstants.userId)) AppConstants.headPortrait = data.getData().getUserInfo().getHeadImg();
                Glide.with(activity).load(data.getData().getUserInfo().getHeadImg()).into(img_head_portrait);
            }

        }
    }

    /**
     * Single-entry list given to ImagePreview when the avatar is tapped.
     */
    List<String> HeadImg = new ArrayList<>();

    /**
     * Called back by the presenter with the block state of UserId.
     */
    @Override
    public void isblackuser(boolean isblackuser) {
        this.isblackuser = isblackuser;
    }

    /**
     * Three states: null or blank gives "编辑", "1" gives the followed label in grey, and any other
     * value, such as "0", gives the follow label.
     */
    public void tv_focus(String isLike) {
        if (!PublicMethods.isNotBlank(isLike)) {
            tv_focus.setText("编辑");
            tv_focus.setTextColor(Color.parseColor("#DE2E1E"));
            return;
        }

        if (isLike.equals("1")) {//已关注
            tv_focus.setText("已关注");
            tv_focus.setTextColor(Color.parseColor("#BFBFBF"));
        } else {
            tv_focus.setText("关注");
            tv_focus.setTextColor(Color.parseColor("#DE2E1E"));
        }
    }

    private void setRefresh() {
        smartrefreshlayout.setOnRefreshListener(refreshLayout -> {
            // Pull-to-refresh restarts at page 1 on a new empty list with nothing playing. Load-more
            // only raises the page number and appends to the current list.
            sum = 1;
            playPosition = -1;
            getPageDynamicListByCondition = new ArrayList<>();
            presenter.GetPageDynamicListByConditionUpdata(refreshLayout, UserId, sum);
        });

        // Load-more only advances the page: after two load-mores sum is 3 and rows are appended to
        // the list in place.
        smartrefreshlayout.setOnLoadmoreListener(refreshLayout -> {
            sum = sum + 1;
            presenter.GetPageDynamicListByConditionUpdata(refreshLayout, UserId, sum);
        });
    }

    /**
     * Switches between the list and the empty-state panel. false also zeroes the header's scroll
     * flags so it stays expanded; true leaves the flags as they are.
     */
    private void replaceData(boolean state) {
        if (state) {
            lin_information.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            //没有数据时头部不再折叠
            ((AppBarLayout.LayoutParams) app_bar.getChildAt(0).getLayoutParams()).setScrollFlags(0);
            lin_information.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Back needs no network; every other target requires it. In edit mode, tapping the button or
     * header opens the profile editor. Otherwise the button toggles following, and only the avatar
     * opens the preview. The reload button repeats the connectivity check and initView().
     */
    @OnClick({R.id.img_return, R.id.tv_focus, R.id.img_head_portrait,
            R.id.tv_name, R.id.tv_village, R.id.tv_label, R.id.jmui_right_btn, R.id.tv_reload})
    public void Onclick(View v) {
        if (PublicMethods.isFastDoubleClick())
            return;
        if (v.getId() == R.id.img_return) {
            finish();
            return;
        }
        if (!NetWorkUtils.hasInternet(activity)) {
            Toast(getResources().getString(R.string.Please_check));
            return;
        }
        if (v.getId() == R.id.tv_focus) {//编辑  关注
            if (tv_focus.getText().equals("编辑")) {
                startActivity(new Intent(activity, ModifyUserInformationActivity.class));
            } else {
                FocusClick();//关注
            }
        } else if (v.getId() == R.id.img_head_portrait || v.getId() == R.id.tv_name
                || v.getId() == R.id.tv_village || v.getId() == R.id.tv_label) {
            if (tv_focus.getText().equals("编辑")) {
                startActivity(new Intent(activity, ModifyUserInformationActivity.class));
            } else {
                //查看头像
                if (v.getId() == R.id.img_head_portrait) {
                    ImagePreview
                            .getInstance()
                            .setContext(activity)
                            .setIndex(0)
                            .setEnableClickClose(true)
                            .setEnableDragClose(true)
                            .setShowDownButton(false)
                            .setShowIndicator(false)
                            .setImageList(HeadImg)
                            .start();
                }
            }

        } else if (v.getId() == R.id.jmui_right_btn) {
            //拉黑 取消拉黑 举报
            ShieldingPopuwindow
                    .create(isblackuser, activity, new Shielding())
                    .setDimView(relative)
                    .apply()
                    .showAtLocation(relative, Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == R.id.tv_reload) {//重新加载
            if (!NetWorkUtils.hasInternet(activity)) {
                Abnormal(false);
                return;
            } else {
                Abnormal(true);
                initView();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // postman is set only in initView(), so it stays null when the page finished early or
        // started offline.
        if (postman != null) {
            postman.remove(focus);
        }
        super.onDestroy();
    }

    @Override
    public void AviVisibility(boolean state) {
        if (state) {
            OpenAvloadingIndicatorDialog();//打开动画
        } else {
            DismissAvloadingIndicatorDialog();//关闭动画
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

    /**
     * 关注
     */
    private void FocusClick() {
        AviVisibility(true);
        // TreeMap keeps the keys in sorted order when the map is handed to SignUtil.getSign.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("likeId", UserId);
        map.put("userId", AppConstants.userId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        ApiService api = ApiClient.getClient().create(ApiService.class);
        Call<Data> call = api.likeUser(body, AppConstants.token, AppConstants.userId);
        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                AviVisibility(false);
                Data data = response.body();
                if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
                    //账户在别处登录
                    try {
                        HomeActivity taskActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (taskActivity != null) {
                            taskActivity.appSignOut(); //保活退出账号
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                if (data != null && data.isTrue()) {
                    // The server answer, not the current label, decides the new state, so the
                    // button ends in step with the server after the call.
                    if (data.isData()) {
                        //关注成功
                        for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                            if (getPageDynamicListByCondition.get(i).getUserId().equals(UserId)) {
                                getPageDynamicListByCondition.get(i).setIsLikeUser("1"); //0:未关注  1：关注
                            }
                        }
                        tv_focus("1");
                        // Postman passes the change to its observers, so other registered pages
                        // can update their own follow state for this user.
                        postman.focus(UserId);
                    } else {
                        //取消关注成功
                        for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                            if (getPageDynamicListByCondition.get(i).getUserId().equals(UserId)) {
                                getPageDynamicListByCondition.get(i).setIsLikeUser("0"); //0:未关注  1：关注
                            }
                        }
                        tv_focus("0");
                        postman.cancel_focus(UserId); //取消关注
                    }
                    userCenterAdapter.replaceData(getPageDynamicListByCondition);
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                AviVisibility(false);
            }
        });
    }


    /**
     * 弹框提示：是否删除当前随拍
     */
    public void OpenPromptDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.jmui_dialog_base_with_button, null);
        builder.setView(view);
        Button btn_cancel = view.findViewById(R.id.jmui_cancel_btn);
        Button btn_commit = view.findViewById(R.id.jmui_commit_btn);
        TextView jmui_title = view.findViewById(R.id.jmui_title);
        jmui_title.setText("你确定要删除当前随拍？");
        Dialog dialog = builder.create();
        btn_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        btn_commit.setOnClickListener(v -> {
            Deldynamic(position); //确定
            dialog.dismiss();
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 删除当前的随拍
     */
    private void Deldynamic(int position) {
        AviVisibility(true);
        TreeMap<String, String> map = new TreeMap<>();
        map.put("dynamicId", getPageDynamicListByCondition.get(position).getId());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        ApiService api = ApiClient.getClient().create(ApiService.class);
        Call<Data> call = api.Deldynamic(body, AppConstants.token, AppConstants.userId);
        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                AviVisibility(false);
                Data data = response.body();
                if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
                    //账户在别处登录
                    try {
                        HomeActivity taskActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (taskActivity != null) {
                            taskActivity.appSignOut(); //保活退出账号
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                if (data != null && data.isTrue()) {
                    if (!data.isData()) {
                        // The id is read before remove() because removing shifts the later rows
                        // down by one.
                        postman.delete(getPageDynamicListByCondition.get(position).getId());
                        // Shared flag set so another screen can tell that a post was deleted.
                        AppConstants.boolean_withPat = true; //删除随拍刷新随拍界面的数据
                        getPageDynamicListByCondition.remove(position);
                        // playPosition follows the playing row; deleting that row leaves none playing.
                        if (position == playPosition) playPosition = -1;
                        else if (position < playPosition) playPosition--;
                    }
                    userCenterAdapter.replaceData(getPageDynamicListByCondition);

                    if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() == 0) {
                        replaceData(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                AviVisibility(false);
            }
        });
    }


    /**
     * 点赞
     */
    private void GiveLikeClick(int position) {
        if (position >= getPageDynamicListByCondition.size()) {
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getId())) {
            return;
        }
        AviVisibility(true);
        TreeMap<String, String> map = new TreeMap<>();
        map.put("dynamicId", getPageDynamicListByCondition.get(position).getId());
        map.put("userId", AppConstants.userId);
        map.put("requestToken", AppConstants.requestToken);
        map.put("version", AppConstants.versionName);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        ApiService api = ApiClient.getClient().create(ApiService.class);
        Call<Data> call = api.LikeDynamic(body, AppConstants.token, AppConstants.userId);
        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                AviVisibility(false);
                Data data = response.body();
                if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
                    //账户在别处登录
                    try {
                        HomeActivity taskActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (taskActivity != null) {
                            taskActivity.appSignOut(); //保活退出账号
                        }
                    } catch (Exception e) {
                    }
                    return;
                }

                // The requestToken is replaced whenever the response carries one, before success
                // is checked, so the next request uses the new token even after a failed toggle.
                if (data != null && data.getRequestToken() != null) {
                    AppConstants.requestToken = data.getRequestToken();//更新请求标记
                }

                if (data != null && data.isTrue()) {
                    // Counts arrive as strings and are parsed here, then written back as strings.
                    int Like_sum = Integer.parseInt(getPageDynamicListByCondition.get(position).getLikes());
                    int Click_sum = Integer.parseInt(getPageDynamicListByCondition.get(position).getHits());
                    // isData() true means now liked: likes "5" and hits "20" become "6" and "21".
                    // false means unliked: likes go down by one, and hits still go up by one.
                    if (data.isData()) {
                        getPageDynamicListByCondition.get(position).setIsLikeDynamic("1");
                        getPageDynamicListByCondition.get(position).setLikes((Like_sum + 1) + "");
                        getPageDynamicListByCondition.get(position).setHits((Click_sum + 1) + "");
                    } else {
                        getPageDynamicListByCondition.get(position).setIsLikeDynamic("0");
                        getPageDynamicListByCondition.get(position).setLikes((Like_sum - 1) + "");
                        getPageDynamicListByCondition.get(position).setHits((Click_sum + 1) + "");
                    }
                    userCenterAdapter.replaceData(getPageDynamicListByCondition);
                } else if (data != null && !data.isTrue()) {
                    //操作失败
                    Toast(data.getMsg());
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                AviVisibility(false);
            }
        });
    }

    private void PersonalPublishingClick(int position) {
    }

    /**
     * Opens the topic page for the row's label; rows beyond the list or without a label id do
     * nothing.
     */
    private void TopicClick(int position) {
        if (position >= getPageDynamicListByCondition.size()) {
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getLabelId())) {
            return;
        }
        Intent intent = new Intent(activity, TopicActivity.class);
        intent.putExtra("LabelId", getPageDynamicListByCondition.get(position).getLabelId());
        startActivity(intent);
    }

    /**
     * Opens the map page only when the row has a short address. Latitude, longitude and both
     * address fields are passed as extras.
     */
    private void LocationInformation(int position) {
        //查看位置信息  DynamicAdd  地址位置(简略)    AddDetails 地址具体街道门牌号
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getDynamicAdd())) {
            return;
        }
        Intent intent = new Intent(activity, LocationInformationActivity.class);
        intent.putExtra("latitude", getPageDynamicListByCondition.get(position).getLatitude());
        intent.putExtra("longitude", getPageDynamicListByCondition.get(position).getLongitude());
        intent.putExtra("dynamicAdd", getPageDynamicListByCondition.get(position).getDynamicAdd());
        intent.putExtra("addDetails", getPageDynamicListByCondition.get(position).getAddDetails());
        startActivity(intent);
    }

    /**
     * Opens the article page for the row's id; out-of-range rows and blank ids are ignored.
     */
    private void itemClick(int position) {
        if (position >= getPageDynamicListByCondition.size()) {
            return;
        }
        if (!PublicMethods.isNotBlank(getPageDynamicListByCondition.get(position).getId())) {
            return;
        }
        Intent intent = new Intent(activity, ArticleDetailsActivity.class);
        intent.putExtra("id", getPageDynamicListByCondition.get(position).getId());
        startActivity(intent);
    }


    /**
     * Pop的接口
     */
    public class Shielding implements ShieldingInter {

        @Override
        public void Shielding(boolean isShielding) {
            //拉黑  取反
            // The block toggle is sent. Once it is answered the presenter calls postman.refresh(),
            // which makes each observer reload; this page's Focus reloads its list from page 1.
            presenter.blackuser(UserId);
        }
    }


    /**
     * Observer registered with Postman. It works on the enclosing activity's fields, so it always
     * sees whichever list is current, including one swapped in by a refresh.
     */
    public class Focus implements Observer {

        @Override
        public void focus(String id) {
            //关注  对于有粉丝的界面要关注也就是我
            if (userCenterAdapter != null && tv_focus != null) {
                if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
                    // Only another user's page reacts, and only to a follow of that user. On the own
                    // page tv_focus stays "编辑".
                    if (!tv_focus.getText().equals("编辑") && id.equals(UserId)) {
                        for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                            // Every row whose author matches the id is updated, since the follow
                            // state is stored per row.
                            if (getPageDynamicListByCondition.get(i).getUserId().equals(id)) {
                                getPageDynamicListByCondition.get(i).setIsLikeUser("1"); //0:未关注  1：关注
                            }
                        }
                        tv_focus("1");
                        userCenterAdapter.replaceData(getPageDynamicListByCondition);
                    }
                }
            }
        }

        @Override
        public void cancel_focus(String id) {
            //取消关注  对于有粉丝的界面要关注也就是我
            if (userCenterAdapter != null && tv_focus != null) {
                if (getPageDynamicListByCondition != null && getPageDynamicListByCondition.size() > 0) {
                    if (!tv_focus.getText().equals("编辑") && id.equals(UserId)) {
                        for (int i = 0; i < getPageDynamicListByCondition.size(); i++) {
                            if (getPageDynamicListByCondition.get(i).getUserId().equals(id)) {
                                getPageDynamicListByCondition.get(i).setIsLikeUser("0"); //0:未关注  1：关注
                            }
                        }
                        tv_focus("0");
                        userCenterAdapter.replaceData(getPageDynamicListByCondition);
                    }
                }
            }
        }

        @Override
        public void delete(String id) {

        }

        /**
         * Resets the page number and playback, scrolls to the top and swaps in an empty list, then
         * issues the first-load request rather than the refresh-with-indicator request. Guarded so
         * it does nothing before initView() has built the list.
         */
        @Override
        public void refresh() {
            //刷新
            if (userCenterAdapter != null && recyclerView != null) {
                sum = 1;
                playPosition = -1;
                recyclerView.smoothScrollToPosition(0);
                getPageDynamicListByCondition = new ArrayList<>();
                presenter.GetPageDynamicListByCondition(UserId);
            }
        }
    }
}
