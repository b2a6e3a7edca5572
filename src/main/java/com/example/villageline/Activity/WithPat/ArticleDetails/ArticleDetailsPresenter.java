/*
 * Loads one article's details and then its first comment page, posts comments, toggles following
 * the author and toggles a like, and sends each outcome to the ArticleDetailsView or to views
 * passed in by the caller. Every request follows one pattern: sorted parameters are signed with
 * SignUtil.getSign and the current time in milliseconds, posted as JSON with AppConstants.token
 * and AppConstants.userId, and handled asynchronously. Every response with code "2002" signs the
 * user out through HomeActivity instead of being handled. The loading indicator is switched
 * through mView.AviVisibility, and AppConstants.requestToken is read and renewed by the like call.
 */
package com.example.villageline.Activity.WithPat.ArticleDetails;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jmessage.support.google.gson.Gson;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Module.Data.Data;
import com.example.villageline.Module.Data.GetDynamicDetails;
import com.example.villageline.Module.Data.GetPageDynCommentList;
import com.example.villageline.Module.Observer.Observable;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.MyApplication;
import com.example.villageline.R;
import com.example.villageline.Retrofit_OKhttp.ApiClient;
import com.example.villageline.Retrofit_OKhttp.ApiService;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.UtilityClass.SignUtil;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ArticleDetailsPresenter {
    /**
     * Receives every result and indicator change; it is set once in the constructor.
     */
    private ArticleDetailsView mView;

    ArticleDetailsPresenter(ArticleDetailsView mView) {
        this.mView = mView;
    }

    void Log(String msg) {
        PublicMethods.e(msg);
    }

    void Toast(Activity activity, String msg) {
        PublicMethods.showToast(activity, msg);
    }

    /**
     * 初始化文章详情数据
     *
     * @param ID       文章ID
     * @param activity 上下文
     */
    void GetDynamicDetails(String ID, Activity activity) {
        // On success the indicator stays shown, because the chained GetPageDynCommentList hides it
        // when its own answer arrives; both failure paths hide it here.
        mView.AviVisibility(true);
        // A TreeMap iterates in key order, so the map handed to SignUtil.getSign lists "id" before
        // "userId" whatever order they are put in.
        Map<String, Object> map = new TreeMap<>();
        map.put("id", ID);
        map.put("userId", AppConstants.userId);
        // The JSON body is what SignUtil.getSign returns for the parameters and the current
        // milliseconds turned into a string; the content type is JSON in UTF-8.
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        Call<GetDynamicDetails> call = ApiClient.getClient().create(ApiService.class).GetDynamicDetails(body, AppConstants.token, AppConstants.userId);
        call.enqueue(new Callback<GetDynamicDetails>() {
            @Override
            public void onResponse(Call<GetDynamicDetails> call, Response<GetDynamicDetails> response) {
                GetDynamicDetails getDynamicDetails = response.body();
                // Code "2002" finds the current task activity and asks it to sign out; any
                // exception from the cast or the sign-out is swallowed, so the callback ends
                // without reaching the view.
                if (getDynamicDetails != null && getDynamicDetails.getCode() != null && getDynamicDetails.getCode().equals("2002")) {
                    //返回2002时退出登录
                    try {
                        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (homeActivity != null) {
                            homeActivity.appSignOut();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    if (getDynamicDetails != null && getDynamicDetails.isTrue() && getDynamicDetails.getData() != null) {
                        getDynamicDetails.toString();
                        mView.GetDynamicDetails(getDynamicDetails);
                        // Comments are requested only after the details arrived, so the view
                        // always has the details before the comment list.
                        GetPageDynCommentList(ID, activity);
                    } else {
                        // Covers a null body, a body whose isTrue() is false and one without data.
                        mView.onFailure();
                        mView.AviVisibility(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetDynamicDetails> call, Throwable t) {
                mView.AviVisibility(false);
                mView.onFailure();
            }
        });

    }

    /**
     * 初始化文章下评论数据
     *
     * @param dynId    文章ID
     * @param activity 上下文
     */
    private void GetPageDynCommentList(String dynId, Activity activity) {
        // Shown again here; for the chain from GetDynamicDetails it is already visible, for
        // AddComment it was shown before the comment was sent.
        mView.AviVisibility(true);
        Map<String, Object> map = new TreeMap<>();
        map.put("dynId", dynId);
        // Only the first page of at most 20 comments is loaded, and page values are sent as
        // strings.
        map.put("pageNo", "1");
        map.put("pageSize", "20");
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        Call<GetPageDynCommentList> call = ApiClient.getClient().create(ApiService.class).GetPageDynCommentList(body, AppConstants.token, AppConstants.userId);
        call.enqueue(new Callback<GetPageDynCommentList>() {
            @Override
            public void onResponse(Call<GetPageDynCommentList> call, Response<GetPageDynCommentList> response) {
                // Hidden first, before the body is checked, so every server answer clears the
                // indicator that the details load or a new comment left visible.
                mView.AviVisibility(false);
                GetPageDynCommentList getPageDynCommentList = response.body();
                if (getPageDynCommentList != null && getPageDynCommentList.getCode() != null && getPageDynCommentList.getCode().equals("2002")) {
                    //返回2002时退出登录
                    try {
                        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (homeActivity != null) {
                            homeActivity.appSignOut();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // A null body or isTrue() false reaches nothing in the view, unlike a network
                    // failure, which calls onFailure.
                    if (getPageDynCommentList != null && getPageDynCommentList.isTrue()) {
                        mView.GetPageDynCommentList(getPageDynCommentList);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetPageDynCommentList> call, Throwable t) {
                mView.AviVisibility(false);
                mView.onFailure();
            }
        });
    }

    /**
     * 出发评论
     *
     * @param commentText     评论的内容
     * @param articleDetailId 评论的文章ID
     * @param activity        上下文对象
     */
    void AddComment(String commentText, String articleDetailId, Activity activity) {
        // The indicator stays shown on success and is hidden by the comment reload that follows.
        mView.AviVisibility(true);
        Map<String, Object> map = new TreeMap<>();
        map.put("userId", AppConstants.userId);
        map.put("content", commentText);
        map.put("articleId", articleDetailId);
        // Every comment is sent with commentType "1".
        map.put("commentType", "1");
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        Call<Data> call = ApiClient.getClient().create(ApiService.class).AddComment(body, AppConstants.token, AppConstants.userId);
        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                Data data = response.body();
                if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
                    //返回2002时退出登录
                    try {
                        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (homeActivity != null) {
                            homeActivity.appSignOut();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // On success page one is reloaded so the new comment appears; on failure the
                    // server's msg is shown, or the fixed text when the body is null.
                    if (data != null && data.isTrue()) {
                        //请求成功逻辑
                        GetPageDynCommentList(articleDetailId, activity);
                    } else {
                        mView.AviVisibility(false);
                        mView.Toast(data != null ? data.getMsg() : "评论失败，请稍后重试");
                    }
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                // A network failure only hides the indicator; no message reaches the view.
                mView.AviVisibility(false);
            }
        });
    }

    /**
     * 出发关注点击事件
     *
     * @param focusOrCancel     用户关注类
     * @param getDynamicDetails 用户详情
     * @param tv_focus          需要显示的关注文本
     * @param context           上下文
     */
    void FocusClick(Observable focusOrCancel, GetDynamicDetails getDynamicDetails, TextView tv_focus, Activity context) {
        // Precondition: getDynamicDetails and its data must not be null; a blank author id returns
        // at once, before the indicator is shown or any request is made.
        if (!PublicMethods.isNotBlank(getDynamicDetails.getData().getUserId())) {
            return;
        }
        mView.AviVisibility(true);
        Map<String, Object> map = new TreeMap<>();
        // likeId is the user id of the article's author, taken from the loaded details.
        map.put("likeId", getDynamicDetails.getData().getUserId());
        map.put("userId", AppConstants.userId);
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        Call<Data> call = ApiClient.getClient().create(ApiService.class).likeUser(body, AppConstants.token, AppConstants.userId);
        call.enqueue(new retrofit2.Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                mView.AviVisibility(false);
                Data data = response.body();
                if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
                    //返回2002时退出登录
                    try {
                        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (homeActivity != null) {
                            homeActivity.appSignOut();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // When isTrue() is false nothing changes beyond the indicator that was already
                    // hidden.
                    if (data != null && data.isTrue()) {
                        // isData() true means the author is now followed and false means the
                        // follow was removed; the Observable is told first, then the label is made
                        // visible and relabelled in grey or red.
                        if (data.isData()) {
                            //第一次关注逻辑
                            focusOrCancel.focus(getDynamicDetails.getData().getUserId());
                            tv_focus.setVisibility(View.VISIBLE);
                            tv_focus.setText("已关注");
                            tv_focus.setTextColor(Color.parseColor("#BFBFBF"));
                        } else {
                            //点击取消关注逻辑
                            focusOrCancel.cancel_focus(getDynamicDetails.getData().getUserId());
                            tv_focus.setVisibility(View.VISIBLE);
                            tv_focus.setText("关注");
                            tv_focus.setTextColor(Color.parseColor("#DE2E1E"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                mView.AviVisibility(false);
            }
        });
    }

    /**
     * 点赞功能
     *
     * @param dynamicId                点赞的ID
     * @param img_give_like            点赞前后的状态图标
     * @param tv_give_like_number      点赞前后的数字状态
     * @param getDynamicDetails        用户详情数据
     * @param tv_thumb_number          头部显示的点赞人数
     * @param activity 上下文对象
     */
    void GiveLikeClick(String dynamicId, ImageView img_give_like, TextView tv_give_like_number, GetDynamicDetails getDynamicDetails, TextView tv_thumb_number, Activity activity) {
        // Nothing is sent before the details have loaded; the answer updates their like count.
        if (!PublicMethods.isNotBlank(dynamicId) || getDynamicDetails == null) {
            return;
        }
        mView.AviVisibility(true);
        Map<String, Object> map = new TreeMap<>();
        map.put("dynamicId", dynamicId);
        map.put("userId", AppConstants.userId);
        // The requestToken saved from the last like response goes out with this one.
        map.put("requestToken", AppConstants.requestToken);
        map.put("version", AppConstants.versionName);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        Call<Data> call = ApiClient.getClient().create(ApiService.class).LikeDynamic(body, AppConstants.token, AppConstants.userId);
        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                mView.AviVisibility(false);
                Data data = response.body();
                if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
                    //返回2002时退出登录
                    try {
                        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (homeActivity != null) {
                            homeActivity.appSignOut();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // Any non-"2002" body that carries a requestToken replaces the stored one,
                    // even when isTrue() is false, so the next like sends the newest token.
                    if (data != null && data.getRequestToken() != null) {
                        AppConstants.requestToken = data.getRequestToken();
                    }
                    if (data != null && data.isTrue()) {
                        //请求成功逻辑
                        Log(data.toString());
                        if (data.isData()) {
                            //点赞逻辑
                            img_give_like.setBackgroundResource(R.drawable.give_like_ok);
                            // The counter is read back from the TextView, so its text must be a
                            // whole number; "7" becomes "8".
                            tv_give_like_number.setText((Integer.parseInt(tv_give_like_number.getText().toString()) + 1) + "");
                            tv_give_like_number.setTextColor(Color.parseColor("#DE2E1E"));
                            // getLikes() is the count before this like and is raised by one
                            // after it. Likes 3 shows "4 人赞过"; likes 2 refetches the details.
                            if ((Integer.parseInt(getDynamicDetails.getData().getLikes()) >= 3)) {
                                //大于等于三个人点赞修改当前显示已点赞人数
                                tv_thumb_number.setText(Integer.parseInt(getDynamicDetails.getData().getLikes()) + 1 + " 人赞过");
                            } else {
                                //小于三个人点赞重新获取头像列表
                                GetDynamicDetails2(dynamicId, activity);
                            }
                            // Keeping the stored count in step makes the next click compare
                            // against it; a like from 2 stores "3", and an unlike right after
                            // refetches because 3 is not above 3.
                            getDynamicDetails.getData().setLikes(Integer.parseInt(getDynamicDetails.getData().getLikes()) + 1 + "");
                        } else {
                            //取消点赞逻辑
                            img_give_like.setBackgroundResource(R.drawable.give_like_no);
                            // Mirror of the like branch: "8" becomes "7".
                            tv_give_like_number.setText((Integer.parseInt(tv_give_like_number.getText().toString()) - 1) + "");
                            tv_give_like_number.setTextColor(Color.parseColor("#BFBFBF"));
                            // The threshold here is > 3, not >= 3. Likes 4 shows "3 人赞过"; likes 3
                            // refetches the details. Either way getLikes() drops by one after it.
                            if (Integer.parseInt(getDynamicDetails.getData().getLikes()) > 3) {
                                //大于三个人点赞修改当前显示已点赞人数
                                tv_thumb_number.setText(Integer.parseInt(getDynamicDetails.getData().getLikes()) - 1 + " 人赞过");
                            } else {
                                //小于等于三个人点赞重新获取头像列表
                                GetDynamicDetails2(dynamicId, activity);
                            }
                            getDynamicDetails.getData().setLikes(Integer.parseInt(getDynamicDetails.getData().getLikes()) - 1 + "");
                        }
                    } else if (data != null && !data.isTrue()) {
                        //点赞失败逻辑 显示失败的原因
                        mView.Toast(data.getMsg());
                    }
                }

            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                mView.AviVisibility(false);
            }
        });

    }

    /**
     * 点赞成功后获取当前最新数据
     *
     * @param activity 上下文对象
     */
    private void GetDynamicDetails2(String dynamicId, Activity activity) {
        // Sends the same request as GetDynamicDetails but shows no indicator, loads no comments
        // and delivers the result to mView.GetDynamicDetails2 instead.
        Map<String, Object> map = new TreeMap<>();
        map.put("id", dynamicId);
        map.put("userId", AppConstants.userId);
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        Call<GetDynamicDetails> call = ApiClient.getClient().create(ApiService.class).GetDynamicDetails(body, AppConstants.token, AppConstants.userId);
        call.enqueue(new Callback<GetDynamicDetails>() {
            @Override
            public void onResponse(Call<GetDynamicDetails> call, Response<GetDynamicDetails> response) {
                GetDynamicDetails getDynamicDetails = response.body();
                if (getDynamicDetails != null && getDynamicDetails.getCode() != null && getDynamicDetails.getCode().equals("2002")) {
                    //返回2002时退出登录
                    try {
                        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (homeActivity != null) {
                            homeActivity.appSignOut();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // A null body, isTrue() false or missing data is dropped without telling the
                    // view.
                    if (getDynamicDetails != null && getDynamicDetails.isTrue() && getDynamicDetails.getData() != null) {
                        mView.GetDynamicDetails2(getDynamicDetails);
                    }
                }
            }

            // A network failure is ignored, leaving the screen as the like handler left it.
            @Override
            public void onFailure(Call<GetDynamicDetails> call, Throwable t) {

            }
        });
    }

}
