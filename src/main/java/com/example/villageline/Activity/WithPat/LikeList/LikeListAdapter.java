/*
 * Binds each user row to item_like_listview: display name, optional remark label and village,
 * avatar through Glide, and a divider hidden on the last row. Clicks are passed to the abstract
 * OnClick_Item with the row's current position, which LikeListActivity implements. replaceData
 * keeps its own list of rows in data, which convert uses to find the last position.
 */
package com.example.villageline.Activity.WithPat.LikeList;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.villageline.Module.Data.GetDynamicLikeList;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class LikeListAdapter extends BaseQuickAdapter<GetDynamicLikeList.Data.Rows, BaseViewHolder> {

    private Activity activity;
    /**
     * Stays null until replaceData runs; the constructor does not set it, and convert reads its
     * size.
     */
    List<GetDynamicLikeList.Data.Rows> data;

    LikeListAdapter(Activity activity, List<GetDynamicLikeList.Data.Rows> data) {
        super(R.layout.item_like_listview, data);
        this.activity = activity;
    }

    @Override
    public void replaceData(Collection<? extends GetDynamicLikeList.Data.Rows> newData) {
        // A new list each time, so the list used for the last-row test is separate from the
        // collection passed in.
        this.data = new ArrayList<>();
        this.data.addAll(newData);
        super.replaceData(newData);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetDynamicLikeList.Data.Rows item) {
        // The last row's divider is hidden; a recycled row at any other position shows it again.
        if (helper.getAdapterPosition() == data.size() - 1)
            helper.setGone(R.id.view, false);//隐藏最后一个
        else helper.setGone(R.id.view, true);


        // A null item hides the view with id relative and skips the rest of the binding.
        if (item == null) {
            helper.setGone(R.id.relative, false);
            return;
        }

        // RealName is used when not blank; otherwise UserName is shown, even if it is blank.
        if (PublicMethods.isNotBlank(item.getRealName()))
            helper.setText(R.id.tv_name, item.getRealName());
        else helper.setText(R.id.tv_name, item.getUserName());


        if (PublicMethods.isNotBlank(item.getRemarks())) {
            helper.setGone(R.id.tv_label, true);
            helper.setText(R.id.tv_label, item.getRemarks());
        } else {
            helper.setGone(R.id.tv_label, false);
        }

        if (PublicMethods.isNotBlank(item.getVillageName())) {
            helper.setGone(R.id.tv_village, true);
            // The village is shown in parentheses, so Eastfield becomes (Eastfield).
            helper.setText(R.id.tv_village, "(" + item.getVillageName() + ")");
        } else {
            helper.setGone(R.id.tv_village, false);
        }


        ImageView img_head_portrait = helper.getView(R.id.img_head_portrait);
        // Glide is tied to the activity, so loads stop with its lifecycle.
        Glide.with(activity)
                .load(item.headImg)
                .into(img_head_portrait);

        //设置item点击
        helper.itemView.setOnClickListener(v -> {
            // Position is read at click time rather than bind time, so it stays current after
            // items move; it can be -1 while the row is leaving.
            OnClick_Item(helper.getAdapterPosition());
        });
    }

    public abstract void OnClick_Item(int position);
}
