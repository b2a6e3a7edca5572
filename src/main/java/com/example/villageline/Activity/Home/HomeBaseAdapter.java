/*
 * Renders each Conversation as one row of item_home_contact_listview, showing a message preview,
 * the title, the last-message time, an unread badge and an avatar. Subclasses supply onItemClick,
 * which receives the row's adapter position when the row is tapped.
 */
package com.example.villageline.Activity.Home;

import android.app.Activity;
import android.widget.ImageView;

import cn.jpush.im.android.api.model.Conversation;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.villageline.Activity.Home.Chat.utils.TimeFormat;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;

import java.util.List;

public abstract class HomeBaseAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {

    private Activity activity;

    /**
     * The list is handed to BaseQuickAdapter as its data; the constructor is package-private, so
     * only classes in this package create the adapter.
     */
    HomeBaseAdapter(HomeActivity homeActivity, List<Conversation> conversationList) {
        super(R.layout.item_home_contact_listview, conversationList);
        activity = homeActivity;
    }

    @Override
    protected void convert(BaseViewHolder holder, Conversation conversation) {
        // The latest message type picks the preview text. Types not listed show an empty preview.
        String type = conversation.getLatestType().toString();
        switch (type) {
            case "text":
                holder.setText(R.id.tv_message, conversation.getLatestText());
                break;
            case "voice":
                holder.setText(R.id.tv_message, "[语音]");
                break;
            case "image":
                holder.setText(R.id.tv_message, "[图片]");
                break;
            case "eventNotification":
                holder.setText(R.id.tv_message, "[群成员变动消息]");
                break;
            case "prompt":
                holder.setText(R.id.tv_message, "[消息撤回]");
                break;
            default:
                // The preview is cleared explicitly because holders are recycled, and otherwise an
                // earlier row's text would stay visible.
                holder.setText(R.id.tv_message, "");
        }
        holder.setText(R.id.tv_user_name, conversation.getTitle());
        // The label comes from TimeFormat, applied to the last message date using the adapter's
        // own context.
        holder.setText(R.id.tv_time, new TimeFormat(mContext, conversation.getLastMsgDate()).getDetailTime(false));
        // Every branch sets visibility because rows are reused. A count of 0 or less hides the
        // badge, 1 to 99 shows the number, and 150 shows "99+".
        if (conversation.getUnReadMsgCnt() <= 0) {
            holder.setVisible(R.id.tv_number, false);
        } else if (conversation.getUnReadMsgCnt() > 99) {
            holder.setVisible(R.id.tv_number, true);
            holder.setText(R.id.tv_number, "99+");
        } else {
            holder.setVisible(R.id.tv_number, true);
            // Appending "" makes a String; passing a bare int to setText would be read as a string
            // resource id.
            holder.setText(R.id.tv_number, conversation.getUnReadMsgCnt() + "");
        }
        ImageView imageView = holder.getView(R.id.img_head_portrait);

        // A single chat loads that user's avatar by target id. Any other type shows the fixed
        // group image, with the default head icon on error or missing source.
        if (conversation.getType().toString().equals("single")) {
            PublicMethods.ModifyPicture(mContext, conversation.getTargetId(), imageView);
        } else {
            Glide.with(mContext)
                    .load(R.drawable.group_head)
                    .error(R.drawable.jmui_head_icon)
                    .placeholder(R.drawable.jmui_head_icon)
                    .fallback(R.drawable.jmui_head_icon)
                    .into(imageView);
        }
        // The position is read when the tap happens, not at bind time, so later inserts still map
        // to the right row. It is -1 if the item has already been removed.
        holder.itemView.setOnClickListener(view -> onItemClick(holder.getAdapterPosition()));
    }

    public abstract void onItemClick(int i);

}
