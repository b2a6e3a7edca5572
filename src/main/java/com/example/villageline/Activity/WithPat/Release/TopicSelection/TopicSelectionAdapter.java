/*
 * Draws each topic row with a "# "-prefixed name, a time and a content count. The name gets a
 * colour of its own when its id equals the labelId given at construction, and the divider under
 * the last row is hidden. replaceData keeps its own copy of the rows so that convert can tell
 * which position is last. A row tap reports only the current position to the abstract
 * OnClick_Item.
 */
package com.example.villageline.Activity.WithPat.Release.TopicSelection;

import android.app.Activity;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.villageline.Module.Data.GetDynamicLabelList;
import com.example.villageline.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class TopicSelectionAdapter extends BaseQuickAdapter<GetDynamicLabelList.Data.Rows, BaseViewHolder> {
    private Activity activity;
    private String labelId;
    TopicSelectionAdapter(Activity activity, List<GetDynamicLabelList.Data.Rows> data,String labelId) {
        super(R.layout.item_topic_selection_listview, data);
        this.activity = activity;
        this.labelId = labelId;
    }
    List<GetDynamicLabelList.Data.Rows> data;
    @Override
    public void replaceData(Collection<? extends GetDynamicLabelList.Data.Rows> newData) {
        // The copy is sized from newData: with four rows, position 3 is the last one and loses its
        // divider.
        data = new ArrayList<>();
        data.addAll(newData);
        super.replaceData(newData);
    }
    @Override
    protected void convert(BaseViewHolder helper, GetDynamicLabelList.Data.Rows item) {
        // the divider is hidden only under the last row
        if(helper.getAdapterPosition()==data.size()-1){
            helper.setGone(R.id.view,false);
        }else{
            helper.setGone(R.id.view,true);
        }
        helper.setText(R.id.tv_topic,"# "+item.getLableName())
                .setText(R.id.tv_time,item.getTimes())
                .setText(R.id.tv_content_sum,item.getCount()+"内容");

        // getLabelId must not be null. A null labelId from the constructor matches no row, so
        // every name gets the second colour.
        if(item.getLabelId().equals(labelId)){
            helper.setTextColor(R.id.tv_topic, Color.parseColor("#DE2E1E"));
        }else{
            helper.setTextColor(R.id.tv_topic, Color.parseColor("#262626"));
        }

        helper.itemView.setOnClickListener(v -> OnClick_Item(helper.getAdapterPosition()));
    }

    public abstract void OnClick_Item(int position);
}
