/*
 * Binds each post row of the page-list response into the shared item layout for a RecyclerView.
 * Each bind sets the location, follow state, likes, comments, author, village, label, text, topic,
 * reads and time, and then shows either pictures or a video cover. Subclasses supply the seven
 * click callbacks. Six of them get the holder's position at click time, and the video one gets the
 * video and cover URLs. All rows share one player field: a row flagged as playing builds and
 * starts a new player, and a non-playing row releases it once no row in the kept copy is flagged.
 * That copy is refreshed only by the constructor and replaceData.
 */
package com.example.villageline.Activity.WithPat.Topic.Fragment;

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
 * Each position-based callback below receives helper.getAdapterPosition() read when the click
 * happens, which can be RecyclerView.NO_POSITION (-1) while the row is being removed or changed.
 */
public abstract class TopicAdapter extends BaseQuickAdapter<GetPageDynamicListByCondition.Data.Rows, BaseViewHolder> {

    /**
     * A private copy of the rows, read only by the play-flag scan in convert; it is null when the
     * adapter was built with no list.
     */
    private List<GetPageDynamicListByCondition.Data.Rows> data;
    /**
     * The single player shared by every row; the one it holds is stopped before it is replaced or
     * set to null.
     */
    private ExoUserPlayer exoPlayerManager;
    /**
     * Used as the Glide context for every image load in convert.
     */
    private Activity activity;

    abstract public void OnClick_Item(int adapterPosition);

    abstract public void Onclick_PersonalPublishing(int adapterPosition);

    abstract public void OnClick_give_like(int adapterPosition);

    abstract public void OnClick_Topic(int adapterPosition);

    /**
     * Receives the video URL (imgArr index 0) and the cover URL (index 1), not a position.
     */
    abstract public void OnClick_video(String url, String urlimage);

    abstract public void OnClick_focus(int adapterPosition);

    abstract public void OnClick_LocationInformation(int adapterPosition);

    /**
     * The list goes to the base adapter, and a copy of it to data for convert's play-flag scan;
     * with no list the copy stays null until replaceData is called.
     */
    protected TopicAdapter(Activity activity, List<GetPageDynamicListByCondition.Data.Rows> data) {
        super(R.layout.item_with_pat_listview,data);
        this.activity = activity;
        if (data != null) {
            this.data = new ArrayList<>(data);
        }
    }

    //重新设置数据时保留一份副本
    @Override
    public void replaceData(Collection<? extends GetPageDynamicListByCondition.Data.Rows> newData) {
        // The copy is rebuilt as an empty list before anything else, so with null input it ends up
        // empty rather than null, and the next non-playing video bind releases the player.
        data = new ArrayList<>();
        if(newData != null){
            data.addAll(newData);
            super.replaceData(newData);
        }
    }

