/*
 * Binds each topic row into an item_topic_listview cell. Glide loads the label image into the
 * cover view, and the name, time and count-plus-"内容" text fill the three labels. A click on the
 * cell is passed to the abstract OnClick_Item, which the owning screen supplies.
 */
package com.example.villageline.Activity.WithPat.Fragment.Topic;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.villageline.Module.Data.GetDynamicLabelList;
import com.example.villageline.R;

import java.util.List;

public abstract class TopicAdapter extends BaseQuickAdapter<GetDynamicLabelList.Data.Rows, BaseViewHolder> {

    private Activity activity;

    /**
     * 构造方法
     *
     * @param activity Activity
     * @param data     数据
     */
    TopicAdapter(Activity activity, List<GetDynamicLabelList.Data.Rows> data) {
        super(R.layout.item_topic_listview, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetDynamicLabelList.Data.Rows item) {
        ImageView coverImage = helper.getView(R.id.img_topic_background);
        Glide.with(activity).load(item.getLabelImg()).into(coverImage);
        helper.setText(R.id.tv_topic, item.getLableName())
                .setText(R.id.tv_time, item.getTimes())
                .setText(R.id.tv_content_sum, item.getCount() + "内容");
        // The position is read from the holder when the click happens, not captured at bind time,
        // so it follows any later inserts and removals in the list.
        helper.itemView.setOnClickListener(view -> OnClick_Item(helper.getAdapterPosition()));
    }

    /**
     * 点击Item
     *
     * @param position position
     */
    public abstract void OnClick_Item(int position);
}
