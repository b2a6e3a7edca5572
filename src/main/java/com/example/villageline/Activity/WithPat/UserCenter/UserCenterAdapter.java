/*
 * Binds each dynamic row of the user's list: text, like and comment counts, moderation status, and
 * either pictures or a video with its cover. The layout is chosen among three prepared variants by
 * the index PublicMethods.ImageType returns. One ExoUserPlayer is shared by the whole adapter. A
 * row marked playing replaces that player, and a non-playing video row stops it once no row in the
 * private copy is marked playing. Taps go to abstract callbacks a subclass implements, with the
 * row's position read at click time; the video tap passes the video and cover URLs instead.
 */
package com.example.villageline.Activity.WithPat.UserCenter;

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

/**个人中心Adapter*/
public abstract class UserCenterAdapter extends BaseQuickAdapter<GetPageDynamicListByCondition.Data.Rows, BaseViewHolder> {

    /**
     * Context for every Glide load made in convert.
     */
    private Activity activity;
    /**
     * Package-private. The list goes only to the base adapter, so the private copy below stays
     * null until replaceData runs.
     */
    UserCenterAdapter(Activity activity, List<GetPageDynamicListByCondition.Data.Rows> data) {
        super(R.layout.item_with_pat_listview, data);
        this.activity=activity;
    }

    /**
     * Private copy that is scanned for rows marked playing. It is null before the first
     * replaceData and empty after replaceData(null).
     */
    private List<GetPageDynamicListByCondition.Data.Rows> data;
    @Override
    public void replaceData(Collection<? extends GetPageDynamicListByCondition.Data.Rows> newData) {
        // For null input the copy is emptied but the shown list stays as it was, because the base
        // adapter is not called.
        data=new ArrayList<>();
        if (newData!=null){
            data.addAll(newData);
            super.replaceData(newData);
        }

    }

