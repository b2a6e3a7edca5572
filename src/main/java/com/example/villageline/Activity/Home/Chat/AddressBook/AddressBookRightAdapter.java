/*
 * Shows each index label in the item layout's text view. The activity fills it with 27 labels and
 * reads them back by position to find scroll targets.
 */
package com.example.villageline.Activity.Home.Chat.AddressBook;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.villageline.R;

import java.util.List;

/**
 * 右边的字母索引
 */
public class AddressBookRightAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    AddressBookRightAdapter(List<String> list) {
        super(R.layout.item_address_book_right_listview, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.ihscr_tag, item);
    }
}
