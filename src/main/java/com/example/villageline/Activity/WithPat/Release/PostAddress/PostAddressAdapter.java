/*
 * Fills each PoiInfo row with its name and an address line, and hides the address line for one
 * fixed placeholder name. It also shows one of two images, picked by the item's choose flag. A row
 * tap passes the item and its current adapter position to the abstract OnClick_Item, which the
 * owning screen supplies.
 */
package com.example.villageline.Activity.WithPat.Release.PostAddress;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.villageline.Module.Data.PoiInfo;
import com.example.villageline.R;

import java.util.List;

public abstract class PostAddressAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {
    private Activity activity;
        PostAddressAdapter(Activity activity, List<PoiInfo> data) {
        super(R.layout.item_poi_address, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfo item) {
        helper.setText(R.id.name_tv,item.getName());
            // setGone with false hides the view (GONE), so the address is left out for this one
            // name. getName must not be null here.
            if(item.getName().equals("不显示位置")){
                helper.setGone(R.id.address_tv,false);
            }else{
                helper.setGone(R.id.address_tv,true);
                helper.setText(R.id.address_tv,item.getAddress());
            }

        if(item.choose){
            helper.setImageResource(R.id.choose_img,R.drawable.attendance_personnel_ok);
        }else{
            helper.setImageResource(R.id.choose_img,R.drawable.attendance_personnel_no);
        }

        helper.itemView.setOnClickListener(v -> OnClick_Item(item, helper.getAdapterPosition()));
    }

    public abstract void OnClick_Item(PoiInfo item, int position);
}
