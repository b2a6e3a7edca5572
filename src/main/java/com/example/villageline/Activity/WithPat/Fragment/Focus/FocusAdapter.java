package com.example.villageline.Activity.WithPat.Fragment.Focus;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.villageline.Module.Data.GetPageDynamicListByCondition;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.VideoPlayer.ExoUserPlayer;
import com.example.villageline.VideoPlayer.VideoPlayerManager;
import com.example.villageline.VideoPlayer.VideoPlayerView;
import com.example.villageline.View.NineGridTestLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows of the followed users' dynamics, drawn like the main feed. Every author here is already
 * followed, so the follow button stays hidden. One ExoUserPlayer is shared by all rows.
 */
public abstract class FocusAdapter extends BaseQuickAdapter<GetPageDynamicListByCondition.Data.Rows, BaseViewHolder> {
    private Activity activity;

    /**
     * Copy of the last list passed to replaceData, used to check whether any row still plays.
     */
    private List<GetPageDynamicListByCondition.Data.Rows> data;

    private ExoUserPlayer exoPlayerManager;

    FocusAdapter(Activity activity, List<GetPageDynamicListByCondition.Data.Rows> listData) {
        super(R.layout.item_with_pat_listview, listData);
        this.activity = activity;
    }

    @Override
    public void replaceData(Collection<? extends GetPageDynamicListByCondition.Data.Rows> newData) {
        // With null input the copy ends up empty and the shown list is left unchanged.
        data = new ArrayList<>();
        if (newData != null) {
            data.addAll(newData);
            super.replaceData(newData);
        }
    }

