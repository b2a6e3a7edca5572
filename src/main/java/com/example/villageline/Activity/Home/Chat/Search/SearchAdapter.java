/*
 * Shows search results as list rows and leaves the click action to the subclass through
 * onItemClick. Group rows show only the group name and a fixed group icon; user rows show the
 * name, or the user name when the real name is blank, plus optional remarks and mobile number, and
 * load the head image with Glide. A private copy of the last replaceData input lets convert find
 * the last row and hide its divider.
 */
package com.example.villageline.Activity.Home.Chat.Search;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.villageline.Module.Data.GetUserList;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SearchAdapter extends BaseQuickAdapter<GetUserList.Data.Rows, BaseViewHolder> {
        private SearchActivity activity;
        /**
         * Null until the first replaceData; convert reads its size to find the last row.
         */
        List<GetUserList.Data.Rows> data;
        SearchAdapter(SearchActivity activity, List<GetUserList.Data.Rows> data) {
                super(R.layout.item_address_book_listview, data);
                this.activity = activity;
        }

        @Override
        public void replaceData(Collection<? extends GetUserList.Data.Rows> newData) {
                // The copy is filled before super.replaceData refreshes the list, so rows are
                // bound against the new size.
                data = new ArrayList<>();
                data.addAll(newData);
                super.replaceData(newData);
        }

        @Override
        protected void convert(BaseViewHolder holder, GetUserList.Data.Rows item) {
                // setGone with false hides the view, so the last row's divider is hidden and the
                // others show theirs.
                if (holder.getAdapterPosition() == data.size() - 1) {
                        holder.setGone(R.id.view, false);
                } else {
                        // With three rows, positions 0 and 1 show the divider and position 2 hides
                        // it.
                        holder.setGone(R.id.view, true);
                }

                ImageView imageView=holder.getView(R.id.img_head_portrait);

                // Group rows hide the label and phone and use a fixed group drawable instead of a
                // loaded image.
                if (item.isGroup()){
                        holder.setText(R.id.tv_name,item.getRealName());
                        holder.setGone(R.id.tv_label,false);
                        holder.setGone(R.id.tv_phone,false);
                        Glide.with(activity)
                                .load(R.drawable.group_head)
                                .into(imageView);
                }else {
                        if (PublicMethods.isNotBlank(item.getRealName())) {
                                holder.setText(R.id.tv_name,item.getRealName());
                        } else {
                                holder.setText(R.id.tv_name,item.getUserName());
                        }

                        // Each branch sets visibility both ways because a recycled holder keeps
                        // the previous item's state; an item with blank remarks would otherwise
                        // show old text.
                        if (PublicMethods.isNotBlank(item.getRemarks())) {
                                holder.setGone(R.id.tv_label,true);
                                holder.setText(R.id.tv_label,item.getRemarks());
                        }else {
                                holder.setGone(R.id.tv_label,false);
                        }

                        if (PublicMethods.isNotBlank(item.getUserMobile())) {
                                holder.setGone(R.id.tv_phone,true);
                                holder.setText(R.id.tv_phone,item.getUserMobile());
                        }else {
                                holder.setGone(R.id.tv_phone,false);
                        }

                        // The head image is loaded from the headImg field as it stands.
                        Glide.with(activity)
                                .load(item.headImg)
                                .into(imageView);

                }




                // The listener is set again on each bind and reads the adapter position at click
                // time rather than at bind time.
                holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));

        }

    /**
     * The subclass decides what a tap does with the given position.
     */
    protected abstract void onItemClick(int position);
}
