/*
 * Shows each image URL of a post as one row, loading it with Glide into the row's image view. Row
 * taps go to the subclass through OnClick_Item, with the row's position and that image view.
 */
package com.example.villageline.Activity.WithPat.ArticleDetails;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.villageline.R;

import java.util.List;

public abstract class ArticleDetails1Adapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Activity activity;

    ArticleDetails1Adapter(Activity activity, List<String> list) {
        super(R.layout.item_article_details_listview2, list);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        ImageView img_article = (ImageView) holder.getView(R.id.img_article);
        Glide.with(activity).load(item).into(img_article);

        // getAdapterPosition is read when the tap happens, not at bind time, so the index stays
        // correct after later inserts or removals.
        holder.itemView.setOnClickListener(view -> {
            OnClick_Item(holder.getAdapterPosition(), img_article);
        });
    }

    public abstract void OnClick_Item(int position, ImageView img);
}
