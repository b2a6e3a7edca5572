/*
 * Binds each feed row to a list item: text, counts, follow and like states, and either images or a
 * video preview. Taps are passed on as positions or URLs to abstract callbacks that a subclass
 * implements. The adapter keeps its own copy of the rows so that, while binding, it can check
 * whether any row still wants playback. A single shared player is started for a row marked to play
 * and stopped once no row is. Item views are reused between rows, so every optional view is shown
 * or hidden on each bind rather than left as an earlier row set it.
 */
package com.example.villageline.Activity.WithPat.Fragment.WithPat;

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

public abstract class WithPatAdapter extends BaseQuickAdapter<GetPageDynamicListByCondition.Data.Rows, BaseViewHolder> {
    /**
     * Context passed to Glide for every image load in convert.
     */
    private Activity activity;

    /**
     * Copy of the last list passed to the constructor or replaceData, used only to check whether
     * any row still has isPlay set. It stays null while neither has given rows.
     */
    private List<GetPageDynamicListByCondition.Data.Rows> data;

    /**
     * The copy is refreshed before the displayed list changes, so rebinds that follow check the
     * new rows for isPlay. A null collection empties the copy and leaves the displayed list
     * untouched.
     */
    @Override
    public void replaceData(Collection<? extends GetPageDynamicListByCondition.Data.Rows> newData) {
        data = new ArrayList<>();
        if(newData != null) {
            data.addAll(newData);
            super.replaceData(newData);
        }
    }

    /**
     * Shared player reference, stopped and replaced each time a row with isPlay is bound.
     */
    private ExoUserPlayer exoPlayerManager;

