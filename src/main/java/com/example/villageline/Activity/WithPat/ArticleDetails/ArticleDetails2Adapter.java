/*
 * Binds one comment per row: avatar, display name, village, role label, text and time. Each view
 * is set on every bind, so a recycled row keeps nothing from an earlier comment. An avatar tap
 * opens the commenter's user center directly. A tap on the grey option passes the comment id to
 * the subclass through OnClickOptionGrey.
 */
package com.example.villageline.Activity.WithPat.ArticleDetails;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.villageline.Activity.WithPat.UserCenter.UserCenterActivity;
import com.example.villageline.Module.Data.GetPageDynCommentList;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;

import java.util.List;

public abstract class ArticleDetails2Adapter extends BaseQuickAdapter<GetPageDynCommentList.Data.Rows, BaseViewHolder> {
    private Activity activity;

    ArticleDetails2Adapter(Activity activity, List<GetPageDynCommentList.Data.Rows> list) {
        super(R.layout.item_article_details_listview4, list);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, GetPageDynCommentList.Data.Rows item) {

        // The avatar and its tap to the commenter's user center are bound only when a head image
        // URL is present. Otherwise a recycled row goes back to the default avatar with no tap.
        if (PublicMethods.isNotBlank(item.getHeadImg())) {
            ImageView img_head_portrait = (ImageView) holder.getView(R.id.img_head_portrait);
            Glide.with(activity).load(item.getHeadImg()).into(img_head_portrait);

            holder.setOnClickListener(R.id.img_head_portrait, view -> {
                Intent intent = new Intent(activity, UserCenterActivity.class);
                intent.putExtra("UserId", item.getUserId());
                activity.startActivity(intent);
            });
        } else {
            Glide.with(activity).clear((ImageView) holder.getView(R.id.img_head_portrait));
            holder.setImageResource(R.id.img_head_portrait, R.drawable.jmui_head_icon);
            holder.getView(R.id.img_head_portrait).setOnClickListener(null);
        }

        // Bound on every row, with or without an avatar, so any comment can be passed to
        // OnClickOptionGrey by its id.
        holder.setOnClickListener(R.id.option_grey, view -> {
            OnClickOptionGrey(item.getId());
        });

        // The real name is shown when it is not blank; otherwise the user name is shown.
        if (PublicMethods.isNotBlank(item.getRealName())) {
            holder.setText(R.id.tv_name, item.getRealName());
        } else {
            holder.setText(R.id.tv_name, item.getUserName());
        }

        // In this adapter, setGone's second argument is the visible flag. True shows the village
        // in brackets, so a village name Hillside shows as (Hillside); false hides it.
        if (PublicMethods.isNotBlank(item.getVillageName())) {
            holder.setGone(R.id.tv_village, true);
            holder.setText(R.id.tv_village, "(" + item.getVillageName() + ")");
        } else {
            holder.setGone(R.id.tv_village, false);
        }

        // Follows the village pattern: the role label shows only when remarks are not blank.
        if (PublicMethods.isNotBlank(item.getRemarks())) {
            holder.setGone(R.id.tv_label, true);
            holder.setText(R.id.tv_label, item.getRemarks());
        } else {
            holder.setGone(R.id.tv_label, false);
        }

        if (PublicMethods.isNotBlank(item.getContent())) {
            holder.setText(R.id.tv_content, item.getContent());
        } else {
            // Set to empty rather than skipped, so a recycled row does not keep the previous
            // comment's text.
            holder.setText(R.id.tv_content, "");
        }

        holder.setText(R.id.tv_time, item.getTime());
    }

    public abstract void OnClickOptionGrey(String id);
}
