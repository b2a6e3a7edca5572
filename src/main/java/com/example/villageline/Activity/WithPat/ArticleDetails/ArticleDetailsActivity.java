/*
 * Shows one post in full, with its author, text, topic, read count, location, images or video
 * cover, likes and comments, and handles follow, like, comment, report and navigation taps. The
 * post id from the intent is sent to the presenter. The view callbacks GetDynamicDetails and
 * GetPageDynCommentList then fill the views. The details are kept in a field that the click
 * handlers and Focus read, and that field stays null until they arrive. A Focus observer added to
 * the shared Postman keeps the follow button in step with follow events, and onDestroy removes it.
 */
package com.example.villageline.Activity.WithPat.ArticleDetails;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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

import com.bumptech.glide.Glide;
import com.example.villageline.Activity.Home.Chat.CircleImageView;
import com.example.villageline.Activity.WithPat.LikeList.LikeListActivity;
import com.example.villageline.Activity.WithPat.LocationInformation.LocationInformationActivity;
import com.example.villageline.Activity.WithPat.UserCenter.UserCenterActivity;
import com.example.villageline.Activity.WithPat.VideoShooting.PlayVideoActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.Data.GetDynamicDetails;
import com.example.villageline.Module.Data.GetPageDynCommentList;
import com.example.villageline.Module.Observer.Observable;
import com.example.villageline.Module.Observer.Observer;
import com.example.villageline.Module.Observer.Postman;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailsActivity extends BaseActivity implements ArticleDetailsView {

    /**
     * Alias for this activity, used inside the anonymous adapters and the Focus class, where this
     * would name the inner object.
     */
    ArticleDetailsActivity activity = this;
    ArticleDetailsPresenter presenter;
    Observable postman;
    /**
     * Observer added to Postman in initView(); kept in a field so onDestroy can remove the same
     * instance.
     */
    Focus focus;

    ArticleDetails1Adapter articleDetails1Adapter;
    ArticleDetails2Adapter articleDetails2Adapter;

    /**
     * Comment rows last shown. GetPageDynCommentList puts in a new list on each call rather than
     * changing this one.
     */
    List<GetPageDynCommentList.Data.Rows> rows = new ArrayList<>();

    /**
     * Latest post details from the presenter. Null until GetDynamicDetails runs; read later by the
     * click handlers and by Focus.
     */
    GetDynamicDetails getDynamicDetails;
    GetPageDynCommentList getPageDynCommentList;

    @BindView(R.id.relative)
    RelativeLayout relative;
    @BindView(R.id.rel_video)
    RelativeLayout rel_video;
    @BindView(R.id.img_head_portrait)
    CircleImageView img_head_portrait;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_village)
    TextView tv_village;
    @BindView(R.id.tv_label)
    TextView tv_label;
    @BindView(R.id.tv_focus)
    TextView tv_focus;
    @BindView(R.id.tv_text)
    TextView tv_text;
    @BindView(R.id.tv_topic)
    TextView tv_topic;
    @BindView(R.id.tv_reading)
    TextView tv_reading;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.recycle1)
    RecyclerView recyclerView1;
    @BindView(R.id.img_video)
    ImageView img_video;
    @BindView(R.id.lin_like)
    LinearLayout lin_like;
    @BindView(R.id.img_head_portrait1)
    CircleImageView img_head_portrait1;
    @BindView(R.id.img_head_portrait2)
    CircleImageView img_head_portrait2;
    @BindView(R.id.img_head_portrait3)
    CircleImageView img_head_portrait3;
    @BindView(R.id.tv_thumb_number)
    TextView tv_thumb_number;
    @BindView(R.id.img_give_like)
    ImageView img_give_like;
    @BindView(R.id.tv_give_like_number)
    TextView tv_give_like_number;
    @BindView(R.id.tv_comments)
    TextView tv_comments;
    @BindView(R.id.tv_comments_number2)
    TextView tv_comments_number2;
    @BindView(R.id.ed_comments)
    EditText ed_comments;
    @BindView(R.id.recycle2)
    RecyclerView recyclerView2;
    @BindView(R.id.jmui_right_btn)
    ImageView jmui_right_btn;
    @BindView(R.id.tv_total_number)
    TextView tv_total_number;
    @BindView(R.id.img_return)
    ImageView img_return;
    @BindView(R.id.lin_abnormal)
    LinearLayout lin_abnormal;
    @BindView(R.id.img_comments)
    ImageView img_comments;
    @BindView(R.id.tv_positioning)
    TextView tv_positioning;
    @BindView(R.id.lin_positioning)
    LinearLayout lin_positioning;

    /**
     * Post id from the intent extra named id. It is also sent as dynId to the like list and used
     * as the target of likes, comments and the post report.
     */
    String id;

    @Override
    protected int getContentViewLayoutID() {
        // Styles the status bar with the theme color as a side effect of supplying the layout id.
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_article_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Sets up the top bar for this screen by showing the back arrow, the title and the report
        // button. The like row stays hidden until GetDynamicDetails2 finds at least one liker
        // avatar.
        lin_like.setVisibility(View.GONE);
        img_return.setVisibility(View.VISIBLE);
        tv_total_number.setVisibility(View.VISIBLE);
        jmui_right_btn.setVisibility(View.VISIBLE);
        tv_total_number.setText("随拍详情");

        presenter = new ArticleDetailsPresenter(activity);

        // Without a non-blank post id there is nothing to load, so the screen closes and setup
        // stops here.
        id = getIntent().getStringExtra("id");
        if (!PublicMethods.isNotBlank(id)) {
            finish();
            return;
        }

        // When offline, only the error panel is shown, and no adapters, observer or request are
        // set up. tv_reload runs the same check again later.
        if (!NetWorkUtils.hasInternet(activity)) {
            Abnormal(false);
        } else {
            Abnormal(true);
            initView();
        }
    }

    /**
     * Builds both lists, registers the follow observer and then requests the post details, so
     * articleDetails1Adapter exists before GetDynamicDetails fills it. Runs on first open when
     * online and again from tv_reload. Both adapters start with no data.
     */
    void initView() {
        postman = Postman.getInstance();
        focus = new Focus();
        postman.add(focus);

        //详情图片
        articleDetails1Adapter = new ArticleDetails1Adapter(activity, null) {
            @Override
            public void OnClick_Item(int position, ImageView img) {
                // The preview opens only when the image list exists and the tapped index falls
                // inside it. For example, with 3 images a position of 3 or more opens nothing.
                // ImagePreview receives the whole list and starts at the tapped index.
                if (getDynamicDetails.getData().getImgArr() != null && getDynamicDetails.getData().getImgArr().size() > 0
                        && position < getDynamicDetails.getData().getImgArr().size()) {
                    ImagePreview.getInstance()
                            .setContext(activity)
                            .setIndex(position)
                            .setFolderName(AppConstants.ImageView)
                            .setEnableClickClose(true)
                            .setEnableDragClose(true)
                            .setImageList(getDynamicDetails.getData().getImgArr())
                            .start();
                }
            }
        };
        recyclerView1.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(articleDetails1Adapter);
        recyclerView1.setHasFixedSize(true);
        recyclerView1.setNestedScrollingEnabled(false);

        //评论列表
        articleDetails2Adapter = new ArticleDetails2Adapter(activity, null) {
            @Override
            public void OnClickOptionGrey(String id) {
                // Reports a single comment by sending the tapped row's comment id with type "2";
                // the post report from the header sends the post id with type "0". Without a
                // connection only the check-network toast shows. The popup dims the root layout
                // and opens from the bottom.
                if (!NetWorkUtils.hasInternet(activity)) Toast(getResources().getString(R.string.Please_check));
                else
                ReportPopuwindow.create(activity, id, "2")
                        .setDimView(relative).
                        apply().showAtLocation(relative, Gravity.BOTTOM, 0, 0);
            }
        };
        recyclerView2.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setAdapter(articleDetails2Adapter);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setNestedScrollingEnabled(false);

        //获取随拍详情
        presenter.GetDynamicDetails(id, activity);
    }

    @Override
    public void AviVisibility(boolean show) {
        if (show) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }

    @Override
    public void Log(String str) {
        presenter.Log(str);
    }

    @Override
    public void Toast(String str) {
        presenter.Toast(activity, str);
    }

    /**
     * True means the content can be loaded, so the error panel is hidden; false shows it.
     */
    public void Abnormal(boolean Visibility) {
        if (Visibility) {
            lin_abnormal.setVisibility(View.GONE);
        } else {
            lin_abnormal.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.tv_reload,
            R.id.rel_video,
            R.id.img_give_like,
            R.id.tv_give_like_number,
            R.id.img_head_portrait,
            R.id.tv_name,
            R.id.tv_village,
            R.id.tv_label,
            R.id.img_return,
            R.id.tv_focus,
            R.id.bt_send_comments,
            R.id.jmui_option_grey,
            R.id.jmui_right_btn,
            R.id.lin_like,
            R.id.lin_positioning})
    public void Onclick(View view) {
        // A tap that comes too soon after the previous one is dropped before any other check.
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        // Back works offline. Every other action below needs a connection and shows only the
        // check-network toast without one.
        if (view.getId() == R.id.img_return) {
            finish();
        } else if (!NetWorkUtils.hasInternet(activity)) {
            Toast(getResources().getString(R.string.Please_check));
        } else if (view.getId() == R.id.img_head_portrait || view.getId() == R.id.tv_name
                || view.getId() == R.id.tv_village || view.getId() == R.id.tv_label) {
            // No profile is opened before the details load or when the author's user id is blank.
            if (getDynamicDetails == null || !PublicMethods.isNotBlank(getDynamicDetails.getData().getUserId())) {
                return;
            }
            Intent intent = new Intent(activity, UserCenterActivity.class);
            intent.putExtra("UserId", getDynamicDetails.getData().getUserId());
            startActivity(intent);
        } else if (view.getId() == R.id.tv_focus) {
            // The presenter receives the stored details, the follow label and Postman.
            // getDynamicDetails is still null here if the details have not arrived yet.
            presenter.FocusClick(postman, getDynamicDetails, tv_focus, activity);
        } else if (view.getId() == R.id.lin_like) {
            Intent intent = new Intent(activity, LikeListActivity.class);
            intent.putExtra("dynId", id);
            startActivity(intent);
        } else if (view.getId() == R.id.img_give_like || view.getId() == R.id.tv_give_like_number) {
            presenter.GiveLikeClick(id, img_give_like, tv_give_like_number, getDynamicDetails, tv_thumb_number, activity);
        } else if (view.getId() == R.id.bt_send_comments) {
            // The text is trimmed and sent only if something remains. A comment of only spaces
            // sends nothing and leaves the field as typed. The field is cleared before the
            // request.
            String commentText = ed_comments.getText().toString().trim();
            if (commentText.length() > 0) {
                ed_comments.setText("");
                presenter.AddComment(commentText, id, activity);
            }
        } else if (view.getId() == R.id.rel_video) {
            // For a video post, the image list holds the video path at index 0 and the cover image
            // at index 1. This is the same pair GetDynamicDetails checks for, requiring exactly
            // two entries before it shows rel_video.
            Intent intent = new Intent(activity, PlayVideoActivity.class);
            intent.putExtra("videoPaths", getDynamicDetails.getData().getImgArr().get(0));
            intent.putExtra("videoImage", getDynamicDetails.getData().getImgArr().get(1));
            startActivity(intent);
        } else if (view.getId() == R.id.jmui_right_btn || view.getId() == R.id.jmui_option_grey) {
            //举报
            ReportPopuwindow.create(activity, id, "0")
                    .setDimView(relative).
                    apply().showAtLocation(relative, Gravity.BOTTOM, 0, 0);
        } else if (view.getId() == R.id.tv_reload) {
            // Retry repeats the first online check. When online, it runs the full setup again,
            // building new adapters and requesting the details again.
            if (!NetWorkUtils.hasInternet(activity)) {
                Abnormal(false);
            } else {
                Abnormal(true);
                initView();
            }
        } else if (view.getId() == R.id.lin_positioning) {
            // The location screen is opened only when the details loaded with an address name.
            if (getDynamicDetails != null && PublicMethods.isNotBlank(getDynamicDetails.getData().getDynamicAdd())) {
                Intent intent = new Intent(activity, LocationInformationActivity.class);
                intent.putExtra("latitude", getDynamicDetails.getData().getLatitude());
                intent.putExtra("longitude", getDynamicDetails.getData().getLongitude());
                intent.putExtra("dynamicAdd", getDynamicDetails.getData().getDynamicAdd());
                intent.putExtra("addDetails", getDynamicDetails.getData().getAddDetails());
                startActivity(intent);
            }
        }
    }

    /**
     * The failure callback does nothing, so the page keeps whatever it last showed.
     */
    @Override
    public void onFailure() {

    }

    @Override
    public void GetDynamicDetails(GetDynamicDetails getDynamicDetails) {
        // Stored first so the click handlers and Focus use these details. After that, a missing
        // details object, image list or post type hides both the image list and the video cover.
        this.getDynamicDetails = getDynamicDetails;

        //详情图片
        if (getDynamicDetails == null || getDynamicDetails.getData() == null ||
                getDynamicDetails.getData().getImgArr() == null ||
                getDynamicDetails.getData().getDynamicType() == null) {
            recyclerView1.setVisibility(View.GONE);
            rel_video.setVisibility(View.GONE);
        } else {
            // Type "0" is an image post shown in the image list. Any other type is handled as a
            // video, whose cover at index 1 shows only when the list has exactly two entries; a
            // video post with one entry shows neither.
            if (getDynamicDetails.getData().getDynamicType().equals("0")) {
                rel_video.setVisibility(View.GONE);
                if (getDynamicDetails.getData().getImgArr().size() > 0) {
                    recyclerView1.setVisibility(View.VISIBLE);
                    articleDetails1Adapter.replaceData(getDynamicDetails.getData().getImgArr());
                } else {
                    recyclerView1.setVisibility(View.GONE);
                }
            } else {
                recyclerView1.setVisibility(View.GONE);
                if (getDynamicDetails.getData().getImgArr().size() == 2) {
                    rel_video.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(getDynamicDetails.getData().getImgArr().get(1)).into(img_video);
                } else {
                    rel_video.setVisibility(View.GONE);
                }
            }
        }

        //用户头像
        if (PublicMethods.isNotBlank(getDynamicDetails.getData().getHeadImg()))
            Glide.with(activity).load(getDynamicDetails.getData().getHeadImg()).into(img_head_portrait);

        //真实用户名
        if (PublicMethods.isNotBlank(getDynamicDetails.getData().getRealName())) {
            tv_name.setText(getDynamicDetails.getData().getRealName());
        } else {
            tv_name.setText(getDynamicDetails.getData().getUserName());
        }

        //区域
        if (PublicMethods.isNotBlank(getDynamicDetails.getData().getVillageName())) {
            // Runs only when there is a village name; otherwise the village text is left as it
            // was, not cleared.
            tv_village.setText("(" + getDynamicDetails.getData().getVillageName() + ")");
        }

        //角色
        if (PublicMethods.isNotBlank(getDynamicDetails.getData().getRemarks())) {
            tv_label.setVisibility(View.VISIBLE);
            tv_label.setText(getDynamicDetails.getData().getRemarks());
        } else {
            tv_label.setVisibility(View.GONE);
        }

        //关注
        if (!PublicMethods.isNotBlank(getDynamicDetails.getData().getIsLikeUser())) {
            // A blank follow flag hides the button. "1" shows the followed label in grey, and any
            // other value shows the follow label in red, the same two states that Focus applies.
            tv_focus.setVisibility(View.GONE);
        } else {
            if (getDynamicDetails.getData().getIsLikeUser().equals("1")) {
                tv_focus.setVisibility(View.VISIBLE);
                tv_focus.setText("已关注");
                tv_focus.setTextColor(Color.parseColor("#BFBFBF"));
            } else {
                tv_focus.setVisibility(View.VISIBLE);
                tv_focus.setText("关注");
                tv_focus.setTextColor(Color.parseColor("#DE2E1E"));
            }
        }
        //文本
        if (PublicMethods.isNotBlank(getDynamicDetails.getData().getContent())) {
            tv_text.setText(getDynamicDetails.getData().getContent());
            tv_text.setVisibility(View.VISIBLE);
        } else {
            tv_text.setVisibility(View.GONE);
        }
        //标签
        if (PublicMethods.isNotBlank(getDynamicDetails.getData().getLableName())) {
            tv_topic.setVisibility(View.VISIBLE);
            tv_topic.setText("# " + getDynamicDetails.getData().getLableName());
        } else {
            tv_topic.setVisibility(View.GONE);
        }
        //访问量
        tv_time.setText(getDynamicDetails.getData().getTimes());
        // tv_time above takes getTimes as given; the read count is getHits with the reading suffix
        // appended.
        tv_reading.setText(getDynamicDetails.getData().getHits() + "阅读");

        // The liker avatars, the like count and the viewer's own like state are bound in
        // GetDynamicDetails2 from the same details.
        GetDynamicDetails2(getDynamicDetails);

        //位置信息
        if (PublicMethods.isNotBlank(getDynamicDetails.getData().getDynamicAdd())) {
            // The location row shows only when the address name is not blank, matching the check
            // in the lin_positioning click.
            lin_positioning.setVisibility(View.VISIBLE);
            tv_positioning.setText(getDynamicDetails.getData().getDynamicAdd());
        } else {
            lin_positioning.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the like area. Up to three liker avatars from getHeadImgs are shown in order. For
     * example, two entries show the first two and leave the third hidden; entries beyond three are
     * ignored.
     */
    @Override
    public void GetDynamicDetails2(GetDynamicDetails getDynamicDetails) {
        //用户头像
        if (getDynamicDetails.getData().getHeadImgs() != null && getDynamicDetails.getData().getHeadImgs().size() > 0) {
            // All three are hidden first, so an avatar left from an earlier, longer list does not
            // stay visible.
            img_head_portrait1.setVisibility(View.GONE);
            img_head_portrait2.setVisibility(View.GONE);
            img_head_portrait3.setVisibility(View.GONE);
            if (getDynamicDetails.getData().getHeadImgs().size() >= 1) {
                img_head_portrait1.setVisibility(View.VISIBLE);
                Glide.with(activity).load(getDynamicDetails.getData().getHeadImgs().get(0)).into(img_head_portrait1);
            }
            if (getDynamicDetails.getData().getHeadImgs().size() >= 2) {
                img_head_portrait2.setVisibility(View.VISIBLE);
                Glide.with(activity).load(getDynamicDetails.getData().getHeadImgs().get(1)).into(img_head_portrait2);
            }
            if (getDynamicDetails.getData().getHeadImgs().size() >= 3) {
                img_head_portrait3.setVisibility(View.VISIBLE);
                Glide.with(activity).load(getDynamicDetails.getData().getHeadImgs().get(2)).into(img_head_portrait3);
            }
            // The count line uses getLikes, not the number of avatars, so it can be more than
            // three.
            tv_thumb_number.setText(getDynamicDetails.getData().getLikes() + " 人赞过");
            lin_like.setVisibility(View.VISIBLE);
        } else {
            img_head_portrait1.setVisibility(View.GONE);
            img_head_portrait2.setVisibility(View.GONE);
            img_head_portrait3.setVisibility(View.GONE);
            lin_like.setVisibility(View.GONE);
            // With no liker avatars, the whole like row is hidden and the count text is reset to
            // zero.
            tv_thumb_number.setText("0 人赞过");
        }

        //点赞
        if (getDynamicDetails.getData().getIsLikeDynamic().equals("1")) {
            // "1" means the viewer has liked the post and shows the filled icon with a red count.
            // Any other value shows the empty icon with a grey count. The count text is getLikes
            // in both cases.
            img_give_like.setBackgroundResource(R.drawable.give_like_ok);
            tv_give_like_number.setText(getDynamicDetails.getData().getLikes());
            tv_give_like_number.setTextColor(Color.parseColor("#DE2E1E"));
        } else {
            img_give_like.setBackgroundResource(R.drawable.give_like_no);
            tv_give_like_number.setText(getDynamicDetails.getData().getLikes());
            tv_give_like_number.setTextColor(Color.parseColor("#BFBFBF"));
        }
    }

    @Override
    public void GetPageDynCommentList(GetPageDynCommentList getPageDynCommentList) {
        // Each call builds a new rows list from the response. A null response leaves the list
        // empty and leads to the zero-comment branch.
        this.getPageDynCommentList = getPageDynCommentList;
        this.rows = new ArrayList<>();
        if (getPageDynCommentList != null)
            this.rows.addAll(getPageDynCommentList.getData().getRows());
        Log(rows.toString());
        // The heading and the second counter show the server's count, not rows.size(), so a
        // response with 10 rows and a count of 25 shows 25.
        if (rows != null && rows.size() > 0) {
            tv_comments.setText("评论（" + getPageDynCommentList.getData().getCount() + "）");
            tv_comments_number2.setText(getPageDynCommentList.getData().getCount());
            recyclerView2.setVisibility(View.VISIBLE);
            articleDetails2Adapter.replaceData(rows);
        } else {
            // With no comments, the list is hidden and both counters show zero. The adapter keeps
            // its old rows, which stay hidden.
            tv_comments.setText("评论（0）");
            recyclerView2.setVisibility(View.GONE);
            tv_comments_number2.setText("0");
        }
    }

    /**
     * Postman observer for follow state. Only focus and cancel_focus change the screen, and only
     * for the post's author; refresh and delete do nothing.
     */
    public class Focus implements Observer {

        @Override
        public void focus(String user_id) {
            // Nothing changes without a bound view, before the details load, or when the event is
            // for a user other than the post's author.
            if (tv_focus == null || getDynamicDetails == null || !user_id.equals(getDynamicDetails.getData().getUserId())) return;

            tv_focus.setVisibility(View.VISIBLE);
            tv_focus.setText("已关注");
            tv_focus.setTextColor(Color.parseColor("#BFBFBF"));
        }

        @Override
        public void refresh() {
        }

        @Override
        public void cancel_focus(String user_id) {
            // Same guard as focus: only events for the post's author reset the button to the red
            // follow label.
            if (tv_focus == null || getDynamicDetails == null || !user_id.equals(getDynamicDetails.getData().getUserId())) return;

            tv_focus.setVisibility(View.VISIBLE);
            tv_focus.setText("关注");
            tv_focus.setTextColor(Color.parseColor("#DE2E1E"));
        }

        @Override
        public void delete(String dynamic_id) {
        }
    }

    @Override
    protected void onDestroy() {
        // postman is null when setup never ran, for example with a blank id or no connection on
        // open. Otherwise Focus is removed from the shared Postman, so it stops receiving events
        // for this finished screen.
        if (postman != null) postman.remove(focus);
        super.onDestroy();
    }
}