    /**
     * Every optional view is shown or hidden on both branches, because holders are recycled.
     */
    @Override
    protected void convert(BaseViewHolder helper, GetPageDynamicListByCondition.Data.Rows item) {
        if (PublicMethods.isNotBlank(item.getDynamicAdd())) {
            helper.setGone(R.id.lin_positioning, true);
            helper.setText(R.id.tv_positioning, item.getDynamicAdd());
        } else {
            helper.setGone(R.id.lin_positioning, false);
        }
        helper.setGone(R.id.tv_focus, false);
        if ("1".equals(item.getIsLikeDynamic())) {
            helper.setText(R.id.tv_give_like, item.getLikes()).setTextColor(R.id.tv_give_like, Color.parseColor("#DE2E1E"))
                    .setBackgroundRes(R.id.img_give_like, R.drawable.give_like_ok);
        } else if (PublicMethods.isNotBlank(item.getLikes()) && !item.getLikes().equals("0")) {
            helper.setText(R.id.tv_give_like, item.getLikes()).setTextColor(R.id.tv_give_like, Color.parseColor("#BFBFBF"))
                    .setBackgroundRes(R.id.img_give_like, R.drawable.give_like_no);
        } else {
            helper.setText(R.id.tv_give_like, "点赞").setTextColor(R.id.tv_give_like, Color.parseColor("#BFBFBF"))
                    .setBackgroundRes(R.id.img_give_like, R.drawable.give_like_no);
        }
        if (PublicMethods.isNotBlank(item.getComment()) && !item.getComment().equals("0")) {
            helper.setText(R.id.tv_comments, item.getComment());
        } else {
            helper.setText(R.id.tv_comments, "评论");
        }
        if (PublicMethods.isNotBlank(item.getHeadImg())) {
            ImageView img_head_portrait = helper.getView(R.id.img_head_portrait);
            Glide.with(activity).load(item.getHeadImg()).into(img_head_portrait);
        }
        if (PublicMethods.isNotBlank(item.getRealName())) {
            helper.setText(R.id.tv_name, item.getRealName());
        } else {
            helper.setText(R.id.tv_name, item.getUserName());
        }
        if (PublicMethods.isNotBlank(item.getVillageName())) {
            helper.setGone(R.id.tv_village, true);
            helper.setText(R.id.tv_village, "(" + item.getVillageName() + ")");
        } else {
            helper.setGone(R.id.tv_village, false);
        }
        if (PublicMethods.isNotBlank(item.getRemarks())) {
            helper.setText(R.id.tv_label, item.getRemarks());
            helper.setGone(R.id.tv_label, true);
        } else {
            helper.setGone(R.id.tv_label, false);
        }
        if (PublicMethods.isNotBlank(item.getContent())) {
            helper.setGone(R.id.tv_text, true);
            helper.setText(R.id.tv_text, item.getContent());
        } else {
            helper.setGone(R.id.tv_text, false);
        }
        if (PublicMethods.isNotBlank(item.getLableName())) {
            helper.setGone(R.id.lin_topic, true);
            helper.setText(R.id.tv_topic, "# " + item.getLableName());
        } else {
            helper.setGone(R.id.lin_topic, false);
        }
        helper.setText(R.id.tv_reading, item.getHits() + "阅读");
        helper.setText(R.id.tv_time, item.getTimes());

        // Reset every media view first; at most one is switched on below.
        helper.setGone(R.id.rel_video1, false);
        helper.setGone(R.id.rel_video2, false);
        helper.setGone(R.id.rel_video3, false);
        helper.setGone(R.id.line_picture, false);
        helper.setGone(R.id.img_picture1, false);
        helper.setGone(R.id.img_picture2, false);
        helper.setGone(R.id.img_picture3, false);
        helper.setGone(R.id.friends_circle_item_image_layout, false);

        // Type "0" with pictures is a picture post; any other type with two entries is a video
        // (entry 0 the video URL, entry 1 the cover).
        if (PublicMethods.isNotBlank(item.getDynamicType())) {
            if (item.getDynamicType().equals("0") && item.getImgArr() != null && item.getImgArr().size() > 0) {
                //图片
                helper.setGone(R.id.line_picture, true);
                if (item.getImgArr().size() == 1) {
                    int picture_type = PublicMethods.ImageType(item.getImgArr().get(0));
                    int id = picture_type == 1 ? R.id.img_picture1 : picture_type == 2 ? R.id.img_picture2 : R.id.img_picture3;
                    helper.setGone(id, true);
                    ImageView imageView = helper.getView(id);
                    Glide.with(activity).load(item.getImgArr().get(0)).into(imageView);
                } else {
                    helper.setGone(R.id.friends_circle_item_image_layout, true);
                    NineGridTestLayout nineGridLayout = helper.getView(R.id.friends_circle_item_image_layout);
                    nineGridLayout.setIsShowAll(false);
                    nineGridLayout.setUrlList(item.getImgArr());
                }
            } else if (item.getImgArr() != null && item.getImgArr().size() == 2) {
                //视频
                int picture_type = PublicMethods.ImageType(item.getImgArr().get(1));
                View.OnClickListener OnClickJump = v -> OnClick_video(item.getImgArr().get(0), item.getImgArr().get(1));
                ImageView imageView;
                VideoPlayerView player;
                if (picture_type == 1) {
                    helper.setGone(R.id.rel_video1, true);
                    imageView = helper.getView(R.id.img_video1);
                    helper.setOnClickListener(R.id.rootView1, OnClickJump);
                    player = helper.getView(R.id.video_player1);
                } else if (picture_type == 2) {
                    helper.setGone(R.id.rel_video2, true);
                    imageView = helper.getView(R.id.img_video2);
                    helper.setOnClickListener(R.id.rootView2, OnClickJump);
                    player = helper.getView(R.id.video_player2);
                } else {
                    helper.setGone(R.id.rel_video3, true);
                    imageView = helper.getView(R.id.img_video3);
                    helper.setOnClickListener(R.id.rootView3, OnClickJump);
                    player = helper.getView(R.id.video_player3);
                }
                Glide.with(activity).load(item.getImgArr().get(1)).into(imageView);

                if (item.isPlay()) {
                    player.setVisibility(View.VISIBLE);
                    exoPlayerManager = new VideoPlayerManager.Builder(0, player).create();
                    exoPlayerManager.setPlayUri(item.getImgArr().get(0));
                    exoPlayerManager.setSeekBarSeek(false);
                    exoPlayerManager.setLooping(Integer.MAX_VALUE);
                    exoPlayerManager.hideControllerView();
                    exoPlayerManager.isPlaying();
                    exoPlayerManager.setVolume();                //静音
                    exoPlayerManager.startPlayer();
                } else {
                    player.setVisibility(View.GONE);
                    // The shared player is stopped once no row in the copy is flagged to play.
                    boolean isPlaying = false;
                    if (data != null) {
                        for (GetPageDynamicListByCondition.Data.Rows row : data) {
                            if (row.isPlay()) {
                                isPlaying = true;
                                break;
                            }
                        }
                    }
                    if (!isPlaying && exoPlayerManager != null) {
                        exoPlayerManager.onStop();
                        exoPlayerManager = null;
                    }
                }
            }
        }
        //点击条目
        helper.itemView.setOnClickListener(view -> OnClick_Item(helper.getAdapterPosition()));
        //点赞
        helper.setOnClickListener(R.id.lin_give_like, view -> OnClick_give_like(helper.getAdapterPosition()));
        //点击头像或用户名
        View.OnClickListener Personal = v -> Onclick_PersonalPublishing(helper.getAdapterPosition());
        helper.setOnClickListener(R.id.img_head_portrait, Personal);
        helper.setOnClickListener(R.id.tv_name, Personal);
        helper.setOnClickListener(R.id.tv_village, Personal);
        helper.setOnClickListener(R.id.tv_label, Personal);
        //点击话题
        helper.setOnClickListener(R.id.tv_topic, view -> OnClick_Topic(helper.getAdapterPosition()));
        //点击了位置信息
        helper.setOnClickListener(R.id.lin_positioning, view -> OnClick_LocationInformation(helper.getAdapterPosition()));
    }

    public abstract void Onclick_PersonalPublishing(int position);         //点击个人发布

    public abstract void OnClick_Item(int position);                       //点击条目

    /**
     * Receives entry 0 (video URL) and entry 1 (cover URL) rather than a position.
     */
    public abstract void OnClick_video(String url, String coverUrl);       //点击视频

    public abstract void OnClick_give_like(int position);                  //点击点赞

    public abstract void OnClick_Topic(int position);                      //点击话题

    public abstract void OnClick_LocationInformation(int position);        //点击信息位置
}