    /**
     * Every row uses the same item layout. The copy is made only for a non-null list, so a null
     * list leaves data null until replaceData runs.
     */
    protected WithPatAdapter(Activity activity, List<GetPageDynamicListByCondition.Data.Rows> listData) {
        super(R.layout.item_with_pat_listview,listData);
        this.activity = activity;
        if(listData != null) {
            data = new ArrayList<>(listData);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, GetPageDynamicListByCondition.Data.Rows item) {
        // BaseViewHolder.setGone with true makes the view visible and with false sets it to GONE.
        // So each pair of branches here shows a field when it has text and hides it otherwise.
        if(PublicMethods.isNotBlank(item.getDynamicAdd())) {
            helper.setGone(R.id.lin_positioning,true);
            helper.setText(R.id.tv_positioning,item.getDynamicAdd());
        }else {
            helper.setGone(R.id.lin_positioning,false);
        }
        // A blank follow flag hides the follow button. The value "1" shows it in grey with the
        // followed label, and any other value shows it in red with the follow label.
        if(!PublicMethods.isNotBlank(item.getIsLikeUser())) {
            helper.setGone(R.id.tv_focus,false);
        }else {
            if(item.getIsLikeUser().equals("1")) {
                helper.setGone(R.id.tv_focus,true);
                helper.setText(R.id.tv_focus,"已关注").setTextColor(R.id.tv_focus, Color.parseColor("#BFBFBF"));
            }else{
                helper.setGone(R.id.tv_focus,true);
                helper.setText(R.id.tv_focus,"关注").setTextColor(R.id.tv_focus,Color.parseColor("#DE2E1E"));
            }
        }
        // A liked row shows its count in red with the give_like_ok icon, whatever the count is. An
        // unliked row shows the count only when it is non-blank and not "0"; for example, likes
        // "0" or "" falls back to the placeholder label. All unliked rows use grey text and the
        // give_like_no icon.
        if(item.getIsLikeDynamic().equals("1")) {
            helper.setText(R.id.tv_give_like,item.getLikes()).setTextColor(R.id.tv_give_like,Color.parseColor("#DE2E1E"))
                  .setBackgroundRes(R.id.img_give_like,R.drawable.give_like_ok);
        }else {
            if(PublicMethods.isNotBlank(item.getLikes()) && !item.getLikes().equals("0")) {
                helper.setText(R.id.tv_give_like,item.getLikes()).setTextColor(R.id.tv_give_like,Color.parseColor("#BFBFBF"))
                      .setBackgroundRes(R.id.img_give_like,R.drawable.give_like_no);
            }else {
                helper.setText(R.id.tv_give_like, "点赞").setTextColor(R.id.tv_give_like,Color.parseColor("#BFBFBF"))
                      .setBackgroundRes(R.id.img_give_like,R.drawable.give_like_no);
            }
        }
        // Same rule as unliked likes: a blank or "0" comment count shows the placeholder label
        // instead of a number.
        if(PublicMethods.isNotBlank(item.getComment()) && !item.getComment().equals("0")) {
            helper.setText(R.id.tv_comments,item.getComment());
        }else {
            helper.setText(R.id.tv_comments,"评论");
        }

        // The avatar is loaded only when a URL is present.
        if(PublicMethods.isNotBlank(item.getHeadImg())) {
            ImageView img_profile_picture = helper.getView(R.id.img_head_portrait);
            Glide.with(activity).load(item.getHeadImg()).into(img_profile_picture);
        }
        // The real name is preferred, and the user name is used when the real name is blank.
        if(PublicMethods.isNotBlank(item.getRealName())) {
            helper.setText(R.id.tv_name, item.getRealName());
        }else{
            helper.setText(R.id.tv_name, item.getUserName());
        }
        if(PublicMethods.isNotBlank(item.getVillageName())) {
            helper.setGone(R.id.tv_village,true);
            helper.setText(R.id.tv_village,"("+item.getVillageName()+")");
        }else {
            helper.setGone(R.id.tv_village,false);
        }
        if(PublicMethods.isNotBlank(item.getRemarks())) {
            helper.setText(R.id.tv_label,item.getRemarks());
            helper.setGone(R.id.tv_label, true);
        }else {
            helper.setGone(R.id.tv_label, false);
        }
        if(PublicMethods.isNotBlank(item.getContent())) {
            helper.setGone(R.id.tv_text,true);
            helper.setText(R.id.tv_text, item.getContent());
        }else {
            helper.setGone(R.id.tv_text, false);
        }
        if(PublicMethods.isNotBlank(item.getLableName())) {
            helper.setGone(R.id.lin_topic, true);
            helper.setText(R.id.tv_topic,"# "+item.getLableName()+"");
        }else {
            helper.setGone(R.id.lin_topic, false);
        }
        helper.setText(R.id.tv_reading,item.getHits()+"阅读");
        helper.setText(R.id.tv_time,item.getTimes());

        // Every media container is hidden first because item views are reused. The branches below
        // then reveal only the one that fits this row.
        helper.setGone(R.id.rel_video1, false);
        helper.setGone(R.id.rel_video2, false);
        helper.setGone(R.id.rel_video3, false);

        helper.setGone(R.id.line_picture, false);
        helper.setGone(R.id.img_picture1,false);
        helper.setGone(R.id.img_picture2, false);
        helper.setGone(R.id.img_picture3, false);
        helper.setGone(R.id.friends_circle_item_image_layout, false);

        // Type "0" with a non-empty array shows images. Otherwise, an array of exactly two entries
        // shows video, and any other row shows no media.
        if(PublicMethods.isNotBlank(item.getDynamicType())) {
            if(item.getDynamicType().equals("0") && item.getImgArr() != null && item.getImgArr().size() > 0) {
                //图片
                helper.setGone(R.id.line_picture, true);
                // A single image goes into one of three image views, picked by
                // PublicMethods.ImageType on its URL: 1 picks the first, 2 the second, any other
                // value the third.
                if(item.getImgArr().size() == 1) {
                    int picture_type = PublicMethods.ImageType(item.getImgArr().get(0));
                    ImageView imageView;
                    if(picture_type == 1) {
                        imageView = helper.getView(R.id.img_picture1);
                        helper.setGone(R.id.img_picture1,true);
                    }else if(picture_type == 2) {
                        imageView = helper.getView(R.id.img_picture2);
                        helper.setGone(R.id.img_picture2,true);
                    }else {
                        imageView = helper.getView(R.id.img_picture3);
                        helper.setGone(R.id.img_picture3,true);
                    }
                    Glide.with(activity).load(item.getImgArr().get(0)).into(imageView);
                }else {
                    // Two or more images go to the grid layout, which receives the whole URL list
                    // with show-all turned off.
                    helper.setGone(R.id.friends_circle_item_image_layout, true);
                    NineGridTestLayout nineGridLayout;
                    nineGridLayout = helper.getView(R.id.friends_circle_item_image_layout);
                    nineGridLayout.setIsShowAll(false);
                    nineGridLayout.setUrlList(item.getImgArr());
                }
            }else if(item.getImgArr() != null && item.getImgArr().size() == 2){ //视频
                // For video, entry 0 is the stream URL and entry 1 the cover. The cover's
                // ImageType picks one of the three video containers by the same 1, 2, other rule
                // used for single images.
                int picture_type = PublicMethods.ImageType(item.getImgArr().get(1));
                // The tap passes the video URL first and the cover second, matching the parameter
                // order of OnClick_video.
                View.OnClickListener OnClickJump = v -> {
                    OnClick_video(item.getImgArr().get(0),item.getImgArr().get(1));
                };
                //视频
                ImageView imageView;
                VideoPlayerView player;
                if (picture_type == 1) {
                    helper.setGone(R.id.rel_video1, true);
                    imageView = helper.getView(R.id.img_video1);
                    helper.setOnClickListener(R.id.rootView1,OnClickJump);
                    player = helper.getView(R.id.video_player1);
                } else if(picture_type == 2) {
                    helper.setGone(R.id.rel_video2, true);
                    imageView = helper.getView(R.id.img_video2);
                    helper.setOnClickListener(R.id.rootView2,OnClickJump);
                    player = helper.getView(R.id.video_player2);
                }else {
                    helper.setGone(R.id.rel_video3, true);
                    imageView = helper.getView(R.id.img_video3);
                    helper.setOnClickListener(R.id.rootView3,OnClickJump);
                    player = helper.getView(R.id.video_player3);
                }
                // Only the cover image is loaded here; the player view itself stays hidden unless
                // the row is marked to play.
                Glide.with(activity).load(item.getImgArr().get(1)).into(imageView);

                // One player serves all rows. Binding a row with isPlay stops the previous player,
                // then builds a new one on this row's view with seeking off, repeat set to
                // Integer.MAX_VALUE and controls hidden, and starts it.
                if(item.isPlay()) {
                    player.setVisibility(View.VISIBLE);
                    if(exoPlayerManager != null) {
                        exoPlayerManager.onStop();
                    }
                    exoPlayerManager = new VideoPlayerManager.Builder(0, player).create();
                    // noinspection ConstantConditions
                    exoPlayerManager.setPlayUri(item.getImgArr().get(0));
                    exoPlayerManager.setSeekBarSeek(false);
                    exoPlayerManager.setLooping(Integer.MAX_VALUE);
                    exoPlayerManager.hideControllerView();
                    exoPlayerManager.isPlaying();
                    exoPlayerManager.setVolume();                //设置视频声音
                    exoPlayerManager.startPlayer();
                } else {
                    player.setVisibility(View.GONE);
                    // With no copied rows, the shared player is stopped and dropped outright.
                    if(data == null || data.size() <= 0) {
                        if(exoPlayerManager != null) {
                            exoPlayerManager.onStop();
                            exoPlayerManager = null;
                        }
                    }

                    // Otherwise the player is released only if no row in the copy has isPlay. For
                    // example, with three rows where only the second has isPlay, binding the first
                    // leaves the second row's player running.
                    if(data != null && data.size() > 0) {
                        boolean isPlaying = false;
                        for (int i = 0; i < data.size(); i++) {
                            if(data.get(i).isPlay()) {
                                isPlaying = true;
                                break;
                            }
                        }
                        if(!isPlaying) {
                            if(exoPlayerManager != null) {        //也做停止处理
                                exoPlayerManager.onStop();
                                exoPlayerManager = null;
                            }
                        }
                    }
                }
            }
        }
        //点击条目
        View.OnClickListener OnClickListener = view -> {
            // The position is read when the tap happens, not at bind time, so it reflects inserts
            // or moves made since binding. RecyclerView returns NO_POSITION (-1) if the row is no
            // longer in the adapter.
            OnClick_Item(helper.getAdapterPosition());
        };
        helper.itemView.setOnClickListener(OnClickListener);
        //点击关注
        helper.setOnClickListener(R.id.tv_focus,view -> {
            OnClick_focus(helper.getAdapterPosition());
        });
        //点赞
        helper.setOnClickListener(R.id.lin_give_like,view -> {
            OnClick_give_like(helper.getAdapterPosition());
        });
        //点击头像或用户名
        View.OnClickListener Personal = v -> {
            Onclick_PersonalPublishing(helper.getAdapterPosition());
        };
        // The avatar, name, village and label views share one listener that calls
        // Onclick_PersonalPublishing.
        helper.setOnClickListener(R.id.img_head_portrait,Personal);
        helper.setOnClickListener(R.id.tv_name,Personal);
        helper.setOnClickListener(R.id.tv_village,Personal);
        helper.setOnClickListener(R.id.tv_label,Personal);
        //点击话题
        helper.setOnClickListener(R.id.tv_topic,view -> {
            // The tap goes to the topic row even when it is hidden, since hidden views receive no
            // taps.
            OnClick_Topic(helper.getAdapterPosition());
        });
        //点击了位置信息
        helper.setOnClickListener(R.id.lin_positioning,view -> {
            OnClick_LocationInformation(helper.getAdapterPosition());
        });
    }

    /**
     * Subclasses implement these callbacks. Every one except OnClick_video receives the adapter
     * position of the tapped row.
     */
    public abstract void Onclick_PersonalPublishing(int position);         //点击个人发布

    public abstract void OnClick_focus(int position);                      //点击关注

    public abstract void OnClick_Item(int position);                       //点击条目

    /**
     * Receives the video URL and its cover URL from the two-entry image array.
     */
    public abstract void OnClick_video(String url,String coverUrl);        //点击视频

    public abstract void OnClick_give_like(int position);                  //点击点赞

    public abstract void OnClick_Topic(int position);                      //点击话题

    public abstract void OnClick_LocationInformation(int position);        //点击信息位置
}
