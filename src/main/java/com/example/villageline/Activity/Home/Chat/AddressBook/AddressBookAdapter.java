/*
 * Renders the address book as two row kinds: type 1 shows a section letter and type 2 shows a
 * contact or group chat. replaceData keeps its own copy of the rows, so convert can look at the
 * next row and hide the divider at the end of each section. Group rows get their name from the
 * messaging client's group info and a fixed image. User rows show the real name or user name, an
 * optional remark and phone, and a loaded avatar. Taps go to the abstract onItemClick with the
 * row's current adapter position.
 */
package com.example.villageline.Activity.Home.Chat.AddressBook;

import android.app.Activity;
import android.widget.ImageView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.villageline.Module.Data.GetUserList;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;
import com.jay.widget.StickyHeaders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通讯录的适配器
 */
public abstract class AddressBookAdapter extends BaseMultiItemQuickAdapter<GetUserList.Data.Rows, BaseViewHolder> implements StickyHeaders {
    private Activity activity;
    List<GetUserList.Data.Rows> data;
    AddressBookAdapter(Activity context, List<GetUserList.Data.Rows> list) {
        super(list);
        // The item type picks the layout: 1 for section heads, 2 for contact rows.
        addItemType(1, R.layout.item_address_book_listview_head);
        addItemType(2, R.layout.item_address_book_listview);
        activity = context;
    }

    @Override
    public void replaceData(Collection<? extends GetUserList.Data.Rows> newData) {
        // Filled before super.replaceData, so convert's look-ahead sees the new rows.
        data = new ArrayList<>();
        data.addAll(newData);
        super.replaceData(newData);
    }
    @Override
    protected void convert(BaseViewHolder holder, GetUserList.Data.Rows item) {
        //判断是否是首部显示
        if (holder.getItemViewType() == 1) {
            holder.setText(R.id.ihsch_title, item.getFist());
        } else {
            //是否为最后一项，或是所在分组的最后一项
            if (holder.getAdapterPosition() == data.size() - 1
                    || data.get(holder.getAdapterPosition()+1).getItemType()==1){
                //隐藏横线
                holder.setGone(R.id.view, false);
            } else {
                holder.setGone(R.id.view, true);
            }

            ImageView image_view_put = holder.getView(R.id.img_head_portrait);//需要的控件
            //判断是否为群聊
            if (item.getGroupId() !=0) {
                //获取指定群聊信息
                JMessageClient.getGroupInfo(item.getGroupId(), new GetGroupInfoCallback() {
                    @Override
                    public void gotResult(int i, String s, GroupInfo groupInfo) {
                        //展示群聊名字
                        if (groupInfo != null) {
                            holder.setText(R.id.tv_name,groupInfo.getGroupName());
                        }
                    }
                });
                //加载群聊的默认背景
                Glide.with(activity).load(R.drawable.group_head).into(image_view_put);
                //隐藏群聊中不需要的控件
                holder.setGone(R.id.tv_label,false);
                holder.setGone(R.id.tv_phone,false);
            }else {//处理好友：显示姓名、备注、手机号和头像
                //有真实姓名则显示真实姓名，否则显示用户名
                if (PublicMethods.isNotBlank(item.getRealName()))
                {
                    holder.setText(R.id.tv_name,item.getRealName());
                }else {
                    holder.setText(R.id.tv_name,item.getUserName());
                }
                //备注名存在展示不存在隐藏
                if (PublicMethods.isNotBlank(item.getRemarks()))
                {
                    holder.setGone(R.id.tv_label,true);
                    holder.setText(R.id.tv_label,item.getRemarks());
                }else {
                    holder.setGone(R.id.tv_label,false);
                }
                //展示手机号
                if (PublicMethods.isNotBlank(item.getUserMobile())){
                    holder.setGone(R.id.tv_phone,true);
                    holder.setText(R.id.tv_phone,item.getUserMobile());
                }else {
                    holder.setGone(R.id.tv_phone,false);
                }
                //加载用户头像，失败时显示默认头像
                Glide.with(activity)
                        .load(item.headImg)
                        .error(R.drawable.jmui_head_icon)
                        .placeholder(R.drawable.jmui_head_icon)
                        .fallback(R.drawable.jmui_head_icon)
                        .into(image_view_put);
            }
            // Reads the position at click time rather than bind time, so it stays correct after
            // rows move. Only contact rows get this listener.
            holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
        }
    }

    protected abstract void onItemClick(int position);

}