    /**
     * Runs on every bind, including reuse of a recycled holder, so each optional view is set shown
     * or hidden in both branches; dropping one branch would leave a previous row's state visible.
     */
    @Override
    protected void convert(BaseViewHolder helper, GetPageDynamicListByCondition.Data.Rows item) {
        if (PublicMethods.isNotBlank(item.getDynamicAdd())) {//位置信息
            //显示位置信息
            helper.setGone(R.id.lin_positioning, true);
            helper.setText(R.id.tv_positioning, item.getDynamicAdd());
        } else {
            //隐藏位置信息
            helper.setGone(R.id.lin_positioning, false);
        }
        // An IsLikeUser of "1" shows the followed text in grey, any other non-blank value shows
        // the follow text in red, and a blank value hides the button.
        if (PublicMethods.isNotBlank(item.getIsLikeUser())) {//是否关注
            if (item.getIsLikeUser().equals("1")) {//已关注
                helper.setGone(R.id.tv_focus, true);
                helper.setText(R.id.tv_focus, "已关注");
                helper.setTextColor(R.id.tv_focus, Color.parseColor("#BFBFBF"));
            } else {//未关注
                helper.setGone(R.id.tv_focus, true);
                helper.setText(R.id.tv_focus, "关注");
                helper.setTextColor(R.id.tv_focus, Color.parseColor("#DE2E1E"));
            }
        } else {
            helper.setGone(R.id.tv_focus, false);
        }
        //设置是否点赞
        if ("1".equals(item.getIsLikeDynamic())) {//已点赞
            helper.setText(R.id.tv_give_like, item.getLikes());
            helper.setTextColor(R.id.tv_give_like, Color.parseColor("#DE2E1E"));
            helper.setBackgroundRes(R.id.img_give_like, R.drawable.give_like_ok);
        } else {//未点赞
            if (PublicMethods.isNotBlank(item.getLikes()) && !item.getLikes().equals("0")) {
                helper.setText(R.id.tv_give_like, item.getLikes());
                helper.setTextColor(R.id.tv_give_like, Color.parseColor("#BFBFBF"));
                helper.setBackgroundRes(R.id.img_give_like, R.drawable.give_like_no);
            } else {
                helper.setText(R.id.tv_give_like, "点赞");
                helper.setTextColor(R.id.tv_give_like, Color.parseColor("#BFBFBF"));
                helper.setBackgroundRes(R.id.img_give_like, R.drawable.give_like_no);
            }
        }
        //设置评论数量
        if (PublicMethods.isNotBlank(item.getComment()) && !item.getComment().equals("0")) {
            helper.setText(R.id.tv_comments, item.getComment());
        } else {
            helper.setText(R.id.tv_comments, "评论");
        }
        //设置头像
        if (PublicMethods.isNotBlank(item.getHeadImg())) {
            ImageView imageView = helper.getView(R.id.img_head_portrait);
            Glide.with(activity).load(item.getHeadImg()).into(imageView);
        } else {
            // The layout's default head, in place of an earlier row's avatar.
            ImageView imageView = helper.getView(R.id.img_head_portrait);
            Glide.with(activity).load(R.drawable.jmui_head_icon).into(imageView);
        }
        //设置名字
        if (PublicMethods.isNotBlank(item.getRealName())) {
            helper.setText(R.id.tv_name, item.getRealName());
        } else {
            helper.setText(R.id.tv_name, item.getUserName());
        }
        //设置所属村庄
        if (PublicMethods.isNotBlank(item.getVillageName())) {
            helper.setGone(R.id.tv_village, true);
            helper.setText(R.id.tv_village, "(" + item.getVillageName() + ")");
        } else {
            helper.setGone(R.id.tv_village, false);
        }
        //设置标签
        if (PublicMethods.isNotBlank(item.getRemarks())) {
            helper.setText(R.id.tv_label, item.getRemarks());
            helper.setGone(R.id.tv_label, true);
        } else {
            helper.setGone(R.id.tv_label, false);
        }
        //设置文字
        if (PublicMethods.isNotBlank(item.getContent())) {
            helper.setGone(R.id.tv_text, true);
            helper.setText(R.id.tv_text, item.getContent());
        } else {
            helper.setGone(R.id.tv_text, false);
        }
        //设置文字话题
        if (PublicMethods.isNotBlank(item.getLableName())) {
            helper.setGone(R.id.lin_topic, true);
            helper.setText(R.id.tv_topic, "# " + item.getLableName());
        } else {
            helper.setGone(R.id.lin_topic, false);
        }
        //设置阅读
        helper.setText(R.id.tv_reading, item.getHits() + "阅读");

        //设置发布时间
        helper.setText(R.id.tv_time, item.getTimes());

        //设置动态类型
        helper.setGone(R.id.rel_video1, false);
        // Every media container is hidden here first, so the branch below only shows the one it
        // uses; without this, a recycled holder would keep another row's pictures or video.
        helper.setGone(R.id.rel_video2, false);
        helper.setGone(R.id.rel_video3, false);
        helper.setGone(R.id.line_picture, false);
        helper.setGone(R.id.img_picture1, false);
        helper.setGone(R.id.img_picture2, false);
        helper.setGone(R.id.img_picture3, false);
        helper.setGone(R.id.friends_circle_item_image_layout, false);
        // A blank type shows no media, "0" means pictures or none, and any other value takes the
        // video path.
        if (PublicMethods.isNotBlank(item.getDynamicType())) {
            if (item.getDynamicType().equals("0")) {//图片或无图片
                if (item.getImgArr() != null && item.getImgArr().size() > 0) {//有图片
                    helper.setGone(R.id.line_picture, true);
                    // A single picture is routed by PublicMethods.ImageType: 1 goes to
                    // img_picture1, 2 to img_picture2, and any other value to img_picture3. Only
                    // that view is made visible and loaded.
                    if (item.getImgArr().size() == 1) {//1张
                        int type = PublicMethods.ImageType(item.getImgArr().get(0));
                        ImageView imageCover;
                        if (type == 1) {//横图
                            imageCover = helper.getView(R.id.img_picture1);
                            helper.setGone(R.id.img_picture1, true);
                        } else if (type == 2) {//竖图
                            imageCover = helper.getView(R.id.img_picture2);
                            helper.setGone(R.id.img_picture2, true);
                        } else {//正方形图
                            imageCover = helper.getView(R.id.img_picture3);
                            helper.setGone(R.id.img_picture3, true);

                        }
                        Glide.with(activity).load(item.getImgArr().get(0)).into(imageCover);
                    } else {//多张
                        // Two or more pictures go to the grid layout, which gets the whole URL
                        // list with show-all set to false.
                        helper.setGone(R.id.friends_circle_item_image_layout, true);
                        NineGridTestLayout layout = helper.getView(R.id.friends_circle_item_image_layout);
                        layout.setIsShowAll(false);
                        layout.setUrlList(item.getImgArr());
                    }
                }
            } else {//视频
                // A video row needs exactly two entries: index 0 is the video URL and index 1 is
                // the cover, whose ImageType picks the container. Any other size leaves every
                // video container hidden.
                if (item.getImgArr() != null && item.getImgArr().size() == 2) {
                    int type = PublicMethods.ImageType(item.getImgArr().get(1));
                    // The listener is attached only to the root view of the container chosen below
                    // and passes both URLs of this row.
                    View.OnClickListener onClickListener = v -> {
                        OnClick_video(item.getImgArr().get(0), item.getImgArr().get(1));
                    };
                    VideoPlayerView videoPlayerView;
                    ImageView imageCover;
                    if (type == 1) {//横图
                        helper.setGone(R.id.rel_video1, true);
                        imageCover = helper.getView(R.id.img_video1);
                        helper.setOnClickListener(R.id.rootView1, onClickListener);
                        videoPlayerView = helper.getView(R.id.video_player1);
                    } else if (type == 2) {//竖图
                        helper.setGone(R.id.rel_video2, true);
                        imageCover = helper.getView(R.id.img_video2);
                        helper.setOnClickListener(R.id.rootView2, onClickListener);
                        videoPlayerView = helper.getView(R.id.video_player2);
                    } else {//正方形图
                        helper.setGone(R.id.rel_video3, true);
                        imageCover = helper.getView(R.id.img_video3);
                        helper.setOnClickListener(R.id.rootView3, onClickListener);
                        videoPlayerView = helper.getView(R.id.video_player3);
                    }
                    Glide.with(activity).load(item.getImgArr().get(1)).into(imageCover);
                    // Each bind of a playing row builds a new player and replaces the reference
                    // held in the field, after stopping the player it held before.
                    if (item.isPlay()) {//播放状态
                        videoPlayerView.setVisibility(View.VISIBLE);
                        VideoPlayerManager.Builder builder = new VideoPlayerManager.Builder(0, videoPlayerView);
                        // Stopping the old player first keeps a single player running when several
                        // flagged rows are bound; the last playing row bound keeps the player.
                        if (exoPlayerManager != null) {
                            exoPlayerManager.onStop();
                        }
                        exoPlayerManager = builder.create();
                        exoPlayerManager.setPlayUri(item.getImgArr().get(0));
                        exoPlayerManager.setSeekBarSeek(false);
                        exoPlayerManager.setLooping(Integer.MAX_VALUE);
                        exoPlayerManager.hideControllerView();
                        exoPlayerManager.isPlaying();
                        exoPlayerManager.setVolume();//静音开关
                        exoPlayerManager.startPlayer();//开始播放
                    } else {
                        // A non-playing row hides its own player view but releases the shared
                        // player only when no row in the copy is flagged. For example, with row 5
                        // playing, binding row 2 finds row 5's flag and leaves the video running.
                        videoPlayerView.setVisibility(View.GONE);
                        // A null or empty copy counts as no row playing, so the player is released
                        // at once.
                        if (data == null || data.size() <= 0) {
                            if (exoPlayerManager != null) {
                                //释放视频控件
                                exoPlayerManager.onStop();
                                exoPlayerManager = null;
                            }
                        }
                        if (data != null && data.size() > 0) {
                            boolean isPlay = false;
                            // A linear scan of the copy that stops at the first flagged row.
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).isPlay()) {
                                    isPlay = true;
                                    break;
                                }
                            }
                            if (!isPlay) {
                                if (exoPlayerManager != null) {
                                    //释放视频控件
                                    exoPlayerManager.onStop();
                                    exoPlayerManager = null;
                                }
                            }
                        }
                    }
                }
            }
        }

        // 绑定监听器
        View.OnClickListener onClickListener = v -> {
            // The listeners are reset on every bind and read the position when clicked rather than
            // capturing it, so they stay right after inserts or removals shift the row.
            OnClick_Item(helper.getAdapterPosition());
        };
        helper.itemView.setOnClickListener(onClickListener);
        helper.setOnClickListener(R.id.lin_give_like, v -> {
            OnClick_give_like(helper.getAdapterPosition());
        });
        View.OnClickListener personalClickListener = v -> {
            Onclick_PersonalPublishing(helper.getAdapterPosition());
        };
        // The avatar, name, village and label all lead to the same personal-publishing callback.
        helper.setOnClickListener(R.id.img_head_portrait, personalClickListener);
        helper.setOnClickListener(R.id.tv_name, personalClickListener);
        helper.setOnClickListener(R.id.tv_village, personalClickListener);
        helper.setOnClickListener(R.id.tv_label, personalClickListener);
        helper.setOnClickListener(R.id.tv_topic, v -> {
            OnClick_Topic(helper.getAdapterPosition());
        });
        helper.setOnClickListener(R.id.tv_focus, v -> {
            OnClick_focus(helper.getAdapterPosition());
        });
        helper.setOnClickListener(R.id.lin_positioning, v -> {
            OnClick_LocationInformation(helper.getAdapterPosition());
        });
    }
}
