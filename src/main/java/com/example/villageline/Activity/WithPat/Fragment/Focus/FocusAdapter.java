package com.example.villageline.Activity.WithPat.Fragment.Focus;

import android.app.Activity;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.villageline.Activity.WithPat.Fragment.WithPat.WithPatAdapter;
import com.example.villageline.Module.Data.GetPageDynamicListByCondition;
import com.example.villageline.R;

import java.util.List;

/**
 * Rows of the followed users' dynamics, drawn by the main feed's adapter. Every author here is
 * already followed, so the follow button stays hidden.
 */
public abstract class FocusAdapter extends WithPatAdapter {

    FocusAdapter(Activity activity, List<GetPageDynamicListByCondition.Data.Rows> listData) {
        super(activity, listData);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetPageDynamicListByCondition.Data.Rows item) {
        super.convert(helper, item);
        helper.setGone(R.id.tv_focus, false);
    }

    @Override
    public void OnClick_focus(int position) {
    }
}
