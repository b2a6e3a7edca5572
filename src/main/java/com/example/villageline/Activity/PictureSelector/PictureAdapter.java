/*
 * Shows a folder's media as grid cells with a thumbnail, a select mark, and for videos a duration
 * badge and play icon; taps apply the picking rules and report through three callbacks. The
 * selected flag is kept on each MediaBean, so a rebound cell shows its own state. SelectNum counts
 * the images this adapter has marked. Images can be toggled up to ChooseSum at a time. A video is
 * picked at once through OnClick_OK, and only while no image is marked, so images and videos are
 * not mixed.
 */
package com.example.villageline.Activity.PictureSelector;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.villageline.Activity.PictureSelector.model.MediaBean;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;

import java.util.List;

public abstract class PictureAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {

    private Activity activity;
    private int ChooseType;
    private int ChooseSum;
    /**
     * Counts marked images; it rises just before OnClick_Add and falls just before OnClick_Remove.
     */
    private int SelectNum = 0;


    PictureAdapter(Activity activity, int ChooseSum, int ChooseType, List<MediaBean> data) {
        super(R.layout.item_picture_holder,data);
        this.activity = activity;
        this.ChooseSum = ChooseSum;
        this.ChooseType = ChooseType;
    }


    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        ImageView imageView = helper.getView(R.id.iv_image);

        RequestBuilder<Drawable> request = Glide
                .with(mContext)
                .load(item.getPath())
                .placeholder(R.drawable.icon_image_default)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        request.into(imageView);

        if (item.getType() == MediaBean.Type.Video){
            helper
                    .setText(R.id.tv_video_duration,formatTime(item.getDuration()))
                    .setGone(R.id.tv_video_duration,true)
                    .setGone(R.id.iv_video_play,true);
        }else {
            helper
                    .setGone(R.id.tv_video_duration, false)
                    .setGone(R.id.iv_video_play, false);
        }

        ImageView ivSelect = helper.getView(R.id.iv_select);
        ivSelect.setSelected(item.isSelect());

        helper.itemView.setOnClickListener(view -> {
            if (!item.isSelect()) {
                if (item.getType() == MediaBean.Type.Video){
                    // The video branch never marks the item selected, so SelectNum stays 0 and the
                    // pick ends through OnClick_OK alone.
                    if (SelectNum == 0){
                        OnClick_OK(helper.getAdapterPosition());
                    }else {
                        PublicMethods.showToast(mContext,"最多选择图片和视频一种类型");
                    }
                }else {
                    // With ChooseSum 3 and three images already marked, a fourth tap only shows
                    // the limit toast.
                    if (SelectNum >= ChooseSum) {
                        PublicMethods.showToast(mContext,"最多选择" + ChooseSum + "张图片");
                    }else{
                        item.setSelect(true);
                        ivSelect.setSelected(item.isSelect());
                        SelectNum = SelectNum + 1;
                        OnClick_Add(helper.getAdapterPosition());
                    }
                }
            } else {
                item.setSelect(false);
                ivSelect.setSelected(item.isSelect());
                SelectNum = SelectNum - 1;
                OnClick_Remove(helper.getAdapterPosition());
            }
        });
    }

    protected abstract void OnClick_OK(int adapterPosition);

    public abstract void OnClick_Add(int adapterPosition);

    public abstract void OnClick_Remove(int adapterPosition);

    /**
     * Turns milliseconds into mm:ss and shows anything under one second as 00:01; 125000 gives 125
     * s, min 2, sec 5, so "02:05".
     */
    private String formatTime(int duration) {
        int second = duration / 1000;
        String time = "";
        int sec = second % 60;
        if (second == 0) sec = 1;

        int min = second / 60;
        time = min < 10 ? "0" + min : "" + min;
        time += sec < 10 ? ":0" + sec : ":" + sec;

        return time;
    }
}
