package com.example.villageline.Activity.Home.Chat.ChatMessages.Group.GroupMembers;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.villageline.Module.Data.UsetData;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Describe ： This is the adapter for the group members
 */
public abstract class GroupMembersAdapter extends BaseQuickAdapter<UsetData, BaseViewHolder> {
    /**
     * Copy of the list last passed to replaceData. convert reads its size to find the last row, so
     * replaceData must run before rows bind.
     */
    private List<UsetData> data;
    private Activity activity;

    /**
     * @description Called when a list item is clicked
     */
    public abstract void onItemClick( int position );

    GroupMembersAdapter(Activity activity, List<UsetData> data) {
        // Starts with null data. Rows only arrive through replaceData.
        super(R.layout.item_group_members_listview, data);
        this.activity = activity;
    }

    @Override
    public void replaceData(Collection<? extends UsetData> newData) {
        data = new ArrayList<>();
        data.addAll(newData);
        super.replaceData(newData);
    }

    @Override
    protected void convert( BaseViewHolder helper, UsetData item ) {
        // The last row hides its divider view and the others show it. In this helper,
        // setGone(id, false) hides the view and true shows it.
        if ( helper.getAdapterPosition() == data.size() - 1 ) {
            helper.setGone(R.id.view, false);
        } else {
            helper.setGone(R.id.view, true);
        }

        //Name
        helper.setText(R.id.tv_name, item.getRealName());

        //Village name
        if ( PublicMethods.isNotBlank(item.getVillageName()) ) {
            helper.setGone(R.id.tv_village, true);
            helper.setText(R.id.tv_village, "(" + item.getVillageName() + ")");
        } else {
            helper.setGone(R.id.tv_village, false);
        }

        //label
        if ( PublicMethods.isNotBlank(item.getRemarks()) ) {
            helper.setGone(R.id.tv_label, true);
            helper.setText(R.id.tv_label, item.getRemarks());
        } else {
            helper.setGone(R.id.tv_label, false);
        }

        //The item of clicking event
        helper.itemView.setOnClickListener(v -> onItemClick(helper.getAdapterPosition()));
        //Avatar
        ImageView img_head_portrait = helper.getView(R.id.img_head_portrait);
        // The same default head icon covers loading, load failure and a null image URL.
        Glide
                .with(activity)
                .load(item.getHeadImg())
                .error(R.drawable.jmui_head_icon)
                .placeholder(R.drawable.jmui_head_icon)
                .fallback(R.drawable.jmui_head_icon)
                .into(img_head_portrait);
    }
}