    /**
     * One player for the whole adapter, not one per row. It is stopped before being rebuilt and
     * set to null once nothing plays.
     */
    private ExoUserPlayer exoPlayerManager;
    @Override
    protected void convert(BaseViewHolder helper, GetPageDynamicListByCondition.Data.Rows item) {

        // setGone(id, true) shows a view and false removes it from layout. Each branch sets a
        // state explicitly, because row views are recycled.
        if (PublicMethods.isNotBlank(item.getDynamicAdd())){
            helper.setGone(R.id.lin_positioning,true);//显示定位信息
            helper.setText(R.id.tv_positioning,item.getDynamicAdd());
        }else{
            helper.setGone(R.id.lin_positioning,false);
        }

        // The focus slot always reads 删除 in grey here; the check below only decides whether it
        // shows.
        helper.setText(R.id.tv_focus,"删除").setTextColor(R.id.tv_focus,Color.parseColor("#BFBFBF"));

        if (PublicMethods.isNotBlank(item.getDynamicStatus())){
            if (item.getDynamicStatus().equals("0")){
                helper.setGone(R.id.tv_dynamicStatus,true);
                helper.setText(R.id.tv_dynamicStatus,"审核中");
            }else if (item.getDynamicStatus().equals("2")){
                helper.setGone(R.id.tv_dynamicStatus,true);
                helper.setText(R.id.tv_dynamicStatus,"未通过");
            }else{
                helper.setGone(R.id.tv_dynamicStatus,false);
            }
        }else{
            helper.setGone(R.id.tv_dynamicStatus,false);
        }

        // The delete label shows only when the like-user value is blank, and is hidden when it
        // holds any text.
        if (!PublicMethods.isNotBlank(item.getIsLikeUser())) {
            helper.setGone(R.id.tv_focus, true);
        }else{
            helper.setGone(R.id.tv_focus, false);
        }
        // A liked row shows its count in red even when the count is blank or zero. An unliked row
        // shows the count only if it is non-blank and not 0; for example, 0 gives the 点赞
        // placeholder.
        if (item.getIsLikeDynamic().equals("1")) {//是否点赞 1代表点赞
            helper.setText(R.id.tv_give_like,item.getLikes()).setTextColor(R.id.tv_give_like, Color.parseColor("#DE2E1E")).setBackgroundRes(R.id.img_give_like, R.drawable.give_like_ok);//朋友点赞
        }else {
            if (PublicMethods.isNotBlank(item.getLikes()) && !item.getLikes().equals("0")){
                helper.setText(R.id.tv_give_like,item.getLikes()).setTextColor(R.id.tv_give_like, Color.parseColor("#BFBFBF")).setBackgroundRes(R.id.img_give_like, R.drawable.give_like_no);//朋友点赞
            }else{
                helper.setText(R.id.tv_give_like,"点赞").setTextColor(R.id.tv_give_like, Color.parseColor("#BFBFBF")).setBackgroundRes(R.id.img_give_like, R.drawable.give_like_no);//朋友点赞
            }
        }

        // Comments follow the same rule: 5 shows 5, while blank or 0 shows 评论.
        if (PublicMethods.isNotBlank(item.getComment()) && !item.getComment().equals("0")){//该动态被评论数
            helper.setText(R.id.tv_comments,item.getComment());
        }else {
            helper.setText(R.id.tv_comments,"评论");
        }
        if (PublicMethods.isNotBlank(item.getHeadImg())){
            ImageView cimg=(ImageView) helper.getView(R.id.img_head_portrait);
            Glide.with(activity).load(item.getHeadImg()).into(cimg);
        }
        // Falls back to the user name when the real name is blank.
        if (PublicMethods.isNotBlank(item.getRealName())){
            helper.setText(R.id.tv_name,item.getRealName());
        }else{
            helper.setText(R.id.tv_name,item.getUserName());
        }
        if (PublicMethods.isNotBlank(item.getVillageName())){
            helper.setGone(R.id.tv_village,true);
            helper.setText(R.id.tv_village,"("+item.getVillageName()+")");
        }else{
            helper.setGone(R.id.tv_village,false);
        }
        if (PublicMethods.isNotBlank(item.getRemarks())){//标注名称
            helper.setText(R.id.tv_label,item.getRemarks());
            helper.setGone(R.id.tv_label,true);
        }else{
            helper.setGone(R.id.tv_label,false);
        }
        if (PublicMethods.isNotBlank(item.getContent())){
            helper.setGone(R.id.tv_text,true);
            helper.setText(R.id.tv_text,item.getContent());
        }else{
            helper.setGone(R.id.tv_text,false);
        }

        if (PublicMethods.isNotBlank(item.getLableName())){//有话题

            helper.setGone(R.id.lin_topic,true);
            helper.setText(R.id.tv_topic,"# "+item.getLableName());
        }else{
            helper.setGone(R.id.lin_topic,false);//话题

        }

        // The read count is the hit value followed by 阅读; for example, 12 gives 12阅读.
        helper.setText(R.id.tv_reading,item.getHits()+"阅读");//阅读数
        helper.setText(R.id.tv_time,item.getTimes());

        // Every media container is hidden first, so a recycled row never keeps an earlier item's
        // media. The branches below show only what they fill.
        helper.setGone(R.id.rel_video1, false);
        helper.setGone(R.id.rel_video2, false);
        helper.setGone(R.id.rel_video3, false);
        helper.setGone(R.id.line_picture, false);
        helper.setGone(R.id.img_picture1, false);
        helper.setGone(R.id.img_picture2, false);
        helper.setGone(R.id.img_picture3, false);
        helper.setGone(R.id.friends_circle_item_image_layout, false);
        // A blank dynamic type shows no media.
        if (!PublicMethods.isNotBlank(item.getDynamicType())){

        }else if (item.getDynamicType().equals("0")){//0代表图片
            // An empty or null picture list leaves every picture view hidden, including
            // line_picture.
            if (item.getImgArr()!=null && item.getImgArr().size()>0){
                helper.setGone(R.id.line_picture,true);
                // A single picture goes into one of three views chosen by ImageType: 1 picks the
                // first, 2 the second and any other value the third.
                if (item.getImgArr().size()==1){
                    ImageView img_picture;
                    int index=PublicMethods.ImageType(item.getImgArr().get(0));
                    if (index==1){
                        img_picture=helper.getView(R.id.img_picture1);
                        helper.setGone(R.id.img_picture1,true);
                    }else if (index==2){
                        img_picture=helper.getView(R.id.img_picture2);
                        helper.setGone(R.id.img_picture2,true);
                    }else{
                        img_picture=helper.getView(R.id.img_picture3);
                        helper.setGone(R.id.img_picture3,true);
                    }
                    Glide.with(activity).load(item.getImgArr().get(0)).into(img_picture);
                }else{
                    // Two or more pictures go to the grid layout, with its show-all flag set to
                    // false.
                    helper.setGone(R.id.friends_circle_item_image_layout,true);
                    NineGridTestLayout layout = helper.getView(R.id.friends_circle_item_image_layout);
                    layout.setIsShowAll(false);
                    layout.setUrlList(item.getImgArr());
                }


            }
        }else if(item.getImgArr()!=null && item.getImgArr().size()==2){//首张图为视频 尾张图为视频封面


            // A non-blank type other than 0 lands here only when the list has exactly two entries;
            // other sizes show no media. ImageType on the cover picks one of three video layouts,
            // just as it does for single pictures.
            int index=PublicMethods.ImageType(item.getImgArr().get(1));
            // Tapping the chosen layout's root passes both URLs to OnClick_video rather than a
            // position.
            View.OnClickListener listener = v -> OnClick_video(item.getImgArr().get(0),item.getImgArr().get(1));

            ImageView img_video;VideoPlayerView videoPlayerView;
            if (index==1){
                helper.setGone(R.id.rel_video1,true);
                img_video=helper.getView(R.id.img_video1);
                helper.setOnClickListener(R.id.rootView1,listener);
                videoPlayerView=helper.getView(R.id.video_player1);
            }else if (index==2){
                helper.setGone(R.id.rel_video2,true);
                img_video=helper.getView(R.id.img_video2);
                helper.setOnClickListener(R.id.rootView2,listener);
                videoPlayerView=helper.getView(R.id.video_player2);
            }else{
                helper.setGone(R.id.rel_video3,true);
                img_video=helper.getView(R.id.img_video3);
                helper.setOnClickListener(R.id.rootView3,listener);
                videoPlayerView=helper.getView(R.id.video_player3);
            }

            // The cover loads whether or not this row plays.
            Glide.with(activity).load(item.getImgArr().get(1)).into(img_video);

            // A playing row stops any existing player and builds a new one on this row's
            // VideoPlayerView. So the most recently bound playing row is the one that plays.
            if (item.isPlay()){
                videoPlayerView.setVisibility(View.VISIBLE);
                // The player built for an earlier bind, perhaps on another row's view, is released
                // before its replacement.
                if (exoPlayerManager!=null){
                    exoPlayerManager.onStop();
                }
                exoPlayerManager = new VideoPlayerManager.Builder(0, videoPlayerView)
                        .create();
                exoPlayerManager.setPlayUri(item.getImgArr().get(0));
                exoPlayerManager.setSeekBarSeek(false);//禁止拖动
                exoPlayerManager.setLooping(Integer.MAX_VALUE);//循环播放
                exoPlayerManager.hideControllerView();//隐藏暂停播放按钮
                exoPlayerManager.isPlaying();
                exoPlayerManager.setVolume();
                exoPlayerManager.startPlayer();

            }else{

                // Hiding this row's player view does not by itself stop playback. The shared
                // player is stopped and cleared only when the copy is null or empty, or when no
                // row in it is playing. Rows [false, true, false] keep it running, while [false,
                // false] stop it.
                videoPlayerView.setVisibility(View.GONE);
                if (data==null || data.size()<=0){
                    if (exoPlayerManager!=null){
                        exoPlayerManager.onStop();
                        exoPlayerManager=null;
                    }
                }

                if (data!=null && data.size()>0){
                    boolean anyPlaying=false;
                    for (int i=0;i<data.size();i++){
                        if (data.get(i).isPlay()) {
                            anyPlaying = true;
                            break;
                        }
                    }
                    if (!anyPlaying){
                        if (exoPlayerManager!=null){
                            exoPlayerManager.onStop();
                            exoPlayerManager=null;
                        }
                    }
                }

            }
        }

            // Listeners are reset on every bind and read getAdapterPosition at click time, so they
            // follow the row after moves. While the row is being removed, the value can be
            // RecyclerView.NO_POSITION (-1).
            View.OnClickListener onClickListener = v -> OnClick_Item(helper.getAdapterPosition());
            helper.itemView.setOnClickListener(onClickListener);

        helper.setOnClickListener(R.id.lin_give_like, v -> OnClick_give_like(helper.getAdapterPosition()));

        // Avatar, name, village and remark label share one listener that reports to
        // Onclick_PersonalPublishing.
        View.OnClickListener onClickPersonalPublishing = v -> Onclick_PersonalPublishing(helper.getAdapterPosition());
        helper.setOnClickListener(R.id.img_head_portrait,onClickPersonalPublishing);
        helper.setOnClickListener(R.id.tv_name,onClickPersonalPublishing);
        helper.setOnClickListener(R.id.tv_village,onClickPersonalPublishing);
        helper.setOnClickListener(R.id.tv_label,onClickPersonalPublishing);
        helper.setOnClickListener(R.id.tv_topic, v -> OnClick_Topic(helper.getAdapterPosition()));
        // The focus view calls OnClick_focus even though its text reads 删除.
        helper.setOnClickListener(R.id.tv_focus, v -> OnClick_focus(helper.getAdapterPosition()));
        helper.setOnClickListener(R.id.lin_positioning,v -> OnClick_LocationInformation(helper.getAdapterPosition()));
    }

    /**
     * Subclasses decide what each tap does. Every int argument is the adapter position read when
     * the tap happens.
     */
    public abstract void OnClick_Item(int i);
    public abstract void Onclick_PersonalPublishing(int i);
    public abstract void OnClick_Topic(int i);
    public abstract void OnClick_focus(int i);
    public abstract void OnClick_video(String videoUrl,String coverPhoto);
    public abstract void OnClick_give_like(int i);
    public abstract void OnClick_LocationInformation(int i);
}
